/*
 * Holds a file category with its bounds, its list of FileItem entries, its total size and size
 * text, a count and an expanded flag. It can be written to and read from a Parcel in a fixed field
 * order. It also gives a recursive directory size and a file count that adds the child counts of
 * folder entries.
 */
package com.hihonor.parallelspace.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import parallel.Bounds;
import parallel.GlobalContext;
import parallel.SpaceUtils;

public class TypeListItem extends Bounds implements Parcelable {
    public static final Parcelable.Creator<TypeListItem> CREATOR =
        new Parcelable.Creator() {
            @Override
            public TypeListItem createFromParcel(Parcel parcel) {
                // Java evaluates the arguments left to right, so the reads match the startX,
                // startY, endX, endY write order.
                TypeListItem obj = new TypeListItem(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                obj.count = 0;
                obj.expanded = false;
                // The app context's class loader is used to rebuild the FileItem entries in the
                // list.
                obj.files = parcel.readParcelableList(new ArrayList<>(), GlobalContext.getThemedAppContext().getClassLoader());
                obj.count = parcel.readInt();
                obj.expanded = parcel.readBoolean();
                obj.fileSize = parcel.readLong();
                obj.fileSizeText = parcel.readString();
                return obj;
            }

            @Override
            public TypeListItem[] newArray(int size) {
                return new TypeListItem[size];
            }
        };

    public List<FileItem> files;

    public long fileSize;

    public String fileSizeText;

    /**
     * count and expanded are parcelled, but status is not, so status is 0 after unparcelling.
     */
    public int count = 0;

    public boolean expanded = false;

    /**
     * Migration state of the category: 0 waiting, 1 moving, 2 done.
     */
    public int status;

    /**
     * Sets endX to 0.
     */
    public TypeListItem(int startX, int startY, int endY) {
        super(startX, startY, 0, endY);
    }

    public TypeListItem(int startX, int startY, int endX, int endY) {
        super(startX, startY, endX, endY);
    }

    /**
     * Returns 0 for a path that does not exist, or when listFiles() returns null, as for a plain
     * file or an unreadable folder. Folders add nothing for themselves. For example, a folder with
     * a 10-byte file and a subfolder holding a 5-byte file gives 15.
     */
    public static long computeSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        File[] files1 = file.listFiles();
        if (files1 == null) {
            return 0;
        }
        long size = 0;
        for (File f : files1) {
            if (f.isFile()) {
                size += f.length();
            } else {
                size += computeSize(f);
            }
        }
        return size;
    }

    /**
     * A file entry counts as 1. A folder entry adds its childCount, so a list with two files and a
     * folder of childCount 3 gives 5. A null or empty list gives 0.
     */
    public final int getFileCount() {
        int fileCount = 0;
        if (files != null && !files.isEmpty()) {
            for (FileItem item : files) {
                if (item.isFile) {
                    fileCount++;
                } else {
                    fileCount += item.childCount;
                }
            }
        }
        return fileCount;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Keeps fileSizeText in step with fileSize. Assigning the field directly does not.
     */
    public void setFileSize(long fileSize1) {
        this.fileSize = fileSize1;
        this.fileSizeText = SpaceUtils.formatFileSize(GlobalContext.getThemedAppContext(), fileSize1);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.startX);
        dest.writeInt(this.startY);
        dest.writeInt(this.endX);
        dest.writeInt(this.endY);
        // Each FileItem is written with flags 0 through its own writeToParcel.
        dest.writeParcelableList(this.files, 0);
        dest.writeInt(this.count);
        dest.writeBoolean(this.expanded);
        dest.writeLong(fileSize);
        dest.writeString(fileSizeText);
    }
}
