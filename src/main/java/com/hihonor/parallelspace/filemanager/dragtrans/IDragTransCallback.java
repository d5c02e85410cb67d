/*
 * Carries drag-and-transfer callbacks across processes over Binder. Stub turns incoming
 * transactions with codes 1 to 4 into calls of onStart, onTransfer, onCancel and onDragMove on a
 * local implementation. Proxy does the reverse: it writes the interface token and arguments into a
 * parcel and sends it through mRemote with the matching code. Both sides must agree on each code
 * and on the order of arguments. Every proxied call is two-way, so it blocks until the other side
 * has run the method.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * DragTransCallback
 *
 */
public interface IDragTransCallback extends IInterface {
    void onDragMove(int x, int y) throws RemoteException;

    /**
     * In the parcel the Uri comes after a presence flag: 1 followed by the Uri itself, or 0 alone
     * when the Uri is null.
     */
    void onTransfer(int i, int i2, Uri uri, long j) throws RemoteException;

    /**
     * TransferCallback cancel
     */
    void onCancel() throws RemoteException;

    /**
     * TransferCallback start
     */
    void onStart() throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IDragTransCallback {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // The token check covers only the user call code range, where the Proxy always writes
            // the descriptor first; a parcel carrying another token is rejected before any
            // argument is read.
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface("com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback");
            }
            switch (i) {
                // Answers the standard interface query with the descriptor so a caller can confirm
                // which interface this binder implements.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    parcel2.writeString("com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback");
                    return true;
                case 1:
                    onStart();
                    parcel2.writeNoException();
                    return true;
                case 2:
                    // The arguments are read in exactly the order Proxy.onTransfer writes them:
                    // two ints, the Uri flag, the Uri if the flag is non-zero, then the long.
                    // Changing only one side misaligns every later read.
                    onTransfer(parcel.readInt(), parcel.readInt(), (Uri) (parcel.readInt() != 0 ? Uri.CREATOR.createFromParcel(parcel) : null), parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                case 3:
                    onCancel();
                    parcel2.writeNoException();
                    return true;
                case 4:
                    onDragMove(parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                default:
                    // Codes outside 1 to 4 and the interface query fall through to Binder's
                    // default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        /**
         * Proxy
         */
        public static final class Proxy implements IDragTransCallback {
            /**
             * The remote binder every proxied call is sent through; it must be set before any
             * method is called, since each one dereferences it.
             */
            public IBinder mRemote;

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final void onStart() throws RemoteException {
                Parcel obtain;
                Parcel obtain2;
                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback");
                    // Flag 0 makes the call two-way: transact waits for the remote onTransact to
                    // finish, and readException then rethrows any exception it wrote into the
                    // reply.
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void onTransfer(int i, int i2, Uri uri, long j) throws RemoteException {
                Parcel obtain;
                Parcel obtain2;
                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback");
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // The presence flag lets the receiving Stub tell a null Uri apart from a real
                    // one.
                    if (uri != null) {
                        obtain.writeInt(1);
                        uri.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeLong(j);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void onCancel() throws RemoteException {
                Parcel obtain;
                Parcel obtain2;
                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback");
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void onDragMove(int i, int i2) throws RemoteException {
                Parcel obtain;
                Parcel obtain2;
                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IDragTransCallback");
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // Code 4 must match the onDragMove case in Stub.onTransact, and the two ints
                    // must stay in this order.
                    this.mRemote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
