package parallel;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.auth.AuthParameters;
import com.hihonor.parallelspace.common.auth.AuthResult;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.launcher.InitActivity;
import com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

/**
 * Start-activity helpers: in this user, as user 0, as the space user, for a result as a user, and
 * the entry into the space, which starts the creation guide, the space's desktop or the entry
 * router InitActivity from the flags its callers pass.
 */
public final class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    /**
     * Query flags for activities whatever their direct-boot awareness.
     */
    private static final int MATCH_DIRECT_BOOT_ALL = 786432;

    private ActivityLauncher() {
    }

    /**
     * Starts the activity in this user; a context that is not an activity starts it in a new task.
     */
    public static void startActivity(Context context, Intent intent, Bundle options) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }

    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, null);
    }

    public static void launch(Context context, Intent intent) {
        startActivity(context, intent, null);
    }

    public static void launchActivity(Context context, Intent intent) {
        startActivity(context, intent, null);
    }

    public static void startActivityWithOptions(Context context, Intent intent, Bundle options) {
        startActivity(context, intent, options);
    }

    public static void launchInPeerSpace(Context context, Intent intent, Bundle options) {
        startActivity(context, intent, options);
    }

    /**
     * Starts the activity in this user; a missing target or a refused start is only logged.
     */
    public static void startActivitySafely(Context context, Intent intent, Bundle options) {
        try {
            startActivity(context, intent, options);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "start activity failed: " + intent);
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        startActivitySafely(context, intent, null);
    }

    public static void startExternalActivity(Context context, Intent intent, Bundle options) {
        startActivitySafely(context, intent, options);
    }

    /**
     * Starts the activity as user 0, the main space.
     */
    public static void launchOwnActivity(Context context, Intent intent, Bundle options) {
        ContextEx.startActivityAsUser(context, intent, options, UserHandleEx.getUserHandle(0));
    }

    /**
     * Starts the activity as the space user.
     */
    public static void launchWithOptions(Context context, Intent intent, Bundle options) {
        ContextEx.startActivityAsUser(context, intent, options, SpaceUtils.getParallelUserHandle(context));
    }

    public static void startActivityForResultAsUser(Activity activity, Intent intent, int requestCode,
            UserHandle user) {
        activity.startActivityForResultAsUser(intent, requestCode, user);
    }

    /**
     * Whether an activity of the given user answers the intent.
     */
    public static boolean isIntentResolvable(Context context, Intent intent, int userId) {
        return !PackageManagerEx.queryIntentActivitiesAsUser(context.getPackageManager(), intent,
                MATCH_DIRECT_BOOT_ALL, userId).isEmpty();
    }

    /**
     * Enters the space: the flags go into the start bundle as from_setting, startNow and
     * enterCreate, and the intent's extras go along (see startLaunchActivity).
     */
    public static void launch(Activity activity, boolean fromSetting, boolean startNow, boolean enterCreate,
            Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_setting", fromSetting);
        bundle.putBoolean("startNow", startNow);
        bundle.putBoolean("enterCreate", enterCreate);
        startLaunchActivity(activity, intent, bundle);
    }

    public static void enterLauncher(Activity activity, boolean fromSetting, boolean startNow, boolean enterCreate,
            Intent intent) {
        launch(activity, fromSetting, startNow, enterCreate, intent);
    }

    public static void enterParallelSpace(Activity activity, boolean fromSetting, boolean startNow,
            boolean enterCreate, Intent intent) {
        launch(activity, fromSetting, startNow, enterCreate, intent);
    }

    public static void startParallelSpaceLauncher(Activity activity, boolean fromSetting, boolean startNow,
            boolean enterCreate, Intent intent) {
        launch(activity, fromSetting, startNow, enterCreate, intent);
    }

    public static void startSpaceCreation(Activity activity, boolean fromSetting, boolean startNow,
            boolean enterCreate, Intent intent) {
        launch(activity, fromSetting, startNow, enterCreate, intent);
    }

    /**
     * Starts the screen the bundle asks for: startNow with enterCreate starts the creation guide,
     * startNow alone the space's desktop, and otherwise InitActivity checks and routes the entry
     * (it reads enterCreate itself). The intent's extras and the bundle go along as extras; the
     * desktop needs fromActivity, which is fromSetting when from_setting is set, else the
     * caller's own. A window_mode in the bundle is the windowing mode the screen starts in. The
     * desktop starts only after the user authenticates (see startAfterAuth), unless the entry
     * comes from the settings screen, which has authenticated, or the caller asks to skipAuth.
     */
    public static void startLaunchActivity(Activity activity, Intent intent, Bundle bundle) {
        Class<?> target;
        if (bundle.getBoolean("startNow")) {
            target = bundle.getBoolean("enterCreate") ? ParallelLauncherGuideActivity.class
                    : ParallelSpaceLauncherActivity.class;
        } else {
            target = InitActivity.class;
        }
        Intent startIntent = new Intent(activity, target);
        if (intent != null && intent.getExtras() != null) {
            startIntent.putExtras(intent.getExtras());
        }
        startIntent.putExtras(bundle);
        Intent callerIntent = activity.getIntent();
        if (bundle.getBoolean("from_setting")) {
            startIntent.putExtra("fromActivity", "fromSetting");
        } else if (!startIntent.hasExtra("fromActivity") && callerIntent != null
                && callerIntent.hasExtra("fromActivity")) {
            startIntent.putExtra("fromActivity", callerIntent.getStringExtra("fromActivity"));
        }
        ActivityOptions options = ActivityOptions.makeBasic();
        if (bundle.containsKey("window_mode")) {
            ActivityManagerEx.setLaunchWindowingMode(options, bundle.getInt("window_mode"), activity);
        }
        LogUtils.info(TAG, "start " + target.getSimpleName());
        if (target == ParallelSpaceLauncherActivity.class
                && !"fromSetting".equals(startIntent.getStringExtra("fromActivity"))
                && (callerIntent == null || !callerIntent.getBooleanExtra("skipAuth", false))) {
            startAfterAuth(activity, startIntent, options.toBundle());
            return;
        }
        activity.startActivity(startIntent, options.toBundle());
    }

    /**
     * Asks the user to authenticate the way the space is locked (lock screen or space PIN, face,
     * fingerprint, as parallel_space_auth_type says); on success the screen starts with the auth
     * type in authType, and a failed or cancelled check starts nothing.
     */
    private static void startAfterAuth(Activity activity, Intent startIntent, Bundle options) {
        AuthParameters parameters = AuthUtil.createVisitParams(activity,
                activity.getString(R.string.app_name), AuthUtil.isPinSet(activity));
        AuthUtil.startFusionAuth(activity, new AuthResult() {
            @Override
            public void onSucceed() {
                startIntent.putExtra("authType", parameters.getAuthType());
                activity.startActivity(startIntent, options);
            }

            @Override
            public void onFailed(int errorCode) {
                LogUtils.error(TAG, "enter auth failed : " + errorCode);
            }
        }, parameters);
    }
}
