/*
 * Bound service that copies a list of FileItems for a remote caller. The binder's transfer builds
 * a PasteTask of type 3, aimed at the first cloned-profile user it finds, and runs it on the
 * shared executor. transferCallback passes the task's start, progress, finish and cancel events to
 * the caller's IDragTransCallback. onStart stores the running task in task so that cancel can stop
 * it. The service stops itself on unbind, on cancel and on an empty list.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserManagerEx;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import parallel.CancelableRunnable;
import parallel.CommonUtils;
import parallel.ExecutorManager;
import parallel.GlobalContext;
import parallel.LogUtils;
import parallel.PasteTask;
import parallel.TransferListener;

public class DragTransService extends Service {
    public static final String TAG = DragTransService.class.toString();

    /**
     * Shared by the binder and transferCallback. A new transfer replaces it, and cancel clears it.
     */
    public IDragTransCallback callback;

    /**
     * Set only when the task reports onStart. A cancel before then only notifies the caller and
     * stops the service.
     */
    public CancelableRunnable task;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A null intent gets a plain Binder that does not implement IDragTrans.
        IBinder binder = new Binder();
        LogUtils.info(TAG, "onBind");
        if (intent == null) {
            return binder;
        }

        LogUtils.info(TAG, "onBind");
        return new DragBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setContext(getApplicationContext());
        LogUtils.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info(TAG, "onUnbind");
        // The service ends when its client unbinds, whether or not a transfer is running.
        stopSelf();
        return super.onUnbind(intent);
    }

    public final class DragBinder extends IDragTrans.Stub {
        private DragBinder() {
            // Registers the descriptor, so a caller in the same process gets this object back from
            // queryLocalInterface and does not need a proxy.
            super.attachInterface(this, "com.hihonor.parallelspace.filemanager.dragtrans.IDragTrans");
        }

        @Override
        public void transfer(ArrayList fileItems, IDragTransCallback callback1) throws RemoteException {
            LogUtils.debug(TAG, "doTransfer fileList : " + fileItems);
            // An empty or null list stops the service without calling the callback.
            if (fileItems == null || fileItems.isEmpty()) {
                LogUtils.info(TAG, "doTransfer file list is null.");
                stopSelf();
                return;
            }
            LogUtils.debug(TAG, "doTransfer :: " + fileItems.size());
            ExecutorManager executorManager = ExecutorManager.getInstance(DragTransService.this);
            LogUtils.info("FileManagerExecutor", "doTransfer");
            ExecutorService service = executorManager.getExecutor();
            PasteTask pasteTask = new PasteTask(transferCallback);
            Context context = executorManager.context;
            pasteTask.context = context;
            pasteTask.transferType = 3;
            pasteTask.fileItems = fileItems;

            // Stays -10000 when the context is null or no user is a cloned profile.
            int userId = -10000;

            // use the id of the first cloned profile, if any
            if (context != null) {
                for (Object item : UserManagerEx.getUsers(UserManagerEx.get(context))) {
                    UserInfoEx user = (UserInfoEx) item;
                    if (user.isClonedProfile()) {
                        userId = user.getUserInfoId();
                        break;
                    }
                }
            }
            pasteTask.userId = userId;
            // Stored before the task is queued, so its first onStart can already reach the caller.
            callback = callback1;

            ((ThreadPoolExecutor) service).execute(pasteTask);
        }

        /**
         * cancel transfer files
         *
         * @throws RemoteException RemoteException
         */
        @Override
        public void cancel() throws RemoteException {
            // Stops the running task and notifies the caller directly, then clears the callback so
            // that a later onCancel from the task finds no callback to call.
            if (task != null) {
                task.cancel();
            }
            if (callback != null) {
                callback.onCancel();
                callback = null;
            }
            stopSelf();
        }
    }

    /**
     * Each event is forwarded only while a callback is set. A RemoteException is logged and
     * swallowed, so a dead caller does not break the worker thread.
     */
    public final TransferListener transferCallback = new TransferListener() {
        @Override
        public void onFinished(int ret, int count) {
            CommonUtils.logIndexed("doTransfer onFinished ret ", ret, TAG);
            if (callback != null) {
                try {
                    callback.onDragMove(ret, count);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, " trans callback onFinished happen RemoteException");
                }
            }
        }

        @Override
        public void onProgress(int totalTransferNum, int fileNum, Uri uri, long transferSize) {
            CommonUtils.logIndexed("doTransfer onStart onProcess ", fileNum, TAG);
            if (callback != null) {
                try {
                    callback.onTransfer(totalTransferNum, fileNum, uri, transferSize);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, " trans callback onProcess happen RemoteException");
                }
            }
        }

        @Override
        public void onCancel() {
            LogUtils.info(TAG, "doTransfer onCancel");
            if (callback != null) {
                try {
                    callback.onCancel();
                } catch (RemoteException e) {
                    LogUtils.error(TAG, " trans callback onCancel happen RemoteException");
                }
            }
        }

        @Override
        public void onStart(CancelableRunnable runnable) {
            LogUtils.info(TAG, "doTransfer onStart totalSize ");
            // Stores the runnable before notifying the caller, so a cancel sent in response to
            // onStart can reach the task.
            task = runnable;
            if (callback != null) {
                try {
                    callback.onStart();
                } catch (RemoteException e) {
                    LogUtils.error(TAG, " trans callback onStart happen RemoteException");
                }
            }
        }
    };
}
