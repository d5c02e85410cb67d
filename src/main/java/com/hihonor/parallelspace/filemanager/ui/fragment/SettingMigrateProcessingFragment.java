/*
 * Moves the file lists of a shared list of type items one item at a time and shows how many bytes
 * have moved so far. startMigrate resets the counters and passes the first item's files to
 * FileManagerExecutor. The transfer callback posts START, PROCESS, CANCEL and END messages to a
 * main-looper handler, which marks item states, updates the size text and the progress bar, and on
 * END starts the next item. After the last item, on cancel, or when a failure code has been
 * recorded, a result intent with a code and a size-and-time description is set on the activity,
 * and the activity finishes.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.widget.ListView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileTransferBean;
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;
import com.hihonor.parallelspace.filemanager.executor.FileManagerExecutor;
import com.hihonor.parallelspace.filemanager.executor.IOnFileExecuteCallback;
import com.hihonor.parallelspace.filemanager.task.TaskBase;
import com.hihonor.parallelspace.filemanager.ui.adapter.SettingMigrateTypeAdapter;
import com.hihonor.parallelspace.filemanager.ui.data.SettingMigrateData;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show migrate processing.
 */
public class SettingMigrateProcessingFragment extends SettingMigrateBaseFragment {
    private static final String TAG = "SettingMigrateProcessingFragment";

    private static final int HUNDRED_PERCENT = 100;

    private ListView mListView;

    private List<TypeListItem> mItemList = new ArrayList<>();

    private SettingMigrateTypeAdapter mListAdapter;

    /**
     * Sum of processSize from every successful PROCESS message; it drives the size text, the
     * percentage and both result descriptions.
     */
    private long mHaveMigratedSize = 0;

    /**
     * Total bytes passed through the arguments; it is the progress denominator, and a value of 0
     * turns progress updates off.
     */
    private long mTotalSize = 0;

    /**
     * Elapsed milliseconds since mStartTime, recomputed whenever a result intent is built;
     * getSuccessDes reads it, so it must be set first.
     */
    private long mCostTime;

    private long mStartTime;

    /**
     * Task received in onStart and cancelled by actionCancel; clearing it on CANCEL stops
     * actionCancel from cancelling the same task a second time.
     */
    private TaskBase mTaskBase;

    private HwTextView mProgressPercent;

    private HwProgressBar mProgressBar;

    private HwTextView mHaveMigratedText;

    private HwButton mCancelButton;

    private static final int MESSAGE_START = 100;

    private static final int MESSAGE_PROCESS = 101;

    private static final int MESSAGE_CANCEL = 102;

    private static final int MESSAGE_END = 103;

    /**
     * Index of the item being transferred; only the END handler and startMigrate change it.
     */
    private int mCurMigratePos = 0;

    /**
     * 0 means no failure. onProcess overwrites it with each nonzero code, and onFinished sets it
     * only while it is still 0; handleEndMessage and getFailedDes read it.
     */
    private int mFailedCode = 0;

    /**
     * Each callback forwards its data to mHandler so list and view updates run on the main looper;
     * only mFailedCode is written here directly.
     */
    private final IOnFileExecuteCallback mOnTransferCallback = new IOnFileExecuteCallback() {
        @Override
        public void onStart(TaskBase task) {
            LogUtils.info(TAG, "doTransfer onStart totalSize " + mTotalSize);
            if (mHandler != null) {
                mHandler.obtainMessage(MESSAGE_START, task).sendToTarget();
            }
        }

        @Override
        public void onFinished(int ret, int totalCount) {
            LogUtils.info(TAG, "doTransfer onFinished ret " + ret + "; successNum " + totalCount);
            if (mHandler != null) {
                // The position is advanced on the main thread when the END message is handled,
                // so handleEndMessage sees the next index and finds the finished item at
                // mCurMigratePos - 1.
                if (ret != 0 && mFailedCode == 0) {
                    mFailedCode = ret;
                }
                // 统一在onFinished回调中处理错误码或成功码的逻辑
                if ((ret != 0 || mFailedCode != 0) && mCurMigratePos + 1 >= mItemList.size()) {
                    mHandler.obtainMessage(MESSAGE_END, mFailedCode, totalCount).sendToTarget();
                } else {
                    mHandler.obtainMessage(MESSAGE_END, 0, totalCount).sendToTarget();
                }
            }
        }

        @Override
        public void onProcess(int ret, int processCount, Uri uri, long processSize) {
            if (ret != 0) {
                // 一旦记录了错误码6（空间不足），后续错误码不再覆盖它
                if (mFailedCode != 6) {
                    mFailedCode = ret;
                }
                ReportUtil.reportErrorFunc(3, ret);
            } else {
                if (mHandler != null) {
                    // The file count travels in both arg1 and arg2, and the byte delta for this
                    // step travels boxed in obj.
                    mHandler.obtainMessage(MESSAGE_PROCESS, processCount, processCount, processSize).sendToTarget();
                }
            }
        }

        @Override
        public void onCancel() {
            LogUtils.info(TAG, "doTransfer onCancel");
            if (mHandler != null) {
                mHandler.obtainMessage(MESSAGE_CANCEL).sendToTarget();
            }
        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // File count from the latest PROCESS message since the last START; the END handler passes
        // it on as the reported file count.
        private int mFileCount;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_START:
                    if (msg.obj != null) {
                        mTaskBase = (TaskBase) msg.obj;
                    }
                    // Sets processing state 1 on the current item and pushes the list to the
                    // adapter so the row redraws. The count resets for the new item.
                    if (mCurMigratePos < mItemList.size()
                            && mListAdapter != null && mItemList != null) {
                        mItemList.get(mCurMigratePos).setProcessing(1);
                        mListAdapter.setItems(mItemList);
                        mFileCount = 0;
                    }
                    break;
                case MESSAGE_PROCESS:
                    long processSize = (long) msg.obj;
                    mFileCount = msg.arg1;
                    doProcessUpdate(processSize);
                    break;
                case MESSAGE_CANCEL:
                    mTaskBase = null;
                    // A cancel from the executor ends the screen the same way as the cancel button
                    // does, with result 1.
                    actionCancel(null);
                    break;
                case MESSAGE_END:
                    // The increment comes before handleEndMessage, so the finished item sits at
                    // mCurMigratePos - 1 and the new value decides whether another item remains.
                    mCurMigratePos++;
                    handleEndMessage(msg, mFileCount);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Create new instance with params.
     *
     * @param totalSize totalSize
     * @param startTime startTime
     * @return Fragment
     */
    public static SettingMigrateProcessingFragment newInstance(long totalSize, long startTime) {
        // The start time is stored under the cost-time key and read back by onCreate;
        // getResultIntent subtracts it to get the elapsed time.
        SettingMigrateProcessingFragment processingFragment = new SettingMigrateProcessingFragment();
        Bundle args = new Bundle();
        args.putLong("key_file_size", totalSize);
        args.putLong("key_cost_time", startTime);
        processingFragment.setArguments(args);
        return processingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTotalSize = bundle.getLong("key_file_size");
            mStartTime = bundle.getLong("key_cost_time");
        }
        // The list comes from the SettingMigrateData singleton, so the adapter and the migration
        // loop work on the same item objects.
        mItemList = SettingMigrateData.getInstance().getItemList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            @Nullable Bundle savedInstanceState) {
        View progressView = inflater.inflate(R.layout.setting_migrate_processing_fragment, root, false);
        mHaveMigratedText = progressView.findViewById(R.id.migrate_processing_file_size);
        mProgressBar = progressView.findViewById(R.id.migrate_processing_bar);
        mProgressPercent = progressView.findViewById(R.id.migrate_processing_percent);
        mListView = progressView.findViewById(R.id.select_type_list);
        mCancelButton = progressView.findViewById(R.id.migrate_cancel_button);
        if (mCancelButton != null) {
            // The button goes through actionCancel with the clicked view, which actionCancel
            // ignores.
            mCancelButton.setOnClickListener(this::actionCancel);
        }
        HwScrollView scrollView = progressView.findViewById(R.id.migrate_scroll_view);
        initBlurView(scrollView);
        return progressView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before startMigrate, because the first START message writes item
        // states through it.
        initListView();
        updateHaveMigratedText();
        if (mProgressBar != null) {
            mProgressBar.setMax(HUNDRED_PERCENT);
        }
        updateProcessBarAndPercent();
        setActionBarTitle("");
        startMigrate();
        if (mActivity == null) {
            return;
        }
        setActionBarTitle(mActivity.getString(R.string.setting_migrate_select_title));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages first means no PROCESS or END message is handled after
        // destruction; actionCancel then cancels a running task.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        actionCancel(null);
    }

    /**
     * Cancels any running task. While the activity is attached, it sets result 1 with a
     * description from getFailedDes(1), which is empty, notifies the activity callback and
     * finishes the activity.
     */
    private void actionCancel(View view) {
        LogUtils.info(TAG, "actionCancel");
        if (mTaskBase != null) {
            mTaskBase.cancel();
        }
        if (mActivity == null) {
            return;
        }
        Intent intent = getResultIntent(1);
        mActivity.setResult(1, intent);
        if (mActivityCallBack != null) {
            mActivityCallBack.onCancel();
        }
        mActivity.finish();
    }

    /**
     * Starts one transfer for the item at mCurMigratePos. Its END callback calls back here for the
     * next item, so the items run one after another, not at the same time. It does nothing once
     * every item is done or when the fragment is detached.
     */
    private void doMigrate() {
        if (mActivity == null || mItemList == null || mCurMigratePos >= mItemList.size()) {
            return;
        }
        TypeListItem typeListItem = mItemList.get(mCurMigratePos);
        FileTransferBean fileTransferBean = new FileTransferBean();
        fileTransferBean.setFileItemList(typeListItem.getFileList());
        fileTransferBean.setTransferType(1);
        FileManagerExecutor.getInstance(mActivity).doTransfer(fileTransferBean, mOnTransferCallback);
    }

    private void doProcessUpdate(long processedSize) {
        mHaveMigratedSize += processedSize;
        updateHaveMigratedText();
        updateProcessBarAndPercent();
    }

    /**
     * Returns an empty string for code 1 or when detached. Otherwise it reports the migrated and
     * remaining sizes, with the remainder clamped at 0 when more than the total has moved. Code 6
     * picks the no-space string, and any other code picks the general failure string.
     */
    private String getFailedDes(int failedCode) {
        if (mActivity == null) {
            return "";
        }
        String desc = "";
        // 1 表示用户取消，不需要失败描述
        if (failedCode != 1) {
            LogUtils.error(TAG, "getFailedDes " + failedCode);
            long remainSize = 0;
            if (mTotalSize > mHaveMigratedSize) {
                remainSize = mTotalSize - mHaveMigratedSize;
            }
            String size = DataProcessUtil.formatFileSize(GlobalContext.getThemedAppContext(), mHaveMigratedSize);
            String remainSizeString = DataProcessUtil.formatFileSize(GlobalContext.getThemedAppContext(), remainSize);
            if (failedCode == 6) {
                desc = mActivity.getResources()
                        .getString(R.string.setting_migrate_data_failed_no_space, size, remainSizeString);
            } else {
                desc = mActivity.getResources()
                        .getString(R.string.setting_migrate_data_failed_description, size, remainSizeString);
            }
        }
        return desc;
    }

    /**
     * The result code is stored under key_migrate_result, and the human-readable description is
     * stored under key_cost_time. Code 0 gives the success text and any other code gives the
     * failure text.
     */
    private Intent getResultIntent(int resultCode) {
        Intent intent = new Intent();
        mCostTime = System.currentTimeMillis() - mStartTime;
        LogUtils.info(TAG, "transfer for destroy space: time is " + mCostTime
                + "; size is " + mHaveMigratedSize);
        intent.putExtra("key_migrate_result", resultCode);
        if (resultCode == 0) {
            intent.putExtra("key_cost_time", getSuccessDes());
        } else {
            intent.putExtra("key_cost_time", getFailedDes(resultCode));
        }
        return intent;
    }

    private String getSuccessDes() {
        if (mActivity == null) {
            return "";
        }
        String readableSize = DataProcessUtil.formatFileSize(GlobalContext.getThemedAppContext(), mHaveMigratedSize);
        String naturalTimeSpanExp;
        String resultDes;
        // Both units round up. 61,500 ms is 1 full minute with a remainder, so it shows 2 minutes.
        // 2,300 ms shows 3 seconds, and exactly 0 ms shows 0 seconds.
        if (mCostTime >= 60000L) {
            int migrateTimeMinute;
            if (mCostTime % 60000L == 0) {
                migrateTimeMinute = (int) (mCostTime / 60000L);
            } else {
                migrateTimeMinute = (int) (mCostTime / 60000L) + 1;
            }
            naturalTimeSpanExp = mActivity.getResources()
                    .getQuantityString(R.plurals.migrate_time_mins, migrateTimeMinute, migrateTimeMinute);
            resultDes = mActivity
                    .getString(R.string.migrate_result_description, readableSize, naturalTimeSpanExp);
        } else {
            int migrateTimeSecond;
            if (mCostTime % 1000L == 0) {
                migrateTimeSecond = (int) (mCostTime / 1000L);
            } else {
                migrateTimeSecond = (int) (mCostTime / 1000L) + 1;
            }
            naturalTimeSpanExp = mActivity.getResources()
                    .getQuantityString(R.plurals.migrate_time_seconds, migrateTimeSecond, migrateTimeSecond);
            resultDes = mActivity.getString(R.string.migrate_result_description, readableSize, naturalTimeSpanExp);
        }
        return resultDes;
    }

    /**
     * With arg1 0, the finished item gets state 2. The next item then starts, or, if none is left,
     * the run is reported and finished with result 0. A nonzero arg1 ends the run with result 2.
     */
    private void handleEndMessage(Message msg, int processCount) {
        if (msg.arg1 == 0) {
            if (mItemList != null && mCurMigratePos < mItemList.size()) {
                if (mCurMigratePos >= 1) {
                    TypeListItem item = mItemList.get(mCurMigratePos - 1);
                    item.setProcessing(2);
                    if (mListAdapter != null) {
                        mListAdapter.setItems(mItemList);
                    }
                }
                doMigrate();
            } else {
                // This only holds when the position has just moved past the last item; an empty
                // list skips the marking because mCurMigratePos is 0.
                if (mItemList != null && mCurMigratePos == mItemList.size()) {
                    if (mCurMigratePos >= 1) {
                        TypeListItem item = mItemList.get(mCurMigratePos - 1);
                        item.setProcessing(2);
                        if (mListAdapter != null) {
                            mListAdapter.setItems(mItemList);
                        }
                    }
                }
                mCostTime = System.currentTimeMillis() - mStartTime;
                // file_count is the count from the final item only, because mFileCount resets at
                // each START; the size and cost cover the whole run.
                ReportUtil.reportData(992311007,
                        "{\"op_type\":\"%s\", \"move_direction\":\"%s\", \"file_type\":\"%s\", "
                                + "\"file_count\":%d, \"file_size\":%d, \"op_cost\":%d}",
                        "1",
                        "1",
                        "0", processCount,
                        mHaveMigratedSize, mCostTime);
                if (mActivity != null) {
                    Intent intent = getResultIntent(0);
                    mActivity.setResult(0, intent);
                    mActivity.finish();
                }
            }
        } else {
            LogUtils.error(TAG, "migrate error : " + mFailedCode);
            if (mActivity != null) {
                // The activity result is 2, while the intent's key_migrate_result carries the
                // recorded failure code that chose the description.
                Intent intent = getResultIntent(mFailedCode);
                mActivity.setResult(2, intent);
                mActivity.finish();
            }
        }
    }

    private void initListView() {
        if (mActivity == null) {
            return;
        }
        LogUtils.info(TAG, "initListView " + mItemList.size());
        mListAdapter = new SettingMigrateTypeAdapter(mActivity, R.layout.setting_file_type_item, mItemList);
        // The adapter keeps a reference to the shared list, so later setItems calls after state
        // changes redraw the rows.
        mListAdapter.setIsProcessFragment(true);
        mListAdapter.setItems(mItemList);
        if (mListView != null) {
            mListView.setAdapter(mListAdapter);
        }
    }

    private void startMigrate() {
        // The counters reset before the first transfer, so the progress and descriptions only
        // count bytes from this run.
        mCurMigratePos = 0;
        mHaveMigratedSize = 0;
        mCostTime = 0;
        doMigrate();
    }

    private void updateHaveMigratedText() {
        if (mActivity == null) {
            return;
        }
        String readableSize = DataProcessUtil.formatFileSize(GlobalContext.getThemedAppContext(), mHaveMigratedSize);
        mHaveMigratedText
                .setText(mActivity.getResources().getString(R.string.setting_migrate_process_file_size, readableSize));
    }

    private void updateProcessBarAndPercent() {
        if (mTotalSize > 0) {
            // Multiplying before dividing keeps whole percentages. 512 of 2048 bytes gives 51,200
            // / 2048 = 25. A total above zero avoids dividing by 0, and a migrated size larger
            // than the total is capped at 100.
            int progress = (int) (mHaveMigratedSize * HUNDRED_PERCENT / mTotalSize);
            if (progress > HUNDRED_PERCENT) {
                progress = HUNDRED_PERCENT;
            }
            if (mProgressPercent != null) {
                mProgressPercent.setText(progress + "%");
            }
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress, true);
            }
        }
    }
}
