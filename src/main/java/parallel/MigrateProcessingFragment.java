/*
 * Shows progress while the file categories in typeItems are copied one at a time, then finishes
 * the host activity with a result. onCreate reads totalSize and startTime from the arguments and
 * takes the category list from SharedItemList. onActivityCreated resets the counters and calls
 * startTransfer for index 0. startTransfer submits a PasteTask whose callbacks post messages to a
 * main-looper handler, which adds to processedSize, sets item status, and either starts the next
 * category or ends. currentIndex, errorCode and processedSize are shared by the callbacks and the
 * handler; the activity result is 0 for success, 1 for cancel and 2 for error.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 数据迁移进度页面
 */
public final class MigrateProcessingFragment extends BaseFragment {

    private static final String TAG = "SettingMigrateProcessingFragment";

    /**
     * These are the what codes that transferCallback sends and handler dispatches; the four only
     * need to differ from one another.
     */
    private static final int MSG_MIGRATE_BEGIN = 100;
    private static final int MSG_MIGRATE_PROGRESS = 101;
    private static final int MSG_MIGRATE_CANCEL = 102;
    private static final int MSG_MIGRATE_FINISH = 103;

    /**
     * 文件大小进度条显示信息
     */
    public HwTextView fileSizeText;

    /**
     * 进度条
     */
    public HwProgressBar progressBar;

    /**
     * 百分比
     */
    public HwTextView percentText;

    /**
     * 文件类型列表
     */
    public ListView listView;

    /**
     * 列表 adapter
     */
    public FileTypeAdapter adapter;

    /**
     * 拷贝任务
     */
    public CancelableRunnable transferTask;

    /**
     * 开始时间，用于计算拷贝所用时间
     */
    public long startTime;

    /**
     * 拷贝时耗时
     */
    public long costTime;

    /**
     * 分类文件列表
     */
    public ArrayList<TypeListItem> typeItems = new ArrayList<>();

    /**
     * 文件已处理Size
     */
    public long processedSize = 0L;

    /**
     * 文件总Size
     */
    public long totalSize = 0L;

    /**
     * typeItems 当前处理到第几个
     */
    public int currentIndex = 0;

    /**
     * 返回错误码
     */
    public int errorCode = 0;

    /**
     * 注册拷贝回调
     */
    public final TransferListener transferCallback = new TransferListener() {
        /**
         * 当前分类拷贝结束
         * @param ret 返回码
         * @param successNum 成功数量
         */
        @Override
        public final void onFinished(int ret, int successNum) {
            LogUtils.info(TAG, "doTransfer onFinished ret " + ret + "; successNum " + successNum);
            if (handler == null) {
                return;
            }

            // Runs once per category: the handler moves currentIndex past it, and either starts
            // the next category or ends the activity.
            int nextIndex = currentIndex + 1;

            Handler handlerMsg = handler;
            // Only the first nonzero ret is kept here, so a later failure does not replace an
            // earlier one, though onProgress can still overwrite errorCode.
            if (ret != 0 && errorCode == 0) {
                errorCode = ret;
            }
            boolean isShowOnError = ret != 0 || errorCode != 0;
            // An error only ends the migration after the last category. With 3 categories and a
            // failure in the first (nextIndex 1), FINISH goes out with arg1 0 and the second
            // category starts. errorCode is carried forward and sent when nextIndex reaches 3.
            if (isShowOnError && nextIndex >= typeItems.size()) {
                handlerMsg.obtainMessage(MSG_MIGRATE_FINISH, errorCode, successNum)
                        .sendToTarget();
            } else {
                handlerMsg.obtainMessage(MSG_MIGRATE_FINISH, 0, successNum).sendToTarget();
            }
        }

        /**
         * 拷贝进度回调
         * @param ret 返回码
         * @param fileCount 已拷贝文件数
         * @param uri Uri
         * @param transferSize 本次拷贝大小
         */
        @Override
        public final void onProgress(int ret, int fileCount, Uri uri, long transferSize) {
            // A failed step records and reports the error but adds nothing to processedSize and
            // posts no message.
            if (ret != 0) {
                // 已记录的空间不足错误不被覆盖
                if (errorCode != 6) {
                    errorCode = ret;
                }
                int idxType = 3;
                EventReporter.reportTransferError(idxType, ret);
                return;
            }
            if (handler != null) {
                // fileCount is placed in both arg1 and arg2, and transferSize is boxed into obj;
                // the handler unboxes it with a (long) cast.
                handler.obtainMessage(MSG_MIGRATE_PROGRESS, fileCount, fileCount, transferSize).sendToTarget();
            }
        }

        /**
         * 取消拷贝
         */
        @Override
        public final void onCancel() {
            LogUtils.info(TAG, "doTransfer onCancel");
            if (handler != null) {
                handler.obtainMessage(MSG_MIGRATE_CANCEL).sendToTarget();
            }
        }

        /**
         * 开始拷贝
         * @param task CancelableRunnable
         */
        @Override
        public void onStart(CancelableRunnable task) {
            LogUtils.info(TAG, "doTransfer onStart totalSize " + totalSize);
            if (handler != null) {
                // The task is sent in obj so the main thread can store it in transferTask, where
                // cancelMigrate can reach it.
                handler.obtainMessage(MSG_MIGRATE_BEGIN, task).sendToTarget();
            }
        }
    };

    /**
     * handler 处理列表更新消息
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // This is the file count for the current category. It is reset on each BEGIN and reported
        // as file_count when the last category finishes.
        public int processedCount;

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_MIGRATE_PROGRESS:
                    // The count is replaced rather than added, so it holds the last value the
                    // callback sent.
                    processedCount = msg.arg1;
                    doProcessUpdate((long) msg.obj);
                    break;
                case MSG_MIGRATE_CANCEL:
                    // transferTask is cleared first, so cancelMigrate does not call cancel() on
                    // the task that has just reported cancelling.
                    transferTask = null;
                    cancelMigrate();
                    break;
                case MSG_MIGRATE_BEGIN:
                    if (msg.obj != null) {
                        transferTask = (CancelableRunnable) msg.obj;
                    }
                    // Status 1 marks the item now being copied, and the adapter is then given the
                    // updated list.
                    if (currentIndex < typeItems.size() && adapter != null && typeItems != null) {
                        int flagStatusStart = 1;
                        typeItems.get(currentIndex).status = flagStatusStart;
                        adapter.setItems(typeItems);
                        processedCount = 0;
                    }
                    break;
                case MSG_MIGRATE_FINISH:
                    doFinished(msg);
                    break;
                default:
                    break;
            }
        }

        /**
         * 拷贝结束UI更新
         * @param msg 结束消息
         */
        private void doFinished(Message msg) {
            int fileCount = processedCount;
            // currentIndex moves past the finished category before any check, so it equals
            // typeItems.size() once the last category is done.
            currentIndex++;
            if (msg.arg1 == 0) {
                // Example with 3 categories. After the third, currentIndex is 3, item 2 gets
                // status 2, the event is reported and the activity finishes with result 0. After
                // the first, currentIndex is 1, item 0 gets status 2 and startTransfer copies
                // index 1.
                boolean flagIsInvalid = typeItems == null || currentIndex >= typeItems.size();
                if (flagIsInvalid) {
                    if (typeItems != null && currentIndex == typeItems.size()) {
                        if (currentIndex >= 1) {
                            int flagStatusDone = 2;
                            typeItems.get(currentIndex - 1).status = flagStatusDone;
                            if (adapter != null) {
                                adapter.setItems(typeItems);
                            }
                        }
                    }
                    int eventId = 992311007;
                    String recordStr = "{\"op_type\":\"%s\", \"move_direction\":\"%s\", "
                            + "\"file_type\":\"%s\", \"file_count\":%d, "
                            + "\"file_size\":%d, \"op_cost\":%d}";
                    // Elapsed time runs from the startTime passed in the arguments, not from when
                    // this fragment began copying.
                    costTime = System.currentTimeMillis() - startTime;
                    EventReporter.reportEvent(eventId, recordStr, "1", "1", "0", fileCount,
                            processedSize, costTime);
                    if (hostActivity != null) {
                        Intent result = buildResultIntent(0);
                        hostActivity.setResult(0, result);
                        hostActivity.finish();
                    }
                } else {
                    if (currentIndex >= 1) {
                        int flagStatusDone = 2;
                        typeItems.get(currentIndex - 1).status = flagStatusDone;
                        if (adapter != null) {
                            adapter.setItems(typeItems);
                        }
                    }
                    startTransfer();
                }
            } else {
                // A nonzero arg1 only comes from onFinished on the last category and carries
                // errorCode, so the activity ends with result 2.
                LogUtils.error(TAG, "migrate error : " + errorCode);
                if (hostActivity != null) {
                    Intent result = buildResultIntent(errorCode);
                    hostActivity.setResult(2, result);
                    hostActivity.finish();
                }
            }
        }
    };

    public MigrateProcessingFragment() {
        super(0);
    }

    /**
     * 更新拷贝大小
     * @param processingSize 当前拷贝数
     */
    private void doProcessUpdate(long processingSize) {
        // Sizes add up across all categories; nothing resets processedSize between them.
        processedSize += processingSize;
        updateFileSizeText();
        updatePercent();
    }

    /**
     * 取消拷贝
     */
    public final void cancelMigrate() {
        LogUtils.info(TAG, "actionCancel");

        // The task is read once into a local, so the null check and cancel() use the same
        // reference.
        final CancelableRunnable currentTask = transferTask;
        if (currentTask != null) {
            currentTask.cancel();
        }
        if (hostActivity == null) {
            return;
        }
        // Result 1 is sent with key_migrate_result 1, for which buildResultIntent leaves the
        // description empty.
        Intent result = buildResultIntent(1);
        hostActivity.setResult(1, result);
        if (activityCallBack != null) {
            activityCallBack.onCancel();
        }
        hostActivity.finish();
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        Activity activity = hostActivity;
        if (activity != null) {
            LogUtils.info(TAG, "initListView " + typeItems.size());
            adapter = new FileTypeAdapter(activity, typeItems);
            // selectAllHidden is set before setItems hands the list to the adapter.
            adapter.selectAllHidden = true;
            adapter.setItems(typeItems);
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        }
        updateFileSizeText();
        if (progressBar != null) {
            int barValue = 100;
            progressBar.setMax(barValue);
        }
        updatePercent();
        String barTitle = "";
        setActionBarTitle(barTitle);
        // The counters are reset just before the first startTransfer, so copying begins at
        // category 0. startTime is not reset and still comes from onCreate.
        currentIndex = 0;
        processedSize = 0;
        costTime = 0;
        startTransfer();
        Context hostActivityInCreated = hostActivity;
        if (hostActivityInCreated == null) {
            return;
        }
        setActionBarTitle(hostActivityInCreated.getString(R.string.setting_migrate_select_title));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String bundleKey = "key_file_size";
            // getLong returns 0 for a missing key, and a totalSize of 0 makes updatePercent show
            // nothing.
            totalSize = arguments.getLong(bundleKey);
            String timeKey = "key_cost_time";
            startTime = arguments.getLong(timeKey);
        }
        // typeItems refers to the same list object that SharedItemList's instance holds, so status
        // changes here are made on that list.
        typeItems = SharedItemList.InstanceHolder.instance.items;
    }

    @Override
    @Nullable
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = R.layout.setting_migrate_processing_fragment;
        View viewFile = inflater.inflate(layoutResId, container, false);
        fileSizeText = (HwTextView) viewFile.findViewById(R.id.migrate_processing_file_size);
        progressBar = (HwProgressBar) viewFile.findViewById(R.id.migrate_processing_bar);
        percentText = (HwTextView) viewFile.findViewById(R.id.migrate_processing_percent);
        listView = (ListView) viewFile.findViewById(R.id.select_type_list);
        int buttonResId = R.id.migrate_cancel_button;
        HwButton mMigrateButton = (HwButton) viewFile.findViewById(buttonResId);
        if (mMigrateButton != null) {
            mMigrateButton.setOnClickListener(new ViewClickHandler(this, 0));
        }

        HwScrollView scrollView = (HwScrollView) viewFile.findViewById(R.id.migrate_scroll_view);
        bindScrollView(scrollView);

        return viewFile;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        final Handler tempHandler = handler;
        if (tempHandler != null) {
            // Queued messages are dropped first so no pending progress or finish message runs
            // after destruction. cancelMigrate then cancels any running task and, if hostActivity
            // is still set, finishes it with result 1.
            tempHandler.removeCallbacksAndMessages(null);
        }
        cancelMigrate();
    }

    /**
     * 开始拷贝文件
     */
    public final void startTransfer() {
        // Returning when no category remains at currentIndex is what ends the chain that
        // onActivityCreated and doFinished drive.
        if (hostActivity == null) {
            return;
        }
        if (typeItems == null || currentIndex >= typeItems.size()) {
            return;
        }
        final List<FileItem> fileItems = typeItems.get(currentIndex).files;
        ExecutorManager executorManager = ExecutorManager.getInstance(hostActivity);
        LogUtils.info("FileManagerExecutor", "doTransfer");
        ExecutorService service = executorManager.getExecutor();
        PasteTask task = new PasteTask(transferCallback);
        Context context = executorManager.context;
        task.context = context;
        task.transferType = 1;
        task.fileItems = fileItems;
        // 未找到分身用户时使用的默认值
        int userId = -10000;
        if (context != null) {
            // 查找分身空间用户
            Iterator iterator = UserManagerEx.getUsers(UserManagerEx.get(context)).iterator();
            while (iterator.hasNext()) {
                UserInfoEx userInfo = (UserInfoEx) iterator.next();
                if (userInfo.isClonedProfile()) {
                    userId = userInfo.getUserInfoId();
                    break;
                }
            }
        }
        task.userId = userId;
        ((ThreadPoolExecutor) service).execute(task);
    }

    /**
     * 构造 activity 退出参数
     * @param errorCode int
     * @return Intent
     */
    public final Intent buildResultIntent(int errorCode) {
        Intent intent = new Intent();
        String desText = "";
        // costTime is recomputed and stored on each call, so the field always reflects the latest
        // result built.
        costTime = System.currentTimeMillis() - startTime;
        LogUtils.info(TAG, "transfer for destroy space: " + "time is " + costTime + "; size is " + processedSize);
        intent.putExtra("key_migrate_result", errorCode);
        // 本次迁移成功或失败，完成时长，迁移数据
        if (errorCode == 0) {
            if (hostActivity != null) {
                final String sizeFormatStr = SpaceUtils.formatFileSize(GlobalContext.getThemedAppContext(), processedSize);
                // A minute or more is shown in whole minutes rounded up: 90,000 ms is 1 with a
                // 30,000 ms remainder, giving 2 minutes, while exactly 120,000 ms gives 2.
                if (costTime >= 60 * 1000) {
                    int costTimeInt = (int) (costTime / (1000 * 60));
                    if (costTime % (1000 * 60) != 0) {
                        costTimeInt += 1;
                    }
                    String value = hostActivity.getResources()
                            .getQuantityString(R.plurals.migrate_time_mins, costTimeInt, costTimeInt);
                    desText = hostActivity.getString(R.string.migrate_result_description,
                            sizeFormatStr, value);
                } else {
                    // Under a minute, seconds are rounded up: 12,300 ms gives 13 seconds, and 0 ms
                    // gives 0.
                    int costTimeInt = (int) (costTime / 1000);
                    if (costTime % 1000 != 0) {
                        costTimeInt += 1;
                    }
                    String value = hostActivity.getResources()
                            .getQuantityString(R.plurals.migrate_time_seconds, costTimeInt, costTimeInt);
                    desText = hostActivity.getString(R.string.migrate_result_description,
                            sizeFormatStr, value);
                }
            }
            intent.putExtra("key_cost_time", desText);
        } else {
            // Code 1 is the cancel result from cancelMigrate and gets an empty description.
            if (hostActivity != null && errorCode != 1) {
                CommonUtils.logIndexed("getFailedDes ", errorCode, TAG);
                // Remaining size is clamped at 0 when processedSize exceeds totalSize.
                long remainSize = totalSize > processedSize ? totalSize - processedSize : 0L;
                String doneSizeStr = SpaceUtils.formatFileSize(GlobalContext.getThemedAppContext(), processedSize);
                String remainSizeStr = SpaceUtils.formatFileSize(GlobalContext.getThemedAppContext(), remainSize);
                // 6 为空间不足
                if (errorCode == 6) {
                    desText = hostActivity.getResources()
                            .getString(R.string.setting_migrate_data_failed_no_space, doneSizeStr, remainSizeStr);
                } else {
                    desText = hostActivity.getResources()
                            .getString(R.string.setting_migrate_data_failed_description, doneSizeStr, remainSizeStr);
                }
            }
            intent.putExtra("key_cost_time", desText);
        }
        return intent;
    }

    /**
     * 更新文件大小进度条显示信息
     */
    public final void updateFileSizeText() {
        if (hostActivity == null) {
            return;
        }
        Context appContext = GlobalContext.getThemedAppContext();
        final String fileSize = SpaceUtils.formatFileSize(appContext, processedSize);
        String resFileSize = hostActivity.getResources()
                .getString(R.string.setting_migrate_process_file_size, fileSize);
        // fileSizeText must have been set by onCreateView before this runs.
        fileSizeText.setText(resFileSize);
    }

    /**
     * 更新百分比
     */
    public final void updatePercent() {
        // With totalSize 0, neither the text nor the bar changes, which also avoids dividing by
        // zero.
        if (totalSize > 0) {
            // The multiplication is done in long before the int cast. For example, 750 of 1000
            // gives 75, shown through the locale percent format of 0.75; anything over 100 is
            // capped.
            int percent = (int) (processedSize * 100 / totalSize);
            int miniSize = 100;
            if (percent > miniSize) {
                percent = 100;
            }
            TextView textView = percentText;
            if (textView != null) {
                textView.setText(NumberFormat.getPercentInstance().format(percent / 100.0));
            }
            ProgressBar bar = progressBar;
            if (bar != null) {
                bar.setProgress(percent, true);
            }
        }
    }
}
