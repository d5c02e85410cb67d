// Stand-in for the vendor framework's theme resources: this host has no theme engine, so no theme icon exists.
package com.hihonor.android.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Theme icons and icon backgrounds. The host installs no themes: a theme icon lookup finds
 * nothing and an icon keeps its own background.
 */
public final class ResourcesEx {
    private ResourcesEx() {
    }

    /**
     * The installed theme's icon for a package; null, as the host has no theme.
     */
    public static Drawable getThemeDrawableByName(Resources resources, String packageName) {
        return null;
    }

    /**
     * The icon on the theme's icon background; with no theme the icon stays as it is.
     */
    public static Drawable handleAddIconBackground(Resources resources, Drawable icon) {
        return icon;
    }
}
