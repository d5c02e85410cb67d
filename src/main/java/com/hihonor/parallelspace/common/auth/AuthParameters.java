/*
 * Gathers the options for one authentication prompt and turns the requested action into the title
 * JSON that the prompt reads. Builder only stores raw choices, and build pushes them through the
 * instance setters in one chain: setConfigTitle turns action and app name into JSON, and
 * setAuthType replaces 0 with the device's stored type. After that chain, build marks visits and
 * lets a fixed Builder.title replace the template. Each title is a JSON object whose titleType is
 * customTemplate and whose template maps every unlock method to its own line, and a JSON error
 * leaves an empty string instead.
 */
package com.hihonor.parallelspace.common.auth;

import android.content.Context;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

import parallel.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options for one authentication request, read by AuthUtil when it starts the co-auth screen.
 * Instances come only from Builder, since the constructor is private. The setters return this, so
 * they can also be chained after construction.
 */
public class AuthParameters {
    /**
     * Set by the constructor, so it is ready before build's chain reaches setConfigTitle and
     * setAuthType, which read strings and settings through it.
     */
    private final Context mContext;
    /**
     * The auth type bits offered at the prompt (AuthUtil's auth_biometricType).
     */
    public int biometricType;
    /**
     * The prompt's title: the per-method template for destroy and uninstall, else a fixed title.
     */
    public String title;
    /**
     * It is only stored and read back through hasCustomPwd, and it does not change which title
     * keys are written.
     */
    private boolean mHasCustomPwd;
    public boolean isDarkTheme;
    public boolean needLockFinish;
    public boolean showForgetPwd;
    public String titleBar;
    /**
     * True for a visit (entering the space or a screen), the lock type AuthUtil sends as 1.
     */
    public boolean isVisit;
    public boolean needResult;
    public boolean enhancedAuth;
    /**
     * The true default lasts only until build calls setFullScreen with Builder.isFullScreen, which
     * stays false unless Builder.setFullScreen(true) was called.
     */
    private boolean mIsFullScreen = true;

    private AuthParameters(Context context) {
        mContext = context;
    }

    /**
     * Returns the value after setAuthType has resolved a 0, so a built instance never reports 0
     * unless the settings lookup itself gave 0.
     */
    public int getAuthType() {
        return biometricType;
    }

    public String getConfigTitle() {
        return title;
    }

    public String getTitleBar() {
        return titleBar;
    }

    public boolean hasCustomPwd() {
        return mHasCustomPwd;
    }

    /**
     * Reads isDarkTheme, the field that setIsBlurTheme writes.
     */
    public boolean isBlurTheme() {
        return isDarkTheme;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public boolean isNeedLockFinish() {
        return needLockFinish;
    }

    public boolean isShowForgetPassword() {
        return showForgetPwd;
    }

    /**
     * Builder leaves its biometricType at 0 unless its own setAuthType is called, so an unset
     * builder gets the device's configured type from this lookup.
     */
    public AuthParameters setAuthType(int authType) {
        // 0 means no explicit type: use the one the device is set up with
        if (authType == 0) {
            biometricType = SettingsDbUtil.getAuthType(mContext);
        } else {
            biometricType = authType;
        }
        return this;
    }

    /**
     * Unlike setAuthType, this stores the value as given, 0 included, with no settings lookup.
     */
    public AuthParameters setBiometricType(int type) {
        biometricType = type;
        return this;
    }

    public AuthParameters setTitle(String newTitle) {
        title = newTitle;
        return this;
    }

    /**
     * The description line of the prompt, sent as its title bar.
     */
    public AuthParameters setDescription(String description) {
        titleBar = description;
        return this;
    }

    /**
     * Overwrites any earlier title. TYPE_VISIT yields null because buildTitleJson has no case for
     * it, and a null actionType makes that switch throw NullPointerException.
     */
    public AuthParameters setConfigTitle(AuthActionType actionType, String appName) {
        title = buildTitleJson(mContext, actionType, appName);
        return this;
    }

    /**
     * For example, setConfigTitle("Confirm") yields titleType customTemplate and a template whose
     * seven method keys are all "Confirm", so the prompt shows the same text whichever method it
     * offers.
     */
    public AuthParameters setConfigTitle(String title) {
        this.title = buildFixedTitleJson(title);
        return this;
    }

    public AuthParameters setFullScreen(boolean fullScreen) {
        mIsFullScreen = fullScreen;
        return this;
    }

    public AuthParameters setHasCustomPwd(boolean hasCustomPwd) {
        mHasCustomPwd = hasCustomPwd;
        return this;
    }

    public AuthParameters setIsBlurTheme(boolean isBlurTheme) {
        isDarkTheme = isBlurTheme;
        return this;
    }

    public AuthParameters setIsShowForgetPassword(boolean isShowForgetPassword) {
        showForgetPwd = isShowForgetPassword;
        return this;
    }

    public AuthParameters setNeedLockFinish(boolean isNeedLockFinish) {
        needLockFinish = isNeedLockFinish;
        return this;
    }

    public AuthParameters setTitleBar(String titleBar) {
        this.titleBar = titleBar;
        return this;
    }

    /**
     * Each of the seven method keys gets its own destroy string formatted with appName. A
     * JSONException gives "" rather than null, which keeps it distinct from the null a visit gets.
     */
    private String buildDestroyTitleJson(Context context, String appName) {
        try {
            JSONObject json = new JSONObject();
            json.put(TitleExtra.KEY_TITLE_TYPE, TitleExtra.KEY_CUSTOM_TEMPLATE);
            JSONObject titleTemplate = new JSONObject();
            titleTemplate.put(TitleExtra.CUSTOM_PWD_TITLE, context.getString(R.string.auth_title_custom_destruct, appName));
            titleTemplate.put(TitleExtra.KEY_PIN_TITLE, context.getString(R.string.auth_title_pin_destruct, appName));
            titleTemplate.put(
                    TitleExtra.KEY_PASSWORD_TITLE, context.getString(R.string.auth_title_password_destruct, appName));
            titleTemplate.put(
                    TitleExtra.KEY_PATTERN_TITLE, context.getString(R.string.auth_title_pattern_destruct, appName));
            titleTemplate.put(TitleExtra.KEY_FACE_TITLE, context.getString(R.string.auth_title_face_destruct, appName));
            titleTemplate.put(
                    TitleExtra.KEY_FINGER_TITLE, context.getString(R.string.auth_title_finger_destruct, appName));
            titleTemplate.put(
                    TitleExtra.KEY_FACE_FINGER_TITLE,
                    context.getString(R.string.auth_title_finger_or_face_destruct, appName));
            json.put(TitleExtra.KEY_TEMPLATE, titleTemplate);
            return json.toString();
        } catch (JSONException e) {
            LogUtils.error("AuthParameters", "Json exception");
        }
        return "";
    }

    /**
     * Uses the same key layout as the per-action builders, with one string repeated under every
     * key.
     */
    private String buildFixedTitleJson(String title) {
        try {
            JSONObject json = new JSONObject();
            json.put(TitleExtra.KEY_TITLE_TYPE, TitleExtra.KEY_CUSTOM_TEMPLATE);
            JSONObject titleTemplate = new JSONObject();
            titleTemplate.put(TitleExtra.CUSTOM_PWD_TITLE, title);
            titleTemplate.put(TitleExtra.KEY_PIN_TITLE, title);
            titleTemplate.put(TitleExtra.KEY_PASSWORD_TITLE, title);
            titleTemplate.put(TitleExtra.KEY_PATTERN_TITLE, title);
            titleTemplate.put(TitleExtra.KEY_FACE_TITLE, title);
            titleTemplate.put(TitleExtra.KEY_FINGER_TITLE, title);
            titleTemplate.put(TitleExtra.KEY_FACE_FINGER_TITLE, title);
            json.put(TitleExtra.KEY_TEMPLATE, titleTemplate);
            return json.toString();
        } catch (JSONException e) {
            LogUtils.error("AuthParameters", "Json exception");
        }
        return "";
    }

    /**
     * Only destroy and uninstall have templates. Visit and any other value fall to the default and
     * leave the title null.
     */
    private String buildTitleJson(Context context, AuthActionType actionType, String appName) {
        switch (actionType) {
            case TYPE_DESTROY:
                return buildDestroyTitleJson(context, appName);
            case TYPE_UNINSTALL:
                return buildUninstallTitleJson(context, appName);
            default:
                return null;
        }
    }

    /**
     * Uses the destroy layout with the uninstall strings, and also returns "" on a JSONException.
     */
    private String buildUninstallTitleJson(Context context, String appName) {
        try {
            JSONObject json = new JSONObject();
            json.put(TitleExtra.KEY_TITLE_TYPE, TitleExtra.KEY_CUSTOM_TEMPLATE);
            JSONObject titleTemplate = new JSONObject();
            titleTemplate.put(TitleExtra.CUSTOM_PWD_TITLE, context.getString(R.string.auth_title_custom_uninstall, appName));
            titleTemplate.put(TitleExtra.KEY_PIN_TITLE, context.getString(R.string.auth_title_pin_uninstall, appName));
            titleTemplate.put(
                    TitleExtra.KEY_PASSWORD_TITLE,
                    context.getString(R.string.auth_title_password_uninstall, appName));
            titleTemplate.put(
                    TitleExtra.KEY_PATTERN_TITLE,
                    context.getString(R.string.auth_title_pattern_uninstall, appName));
            titleTemplate.put(TitleExtra.KEY_FACE_TITLE, context.getString(R.string.auth_title_face_uninstall, appName));
            titleTemplate.put(TitleExtra.KEY_FINGER_TITLE, context.getString(R.string.auth_title_finger_uninstall, appName));
            titleTemplate.put(
                    TitleExtra.KEY_FACE_FINGER_TITLE,
                    context.getString(R.string.auth_title_finger_or_face_uninstall, appName));
            json.put(TitleExtra.KEY_TEMPLATE, titleTemplate);
            return json.toString();
        } catch (JSONException e) {
            LogUtils.error("AuthParameters", "Json exception");
        }
        return "";
    }

    /**
     * build maps TYPE_VISIT to isVisit being true; the other two values only choose which title
     * template is built.
     */
    public enum AuthActionType {
        TYPE_VISIT,
        TYPE_UNINSTALL,
        TYPE_DESTROY
    }

    /**
     * Holds plain values and applies nothing until build, so its setters may be called in any
     * order and repeated; only the last value counts.
     */
    public static class Builder {
        private final Context context;
        public AuthActionType actionType;
        public String appName;
        public int biometricType;
        private boolean hasCustomPwd;
        private boolean isBlurTheme;
        private boolean isFullScreen;
        private boolean isNeedLockFinish;
        public boolean showForgetPwd;
        private String titleBar;
        /**
         * A fixed title; when set it replaces the per-method template.
         */
        public String title;
        public boolean showFacial;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * setConfigTitle must be called first, since a null actionType fails in buildTitleJson's
         * switch. Each call builds a new AuthParameters from the current values.
         */
        public AuthParameters build() {
            AuthParameters parameters = new AuthParameters(context)
                    .setConfigTitle(actionType, appName)
                    .setHasCustomPwd(hasCustomPwd)
                    .setFullScreen(isFullScreen)
                    .setIsBlurTheme(isBlurTheme)
                    .setTitleBar(titleBar)
                    .setIsShowForgetPassword(showForgetPwd)
                    .setAuthType(biometricType)
                    .setNeedLockFinish(isNeedLockFinish);
            // No instance setter writes isVisit, so build assigns it after the chain from the
            // stored action.
            parameters.isVisit = actionType == AuthActionType.TYPE_VISIT;
            // A non-null fixed title is written over whatever setConfigTitle produced, including a
            // visit's null. Builder has no setter for it, so callers assign the public field.
            if (title != null) {
                parameters.title = title;
            }
            return parameters;
        }

        public Builder setAuthType(int authType) {
            this.biometricType = authType;
            return this;
        }

        /**
         * Stores only the action and app name; the JSON is made later in build with the builder's
         * context.
         */
        public Builder setConfigTitle(AuthActionType action, String appName) {
            this.actionType = action;
            this.appName = appName;
            return this;
        }

        /**
         * If this is never called, build passes false.
         */
        public Builder setFullScreen(boolean isFullScreen) {
            this.isFullScreen = isFullScreen;
            return this;
        }

        public Builder setHasCustomPwd(boolean hasCustomPwd) {
            this.hasCustomPwd = hasCustomPwd;
            return this;
        }

        public Builder setIsBlurTheme(boolean isBlurTheme) {
            this.isBlurTheme = isBlurTheme;
            return this;
        }

        public Builder setIsShowForgetPassword(boolean isShowForgotPassword) {
            this.showForgetPwd = isShowForgotPassword;
            return this;
        }

        public Builder setNeedLockFinish(boolean isNeedLockFinish) {
            this.isNeedLockFinish = isNeedLockFinish;
            return this;
        }

        public Builder setTitleBar(String titleBar) {
            this.titleBar = titleBar;
            return this;
        }
    }

    /**
     * Keys of the title configuration JSON.
     */
    public static class TitleExtra {
        /**
         * These constants are private, but the enclosing AuthParameters can still read them, so
         * only its JSON builders use these keys.
         */
        private static final String CUSTOM_PWD_TITLE = "customPwdTitle";
        /**
         * Every builder writes this as the titleType value next to the template object.
         */
        private static final String KEY_CUSTOM_TEMPLATE = "customTemplate";
        private static final String KEY_FACE_FINGER_TITLE = "facefingerTitle";
        private static final String KEY_FACE_TITLE = "faceTitle";
        private static final String KEY_FINGER_TITLE = "fingerTitle";
        private static final String KEY_PASSWORD_TITLE = "passwordTitle";
        private static final String KEY_PATTERN_TITLE = "patternTitle";
        private static final String KEY_PIN_TITLE = "pinTitle";
        private static final String KEY_TEMPLATE = "template";
        private static final String KEY_TITLE_TYPE = "titleType";

        /**
         * Holds only constants, so nothing creates it.
         */
        private TitleExtra() {
        }
    }
}
