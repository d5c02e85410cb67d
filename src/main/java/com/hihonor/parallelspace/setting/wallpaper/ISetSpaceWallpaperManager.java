/*
 * Defines a Binder interface with one remote call, updateWallpaper, which sends a list of FileItem
 * objects and a type string and returns an int. Stub is the receiving side: it checks the
 * interface token, unpacks the arguments in the same order Proxy packs them, calls the abstract
 * updateWallpaper and writes back the result. Proxy is the sending side: it packs the arguments
 * into a Parcel, runs a synchronous transaction on mRemote and reads the reply.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.ArrayList;

public interface ISetSpaceWallpaperManager extends IInterface {
    int updateWallpaper(String tempType, ArrayList<FileItem> fileItems) throws RemoteException;

    abstract class Stub extends Binder implements ISetSpaceWallpaperManager {
        public static final int NO_FLAGS = 0;

        @Override
        public final boolean onTransact(int methodId, Parcel sourceData, Parcel parcel,
                int flags) throws RemoteException {
            // The token check applies only to codes in the ordinary call range, so the descriptor
            // query answered at the end of this method needs no token.
            if (methodId >= 1 && methodId <= 0xffffff) {
                sourceData.enforceInterface("com.hihonor.parallelspace.setting.wallpaper.ISetSpaceWallpaperManager");
            }
            if (methodId != 0x5f4e5446) {
                if (methodId == 1) {
                    // Reads must mirror Proxy's writes, the list first and then the string;
                    // swapping them would misread the Parcel.
                    ArrayList<FileItem> fileItems = sourceData.createTypedArrayList(FileItem.CREATOR);
                    String tempType = sourceData.readString();
                    int updateResult = updateWallpaper(tempType, fileItems);
                    // The no-exception marker comes before the result because Proxy calls
                    // readException before readInt.
                    parcel.writeNoException();
                    parcel.writeInt(updateResult);
                    return true;
                } else {
                    return super.onTransact(methodId, sourceData, parcel, flags);
                }
            }
            parcel.writeString("com.hihonor.parallelspace.setting.wallpaper.ISetSpaceWallpaperManager");
            return true;
        }

        public static final class Proxy implements ISetSpaceWallpaperManager {
            public IBinder mRemote;

            @Override
            public final int updateWallpaper(String tempType, ArrayList<FileItem> fileItems)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.parallelspace.setting.wallpaper.ISetSpaceWallpaperManager");
                    // This writes the layout that createTypedArrayList reads: -1 for a null list,
                    // otherwise the size, then for each element a 1 followed by its fields, or a 0
                    // for a null element.
                    if (fileItems == null) {
                        data.writeInt(-1);
                    } else {
                        int size = fileItems.size();
                        data.writeInt(size);
                        for (int i = 0; i < size; i++) {
                            Parcelable parcelable = fileItems.get(i);
                            if (parcelable != null) {
                                data.writeInt(1);
                                parcelable.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                        }
                    }
                    data.writeString(tempType);
                    // Code 1 selects the one call the Stub handles itself; flags 0 makes the call
                    // wait for the reply.
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both Parcels go back to the pool in every case, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }
    }
}
