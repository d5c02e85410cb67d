/*
 * Wraps ContentResolver observer registration so that null arguments are skipped and failures are
 * logged instead of thrown; one variant registers for a given user through ContentResolverEx.
 * Callers pair either register method with unregisterContentObserver using the same observer
 * instance.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import com.hihonor.android.content.ContentResolverEx;

/**
 * 提供ContentObserver工具类
 */
public class ContentObserverUtil {
    private static final String TAG = "ContentObserverUtil ";

    /**
     * 注册ContentObserver
     *
     * @param resolver              resolver
     * @param uri                   uri
     * @param notifyForDescendants  是否是子uri
     * @param observer              observer
     */
    public static void registerContentObserver(ContentResolver resolver, Uri uri,
                                               boolean notifyForDescendants, android.database.ContentObserver observer) {
        // Any null argument skips registration silently; a SecurityException or other exception is
        // logged with the uri, and the observer then stays unregistered.
        if (resolver != null && uri != null && observer != null) {
            try {
                resolver.registerContentObserver(uri, notifyForDescendants, observer);
            } catch (SecurityException ex) {
                LogUtils.error(TAG, "registerContentObserver failed. uri:" + uri);
            } catch (Exception ex) {
                LogUtils.error(TAG, "registerContentObserver failed for exception, uri:" + uri);
            }
        }
    }

    /**
     * 注册ContentObserver
     *
     * @param resolver              resolver
     * @param uri                   uri
     * @param notifyForDescendants  是否是子uri
     * @param observer              observer
     * @param userId                用户id
     */
    public static void registerContentObserverWithUser(ContentResolver resolver, Uri uri,
                                                       boolean notifyForDescendants, android.database.ContentObserver observer, int userId) {
        if (resolver != null && uri != null && observer != null) {
            try {
                // Registers against userId's view of the uri, so changes made in that user's space
                // reach the observer; failures are logged with the user id.
                ContentResolverEx.registerContentObserver(resolver, uri, notifyForDescendants, observer, userId);
            } catch (SecurityException ex) {
                LogUtils.error(TAG, "registerContentObserver failed. uri:" + uri + " user:" + userId);
            } catch (Exception ex) {
                LogUtils.error(TAG, "registerContentObserver failed for exception, uri:" + uri + " user:" + userId);
            }
        }
    }

    /**
     * 注销ContentObserver
     *
     * @param resolver resolver
     * @param observer observer
     */
    public static void unregisterContentObserver(ContentResolver resolver, android.database.ContentObserver observer) {
        if (resolver != null && observer != null) {
            // Unlike registration, this call is not wrapped in try/catch, so exceptions from the
            // resolver reach the caller.
            resolver.unregisterContentObserver(observer);
        }
    }
}
