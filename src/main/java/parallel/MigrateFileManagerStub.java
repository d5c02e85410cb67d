/*
 * Receives binder calls for file migration and turns a list of content URIs into a paste task run
 * on a background executor. onTransact checks the interface token, answers the descriptor query,
 * and for the first call code unpacks the URIs and a callback binder before handing them to
 * handlerDoTransfer. handlerDoTransfer reaches the owning MigrateFileService through the
 * MigrateBinder subclass, stores the callback on it, and queues a PasteTask aimed at the cloned
 * profile user.
 */
package parallel;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.dragtrans.MigrateFileService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class MigrateFileManagerStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int reqCode, Parcel data, Parcel reply, int
        flags) throws RemoteException {
        // Every call code in the user range must begin with the matching interface token;
        // enforceInterface throws when it does not.
        if (reqCode >= FIRST_CALL_TRANSACTION && reqCode <= LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.hihonor.parallelspace.filemanager.dragtrans" +
                ".IMigrateFileManager");
        }
        // This request writes back the interface descriptor so callers can confirm which interface
        // this binder implements.
        if (reqCode == 1598968902) {
            reply.writeString("com.hihonor.parallelspace.filemanager." +
                "dragtrans.IMigrateFileManager");
            return true;
        } else if (reqCode == IBinder.FIRST_CALL_TRANSACTION) {
            List<Uri> urisList = data.createTypedArrayList(Uri.CREATOR);
            IBinder binder = data.readStrongBinder();
            IMigrateFileCallback callback;
            if (binder == null) {
                callback = null;
            } else {
                // A callback living in this process is used directly; a binder from another
                // process is wrapped in a Proxy that forwards calls through it.
                IInterface iInterface = binder.queryLocalInterface("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
                if (iInterface != null && iInterface instanceof IMigrateFileCallback) {
                    callback = (IMigrateFileCallback) iInterface;
                } else {
                    IMigrateFileCallback.Stub.Proxy proxy = new IMigrateFileCallback.Stub.Proxy();
                    proxy.mRemote = binder;
                    callback = proxy;
                }
            }
            this.handlerDoTransfer(urisList, callback);
            // The reply is written as soon as the task is queued, so the caller returns before any
            // file is copied.
            reply.writeNoException();
            return true;
        } else {
            return super.onTransact(reqCode, data, reply, flags);
        }
    }

    private void handlerDoTransfer(List<Uri> uris, IMigrateFileCallback callback) {
        // The cast requires this stub to be a MigrateFileService.MigrateBinder; any other subclass
        // fails here with ClassCastException.
        MigrateFileService service = ((MigrateFileService.MigrateBinder) this).service;
        // A null or empty URI list or a missing callback stops the service instead of starting a
        // transfer.
        if (uris == null || uris.size() == 0 || callback == null) {
            LogUtils.error(MigrateFileService.TAG, "param is empty");
            service.stopSelf();
            return;
        }
        service.callback = callback;
        ArrayList<FileItem> items = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            var builder = new FileItem.Builder();
            builder.uri = uris.get(i);
            items.add(new FileItem(builder));
        }
        ExecutorManager executor = ExecutorManager.getInstance(service.service);
        LogUtils.info("FileManagerExecutor", "doTransfer");
        ExecutorService executorService = executor.getExecutor();
        PasteTask task = new PasteTask(service.transferCallback);
        Context context = executor.context;
        task.context = context;
        task.transferType = 2;
        task.fileItems = items;
        // Target the cloned profile user, if one exists
        int userId = -10000;
        // Without a context, or when no user is a cloned profile, userId stays -10000; otherwise
        // the first cloned profile found is used.
        if (context != null) {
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
        ((ThreadPoolExecutor) executorService).execute(task);
    }
}
