/*
 * Watches a global lock-screen notification setting through a ContentObserver and, when the value
 * reports the screen locked, marks settings authentication as needed, touches SelfLifecycle and
 * reports an event. KeyguardNotifier is a process-wide singleton holding the first context passed
 * to getInstance, while the observer keeps its own context for reading the setting.
 */
package parallel;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.ParallelSpaceApplication;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;

/**
 * 监听锁屏状态
 *
 */
public final class KeyguardNotifier {
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile KeyguardNotifier instance;

    public static final Object lock = new Object();

    public final Context context;

    public KeyguardStateObserver keyguardObserver = null;

    /**
     * 构造函数
     *
     */
    private KeyguardNotifier(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 单例构造
     *
     * @param context 上下文
     * @return KeyguardNotifier 实例
     */
    public static KeyguardNotifier getInstance(@NonNull Context context) {
        // Only the first call's context is kept; later contexts are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new KeyguardNotifier(context);
                }
            }
        }
        return instance;
    }

    public static final class KeyguardStateObserver extends ContentObserver {
        public final Context context;

        /**
         * 构造函数
         *
         * @param context 上下文
         */
        public KeyguardStateObserver(@NonNull Context context) {
            // new Handler() binds to the calling thread's looper, so the observer must be created
            // on a thread that has one, and onChange runs there.
            super(new Handler());
            this.context = context;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);

            final String keyguardTypeNotify = "keyguard_lock_unlock_type_notify";
            String notifyKey = Settings.Global.getString(this.context.getContentResolver(),
                keyguardTypeNotify);
            if (TextUtils.isEmpty(notifyKey)) {
                LogUtils.error("KeyguardNotifier", "NOTIFY_KEY_KG_STATE_V2 null");
                return;
            }
            // Each known value maps to a distinct bit, except unlock_smart and unlock_other which
            // share 64; unknown values leave 0.
            int state = 0;
            if (notifyKey != null) {
                switch (notifyKey) {
                    case "unlock_password":
                        state = 8;
                        break;
                    case "lock_with_password":
                        state = 2;
                        break;
                    case "lock_no_password":
                        state = 4;
                        break;
                    case "fingerprint_unlock":
                        state = 16;
                        break;
                    case "face_unlock":
                        state = 32;
                        break;
                    case "unlock_smart":
                        state = 64;
                        break;
                    case "unlock_other":
                        state = 64;
                        break;
                    case "unlock_no_password":
                        state = 256;
                        break;
                    case "coverscreen_open":
                        state = 2048;
                        break;
                    case "coverscreen_close":
                        state = 4096;
                        break;
                    default:
                        break;
                }
            }
            // Only the two lock values count; every unlock or cover-screen value, and unknown
            // text, does nothing beyond the log. For example "lock_no_password" gives 4, so isLock
            // is true.
            boolean isLock = (state == 2 || state == 4);
            LogUtils.info("KeyguardNotifier", "onChange state isLock is " + isLock);
            if (isLock) {
                // 锁屏状态
                ParallelSpaceSettingBaseActivity.setAuthNeeded(1);
                SelfLifecycle.getInstance(this.context);
                ParallelSpaceApplication.reportEvent(
                    EnterReportItem.ReportType.TYPE_NEED_REPORT, true);
            }
        }
    }
}
