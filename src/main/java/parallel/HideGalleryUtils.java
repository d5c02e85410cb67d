/*
 * Builds the hidden-album folder path and the media-library provider Uri, and asks that provider
 * to recover the hidden album through ContentResolver.call.
 */
package parallel;

import android.content.Context;
import android.net.Uri;

import com.hihonor.parallelspace.common.Constants;

public final class HideGalleryUtils {
    /**
     * 隐藏相册路径
     */
    public static final String HIDDEN_ALBUM_PATH = Constants.EXTERNAL_STORAGE_PATH
        + "/Pictures/hiddenAlbum/";
    /**
     * 媒体库 provider 的 Uri
     */
    public static final Uri GALLERY_URI = Uri
        .parse("content://com.hihonor.medialibrary.provider");


    /**
     * 通知媒体库恢复隐藏相册.
     *
     * @param context activity
     */
    public static void notifyHideGallery(Context context) {
        if (context == null) {
            return;
        }
        try {
            // The Uri is rewritten by UriUtils.withZeroUserAuthority before the call. A null
            // context returns silently, and any exception is logged and swallowed, so the caller
            // gets no failure signal.
            Uri uri =
                UriUtils.withZeroUserAuthority(HideGalleryUtils.GALLERY_URI);
            context.getContentResolver().call(uri, "recover_hidden_album", null, null);
        } catch (Exception exception) {
            LogUtils.info("HideGalleryUtils", "notifyHideGallery Exception " + exception.getMessage());
        }
    }
}
