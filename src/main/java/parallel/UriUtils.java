package parallel;

import android.net.Uri;

public final class UriUtils {

    /**
     * Prefixes the authority with user 0, so "media" becomes "0@media". A null uri is returned as
     * null.
     */
    public static Uri withZeroUserAuthority(Uri uri) {
        if (uri == null) {
            return uri;
        }
        Uri.Builder buildUpon = uri.buildUpon();
        buildUpon.encodedAuthority("0@" + uri.getEncodedAuthority());
        return buildUpon.build();
    }
}
