/*
 * Static helpers for the two SIM slots over the platform and vendor telephony APIs: ICCID, sub id,
 * card state, default data slot and a network label per slot, plus content observers and counters
 * in Settings.Global. Per-slot queries first check that the slot is 0 or 1, and all of them except
 * getSimStatus catch NoExtAPIException and return a neutral "", -1 or false, often reporting an
 * error event. updateSimIsolationCfg and updateSimViewChange bump the counters that
 * registerSimConfigObserver and registerSimViewObserver watch, so each bump notifies those
 * observers. getSimStatus builds a slot's label from capability flags and passes it through
 * appendNrStatus, which may raise it to the 5G string.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.android.telephony.TelephonyManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.parallelspace.R;

import java.util.HashMap;

/**
 * 卡槽管理工具类
 *
 */
public final class SimCardManager{

    private static final String SIM_TAG = "SimManagement";

    /**
     * Created lazily by getInstance; volatile so the unlocked first check there sees a fully built
     * instance.
     */
    public static volatile SimCardManager sSimCardManager;

    /**
     * Slot ids 0 and 1 are the only ones isValidSlotId accepts.
     */
    private static final int SIM_SLOT_COUNT = 2;

    /**
     * Used only as the initial StringBuilder capacity in addPlusPrefix; longer results still grow.
     */
    private static final int ICCID_MAX_LENGTH = 20;

    public static final HashMap<Integer, String> SLOT_LABEL_MAP = new HashMap<>(2);

    /**
     * addPlusPrefix
     */
    public static String addPlusPrefix(String phoneNum) {
        // phoneNum must be non-null and non-empty, since taking the last character of "" throws.
        StringBuilder stringBuilder = new StringBuilder(ICCID_MAX_LENGTH);
        String lastChar = phoneNum.substring(phoneNum.length() - 1);
        // split drops trailing empty strings, so "123+" gives ["123"] and needs the last-character
        // test, while a leading "+" gives a leading empty element. Every "+" is removed and one is
        // put in front: "86+138" becomes "+86138", "+86138" stays "+86138", "123+" becomes "+123",
        // and "12345" is returned as is.
        String[] strArray = phoneNum.split("\\+");
        LogUtils.info(SIM_TAG, "length of strArray:" + strArray.length);
        // 如果字符串中存在"+"分割，则认为该手机号码默认带的有+
        if (strArray.length > 1 || "+".equals(lastChar)) {
            stringBuilder.append("+");
            for (String str : strArray) {
                stringBuilder.append(str);
            }
            return stringBuilder.toString();
        } else {
            return phoneNum;
        }
    }

    /**
     * 单例模式。
     * 获取实例
     */
    public static SimCardManager getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check inside stops two threads that both saw null from building two instances.
        if (sSimCardManager == null) {
            synchronized (SimCardManager.class) {
                if (sSimCardManager == null) {
                    sSimCardManager = new SimCardManager();
                }
            }
        }

        return sSimCardManager;
    }

    /**
     * 根据卡槽号获取对应卡槽上面插的卡的iccid
     *
     * @param slotId 卡槽号
     */
    public static String getCardIccid(int slotId) {
        // Returns "" for an invalid slot, a missing telephony service, a null serial number or a
        // missing extension API; only the last two report error (5, 2).
        if (!isValidSlotId(slotId)) {
            LogUtils.error(SIM_TAG, "getCardIccid slot is invalid");
            return "";
        }
        TelephonyManager tm = ((TelephonyManager) GlobalContext.getThemedAppContext().getSystemService(Context.TELEPHONY_SERVICE));
        if (tm == null) {
            LogUtils.error(SIM_TAG, "getSystemService phone failed");
            return "";
        }
        String cardIccid;
        try {
            cardIccid = HwTelephonyManager.getDefault().getSimSerialNumber(tm, slotId);
            if (cardIccid == null) {
                LogUtils.error(SIM_TAG, "getSimSerialNumber is null");
                EventReporter.reportError(5, 2);
                return "";
            }
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "getCardIccid NoExtAPIException");
            EventReporter.reportError(5, 2);
            return "";
        }
        return cardIccid;
    }

    /**
     * 获取默认的4G卡槽号
     *
     * @return 0/1 获取失败或无效时为0
     */
    public static int getDefault4GSlot() {
        Context context = GlobalContext.getThemedAppContext();
        // 0 is both the start value and the fallback when the setting is missing, the API is
        // absent or the result is out of range.
        int default4GSlotId = 0;
        // With a context the slot comes only from the Settings.System key; the telephony API is
        // asked only when there is no context.
        if (context != null) {
            try {
                default4GSlotId = Settings.System.getInt(
                        context.getContentResolver(), "switch_dual_card_slots");
            } catch (Settings.SettingNotFoundException e) {
                LogUtils.error(SIM_TAG, "getDefault4GSlotId SettingNotFoundException");
            }
        } else {
            try {
                default4GSlotId = HwTelephonyManager.getDefault().getDefault4GSlotId();
            } catch (NoExtAPIException e) {
                LogUtils.error(SIM_TAG, "getDefault4GSlotId NoExtAPIException");
                return default4GSlotId;
            }
        }
        // Clamps any other value to 0, e.g. a stored 2 or -1 returns slot 0.
        if (!isValidSlotId(default4GSlotId)) {
            default4GSlotId = 0;
        }
        return default4GSlotId;
    }

    /**
     * 根据卡槽号获取SIM卡状态
     * 例：2G、3G、4G、5G
     *
     * @param slotId 卡槽号
     */
    public static String getSimStatus(int slotId) {
        if (!isValidSlotId(slotId)) {
            LogUtils.error(SIM_TAG, "getSimStatus slot id error");
            return "";
        }
        // On 5G devices the default 4G slot shows 5G, and appendNrStatus may raise the other one.
        if (is5gSupported() && slotId == getDefault4GSlot()) {
            return GlobalContext.getThemedAppContext().getString(R.string.sim_status_5g);
        }
        // 卡槽0按4G显示
        if (slotId == 0) {
            String status =
                    GlobalContext.getThemedAppContext().getString(R.string.sim_status_4g);

            return appendNrStatus(status);
        }
        // 卡槽1默认按2G显示
        if (slotId == 1) {
            // Slot 1 label steps: start at 2G, become 3G under CDMA slave mode or WCDMA on the
            // second modem, become 4G by the rule below, then appendNrStatus may make it 5G; each
            // later step overrides the earlier. Example: on a device without 5G, dual IMS support
            // gives 4G.
            String status =
                    GlobalContext.getThemedAppContext().getResources().getString(R.string.sim_status_2g);
            // CDMA副卡模式或副modem支持WCDMA时显示3G
            if (TelephonyManagerEx.checkCdmaSlaveCardMode(0)
                    || SystemPropertiesEx.getBoolean("ro.config.support_wcdma_modem1", false)) {
                status = GlobalContext.getThemedAppContext().getResources().getString(R.string.sim_status_3g);
            }
            // This is true when slot 0 has no card.
            boolean mainCardNotInsert = !isCardInserted(0);
            // && binds tighter than ||, so dual IMS support alone gives 4G. The property gives 4G
            // only when slot 0 is empty.
            if (SystemPropertiesEx.getBoolean("msc.config.both_2g3g4g", false)
                    && mainCardNotInsert || isSupport4G()) {
                status = GlobalContext.getThemedAppContext().getResources().getString(R.string.sim_status_4g);
            }

            return appendNrStatus(status);
        }

        return "";
    }

    /**
     * 获取SubId
     * 注：双卡dsDs才能获取对应的SubId，否则会获取-1
     *
     * @param slotId 卡槽号
     */
    public static int getSubIdForSlot(int slotId) {
        // Returns -1 unless multi-SIM is enabled, the slot is valid and the subscription API gives
        // a non-empty array; only the array's first id is used.
        int[] subId;
        boolean isVaildSlotId;
        try {
            isVaildSlotId = isMultiSimEnabled2() && isValidSlotId(slotId);
            if (isVaildSlotId) {
                subId = SubscriptionManagerEx.getSubId(slotId);
                if (subId != null && subId.length > 0) {
                    return subId[0];
                }
            }
            LogUtils.error(SIM_TAG, "getSubIdBasedOnSlot is invalid, " + slotId);
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "getSubIdBasedOnSlot NoExtAPIException");
        }

        return -1;
    }

    /**
     * 检测SIM是否激活
     *
     * @param slotId 卡槽号
     */
    public static boolean isCardActivated(int slotId) {
        if (!isValidSlotId(slotId)) {
            LogUtils.error(SIM_TAG, "isCardActivated isValidSlotId");
            return false;
        }
        try {
            // Any state other than 1, or an exception, gives false.
            int simState = HwTelephonyManager.getDefault().getSubState(slotId);
            LogUtils.info(SIM_TAG, "isCardActivated slotId: " + slotId + ", state: "
                    + simState);
            // 1 表示已激活
            if (simState == 1) {
                return true;
            }
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "isCardActivated NoExtAPIException");
        }

        return false;
    }

    /**
     * 检测SIM卡是否可用
     *
     * @param slotId 卡槽号
     */
    public static boolean isCardAvailable(int slotId) {
        if (!isValidSlotId(slotId)) {
            LogUtils.error(SIM_TAG, "isCardAvailable isValidSlotId");
            return false;
        }
        try {
            int simState = MSimTelephonyManager.getDefault().getSimState(slotId);
            LogUtils.info(SIM_TAG, "isCardAvailable slotId: " + slotId + ", state: "
                    + simState);
            // Available only when the card is both activated and in SIM_STATE_READY;
            // isCardActivated repeats the slot check and reads the state again through a second
            // API.
            if (isCardActivated(slotId) && simState == TelephonyManager.SIM_STATE_READY) {
                return true;
            }
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "isCardAvailable NoExtAPIException");
        }

        return false;
    }

    /**
     * 检测SIM卡是否插入
     *
     * @param slotId 卡槽号
     */
    public static boolean isCardInserted(int slotId) {
        if (!isValidSlotId(slotId)) {
            LogUtils.error(SIM_TAG, "isCardInserted isValidSlotId");
            return false;
        }
        try {
            int simState = MSimTelephonyManager.getDefault().getSimState(slotId);
            LogUtils.info(SIM_TAG, "isCardInserted slotId: " + slotId + ", state: "
                    + simState);
            // Only absent and I/O-error states count as not inserted; every other state, including
            // unknown, locked or not ready, returns true. I/O errors and a missing API report
            // error (5, 1).
            if (simState == TelephonyManager.SIM_STATE_ABSENT
                    || simState == TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
                if (simState == TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
                    EventReporter.reportError(5, 1);
                }
                return false;
            }
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "isCardInserted NoExtAPIException");
            EventReporter.reportError(5, 1);
            return false;
        }

        return true;
    }

    /**
     * 检测SIM卡是否pin码锁定
     *
     * @param slotId 卡槽号
     */
    public static boolean isCardPinLocked(int slotId) {
        if (!isValidSlotId(slotId)) {
            LogUtils.error(SIM_TAG, "isCardPinLocked isValidSlotId");
            return false;
        }
        try {
            int simState = MSimTelephonyManager.getDefault().getSimState(slotId);
            LogUtils.info(SIM_TAG, "isCardPinLocked slotId: " + slotId + ", state: "
                    + simState);
            // Network-lock and PIN-required states both count as PIN-locked; an invalid slot or
            // exception gives false.
            if (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                    || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
                return true;
            }
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "isCardPinLocked NoExtAPIException");
        }

        return false;
    }

    /**
     * 检测SIM卡是否Puk锁定
     *
     * @param slotId 卡槽号
     */
    public static boolean isCardPukLocked(int slotId) {
        if (!isValidSlotId(slotId)) {
            LogUtils.error(SIM_TAG, "isCardPukLocked isValidSlotId");
            return false;
        }
        try {
            int simState = MSimTelephonyManager.getDefault().getSimState(slotId);
            LogUtils.info(SIM_TAG, "isCardPukLocked slotId: " + slotId + ", state: "
                    + simState);
            // PUK-required and permanently disabled states both count as PUK-locked.
            if (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED
                    || simState == TelephonyManager.SIM_STATE_PERM_DISABLED) {
                return true;
            }
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "isCardPukLocked NoExtAPIException");
        }

        return false;
    }

    /**
     * 检测运营商名字是否为空
     *
     * @param operatorName 运营商名字
     */
    public static boolean isOperatorNameEmpty(String operatorName) {
        if (operatorName == null) {
            LogUtils.error(SIM_TAG, "operatorName is null");
            return true;
        }
        String stringSimNoService = GlobalContext.getThemedAppContext().getResources().getString(R.string.sim_no_service);

        // Besides null, blank text, the literal strings "null" and "-1" and the localized
        // no-service text count as empty; "  " trims to "" and returns true, while "Carrier"
        // returns false. The resource string is read only for non-null input.
        return TextUtils.isEmpty(operatorName)
                || operatorName.trim().isEmpty()
                || "null".equals(operatorName)
                || operatorName.equals(stringSimNoService)
                || "-1".equals(operatorName);
    }

    /**
     * 双卡是否支持dsDs
     *
     * @return true: 支持双卡dsDs
     */
    public static boolean isMultiSimEnabled2() {
        try {
            // False when the extension API is missing, which makes getSubIdForSlot return -1.
            return MSimTelephonyManager.getDefault().isMultiSimEnabled();
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "isMultiSimEnabled NoExtAPIException");
        }
        return false;
    }

    /**
     * 卡槽是否支持5G
     *
     * @return true: 支持5G
     */
    public static boolean is5gSupported() {
        try {
            // False when the API is missing; getSimStatus and appendNrStatus both depend on this
            // result.
            return HwTelephonyManager.getDefault().isNrSupported();
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "isSupport5G NoExtAPIException");
        }
        return false;
    }

    /**
     * 检测slotId是否有效
     *
     * @param slotId slotId
     */
    public static boolean isValidSlotId(int slotId) {
        // Accepts exactly 0 and 1.
        return slotId >= 0 && slotId < SIM_SLOT_COUNT;
    }

    /**
     * 注册飞行模式监听
     *
     * @param handler handler
     */
    public static AirplaneModeObserver registerAirplaneModeObserver(Context context, Handler handler) {
        // Returns null for a null context or handler, so the result needs a null check.
        if (context == null || handler == null) {
            LogUtils.error(SIM_TAG, "registerAirplaneModeChangeObserver param null");
            return null;
        }

        AirplaneModeObserver airplaneModeObserver = new AirplaneModeObserver(handler, handler);
        ContentResolver contentResolver = context.getContentResolver();
        // A registration failure is only logged; the observer is still returned afterwards.
        try {
            // notifyForDescendants is false, so only the exact airplane-mode key triggers the
            // observer.
            contentResolver.registerContentObserver(
                    Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON), false, airplaneModeObserver);
        } catch (RuntimeException e) {
            LogUtils.error(SIM_TAG, "registerAirplaneModeChangeObserver RuntimeException");
        }

        return airplaneModeObserver;
    }

    /**
     * 注册SIM卡配置变化监听
     *
     * @param handler handler
     */
    public static SimConfigObserver registerSimConfigObserver(Context context, Handler handler) {
        if (context == null || handler == null) {
            LogUtils.error(SIM_TAG, "registerSimConfigChangeObserver param null");
            return null;
        }

        SimConfigObserver simConfigObserver = new SimConfigObserver(handler, handler);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Watches the counter that updateSimIsolationCfg increments, so each increment
            // notifies this observer.
            contentResolver.registerContentObserver(
                    Settings.Global.getUriFor("parallel_sim_isolation_cfg_change"), false, simConfigObserver);
        } catch (RuntimeException e) {
            LogUtils.error(SIM_TAG, "registerSimConfigChangeObserver RuntimeException");
        }

        return simConfigObserver;
    }

    /**
     * 注册SIM卡视图变化监听
     *
     * @param handler handler
     */
    public static SimViewChangeObserver registerSimViewObserver(Context context, Handler handler) {
        if (context == null || handler == null) {
            LogUtils.error(SIM_TAG, "registerSimViewChangeObserver param null");
            return null;
        }

        SimViewChangeObserver simViewObserver = new SimViewChangeObserver(handler, handler);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Watches the counter that updateSimViewChange increments.
            contentResolver.registerContentObserver(
                    Settings.Global.getUriFor("parallel_sim_view_change"), false, simViewObserver);
        } catch (RuntimeException e) {
            LogUtils.error(SIM_TAG, "registerSimViewChangeObserver RuntimeException");
        }

        return simViewObserver;
    }

    public static String appendNrStatus(String status) {
        // Without 5G support the input label is returned unchanged and error (5, 5) is reported.
        // With it, only the NR check below may raise the label to 5G.
        if (!is5gSupported()) {
            LogUtils.error(SIM_TAG, "updateCardsTypeData error");
            EventReporter.reportError(5, 5);
            return status;
        }

        boolean isSecondaryModemSupportNr = false;
        if (!is5gSupported()) {
            LogUtils.error(SIM_TAG, "not support 5g");
        } else {
            // A null manager leaves the secondary-modem NR flag false, so the label is returned
            // unchanged.
            HwTelephonyManager telephonyManager = HwTelephonyManager.getDefault();
            if (telephonyManager != null) {
                isSecondaryModemSupportNr = telephonyManager.isDualNrSupported();
            } else {
                LogUtils.error(SIM_TAG, "telephonyManager is null");
            }
        }

        if (isSecondaryModemSupportNr) {
            // 副卡标签是否受双卡5g总开关影响
            boolean isSecondaryCardLabelLinkageDualNrSwitch =
                    SystemPropertiesEx.getBoolean("msc.dsdscard.secsimlinknrswitch", false);

            // 双卡5g总开关状态，未设置时取默认能力
            String dualSimNrEnableState = Settings.Global.getString(
                    GlobalContext.getThemedAppContext().getContentResolver(), "dual_sim_nr_enabler");
            // "true" in any case means on, "false" means off, and any other value, including a
            // missing key read as null, falls back to msc.radio.defdualnrcap being 1. Example: key
            // unset and the property 1 gives on; key "False" gives off whatever the property says.
            boolean isDualNrSwitchOpened = "true".equalsIgnoreCase(dualSimNrEnableState);
            if (!isDualNrSwitchOpened) {
                boolean isDualNrSwitchClosed = "false".equalsIgnoreCase(dualSimNrEnableState);
                isDualNrSwitchOpened =
                        !isDualNrSwitchClosed
                                && SystemPropertiesEx.getInt("msc.radio.defdualnrcap",
                                0) == 1;

            }
            LogUtils.info(SIM_TAG, "isSecondaryModemSupportNr=" + isSecondaryModemSupportNr
                    + ", isSecondaryCardLabelLinkageDualNrSwitch="
                    + isSecondaryCardLabelLinkageDualNrSwitch
                    + ", isDualNrSwitchOpened=" + isDualNrSwitchOpened);

            // Upgrades to 5G unless the secondary label is linked to the dual-NR switch and the
            // switch is off; linked with the switch "false" keeps the input label, while unlinked
            // always gives 5G.
            if (!isSecondaryCardLabelLinkageDualNrSwitch || isDualNrSwitchOpened) {
                status = GlobalContext.getThemedAppContext().getResources().getString(R.string.sim_status_5g);
            }
        }

        return status;
    }

    /**
     * Dual IMS support is what counts as 4G capability for slot 1 here; false when the API is
     * missing.
     */
    private static boolean isSupport4G() {
        try {
            return HwTelephonyManager.getDefault().isDualImsSupported();
        } catch (NoExtAPIException e) {
            LogUtils.error(SIM_TAG, "isSupport4G NoExtAPIException");
        }
        return false;
    }

    /**
     * 重置SIM卡隔离的全部设置
     *
     * @param context 上下文
     */
    public void resetSimIsolationAllData(Context context) {
        if (context == null) {
            LogUtils.error(SIM_TAG, "resetSimIsolationAllData param null");
            return;
        }
        LogUtils.info(SIM_TAG, "resetSimIsolationAllData");
        try {
            // Writes -1 to the isolation key and 0 to the _call and _mss keys, then "-1" to both
            // ICCID keys for user 0. A RuntimeException from any write skips the remaining writes
            // and reports error (5, 6).
            Settings.Global.putInt(context.getContentResolver(),
                    "parallel_sim_isolation", -1);
            Settings.Global.putInt(context.getContentResolver(),
                    "parallel_sim_isolation_call", 0);
            Settings.Global.putInt(context.getContentResolver(),
                    "parallel_sim_isolation_mss", 0);

            String slotIccid = "-1";
            if (TextUtils.isEmpty(slotIccid)) {
                LogUtils.error("SettingsDbUtil", "setSimIccidMainSpace context or iccid null");
            } else {
                SettingsEx.Secure.putStringForUser(context.getContentResolver(),
                        "sim_iccid_main_space", slotIccid, 0);
            }
            if (TextUtils.isEmpty(slotIccid)) {
                LogUtils.error("SettingsDbUtil", "setSimIccidParallelSpace context or iccid null");
            } else {
                SettingsEx.Secure.putStringForUser(context.getContentResolver(),
                        "sim_iccid_parallel_sapce", slotIccid, 0);
            }
        } catch (RuntimeException e) {
            LogUtils.error(SIM_TAG, "updateSimIsolationAllData RuntimeException");
            EventReporter.reportError(5, 6);
        }
    }

    /**
     * 将Settings.Global中 parallel_sim_isolation_cfg_change 的值加1
     *
     * @param context 上下文
     */
    public void updateSimIsolationCfg(Context context) {
        if (context == null) {
            LogUtils.error(SIM_TAG, "updateSimIsolationCfg param null");
            return;
        }
        // A missing key reads as -1, so the first call stores 0; a stored 4 becomes 5.
        int value = Settings.Global.getInt(context.getContentResolver(),
                "parallel_sim_isolation_cfg_change", -1) + 1;
        Settings.Global.putInt(context.getContentResolver(),
                "parallel_sim_isolation_cfg_change", value);
    }

    /**
     * 将Settings.Global中 parallel_sim_view_change 的值加1
     *
     * @param context 上下文
     */
    public void updateSimViewChange(Context context) {
        if (context == null) {
            LogUtils.error(SIM_TAG, "updateSimViewChange param null");
            return;
        }

        // Same read, add one and write as updateSimIsolationCfg, on the view-change key; the
        // changed value is what notifies observers from registerSimViewObserver.
        int value = Settings.Global.getInt(context.getContentResolver(),
                "parallel_sim_view_change", -1) + 1;
        Settings.Global.putInt(context.getContentResolver(), "parallel_sim_view_change", value);
    }
}
