/*
 * Process-wide constants computed once at class load: space tags, external storage paths and a
 * tablet flag read from a system property.
 */
package com.hihonor.parallelspace.common;

import android.os.Environment;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import parallel.FileHelper;

public final class Constants {
    public static final Set<String> SPACE_TAGS = new HashSet<String>(64) {{
        add("PLS");
        add("MMF");
    }};
    public static final String EXTERNAL_STORAGE_PATH =
            FileHelper.getPathSafely(Environment.getExternalStorageDirectory());
    /**
     * Replaces the last path segment with 0, so /storage/emulated/10 becomes /storage/emulated/0.
     * With no separator, lastIndexOf gives -1, the prefix is empty and the result is just 0.
     */
    public static final String USER_SPACE_PATH =
            EXTERNAL_STORAGE_PATH.substring(0,
                    EXTERNAL_STORAGE_PATH.lastIndexOf(File.separator) + 1) + "0";
    public static final File[] STORAGE = new File[]{Environment.getExternalStorageDirectory()};
    public static final String STORAGE_PATH =
            FileHelper.getPathSafely(Environment.getExternalStorageDirectory());
    /**
     * An unset property yields the default string, which does not match, so the flag is false.
     */
    public static final boolean IS_TABLET = "tablet".equalsIgnoreCase(
            SystemPropertiesEx.get("ro.build.characteristics", "default"));
}
