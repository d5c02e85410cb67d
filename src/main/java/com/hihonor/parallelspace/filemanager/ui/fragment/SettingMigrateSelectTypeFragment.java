/*
 * Lets the user choose which file categories to migrate: five category rows are created, each
 * filled in by an asynchronous query, and the user's checks drive a running size and time
 * estimate. onCreateView binds the views, then onActivityCreated starts the five queries and sets
 * up the adapter while a loading view is shown. Each query reply is posted to UiHandler on the
 * main looper, which fills the matching row and counts the reply. After the fifth reply, rows with
 * no files are dropped and either the list or an empty view with a destroy button appears. The
 * migrate button stores the checked rows in SettingMigrateData and hands over through the activity
 * callback.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.widget.ListView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;
import com.hihonor.parallelspace.filemanager.executor.FileManagerExecutor;
import com.hihonor.parallelspace.filemanager.executor.IOnTypeFileCallback;
import com.hihonor.parallelspace.filemanager.ui.adapter.SettingMigrateTypeAdapter;
import com.hihonor.parallelspace.filemanager.ui.data.SettingMigrateData;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import parallel.CommonUtils;

public class SettingMigrateSelectTypeFragment extends SettingMigrateBaseFragment
    implements AdapterView.OnItemClickListener, SettingMigrateTypeAdapter.OnCheckedListener {
    /**
     * Row index in mItemList of each category as built by initItemData, sent as arg1 so the
     * handler knows which row a reply belongs to. These indices hold only until updateItemList
     * removes empty rows, which it does only after all five replies.
     */
    private static final int ITEM_AUDIOS = 2;

    private static final int ITEM_IMAGES = 0;

    private static final int ITEM_OTHER = 4;

    private static final int ITEM_TEXT = 3;

    private static final int ITEM_VIDEOS = 1;

    private static final String TAG = "SettingMigrateSelectTypeFragment";

    /**
     * Message code for one category query reply, whether it succeeded or failed.
     */
    private static final int UPDATE_FILE_LIST_MSG = 100;

    // bytes transferred per second, used to estimate the migration time
    private static final long TRANSMISSION_RATE = 100 * 1000 * 1000;

    private List<TypeListItem> mItemList = new ArrayList<>();

    private SettingMigrateTypeAdapter mAdapter;

    /**
     * Sum in bytes of the file sizes of the checked rows; read by estimateTimeAsSize and passed on
     * when migration starts.
     */
    private long mSelectedSize;

    /**
     * Number of checked rows; the migrate button is enabled only while it is non-zero, and
     * select-all is shown when it equals the row count.
     */
    private int mSelectedCount;

    /**
     * Number of query replies handled so far, failures included; updateItemList acts once it
     * passes ITEM_OTHER, which means after five replies.
     */
    private int mTotalCount = 0;

    /**
     * Bound to the main looper, so query callbacks from any thread reach the row list and views on
     * the main thread.
     */
    private final Handler mUiHandler = new UiHandler(Looper.getMainLooper());

    private HwColumnRelativeLayout mStartButton;

    private HwColumnRelativeLayout mStartDestroyLayout;

    private HwColumnRelativeLayout mTypeMainLayout;

    private View mEmptyView;

    private LinearLayout mLoadingView;

    private ListView mListView;

    private HwTextView mSelectSizeText;

    private HwButton migrateButton;

    public SettingMigrateSelectTypeFragment() {
        mSelectedCount = 0;
        mSelectedSize = 0;
    }

    /**
     * Fills in the empty view's picture and text and wires the destroy button; it does nothing
     * until onCreateView has found the empty view and mActivity is set.
     */
    private void initEmptyView() {
        if (mEmptyView == null || mActivity == null) {
            return;
        }
        HwImageView imageView = mEmptyView.findViewById(R.id.empty_image);
        imageView.setImageDrawable(mActivity.getDrawable(R.drawable.destroy_migrate_empty));
        HwTextView emptyTextView = mEmptyView.findViewById(R.id.empty_description);
        emptyTextView.setText(R.string.no_migrate_date_description);
        if (mStartDestroyLayout != null) {
            HwButton destroyButton = mStartDestroyLayout.findViewById(R.id.start_destroy_button);
            if (destroyButton != null) {
                destroyButton.setOnClickListener(this::onDestroyClick);
            }
        }
    }

    /**
     * Rebuilds the five rows in ITEM_* order, then starts one asynchronous query per category.
     * Each callback only posts a message carrying the row index, error code and result, so the
     * rows are changed only by UiHandler. mTotalCount is reset first so the five new replies are
     * counted from zero.
     */
    private void initItemData() {
        if (mActivity == null) {
            return;
        }
        if (mItemList == null) {
            mItemList = new ArrayList<>();
        }
        mItemList.clear();
        mItemList.add(new TypeListItem(
            105, R.drawable.category_icon_image, R.string.file_share_item_photo));
        mItemList.add(new TypeListItem(
            101, R.drawable.category_icon_video, R.string.file_share_item_video));
        mItemList.add(new TypeListItem(
            102, R.drawable.category_icon_music, R.string.file_share_item_audio));
        mItemList.add(new TypeListItem(
            103, R.drawable.category_icon_document, R.string.file_share_item_document));
        mItemList.add(new TypeListItem(
            104, R.drawable.category_icon_other, R.string.file_share_item_other));
        mTotalCount = 0;
        FileGetDataBean imageGetDataBean = new FileGetDataBean();
        imageGetDataBean.setDataType(100);
        FileManagerExecutor.getInstance(mActivity).getTypeFileInfo(imageGetDataBean, new IOnTypeFileCallback() {
            @Override
            public void onGetTypeFile(int errCode, TypeListItem typeListItem) {
                if (mUiHandler != null) {
                    // arg1 is the target row and arg2 the error code; a non-zero code leaves the
                    // row unfilled but still counts as a reply.
                    mUiHandler.obtainMessage(UPDATE_FILE_LIST_MSG, ITEM_IMAGES, errCode, typeListItem).sendToTarget();
                }
            }
        });
        FileGetDataBean videoGetDataBean = new FileGetDataBean();
        videoGetDataBean.setDataType(101);
        FileManagerExecutor.getInstance(mActivity).getTypeFileInfo(videoGetDataBean, new IOnTypeFileCallback() {
            @Override
            public void onGetTypeFile(int errCode, TypeListItem typeListItem) {
                if (mUiHandler != null) {
                    mUiHandler.obtainMessage(UPDATE_FILE_LIST_MSG, ITEM_VIDEOS, errCode, typeListItem).sendToTarget();
                }
            }
        });
        FileGetDataBean audioGetDataBean = new FileGetDataBean();
        audioGetDataBean.setDataType(102);
        FileManagerExecutor.getInstance(mActivity).getTypeFileInfo(audioGetDataBean, new IOnTypeFileCallback() {
            @Override
            public void onGetTypeFile(int errCode, TypeListItem typeListItem) {
                if (mUiHandler != null) {
                    mUiHandler.obtainMessage(UPDATE_FILE_LIST_MSG, ITEM_AUDIOS, errCode, typeListItem).sendToTarget();
                }
            }
        });
        FileGetDataBean wordGetDataBean = new FileGetDataBean();
        wordGetDataBean.setDataType(103);
        FileManagerExecutor.getInstance(mActivity).getTypeFileInfo(wordGetDataBean, new IOnTypeFileCallback() {
            @Override
            public void onGetTypeFile(int errCode, TypeListItem typeListItem) {
                if (mUiHandler != null) {
                    mUiHandler.obtainMessage(UPDATE_FILE_LIST_MSG, ITEM_TEXT, errCode, typeListItem).sendToTarget();
                }
            }
        });
        FileGetDataBean textGetDataBean = new FileGetDataBean();
        textGetDataBean.setDataType(104);
        FileManagerExecutor.getInstance(mActivity).getTypeFileInfo(textGetDataBean, new IOnTypeFileCallback() {
            @Override
            public void onGetTypeFile(int errCode, TypeListItem typeListItem) {
                if (mUiHandler != null) {
                    mUiHandler.obtainMessage(UPDATE_FILE_LIST_MSG, ITEM_OTHER, errCode, typeListItem).sendToTarget();
                }
            }
        });
    }

    /**
     * Creates the adapter over the shared mItemList and hides the list behind the loading view. It
     * runs right after initItemData in the same main-thread call, and handler messages are
     * processed only after that call returns, so the adapter exists before any reply is applied.
     */
    private void initListView() {
        if (mActivity == null) {
            return;
        }
        mAdapter = new SettingMigrateTypeAdapter(mActivity, R.layout.setting_file_type_item, mItemList);
        mAdapter.setItems(mItemList);
        mAdapter.setIsProcessFragment(false);
        mAdapter.setCheckedListener(this);
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
        if (mTypeMainLayout != null) {
            mTypeMainLayout.setVisibility(View.GONE);
        }
        initEmptyView();
        showEmptyView(false);
        showLoadingView(true);
    }

    private void migrateButtonIsEnable(boolean enable) {
        if (migrateButton != null) {
            migrateButton.setEnabled(enable);
        }
    }

    public static SettingMigrateSelectTypeFragment newInstance() {
        return new SettingMigrateSelectTypeFragment();
    }

    /**
     * The destroy button layout is shown and hidden together with the empty view, so the destroy
     * option appears only when there is nothing to migrate.
     */
    private void showEmptyView(boolean show) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (mStartDestroyLayout != null) {
            mStartDestroyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showLoadingView(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs after each reply but acts only once all five are in: it hides the loading view, removes
     * every row whose file size is zero, and shows the list if any row remains or the empty view
     * otherwise. For example, if only images and audio have files, the list ends with those two
     * rows, at indices 0 and 1.
     */
    private void updateItemList() {
        // wait until every category has reported its files
        if (mTotalCount <= ITEM_OTHER) {
            return;
        }
        showLoadingView(false);
        if (mItemList == null) {
            showEmptyView(true);
            return;
        }
        // The index advances only when nothing was removed, so the row that shifts into slot i
        // after a removal is checked too.
        for (int i = 0; i < mItemList.size(); ) {
            if (mItemList.get(i).getFileSize() == 0) {
                mItemList.remove(i);
            } else {
                i++;
            }
        }
        if ((mItemList.size() > 0) && (mAdapter != null)) {
            mAdapter.setItems(mItemList);
            if (mTypeMainLayout != null) {
                mTypeMainLayout.setVisibility(View.VISIBLE);
            }
        } else if (mItemList.size() == 0) {
            showEmptyView(true);
        }
    }

    /**
     * Converts mSelectedSize to a rounded-up duration at TRANSMISSION_RATE bytes per second. Any
     * non-zero size gets one extra second, so 250,000,000 bytes gives 2 + 1 = 3 seconds, while a
     * size of 0 gives 0 seconds. From 60 seconds on, whole minutes are shown, rounded up.
     */
    private String estimateTimeAsSize() {
        String estimateTime = "";
        if (mActivity == null) {
            return estimateTime;
        }
        long seconds = 0;
        if (mSelectedSize > 0) {
            seconds = (mSelectedSize / TRANSMISSION_RATE) + 1;
        }
        if (seconds < 60) {
            estimateTime = mActivity.getResources()
                .getQuantityString(R.plurals.migrate_time_seconds, (int) seconds, (int) seconds);
        } else {
            int mins;
            // Example: 5,900,000,000 bytes gives 60 seconds and exactly 1 minute; 6,000,000,000
            // bytes gives 61 seconds, so 1 + 1 = 2 minutes.
            if (seconds % 60 == 0) {
                mins = (int) (seconds / 60);
            } else {
                mins = (int) (seconds / 60) + 1;
            }
            estimateTime = mActivity.getResources().getQuantityString(R.plurals.migrate_time_mins, mins, mins);
        }
        return estimateTime;
    }

    /**
     * Shows the formatted selected size and the time estimate in one description string. When
     * mActivity is null it returns without changing the text, which can happen on the call from
     * onCreateView.
     */
    private void updateSelectSizeText() {
        if (mActivity == null) {
            return;
        }
        String selectSizeStr = DataProcessUtil.formatFileSize(mActivity, mSelectedSize);
        String timeEstimate = estimateTimeAsSize();
        String selectDescription = mActivity.getString(
            R.string.setting_migrate_select_description, selectSizeStr, timeEstimate);
        if (mSelectSizeText != null) {
            mSelectSizeText.setText(selectDescription);
        }
    }

    /**
     * Starts the queries and sets up the list only once an activity is attached. The queries are
     * started before initListView, which shows the loading view that their replies later clear.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity == null) {
            return;
        }
        initItemData();
        initListView();
        setActionBarTitle(mActivity.getString(R.string.setting_migrate_select_title));
    }

    /**
     * Position 0 is the select-all row and position p selects mItemList[p - 1], so valid positions
     * run from 0 to the row count. Select-all recomputes size and count from scratch over every
     * row, while a single row adjusts them by that row's size. Example with rows of 3 and 5 bytes:
     * checking position 2 gives size 5 and count 1, then checking position 0 gives size 8 and
     * count 2.
     */
    @Override
    public void onChecked(boolean isChecked, int position) {
        if (mItemList == null || position < 0 || position > mItemList.size()) {
            return;
        }
        if (position == 0) {
            mSelectedSize = 0;
            for (TypeListItem typeListItem : mItemList) {
                if (isChecked) {
                    mSelectedSize += typeListItem.getFileSize();
                }
                typeListItem.setIsChecked(isChecked);
            }
            if (mAdapter != null) {
                mAdapter.setSelectAll(isChecked);
            }
            mSelectedCount = isChecked ? mItemList.size() : 0;
        } else {
            TypeListItem item = mItemList.get(position - 1);
            // The size and count change only when the checked state really flips, so a repeated
            // event does not count it twice.
            if (item.getIsChecked() != isChecked) {
                item.setIsChecked(isChecked);
                if (isChecked) {
                    mSelectedSize += item.getFileSize();
                } else {
                    mSelectedSize -= item.getFileSize();
                }
                mSelectedCount = isChecked ? mSelectedCount + 1 : mSelectedCount - 1;
            }
            // The select-all box follows whether every row is now checked; for example, checking
            // the last unchecked row turns it on.
            mAdapter.setSelectAll(mSelectedCount == mItemList.size());
        }
        // The button and the text are refreshed after either branch so they match the new totals.
        migrateButtonIsEnable((mSelectedCount == 0) ? false : true);
        updateSelectSizeText();
    }

    /**
     * Looks up the views that the other methods use and leaves the migrate button disabled until
     * onChecked reports a selection. updateSelectSizeText runs here so the description can show
     * before any row is checked.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.setting_migrate_select_type_fragment, container, false);
        mTypeMainLayout = view.findViewById(R.id.select_type_main);
        mListView = view.findViewById(R.id.select_type_list);
        mSelectSizeText = view.findViewById(R.id.select_status_description);
        updateSelectSizeText();
        mStartButton = view.findViewById(R.id.start_migrate_file_layout);
        migrateButton = mStartButton.findViewById(R.id.start_migrate_file_button);
        if (migrateButton != null) {
            migrateButton.setOnClickListener(this::actionStartMigrate);
            migrateButton.setEnabled(false);
        }
        mLoadingView = view.findViewById(R.id.load_layout);
        mEmptyView = view.findViewById(R.id.empty_view);
        mStartDestroyLayout = view.findViewById(R.id.start_destroy_layout);
        HwScrollView hwScrollView = view.findViewById(R.id.select_type_main_fragment);
        initBlurView(hwScrollView);
        return view;
    }

    /**
     * Drops any queued query replies so none is applied to the rows after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Flips the checkbox of the clicked row; no selection totals change here. The position check
     * uses the same range as onChecked, from 0, the select-all row, up to the row count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null && mItemList != null && position <= mItemList.size() && position >= 0) {
            final HwCheckBox checkbox = view.findViewById(R.id.select_type_checkbox);
            if (checkbox != null) {
                checkbox.setChecked(!checkbox.isChecked());
            }
        }
    }

    /**
     * Collects the checked rows in list order, stores them in SettingMigrateData and asks the
     * activity to replace this fragment, passing the selected byte total. If no row is checked,
     * nothing happens.
     */
    private void actionStartMigrate(View view) {
        LogUtils.info(TAG, CommonUtils.newBuilder("actionStartMigrate").append(mSelectedSize).toString());
        final List<TypeListItem> newList = new ArrayList<TypeListItem>();
        for (TypeListItem item : mItemList) {
            if (item.getIsChecked() == true) {
                newList.add(item);
            }
        }
        if (newList.size() > 0) {
            SettingMigrateData.getInstance().updateItemList(newList);
            mActivityCallBack.onReplaceFragment(null, mSelectedSize);
        }
    }

    /**
     * Ends the activity with result code 3 and the same value under key_migrate_result, so the
     * caller receives it both as the result code and as an extra.
     */
    private void actionStartDestroy() {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("key_migrate_result", 3);
        mActivity.setResult(3, intent);
        mActivity.finish();
    }

    private void onDestroyClick(View view) {
        actionStartDestroy();
    }

    /**
     * Applies query replies on the main looper. A reply with error code 0 and a result copies its
     * file list and size into the row at arg1 and refreshes the adapter. Every reply, successful
     * or not, increments mTotalCount and lets updateItemList check whether all five are in.
     */
    public final class UiHandler extends Handler {
        private UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (mItemList == null) {
                return;
            }
            if (message.what == SettingMigrateSelectTypeFragment.UPDATE_FILE_LIST_MSG) {
                if (message.obj != null && message.arg2 == 0) {
                    TypeListItem itemList = (TypeListItem) message.obj;
                    int typeId = message.arg1;
                    if (typeId < 0 || typeId < mItemList.size()) {
                        TypeListItem listItem = mItemList.get(typeId);
                        if (listItem != null) {
                            listItem.setFileList(itemList.getFileList());
                            listItem.setFileSize(itemList.getFileSize());
                            if (mAdapter != null) {
                                mAdapter.setItems(mItemList);
                            }
                        }
                    }
                }
            }
            // Counted outside the success check so a failed query still lets loading finish.
            if (message.what == SettingMigrateSelectTypeFragment.UPDATE_FILE_LIST_MSG) {
                mTotalCount++;
                updateItemList();
            }
        }
    }
}
