/*
 * Provides a single operation through call: "setPSpaceWallpaper" builds the list of wallpaper
 * files on a fresh SetSpaceWallpaperHelper and deletes the dark files that are not wanted. It then
 * binds SetSpaceWallpaperService as user 0, with the helper as the connection, and blocks until
 * the helper's latch releases or 20 seconds pass. The caller gets a Bundle whose "setResult" is 0
 * or 5, or null when the call is rejected. The other ContentProvider operations do nothing and
 * return null or 0.
 */
package com.hihonor.parallelspace.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.setting.wallpaper.SetSpaceWallpaperHelper;
import com.hihonor.parallelspace.setting.wallpaper.SetSpaceWallpaperService;

import java.util.concurrent.TimeUnit;

import parallel.LogUtils;
import parallel.SpaceUtils;

/**
 * PspaceWallpaper ContentProvider
 */
public class PSpaceWallpaperProvider extends ContentProvider {
    private static final String TAG = "SpaceApplicationProvider";
    private static final String HELPER_TAG = "SetSpaceWallpaperHelper";
    private static final String ISDUALWALLPAPER = "isDualWallpaper";
    /**
     * Upper bound on how long call blocks its caller's thread waiting for the helper's latch; a
     * service that never finishes yields result 5 after 20 seconds.
     */
    private static final long SET_WALLPAPER_TIMEOUT_SECONDS = 20L;
    /**
     * Stored under "setResult" on timeout or interruption; success leaves the result at 0.
     */
    private static final int SET_RESULT_FAILED = 5;

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Bundle call(String method, String args, Bundle extras) {
        // An empty method, a missing context or an absent parallel space all return null, the same
        // answer an unknown method gets.
        if (TextUtils.isEmpty(method) || getContext() == null
            || !SpaceUtils.isParallelSpaceExist(getContext())) {
            LogUtils.warn(TAG, "method and extras all null.");
            return null;
        }
        LogUtils.info(TAG, "call method = " + method);

        Bundle result = new Bundle();
        if ("setPSpaceWallpaper".equals(method)) {
            // Defaults to false when extras or the key is missing, which makes the branches below
            // delete the dark wallpaper files.
            boolean isDualWallpaper = false;
            if (extras != null && extras.containsKey(ISDUALWALLPAPER)) {
                isDualWallpaper = extras.getBoolean(ISDUALWALLPAPER);
            }
            LogUtils.info(TAG, "isDualWallpaper " + isDualWallpaper);
            SetSpaceWallpaperHelper helper = new SetSpaceWallpaperHelper();
            // Starts from an empty list so only the files added below are handed to the service.
            helper.fileItems.clear();
            // The order in which files are added: a fold screen with dual wallpaper queues four
            // files (full, full dark, main, main dark); a non-fold screen without it queues only
            // main and deletes main dark.
            if (SpaceUtils.isFoldScreen()) {
                helper.addWallpaperFile("pspace_full_wallpaper_0.jpg");
                if (isDualWallpaper) {
                    helper.addWallpaperFile("pspace_full_dark_wallpaper_0.jpg");
                } else {
                    SetSpaceWallpaperHelper.deleteWallpaperFile("pspace_full_dark_wallpaper_0.jpg");
                }
            }
            helper.addWallpaperFile("pspace_main_wallpaper_0.jpg");
            if (isDualWallpaper) {
                helper.addWallpaperFile("pspace_main_dark_wallpaper_0.jpg");
            } else {
                SetSpaceWallpaperHelper.deleteWallpaperFile("pspace_main_dark_wallpaper_0.jpg");
            }
            // The wallpaper service runs as the owner user and signals the latch when done.
            Context context = helper.context;
            // A failed bind, or a null helper context, is only logged; the method still waits on
            // the latch, so the returned result depends only on whether the latch releases in
            // time.
            if (context != null && !ContextEx.bindServiceAsUser(context,
                new Intent(context, SetSpaceWallpaperService.class), helper, Context.BIND_AUTO_CREATE,
                UserHandleEx.getUserHandle(0))) {
                LogUtils.error(HELPER_TAG, "Bind service failed.");
            }
            int ret = 0;
            try {
                boolean completed = helper.latch.await(SET_WALLPAPER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                if (completed) {
                    LogUtils.info(HELPER_TAG, "Wallpaper set completion.");
                } else {
                    LogUtils.info(HELPER_TAG, "Timeout waiting for wallpaper set completion!");
                }
                // Completion within the timeout keeps ret at 0; a timeout sets SET_RESULT_FAILED.
                if (!completed) {
                    ret = SET_RESULT_FAILED;
                }
            } catch (InterruptedException e) {
                LogUtils.info(HELPER_TAG, "waitForCompletion InterruptedException happened");
                ret = SET_RESULT_FAILED;
            }
            result.putInt("setResult", ret);
            return result;
        }
        // Reached for any method name other than "setPSpaceWallpaper".
        return null;
    }

    /**
     * getType, insert, delete, update and query are unsupported; they touch no data and return
     * null or 0.
     */
    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s,
        @Nullable String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s,
        @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }
}
