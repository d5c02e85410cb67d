/*
 * Answers two call methods, "getPermissionAppList" and "getAntiLocationTrackingAppList", with a
 * Bundle holding a "white_list" and a "black_list" of package names. Both lists are read from
 * string-array resources chosen by the method name. The white list also gains
 * ResGtaAppListUtil.FAST_APP_PACKAGE when GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER is
 * non-empty. Each list comes back empty when there is no context or no parallel space, and any
 * other method gets null. The table operations are stubs.
 */
package com.hihonor.parallelspace.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.parallelspace.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ResGtaAppListUtil;
import parallel.SpaceUtils;

/**
 * Application ContentProvider
 */
public class SpaceApplicationProvider extends ContentProvider {
    private static final String TAG = "SpaceApplicationProvider";
    /**
     * Log tag used by the two static filter-list builders below.
     */
    private static final String APP_LIST_TAG = "ResGtaAppListUtil";
    /**
     * These two names are the only methods call accepts, and they are also the case labels in
     * getBlackList and getWhiteList.
     */
    private static final String GET_PERMISSION_APP_LIST = "getPermissionAppList";
    private static final String GET_ANTI_LOCATION_TRACKING_APP_LIST = "getAntiLocationTrackingAppList";

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Bundle call(String method, String args, Bundle extras) {
        LogUtils.info(TAG, "call method = " + method);
        // Rejecting a null or empty name here also keeps the string switches below from ever
        // seeing null, which would throw.
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        // Because unknown names return here, the default branches of the two switches are not
        // reached from call.
        if (!GET_PERMISSION_APP_LIST.equals(method)
            && !GET_ANTI_LOCATION_TRACKING_APP_LIST.equals(method)) {
            return null;
        }
        // The Bundle is built fresh per call; both keys are always present, possibly with empty
        // lists.
        Bundle result = new Bundle();
        // Each list is copied into an ArrayList because putStringArrayList requires that type
        // while the builders return List.
        List<String> whiteList = getWhiteList(method);
        result.putStringArrayList("white_list", new ArrayList<>(whiteList));
        List<String> blackList = getBlackList(method);
        result.putStringArrayList("black_list", new ArrayList<>(blackList));
        return result;
    }

    @NonNull
    private List<String> getBlackList(String method) {
        List<String> blackList;
        // The double negation reads as "context present and parallel space exists"; in every other
        // case the black list is empty.
        if (!(getContext() == null || !SpaceUtils.isParallelSpaceExist(getContext()))) {
            switch (method) {
                case GET_PERMISSION_APP_LIST:
                    // For the permission method, the black list is exactly the entries of
                    // application_filter_disabled_list, in resource order.
                    String[] uninstallFilterApps = getContext().getResources()
                        .getStringArray(R.array.application_filter_disabled_list);
                    blackList = new ArrayList<>(Arrays.asList(uninstallFilterApps));
                    break;
                case GET_ANTI_LOCATION_TRACKING_APP_LIST:
                    String[] antiLocationTrackingBlackList = getContext().getResources()
                        .getStringArray(R.array.anti_location_tracking_black_list);
                    blackList = new ArrayList<>(Arrays.asList(antiLocationTrackingBlackList));
                    break;
                default:
                    blackList = new ArrayList<>(0);
            }
        } else {
            blackList = new ArrayList<>(0);
        }
        return blackList;
    }

    @NonNull
    private List<String> getWhiteList(String method) {
        List<String> whiteList;
        // Same guard as getBlackList, evaluated again, so one call checks isParallelSpaceExist
        // twice.
        if (getContext() == null || !SpaceUtils.isParallelSpaceExist(getContext())) {
            whiteList = new ArrayList<>(0);
        } else {
            switch (method) {
                case GET_PERMISSION_APP_LIST:
                    List<String> permissionFilterApps = getPermissionFilterApps(getContext());
                    whiteList = new ArrayList<>(permissionFilterApps);
                    break;
                case GET_ANTI_LOCATION_TRACKING_APP_LIST:
                    List<String> antiLocationTrackingFilterApps = getAntiLocationTrackingFilterApps(getContext());
                    whiteList = new ArrayList<>(antiLocationTrackingFilterApps);
                    break;
                default:
                    whiteList = new ArrayList<>(0);
            }
        }
        return whiteList;
    }

    @NonNull
    private static List<String> getPermissionFilterApps(Context context) {
        // A null context yields an empty list and an error log instead of an exception.
        if (context == null) {
            LogUtils.error(APP_LIST_TAG, "getPermissionFilterApps context is null");
            return new ArrayList<>(0);
        }
        String[] permissionFilterApps = context.getResources().getStringArray(R.array.permission_filter_add_list);
        // Capacity 8 is only a sizing hint; the list grows to hold every resource entry.
        List<String> apps = new ArrayList<>(8);
        apps.addAll(Arrays.asList(permissionFilterApps));
        // When the vendor constant is non-empty, FAST_APP_PACKAGE is appended after the resource
        // entries, so 3 entries give 4 items; a duplicate is not filtered out.
        if (!TextUtils.isEmpty(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER)) {
            apps.add(ResGtaAppListUtil.FAST_APP_PACKAGE);
        }
        return apps;
    }

    @NonNull
    private static List<String> getAntiLocationTrackingFilterApps(Context context) {
        if (context == null) {
            LogUtils.error(APP_LIST_TAG, "getAntiLocationTrackingFilterApps context is null");
            return new ArrayList<>(0);
        }
        String[] antiLocationTrackingWhiteList = context.getResources()
            .getStringArray(R.array.anti_location_tracking_white_list);
        List<String> apps = new ArrayList<>(8);
        apps.addAll(Arrays.asList(antiLocationTrackingWhiteList));
        // Same rule as the permission list: the extra package goes last and only when the vendor
        // constant is non-empty.
        if (!TextUtils.isEmpty(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER)) {
            apps.add(ResGtaAppListUtil.FAST_APP_PACKAGE);
        }
        return apps;
    }

    /**
     * getType, insert, delete, update and query are unsupported and return null or 0.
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
