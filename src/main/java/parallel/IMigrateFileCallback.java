/*
 * Binder plumbing for a one-method callback that carries a transfer result Bundle between
 * processes. The Proxy writes the interface token, a presence flag and the optional Bundle, sends
 * transaction 1 and rethrows any exception the remote side reports. The Stub checks the token,
 * reads the same flag layout, calls onResult and replies with no exception. Both sides must share
 * the descriptor string and the flag-then-Bundle order, or reads go out of step.
 */
package parallel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the migrate-file binder (MigrateFileService): one result per transfer.
 */
public interface IMigrateFileCallback extends IInterface {
    /**
     * The bundle carries error_code and file_number. It may be null; it is sent as an int presence
     * flag followed by the Bundle only when the flag is 1.
     */
    void onResult(Bundle bundle) throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IMigrateFileCallback {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only call transactions carry a token, so system codes such as INTERFACE_TRANSACTION
            // skip the check; a mismatched token makes enforceInterface throw.
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
            }
            switch (i) {
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    parcel2.writeString("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
                    return true;
                case 1:
                    // A zero flag gives null; any other flag means a Bundle follows, matching the
                    // Proxy's 1.
                    onResult(parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        /**
         * Proxy
         */
        public static final class Proxy implements IMigrateFileCallback {
            public IBinder mRemote;

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final void onResult(Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flags 0 make this a blocking call; readException then rethrows an exception
                    // written by the stub side.
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    // Runs even when transact or readException throws, so both parcels always go
                    // back to the pool.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
