/*
 * Provides the shared behavior of the file-category list screens that select files and move them
 * into or out of a cloned user profile. Subclasses load and show files; MainHandler passes a
 * loaded list to onFilesLoaded on the main looper, and the select-all item and the confirm button
 * drive selection through the adapter's MultiChoiceController. doTransfer queues a PasteTask built
 * with this fragment, and the TransferListener callbacks onStart, onProgress, onFinished and
 * onCancel only post messages to TransferHandler, which updates the progress dialog, reports
 * statistics and shows the result. The callbacks and the handler share transferState, transTask,
 * totalFileCount and progressDialog. Checked paths survive recreation through a static map keyed
 * by the file type.
 */
package parallel;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.android.app.HwProgressDialog;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.ui.FileManagerActivity;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * 基础文件分类fragment
 *
 */
public abstract class BaseCategoryFragment extends ActivityFragment implements TransferListener {
    /**
     * Bundle key for the group name under which the checked paths are parked in
     * MultiChoiceController.keysByGroup; the path set itself is never put into the bundle.
     */
    private static final String KEY_SELECTED_ITEM = "key_selected_item";

    /**
     * Bundle key for fileType; a missing value restores as -1, which falls to the default branch
     * of every fileType switch here.
     */
    public static final String KEY_TYPE = "key_type";

    /**
     * Saved as true while a transfer task is held; onCreate then skips taking back the saved
     * selection.
     */
    public static final String KEY_MIGRATE_PROCESS = "key_migrate_process";

    /**
     * Bundle key for fileName, which this class only saves and restores.
     */
    @SuppressWarnings("checkstyle:JavadocVariable")
    private static final String KEY_FILE_NAME = "key_file_name";

    /**
     * Bundle key for the parcelable parent folder, which sendResult later sends with the reload
     * request.
     */
    @SuppressWarnings("checkstyle:JavadocVariable")
    private static final String KEY_FOLDER_ITEM = "key_folder_item";

    /**
     * 初始状态
     */
    public static final int INITIAL_STATE = 0;

    // transfer state reported when the target has no enough space
    private static final int STATE_NO_ENOUGH_SPACE = 6;

    // messages handled by TransferHandler
    private static final int MSG_RESULT_ERROR = -1;

    /**
     * Posted by onStart; the handler shows the progress dialog sized to fileCount and restarts the
     * timer.
     */
    private static final int MSG_PASTE_BEGIN = 1;

    /**
     * Posted by onFinished for a successful transfer, with the success count boxed in obj.
     */
    private static final int MSG_STATE_END = 2;

    /**
     * The handler only logs this code as an error.
     */
    private static final int MSG_PROCESS_ERROR = 3;

    /**
     * Posted by onProgress with the processed-file count in arg1 and the current file size as a
     * Long in obj.
     */
    private static final int MSG_PASTE_SIZE = 4;

    /**
     * Posted by onCancel; the handler reloads the list and shows the cancel toast.
     */
    private static final int MSG_PASTE_CANCEL = 5;

    /**
     * Posted by onFinished for RESULT_FILE_NOT_EXIST, with the count in both arg1 and arg2.
     */
    private static final int MSG_FILE_NOT_EXIST = 7;

    // transfer result code for a file that no longer exists
    private static final int RESULT_FILE_NOT_EXIST = 7;

    // message handled by MainHandler
    private static final int MSG_LOAD_FINISHED = 1;

    /**
     * Event id passed to EventReporter.reportEvent for migration statistics.
     */
    private static final int MIGRATE_EVENT_ID = 992311007;

    /**
     * JSON template filled in order with the operation type, the direction code, fileType % 100,
     * the processed count, the transferred size and the elapsed seconds.
     */
    private static final String MIGRATE_EVENT_FORMAT =
            "{\"op_type\":\"%s\", \"move_direction\":\"%s\", \"file_type\":\"%s\", \"file_count\":%d, \"file_size\":%d, \"op_cost\":%d}";

    // user id used when no cloned profile exists
    private static final int NO_CLONE_USER_ID = -10000;

    /**
     * 列表适配器
     */
    public FileListBaseAdapter baseAdapter;

    /**
     * Set by onStart and cleared when the transfer finishes, is cancelled from the dialog, or the
     * fragment detaches; non-null means a transfer is running, which is what onSaveInstanceState
     * saves under KEY_MIGRATE_PROCESS.
     */
    public CancelableRunnable transTask;

    /**
     * Found in initEmptyAndLoadViews; its image and text depend on fileType.
     */
    public View emptyView;

    /**
     * Container for the loading and empty views; it is hidden from accessibility and bound to the
     * toolbar blur when the empty view appears.
     */
    public View scrollLoadingView;

    /**
     * Cached by setTitleText and read by announceTitle, so announceTitle does nothing until a
     * title has been set.
     */
    public ActionBar actionBar;

    /**
     * 数据忙碌布局
     */
    public LinearLayout loadLayout;

    /**
     * Created for each transfer by doTransfer; the end and error branches of the handler dismiss
     * it and set it back to null.
     */
    public HwProgressDialog progressDialog;

    /**
     * 现在选中去全的状态
     */
    public boolean selectAll;

    public ListView listView;

    /**
     * Found in onCreateOptionsMenu; it is null until the menu exists, so the menu helpers return
     * early before then.
     */
    public MenuItem selectAllItem;

    public HwColumnLinearLayout columnLayout;

    /**
     * Bottom bar in the host layout that holds the confirm button; it is also bound to the toolbar
     * blur.
     */
    public HwColumnLinearLayout actionLayout;

    /**
     * Looked up in the host activity; ConfirmClickListener disables it on each tap, and
     * updateConfirmButton enables it from the adapter's sort mode.
     */
    public HwButton confirmButton;

    /**
     * Category code read by every switch on it: 0 to 4 pick transfer mode 2 and 100 to 104 mode 1,
     * codes with equal last two digits share empty-state art and text, and fileType % 100 is the
     * reported file kind.
     */
    public int fileType;

    /**
     * Checked paths taken back from the static map in onCreate and applied once by
     * restoreSelection, which then sets the field to null.
     */
    public Set<String> selectedItems;

    /**
     * Set in onAttach only when the host is a FileManagerActivity.
     */
    public FileOperationListener activityCallBack;

    /**
     * Folder whose contents are listed; it is saved across recreation and sent with the reload
     * request in sendResult.
     */
    public FileItem parentFolderFile;

    /**
     * Reset to INITIAL_STATE by doTransfer and changed only when onProgress records an error code.
     */
    public int transferState = 0;

    public String fileName;

    /**
     * Bound to the main looper, so onFilesLoaded runs on the UI thread whichever thread posts the
     * load result.
     */
    public final MainHandler mainHandler = new MainHandler(Looper.getMainLooper());

    /**
     * Created by the first doTransfer and reused by later transfers; while it is null the transfer
     * callbacks post nothing.
     */
    public TransferHandler handler;

    /**
     * Passed as the callback of the reload request made by sendResult.
     */
    public final ListenerAdapter updateRunnable = new ListenerAdapter(this, 2);

    /**
     * Size of the list given to the current doTransfer; the failure dialog derives the failed
     * count from it, e.g. 10 files with 7 moved gives 3 failed.
     */
    public int totalFileCount = 0;

    public BaseCategoryFragment() {
        super(0);
    }

    /**
     * 没数据显示视图
     */
    public final void setEmptyViewVisible(boolean visible) {
        if (emptyView == null) {
            return;
        }

        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            // The blur is bound only when the empty view appears; hiding the empty view leaves the
            // binding as it is.
            if (scrollLoadingView != null) {
                applyBlurToolbar(scrollLoadingView);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless both views exist, and keeps them in opposite states, so hiding the
     * loading view also shows the empty view.
     */
    public final void setLoadingVisible(boolean isLoadVisible) {
        if (loadLayout != null && emptyView != null) {
            // loading出现，empty隐藏；loading隐藏，empty出现
            if (isLoadVisible) {
                loadLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                loadLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the bottom action bar together with the select-all item; nothing changes
     * until the menu has created the item.
     */
    public void setSelectAllVisible(boolean isSelected) {
        if (selectAllItem == null) {
            return;
        }
        if (actionLayout != null) {
            actionLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
        if (selectAllItem != null) {
            selectAllItem.setVisible(isSelected);
        }
    }

    /**
     * Hook run by ConfirmClickListener after it has disabled the confirm button and the select-all
     * item; the base does nothing, so an override starts with both controls disabled.
     */
    public void onConfirmClick() {
    }

    /**
     * Switches the title, icon and spoken label between select-all and deselect-all by the
     * selectAll flag, then refreshes the confirm button, so every caller also gets the confirm
     * state updated.
     */
    public final void updateSelectAllItem() {
        if (selectAllItem != null) {
            if (selectAll) {
                selectAllItem.setTitle(R.string.deselect_all);
                selectAllItem.setIcon(R.drawable.icsvg_public_toolbar_select_all_filled);
                selectAllItem.setContentDescription(hostActivity.getString(R.string.deselect_all_button));
            } else {
                selectAllItem.setTitle(R.string.menu_select_all);
                selectAllItem.setIcon(R.drawable.icsvg_public_toolbar_select_all);
                selectAllItem.setContentDescription(hostActivity.getString(R.string.menu_select_all_button));
            }
        }
        updateConfirmButton();
    }

    /**
     * The adapter's sort mode is read as a count here: restoreSelection stores the number of
     * re-checked rows in it, so 3 restored rows enable the button on its next refresh, while 0 or
     * a missing adapter disables it.
     */
    public void updateConfirmButton() {
        if (confirmButton != null) {
            confirmButton.setEnabled(baseAdapter != null && baseAdapter.getSortMode() != 0);
        }
    }

    /**
     * Called when the transfer ends; it only posts to TransferHandler, which runs on the looper of
     * the thread that first called doTransfer, and clears transTask so saved state and the cancel
     * listeners no longer see a running transfer.
     */
    @Override
    public final void onFinished(int result, int count) {
        LogUtils.info("CategoryBaseFragment", "transFile onFinished: retCode=" + result + "; successNum=" + count);
        // Before any doTransfer there is no handler, so the result is dropped and transTask stays
        // as it is.
        if (handler == null) {
            return;
        }
        // A zero result counts as success only while onProgress has recorded no error code. A
        // recorded error sends even result 0 down the failure path.
        if (result == 0 && transferState == INITIAL_STATE) {
            handler.obtainMessage(MSG_STATE_END, Integer.valueOf(count)).sendToTarget();
        } else if (result == RESULT_FILE_NOT_EXIST) {
            // Example: result 7 with count 4 posts MSG_FILE_NOT_EXIST with 4 in both args; any
            // other non-zero result, or 0 after a recorded error, posts MSG_RESULT_ERROR with the
            // count as the success number.
            handler.obtainMessage(MSG_FILE_NOT_EXIST, count, count).sendToTarget();
        } else {
            handler.obtainMessage(MSG_RESULT_ERROR, count, count).sendToTarget();
        }
        // Cleared after posting, so onSaveInstanceState stops reporting a running transfer.
        transTask = null;
    }

    /**
     * Keeps the latest non-zero error code, except that once STATE_NO_ENOUGH_SPACE is stored no
     * later code replaces it, so the failure dialog can still pick the no-space text. Example:
     * codes 3 then 4 leave 4; codes 6 then 3 leave 6; codes 3 then 6 leave 6.
     */
    @Override
    public final void onProgress(int errorCode, int notifyType, Uri uri, long curSize) {
        if (errorCode != 0) {
            if (transferState != STATE_NO_ENOUGH_SPACE) {
                transferState = errorCode;
            }
            // Every non-zero code is reported, even when transferState keeps its value.
            EventReporter.reportState(3, errorCode);
        }
        // A notifyType of zero or less carries no progress, so only the error bookkeeping above
        // runs for it.
        if (notifyType <= 0) {
            return;
        }

        LogUtils.info("CategoryBaseFragment", "transFile onProcess " + notifyType + "; fileSize " + curSize);

        // Dynamic display processing progress
        if (handler != null) {
            // notifyType becomes arg1, the processed-file count that the handler shows as dialog
            // progress; curSize is boxed into obj as a Long, which the handler casts back.
            Message msg = handler.obtainMessage(MSG_PASTE_SIZE);
            msg.arg1 = notifyType;
            msg.obj = curSize;
            msg.sendToTarget();
        }
    }

    /**
     * Hook run by sendResult just before the reload request; empty in the base.
     */
    public void onMigrateStart() {
    }

    /**
     * Must run on a thread with a Looper, normally the main thread, because the first call creates
     * TransferHandler there. The dialog, totalFileCount, transferState and handler.fileCount are
     * all set before the task is queued, since the begin message and the callbacks read them.
     */
    public final void doTransfer(List<FileItem> fileList) {
        if (fileList == null || fileList.isEmpty() || hostActivity == null) {
            LogUtils.error("CategoryBaseFragment", "doTransfer: FileList is empty!");
            return;
        }

        // Logs only the first item's size; the check above guarantees the list is not empty.
        LogUtils.info("CategoryBaseFragment", "fileSize is " + fileList.get(0).getSize());
        // A new dialog for each transfer; it is not shown until MSG_PASTE_BEGIN arrives.
        progressDialog = createProgressDialog(R.string.moving_progress_description);
        totalFileCount = fileList.size();

        // Reset before queuing, so an error stored by an earlier transfer cannot turn this
        // transfer's result 0 into a failure.
        transferState = INITIAL_STATE;
        if (handler == null) {
            handler = new TransferHandler(this);
        }
        // Used by the begin message as the dialog maximum.
        handler.fileCount = fileList.size();
        int transferMode;
        // Any other fileType, such as 5, 105 or 200, returns here without queuing a task; the
        // dialog created above is then never shown, because only MSG_PASTE_BEGIN shows it.
        switch (fileType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                transferMode = 2;
                break;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                transferMode = 1;
                break;
            default:
                return;
        }
        // ExecutorManager is obtained per activity context; its executor runs the task off the
        // calling thread, and its context is handed to the task.
        ExecutorManager executorManager = ExecutorManager.getInstance(hostActivity);
        LogUtils.info("FileManagerExecutor", "doTransfer");
        Executor executor = executorManager.getExecutor();
        PasteTask pasteTask = new PasteTask(this);
        Context context = executorManager.context;
        pasteTask.context = context;
        pasteTask.transferType = transferMode;
        pasteTask.fileItems = fileList;

        // find the user id of the cloned profile
        int cloneUserId = NO_CLONE_USER_ID;
        // Takes the id of the first user whose profile is a cloned profile; with no context or no
        // such user the task gets NO_CLONE_USER_ID.
        if (context != null) {
            Iterator iterator = UserManagerEx.getUsers(UserManagerEx.get(context)).iterator();
            while (iterator.hasNext()) {
                UserInfoEx userInfo = (UserInfoEx) iterator.next();
                if (userInfo.isClonedProfile()) {
                    cloneUserId = userInfo.getUserInfoId();
                    break;
                }
            }
        }
        pasteTask.userId = cloneUserId;
        // The fragment was given to the task at construction; its listener callbacks only post
        // messages, so views are never touched from the executor thread.
        executor.execute(pasteTask);
    }

    /**
     * Must run after fileType is set, since both switches read it. Codes with equal last two
     * digits, such as 1 and 101, get the same image and text, 5 and 105 reuse the picture pair,
     * and 4 or 104 fall to the default other pair.
     */
    public void initEmptyAndLoadViews(Activity activity, View rootView) {
        if (activity == null || rootView == null) {
            return;
        }

        emptyView = rootView.findViewById(R.id.empty_view);
        if (emptyView != null) {
            HwImageView emptyImage = emptyView.findViewById(R.id.empty_image);
            int imageResId;
            switch (fileType) {
                case 0:
                case 100:
                    imageResId = R.drawable.category_image_empty;
                    break;
                case 1:
                case 101:
                    imageResId = R.drawable.category_video_empty;
                    break;
                case 2:
                case 102:
                    imageResId = R.drawable.category_music_empty;
                    break;
                case 3:
                case 103:
                    imageResId = R.drawable.category_document_empty;
                    break;
                case 5:
                case 105:
                    imageResId = R.drawable.category_image_empty;
                    break;
                case 200:
                case 201:
                    imageResId = R.drawable.category_application_empty;
                    break;
                default:
                    imageResId = R.drawable.category_other_empty;
                    break;
            }
            emptyImage.setImageDrawable(activity.getDrawable(imageResId));
            HwTextView emptyDescription = emptyView.findViewById(R.id.empty_description);
            int emptyHintResId;
            switch (fileType) {
                case 0:
                case 100:
                    emptyHintResId = R.string.category_picture_empty_des;
                    break;
                case 1:
                case 101:
                    emptyHintResId = R.string.category_video_empty_des;
                    break;
                case 2:
                case 102:
                    emptyHintResId = R.string.category_audio_empty_des;
                    break;
                case 3:
                case 103:
                    emptyHintResId = R.string.category_document_empty_des;
                    break;
                case 5:
                case 105:
                    emptyHintResId = R.string.category_picture_empty_des;
                    break;
                case 200:
                case 201:
                    emptyHintResId = R.string.category_application_empty_des;
                    break;
                default:
                    emptyHintResId = R.string.category_other_empty_des;
                    break;
            }

            emptyDescription.setText(emptyHintResId);
        }

        loadLayout = rootView.findViewById(R.id.load_layout);
        HwProgressBar loadProgressBar = rootView.findViewById(R.id.load_progressBar);
        HwTextView loadingMsg = rootView.findViewById(R.id.loading_msg);

        // The scrolling container is kept out of accessibility; the text inside the empty view is
        // what gets read.
        scrollLoadingView = rootView.findViewById(R.id.scroll_loading_and_empty);
        if (scrollLoadingView != null) {
            scrollLoadingView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // The action bar and the confirm button belong to the host activity layout, not to the
        // fragment's root view.
        if (hostActivity != null) {
            actionLayout = hostActivity.findViewById(R.id.action_layout);
            confirmButton = hostActivity.findViewById(R.id.confirm_button);
            if (confirmButton != null) {
                // The listener holds the fragment only through a weak reference, so the button
                // does not keep a destroyed fragment.
                confirmButton.setOnClickListener(new ConfirmClickListener(this));
                if (hostActivity instanceof FileManagerActivity) {
                    // migrateType 0 labels the button move-in and any other value move-out; the
                    // same test on 0 picks the success toast and the failure texts in
                    // TransferHandler.
                    if (((FileManagerActivity) hostActivity).migrateType == 0) {
                        confirmButton.setText(R.string.menu_move_in);
                    } else {
                        confirmButton.setText(R.string.menu_move_out);
                    }
                }
            }
        }
    }

    /**
     * 设置 Blur
     */
    public final void applyBlurToolbar(View view) {
        // Looks up views in hostActivity without a null check, so it needs an attached activity.
        HnBlurBasePattern basePattern = hostActivity.findViewById(R.id.activity_root_layout);
        HwToolbar toolbar = hostActivity.findViewById(R.id.toolbar_file_manager);
        HnPatternUtil.bindToolbarAndColumnBlur(toolbar, actionLayout, basePattern, view);
    }

    public void setActivityCallBack(FileOperationListener activityCallBack) {
        this.activityCallBack = activityCallBack;
    }

    /**
     * 适配器
     */
    public void setBaseAdapter(FileListBaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    public void setParentFolderFile(FileItem parentFolderFile) {
        this.parentFolderFile = parentFolderFile;
    }

    public boolean isSelectable() {
        return false;
    }


    /**
     * Shows the bar with confirm disabled and select-all visible and enabled, then re-derives the
     * select-all look; the updateConfirmButton call at the end of updateSelectAllItem may enable
     * confirm again when the sort mode is non-zero.
     */
    public final void resetMenuState() {
        if (actionLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        if (confirmButton != null) {
            confirmButton.setEnabled(false);
        }
        if (selectAllItem != null) {
            selectAllItem.setVisible(true);
            selectAllItem.setEnabled(true);
        }
        updateSelectAllItem();
    }

    /**
     * Matches the saved paths against the current rows using the position as the id, checks each
     * match and stores the match count as the sort mode. Example: saved {a, c} with rows [a, b, c]
     * checks ids 0 and 2 and stores 2; saved paths no longer listed are ignored.
     */
    public void restoreSelection() {
        if (baseAdapter == null) {
            return;
        }

        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }

        int selectedCount = 0;
        for (int i = 0; i < baseAdapter.getCount(); i++) {
            long id = i;
            if (selectedItems.contains(baseAdapter.getItemPath(id))) {
                selectedCount++;
                baseAdapter.choiceHelper.setItemChecked(id, true);
            }
        }
        baseAdapter.setSortMode(selectedCount);
        // Cleared so the saved selection is applied once and not again on a later reload.
        selectedItems = null;
    }

    /**
     * Caches the action bar for announceTitle and copies the title into the decor view's content
     * description so that it is spoken.
     */
    public void setTitleText(String title, boolean visible) {
        if (hostActivity == null) {
            return;
        }
        actionBar = hostActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);

            View decorView = null;
            if (hostActivity != null) {
                Window window = hostActivity.getWindow();
                if (window != null) {
                    decorView = window.getDecorView();
                }
            }
            if (decorView != null) {
                decorView.setContentDescription(title);
            }
        }
    }

    /**
     * When true, onCreateOptionsMenu hides the select-all item and the action bar again right
     * after resetting them.
     */
    public boolean isOptionsMenuEnabled() {
        return true;
    }


    /**
     * 子类需要实现的方法
     */
    public abstract void onFilesLoaded(List<FileItem> resultFiles);


    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * Called by onCreate right after initData, once saved state has been restored.
     */
    public abstract void initViews();

    /**
     * Disables both controls before calling onConfirmClick, so a second tap cannot start the
     * confirm action again; the weak reference lets the fragment be collected while the view
     * lives.
     */
    public static final class ConfirmClickListener implements View.OnClickListener {

        public final WeakReference<BaseCategoryFragment> fragmentRef;

        public ConfirmClickListener(BaseCategoryFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onClick(View v) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            BaseCategoryFragment fragment = fragmentRef.get();

            if (fragment.confirmButton != null) {
                fragment.confirmButton.setEnabled(false);
            }
            if (fragment.selectAllItem != null) {
                fragment.selectAllItem.setEnabled(false);
            }
            fragment.onConfirmClick();
        }
    }

    /**
     * Handle paste event
     */
    public final class TransferHandler extends Handler {

        /**
         * Statistics for one transfer: reset on MSG_PASTE_BEGIN, fed by each MSG_PASTE_SIZE and
         * read when the migration event is reported.
         */
        public final CopyTimer stats = new CopyTimer();

        /**
         * Set by doTransfer and used as the dialog maximum when the transfer begins.
         */
        public int fileCount = 0;

        /**
         * Weak, so queued messages do not keep the fragment alive; the handler body mixes this
         * reference with the enclosing instance's fields, which are the same fragment because
         * doTransfer passes this.
         */
        public final WeakReference<BaseCategoryFragment> ownerRef;

        /**
         * No Looper is passed, so the handler binds to the looper of the thread that constructs
         * it.
         */
        public TransferHandler(BaseCategoryFragment owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        @SuppressLint("InflateParams")
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseCategoryFragment fragment = ownerRef == null ? null : ownerRef.get();
            if (fragment == null) {
                // Once the fragment has been collected, every pending message and callback of this
                // handler is dropped.
                msg.getTarget().removeCallbacksAndMessages(null);

                return;
            }
            switch (msg.what) {
                case MSG_PASTE_BEGIN:
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog.setMax(fileCount);
                        fragment.progressDialog.setProgress(0);
                        fragment.progressDialog.show();
                        View cancelButton = fragment.progressDialog.getCancelButton();
                        if (cancelButton != null) {
                            cancelButton.setOnClickListener(
                                    new ProgressCancelListener(fragment.progressDialog, fragment));
                        }
                    }
                    // The timer restarts when the task reports its start, so time spent waiting in
                    // the executor queue is not counted.
                    stats.reset();
                    stats.startTime = System.currentTimeMillis();
                    LogUtils.info("CategoryBaseFragment", "isProcessedNormalMsg: STATE_BEGIN.");
                    break;
                // Runs only while the host activity is alive; the reload and the success toast
                // happen only for FileManagerActivity hosts.
                case MSG_STATE_END:
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.setProgress(msg.arg2);
                            fragment.progressDialog.dismiss();
                            fragment.progressDialog = null;
                        }
                        stats.endTime = System.currentTimeMillis();

                        // Direction code: "0" for migrateType 0, "1" for any other value, and
                        // empty for hosts that are not FileManagerActivity.
                        String typeCode = "1";
                        if (hostActivity instanceof FileManagerActivity) {
                            FileManagerActivity activity = (FileManagerActivity) hostActivity;
                            if (activity.migrateType == 0) {
                                typeCode = "0";
                            }
                        } else {
                            typeCode = "";
                        }

                        // fileType % 100 folds both directions into one file kind, e.g. 102 and 2
                        // both report 2.
                        EventReporter.reportEvent(MIGRATE_EVENT_ID,
                                MIGRATE_EVENT_FORMAT, "1",
                                typeCode, fileType % 100, stats.fileCount,
                                stats.getTransferredSize(),
                                stats.getElapsedSeconds());

                        if (hostActivity instanceof FileManagerActivity) {
                            // Requests a reload of the current folder before showing the toast.
                            sendResult();
                            FileManagerActivity activity = (FileManagerActivity) hostActivity;
                            int resultString = (activity.migrateType == 0)
                                    ? R.string.move_from_main_success_toast
                                    : R.string.move_to_main_file_manager;
                            Toast.makeText(hostActivity, resultString, Toast.LENGTH_SHORT).show();
                        }
                    }
                    LogUtils.info("CategoryBaseFragment", "isProcessedNormalMsg: STATE_END.");
                    break;
                // arg1 is the processed count from onProgress, used both as dialog progress and as
                // the reported count, while each message adds its file size to the transferred
                // total.
                case MSG_PASTE_SIZE:
                    try {
                        if (fragment.progressDialog != null) {
                            fragment.progressDialog.setProgress(msg.arg1);
                        }
                        stats.fileCount = msg.arg1;
                        if (msg.obj != null) {
                            stats.addFileSize((Long) msg.obj);
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.error("CategoryBaseFragment", "processPasteSizeMsg: Occurs exception.");
                    }
                    LogUtils.info("CategoryBaseFragment", "isProcessedNormalMsg: WHAT_PASTE_SIZE.");
                    break;
                // Reloads the list and shows a toast, and reports an event only when at least one
                // file was processed; here the direction code is null, not empty, for other hosts.
                case MSG_PASTE_CANCEL:
                    if (hostActivity != null) {
                        hostActivity.invalidateOptionsMenu();
                        sendResult();
                        Toast.makeText(hostActivity, R.string.migrate_data_canceled, Toast.LENGTH_SHORT).show();
                        if (stats.fileCount > 0) {
                            String typeCode = null;
                            if (hostActivity instanceof FileManagerActivity) {
                                FileManagerActivity activity = (FileManagerActivity) hostActivity;
                                typeCode = (activity.migrateType == 0) ? "0" : "1";
                            }

                            EventReporter.reportEvent(MIGRATE_EVENT_ID,
                                    MIGRATE_EVENT_FORMAT, "1",
                                    typeCode, fileType % 100, stats.fileCount,
                                    stats.getTransferredSize(),
                                    stats.getElapsedSeconds());
                        }
                    }
                    LogUtils.info("CategoryBaseFragment", "isProcessedNormalMsg: WHAT_PASTE_CANCEL.");
                    break;
                case MSG_PROCESS_ERROR:
                    LogUtils.error("CategoryBaseFragment", "processErrorMsg: Occurs exception.");
                    break;
                // Closes the progress dialog and, for FileManagerActivity hosts, shows a
                // non-cancelable failure dialog whose button runs FileDeleteClickListener; no
                // reload is requested on this path.
                case MSG_FILE_NOT_EXIST:
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.setProgress(msg.arg2);
                            fragment.progressDialog.dismiss();
                            fragment.progressDialog = null;
                        }

                        if (hostActivity instanceof FileManagerActivity) {
                            if (hostActivity != null) {
                                final String dialogErrorMessage = hostActivity.getResources()
                                        .getString(R.string.dialog_migrate_data_failed_not_exist);
                                Dialog dialog = new AlertDialog.Builder(BaseCategoryFragment.this.hostActivity)
                                        .setTitle(R.string.setting_migrate_data_failed)
                                        .setMessage(dialogErrorMessage)
                                        .setPositiveButton(R.string.setting_migrate_finish_know_button,
                                                new FileDeleteClickListener(BaseCategoryFragment.this))
                                        .setCancelable(false).create();
                                Optional.ofNullable(dialog.getWindow())
                                        .ifPresent(new GravityCenterConsumer(1));
                                dialog.show();
                            }
                        }
                    }
                    LogUtils.info("CategoryBaseFragment", "isProcessedNormalMsg: ERROR_CODE_FILE_NOT_EXITS.");
                    break;
                // Shows how many files moved and how many failed, picking the no-space text when
                // onProgress stored STATE_NO_ENOUGH_SPACE and the direction text from migrateType.
                case MSG_RESULT_ERROR:
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.setProgress(msg.arg2);
                            fragment.progressDialog.dismiss();
                            fragment.progressDialog = null;
                        }

                        if (hostActivity instanceof FileManagerActivity) {
                            sendResult();
                            // arg1 is the success count that onFinished put in both args.
                            int fileNumber = msg.arg1;

                            if (hostActivity != null) {
                                // Clamped at zero. Example: totalFileCount 10 with 7 successes
                                // gives 3 failed; 12 reported successes give 0 rather than -2.
                                int failNumber =
                                        totalFileCount > fileNumber ? totalFileCount - fileNumber : 0;
                                // Both counts use the same plural resource, so the quantity picks
                                // the grammatical form for each number.
                                String migratedString = hostActivity.getResources()
                                        .getQuantityString(R.plurals.migrate_result_item, fileNumber, fileNumber);
                                String failCountString = hostActivity.getResources()
                                        .getQuantityString(R.plurals.migrate_result_item, failNumber, failNumber);

                                final String dialogMessage;
                                if (transferState == STATE_NO_ENOUGH_SPACE) {
                                    if (hostActivity instanceof FileManagerActivity) {
                                        FileManagerActivity activity = (FileManagerActivity) hostActivity;
                                        dialogMessage = (activity.migrateType == 0)
                                                ? hostActivity.getResources()
                                                .getString(R.string.dialog_move_in_failed_no_space, migratedString,
                                                        failCountString)
                                                : hostActivity.getResources()
                                                        .getString(R.string.dialog_move_out_failed_no_space,
                                                                migratedString, failCountString);
                                    } else {
                                        dialogMessage = hostActivity.getResources()
                                                .getString(R.string.dialog_migrate_data_failed_no_space, migratedString,
                                                        failCountString);
                                    }
                                } else {
                                    if (hostActivity instanceof FileManagerActivity) {
                                        FileManagerActivity activity = (FileManagerActivity) hostActivity;
                                        dialogMessage = (activity.migrateType == 0)
                                                ? hostActivity.getResources()
                                                .getString(R.string.dialog_move_in_failed_description, migratedString,
                                                        failCountString)
                                                : hostActivity.getResources()
                                                        .getString(R.string.dialog_move_out_failed_description,
                                                                migratedString, failCountString);
                                    } else {
                                        dialogMessage = hostActivity.getResources()
                                                .getString(R.string.dialog_migrate_data_failed_description,
                                                        migratedString, failCountString);
                                    }
                                }

                                Dialog dialog = new AlertDialog.Builder(BaseCategoryFragment.this.hostActivity)
                                        .setTitle(R.string.setting_migrate_data_failed).setMessage(dialogMessage)
                                        .setPositiveButton(R.string.setting_migrate_finish_know_button,
                                                new DismissClickListener(0))
                                        .setCancelable(false).create();
                                Optional.ofNullable(dialog.getWindow()).ifPresent(new GravityCenterConsumer(2));
                                dialog.show();
                            }
                        }
                    }
                    LogUtils.info("CategoryBaseFragment", "isProcessedNormalMsg: RESULT_ERROR.");
                    break;
                default:
                    break;
            }
        }

        /**
         * Runs onMigrateStart, then asks ExecutorManager to reload parentFolderFile for this
         * fileType with updateRunnable as the callback; nothing happens without a host activity.
         */
        public final void sendResult() {
            if (hostActivity != null) {

                onMigrateStart();

                FileSelectionItem fileSelectionItem = new FileSelectionItem();
                fileSelectionItem.position = fileType;
                fileSelectionItem.setFileItem(parentFolderFile);
                ExecutorManager.getInstance(hostActivity)
                        .executeRequest(fileSelectionItem, updateRunnable);
            }
        }
    }


    /**
     * Dismisses the progress dialog and cancels the running task, forgetting it so later saves see
     * no transfer.
     */
    public static final class ProgressCancelListener implements View.OnClickListener {
        public final WeakReference<HwProgressDialog> dialogRef;

        public final WeakReference<BaseCategoryFragment> fragmentRef;

        public ProgressCancelListener(HwProgressDialog dialog, BaseCategoryFragment fragment) {
            dialogRef = new WeakReference<>(dialog);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onClick(View v) {
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                dialogRef.get().dismiss();
            }
            if (fragmentRef != null && fragmentRef.get() != null) {
                BaseCategoryFragment fragment = fragmentRef.get();
                if (fragment.transTask != null) {
                    fragment.transTask.cancel();
                    fragment.transTask = null;
                }
            }
        }
    }

    // cancel button click listener
    public final class CancelClickListener implements View.OnClickListener {
        /**
         * The click is passed to this listener's onCancel; a null listener ignores it.
         */
        public final FileOperationListener listener;

        public CancelClickListener(FileOperationListener listener) {
            new WeakReference<>(BaseCategoryFragment.this);
            this.listener = listener;
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Only logs, so dismissing the dialog by itself leaves the transfer running; the cancel button
     * and Back cancel the task separately.
     */
    public static final class ProgressDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            LogUtils.info("CategoryBaseFragment", "ProgressDialogDismissListener: onDismiss setPasteCancel");
        }
    }

    /**
     * Back is consumed only while the dialog is showing, and then dismisses it and cancels the
     * task like the cancel button; other keys, and Back on a hidden dialog, return false and pass
     * through.
     */
    public static final class ProgressKeyListener implements DialogInterface.OnKeyListener {
        public final WeakReference<HwProgressDialog> dialogRef;

        public final WeakReference<BaseCategoryFragment> fragmentRef;

        public ProgressKeyListener(HwProgressDialog dialog, BaseCategoryFragment fragment) {
            dialogRef = new WeakReference<>(dialog);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (dialogRef == null
                        || dialogRef.get() == null
                        || !dialogRef.get().isShowing()) {
                    return false;
                }
                LogUtils.info("CategoryBaseFragment", "ProgressDialogClickListener: KEYCODE_BACK");
                dialogRef.get().dismiss();
                if (fragmentRef != null && fragmentRef.get() != null) {
                    BaseCategoryFragment fragment = fragmentRef.get();
                    if (fragment.transTask != null) {
                        fragment.transTask.cancel();
                        fragment.transTask = null;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Bound to the main looper; only MSG_LOAD_FINISHED is handled, and its obj must be a
     * List<FileItem>, since the cast is unchecked.
     */
    public final class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_FINISHED) {
                List<FileItem> fileList = (List<FileItem>) msg.obj;
                onFilesLoaded(fileList);
            }
        }
    }

    /**
     * Restores saved state before initData and initViews, so both see the saved fileType, name and
     * folder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        LogUtils.info("CategoryBaseFragment", "restoreOldInstanceState " + savedInstanceState);

        if (savedInstanceState != null) {
            // -1 when absent, which matches no category case.
            fileType = savedInstanceState.getInt(KEY_TYPE, -1);
            fileName = savedInstanceState.getString(KEY_FILE_NAME);
            setParentFolderFile((FileItem) savedInstanceState.getParcelable(KEY_FOLDER_ITEM));
            // Selection is taken back only when no transfer was running at save time; remove takes
            // the set out of the static map, so it is used at most once.
            if (!savedInstanceState.getBoolean(KEY_MIGRATE_PROCESS, false)) {
                String selectedItemById = savedInstanceState.getString(KEY_SELECTED_ITEM);
                if (selectedItemById != null) {
                    selectedItems = MultiChoiceController.keysByGroup.remove(selectedItemById);
                }
            }
        }
        initData();
        initViews();
    }

    /**
     * Clears and re-inflates the menu each time, so selectAllItem always refers to the current
     * menu; resetMenuState shows everything, and with the base isOptionsMenuEnabled it is all
     * hidden again.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.box_file_menu, menu);
        if (menu != null) {
            selectAllItem = menu.findItem(R.id.chooseall);
        }
        if (hostActivity != null && selectAllItem != null) {
            selectAllItem.setContentDescription(hostActivity.getString(R.string.menu_select_all_button));
        }
        super.onCreateOptionsMenu(menu, inflater);

        resetMenuState();

        if (isOptionsMenuEnabled()) {
            setSelectAllVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggles by the selectAll flag, which this method reads but does not change; either way
        // the adapter is refreshed and the new checked count is pushed out through
        // dispatchCheckedCount.
        if (item.getItemId() == R.id.chooseall) {
            if (baseAdapter != null) {
                MultiChoiceController controller = baseAdapter.choiceHelper;
                if (selectAll) {
                    controller.checkedKeys.clear();
                    controller.adapter.notifyDataSetChanged();
                    controller.dispatchCheckedCount();
                } else {
                    AbstractMultiChoiceAdapter adapter = controller.adapter;
                    int count = adapter.getCount();
                    // Ids are positions; the path of each unchecked row is added, and rows with a
                    // null path stay unselected.
                    for (int position = 0; position < count; position++) {
                        long id = position;
                        if (!controller.isItemChecked(id)) {
                            String key = adapter.getItemPath(id);
                            if (key != null) {
                                controller.checkedKeys.add(key);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    controller.dispatchCheckedCount();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Registers FileManagerActivity hosts as activityCallBack; other hosts leave the field
     * unchanged.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof FileManagerActivity) {
            setActivityCallBack((FileManagerActivity) activity);
        }
    }

    /**
     * Keeps the running task so the dialog listeners and onDetach can cancel it, then posts
     * MSG_PASTE_BEGIN so the dialog appears on the handler's thread.
     */
    @Override
    public void onStart(CancelableRunnable task) {
        LogUtils.info("CategoryBaseFragment", "transFile onStart");
        this.transTask = task;
        if (handler != null) {
            handler.obtainMessage(MSG_PASTE_BEGIN).sendToTarget();
        }
    }

    /**
     * Posts the cancel message when a handler exists and always forgets the task.
     */
    @Override
    public final void onCancel() {
        if (handler != null) {
            handler.obtainMessage(MSG_PASTE_CANCEL).sendToTarget();
        }

        transTask = null;
    }

    public final void focusToolbarTitle() {
        HwToolbar hwToolBar = hostActivity.findViewById(R.id.toolbar_file_manager);
        if (hwToolBar == null) {
            return;
        }

        // Only the first TextView child gets the focus event, and only while a screen reader
        // runs.
        for (int index = 0; index < hwToolBar.getChildCount(); index++) {
            View view = hwToolBar.getChildAt(index);
            if (view instanceof TextView) {
                AccessibilityHelper accessibilityHelper = AccessibilityHelper.getInstance();
                if (view == null) {
                    LogUtils.error("AccessibilityHelper", "setAccessibilityFocusedEvent: view is null");
                    return;
                }
                if (accessibilityHelper.isScreenReaderEnabled()) {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
                return;
            }
        }
    }

    /**
     * Uses the title cached by setTitleText; an empty title is logged, and the announcement is
     * sent only while a screen reader runs.
     */
    public final void announceTitle() {
        if (actionBar == null || actionBar.getTitle() == null) {
            return;
        }
        AccessibilityHelper accessibilityHelper = AccessibilityHelper.getInstance();
        String titleText = actionBar.getTitle().toString();
        if (TextUtils.isEmpty(titleText)) {
            LogUtils.error("AccessibilityHelper", "sendAnnouncementEvent: msg is empty");
        } else if (accessibilityHelper.isScreenReaderEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setPackageName(accessibilityHelper.context.getPackageName());
            event.getText().add(titleText);
            accessibilityHelper.accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    /**
     * Makes accessibility traversal visit the blurred top container before the view with resId; it
     * needs an attached host activity.
     */
    public final void setTopContainerTraversalBefore(int resId) {
        View topView = hostActivity.findViewById(R.id.hn_blur_top_container);
        if (topView != null) {
            topView.setAccessibilityTraversalBefore(resId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("CategoryBaseFragment", "onDestroy");
    }

    /**
     * Cancels any transfer still running when the fragment leaves its activity and forgets it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.info("CategoryBaseFragment", "onDetach");

        if (transTask != null) {
            transTask.cancel();
            transTask = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * The bundle carries only the group key; the checked paths are copied into the static
     * keysByGroup map under String.valueOf(fileType), e.g. "102", and onCreate removes them again.
     * Two fragments with the same fileType share one slot.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TYPE, fileType);
        outState.putString(KEY_FILE_NAME, fileName);
        outState.putParcelable(KEY_FOLDER_ITEM, parentFolderFile);
        // True while a transfer is running, which makes onCreate skip restoring the selection.
        outState.putBoolean(KEY_MIGRATE_PROCESS, transTask != null);
        if (baseAdapter != null) {
            MultiChoiceController controller = baseAdapter.choiceHelper;
            Set<String> selectedItemsSet = new HashSet<>(controller.checkedKeys);
            String saveName = String.valueOf(fileType);
            outState.putString(KEY_SELECTED_ITEM, saveName);
            if (saveName != null) {
                MultiChoiceController.keysByGroup.put(saveName, selectedItemsSet);
            }
        }
        LogUtils.info("CategoryBaseFragment", "onSaveInstanceState" + outState);
    }

    /**
     * Builds the dialog without showing it; MSG_PASTE_BEGIN shows it. Taps outside do not close
     * it, and Back dismisses it and cancels the task through ProgressKeyListener. Returns null
     * without a host activity.
     */
    private HwProgressDialog createProgressDialog(int resId) {
        if (hostActivity == null) {
            return null;
        }

        HwProgressDialog dialog = new HwProgressDialog(hostActivity);
        dialog.setMessage(hostActivity.getResources().getString(resId));
        // horizontal progress style
        dialog.setProgressStyle(1);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new ProgressKeyListener(dialog, this));
        dialog.setOnDismissListener(new ProgressDismissListener());
        return dialog;
    }

}
