/*
 * Base activity for the parallel-space settings screens. It records whether the screen was opened
 * from the launcher and keeps a static, process-wide authNeeded flag in step with two Secure
 * settings read for user 0. It also handles the result of verification request 1001. The screen
 * closes itself on user state 3, on a failed verification, when the "shouldFinishSettings"
 * preference turns true, or when the parallel space is not running on resume. Observers are
 * registered in onCreate and removed in onDestroy; the preference listener exists only for screens
 * not opened from the launcher. onResume calls refreshSettings for subclasses to override.
 */
package com.hihonor.parallelspace.setting;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.ParallelSpaceApplication;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import java.lang.ref.WeakReference;

import parallel.DelayedActionRunnable;
import parallel.HnPatternUtil;
import parallel.LauncherManager;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import parallel.SpaceUtils;
import parallel.VerifyState;

/**
 * ParallelSpaceSetting BaseActivity.
 */
public class ParallelSpaceSettingBaseActivity extends RingBaseActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "ParallelSpaceSettingBaseActivity";
    private static final int MSG_DELAY_TIME = 100;
    private static final int VERIFY_REQUEST_CODE = 1001;
    /**
     * Shared across all instances; setAuthNeeded writes the static authNeeded flag while holding
     * it.
     */
    public static final Object STATE_LOCK = new Object();
    private static final String PARALLEL_PREFS_NAME = "ParallelSpaceSettings";
    /**
     * Preference key watched by onSharedPreferenceChanged; a failed verification on a non-launcher
     * screen writes it as true.
     */
    private static final String SHOULD_FINISH_SETTINGS = "shouldFinishSettings";
    private static final String FROM_ACTIVITY = "fromActivity";
    private static final String FROM_LAUNCHER = "fromLauncher";
    /**
     * Secure setting names below are read for user 0 (USER_OWNER) by the two observers.
     */
    private static final String APP_AUTH_NEEDED = "parallel_space_app_auth_needed";
    private static final String FOREGROUND_APP = "parallel_space_foreground_app";
    private static final String AUTH_TIME = "parallel_space_auth_time";
    private static final int SETTING_ON = 1;
    private static final int SETTING_OFF = 0;
    /**
     * Possible values of the AUTH_TIME setting; only AUTH_TIME_LIMIT makes ForegroundAppObserver
     * look at the foreground app.
     */
    private static final int AUTH_TIME_EVERY = 0;
    private static final int AUTH_TIME_LIMIT = 1;
    private static final int USER_OWNER = 0;
    public boolean isFromLauncher = false;
    public boolean created = false;
    public HwToolbar toolbar;
    /**
     * Static, so every settings screen in the process sees the same value; true means verification
     * is required.
     */
    public static boolean authNeeded;
    public boolean awaitingVerify = false;
    public AuthNeededObserver authObserver;
    public ForegroundAppObserver foregroundObserver;
    public SharedPreferences prefs;

    public static void setAuthNeeded(int authNeededNum) {
        LogUtils.info(TAG, "setSettingAuthNeeded " + authNeededNum);
        synchronized (STATE_LOCK) {
            // Only 1 sets the flag; any other number, such as 0 or 2, clears it.
            authNeeded = (authNeededNum == SETTING_ON);
        }
    }

    /**
     * Whether a verification started for this screen still waits for its result.
     */
    public final boolean isAuthProcessing() {
        return awaitingVerify;
    }

    /**
     * Marks a verification as started; its result (request 1001) clears the mark.
     */
    public final void updateStartAuthStatus() {
        awaitingVerify = true;
    }

    /**
     * Finishes the settings screen when the state becomes 3.
     *
     * @param state the new state
     */
    @Override
    public void onUserStateChanged(int state) {
        // Other states are ignored; a launcher-opened screen removes its task through
        // LauncherManager instead of calling finish.
        if (state == 3) {
            if (isFromLauncher) {
                LauncherManager.removeSelfTask(this);
            } else {
                finish();
            }
        }
    }

    /**
     * Binds the toolbar blur and the insets padding that every settings screen shares.
     */
    public final void initCommonViews() {
        // Reuses a toolbar already found by initActionBar, so calling initActionBar first avoids a
        // second lookup.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar_settings);
        }
        HnBlurBasePattern hnBlurBasePattern = findViewById(R.id.blur_pattern_setting);
        HwScrollView hwScrollView = findViewById(R.id.scroll_settings);
        HnPatternUtil.bindToolbarBlur(toolbar, hnBlurBasePattern, hwScrollView);
        applyWindowInsetsPadding(hnBlurBasePattern);
    }

    /**
     * refresh settings
     */
    public void refreshSettings() {

    }

    public final void initActionBar() {
        // Unlike initCommonViews, this always looks the toolbar up again and makes it the action
        // bar.
        toolbar = findViewById(R.id.toolbar_settings);
        setActionBar(toolbar);
        final ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Set the switch check change and set the listener.
     *
     * @param s       hwSwitch
     * @param checked boolean
     * @param lis     OnCheckedChangeListener
     */
    public static void setSwitchCheckedQuietly(HwSwitch s, boolean checked,
        @NonNull CompoundButton.OnCheckedChangeListener lis) {
        if (s == null) {
            return;
        }
        // Detaching the listener first means the programmatic setChecked does not fire it; it is
        // reattached afterwards.
        s.setOnCheckedChangeListener(null);
        s.setChecked(checked);
        s.setOnCheckedChangeListener(lis);
    }

    public void updateSwitch(HwSwitch hwSwitch) {
        if (hwSwitch == null) {
            return;
        }
        // Unlike setSwitchCheckedQuietly, this flips the switch with its listener still attached,
        // so the listener sees the change.
        boolean checked = !hwSwitch.isChecked();
        hwSwitch.setChecked(checked);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "resultCode=" + resultCode);
        // Request 1001 always clears awaitingVerify. Success clears authNeeded. Failure on a
        // non-launcher screen writes shouldFinishSettings so listening screens finish too, and
        // then this screen finishes.
        if (requestCode == VERIFY_REQUEST_CODE) {
            awaitingVerify = false;
            if (resultCode == RESULT_OK) {
                setAuthNeeded(SETTING_OFF);
                LogUtils.info(TAG, "verify succeed");
            } else {
                LogUtils.error(TAG, "verify parallel keyguard pwd failed");
                if (!isFromLauncher) {
                    SharedPreferenceUtil.updateSettingBooleanPreference(this, SHOULD_FINISH_SETTINGS, true);
                }
                finish();
            }
        } else {
            LogUtils.error(TAG, "unknown request code " + requestCode);
        }
        // Runs for every request code: authNeeded is cleared unless VerifyState reports a
        // verification in progress, and only then is isVerifying reset, so the check must come
        // before the reset.
        if (!VerifyState.getInstance(this).isVerifying) {
            setAuthNeeded(SETTING_OFF);
        }
        VerifyState.getInstance(this).isVerifying = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only an extra equal to "fromLauncher" enables launcher mode; a missing or different
        // extra leaves it false.
        if (intent != null && intent.hasExtra(FROM_ACTIVITY)) {
            String str = intent.getStringExtra(FROM_ACTIVITY);
            if (FROM_LAUNCHER.equals(str)) {
                isFromLauncher = true;
            }
        }
        created = true;
        LogUtils.info(TAG, "isFromLauncher " + isFromLauncher);
        authObserver = new AuthNeededObserver(this);
        SpaceUtils.registerObserverSafely(getContentResolver(), Settings.Secure.getUriFor(APP_AUTH_NEEDED), authObserver);
        foregroundObserver = new ForegroundAppObserver(this);
        SpaceUtils.registerObserverSafely(getContentResolver(), Settings.Secure.getUriFor(FOREGROUND_APP),
            foregroundObserver);
        // The preference listener is tied to non-launcher screens; onDestroy unregisters it under
        // the same condition.
        if (!isFromLauncher) {
            prefs = getSharedPreferences(PARALLEL_PREFS_NAME, MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContentResolver resolver = getContentResolver();
        // Null checks cover a destroy that happens before onCreate assigned the observers.
        if (resolver != null && authObserver != null) {
            resolver.unregisterContentObserver(authObserver);
        }
        if (resolver != null && foregroundObserver != null) {
            resolver.unregisterContentObserver(foregroundObserver);
        }
        if (!isFromLauncher && prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen but the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the space is not running, the screen finishes and skips both the delayed action and
        // refreshSettings.
        if (!SpaceUtils.isParallelSpaceRunning(this)) {
            LogUtils.warn(TAG, "Space don't be running, finish activity.");
            finish();
            return;
        }
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper, so the action runs on it 100 ms
        // later.
        handler.postDelayed(new DelayedActionRunnable(this, 13), MSG_DELAY_TIME);
        refreshSettings();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports on every regain of focus, but only for screens opened from the launcher.
        if (hasFocus && isFromLauncher) {
            ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType.TYPE_DO_REPORT);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, @Nullable String key) {
        LogUtils.info(TAG, "onSharedPreferenceChanged key " + key);
        // Any other key, including a null key, is ignored.
        if (!SHOULD_FINISH_SETTINGS.equals(key)) {
            return;
        }
        // Only a stored true finishes the screen; false or a removed key leaves it open.
        if (prefs != null && prefs.contains(key)) {
            boolean finishSettings = prefs.getBoolean(key, false);
            if (finishSettings) {
                finish();
            }
        }
    }

    public static final class AuthNeededObserver extends ContentObserver {
        /**
         * A weak reference so the observer does not keep the activity alive; onChange returns
         * early once it is cleared.
         */
        public final WeakReference<Context> contextRef;

        public AuthNeededObserver(final Context context) {
            super(new Handler());
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void onChange(final boolean selfChange) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            // An unset setting reads as SETTING_ON, so a missing value makes verification
            // required.
            int authNeededNum = SettingsEx.Secure.getIntForUser(contextRef.get().getContentResolver(),
                APP_AUTH_NEEDED, SETTING_ON, USER_OWNER);
            setAuthNeeded(authNeededNum);
        }
    }

    public static final class ForegroundAppObserver extends ContentObserver {
        public final WeakReference<Context> contextRef;

        public ForegroundAppObserver(final Context context) {
            super(new Handler());
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void onChange(final boolean selfChange) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            Context context = contextRef.get();
            // Re-checks the referent, which can be cleared between the earlier get and this one.
            if (context == null) {
                LogUtils.error("SettingsDbUtil", "isLockTimeExitApp context null");
                return;
            }
            // An unset AUTH_TIME reads as AUTH_TIME_EVERY, so nothing happens. With value 1, an
            // empty foreground-app setting sets authNeeded, and a non-empty one leaves it
            // unchanged.
            int authLockTime = SettingsEx.Secure.getIntForUser(context.getContentResolver(), AUTH_TIME,
                AUTH_TIME_EVERY, USER_OWNER);
            if (authLockTime == AUTH_TIME_LIMIT) {
                String foregroundApp = SettingsEx.Secure.getStringForUser(contextRef.get().getContentResolver(),
                    FOREGROUND_APP, USER_OWNER);
                if (TextUtils.isEmpty(foregroundApp)) {
                    setAuthNeeded(SETTING_ON);
                }
            }
        }
    }
}
