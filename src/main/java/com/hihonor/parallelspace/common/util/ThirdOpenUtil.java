/*
 * Builds and launches intents that open a file-manager folder, the gallery album or the home
 * screen, either in the parallel space or in the main space. A folder path is built from a data
 * type, which picks a standard media directory, and a migrate type, which picks the storage root:
 * 0 is the parallel space and 1 the main space. Any other migrate type gives a null path, and the
 * launch is dropped. Every launch goes through ActivityUtil, with the window mode set on the
 * options before they are turned into a bundle.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import parallel.GlobalContext;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.hihonor.parallelspace.common.Constants;

import java.io.File;

import parallel.CommonUtils;

/**
 * ThirdOpenUtil
 */
public class ThirdOpenUtil {
    private static final String ACTION_SLOT_ALBUM = "com.hihonor.gallery.action.MAP_SLOT_ALBUM";

    private static final String KEY_ALBUM_URI = "album-uri";

    private static final String TYPE_FILE_FOLDER = "filemanager.dir/*";

    private static final String PATH_KEY = "curr_dir";

    private static final String TAG = ThirdOpenUtil.class.toString();

    /**
     * int startFileManager
     *
     * @param activity       activity
     * @param dataType       dataType
     * @param migrateType    migrateType
     */
    public static void startFileManager(Activity activity, int dataType, int migrateType) {
        // The path is resolved before any checks run. An invalid migrateType gives a null path
        // here, and the String overload then rejects the same migrateType anyway.
        startFileManager(activity, getDetailPath(migrateType, dataType), migrateType);
    }

    /**
     * start getStartHomeActivityIntent
     *
     * @return getStartHomeActivityIntent
     */
    public static Intent getStartHomeActivityIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK lets this intent start from a non-Activity context, such as the
        // plain Context that startHomeActivity receives.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * startFileManagerForDrag
     *
     * @param activity       activity
     * @param dataType       dataType
     */
    public static void startFileManagerForDrag(Activity activity, int dataType) {
        if (activity == null) {
            LogUtils.info(TAG, "startFileManager context is null.");
            return;
        }
        // Drag always targets the parallel space, so the migrate type is fixed at 0 for both the
        // path and the launch.
        startFileManager(activity, getDetailPath(0, dataType), 0);
    }

    /**
     * start HomeActivity
     *
     * @param context context
     */
    public static void startHomeActivity(Context context) {
        ActivityUtil.startMainSpaceActivity(context, getStartHomeActivityIntent(),
                ActivityOptions.makeBasic().toBundle());
    }

    /**
     * startPhotoAlbum
     *
     * @param activity activity
     */
    public static void startPhotoAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(ACTION_SLOT_ALBUM);
        // Data type 100 maps to the pictures directory, so the album URI points at the
        // parallel-space pictures folder.
        intent.putExtra(KEY_ALBUM_URI, getParallelSpaceFileDir(100));
        ActivityOptions activityOption = ActivityOptions.makeBasic();
        ActivityUtil.setWindowModeForIntent(activity, activityOption);
        ActivityUtil.startParallelSpaceActivity(activity, intent, activityOption.toBundle());
    }

    private static String getDetailPath(int migrateType, int dataType) {
        String detailPath;
        // Example: migrateType 1 with dataType 2 gives the main-space music folder. migrateType 0
        // with the same dataType gives the parallel-space music folder.
        switch (migrateType) {
            case 0:
                detailPath = getParallelSpaceFileDir(dataType);
                break;
            case 1:
                detailPath = getMainSpaceFileDir(dataType);
                break;
            default:
                detailPath = null;
        }
        return detailPath;
    }

    /**
     * get folder prefix
     *
     * @param dataType the file type
     * @return folder prefix
     */
    private static String getFolderPrefix(int dataType) {
        String dirName;
        // Each kind has two codes, n and 100+n, that map to the same directory. Codes 3 and 4 both
        // go to documents. An unknown type is logged and gives an empty prefix, so the path is
        // still built without the media folder segment.
        switch (dataType) {
            case 0:
            case 100:
                dirName = Environment.DIRECTORY_PICTURES;
                break;
            case 1:
            case 101:
                dirName = Environment.DIRECTORY_MOVIES;
                break;
            case 2:
            case 102:
                dirName = Environment.DIRECTORY_MUSIC;
                break;
            case 3:
            case 4:
            case 103:
            case 104:
                dirName = Environment.DIRECTORY_DOCUMENTS;
                break;
            default: {
                LogUtils.error(TAG, "getFolderPrefix invalid datatype " + dataType);
                return "";
            }
        }
        return dirName;
    }

    /**
     * @param dataType the file type
     * @return MainSpace folder
     */
    private static String getMainSpaceFileDir(int dataType) {
        // Example: dataType 1 gives OWNER_STORAGE_DIRECTORY, a separator, the movies directory
        // name, then MAIN_DIRECTORY_NAME. No separator is added between the last two.
        return Constants.OWNER_STORAGE_DIRECTORY
                + File.separator
                + getFolderPrefix(dataType)
                + Constants.MAIN_DIRECTORY_NAME;
    }

    /**
     * @param dataType the file type
     * @return ParallelSpace folder
     */
    private static String getParallelSpaceFileDir(int dataType) {
        // The code keeps PRIVATE_STORAGE_DIRECTORY up to and including its last separator, drops
        // the final segment, and puts the parallel-space user id in its place. If there is no
        // separator, lastIndexOf returns -1, so the prefix is empty and the path begins with the
        // user id.
        return Constants.PRIVATE_STORAGE_DIRECTORY.substring(0,
                Constants.PRIVATE_STORAGE_DIRECTORY.lastIndexOf(File.separator) + 1)
                + ProfileUtil.getParallelSpaceUserId(GlobalContext.getThemedAppContext())
                + File.separator
                + getFolderPrefix(dataType)
                + Constants.SECURE_DIRECTORY_NAME;
    }

    public static void startFileManager(Activity activity, String path, int migrateType) {
        if (activity == null) {
            LogUtils.info(TAG, "startFileManager context is null.");
            return;
        }
        CommonUtils.logIndexed("migrate type is ", migrateType, TAG);
        if (0 != migrateType && 1 != migrateType) {
            LogUtils.info(TAG, "startFileManager migrate type is wrong.");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(TYPE_FILE_FOLDER);
        // An empty path, such as one built from an empty folder prefix, is not put into the
        // intent. This check rejects only null or empty strings.
        if (path != null && !path.isEmpty()) {
            intent.putExtra(PATH_KEY, path);
            LogUtils.info(TAG, "path is " + path);
        }
        ActivityOptions activityOption = ActivityOptions.makeBasic();
        // The window mode has to be set before toBundle is called, or the bundle will not include
        // it.
        ActivityUtil.setWindowModeForIntent(activity, activityOption);
        // Only 0 or 1 can reach this point. 0 launches in the parallel space, and 1 falls through
        // to the main space.
        if (0 == migrateType) {
            ActivityUtil.startParallelSpaceActivity(activity, intent, activityOption.toBundle());
        } else {
            ActivityUtil.startMainSpaceActivity(activity, intent, activityOption.toBundle());
        }
    }
}
