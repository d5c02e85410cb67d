/*
 * Describes one wallpaper tile: the ItemInfo metadata plus the file path and display flags. Its
 * parcel form is its own, not the ItemInfo one. writeToParcel and CREATOR carry only title,
 * cnTitle, wallpaperDark, type, filePath and the five public flags. Every other field, including
 * photo, darkWallPaper and lightWallPaper, comes back at its default after a parcel round trip.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Info have the meta info of a wallpaper.
 *
 */
public class WallpaperInfo extends ItemInfo implements Parcelable {
    public String filePath;

    public boolean isSystem = false;

    public boolean isUsing = false;

    public boolean isDownloaded = false;

    public boolean isNew = false;

    public boolean isFavorite = false;

    /**
     * The space's own photo, shown from its file instead of through the image loader.
     */
    private boolean photo = false;

    /**
     * A theme's dark-mode wallpaper, listed only in dark mode.
     */
    private boolean darkWallPaper = false;

    /**
     * The light twin of a theme's dark wallpaper, listed only outside dark mode.
     */
    private boolean lightWallPaper = false;

    public WallpaperInfo(String path) {
        super();
        this.filePath = path;
    }

    /**
     * A wallpaper file of an installed theme: the theme's fields are copied over.
     */
    public WallpaperInfo(String path, ThemeInfo themeInfo) {
        this(path);
        // copy resolves to ItemInfo.copy, so the theme's osVersion, transition and orderKey are
        // not kept. A null themeInfo leaves only filePath set.
        copy(themeInfo);
    }

    public void setIsPhoto(boolean isPhoto) {
        this.photo = isPhoto;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setIsDarkWallPaper(boolean isDark) {
        this.darkWallPaper = isDark;
    }

    public boolean isDarkWallPaper() {
        return darkWallPaper;
    }

    public void setIsLightWallPaper(boolean isLight) {
        this.lightWallPaper = isLight;
    }

    public boolean isLightWallPaper() {
        return lightWallPaper;
    }

    public WallpaperInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        if (null == parcel) {
            return;
        }

        // ItemInfo.writeToParcel is not called, so this order is the whole format and CREATOR must
        // read the same order; isNew is written before isDownloaded.
        parcel.writeString(title);
        parcel.writeString(cnTitle);
        parcel.writeString(wallpaperDark);
        parcel.writeInt(type);
        parcel.writeString(this.filePath);
        // writeBoolean and readBoolean are Parcel methods that exist from API level 29.
        parcel.writeBoolean(isSystem);
        parcel.writeBoolean(isUsing);
        parcel.writeBoolean(isNew);
        parcel.writeBoolean(isDownloaded);
        parcel.writeBoolean(isFavorite);
    }

    public static final Parcelable.Creator<WallpaperInfo> CREATOR =
            new Parcelable.Creator<WallpaperInfo>() {
                @Override
                public WallpaperInfo createFromParcel(Parcel in) {
                    WallpaperInfo wallpaperInfo = new WallpaperInfo();
                    // A null parcel yields an entry with every field at its default.
                    if (null != in) {
                        wallpaperInfo.title = in.readString();
                        wallpaperInfo.cnTitle = in.readString();
                        wallpaperInfo.wallpaperDark = in.readString();
                        wallpaperInfo.type = in.readInt();
                        wallpaperInfo.filePath = in.readString();
                        wallpaperInfo.isSystem = in.readBoolean();
                        wallpaperInfo.isUsing = in.readBoolean();
                        wallpaperInfo.isNew = in.readBoolean();
                        wallpaperInfo.isDownloaded = in.readBoolean();
                        wallpaperInfo.isFavorite = in.readBoolean();
                    }
                    return wallpaperInfo;
                }

                @Override
                public WallpaperInfo[] newArray(int size) {
                    return new WallpaperInfo[size];
                }
            };
}
