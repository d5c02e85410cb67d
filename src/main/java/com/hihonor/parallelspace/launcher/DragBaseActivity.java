/*
 * Moves files into the parallel user's space, either from a drag dropped on the activity's window
 * or from URIs passed to startTransfer, and shows progress while a bound transfer service copies
 * them. Each start hands the URIs to a DragUriResolver on the shared executor; a main-thread
 * message with what 100 carrying a FileListState then rejects the batch or fills selectedFiles,
 * builds the progress dialog and binds DragTransService as the parallel user. Once connected,
 * TransferServiceConnection calls transfer with a callback whose binder methods post numbered
 * messages back to the handler. The transferring flag blocks a second run until haltTransfer
 * resets the shared fields and unbinds.
 */
package com.hihonor.parallelspace.launcher;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.hihonor.android.app.HwProgressDialog;
import com.hihonor.android.content.ContextEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.dragtrans.DragTransService;
import com.hihonor.parallelspace.filemanager.dragtrans.IDragTrans;
import com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import parallel.LogUtils;
import parallel.SpaceUtils;
import parallel.DragUriResolver;
import parallel.EventReporter;
import parallel.ExecutorManager;
import parallel.FileDeleteTask;
import parallel.FileIconHelper;
import parallel.FileListState;
import parallel.FileTypeInfo;
import parallel.TransferStats;
import parallel.GlobalContext;

/**
 * class for DragBaseActivity
 */
public class DragBaseActivity extends RingBaseActivity implements View.OnDragListener {
    private static final String TAG = "DragBaseActivity";
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set when a drop is accepted or startTransfer begins, and any later drop or start is ignored
     * while it is true; it is cleared only by haltTransfer or when a resolved file list is
     * rejected.
     */
    public boolean transferring;
    /**
     * Built when a file list is accepted, shown by the begin message, and dismissed and dropped by
     * haltTransfer.
     */
    public HwProgressDialog progressDialog;
    /**
     * Kept so onPause can remove the drag listener that onResume put on the window's decor view.
     */
    public View decorView;

    /**
     * Set on service connect and cleared on disconnect or by haltTransfer; haltTransfer treats a
     * non-null value as the sign that it must unbind.
     */
    public IDragTrans dragTransService;
    /**
     * -1 means a plain drop and selects TransferCallback when the service connects; startTransfer
     * sets 1, and any value other than -1 selects IntelligentFlowCallback with that value as its
     * flow type.
     */
    public int intelligentFlowType = -1;
    /**
     * Created on the first accepted file list and reused by later bindings.
     */
    public TransferServiceConnection serviceConnection;
    /**
     * Raw list that receives the FileItem entries of an accepted file list and is handed unchanged
     * to the service; its size at onStart becomes the number of files a successful run must
     * report.
     */
    public final ArrayList selectedFiles = new ArrayList();
    /**
     * Category code sent with every result event; it is derived from the file list's name in
     * isProcessedNormalMsg and is 4 when no type info is found.
     */
    public int fileType;
    /**
     * File count, byte total and timing of the current run; the begin message resets it.
     */
    public final TransferStats transferStats = new TransferStats();
    /**
     * Bound to the main looper, so binder callbacks, which arrive on binder threads, reach the
     * dialog and the shared fields only on the UI thread.
     */
    public final Handler messageHandler = new MessageHandler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued messages are dropped first so a late progress or end message cannot touch the
        // dialog after the halt below.
        messageHandler.removeCallbacksAndMessages(null);
        haltTransfer();
    }

    /**
     * Returns true for every event so the decor view keeps receiving the rest of the drag; only a
     * drop does any work, and only when no transfer is running and drag permissions were granted.
     */
    @SuppressWarnings("ReturnCount")
    @Override
    public final boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        if (action == DragEvent.ACTION_DRAG_ENTERED) {
            LogUtils.debug(TAG, "ACTION_DRAG_ENTERED");
        } else if (action == DragEvent.ACTION_DROP) {
            LogUtils.info(TAG, "ACTION_DROP :" + event);
            // A drop during a running transfer is consumed but ignored.
            if (transferring) {
                LogUtils.error(TAG, "handleDragEvent transfer is in processing...");
                return true;
            }
            try {
                // Requests access to the dropped content URIs for this activity; a null result, a
                // SecurityException or any other throw ends the drop without starting anything.
                DragAndDropPermissions dragAndDropPermissions = requestDragAndDropPermissions(event);
                if (dragAndDropPermissions == null) {
                    return true;
                }
            } catch (SecurityException e) {
                LogUtils.error(TAG, "SecurityException  happened when request permission");
                return true;
            } catch (Throwable e) {
                return true;
            }
            // Claimed before the background work is queued, so a second drop arriving before the
            // file list is resolved is rejected.
            transferring = true;

            // 获取其中描述文字
            ClipDescription clipDescription = event.getClipDescription();

            // 获取传递的数据
            ClipData clipd = event.getClipData();

            // Emptied so the new batch does not join files left from an earlier run.
            selectedFiles.clear();
            ArrayList<Uri> selectedUris = new ArrayList<Uri>();
            // Each clip item contributes its URI; three dropped files give a list of three URIs.
            for (int i = 0; i < clipd.getItemCount(); i++) {
                selectedUris.add(clipd.getItemAt(i).getUri());
            }

            // 处理所传递的uri数据
            String mimeType = clipDescription.getMimeType(0);
            if (!selectedUris.isEmpty()) {
                ExecutorService executor = ExecutorManager.getInstance(this).getExecutor();
                // Only the first MIME type of the clip description is passed on; the last argument
                // 0 marks a drop, where startTransfer passes 1 with an empty MIME type.
                DragUriResolver scanRunnable = new DragUriResolver(this, selectedUris, mimeType, 0);
                ((ThreadPoolExecutor) executor).execute(scanRunnable);
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (decorView != null) {
            decorView.setOnDragListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume because onPause removes the listener.
        registerDragListener();
    }

    private void registerDragListener() {
        Window window = getWindow();
        if (window != null) {
            decorView = window.getDecorView();
            if (decorView != null) {
                LogUtils.info(TAG, " registerDragListener");
                decorView.setOnDragListener(this);
            }
        }
    }

    /**
     * Starts a transfer for URIs supplied by code rather than by a drop; null or empty input and a
     * running transfer are ignored. Setting intelligentFlowType to 1 makes the later service
     * connection use IntelligentFlowCallback, which passes each copied URI on so its source can be
     * deleted.
     */
    public final void startTransfer(ArrayList uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        if (transferring) {
            LogUtils.error(TAG, "something is transferring ...");
            return;
        }
        transferring = true;
        intelligentFlowType = 1;

        final DragBaseActivity activity = DragBaseActivity.this;
        if (!uris.isEmpty()) {
            ExecutorService executor = ExecutorManager.getInstance(activity).getExecutor();
            DragUriResolver scanRunnable =
                new DragUriResolver(activity, uris, "", 1);
            ((ThreadPoolExecutor) executor).execute(scanRunnable);
        }
    }

    /**
     * Returns the activity to idle by dismissing the dialog, emptying the selection, clearing both
     * flags and unbinding. End messages, the cancel paths, the disconnect handler and onDestroy
     * all call it, so it can run several times for one run; later calls find the dialog and the
     * service already null and only reset the fields.
     */
    public final void haltTransfer() {
        LogUtils.info(TAG, "halt");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (selectedFiles != null) {
            selectedFiles.clear();
        }
        transferring = false;
        intelligentFlowType = -1;
        // The service reference doubles as the binding marker, so unbinding happens only while a
        // connected service is held.
        if (dragTransService != null) {
            unbindService(serviceConnection);
            dragTransService = null;
        }
    }

    /**
     * Queries the URI and reports whether its file path lies in the hidden collect-center folder
     * under Download. No row, a SecurityException or an IllegalStateException all give false. The
     * handler uses it to keep such files from being deleted after they are copied.
     */
    public static boolean isCollectCenterUri(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = GlobalContext.getThemedAppContext()
                .getContentResolver()
                .query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Authorities "media" and "10@media" match the pattern, the optional digits-and-@
                // prefix being the user id that Android puts in front of a cross-user authority;
                // for them the path comes from the DATA column. Any other authority, or one naming
                // the file manager package, uses uri.getPath() instead.
                String audioPath = "";
                if (!uri.getAuthority().contains("com.hihonor.filemanager")
                    && uri.getAuthority().matches("^(\\d+@)?media$")) {
                    audioPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                } else {
                    audioPath = uri.getPath();
                }
                cursor.close();
                // A path that merely contains the folder marker anywhere counts; a null DATA value
                // gives false.
                return audioPath != null
                    && audioPath.contains("/Download/.com.hihonor.collectcenter");
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (SecurityException e) {
            LogUtils.error(TAG, "SecurityException in isCollectCenterUri");
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "IllegalStateException in isCollectCenterUri");
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * set method for dragTransService
     * @param dragTransService the bound transfer service, or null once it is disconnected
     */
    public void setDragTransService(IDragTrans dragTransService) {
        this.dragTransService = dragTransService;
    }

    /**
     * Main-thread state machine for one run. The what codes match what the callbacks post: 1 from
     * onStart, 4 from onTransfer, 2 or 10 on full success, -1 on failure and 5 on cancel, while
     * 100 carries the resolved FileListState and is handled by isProcessedNormalMsg.
     */
    private final class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is finishing or destroyed, every pending message is dropped so no
            // dialog or toast is touched on a dead window.
            if (isDestroyed() || isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            if (!isProcessedNormalMsg(msg)) {
                // 10 ends a successful run started through IntelligentFlowCallback; it is reported
                // with op_type 2, where the plain drop's success message 2 reports 0.
                if (msg.what == 10) {
                    // The dialog is set to its final value and haltTransfer runs only while the
                    // dialog is still showing; if it was already closed, the toast and the event
                    // still follow.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(msg.arg2);
                        haltTransfer();
                    }
                    Toast.makeText(DragBaseActivity.this, R.string.move_from_main_success_toast, Toast.LENGTH_SHORT)
                        .show();
                    EventReporter.report(992311007,
                        "{\"op_type\":\"%s\", \"move_direction\":\"%s\", \"file_type\":\"%s\", "
                        + "\"file_count\":%d, \"file_size\":%d, \"op_cost\":%d}", String.valueOf(2),
                        String.valueOf(0), fileType,
                        Integer.valueOf(transferStats.fileCount),
                        Long.valueOf(transferStats.totalSize()), Long.valueOf(transferStats.elapsedTime()));
                    LogUtils.info(TAG, "isProcessedNormalMsg: STATE_END_INTELLIGENT_FLOW.");
                } else if (msg.what == -1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(msg.arg2);
                        haltTransfer();
                    }
                    Toast.makeText(DragBaseActivity.this, R.string.setting_migrate_data_failed, Toast.LENGTH_SHORT)
                        .show();
                    LogUtils.info(TAG, "isProcessedNormalMsg: processErrorMsg.");
                } else {
                    switch (msg.what) {
                        // Begin: the dialog's maximum becomes the file count in arg1, so five
                        // files give a bar from 0 to 5, and the run's statistics and start time
                        // are reset.
                        case 1:
                            if (progressDialog != null) {
                                progressDialog.setMax(msg.arg1);
                                progressDialog.setProgress(0);
                                progressDialog.show();
                                View cancelBtn = progressDialog.getCancelButton();
                                if (cancelBtn != null) {
                                    // A fresh click listener is attached on each begin so the
                                    // cancel button always points at the service of this run.
                                    cancelBtn.setOnClickListener(new CancelClickListener(DragBaseActivity.this));
                                }
                            }
                            transferStats.reset();
                            transferStats.startTime =  System.currentTimeMillis();
                            LogUtils.info(TAG, "isProcessedNormalMsg: STATE_BEGIN.");
                            break;
                        // One copied file: arg1 is the running count, shown as progress and kept
                        // as the reported file count, and the bundle's size is added to the byte
                        // total.
                        case 4:
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.setProgress(msg.arg1);
                                }
                                Bundle currentPaste = (Bundle) msg.obj;
                                Uri fileUri = (Uri) currentPaste.getParcelable("fileUri");
                                // a moved file is removed from its source once it is copied
                                if (fileUri != null
                                    && (fileUri.getAuthority().matches("^(\\d+@)?media$")
                                    || checkUriPermission(fileUri, android.os.Process.myPid(),
                                    android.os.Process.myUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                    == PackageManager.PERMISSION_GRANTED) && !isCollectCenterUri(fileUri)) {
                                    // Reached only for a media-store URI or one this process may
                                    // write, and never for a collect-center file; the delete runs
                                    // on the shared executor, away from the main thread. The
                                    // bundle has no URI when IntelligentFlowCallback ran with a
                                    // flow type other than 1, so nothing is deleted then.
                                    ExecutorManager fileManagerExecutor =
                                        ExecutorManager.getInstance(DragBaseActivity.this);
                                    List<Uri> uriList = Collections.singletonList(fileUri);
                                    ExecutorService executor = fileManagerExecutor.getExecutor();
                                    FileDeleteTask deleteTask = new FileDeleteTask(getApplicationContext(), uriList);
                                    ((ThreadPoolExecutor) executor).execute(deleteTask);
                                }
                                transferStats.fileCount = msg.arg1;
                                transferStats.addFileSize(currentPaste.getLong("fileSize"));
                            } catch (NumberFormatException e) {
                                LogUtils.error(TAG, "processPasteSizeMsg: Occurs exception.");
                            }
                            LogUtils.info(TAG, "isProcessedNormalMsg: WHAT_PASTE_SIZE.");
                            break;
                        // 2 ends a successful plain drop: the dialog is closed through
                        // haltTransfer and the run is reported with op_type 0.
                        case 2:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.setProgress(msg.arg2);
                                haltTransfer();
                            }
                            Toast.makeText(DragBaseActivity.this, R.string.move_from_main_success_toast, Toast.LENGTH_SHORT)
                                    .show();
                            EventReporter.report(992311007,
                                "{\"op_type\":\"%s\", \"move_direction\":\"%s\", \"file_type\":\"%s\", "
                                + "\"file_count\":%d, \"file_size\":%d, \"op_cost\":%d}", String.valueOf(0),
                                String.valueOf(0), fileType,
                                Integer.valueOf(transferStats.fileCount),
                                Long.valueOf(transferStats.totalSize()), Long.valueOf(transferStats.elapsedTime()));
                            LogUtils.info(TAG, "isProcessedNormalMsg: STATE_END.");
                            break;
                        // Cancel: the menu is refreshed and a toast is shown; the click and
                        // back-key cancel paths call haltTransfer themselves, so it is not called
                        // here.
                        case 5:
                            invalidateOptionsMenu();
                            Toast.makeText(DragBaseActivity.this, R.string.migrate_data_canceled, Toast.LENGTH_SHORT)
                                    .show();
                            // Only a run that copied at least one file is reported, with the
                            // cancel moment stored as its end time.
                            if (transferStats.fileCount > 0) {
                                transferStats.endTime =  System.currentTimeMillis();
                                EventReporter.report(992311007,
                                    "{\"op_type\":\"%s\", \"move_direction\":\"%s\", \"file_type\":\"%s\", "
                                    + "\"file_count\":%d, \"file_size\":%d, \"op_cost\":%d}", String.valueOf(0),
                                    String.valueOf(0), fileType,
                                    Integer.valueOf(transferStats.fileCount),
                                    Long.valueOf(transferStats.totalSize()), Long.valueOf(transferStats.elapsedTime()));
                            }
                            LogUtils.info(TAG, "isProcessedNormalMsg: WHAT_PASTE_CANCEL.");
                            break;
                        // 3 is only logged; it changes no state.
                        case 3:
                            LogUtils.error(TAG, "processErrorMsg: Occurs exception.");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Consumes message 100 and returns true whether or not the list is accepted, so
         * handleMessage skips every other branch; a null FileListState is consumed without any
         * change, and any other what returns false.
         */
        private boolean isProcessedNormalMsg(Message msg) {
            if (msg.what == 100) {
                FileListState fileListState = (FileListState) msg.obj;
                if (fileListState != null) {
                    // Each of the three checks compares a count of the FileListState with
                    // selectedCount; on a match the batch is rejected, transferring and the flow
                    // type are reset so a new drop can start, and that check's own toast is shown.
                    if (fileListState.totalCount == fileListState.selectedCount) {
                        LogUtils.error(TAG, "handleEvent file type all not needed.");
                        transferring = false;
                        intelligentFlowType = -1;
                        Toast.makeText(DragBaseActivity.this,
                            R.string.drag_invalid_file_toast,
                            Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (fileListState.totalSize == fileListState.selectedCount) {
                        LogUtils.error(TAG, "handleEvent file all systemfile.");
                        transferring = false;
                        intelligentFlowType = -1;
                        Toast.makeText(DragBaseActivity.this,
                            R.string.drag_system_file_toast,
                            Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (fileListState.selectedSize == fileListState.selectedCount) {
                        LogUtils.error(TAG, "handleEvent file all invalid.");
                        transferring = false;
                        intelligentFlowType = -1;
                        Toast.makeText(DragBaseActivity.this,
                            R.string.common_invalid_file_toast,
                            Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // An empty item list also ends the run, but without a toast.
                    ArrayList<FileItem> arrayList = fileListState.items;
                    if (arrayList.isEmpty()) {
                        LogUtils.warn(TAG, "handleEvent file list is null.");
                        transferring = false;
                        intelligentFlowType = -1;
                        return true;
                    }
                    // Items are appended; a drop clears the list first, so after a drop it holds
                    // only this batch.
                    selectedFiles.addAll(arrayList);
                    LogUtils.info(TAG, "fd list size is " + selectedFiles.size());
                    if (selectedFiles == null || selectedFiles.isEmpty()) {
                        LogUtils.warn(TAG, "startServiceForTrans file list is null.");
                    } else {
                        String message = getString(R.string.moving_progress_description);
                        // Horizontal-style dialog that outside taps cannot cancel; the back key
                        // goes to ProgressKeyListener and every dismissal to DismissListener.
                        HwProgressDialog createProgressDialog = new HwProgressDialog(DragBaseActivity.this);
                        createProgressDialog.setMessage(message);
                        createProgressDialog.setProgressStyle(1);
                        createProgressDialog.setCanceledOnTouchOutside(false);
                        createProgressDialog.setOnKeyListener(new ProgressKeyListener(createProgressDialog, DragBaseActivity.this));
                        createProgressDialog.setOnDismissListener(new DismissListener());
                        progressDialog = createProgressDialog;
                        // The connection is reused once created, so later runs bind with the same
                        // object.
                        if (serviceConnection == null) {
                            serviceConnection = new TransferServiceConnection(DragBaseActivity.this);
                        }
                        if (serviceConnection != null) {
                            Intent intent = new Intent(DragBaseActivity.this, DragTransService.class);
                            if (serviceConnection == null) {
                                serviceConnection = new TransferServiceConnection(DragBaseActivity.this);
                            }
                            Context context = DragBaseActivity.this;
                            // Binds as the parallel space user with BIND_AUTO_CREATE, so the
                            // service is started if needed; the transfer itself begins in
                            // onServiceConnected, and a failed bind halts at once.
                            boolean bindService = ContextEx.bindServiceAsUser(
                                context, intent, serviceConnection,
                                Context.BIND_AUTO_CREATE, SpaceUtils.getParallelUserHandle(context));
                            if (!bindService) {
                                LogUtils.error(TAG, "Bind service failed.");
                                haltTransfer();
                            }
                        }
                    }

                    // fileType comes from the list's name: type codes 2, 4, 5 and 6 map to 3, 1, 2
                    // and 0, while missing info or any other code gives 4. A name whose type info
                    // is 4 is therefore reported as file_type 1.
                    FileTypeInfo fileTypeInfo = FileIconHelper.getFileTypeInfo(fileListState.name);
                    if (fileTypeInfo == null) {
                        fileType = 4;
                    } else {
                        switch (fileTypeInfo.type) {
                            case 2:
                                fileType = 3;
                                break;
                            case 4:
                                fileType = 1;
                                break;
                            case 5:
                                fileType = 2;
                                break;
                            case 6:
                                fileType = 0;
                                break;
                            default :
                                fileType = 4;
                                break;
                        }
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Binder callback handed to the service; its methods run on binder threads and only post
     * messages to messageHandler.
     */
    public class TransferCallback extends IDragTransCallback.Stub {
        TransferCallback() {
            // Registers this object under the callback descriptor so a service in the same process
            // can find it through queryLocalInterface.
            attachInterface(this, "com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback");
            expectedCount = 0;
        }

        public int expectedCount;

        /**
         * Records the expected count from selectedFiles at the moment the service starts.
         */
        @Override
        public final void onStart() throws RemoteException {
            LogUtils.info(TAG, " onStart");
            expectedCount = selectedFiles.size();
            // Both arg1 and arg2 carry the file count; the begin branch reads arg1 as the dialog
            // maximum.
            messageHandler.obtainMessage(1, selectedFiles.size(), selectedFiles.size())
                .sendToTarget();
        }

        @Override
        public void onDragMove(int errorCode, int successNumber) throws RemoteException {
            LogUtils.info(TAG,
                " onFinished retCode :: " + errorCode + "; successNum "
                    + successNumber + "; allNumber " + expectedCount);
            // Success needs a zero error code and every expected file moved: with five expected
            // and four moved, message -1 is sent and the error code is reported even though it is
            // 0.
            if (errorCode == 0 && successNumber == expectedCount) {
                messageHandler.obtainMessage(2, errorCode, selectedFiles.size(),
                    Integer.valueOf(successNumber)).sendToTarget();
            } else {
                messageHandler.obtainMessage(-1).sendToTarget();
                EventReporter.reportResult(3, errorCode);
            }
        }

        /**
         * state is not used; progress becomes arg1, while the copied URI and its size travel in a
         * Bundle read by the handler's branch 4.
         */
        @Override
        public void onTransfer(int state, int progress, Uri copyUri, long fileSize) throws RemoteException {
            LogUtils.info(TAG, " onProcess");
            Message msg = messageHandler.obtainMessage(4);
            Bundle bundle = new Bundle();
            bundle.putLong("fileSize", fileSize);
            bundle.putParcelable("fileUri", copyUri);
            msg.arg1 = progress;
            msg.obj = bundle;
            msg.sendToTarget();
        }

        @Override
        public final void onCancel() throws RemoteException {
            LogUtils.info(TAG, " onCancel");
            messageHandler.obtainMessage(5).sendToTarget();
        }
    }

    /**
     * Callback for runs started through startTransfer: full success posts 10 instead of 2, and the
     * copied URI goes into the progress bundle only when flowType is 1, which limits source
     * deletion to that flow type.
     */
    public final class IntelligentFlowCallback extends TransferCallback {
        public final int flowType;
        public IntelligentFlowCallback(int flag) {
            flowType = flag;
        }

        @Override
        public final void onDragMove(int errorCode, int successNumber) throws RemoteException {
            LogUtils.info(TAG,
                " IntelligentFlowTransCb onFinished retCode :: " + errorCode + "; successNum "
                    + successNumber + "; allNumber " + expectedCount);
            if (errorCode == 0 && successNumber == expectedCount) {
                messageHandler.obtainMessage(10, errorCode, selectedFiles.size(),
                    Integer.valueOf(successNumber)).sendToTarget();
            } else {
                messageHandler.obtainMessage(-1).sendToTarget();
                EventReporter.reportResult(3, errorCode);
            }
        }

        @Override
        public final void onTransfer(int state, int progress, Uri copyUri, long fileSize) throws RemoteException {
            LogUtils.info(TAG, " IntelligentFlowTransCb onProcess");
            Message msg = messageHandler.obtainMessage(4);
            Bundle bundle = new Bundle();
            bundle.putLong("fileSize", fileSize);
            if (flowType == 1) {
                bundle.putParcelable("fileUri", copyUri);
            }
            msg.arg1 = progress;
            msg.obj = bundle;
            msg.sendToTarget();
        }
    }

    /**
     * Static and holding only a weak reference, so the bound connection does not keep a finished
     * activity alive; once the activity is collected, both callbacks return early.
     */
    public static final class TransferServiceConnection implements ServiceConnection {
        public final WeakReference<DragBaseActivity> activityRef;

        public TransferServiceConnection(DragBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder service) {
            if (componentName == null || service == null) {
                LogUtils.error(TAG, "onServiceConnected param component or service is null");
                return;
            }
            LogUtils.info(TAG, "onServiceConnected " + service);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            DragBaseActivity connectedActivity = activityRef.get();
            // queryLocalInterface returns the service object itself when it lives in this process;
            // otherwise a Proxy is built around the binder so each call goes over IPC.
            IInterface localInterface =
                service.queryLocalInterface("com.hihonor.parallelspace.filemanager.dragtrans.IDragTrans");
            IDragTrans dragSerivce;
            if (localInterface != null && localInterface instanceof IDragTrans) {
                dragSerivce = (IDragTrans) localInterface;
            } else {
                IDragTrans.Stub.Proxy proxy = new IDragTrans.Stub.Proxy();
                dragSerivce = proxy;
                proxy.mRemote = service;
            }
            // The activity is read again from the weak reference below, so the transfer starts
            // with whatever service was just stored.
            connectedActivity.setDragTransService(dragSerivce);

            DragBaseActivity activity = activityRef.get();
            if (activity.dragTransService == null) {
                LogUtils.error(TAG, "doTransferByService service or list is null.");
            } else {
                TransferCallback cb;
                LogUtils.debug(TAG, "doTransferByService, intelligentflow type:" + activity.intelligentFlowType);
                if (activity.intelligentFlowType != -1) {
                    cb = activity.new IntelligentFlowCallback(activity.intelligentFlowType);
                } else {
                    cb = activity.new TransferCallback();
                }
                try {
                    // The whole selectedFiles list goes to the service together with the callback;
                    // a RemoteException ends the run through haltTransfer.
                    activity.dragTransService.transfer(activity.selectedFiles, cb);
                } catch (RemoteException e) {
                    LogUtils.info(TAG, "doTransferRead RemoteException happen. " + e);
                    activity.haltTransfer();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (componentName == null) {
                LogUtils.error(TAG, "onServiceDisconnected param is null");
                return;
            }
            LogUtils.info(TAG, "onServiceDisconnected");
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Clearing the service first keeps haltTransfer from calling the dead service, so the
            // binding is released here instead.
            activityRef.get().setDragTransService(null);
            activityRef.get().haltTransfer();
            activityRef.get().unbindService(this);
        }
    }

    /**
     * Handles only the back key while the dialog is showing: it dismisses the dialog, asks the
     * service to cancel and halts. Other keys, or a dialog already gone, return false so normal
     * key handling applies.
     */
    public static final class ProgressKeyListener implements DialogInterface.OnKeyListener {
        public final WeakReference<HwProgressDialog> dialogRef;
        public final WeakReference<DragBaseActivity> activityRef;

        public ProgressKeyListener(HwProgressDialog dialog, DragBaseActivity activity) {
            this.dialogRef = new WeakReference<>(dialog);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (dialogRef == null || dialogRef.get() == null || !dialogRef.get().isShowing()) {
                return false;
            }
            LogUtils.info(TAG, "ProgressDialogClickListener: KEYCODE_BACK");
            dialogRef.get().dismiss();
            if (activityRef != null && activityRef.get() != null) {
                IDragTrans dragTransService = activityRef.get().dragTransService;
                if (dragTransService != null) {
                    try {
                        dragTransService.cancel();
                    } catch (RemoteException e) {
                        LogUtils.error(TAG, " service cancel happen RemoteException");
                    }
                }
                activityRef.get().haltTransfer();
            }
            return true;
        }
    }

    /**
     * Any dismissal of the progress dialog, including the one performed by haltTransfer, asks a
     * service that is still bound to cancel; a RemoteException is only logged.
     */
    public final class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            LogUtils.info(TAG, "ProgressDialogDismissListener: onDismiss setPasteCancel");
            IDragTrans dragTransService = DragBaseActivity.this.dragTransService;
            if (dragTransService != null) {
                try {
                    dragTransService.cancel();
                } catch (RemoteException e) {
                    LogUtils.info(TAG, "");
                }
            }
        }
    }

    /**
     * Attached to the dialog's cancel button on each begin message; it asks the service to cancel
     * and then halts whether or not that call succeeded.
     */
    public static final class CancelClickListener implements View.OnClickListener {
        public final WeakReference<DragBaseActivity> activityRef;

        public CancelClickListener(DragBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onClick(View v) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            IDragTrans dragTransService = activityRef.get().dragTransService;
            if (dragTransService != null) {
                try {
                    dragTransService.cancel();
                } catch (RemoteException e) {
                    LogUtils.error(TAG, " service cancel happen RemoteException");
                }
            }
            activityRef.get().haltTransfer();
        }
    }
}
