// Stand-in for the vendor framework's ContentResolver extension: hands on to android.content.ContentResolver.
package com.hihonor.android.content;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * Registers a content observer for another user, through {@link ContentResolver}.
 */
public final class ContentResolverEx {
    private ContentResolverEx() {
    }

    public static void registerContentObserver(ContentResolver resolver, Uri uri, boolean notifyForDescendants,
            ContentObserver observer, int userId) {
        resolver.registerContentObserver(uri, notifyForDescendants, observer, userId);
    }
}
