// Stand-in for the vendor framework's animation-scene parameters, read from the system's extension resources.
package com.hihonor.android.content.res;

import android.content.Context;
import android.content.res.Resources;

/**
 * Animation-scene parameters kept in the system's extension resource package "androidhnext".
 * The host has no such package, so every lookup fails as a missing resource does.
 */
public final class AnimSceneEx {
    private AnimSceneEx() {
    }

    public static Object getParameter(Context context, String xmlName, String type, String section, String key,
            int valueKind) {
        throw new Resources.NotFoundException("androidhnext:xml/" + xmlName);
    }
}
