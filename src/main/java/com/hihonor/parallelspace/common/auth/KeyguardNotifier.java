/*
 * Watches a global system setting that holds the name of the latest keyguard event. When that name
 * reports that the screen was locked, it marks the parallel-space settings as needing
 * authentication and asks the app lifecycle helper to start authentication in the background. A
 * process-wide singleton holds the context and at most one registered observer. Callers register
 * it before any events arrive and unregister it to stop them. On each change the observer reads
 * the setting string, maps it to an integer code, and acts only on the two lock codes.
 */
package com.hihonor.parallelspace.common.auth;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.common.SelfLifecycle;
import parallel.LogUtils;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;

/**
 * Observe Keyguard state
 *
 */
public class KeyguardNotifier {
    /**
     * Key inside Settings.Global that both registration and the observer's read use, so the two
     * must stay the same string.
     */
    private static final String NOTIFY_KEY_KG_STATE_V2 = "keyguard_lock_unlock_type_notify";

    // state
    private static final int UNKNOWN = 0;

    // state -> lock
    private static final int LOCK_WITH_WD = 0x02;
    /**
     * Only this code and LOCK_WITH_WD count as a lock in onChange; all other codes from the
     * conversion are ignored apart from the log line.
     */
    private static final int LOCK_WITHOUT_WD = 0x04;

    // state -> screen on/off, cover screen open/close
    private static final int SCREEN_ON = 0x0200;
    private static final int SCREEN_OFF = 0x0400;
    private static final int COVER_SCREEN_OPEN = 0x0800;
    private static final int COVER_SCREEN_CLOSE = 0x1000;

    // state -> unlock
    private static final int UNLOCK_LOCK_SCREEN_WD = 0x08;
    private static final int UNLOCK_LOCK_SCREEN_NO_WD = 0x0100;
    private static final int UNLOCK_CUSTOM_WD = 0x80;
    private static final int UNLOCK_OTHER = 0x40;

    // state -> biometric unlock
    private static final int UNLOCK_FINGERPRINT = 0x10;
    private static final int UNLOCK_FACE = 0x20;

    // state -> mask
    private static final int MASK_KEYGUARD = 0x80000000;

    private static final String LOCK_WITH_WORD = "lock_with_password";
    private static final String LOCK_NO_WORD = "lock_no_password";

    // state strings
    private static final String UNLOCK_SMART = "unlock_smart";
    private static final String UNLOCK_OTHER_STR = "unlock_other";
    private static final String UNLOCK_SCREEN_WORD = "unlock_password";
    private static final String UNLOCK_SCREEN_NO_WORD = "unlock_no_password";
    private static final String UNLOCK_FINGERPRINT_STR = "fingerprint_unlock";
    private static final String UNLOCK_FACE_STR = "face_unlock";
    private static final String COVER_SCREEN_OPEN_STR = "coverscreen_open";
    private static final String COVER_SCREEN_CLOSE_STR = "coverscreen_close";

    private static final Object CLASS_LOCK = new Object();

    private static final String TAG = "KeyguardNotifier";

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile KeyguardNotifier sInstance;

    private final Context mContext;
    private ContentObserver mKeyguardStateObserver = null;

    private KeyguardNotifier(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Get Keyguard notifier instance
     *
     * @param context Application Context
     * @return KeyguardNotifier instance
     */
    public static KeyguardNotifier getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (CLASS_LOCK) {
                if (sInstance == null) {
                    // Only the first caller's context is kept; contexts passed on later calls are
                    // ignored.
                    sInstance = new KeyguardNotifier(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * register Keyguard change observer
     *
     */
    public void registerKeyguardChangeObserver() {
        // The null check keeps repeated calls from registering a second observer; unregister
        // resets the field so a later call can register again.
        if (mKeyguardStateObserver == null) {
            mKeyguardStateObserver = new KeyguardChangeObserver(mContext);
            mContext.getContentResolver().registerContentObserver(Settings.Global.
                            getUriFor(NOTIFY_KEY_KG_STATE_V2), true,
                    mKeyguardStateObserver);
        }
    }

    /**
     * unregister Keyguard change observer
     *
     */
    public void unregisterKeyguardChangeObserver() {
        try {
            if (mKeyguardStateObserver != null) {
                // The field is cleared only after a successful unregister; if the resolver throws,
                // the log below is the only result.
                mContext.getContentResolver().unregisterContentObserver(mKeyguardStateObserver);
                mKeyguardStateObserver = null;
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "unregister observer failed");
        }

    }

    public static class KeyguardChangeObserver extends ContentObserver {
        private final Context mContext;

        public KeyguardChangeObserver(@NonNull Context context) {
            // The no-argument Handler binds to the Looper of the constructing thread, so onChange
            // runs on that thread, and a thread without a Looper throws here.
            super(new Handler());
            mContext = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String state = Settings.Global
                    .getString(mContext.getContentResolver(), NOTIFY_KEY_KG_STATE_V2);

            // A missing or empty value ends handling after a log line, and no lock action is
            // taken.
            if (TextUtils.isEmpty(state)) {
                LogUtils.error(TAG, "NOTIFY_KEY_KG_STATE_V2 null");
                return;
            }
            int typeCode = convertTypeString2Int(state);

            // "lock_no_password" converts to 0x04, so isLock is true. "fingerprint_unlock"
            // converts to 0x10, so it is false.
            boolean isLock = typeCode == LOCK_WITH_WD || typeCode == LOCK_WITHOUT_WD;

            LogUtils.info(TAG, "onChange state isLock is " + isLock);
            // Just notify the parallel-app Keyguard locked
            if (isLock) {
                // Only lock events reach this step; no event handled in this class clears the flag
                // again.
                ParallelSpaceSettingBaseActivity.setAuthNeeded(1);
                SelfLifecycle.getInstance(mContext).notifyStartAuthBackground();
            }
        }
    }

    /**
     * Strings are matched exactly and case-sensitively. Null and any unlisted string yield UNKNOWN
     * (0), and both "unlock_other" and "unlock_smart" collapse to UNLOCK_OTHER.
     */
    private static int convertTypeString2Int(String type) {
        if (type == null) {
            return UNKNOWN;
        }
        switch (type) {
            case LOCK_WITH_WORD:
                return LOCK_WITH_WD;
            case LOCK_NO_WORD:
                return LOCK_WITHOUT_WD;
            case COVER_SCREEN_OPEN_STR:
                return COVER_SCREEN_OPEN;
            case COVER_SCREEN_CLOSE_STR:
                return COVER_SCREEN_CLOSE;
            case UNLOCK_FINGERPRINT_STR:
                return UNLOCK_FINGERPRINT;
            case UNLOCK_FACE_STR:
                return UNLOCK_FACE;
            case UNLOCK_SCREEN_WORD:
                return UNLOCK_LOCK_SCREEN_WD;
            case UNLOCK_SCREEN_NO_WORD:
                return UNLOCK_LOCK_SCREEN_NO_WD;
            case UNLOCK_OTHER_STR:
            case UNLOCK_SMART:
                return UNLOCK_OTHER;
            default:
                return UNKNOWN;
        }
    }

}
