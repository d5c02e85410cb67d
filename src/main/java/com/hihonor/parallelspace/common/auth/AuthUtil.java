/*
 * Helpers that start the coauth service's password and enhanced-lock screens, run fusion
 * authentication and call its biometric-binding provider. Auth choices come from
 * SettingsDbUtil.getAuthType, a bit mask read on each call: isPinSet tests bit 8, and
 * startFusionAuth turns bits 1 or 8 into PIN, 2 into face and 4 into fingerprint. The
 * create*Params methods build AuthParameters. startEnhancedLockAuth packs them into an intent
 * bundle, and startFusionAuth turns them into a FusionAuthContext. Screens are started for a
 * result as the current user with request code 201, 202 or the caller's code, and cancelAuth2
 * hands follow-up work to a dedicated background handler thread.
 */
package com.hihonor.parallelspace.common.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.android.coauth.fusion.CustomizedPinChecker;
import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.coauth.fusion.UiConfig;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import parallel.ActionRunnable;
import parallel.ActivityLauncher;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.CommonUtils;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

public final class AuthUtil {
    private static final String TAG = "AuthUtil";

    private static final String COAUTH_SERVICE_PACKAGE = "com.hihonor.coauthservice";

    private static final String SET_PASSWORD_SCREEN =
            "com.hihonor.unifiedauthwidget.fullscreen.activity.custompassword.SetPasswordActivity";

    private static final String BIND_PROVIDER_PATH =
            "Content://com.hihonor.unifiedauthwidget.BindBiometricIdProvider";

    private static final String ENHANCED_LOCK_AUTH_SETTING_ACTIVITY =
            "com.hihonor.unifiedauthwidget.fullscreen.activity.EnhancedLockAuthSettingActivity";

    /**
     * Request code for the lock-screen settings screen, so its result is told apart from
     * startSetPassword's 202.
     */
    private static final int AUTH_REQUEST_CODE = 201;

    /**
     * Handler on the bindBiometricId thread, which is started as soon as the class loads;
     * cancelAuth2 posts to it.
     */
    public static final Handler bindHandler;

    static {
        HandlerThread bindBiometric = new HandlerThread("bindBiometricId");
        bindBiometric.start();
        bindHandler = new Handler(bindBiometric.getLooper());
    }

    /**
     * Check the pin status.
     *
     * @param context context
     * @return true if pin status is enabled
     */
    public static boolean isPinSet(Context context) {
        int type = SettingsDbUtil.getAuthType(context);
        // Only bit 8 counts. For example, type 9 gives true, while type 1 gives false even though
        // startFusionAuth still offers PIN for it.
        return (type & 8) == 8;
    }

    /**
     * Open lock screen settings.
     *
     * @param context context
     */
    public static void openLockScreenSettings(Activity context) {
        Intent intent = new Intent();
        // Targets the settings app's lock-screen setup action and flags the request with
        // is_from_parallel_space.
        intent.setAction("com.android.settings.SETUP_LOCK_SCREEN");
        intent.setPackage("com.android.settings");
        intent.putExtra("is_from_parallel_space", true);
        ActivityLauncher.startActivityForResultAsUser(context, intent, AUTH_REQUEST_CODE,
                UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
    }

    /**
     * Get AuthParameters.
     *
     * @param context    context to get db
     * @param actionType actionType
     * @param enable     enable
     * @return AuthParameters {@link AuthParameters}
     */
    public static AuthParameters createParameters(
            Context context, AuthParameters.AuthActionType actionType, String enable) {
        AuthParameters.Builder authParameters = new AuthParameters.Builder(context);
        // The enable argument is stored as appName, and the forget-password option is shown only
        // when the PIN bit is set.
        authParameters.actionType = actionType;
        authParameters.appName = enable;
        authParameters.showForgetPwd = isPinSet(context);
        // Demo builds force biometricType 1. startEnhancedLockAuth also uses 1 as its fallback,
        // and any nonzero value keeps startFusionAuth from skipping auth.
        if (ApplicationUtil.isDemoVersion()) {
            authParameters.biometricType = 1;
        }
        return authParameters.build();
    }

    /**
     * Json string of description for coauth
     *
     * @param titleBar    titleBar
     * @param description description
     * @return json string of description for coauth
     */
    public static String buildDescriptionJson(String titleBar, String description) {
        // Produces a three-key object with titleBar, description and forgetPassword fixed to hide.
        // On a JSON error it logs and returns an empty string.
        try {
            JSONObject descriptionJson = new JSONObject();
            descriptionJson.put("titleBar", titleBar);
            descriptionJson.put("description", description);
            descriptionJson.put("forgetPassword", "hide");
            return descriptionJson.toString();
        } catch (JSONException e) {
            LogUtils.error(TAG, "Json exception");
        }
        return "";
    }

    /**
     * start set password.
     *
     * @param startActivity context
     * @param titleBar      titleBarName
     * @param description   desc
     * @param showForgetPwd whether the lock screen password may be used
     */
    public static void startSetPassword(Activity startActivity, String titleBar,
            String description, boolean showForgetPwd) {
        LogUtils.info(TAG, "setPasswordAndProtect");
        final Intent intent = new Intent();
        // Targets the coauth service's set-password activity explicitly by package and class name.
        intent.setClassName(COAUTH_SERVICE_PACKAGE, SET_PASSWORD_SCREEN);

        Bundle parameter = new Bundle();
        parameter.putString("description", buildDescriptionJson(titleBar, description));
        // Sent under the key enableUseLockScreen, whereas buildAuthIntent always sends false for
        // it.
        parameter.putBoolean("enableUseLockScreen", showForgetPwd);
        parameter.putString("pkgName", "com.hihonor.parallelspace");
        intent.putExtra("parameter", parameter);
        // Request code 202 separates this result from the lock-screen settings request's 201.
        ActivityLauncher.startActivityForResultAsUser(startActivity, intent, 202,
                UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
    }

    /**
     * Get createVisitParams.
     *
     * @param context      context to get db
     * @param titleBar     titleBar
     * @param isShowFacial isShowFacial
     * @return AuthParameters {@link AuthParameters}
     */
    public static AuthParameters createVisitParams(Context context,
            String titleBar, boolean isShowFacial) {
        AuthParameters.Builder authParameters = new AuthParameters.Builder(context);
        authParameters.actionType = AuthParameters.AuthActionType.TYPE_VISIT;
        authParameters.appName = context.getString(R.string.app_name);
        // The isShowFacial flag drives both showForgetPwd and showFacial.
        authParameters.showForgetPwd = isShowFacial;
        authParameters.title = titleBar;
        authParameters.showFacial = isShowFacial;
        // biometricType is set here only in demo builds; otherwise it keeps the builder's value.
        if (ApplicationUtil.isDemoVersion()) {
            authParameters.biometricType = 1;
        }
        return authParameters.build();
    }

    /**
     * Get createVisitParamsForTitle.
     *
     * @param titleBarName titleBarName
     * @param context      context
     * @return AuthParameters {@link AuthParameters}
     */
    public static AuthParameters createVisitParamsForTitle(String titleBarName, Context context) {
        AuthParameters.Builder authParameters = new AuthParameters.Builder(context);
        authParameters.actionType = AuthParameters.AuthActionType.TYPE_VISIT;
        authParameters.appName = context.getString(R.string.app_name);
        // Always offers forget-password and never facial, and leaves biometricType to the builder
        // even in demo builds.
        authParameters.showForgetPwd = true;
        authParameters.title = titleBarName;
        authParameters.showFacial = false;
        return authParameters.build();
    }

    /**
     * Cancel Authentication.
     *
     * @param activity activity
     */
    public static void cancelAuth2(Activity activity) {
        // Uses the same phase-1 package-name salt as startFusionAuth's takeover checker, but with
        // PIN_NONE.
        CustomizedPinChecker pinChecker = new CustomizedPinChecker.Builder()
                .setPinType(CustomizedPinChecker.PinType.PIN_NONE)
                .setPhaseSalt(1, activity.getPackageName().getBytes(StandardCharsets.UTF_8))
                .build();
        FusionAuthContext fusionAuthContext = new FusionAuthContext.Builder(activity)
                .setTakeOverPinChecker(pinChecker)
                .build();
        // Cancel the authentication
        FusionAuth.getInstance().cancelAuth(fusionAuthContext);
        // Runs ActionRunnable on the bindBiometricId thread after cancelAuth has been called, so
        // the calling thread is not held up by it.
        bindHandler.post(new ActionRunnable(activity,true));
    }

    /**
     * Build an intent carrying the coauth parameters.
     *
     * @param pkgName      pkgName
     * @param titleBarName titleBarName
     * @param description  description
     * @return Intent {@link Intent}
     */
    public static Intent buildAuthIntent(String pkgName, String titleBarName, String description) {
        // Builds the same parameter bundle as startSetPassword, but with enableUseLockScreen
        // always false and no component or action, so the caller must set the target.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("description",
                AuthUtil.buildDescriptionJson(titleBarName, description));
        bundle.putBoolean("enableUseLockScreen", false);
        bundle.putString("pkgName", pkgName);
        intent.putExtra("parameter", bundle);
        return intent;
    }

    /**
     * Start Authentication.
     *
     * @param context    context
     * @param authParams authParams {@link AuthParameters}
     * @param requestCode requestcode
     */
    public static void startEnhancedLockAuth(Activity context, AuthParameters authParams, int requestCode) {
        // A null activity makes this a silent no-op: no screen is started and nothing is reported.
        if(context == null){
            return;
        }
        // A biometricType of 0 is replaced with 1 through setBiometricType before the bundle reads
        // it.
        if (authParams.biometricType == 0) {
            LogUtils.info(TAG, "Don't set auth type, using TYPE_PIN");
            authParams.setBiometricType(1);
        }
        Intent intent = new Intent();
        intent.setClassName(COAUTH_SERVICE_PACKAGE, ENHANCED_LOCK_AUTH_SETTING_ACTIVITY);
        Bundle bundle = new Bundle();
        // Theme 2 means dark and 1 otherwise; lock type 1 is for visits and 2 for everything else.
        bundle.putInt("auth_theme",
                authParams.isDarkTheme ? 2 : 1);
        bundle.putInt("auth_lockType",
                authParams.isVisit ? 1 : 2);
        bundle.putInt("auth_biometricType", authParams.biometricType);
        // The phase-1 salt is the fixed package name string encoded as UTF-8 bytes.
        bundle.putByteArray("custom_phaseSalt1",
                "com.hihonor.parallelspace".getBytes(StandardCharsets.UTF_8));
        // Falls back to the app name when no title is given, as startFusionAuth does.
        String title = authParams.title != null ? authParams.title : context.getString(R.string.app_name);
        bundle.putString("auth_title", title);
        bundle.putString("titleBar",authParams.titleBar);
        bundle.putBoolean("showForgetPwd", authParams.showForgetPwd);
        // isNeedLockFinish is only added when true, so a receiver reading it with a false default
        // treats every other case as false.
        if (authParams.needLockFinish) {
            bundle.putBoolean("isNeedLockFinish", true);
        }
        intent.putExtra("auth_params", bundle);
        ActivityLauncher.startActivityForResultAsUser(context, intent, requestCode,
                UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
    }

    /**
     * Start fusion Authentication.
     *
     * @param context    context
     * @param authCallback authCallback {@link AuthResult}
     * @param authParams authParams {@link AuthParameters}
     */
    public static void startFusionAuth(Activity context, AuthResult authCallback,
            AuthParameters authParams) {
        if(context == null){
            return;
        }
        // A biometricType of 0 means there is nothing to check: the callback succeeds at once and
        // FusionAuth is never called.
        if (authParams.biometricType == 0) {
            authCallback.onSucceed();
            return;
        }

        // Set the title
        UiConfig.Builder uiConfigBuilder = new UiConfig.Builder();
        if (authParams.title != null) {
            uiConfigBuilder.setTitle(authParams.title);
        } else {
            uiConfigBuilder.setTitle(context.getString(R.string.app_name));
        }
        FusionAuthContext.Builder fusionAuthContextBuilder = new FusionAuthContext.Builder(context);

        List<FusionAuthType> authTypeList = new ArrayList<>();
        // Demo builds always offer PIN and face; otherwise the mask decides. For example, 6 gives
        // face and fingerprint, 9 gives a single PIN entry, and 0 leaves the list empty.
        if (ApplicationUtil.isDemoVersion()) {
            authTypeList.add(FusionAuthType.PIN);
            authTypeList.add(FusionAuthType.FACE);
        } else {
            int authType = SettingsDbUtil.getAuthType(context);
            CommonUtils.logIndexed("authType is ", authType, TAG);
            if (((authType & 1) == 1)
                    || ((authType & 8) == 8)) {
                authTypeList.add(FusionAuthType.PIN);
            }

            if ((authType & 2) == 2) {
                authTypeList.add(FusionAuthType.FACE);
            }

            if ((authType & 4) == 4) {
                authTypeList.add(FusionAuthType.FINGERPRINT);
            }
        }
        fusionAuthContextBuilder.setAuthType(authTypeList);
        fusionAuthContextBuilder.setUiConfig(uiConfigBuilder.build());
        // For visits with the PIN bit set, a six-digit takeover PIN checker salted with the
        // package name is attached to the context.
        if (authParams.isVisit == true && isPinSet(context)) {
            CustomizedPinChecker pinChecker = new CustomizedPinChecker.Builder()
                    .setPinType(CustomizedPinChecker.PinType.PIN_SIX)
                    .setPhaseSalt(1, context.getPackageName().getBytes(StandardCharsets.UTF_8))
                    .build();
            fusionAuthContextBuilder.setTakeOverPinChecker(pinChecker);
        }
        LogUtils.info(TAG, "fusionAuthContext is " + fusionAuthContextBuilder);
        FusionAuth.getInstance().fusionAuth(fusionAuthContextBuilder.build(),
                new FusionAuth.FusionAuthCallback() {
                    @Override
                    public void onAuthProcess(FusionAuthContext fusionAuthContext, int i) {
                        CommonUtils.logIndexed("onAuthProcess ", i, TAG);
                    }

                    @Override
                    public void onAuthFinish(FusionAuthContext fusionAuthContext, int i) {
                        CommonUtils.logIndexed("onAuthFinish ", i, TAG);
                        if (authCallback == null) {
                            return;
                        }

                        // Result 0 counts as success; any other code is passed to onFailed
                        // unchanged.
                        if (i == 0) {
                            authCallback.onSucceed();
                        } else {
                            authCallback.onFailed(i);
                        }
                    }

                    @Override
                    public void onAuthStart(FusionAuthContext fusionAuthContext) {
                        LogUtils.info(TAG, "onAuthStart ");
                    }
                });
    }

    /**
     * call BindBiometricIdProvider.
     *
     * @param context  context
     * @param callType callType
     * @param extra    extra
     */
    public static void callBindBiometricIdProvider(Context context, String callType,
            Bundle extra) {
        try {
            // The provider's returned Bundle is ignored, and any exception is logged and
            // swallowed, so callers get no sign of failure.
            context.getContentResolver().call(Uri.parse(BIND_PROVIDER_PATH), callType, null, extra);
        } catch (Exception e) {
            LogUtils.error(TAG, "callBindBiometricIdProvider Exception " + e.getMessage());
        }
    }

}
