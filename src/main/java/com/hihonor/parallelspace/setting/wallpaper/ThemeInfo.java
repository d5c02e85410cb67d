/*
 * Extends the theme entry with the fields read from a theme database cursor, plus locale-aware
 * titles and the folder where a theme's files are unpacked. Its parcel form is the ItemInfo fields
 * followed by osVersion, orderKey and transition. CREATOR reads these three in that order once the
 * base constructor has consumed its part. hashCode keeps the base title-and-author hash.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.database.Cursor;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

import parallel.WallpaperHelper;

/**
 * theme info include data info and content
 *
 */
public class ThemeInfo extends ItemInfo {
    public String osVersion;
    public String transition;
    public int orderKey;

    /**
     * Folder of the theme's unpacked files in the theme cache of the shared storage, named after
     * the theme package.
     */
    public String getWallpaperInstalledPath() {
        // The parts are joined as they stand, with no separator added before packageName, and a
        // null packageName yields a folder ending in "null".
        return Environment.getExternalStorageDirectory().getPath() + File.separator
                + WallpaperHelper.wallpaperPath + packageName;
    }

    /**
     * The Chinese title in a Chinese locale when the theme has one, else the title.
     */
    public String getTitle(Locale locale) {
        // Only the language is compared, so zh_CN and zh_TW both pick cnTitle.
        if (locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage())
                && !TextUtils.isEmpty(cnTitle)) {
            return cnTitle;
        }
        return title;
    }

    public ThemeInfo(@NonNull Cursor cursor) {
        // Reads the cursor's current row, so the caller must position the cursor first.
        super(0);

        status = 0;

        int columnIndex = cursor.getColumnIndex("_id");
        itemId = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("title");
        title = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("cn_title");
        cnTitle = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("wallpaper_dark");
        // Only wallpaper_dark may be missing from the cursor. getColumnIndex then gives -1 and the
        // field stays null, while every other column must exist.
        if (columnIndex != -1) {
            wallpaperDark = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("author");
        author = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("designer");
        designer = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("type");
        type = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("modify_time");
        modifyTime = cursor.getLong(columnIndex);
        columnIndex = cursor.getColumnIndex("version");
        version = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("status");
        status = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("package_path");
        packagePath = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("package_type");
        packageType = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("package_name");
        packageName = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("os_version");
        osVersion = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("transition");
        transition = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("order_key");
        orderKey = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("spare_two");
        spareTwo = cursor.getInt(columnIndex);
    }

    /**
     * copy
     *
     * @param info theme info
     */
    public void copy(ThemeInfo info) {
        if (null == info) {
            return;
        }

        // The overload is chosen by static type: a ThemeInfo passed as an ItemInfo reaches only
        // ItemInfo.copy and keeps its own osVersion, transition and orderKey.
        super.copy(info);
        this.osVersion = info.osVersion;
        this.transition = info.transition;
        this.orderKey = info.orderKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ThemeInfo)) {
            return false;
        }

        ThemeInfo target = (ThemeInfo) obj;
        // A differing spareTwo rules out equality before any title check, even when titles and
        // authors match.
        if (this.spareTwo != target.spareTwo) {
            return false;
        }
        // Base equality also accepts two null titles with equal authors, which the fallback below
        // would reject. Fallback example: titles "Sky" and "Sky", authors "A" and "B", designers
        // both "D" give true.
        if (super.equals(obj)) {
            return true;
        }

        // 标题非空且相同，并且作者或设计者相同时，也视为相等
        return !TextUtils.isEmpty(this.title) &&
                !TextUtils.isEmpty(target.title) &&
                (ItemInfo.equalsOrBothNull(this.author, target.author) ||
                        ItemInfo.equalsOrBothNull(this.designer, target.designer)) &&
                ItemInfo.equalsOrBothNull(this.title, target.title);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // The three extra fields follow the base fields, and CREATOR must read them in this same
        // order.
        super.writeToParcel(out, flags);
        out.writeString(this.osVersion);
        out.writeInt(this.orderKey);
        out.writeString(this.transition);
    }

    public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(@NonNull Parcel in) {
            // ThemeInfo(Parcel) reads only the base fields, leaving the parcel positioned at
            // osVersion.
            ThemeInfo tmpThemeInfo = new ThemeInfo(in);
            tmpThemeInfo.osVersion = in.readString();
            tmpThemeInfo.orderKey = in.readInt();
            tmpThemeInfo.transition = in.readString();
            return tmpThemeInfo;
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            // A negative size gives an empty array rather than a NegativeArraySizeException.
            return size < 0 ? new ThemeInfo[0] : new ThemeInfo[size];
        }
    };

    public ThemeInfo(Parcel in) {
        super(in);
    }
}
