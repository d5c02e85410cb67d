package com.hihonor.parallelspace.filemanager.utils;

import android.net.Uri;

import parallel.CommonUtils;

public class UriUtil {

    private UriUtil() {
    }

    /**
     * A null input is returned as is. buildUpon keeps path, query and fragment; only the authority
     * is replaced.
     */
    public static Uri getMainUserUri(Uri inUri) {
        if (inUri == null) {
            return inUri;
        }
        Uri.Builder builder = inUri.buildUpon();
        String authority = CommonUtils.newBuilder("0@").append(inUri.getEncodedAuthority()).toString();
        builder.encodedAuthority(authority);
        return builder.build();
    }
}
