/*
 * Binder interface for starting and cancelling a file transfer across processes. Transaction 1 is
 * transfer and 2 is cancel. Stub.onTransact reads the Parcel and calls the implementation, and
 * Stub.Proxy writes the same layout and sends it through mRemote. The interface token, the list
 * encoding and the callback binder must be written in the order the stub reads them.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.ArrayList;

/**
 * The list passed to transfer must hold Parcelable elements. The stub side rebuilds them as
 * FileItem.
 */
public interface IDragTrans extends IInterface {
    void transfer(ArrayList list, IDragTransCallback iDragTransCallback) throws RemoteException;

    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements IDragTrans {
        public static final int DEFAULT_CODE = 0;

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes must carry the interface token. A call with a different
            // token is refused by enforceInterface.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.hihonor.parallelspace.filemanager.dragtrans.IDragTrans");
            }
            switch (code) {
                // Answers descriptor queries with the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.parallelspace.filemanager.dragtrans.IDragTrans");
                    return true;
                case 1:
                    // Reads a count, then a flag of 1 or 0 and a FileItem for each element,
                    // matching the Proxy loop. A count of -1 gives a null list.
                    ArrayList<FileItem> arrayList = data.createTypedArrayList(FileItem.CREATOR);
                    IBinder binder = data.readStrongBinder();
                    IDragTransCallback iDragTransCallback;
                    if (binder == null) {
                        iDragTransCallback = null;
                    } else {
                        IInterface localInterface = binder.queryLocalInterface(
                                "com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback");
                        // A callback in the same process is used directly. Otherwise the binder is
                        // wrapped in a proxy that sends calls across processes.
                        if (localInterface instanceof IDragTransCallback) {
                            iDragTransCallback = (IDragTransCallback) localInterface;
                        } else {
                            IDragTransCallback.Stub.Proxy proxy = new IDragTransCallback.Stub.Proxy();
                            proxy.mRemote = binder;
                            iDragTransCallback = proxy;
                        }
                    }
                    transfer(arrayList, iDragTransCallback);
                    // Written after transfer returns, so the caller's readException sees success.
                    reply.writeNoException();
                    return true;
                case 2:
                    cancel();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements IDragTrans {
            /**
             * Must be assigned before any call, because the no-argument constructor leaves it
             * null.
             */
            public IBinder mRemote;

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void transfer(ArrayList fileItems, IDragTransCallback iDragTransCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IDragTrans");
                    // -1 marks a null list. createTypedArrayList on the stub side reads it back as
                    // null.
                    if (fileItems == null) {
                        data.writeInt(-1);
                    } else {
                        int len = fileItems.size();
                        data.writeInt(len);
                        for (int i = 0; i < len; i++) {
                            // A non-Parcelable element throws ClassCastException here, before
                            // anything is sent.
                            Parcelable parcelable = (Parcelable) fileItems.get(i);
                            if (parcelable != null) {
                                data.writeInt(1);
                                parcelable.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                        }
                    }
                    // A null callback is written as a null binder, and the stub then passes null
                    // to transfer.
                    data.writeStrongInterface(iDragTransCallback);
                    // Flags 0 make this a two-way call that waits for the reply.
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even if the transaction or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public final void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IDragTrans");
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
