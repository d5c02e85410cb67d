/*
 * Lets the user pick one of five file categories to move in or move out. newInstance stores the
 * migrate type. onActivityCreated reads it, sets the action bar title, builds the fixed category
 * rows and binds them to a FileShareTypeAdapter with this fragment as the click listener. A click
 * turns the row's id and the migrate type into a fragment code for onReplaceFragment, and the home
 * button cancels through onCancel. Type 0 means move in; any other value, the -1 default included,
 * takes the move-out title and codes.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.ListView;
import com.hihonor.parallelspace.R;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.bean.ListItem;
import com.hihonor.parallelspace.filemanager.ui.adapter.FileShareTypeAdapter;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * file share main fragment
 */
public class FileShareMainFragment extends CategoryBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Ids stored in each ListItem and matched in onItemClick. They are not list positions: row
     * order comes from the insertion order in initItemData.
     */
    private static final int ITEM_IMAGES = 0;

    private static final int ITEM_VIDEOS = 1;

    private static final int ITEM_AUDIOS = 2;

    private static final int ITEM_TEXT = 3;

    private static final int ITEM_OTHER = 4;

    private static final String TAG = "FileShareMainFragment";

    /**
     * Rebuilt by initItemData. A click looks up a row by position, then switches on that row's id.
     */
    private List<ListItem> mItemList = new ArrayList<>();

    private HwTextView mFileShareDes;

    /**
     * Stays -1 until onActivityCreated reads the argument. Only 0 selects move-in behaviour.
     */
    private int mMigrateType = -1;

    private ListView mListView;

    private HwScrollView mScrollView;

    /**
     * get FileShareMainFragment instance
     *
     * @param type migrate type
     * @return return a fragment
     */
    public static FileShareMainFragment newInstance(int type) {
        FileShareMainFragment fragment = new FileShareMainFragment();
        Bundle bundle = new Bundle();
        // Read back under the same key in onActivityCreated.
        bundle.putInt("key_migrate_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void handleFileListUpdate(List<FileItem> list) {
    }

    @Override
    public void initData() {
        // initItemData clears the list before refilling it, so calling it here and from
        // onActivityCreated leaves five rows, not ten.
        initItemData();
    }

    @Override
    public void initTitleView() {
        if (null == mActivity) {
            return;
        }
        mActionBar = mActivity.getActionBar();
        if (mActionBar != null) {
            // Auto-mirroring flips the arrow in right-to-left layouts. If the drawable can't be
            // loaded, the indicator is left as it was.
            Drawable up = ContextCompat.getDrawable(mActivity, R.drawable.icsvg_public_toolbar_previous);
            if (up != null) {
                up.setAutoMirrored(true);
                mActionBar.setHomeAsUpIndicator(up);
            }
            // Any type other than 0, the -1 default included, shows the move-out title.
            if (mMigrateType == 0) {
                mActionBar.setTitle(mActivity.getResources().getString(R.string.share_move_in_title));
            } else {
                mActionBar.setTitle(mActivity.getResources().getString(R.string.share_move_out_title));
            }
        }
        initAccessibilitySendAnnouncementTitleEvent();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set, as newInstance does, because getArguments is used without a null
        // check. The type is read first because initTitleView depends on it, and the rows must
        // exist before initListView hands them to the adapter.
        mMigrateType = getArguments().getInt("key_migrate_type", -1);
        initTitleView();
        initItemData();
        initListView();
        // Only type 1 replaces the description; other types keep the text the layout sets.
        if (mMigrateType == 1 && mActivity != null) {
            mFileShareDes.setText(mActivity.getResources().getString(R.string.migrate_to_main_description));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the icon and title after a configuration change, such as a switch of language
        // or layout direction.
        initTitleView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.file_share_main_fragment, container, false);
        mListView = (ListView) rootView.findViewById(R.id.file_share_type_list);
        mFileShareDes = (HwTextView) rootView.findViewById(R.id.fileshare_description);
        // Hides the activity's action layout. mActivity must already be set when this view is
        // created.
        mButtonLayout = mActivity.findViewById(R.id.action_layout);
        mButtonLayout.setVisibility(View.GONE);
        mScrollView = (HwScrollView) rootView.findViewById(R.id.scroll_file_share);
        initBlurView(mScrollView);
        interceptWindowInsetsEvent(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // An out-of-range position or a missing callback makes the click a no-op.
        if (checkParameters(position)) {
            return;
        }
        // move in (type 0) opens the category list, otherwise the backup list (category + 100)
        switch (mItemList.get(position).getItemId()) {
            // Example: tapping images while moving out sends 105. Images map to 5 and 105, not 0
            // and 100.
            case ITEM_IMAGES:
                if (mMigrateType == 0) {
                    mActivityCallBack.onReplaceFragment(5, null);
                } else {
                    mActivityCallBack.onReplaceFragment(105, null);
                }
                break;
            case ITEM_VIDEOS:
                if (mMigrateType == 0) {
                    mActivityCallBack.onReplaceFragment(1, null);
                } else {
                    mActivityCallBack.onReplaceFragment(101, null);
                }
                break;
            case ITEM_AUDIOS:
                if (mMigrateType == 0) {
                    mActivityCallBack.onReplaceFragment(2, null);
                } else {
                    mActivityCallBack.onReplaceFragment(102, null);
                }
                break;
            case ITEM_TEXT:
                if (mMigrateType == 0) {
                    mActivityCallBack.onReplaceFragment(3, null);
                } else {
                    mActivityCallBack.onReplaceFragment(103, null);
                }
                break;
            case ITEM_OTHER:
                if (mMigrateType == 0) {
                    mActivityCallBack.onReplaceFragment(4, null);
                } else {
                    mActivityCallBack.onReplaceFragment(104, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a callback, the home press falls through to the default handling.
        if (item.getItemId() == android.R.id.home && mActivityCallBack != null) {
            mActivityCallBack.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume migrate type " + mMigrateType);
    }

    private void initItemData() {
        if (null == mItemList) {
            mItemList = new ArrayList<>();
        }
        // Cleared first so repeated calls rebuild the same five rows. The order of adds here is
        // the order on screen.
        mItemList.clear();
        ListItem imageItem = new ListItem(ITEM_IMAGES, R.drawable.category_icon_image, R.drawable
            .ic_right_arrow, R.string.file_share_item_photo);
        mItemList.add(imageItem);
        ListItem videoItem = new ListItem(ITEM_VIDEOS, R.drawable.category_icon_video, R.drawable
            .ic_right_arrow, R.string.file_share_item_video);
        mItemList.add(videoItem);
        ListItem audioItem = new ListItem(ITEM_AUDIOS, R.drawable.category_icon_music, R.drawable
            .ic_right_arrow, R.string.file_share_item_audio);
        mItemList.add(audioItem);
        ListItem textItem = new ListItem(ITEM_TEXT, R.drawable.category_icon_document, R.drawable
            .ic_right_arrow, R.string.file_share_item_document);
        mItemList.add(textItem);
        ListItem otherItem = new ListItem(ITEM_OTHER, R.drawable.category_icon_other, R.drawable
            .ic_right_arrow, R.string.file_share_item_other);
        mItemList.add(otherItem);
    }

    /**
     * The adapter needs the activity. With no list view, the adapter is built but never shown.
     */
    private void initListView() {
        if (mActivity == null) {
            return;
        }
        LogUtils.info(TAG, "initListView " + mItemList.size());
        FileShareTypeAdapter adapter = new FileShareTypeAdapter(mActivity, R.layout.file_share_type_item, mItemList);
        adapter.setItems(mItemList);
        if (mListView != null) {
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * Returns true when the click must be ignored.
     */
    private boolean checkParameters(int position) {
        return mItemList == null || position >= mItemList.size() || position < 0 || mActivityCallBack == null;
    }

    /**
     * The listener replaces the layout's own inset handling and reports every inset as consumed,
     * so that layout applies none of them.
     */
    private void interceptWindowInsetsEvent(View rootView) {
        HwColumnLinearLayout layout = rootView.findViewById(R.id.file_share_type_list_layout);
        layout.setOnApplyWindowInsetsListener((v, insets) -> consumeAllInsets(v, insets));
    }

    private static WindowInsets consumeAllInsets(View view, WindowInsets windowInsets) {
        return WindowInsets.CONSUMED;
    }
}
