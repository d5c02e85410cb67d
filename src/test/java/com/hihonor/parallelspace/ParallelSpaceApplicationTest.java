package com.hihonor.parallelspace;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parallel.LauncherManager;

/**
 * The app's start as the system gives it: the Application from the manifest listens for the
 * power-save theme, and a change of the icon theme drops the cached icons.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelSpaceApplicationTest {
    @Test
    public void startListensForThemesAndAThemeChangeDropsTheIcons() {
        ParallelSpaceApplication app = (ParallelSpaceApplication) RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).hasReceiverForIntent(
                new Intent("com.hihonor.systemmanager.action.CHANGE_POWER_SAVE_THEME")));

        LauncherAppBean bean = new LauncherAppBean();
        bean.icon = new ColorDrawable();
        LauncherManager.getInstance().appList.add(bean);
        Configuration config = new Configuration(app.getResources().getConfiguration());
        // A new assets sequence is how the system reports new theme assets.
        config.assetsSeq++;
        app.onConfigurationChanged(config);

        assertNull(bean.icon);
    }
}
