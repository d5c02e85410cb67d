/*
 * Shared constants for the launcher's app list. They cover the column and table names of the
 * launcherAppList table, the SQL that clears it or reads it in listIndex order, a payload key,
 * loading-video timing values, and the appBelong values that separate dock apps from list apps.
 */
package com.hihonor.parallelspace.launcher.utils;

/**
 * 桌面APP的类
 */
public class LauncherConstants {
    /**
     * 默认无效数字
     */
    public static final int DEFAULT_INVALID_INT = -1;

    /**
     * fragment app column
     */
    public static final String COLUMN_COMPONENT_NAME = "componentName";
    public static final String COLUMN_APP_PACKAGE = "packageName";
    public static final String COLUMN_APP_BELONG = "appBelong";
    public static final String COLUMN_NEN_INSTALLED = "isNewInstalled";
    public static final String COLUMN_LIST_INDEX = "listIndex";
    public static final String LIST_TABLE_NAME = "launcherAppList";
    public static final String PAYLOAD_UPDATE_INDEX = "update_index";
    /**
     * Has no WHERE clause, so it removes every row of the table.
     */
    public static final String DELETE_APP_LIST = "delete from launcherAppList";
    /**
     * Sorts on the column named by COLUMN_LIST_INDEX.
     */
    public static final String SELECT_APP_LIST_AS_INDEX_ORDER = "select * from launcherAppList order by listIndex";
    public static final int LOADING_VIDEO_PART_TIME = 280;
    public static final int LOADING_VIDEO_DELAY_TIME = 50;
    /**
     * belonging to docker
     */
    public static final int APP_BELONG_DOCKER = 0;
    /**
     * belonging to list inside docker
     */
    public static final int APP_BELONG_LIST = 1;

}
