/*
 * Holds one file or folder entry that the file manager shows and passes between processes. It can
 * be built with a Builder, with a name and path, or read from a Parcel. The getters fill the name,
 * size, size text, modified time and date text from the backing File when these are unset, and
 * cache the result. Parcel writes and reads follow one fixed field order. Equality uses name,
 * path, size and modified time. Sorting puts folders before files, then orders by collated
 * lower-case name.
 */
package com.hihonor.parallelspace.filemanager.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;

import java.io.File;
import java.text.Collator;
import java.util.Locale;

import parallel.FileItemBase;
import parallel.GlobalContext;
import parallel.SpaceUtils;

public class FileItem extends FileItemBase implements Comparable, Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one side must be
     * made to the other, or every later field is read wrongly.
     */
    public static final Parcelable.Creator<FileItem> CREATOR =
        new Parcelable.Creator() {
            @Override
            public FileItem createFromParcel(Parcel parcel) {
                FileItem item = new FileItem();
                // subtitle and iconRes are not parcelled, so these defaults are what the receiving
                // side sees. The other defaults here are overwritten by the reads below.
                item.subtitle = "";
                item.dateText = "";
                item.iconRes = R.drawable.icon_unknow;
                item.type = -1;
                item.selectable = false;
                item.checked = false;
                item.name = parcel.readString();
                item.path = parcel.readString();
                item.size = parcel.readLong();
                item.isFile = parcel.readBoolean();
                item.sizeText = parcel.readString();
                item.lastModified = parcel.readLong();
                item.removable = parcel.readBoolean();
                // The Uri and ParcelFileDescriptor class loaders are passed so these framework
                // types can be rebuilt.
                item.uri = parcel.readParcelable(Uri.class.getClassLoader());
                item.dateText = parcel.readString();
                // File travels as a Serializable. A null file round-trips as null, which turns off
                // the lazy getters on the receiving side.
                item.file = (File) parcel.readSerializable();
                item.type = parcel.readInt();
                item.descriptor = parcel.readParcelable(ParcelFileDescriptor.class.getClassLoader());
                item.selectable = parcel.readBoolean();
                item.checked = parcel.readBoolean();
                item.isHiddenGalleryFile = parcel.readBoolean();
                return item;
            }

            @Override
            public FileItem[] newArray(int size) {
                return new FileItem[size];
            }
        };

    /**
     * Built once with the default locale at class load, and shared by every compareTo call.
     */
    public static final Collator collator = Collator.getInstance(Locale.getDefault());

    public String subtitle;

    public String coverPath;

    public String dateText;

    public int iconRes;

    public int childCount;

    public int type;

    public boolean selectable;

    public boolean checked;

    public boolean isFile;

    public boolean removable;

    public boolean isHiddenGalleryFile;

    public Uri uri;

    public File file;

    public ParcelFileDescriptor descriptor;

    /**
     * Copies every Builder field except coverPath, subtitle, iconRes and childCount, which keep
     * their defaults. Builder.type already defaults to -1, so an unset type stays -1.
     */
    public FileItem(Builder builder) {
        this.subtitle = "";
        this.dateText = "";
        this.iconRes = R.drawable.icon_unknow;
        this.type = -1;
        this.selectable = false;
        this.checked = false;
        this.name = builder.name;
        this.path = builder.path;
        this.size = builder.size;
        this.isFile = builder.isFile;
        this.sizeText = builder.sizeText;
        this.lastModified = builder.lastModified;
        this.removable = builder.removable;
        this.isHiddenGalleryFile = builder.isHiddenGalleryFile;
        this.uri = builder.uri;
        this.dateText = builder.dateText;
        this.file = builder.file;
        this.type = builder.type;
        this.descriptor = builder.descriptor;
        this.selectable = builder.selectable;
        this.checked = builder.checked;
    }

    /**
     * Leaves all fields at Java defaults, so type is 0 and the strings are null, not the "" and -1
     * that the other constructors set. The Parcel creator fills them in itself.
     */
    public FileItem() {
    }

    public FileItem(String name, String path) {
        this.subtitle = "";
        this.dateText = "";
        this.iconRes = R.drawable.icon_unknow;
        this.type = -1;
        this.selectable = false;
        this.checked = false;
        this.name = name;
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The name from the file is cached, so later changes to the file are not picked up.
     */
    public String getName() {
        if (TextUtils.isEmpty(name) && file != null) {
            name = file.getName();
        }
        return name;
    }

    public long getSize() {
        // 0 means unknown here, so a truly empty file calls file.length() again on every call.
        if (size == 0 && file != null) {
            size = file.length();
        }
        return size;
    }

    public String getSizeText() {
        if (TextUtils.isEmpty(sizeText) && file != null) {
            // Formats file.length() directly, not the size field, so it does not depend on whether
            // getSize() ran first.
            sizeText = SpaceUtils.formatFileSize(GlobalContext.getThemedAppContext(), file.length());
        }
        return sizeText;
    }

    public long getLastModified() {
        if (lastModified == 0 && file != null) {
            lastModified = file.lastModified();
        }
        return lastModified;
    }

    /**
     * The date text is formatted from the file time once and then cached. It is not kept in step
     * with a later setLastModified on the base class unless this class's override is used.
     */
    public String getDateText() {
        if (TextUtils.isEmpty(dateText) && file != null) {
            dateText = DateUtils.formatDateTime(GlobalContext.getThemedAppContext(), file.lastModified(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_ABBREV_MONTH);
        }
        return dateText;
    }

    @Override

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof FileItem)) {
            return false;
        }
        // Reads the fields directly, not through the lazy getters, so an item whose size is still
        // 0 differs from one whose size has been loaded.
        FileItemBase other = ((FileItem) obj);
        if (name == null && other.name != null) {
            return false;
        } else if (name != null && !name.equals(other.name)) {
            return false;
        }
        if (path == null && other.path != null) {
            return false;
        } else if (path != null && !path.equals(other.path)) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        if (lastModified != other.lastModified) {
            return false;
        }
        return true;
    }

    @Override

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Unlike equals, this goes through the getters, so hashing can fill name, size and
        // lastModified from the file.
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        // Folds the 64-bit value into 32 bits by XORing its high and low halves. For example, a
        // size of 0x1_0000_0005 gives 5 ^ 1 = 4.
        result = prime * result + (int) (getSize() ^ (getSize() >>> 32));
        result = prime * result + (int) (getLastModified() ^ (getLastModified() >>> 32));
        return result;
    }

    /**
     * Throws ClassCastException if other is not a FileItem. A null name sorts as "".
     */
    @Override
    public int compareTo(@NonNull Object other) {
        String thisName = getName() == null ? "" : getName().toLowerCase(Locale.ROOT);
        String otherName = ((FileItem) other).getName() == null ? ""
            : ((FileItem) other).getName().toLowerCase(Locale.ROOT);
        // Folders come first: a folder compared with a file returns -1, whatever the names.
        if (this.isFile != ((FileItem) other).isFile) {
            return this.isFile ? 1 : -1;
        }
        // Names are lower-cased with Locale.ROOT and then compared with the default-locale
        // collator.
        return collator.compare(thisName, otherName);
    }

    /**
     * Also reformats dateText, so the date text and the timestamp stay in step even if dateText
     * was already cached.
     */
    @Override
    public void setLastModified(long lastModifiedDate) {
        this.lastModified = lastModifiedDate;
        dateText = DateUtils.formatDateTime(GlobalContext.getThemedAppContext(), lastModified,
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * This write order defines the Parcel format that CREATOR reads. coverPath, subtitle, iconRes
     * and childCount are not sent.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeBoolean(this.isFile);
        dest.writeString(this.sizeText);
        dest.writeLong(this.lastModified);
        dest.writeBoolean(this.removable);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.dateText);
        dest.writeSerializable(this.file);
        dest.writeInt(this.type);
        dest.writeParcelable(this.descriptor, flags);
        dest.writeBoolean(this.selectable);
        dest.writeBoolean(this.checked);
        dest.writeBoolean(this.isHiddenGalleryFile);
    }

    /**
     * Fields may be set directly, but setSize and setLastModified also fill sizeText and dateText.
     * Direct assignment leaves the text fields as they were.
     */
    public static final class Builder {
        public String name;

        public String path;

        public long size;

        public boolean isFile;

        public String sizeText;

        public long lastModified;

        public boolean removable;

        public boolean isHiddenGalleryFile;

        public Uri uri;

        public String dateText;

        /**
         * Matches the -1 default of the FileItem constructors, so an unset type looks the same
         * either way.
         */
        public int type = -1;

        public File file;

        public ParcelFileDescriptor descriptor;

        public boolean selectable;

        public boolean checked;

        public void setSize(long size1) {
            size = size1;
            sizeText = SpaceUtils
                .formatFileSize(GlobalContext.getThemedAppContext(), size);
        }

        public void setLastModified(long lastModified1) {
            lastModified = lastModified1;
            dateText = DateUtils
                .formatDateTime(GlobalContext.getThemedAppContext(), lastModified, DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_ABBREV_MONTH);
        }
    }

}
