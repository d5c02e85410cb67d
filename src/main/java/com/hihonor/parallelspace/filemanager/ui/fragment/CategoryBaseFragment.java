/*
 * Lists the files of one category and moves the selected ones in or out, with the direction taken
 * from the hosting FileManagerActivity's migrate type. The confirm button leads through
 * clickToMove to startTransfer, which is left empty here for subclasses. doTransfer hands a file
 * list to FileManagerExecutor, which reports back through onStart, onProcess, onFinished and
 * onCancel. Each of those posts a numbered message to TransferHandler, which drives the progress
 * dialog, toasts, result dialogs and usage reports in message order. After a transfer ends, fails
 * or is cancelled, the list is queried again and the result reaches the abstract
 * handleFileListUpdate on the main thread through UiHandler; mDataType, the folder, the file name
 * and the checked positions survive recreation through the saved-state bundle.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.android.app.HwProgressDialog;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportItem;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.ui.BaseFragment;
import com.hihonor.parallelspace.common.util.AccessibilityHelper;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.bean.FileTransferBean;
import com.hihonor.parallelspace.filemanager.executor.FileManagerExecutor;
import com.hihonor.parallelspace.filemanager.executor.IOnFileExecuteCallback;
import com.hihonor.parallelspace.filemanager.executor.IOnFileListCallback;
import com.hihonor.parallelspace.filemanager.interfaces.ActivityCallBack;
import com.hihonor.parallelspace.filemanager.interfaces.IBackPressedListener;
import com.hihonor.parallelspace.filemanager.task.TaskBase;
import com.hihonor.parallelspace.filemanager.ui.FileManagerActivity;
import com.hihonor.parallelspace.filemanager.ui.adapter.FileListBaseAdapter;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

import parallel.CommonUtils;

public abstract class CategoryBaseFragment extends BaseFragment
        implements IBackPressedListener, IOnFileExecuteCallback {
    /**
     * Used when the saved state has no type. -1 matches no case, so the empty view falls back to
     * the other-category art and text, and doTransfer starts nothing.
     */
    private static final int DEFAULT_FILE_TYPE = -1;
    /**
     * Folds both directions of a category into one reported file type: 103 % 100 gives 3, the same
     * as category 3 itself.
     */
    private static final int REMAINDER_VALUE = 100;
    /**
     * The only message code UiHandler acts on; any other code reaching it is ignored.
     */
    private static final int MSG_FILE_LIST_GET = 1;
    private static final int BYTE_LENGTH = 1024 * 1024;
    private static final String TAG = "CategoryBaseFragment";

    /**
     * Bound to the main looper, so list results are applied on the UI thread whichever thread the
     * executor calls back on.
     */
    private final Handler mUiHandler = new UiHandler(Looper.getMainLooper());
    /**
     * Looked up in the activity layout, not the fragment's. It is enabled only while the adapter
     * reports a nonzero selection count.
     */
    public HwButton mConfirmButton;
    public HwColumnLinearLayout mButtonLayout;

    /**
     * Category code. It picks the empty-view art and text, and in doTransfer codes 0-4 use
     * transfer type 2 while 100-104 use type 1.
     */
    public int mDataType;

    public View mEmptyView;

    public View scrollViewEmpty;

    public ListView mListView;

    public MenuItem mChooseAllMenuItem;
    public HwProgressBar mProgressBar;
    public HwTextView mProgressTextView;
    public LinearLayout mLoadingView;
    public HwProgressDialog mProgressDialog;
    public HwColumnLinearLayout mFileListLayout;
    /**
     * Created lazily, before the executor is called, so the transfer callbacks find it. Callbacks
     * that find it null post nothing.
     */
    public TransferHandler mTransferHandler;
    /**
     * True when the state was saved while a transfer task was running. In that case the saved
     * checked positions are not restored.
     */
    public boolean mBeforeMigrateProcess = false;
    /**
     * Positions read back from saved state. They wait here until restoreItemCheckedState applies
     * them once and sets this field to null.
     */
    public long[] mCheckedItems;
    public FileListBaseAdapter mBaseAdapter;
    public ActionBar mActionBar;
    public ActivityCallBack mActivityCallBack;
    /**
     * Chooses between select-all and deselect-all in onOptionsItemSelected and updateMenuItem.
     * Nothing in this class assigns it.
     */
    public boolean mIsAllSelected;
    public String mFileName;
    /**
     * Shared callback for every list query, passed from resetStatus and from the file-not-found
     * dialog.
     */
    public IOnFileListCallback mOnFileListCallback
            = (code, fileList) -> onFileListResult(code, fileList);
    private FileItem mParentFolderFile;
    private int mPasteCurrSize;
    /**
     * Non-null from onStart until onFinished, onCancel or cancelQueryProcess. onSaveInstanceState
     * records its presence as an ongoing transfer.
     */
    private TaskBase mTransferTask;
    /**
     * Last nonzero code reported by onProcess during the current transfer, reset to 0 by
     * doTransfer. Any nonzero value turns a zero final result into the error path, and 6 selects
     * the no-space wording.
     */
    private int mFailedCode = 0;
    /**
     * Size of the list given to the last doTransfer. showErrorDialog subtracts the failed count
     * from it to get the successful count.
     */
    private int mTotalNumber = 0;
    /**
     * Only dismissed and cleared in onPause, and repositioned in onConfigurationChanged while it
     * is set.
     */
    private AlertDialog mTransDialog;

    /**
     * Positive-button listener of the error dialog. It only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void centerErrorDialogWindow(Window window) {
        window.setGravity(Gravity.CENTER);
    }

    private static void centerFileNotFoundDialogWindow(Window window) {
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Maps mDataType to the empty-state text. Each listed code below 100 shares its string with
     * the code 100 higher, so 2 and 102 both give the audio text, and any unlisted code, including
     * -1, gets the generic text.
     */
    private int getEmptyDescription(Context context) {
        switch (mDataType) {
            case 0:
            case 5:
            case 100:
            case 105:
                return R.string.category_picture_empty_des;
            case 1:
            case 101:
                return R.string.category_video_empty_des;
            case 2:
            case 102:
                return R.string.category_audio_empty_des;
            case 3:
            case 103:
                return R.string.category_document_empty_des;
            case 200:
            case 201:
                return R.string.category_application_empty_des;
            default:
                return R.string.category_other_empty_des;
        }
    }

    /**
     * Uses the same grouping as getEmptyDescription so image and text always agree. For example,
     * 105 falls in the picture group and gets the image art.
     */
    private Drawable getEmptyDrawable(Context context) {
        int id;
        switch (mDataType) {
            case 0:
            case 5:
            case 100:
            case 105:
                id = R.drawable.category_image_empty;
                break;
            case 1:
            case 101:
                id = R.drawable.category_video_empty;
                break;
            case 2:
            case 102:
                id = R.drawable.category_music_empty;
                break;
            case 3:
            case 103:
                id = R.drawable.category_document_empty;
                break;
            case 200:
            case 201:
                id = R.drawable.category_application_empty;
                break;
            default:
                id = R.drawable.category_other_empty;
                break;
        }
        return context.getDrawable(id);
    }

    /**
     * Finds the button row and confirm button in the activity, not in the given view, which only
     * guards against a missing layout. The confirm label reads move-in when the migrate type is 0
     * and move-out otherwise. The label is set only when the host is a FileManagerActivity.
     */
    private void initButtonView(View view) {
        if (view == null || mActivity == null) {
            return;
        }
        mButtonLayout = mActivity.findViewById(R.id.action_layout);
        mConfirmButton = mActivity.findViewById(R.id.confirm_button);
        if (mConfirmButton != null) {
            // The listener holds the fragment weakly, so the button does not keep a detached
            // fragment alive.
            mConfirmButton.setOnClickListener(new ConfirmButtonListener(this));
            if (mActivity instanceof FileManagerActivity) {
                final int migrateType = ((FileManagerActivity) mActivity).getMigrateType();
                if (migrateType == 0) {
                    mConfirmButton.setText(R.string.menu_move_in);
                } else {
                    mConfirmButton.setText(R.string.menu_move_out);
                }
            }
        }
    }

    /**
     * Runs on the executor's callback thread. A code of 1 drops the result, so
     * handleFileListUpdate is not called. Any other code forwards the list to UiHandler.
     */
    private void onFileListResult(int code, List fileList) {
        CommonUtils.logIndexed("mOnFileListCallback result", code, TAG);
        if (code == 1) {
            return;
        }
        mUiHandler.obtainMessage(MSG_FILE_LIST_GET, fileList).sendToTarget();
    }

    /**
     * Builds the failure dialog from the failed count and mTotalNumber. For example, with 10 files
     * of which 3 succeeded, onFinished posts arg1 = 7, and this shows 7 failed and 10 - 7 = 3
     * successful.
     */
    private void showErrorDialog(int failedNumber) {
        if (mActivity == null) {
            return;
        }
        // Clamped at zero. With 4 files and 4 or more failed, the success count stays 0 instead of
        // going negative.
        int sucessfulNumber = 0;
        if (mTotalNumber > failedNumber) {
            sucessfulNumber = mTotalNumber - failedNumber;
        }
        String failedNumberString = mActivity.getResources().getQuantityString(
                R.plurals.migrate_result_item, failedNumber, failedNumber);
        String sucessfulNumberString = mActivity.getResources().getQuantityString(
                R.plurals.migrate_result_item, sucessfulNumber, sucessfulNumber);

        String ok = mActivity.getResources().getString(R.string.setting_migrate_finish_know_button);
        String errorDescription = "";
        // Code 6 picks the no-space strings and any other code picks the plain failure strings.
        // Within each, a FileManagerActivity chooses move-in wording for migrate type 0 and
        // move-out wording otherwise, and any other activity gets the generic migrate wording.
        if (mFailedCode == 6) {
            if (mActivity instanceof FileManagerActivity) {
                final int migrateType = ((FileManagerActivity) mActivity).getMigrateType();
                if (migrateType == 0) {
                    errorDescription = mActivity.getResources().getString(
                            R.string.dialog_move_in_failed_no_space,
                            failedNumberString,
                            sucessfulNumberString);
                } else {
                    errorDescription = mActivity.getResources().getString(
                            R.string.dialog_move_out_failed_no_space,
                            failedNumberString,
                            sucessfulNumberString);
                }
            } else {
                errorDescription = mActivity.getResources().getString(
                        R.string.dialog_migrate_data_failed_no_space,
                        failedNumberString,
                        sucessfulNumberString);
            }
        } else if (mActivity instanceof FileManagerActivity) {
            final int migrateType = ((FileManagerActivity) mActivity).getMigrateType();
            if (migrateType == 0) {
                errorDescription = mActivity.getResources().getString(
                        R.string.dialog_move_in_failed_description,
                        failedNumberString,
                        sucessfulNumberString);
            } else {
                errorDescription = mActivity.getResources().getString(
                        R.string.dialog_move_out_failed_description,
                        failedNumberString,
                        sucessfulNumberString);
            }
        } else {
            errorDescription = mActivity.getResources().getString(
                    R.string.dialog_migrate_data_failed_description,
                    failedNumberString,
                    sucessfulNumberString);
        }
        String errorTitle = mActivity.getResources().getString(R.string.setting_migrate_data_failed);

        // Not cancelable, so only the OK button closes it and back or an outside touch leaves it
        // up.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(errorTitle)
                .setMessage(errorDescription)
                .setPositiveButton(ok, CategoryBaseFragment::dismissDialog)
                .setCancelable(false)
                .create();
        // The window can be null, so centering is applied only when it is present.
        Optional.ofNullable(dialog.getWindow()).ifPresent(
                CategoryBaseFragment::centerErrorDialogWindow);
        dialog.show();
    }

    /**
     * Reports that files were missing. Pressing OK clears the items and queries the list again,
     * the same steps as resetStatus, before closing the dialog.
     */
    private void showFileNotFoundDialog() {
        if (mActivity == null) {
            return;
        }
        String description = mActivity.getResources().getString(
                R.string.dialog_migrate_data_failed_not_exist);

        String ok = mActivity.getResources().getString(
                R.string.setting_migrate_finish_know_button);
        String title = mActivity.getResources().getString(
                R.string.setting_migrate_data_failed);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(title)
                .setMessage(description)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mActivity != null) {
                            clearItems();
                            FileGetDataBean getFileListBean = new FileGetDataBean();
                            getFileListBean.setDataType(mDataType);
                            getFileListBean.setFileItem(getParentFolderFile());
                            FileManagerExecutor.getInstance(mActivity).getFileList(
                                    getFileListBean, mOnFileListCallback);
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        Optional.ofNullable(dialog.getWindow()).ifPresent(
                CategoryBaseFragment::centerFileNotFoundDialogWindow);
        dialog.show();
    }

    /**
     * Sets only the select-all spoken description. refreshMenu then calls updateMenuItem, which
     * overwrites it to match mIsAllSelected.
     */
    private void updateMenuTitle() {
        if (mActivity != null && mChooseAllMenuItem != null) {
            mChooseAllMenuItem.setContentDescription(
                    mActivity.getString(R.string.menu_select_all_button));
        }
    }

    /**
     * Called from onDetach, the back key and the progress dialog's cancel button. Clearing the
     * reference makes a second call do nothing and stops onSaveInstanceState from recording an
     * active transfer.
     */
    public void cancelQueryProcess() {
        if (mTransferTask != null) {
            mTransferTask.cancel();
            mTransferTask = null;
        }
    }

    /**
     * Empty hook run before each reload of the list.
     */
    public void clearItems() {
    }

    /**
     * Disables the confirm button and the select-all item before starting, so neither can be used
     * again while the transfer begins. refreshMenu or a menu rebuild turns them back on.
     */
    public void clickToMove() {
        disableAllMenu();
        startTransfer();
    }

    /**
     * Returns null when there is no activity. The dialog is not shown here; the begin message
     * shows it with its maximum set to the file count. Back presses go to
     * ProgressDialogClickListener.
     */
    public HwProgressDialog createProgressDialog(int message) {
        if (mActivity == null) {
            return null;
        }
        HwProgressDialog progressDialog = new HwProgressDialog(mActivity);
        String messageDescription = mActivity.getResources().getString(message);
        progressDialog.setMessage(messageDescription);
        progressDialog.setProgressStyle(1);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new ProgressDialogClickListener(progressDialog, this));
        progressDialog.setOnDismissListener(new ProgressDialogDismissListener());
        return progressDialog;
    }

    public void disableAllMenu() {
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(false);
        }
        if (mChooseAllMenuItem != null) {
            mChooseAllMenuItem.setEnabled(false);
        }
    }

    /**
     * Does nothing for a null or empty list or a missing activity. It sets mTotalNumber, clears
     * mFailedCode and prepares the handler with the list size before calling the executor, so the
     * callbacks see this transfer's values.
     */
    public void doTransfer(List<FileItem> fileList) {
        if (fileList == null || fileList.isEmpty() || mActivity == null) {
            LogUtils.error(TAG, "doTransfer: FileList is empty!");
            return;
        }
        LogUtils.info(TAG, "fileSize is " + fileList.get(0).getFileSize());
        mProgressDialog = createProgressDialog(R.string.moving_progress_description);
        mTotalNumber = fileList.size();
        mFailedCode = 0;
        if (mTransferHandler == null) {
            mTransferHandler = new TransferHandler(this);
        }
        mTransferHandler.setFileSize(fileList.size());

        // Codes 0-4 use transfer type 2 and 100-104 use type 1. Any other code, including 5, 105
        // and the 200 group, starts no transfer even though a progress dialog was created.
        switch (mDataType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                FileTransferBean tranFileBean = new FileTransferBean();
                tranFileBean.setFileItemList(fileList);
                tranFileBean.setTransferType(2);
                FileManagerExecutor.getInstance(mActivity).doTransfer(tranFileBean, this);
                break;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                tranFileBean = new FileTransferBean();
                tranFileBean.setFileItemList(fileList);
                tranFileBean.setTransferType(1);
                FileManagerExecutor.getInstance(mActivity).doTransfer(tranFileBean, this);
                break;
            default:
                break;
        }
    }
    /**
     * Receives the list from UiHandler on the main thread. The list may be whatever the executor
     * passed, including null.
     */
    public abstract void handleFileListUpdate(List<FileItem> dataList);

    /**
     * Called from onCreate after the saved state is restored, so mDataType and the folder are
     * already set.
     */
    public abstract void initData();

    public abstract void initTitleView();

    public FileItem getParentFolderFile() {
        return mParentFolderFile;
    }

    /**
     * Creates the handler on first use, bound to the looper of the calling thread.
     */
    public TransferHandler getTransferHandler() {
        if (mTransferHandler == null) {
            mTransferHandler = new TransferHandler(this);
        }
        return mTransferHandler;
    }

    /**
     * Makes screen readers visit the blurred top container before the given view. It needs
     * mActivity to be set.
     */
    public void initAccessibilityFocusableOrder(int viewId) {
        View blurView = mActivity.findViewById(R.id.hn_blur_top_container);
        if (blurView != null) {
            blurView.setAccessibilityTraversalBefore(viewId);
        }
    }

    /**
     * Sends a focus event to the first TextView child of the toolbar only, then stops.
     */
    public void initAccessibilityFocusableTitleView() {
        HwToolbar titleToolbar = mActivity.findViewById(R.id.toolbar_file_manager);
        if (titleToolbar == null) {
            return;
        }
        for (int i = 0; i < titleToolbar.getChildCount(); i++) {
            View view = titleToolbar.getChildAt(i);
            if (view instanceof TextView) {
                AccessibilityHelper.getInstance().setAccessibilityFocusedEvent(view);
                break;
            }
        }
    }

    public void initAccessibilitySendAnnouncementTitleEvent() {
        if (mActionBar != null && mActionBar.getTitle() != null) {
            AccessibilityHelper.getInstance().sendAnnouncementEvent(
                    mActionBar.getTitle().toString());
        }
    }

    /**
     * Fills the empty view's art and text for mDataType, then caches the loading views. It needs
     * the root view to contain them; the null checks only cover the arguments and the empty
     * container.
     */
    public void initBaseView(Context context, View rootView) {
        if (context == null || rootView == null) {
            return;
        }

        mEmptyView = rootView.findViewById(R.id.empty_view);
        if (mEmptyView != null) {
            HwImageView imageView = mEmptyView.findViewById(R.id.empty_image);
            Drawable emptyDrawable = getEmptyDrawable(context);
            imageView.setImageDrawable(emptyDrawable);
            HwTextView descTextView = mEmptyView.findViewById(R.id.empty_description);
            int emptyDes = getEmptyDescription(context);
            descTextView.setText(emptyDes);
        }
        mLoadingView = rootView.findViewById(R.id.load_layout);
        mProgressBar = rootView.findViewById(R.id.load_progressBar);
        mProgressTextView = rootView.findViewById(R.id.loading_msg);

        scrollViewEmpty = rootView.findViewById(R.id.scroll_loading_and_empty);
        if (scrollViewEmpty != null) {
            // The scroll container of the loading and empty views is excluded from accessibility.
            scrollViewEmpty.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // Runs last so the button row exists before any menu refresh looks it up.
        initButtonView(rootView);
    }

    /**
     * Links the toolbar and the button row to the activity's blur root, using the given scrolling
     * view as the blurred content.
     */
    public void initBlurView(View listScrollView) {
        HnBlurBasePattern rootViewPattern = mActivity.findViewById(R.id.activity_root_layout);
        HnPatternUtil.bindToolbarAndColumnBlur((HwToolbar) mActivity.findViewById(R.id.toolbar_file_manager),
                mButtonLayout, rootViewPattern, listScrollView);
    }

    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * Never consumes back, so the host's default back handling always runs.
     */
    @Override
    public boolean keyBackPressed() {
        return false;
    }

    /**
     * Only a FileManagerActivity becomes the activity callback, so mActivityCallBack stays null in
     * any other host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof FileManagerActivity) {
            setActivityCallBack((FileManagerActivity) activity);
        }
    }

    /**
     * Posts the cancel message, which rebuilds the menu, reloads the list and toasts. It also
     * forgets the task.
     */
    @Override
    public void onCancel() {
        if (mTransferHandler != null) {
            mTransferHandler.obtainMessage(5).sendToTarget();
        }
        mTransferTask = null;
    }

    /**
     * While a transfer dialog is held, it sits at the bottom in portrait and centered otherwise,
     * stretched to the display width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mActivity == null) {
            return;
        }

        if (mTransDialog != null) {
            Window dialogWindow = mTransDialog.getWindow();
            if (dialogWindow == null) {
                return;
            }
            dialogWindow.setGravity(
                    newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                            ? Gravity.BOTTOM : Gravity.CENTER);
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams windowAttributes = dialogWindow.getAttributes();
            if (windowAttributes != null) {
                windowAttributes.width = display.getWidth();
                dialogWindow.setAttributes(windowAttributes);
            }
        }
    }

    /**
     * Restores the saved state first so initData and initTitleView see the restored type, name and
     * folder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        restoreOldInstanceState(savedInstanceState);
        initData();
        initTitleView();
    }


    /**
     * Clears the menu first so repeated calls do not stack items. Then it inflates, caches the
     * select-all item and refreshes. Because shouldHideMenu returns true by default, the button
     * row and select-all item end up hidden unless a subclass overrides it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.clear();
        }

        inflater.inflate(R.menu.box_file_menu, menu);
        if (menu != null) {
            mChooseAllMenuItem = menu.findItem(R.id.chooseall);
        }
        updateMenuTitle();
        super.onCreateOptionsMenu(menu, inflater);
        refreshMenu();
        if (shouldHideMenu()) {
            showMenu(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }

    /**
     * Cancels any running transfer so it does not outlive the fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.info(TAG, "onDetach");
        cancelQueryProcess();
    }

    /**
     * Turns the final result into one handler message. A result of 0 with no per-file failure
     * posts what 2 with the count. A result of 7 posts what 7 with both args set to the count.
     * Anything else, including 0 after onProcess saw a failure, posts what -1.
     */
    @Override
    public void onFinished(int result, int fileCount) {
        LogUtils.info(TAG, "transFile onFinished: retCode=" + result
                + "; successNum=" + fileCount);
        if (mTransferHandler == null) {
            return;
        }
        if (result == 0 && mFailedCode == 0) {
            mTransferHandler.obtainMessage(2, Integer.valueOf(fileCount))
                    .sendToTarget();
        } else if (result == 7) {
            mTransferHandler.obtainMessage(7, fileCount,
                    fileCount).sendToTarget();
        } else {
            // arg1 carries the failed count and arg2 the successful fileCount. processErrorMsg
            // uses arg1 as the failed count and arg2 as the last progress value.
            mTransferHandler.obtainMessage(-1, mTotalNumber - fileCount,
                    fileCount).sendToTarget();
        }
        // Cleared after posting, so a save taken during the result dialog no longer counts as an
        // ongoing transfer.
        mTransferTask = null;
    }


    /**
     * Select-all asks the adapter to check or uncheck everything according to mIsAllSelected. The
     * item is consumed even when there is no adapter. mIsAllSelected itself is not changed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.chooseall) {
            if (mBaseAdapter != null) {
                if (mIsAllSelected) {
                    mBaseAdapter.setAllItemUnChecked();
                } else {
                    mBaseAdapter.setAllItemChecked();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Drops the transfer dialog when leaving the foreground and clears the reference.
     */
    @Override
    public void onPause() {
        if (mTransDialog != null) {
            mTransDialog.dismiss();
            mTransDialog = null;
        }
        super.onPause();
    }

    /**
     * A nonzero code is recorded and reported. Progress is posted only for a positive fileCount,
     * which becomes the progress value against a maximum of the list size; valueLong is boxed to a
     * Long and added to the report's size.
     */
    @Override
    public void onProcess(int processCode, int fileCount, Uri uri, long valueLong) {
        if (processCode != 0) {
            // a "no space" failure is kept once recorded
            if (mFailedCode != 6) {
                mFailedCode = processCode;
            }
            ReportUtil.reportErrorFunc(3, processCode);
        }
        if (fileCount <= 0) {
            return;
        }
        LogUtils.info(TAG, "transFile onProcess " + fileCount + "; fileSize " + valueLong);
        if (mTransferHandler != null) {
            Message msg = mTransferHandler.obtainMessage(4);
            msg.arg1 = fileCount;
            msg.obj = valueLong;
            msg.sendToTarget();
        }
    }

    /**
     * Saves under the same keys that restoreOldInstanceState reads. The checked item ids are
     * stored as a long array, and the checked ids are skipped when there is no adapter.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_type", mDataType);
        outState.putString("key_file_name", mFileName);
        outState.putParcelable("key_folder_item", getParentFolderFile());
        boolean inOnProcess = mTransferTask != null;

        outState.putBoolean("key_migrate_process", inOnProcess);
        if (mBaseAdapter != null) {
            outState.putLongArray(
                    "key_selected_item",
                    mBaseAdapter.getCheckedItems().stream()
                            .mapToLong(Long::longValue)
                            .toArray());
        }
        LogUtils.info(TAG, "onSaveInstanceState" + outState);
    }

    /**
     * Records the task so it can be cancelled, then posts the begin message that shows the
     * progress dialog and starts the report timer.
     */
    @Override
    public void onStart(TaskBase taskBase) {
        LogUtils.info(TAG, "transFile onStart");
        mTransferTask = taskBase;
        if (mTransferHandler != null) {
            mTransferHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Shows the button row and enables select-all. It first disables confirm, then lets
     * updateMoveItemStatus re-enable it when items are selected.
     */
    public void refreshMenu() {
        if (mButtonLayout != null) {
            mButtonLayout.setVisibility(View.VISIBLE);
        }
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(false);
        }
        if (mChooseAllMenuItem != null) {
            mChooseAllMenuItem.setVisible(true);
            mChooseAllMenuItem.setEnabled(true);
        }
        updateMenuItem();
    }

    /**
     * Applies the saved positions that are within the adapter. For example, saved [0, 4, 9] with 5
     * items checks 0 and 4 and sets the select count to 2. It does nothing without an adapter, and
     * runs only once because mCheckedItems is cleared afterwards.
     */
    public void restoreItemCheckedState() {
        if (mBaseAdapter == null) {
            return;
        }

        long checkedItemsCount = 0;
        if (mCheckedItems != null && mCheckedItems.length > 0) {
            for (long checkedItem : mCheckedItems) {
                if (checkedItem < mBaseAdapter.getCount()) {
                    ++checkedItemsCount;
                    mBaseAdapter.setItemChecked(checkedItem, true);
                }
            }
            mBaseAdapter.setSelectCount((int) checkedItemsCount);
            mCheckedItems = null;
        }
    }

    /**
     * A null bundle leaves every field as it is. A missing type becomes -1.
     */
    public void restoreOldInstanceState(Bundle hnSaveInstanceState) {
        LogUtils.info(TAG, "restoreOldInstanceState " + hnSaveInstanceState);
        if (hnSaveInstanceState != null) {
            mDataType =
                    hnSaveInstanceState
                            .getInt("key_type", DEFAULT_FILE_TYPE);
            mFileName =
                    hnSaveInstanceState.getString("key_file_name");
            setParentFolderFile((FileItem) hnSaveInstanceState
                    .getParcelable("key_folder_item"));
            mBeforeMigrateProcess = hnSaveInstanceState
                    .getBoolean("key_migrate_process", false);
            // Checked positions are dropped when a transfer was running at save time, since the
            // list will be reloaded.
            if (!mBeforeMigrateProcess) {
                mCheckedItems =
                        hnSaveInstanceState
                                .getLongArray("key_selected_item");
            }
        }
    }

    /**
     * Also sets the decor view's description to the title. It does nothing without an activity or
     * action bar.
     */
    public void setActionBarTitle(String title, boolean isEnable) {
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        mActionBar = activity.getActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(title);
            View decorView = getDecorView();
            if (decorView != null) {
                decorView.setContentDescription(title);
            }
        }
    }

    public void setActivityCallBack(ActivityCallBack activityCallBack) {
        this.mActivityCallBack = activityCallBack;
    }

    public void setBaseAdapter(FileListBaseAdapter mBaseAdapter) {
        this.mBaseAdapter = mBaseAdapter;
    }

    public void setParentFolderFile(FileItem folderFile) {
        this.mParentFolderFile = folderFile;
    }

    /**
     * Default that makes onCreateOptionsMenu hide the menu.
     */
    public boolean shouldHideMenu() {
        return true;
    }

    /**
     * When shown, the empty view also gets the blur binding for its scroll container.
     */
    public void showEmptyView(boolean isShowEmpty) {
        if (mEmptyView == null) {
            return;
        }
        if (isShowEmpty) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (scrollViewEmpty != null) {
                initBlurView(scrollViewEmpty);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Showing loading hides the empty view, and hiding loading shows the empty view, so hiding
     * loading on its own leaves the empty state visible.
     */
    public void showLoadingView(boolean isShowLoading) {
        if (mLoadingView == null || mEmptyView == null) {
            return;
        }
        if (isShowLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until the select-all item exists, even if the button row is already found.
     */
    public void showMenu(boolean isShow) {
        if (mChooseAllMenuItem == null) {
            return;
        }
        if (mButtonLayout != null) {
            mButtonLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mChooseAllMenuItem != null) {
            mChooseAllMenuItem.setVisible(isShow);
        }
    }

    /**
     * Empty hook reached from clickToMove after the menu is disabled.
     */
    public void startTransfer() {

    }

    /**
     * Title, icon and spoken text follow mIsAllSelected. The confirm state is then refreshed even
     * when there is no menu item. It needs mActivity when the item exists.
     */
    public void updateMenuItem() {
        if (mChooseAllMenuItem != null) {
            if (mIsAllSelected) {
                mChooseAllMenuItem.setTitle(R.string.deselect_all);
                mChooseAllMenuItem.setIcon(R.drawable.icsvg_public_toolbar_select_all_filled);
                mChooseAllMenuItem.setContentDescription(
                        mActivity.getString(R.string.deselect_all_button));
            } else {
                mChooseAllMenuItem.setTitle(R.string.menu_select_all);
                mChooseAllMenuItem.setIcon(R.drawable.icsvg_public_toolbar_select_all);
                mChooseAllMenuItem.setContentDescription(
                        mActivity.getString(R.string.menu_select_all_button));
            }
        }

        updateMoveItemStatus();
    }

    /**
     * Confirm is enabled only with an adapter and a nonzero selection count.
     */
    public void updateMoveItemStatus() {
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(
                    mBaseAdapter != null && mBaseAdapter.getSelectCount() != 0);
        }
    }

    /**
     * Forwards clicks to the activity callback's onCancel. The stored fragment reference is not
     * read.
     */
    public class CancelButtonListener implements View.OnClickListener {
        private final WeakReference<CategoryBaseFragment> mFragment;
        private final ActivityCallBack activityCallBack;

        public CancelButtonListener(CategoryBaseFragment fragment,
                                    ActivityCallBack activityCallBack) {
            this.mFragment = new WeakReference<>(fragment);
            this.activityCallBack = activityCallBack;
        }

        @Override
        public void onClick(View view) {
            if (activityCallBack != null) {
                activityCallBack.onCancel();
            }
        }
    }

    /**
     * Static, with a weak fragment reference, so the button's listener does not keep the fragment
     * alive. Clicks after the fragment is collected are ignored.
     */
    public static class ConfirmButtonListener implements View.OnClickListener {
        private final WeakReference<CategoryBaseFragment> mFragment;

        public ConfirmButtonListener(CategoryBaseFragment fragment) {
            this.mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View view) {
            if (mFragment != null && mFragment.get() != null) {
                mFragment.get().clickToMove();
            }
        }
    }

    /**
     * Closes the progress dialog if it is still showing, then cancels the task through the
     * fragment.
     */
    public static class ProgressDialogCancelListener implements View.OnClickListener {
        private final WeakReference<HwProgressDialog> mProgressDialog;
        private final WeakReference<CategoryBaseFragment> mFragment;

        public ProgressDialogCancelListener(HwProgressDialog progressDialog,
                                            CategoryBaseFragment fragment) {
            this.mProgressDialog = new WeakReference<>(progressDialog);
            this.mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View view) {
            if (mProgressDialog != null && mProgressDialog.get() != null
                    && mProgressDialog.get().isShowing()) {
                mProgressDialog.get().dismiss();
            }
            if (mFragment != null && mFragment.get() != null) {
                mFragment.get().cancelQueryProcess();
            }
        }
    }

    /**
     * Only logs on dismissal. The private constructor limits creation to this class.
     */
    public static class ProgressDialogDismissListener implements DialogInterface.OnDismissListener {
        private ProgressDialogDismissListener() {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            LogUtils.info(TAG, "ProgressDialogDismissListener: onDismiss setPasteCancel");
        }
    }

    /**
     * Back is consumed only while the progress dialog is showing; it dismisses the dialog and
     * cancels the task. Otherwise it returns false so the dialog's normal key handling runs.
     */
    public static class ProgressDialogClickListener implements DialogInterface.OnKeyListener {
        private final WeakReference<HwProgressDialog> mProgressDialog;
        private final WeakReference<CategoryBaseFragment> mFragment;

        public ProgressDialogClickListener(HwProgressDialog progressDialog,
                                           CategoryBaseFragment fragment) {
            mProgressDialog = new WeakReference<>(progressDialog);
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mProgressDialog != null && mProgressDialog.get() != null
                        && mProgressDialog.get().isShowing()) {
                    LogUtils.info(TAG, "ProgressDialogClickListener: KEYCODE_BACK");
                    mProgressDialog.get().dismiss();
                    if (mFragment != null && mFragment.get() != null) {
                        mFragment.get().cancelQueryProcess();
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Inner class, so it also reads the outer fragment's activity, type and dialogs directly.
     * Codes: 1 begin, 4 progress, 2 success, 7 file missing, -1 failure, 5 cancelled; anything
     * else goes to the logging overload of processErrorMsg.
     */
    public class TransferHandler extends Handler {
        private final WeakReference<CategoryBaseFragment> mWeakRef;
        private final ReportItem mReportItem = new ReportItem();
        /**
         * Progress maximum, set to the list size by doTransfer.
         */
        private int mFileSize = 0;

        public TransferHandler(CategoryBaseFragment fragment) {
            this.mWeakRef = new WeakReference<>(fragment);
        }

        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has been collected, every pending message and callback on this
            // handler is dropped.
            CategoryBaseFragment fragment = mWeakRef == null ? null : mWeakRef.get();
            if (fragment == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            if (!isProcessedNormalMsg(msg, fragment)) {
                processErrorMsg(msg, fragment);
            }
        }

        public void setFileSize(int fileSize) {
            mFileSize = fileSize;
        }

        /**
         * Failure path for what -1. arg2 sets the last progress before the dialog closes, and arg1
         * is the failed count shown in the dialog. The list is reloaded first, and only when the
         * host is a FileManagerActivity.
         */
        private void processErrorMsg(CategoryBaseFragment fragment, Message message) {
            Activity activity = mActivity;
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (fragment.mProgressDialog != null && fragment.mProgressDialog.isShowing()) {
                fragment.mProgressDialog.setProgress(message.arg2);
                fragment.mProgressDialog.dismiss();
                fragment.mProgressDialog = null;
            }
            if (!(activity instanceof FileManagerActivity)) {
                return;
            }
            resetStatus();
            showErrorDialog(message.arg1);
        }

        /**
         * Reached for unknown codes. Only code 3 is logged, and no state changes.
         */
        private void processErrorMsg(Message msg, CategoryBaseFragment fragment) {
            if (msg.what == 3) {
                LogUtils.error(TAG, "processErrorMsg: Occurs exception.");
            }
        }

        /**
         * Closes the timing window and reports operation 1. The direction is "0" for migrate type
         * 0, "1" for other types, and empty outside a FileManagerActivity, followed by the folded
         * file type, count, size in KB and seconds.
         */
        private void doReport(Activity activity) {
            mReportItem.setEndTime();
            ReportUtil.reportData(992311007,
                    "{\"op_type\":\"%s\", \"move_direction\":\"%s\", \"file_type\":\"%s\", \"file_count\":%d, \"file_size\":%d, \"op_cost\":%d}",
                    "1",
                    activity instanceof FileManagerActivity ? (
                            (FileManagerActivity) activity).getMigrateType() == 0 ? "0"
                            : "1" : "", mDataType % REMAINDER_VALUE,
                    mReportItem.getFileCount(), mReportItem.getFileSizeKB(),
                    mReportItem.getCostTimeSecond());
        }

        /**
         * Starts a fresh report for the transfer that is beginning.
         */
        private void initPasterInfo() {
            mReportItem.resetData();
            mReportItem.setStartTime();
        }

        /**
         * Returns false only for codes it does not handle, which sends them to the logging
         * overload.
         */
        private boolean isProcessedNormalMsg(Message msg, CategoryBaseFragment fragment) {
            boolean result = true;
            switch (msg.what) {
                case 4:
                    processPasteSizeMsg(fragment, msg);
                    LogUtils.info(TAG, "isProcessedNormalMsg: WHAT_PASTE_SIZE.");
                    break;
                case 2:
                    processEndMsg(fragment, msg);
                    LogUtils.info(TAG, "isProcessedNormalMsg: STATE_END.");
                    break;
                case 1:
                    // The dialog is shown here rather than at creation, with its maximum set to
                    // the file count and progress at 0. The cancel button is wired right after
                    // show.
                    if (fragment.mProgressDialog != null) {
                        fragment.mProgressDialog.setMax(mFileSize);
                        fragment.mProgressDialog.setProgress(0);
                        fragment.mProgressDialog.show();
                        View cancelButton = fragment.mProgressDialog.getCancelButton();
                        if (cancelButton != null) {
                            cancelButton.setOnClickListener(new ProgressDialogCancelListener(
                                    fragment.mProgressDialog, fragment));
                        }
                    }
                    initPasterInfo();
                    LogUtils.info(TAG, "isProcessedNormalMsg: STATE_BEGIN.");
                    break;
                case 5:
                    processPasteCancelMsg(fragment, msg);
                    LogUtils.info(TAG, "isProcessedNormalMsg: WHAT_PASTE_CANCEL.");
                    break;
                case 7:
                    processFileNotFoundMsg(fragment, msg);
                    LogUtils.info(TAG, "isProcessedNormalMsg: ERROR_CODE_FILE_NOT_EXITS.");
                    break;
                case -1:
                    processErrorMsg(fragment, msg);
                    LogUtils.info(TAG, "isProcessedNormalMsg: RESULT_ERROR.");
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }

        /**
         * Success path. It closes the progress dialog, reports, reloads the list and toasts in the
         * direction's wording. The reload and toast need a FileManagerActivity, and nothing
         * happens while the activity is finishing.
         */
        private void processEndMsg(CategoryBaseFragment fragment, Message message) {
            Activity activity = mActivity;
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (fragment.mProgressDialog != null && fragment.mProgressDialog.isShowing()) {
                fragment.mProgressDialog.setProgress(message.arg2);
                fragment.mProgressDialog.dismiss();
                fragment.mProgressDialog = null;
            }
            doReport(activity);
            if (!(activity instanceof FileManagerActivity)) {
                return;
            }
            resetStatus();
            Toast.makeText(activity, ((FileManagerActivity) activity).getMigrateType()
                    == 0 ? R.string.move_from_main_success_toast
                    : R.string.move_to_main_file_manager, Toast.LENGTH_SHORT).show();
        }

        /**
         * Closes the progress dialog, then shows the file-not-found dialog, whose OK button
         * reloads the list.
         */
        private void processFileNotFoundMsg(CategoryBaseFragment fragment, Message message) {
            Activity activity = mActivity;
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (fragment.mProgressDialog != null && fragment.mProgressDialog.isShowing()) {
                fragment.mProgressDialog.setProgress(message.arg2);
                fragment.mProgressDialog.dismiss();
                fragment.mProgressDialog = null;
            }
            if (!(activity instanceof FileManagerActivity)) {
                return;
            }
            showFileNotFoundDialog();
        }

        /**
         * Rebuilds the options menu, reloads the list and toasts. A report is sent only if some
         * files had been counted. The progress dialog is not closed here; the back-key and
         * cancel-button paths close it before cancelling.
         */
        private void processPasteCancelMsg(CategoryBaseFragment fragment, Message msg) {
            if (mActivity != null) {
                mActivity.invalidateOptionsMenu();
                resetStatus();
                Toast.makeText(mActivity, R.string.migrate_data_canceled, Toast.LENGTH_SHORT)
                        .show();
                if (mReportItem.getFileCount() > 0) {
                    ReportUtil.reportData(992311007,
                            "{\"op_type\":\"%s\", \"move_direction\":\"%s\", \"file_type\":\"%s\", \"file_count\":%d, \"file_size\":%d, \"op_cost\":%d}",
                            "1",
                            mActivity instanceof FileManagerActivity ? (
                                    (FileManagerActivity) mActivity).getMigrateType() == 0 ? "0"
                                    : "1" : null, mDataType % REMAINDER_VALUE,
                            mReportItem.getFileCount(), mReportItem.getFileSizeKB(),
                            mReportItem.getCostTimeSecond());
                }
            }
        }

        /**
         * arg1 is both the progress value and the report's file count, and the boxed size from
         * onProcess is added to the report total.
         */
        private void processPasteSizeMsg(CategoryBaseFragment fragment, Message message) {
            try {
                if (fragment != null && fragment.mProgressDialog != null) {
                    fragment.mPasteCurrSize = message.arg1;
                    fragment.mProgressDialog.setProgress(fragment.mPasteCurrSize);
                }
                mReportItem.setFileCount(message.arg1);
                if (message.obj != null) {
                    mReportItem.addFileSize((Long) message.obj);
                }

            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "processPasteSizeMsg: Occurs exception.");
            }
        }

        /**
         * Clears the items and queries the same type and folder again. The result comes back
         * through mOnFileListCallback to UiHandler.
         */
        private void resetStatus() {
            if (mActivity != null) {
                clearItems();
                FileGetDataBean getFileListBean = new FileGetDataBean();
                getFileListBean.setDataType(mDataType);
                getFileListBean.setFileItem(getParentFolderFile());

                FileManagerExecutor.getInstance(mActivity)
                        .getFileList(getFileListBean, mOnFileListCallback);
            }
        }
    }

    /**
     * Private constructor, given the main looper by mUiHandler. It casts the message object to a
     * List unchecked before passing it on.
     */
    public final class UiHandler extends Handler {
        private UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FILE_LIST_GET) {
                List dataList = (List) msg.obj;
                handleFileListUpdate(dataList);
            }
        }
    }
}
