/*
 * Bound service that hands every client the same MigrateBinder, whose transfer handling comes from
 * MigrateFileManagerStub. transferCallback packs a finished transfer's result into a Bundle under
 * error_code and file_number and sends it to callback. Progress, start and cancel events are only
 * logged.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import parallel.CancelableRunnable;
import parallel.CommonUtils;
import parallel.GlobalContext;
import parallel.IMigrateFileCallback;
import parallel.LogUtils;
import parallel.MigrateFileManagerStub;
import parallel.TransferListener;

public class MigrateFileService extends Service {
    public static final String TAG = MigrateFileService.class.toString();

    /**
     * Set to this in onCreate, so it is null until the service is created.
     */
    public MigrateFileService service;

    public IMigrateFileCallback callback;

    /**
     * Created with the service, so every onBind returns the same binder instance.
     */
    public final MigrateBinder binder = new MigrateBinder();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setContext(getApplicationContext());
        LogUtils.info(TAG, "onCreate");
        service = this;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    public final class MigrateBinder extends MigrateFileManagerStub {
        /**
         * The service this binder belongs to, read by the stub when a transfer comes in.
         */
        public final MigrateFileService service = MigrateFileService.this;

        public MigrateBinder() {
            // The descriptor must match the one clients use, or queryLocalInterface does not find
            // this binder.
            attachInterface(this, "com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager");
        }
    }

    public final TransferListener transferCallback = new TransferListener() {
        @Override
        public void onFinished(int ret, int count) {
            LogUtils.info(TAG, "doTransfer onFinished ret " + ret);
            // The Bundle is built even when no callback is set, and is then dropped.
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", ret);
            bundle.putInt("file_number", count);
            if (callback != null) {
                try {
                    callback.onResult(bundle);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, " trans callback onFinished happen RemoteException");
                }
            }
        }

        @Override
        public void onProgress(int totalTransferNum, int fileNum, Uri uri, long transferSize) {
            // Progress is only logged. Unlike DragTransService, nothing is forwarded to the
            // client.
            CommonUtils.logIndexed("doTransfer onStart onProcess ", fileNum, TAG);
        }

        @Override
        public void onCancel() {
            LogUtils.info(TAG, "doTransfer onCancel");
        }

        @Override
        public void onStart(CancelableRunnable runnable) {
            LogUtils.info(TAG, "doTransfer onStart totalSize ");
        }
    };
}
