/*
 * Holds the metadata of one theme or wallpaper entry in public fields and carries it between
 * components as a Parcelable. An entry's identity rests on title and author alone. equals compares
 * them with equalsOrBothNull and hashCode hashes the same pair, so two entries with equal title
 * and author count as one in hash collections. writeToParcel and the Parcel constructor must list
 * the fields in exactly the same order, because a parcel stores values without field names.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 条目信息bean
 *
 */
public class ItemInfo implements Parcelable {
    public int itemId; // theme表的id
    public String title;
    public String cnTitle;
    public String wallpaperDark;
    public String author;
    public String designer;
    public int type;
    public long modifyTime;
    public String version;
    public int status = 0;
    public String packagePath;
    public int packageType;
    public String packageName;
    public int flags;
    public String description;
    public String thumbnailPath;
    public String detailPath;
    public int spareTwo;

    /**
     * True when both strings are null or both hold equal text: ("a", "a") and (null, null) give
     * true, while (null, "a") and ("a", null) give false.
     */
    public static boolean equalsOrBothNull(String str1, String str2) {
        if (null != str1 && str1.equals(str2)) {
            return true;
        }
        return null == str1 && null == str2;
    }

    /**
     * copy
     *
     * @param info 来源信息对象
     */
    public void copy(ItemInfo info) {
        if (null == info) {
            return;
        }

        this.title = info.title;
        this.cnTitle = info.cnTitle;
        this.wallpaperDark = info.wallpaperDark;
        this.author = info.author;
        this.designer = info.designer;
        this.type = info.type;
        this.modifyTime = info.modifyTime;
        this.version = info.version;
        this.status = info.status;
        this.packagePath = info.packagePath;
        this.packageType = info.packageType;
        this.packageName = info.packageName;
        this.flags = info.flags;
        this.description = info.description;
        this.spareTwo = info.spareTwo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // title与author都相等时，才认为两个item是相等的
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (null == obj) {
            return result;
        }

        if (obj instanceof ItemInfo) {
            ItemInfo target = (ItemInfo) obj;
            result = equalsOrBothNull(this.title, target.title)
                    && equalsOrBothNull(this.author, target.author);
        }

        return result;
    }

    @Override
    public int hashCode() {
        // A null title or author is joined as the text "null", so title "Sea" with no author
        // hashes "Sea_null". This agrees with equals, which also treats two nulls as equal.
        return (title + "_" + author).hashCode();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (null == out) {
            return;
        }

        // The write order here is the read order in ItemInfo(Parcel), with status and flags after
        // packageName on both sides. A new field must be added at the same place in both methods.
        out.writeInt(itemId);
        out.writeString(title);
        out.writeString(cnTitle);
        out.writeString(wallpaperDark);
        out.writeString(author);
        out.writeString(designer);
        out.writeInt(type);
        out.writeLong(modifyTime);
        out.writeString(version);
        out.writeString(packagePath);
        out.writeInt(packageType);
        out.writeString(packageName);
        out.writeInt(status);
        // this.flags is the field being written; the flags parameter holds Parcel write flags and
        // is not stored.
        out.writeInt(this.flags);
        out.writeString(description);
        out.writeString(thumbnailPath);
        out.writeString(detailPath);
        out.writeInt(spareTwo);
    }

    public static final Creator<ItemInfo> CREATOR = new Creator() {
        @Override
        public ItemInfo createFromParcel(Parcel in) {
            // Rebuilds an entry through ItemInfo(Parcel), which reads back only the base fields.
            return new ItemInfo(in);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };

    public ItemInfo() {
    }

    public ItemInfo(Parcel in) {
        // With a null parcel the object keeps its defaults: all numbers 0 and all references null.
        if (null == in) {
            return;
        }

        itemId = in.readInt();
        title = in.readString();
        cnTitle = in.readString();
        wallpaperDark = in.readString();
        author = in.readString();
        designer = in.readString();
        type = in.readInt();
        modifyTime = in.readLong();
        version = in.readString();
        packagePath = in.readString();
        packageType = in.readInt();
        packageName = in.readString();
        status = in.readInt();
        flags = in.readInt();
        description = in.readString();
        thumbnailPath = in.readString();
        detailPath = in.readString();
        spareTwo = in.readInt();
    }

    // 供自行填充全部字段的子类使用
    public ItemInfo(int reserved) {
    }
}
