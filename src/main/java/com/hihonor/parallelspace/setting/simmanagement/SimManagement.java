package com.hihonor.parallelspace.setting.simmanagement;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.BaseBundle;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.android.telephony.TelephonyIntentsEx;
import com.hihonor.android.telephony.TelephonyManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

import java.util.HashMap;

/**
 * SIM Manager
 */
public class SimManagement {
    /**
     * Operator Name
     */
    private static final HashMap<Integer, String> OPERATOR_NAME = new HashMap<>(2);
    private static final String TAG = "SimManagement";
    private static final String SPLIT_LABEL = ";";
    /**
     * empty string
     */
    public static final String STR_NULL = "";
    private static final String SUPPORT_WCDMA_MODEM = "ro.config.support_wcdma_modem1";
    private static final String BOTH_2G_3G_4G = "msc.config.both_2g3g4g";
    private static final String INVALID_OPERATOR_NAME = "-1";
    private static final String OPERATOR_NAEM_NULL = "null";
    private static final String TRUE_STR = "true";
    private static final String FALSE_STR = "false";
    private static final String CFG_NOT_SHOW_IMPU = "hn_not_show_impu";
    private static final int PHONE_NUMBER_HIDE = 1;
    private static final String KEY_CARRIER_HIDE_NUMBER_FLAG = "carrier_hide_number_flag";
    private static final int BINARY = 2;
    private static final int PHONE_NUMBER_NOT_SET = -1;

    // slot passed to the CDMA slave card mode check
    private static final int CDMA_MODE = 0;

    // number of SIM slots
    private static final int SLOT_COUNT = 2;
    private static final int STRING_BUFFER_MAX_LENGTH = 20;
    private static final String DB_KEY_DEFAULT_SIMCARD_SLOTID =
            "default_simcard_slotid";
    private static final String SWITCH_DUALCARD_SLOTS = "switch_dual_card_slots";
    private static volatile SimManagement sInstance = null;
    private static final String HW_HIDE_PHONE_NAME = "hn_hide_phone_number";
    private static final String HIDE_PHONE_NAME_CONFIG_STR = "ALL";
    private static final String DEFAULT_NR_CAP = "msc.radio.defdualnrcap";
    private static final String SECONDARY_SIM_LINK_NR_SWITCH = "msc.dsdscard.secsimlinknrswitch";
    private static final String DUAL_SIM_NR_ENABLER = "dual_sim_nr_enabler";
    private static final String CHINA_ROAMING = "China_Roaming";
    /**
     * sim card type no card
     */
    public static final int CARD_NUM_NO = 0;
    /**
     * sim card type single card
     */
    public static final int CARD_NUM_SINGLE = 1;
    /**
     * sim card type dual card
     */
    public static final int CARD_NUM_DUAL = 2;
    /**
     * main card space iccid
     */
    public static final String SIM_ICCID_MAIN_SPACE = "sim_iccid_main_space";
    /**
     * parallel card space iccid
     */
    public static final String SIM_ICCID_PARALLEL_SPACE = "sim_iccid_parallel_sapce";
    /**
     * parallel sim isolation config
     */
    public static final String SIM_CONFIG_CHANGE = "parallel_sim_isolation_cfg_change";
    /**
     * parallel sim isolation view change
     */
    public static final String SIM_VIEW_CHANGE = "parallel_sim_view_change";
    /**
     * parallel sim isolation config
     */
    public static final String SIM_ISOLATION = "parallel_sim_isolation";
    /**
     * parallel call sim isolation config
     */
    public static final String SIM_ISOLATION_CALL = "parallel_sim_isolation_call";
    /**
     * parallel sms sim isolation config
     */
    public static final String SIM_ISOLATION_MSS = "parallel_sim_isolation_mss";
    /**
     * airplane mode
     */
    public static final String AIRPLANE_MODE_ON = "airplane_mode_on";
    /**
     * invalid slot id
     */
    public static final int INVALID_SLOT = -1;
    /**
     * default parallel sim isolation value
     */
    public static final int VALUE_SIM_ISOLATION_DEF = -1;
    /**
     * default parallel call/sms sim isolation value
     */
    public static final int VALUE_SIM_ISOLATION_CALL_MSS_DEF = 0;
    /**
     * value parallel call/sms sim isolation on
     */
    public static final int VALUE_SIM_ISOLATION_CALL_MSS_OPEN = 1;
    /**
     * value airplane mode on
     */
    public static final int VALUE_AIRPLANE_MODE_ON = 1;
    /**
     * value airplane mode off
     */
    public static final int VALUE_AIRPLANE_MODE_OFF = 0;
    /**
     * default parallel cart iccid
     */
    public static final String VALUE_SIM_ICCID_DEF = "-1";
    /**
     * value sim slot1 id
     */
    public static final int SLOT_1 = 0;
    /**
     * value sim slot2 id
     */
    public static final int SLOT_2 = 1;
    /**
     * value sim config change message -- what
     */
    public static final int MESSAGE_WHAT_SIM_CHANGE = 0xD3;
    // error codes reported through ReportUtil
    private static final int ERROR_SIM_MANAGEMENT_INSERT = 1;
    private static final int ERROR_SIM_MANAGEMENT_ICCID = 2;
    private static final int ERROR_SIM_MANAGEMENT_PHONE_NUMBER = 3;
    private static final int ERROR_SIM_MANAGEMENT_SIM_NAME = 4;
    private static final int ERROR_SIM_MANAGEMENT_SIM_STATUS = 5;
    private static final int ERROR_SIM_MANAGEMENT_ISOLATION_DATA = 6;

    private static final int MASK_CARDMANAGER = 0x00000001;

    private static final int NAME_SOURCE_USER_INPUT = 2;

    // sub state of an activated card
    private static final int STATE_ACTIVATED = 1;

    // dual nr operate status
    private static final int DUAL_NR_SWITCH_ON = 1;
    private static final int DUAL_NR_SWITCH_OFF = 0;

    private SimManagement() {
    }

    /**
     * get instance of SimManagement
     *
     * @return SimManagement
     */
    public static SimManagement getInstance() {
        // Double-checked locking. sInstance is volatile, so a thread that sees it non-null also
        // sees the finished object.
        if (sInstance == null) {
            synchronized (SimManagement.class) {
                if (sInstance == null) {
                    sInstance = new SimManagement();
                }
            }
        }
        return sInstance;
    }

    /**
     * get phone number based on slot id
     *
     * @param simId sim card slot id
     * @return str phone number
     */
    public String getPhoneNumber(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "getPhoneNumber slot is invalid");
            return STR_NULL;
        }
        try {
            MSimTelephonyManager mSimTelephonyWrapper = MSimTelephonyManager.from(
                    GlobalContext.getThemedAppContext());
            String phone = mSimTelephonyWrapper.getLine1Number(simId);
            if (TextUtils.isEmpty(phone)) {
                LogUtils.error(TAG, "getLine1Number is empty");

                // With the config flag set, only the MSISDN is shown, and the IMPU fallback below
                // is skipped.
                boolean isNotShowImpu = getCfgBoolean(CFG_NOT_SHOW_IMPU, simId);
                if (isNotShowImpu) {
                    LogUtils.error(TAG, "only show msisdn");
                    return STR_NULL;
                }

                // Reached only when the line-1 number is empty and the flag allows the fallback.
                phone = HwTelephonyManager.getDefault().getLine1NumberFromImpu(simId);
            }
            if (!TextUtils.isEmpty(phone)) {
                // The plus signs are normalized before PhoneNumberUtils formats the number.
                return PhoneNumberUtils.formatNumber(formatPlusString(phone));
            }
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "getCardIccid NoExtAPIException");
            ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                    ERROR_SIM_MANAGEMENT_PHONE_NUMBER);
        }
        LogUtils.error(TAG, "phone number is empty");
        return STR_NULL;
    }

    /**
     * Moves every plus sign to a single leading one. For example, "+8613" splits into ["", "8613"]
     * and stays "+8613", "123+456" becomes "+123456", and "+1+2" becomes "+12". The caller only
     * passes non-empty numbers, and it has to: an empty string would make the substring below
     * throw.
     */
    private String formatPlusString(String phoneNoOrg) {
        StringBuilder phoneNumber = new StringBuilder(STRING_BUFFER_MAX_LENGTH);
        // Kept apart from the split because String.split drops trailing empty parts. "123+" splits
        // into just ["123"], so only this last character shows the plus, and the result is "+123".
        // A lone "+" splits into an empty array and comes back as "+".
        String tmpFormat = phoneNoOrg.substring(phoneNoOrg.length() - 1);

        String[] strArray = phoneNoOrg.split("\\+");
        LogUtils.info(TAG, "length of strArray:" + strArray.length);

        // No plus anywhere returns the input unchanged, so a number without "+" is never rebuilt.
        if (strArray.length > 1 || "+".equals(tmpFormat)) {
            phoneNumber.append("+");
            for (String obj : strArray) {
                phoneNumber.append(obj);
            }
            return phoneNumber.toString();
        } else {
            return phoneNoOrg;
        }
    }

    private boolean getCfgBoolean(String key, int simId) {
        Boolean resultFromXml = (Boolean) HwCfgFilePolicy.getValue(key, simId, Boolean.class);
        // A key that is missing from the config file, or not boolean, counts as false.
        return resultFromXml != null && resultFromXml.booleanValue();
    }

    /**
     * map the default card's SIM card slot id to the summary slot id
     *
     * @param slot sim card slot id
     * @return slot id, or INVALID_SLOT
     */
    private int getDefaultDialSummaryById(int slot) {
        // The mapping is one-to-one for the two slots. Any other value gives INVALID_SLOT.
        if (slot == SLOT_1) {
            return SLOT_1;
        }
        if (slot == SLOT_2) {
            return SLOT_2;
        }
        return INVALID_SLOT;
    }

    /**
     * get SIM card iccid
     *
     * @param simId SIM card slot id
     * @return iccid, empty if it can't be read
     */
    public String getCardIccid(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "getCardIccid slot is invalid");
            return STR_NULL;
        }
        TelephonyManager telephonyManager = (TelephonyManager) GlobalContext.getThemedAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            LogUtils.error(TAG, "getSystemService phone failed");
            return STR_NULL;
        }
        try {
            String iccid = HwTelephonyManager.getDefault().getSimSerialNumber(telephonyManager,
                    simId);
            // A null ICCID is reported and turned into "", so callers never get null from this
            // method.
            if (iccid == null) {
                LogUtils.error(TAG, "getSimSerialNumber is null");
                ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                        ERROR_SIM_MANAGEMENT_ICCID);
                return STR_NULL;
            }
            return iccid;
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "getCardIccid NoExtAPIException");
            ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                    ERROR_SIM_MANAGEMENT_ICCID);
            return STR_NULL;
        }
    }

    /**
     * get SIM slot id based on subId
     *
     * @param mSubId sub id
     * @return sim card slot id
     */
    public int getSlotIdBaseOnSubId(int mSubId) {
        try {
            int mSlotId = SubscriptionManagerEx.getSlotIndex(mSubId);
            if (isValidSlotId(mSlotId)) {
                return mSlotId;
            }
            LogUtils.error(TAG, "getSlotIdBaseOnSubId is invalid, " + mSlotId);
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "getSlotIdBaseOnSubId NoExtAPIException");
        }
        // Same value as INVALID_SLOT. Slot indexes outside 0..1 are rejected even when the
        // platform returns them.
        return -1;
    }

    /**
     * check whether the slot id is valid
     *
     * @param simId sim card slot id
     * @return true, the slot id is valid
     */
    public boolean isValidSlotId(int simId) {
        // check the slot id
        return simId >= 0 && simId < SLOT_COUNT;
    }

    /**
     * is support 5G
     *
     * @return true support 5G, false no support 5G
     */
    public boolean isSupport5G() {
        boolean is5GSupported = false;
        try {
            is5GSupported = HwTelephonyManager.getDefault().isNrSupported();
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "isSupport5G NoExtAPIException");
        }
        return is5GSupported;
    }

    /**
     * is support 4G
     *
     * @return is support 4G, true or false
     */
    public boolean isSupport4G() {
        boolean is4GSupported = false;
        try {
            // Here "4G" means what isDualImsSupported reports. A missing extension API gives
            // false.
            is4GSupported = HwTelephonyManager.getDefault().isDualImsSupported();
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "isSupport4G NoExtAPIException");
        }
        return is4GSupported;
    }

    /**
     * get real SIM card name
     *
     * @param simId SIM card slot id
     * @return SIM card name
     */
    public String getSimName(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "slot id error");
            return STR_NULL;
        }
        String simName = getSimNameFromSubInfo(simId);
        if (TextUtils.isEmpty(simName)) {
            LogUtils.error(TAG, "getSimNameFromSubInfo result is null, " + simName);
            // Falls back to the cache filled by initOperatorName and setOperatorName. HashMap.get
            // returns null for a slot never stored, so this can return null rather than "".
            return getOperatorName(simId);
        }
        return simName;
    }

    /**
     * get sim network type label
     *
     * @param simId sim card slot id
     * @return sim card network type label
     */
    public String getSimStatus(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "getSimStatus slot id error");
            return STR_NULL;
        }
        // Slot 1 starts from the 4G label, and slot 2 from the label computed by getCardType.
        // On 5G devices the default 4G slot shows 5G, and updateCardsTypeData may replace the
        // other slot's label with 5G.
        if (isSupport5G() && simId == getDefault4GSlotId()) {
            return GlobalContext.getThemedAppContext().getString(R.string.sim_status_5g);
        }
        if (simId == SLOT_1) {
            return updateCardsTypeData(GlobalContext.getThemedAppContext().
                    getString(R.string.sim_status_4g));
        } else if (simId == SLOT_2) {
            return updateCardsTypeData(getCardType());
        } else {
            return STR_NULL;
        }
    }

    /**
     * slot 1 & slot 2 get network description
     *
     * @param simId sim card slot id
     * @return network description
     */
    public String getOperatorName(int simId) {
        return OPERATOR_NAME.get(simId);
    }

    /**
     * set network operator name
     *
     * @param simId        sim card slot id
     * @param operatorName network operator name
     */
    public void setOperatorName(int simId, String operatorName) {
        OPERATOR_NAME.put(simId, operatorName);
    }

    /**
     * register the observer to listen airplane mode
     *
     * @param context
     * @param handler
     * @return ContentObserve
     */
    public ContentObserver registerAirplaneModeChangeObserver(Context context,
            Handler handler) {
        if (context == null || handler == null) {
            LogUtils.error(TAG, "registerAirplaneModeChangeObserver param null");
            return null;
        }
        ContentObserver msimValueObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                LogUtils.info(TAG, "registerAirplaneModeChangeObserver onChange = "
                        + selfChange);
                // All three observers post the same MESSAGE_WHAT_SIM_CHANGE. A handler shared
                // between them cannot tell which setting changed and must re-read all of them.
                handler.sendEmptyMessage(MESSAGE_WHAT_SIM_CHANGE);
            }
        };
        ContentResolver cr = context.getContentResolver();
        try {
            cr.registerContentObserver(Settings.Global.getUriFor(AIRPLANE_MODE_ON), false,
                    msimValueObserver);
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "registerAirplaneModeChangeObserver RuntimeException");
        }
        // Returned even when registration threw, so a non-null result does not prove the observer
        // is registered.
        return msimValueObserver;
    }

    /**
     * register the observer to listen sim isolation config
     *
     * @param context
     * @param handler
     * @return ContentObserver
     */
    public ContentObserver registerSimConfigChangeObserver(Context context,
            Handler handler) {
        if (context == null || handler == null) {
            LogUtils.error(TAG, "registerSimConfigChangeObserver param null");
            return null;
        }

        ContentObserver msimValueObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                LogUtils.info(TAG, "registerSimConfigChangeObserver onChange = "
                        + selfChange);
                handler.sendEmptyMessage(MESSAGE_WHAT_SIM_CHANGE);
            }
        };
        ContentResolver cr = context.getContentResolver();
        try {
            cr.registerContentObserver(Settings.Global.getUriFor(SIM_CONFIG_CHANGE), false,
                    msimValueObserver);
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "registerSimConfigChangeObserver RuntimeException");
        }
        return msimValueObserver;
    }

    /**
     * register the observer to listen sim isolation view change
     *
     * @param context
     * @param handler
     * @return ContentObserver
     */
    public ContentObserver registerSimViewChangeObserver(Context context, Handler handler) {
        if (context == null || handler == null) {
            LogUtils.error(TAG, "registerSimViewChangeObserver param null");
            return null;
        }

        ContentObserver msimValueObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                LogUtils.info(TAG, "registerSimViewChangeObserver onChange = " + selfChange);
                handler.sendEmptyMessage(MESSAGE_WHAT_SIM_CHANGE);
            }
        };
        ContentResolver cr = context.getContentResolver();
        try {
            cr.registerContentObserver(Settings.Global.getUriFor(SIM_VIEW_CHANGE), false,
                    msimValueObserver);
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "registerSimViewChangeObserver RuntimeException");
        }
        return msimValueObserver;
    }

    /**
     * unregister the observer to listen airplane mode change
     *
     * @param context
     * @param observer
     */
    public void unRegisterAirplaneModeChangeObserver(Context context,
            ContentObserver observer) {
        if (context == null) {
            LogUtils.error(TAG, "unRegisterAirplaneModeChangeObserver param null");
            return;
        }

        if (observer != null) {
            try {
                ContentResolver cr = context.getContentResolver();
                cr.unregisterContentObserver(observer);
            } catch (RuntimeException ex) {
                LogUtils.error(TAG, "registerAirplaneModeChangeObserver RuntimeException");
            }
        }
    }

    /**
     * unregister the observer to listen sim isolation config change
     *
     * @param context
     * @param observer
     */
    public void unRegisterSimConfigChangeObserver(Context context,
            ContentObserver observer) {
        if (context == null) {
            LogUtils.error(TAG, "unRegisterSimConfigChangeObserver param null");
            return;
        }

        if (observer != null) {
            try {
                ContentResolver cr = context.getContentResolver();
                cr.unregisterContentObserver(observer);
            } catch (RuntimeException ex) {
                LogUtils.error(TAG, "unRegisterSimConfigChangeObserver RuntimeException");
            }
        }
    }

    /**
     * unregister the observer to listen sim isolation view change
     *
     * @param context
     * @param observer
     */
    public void unRegisterSimViewChangeObserver(Context context, ContentObserver observer) {
        if (context == null) {
            LogUtils.error(TAG, "unRegisterSimViewChangeObserver param null");
            return;
        }

        if (observer != null) {
            try {
                ContentResolver cr = context.getContentResolver();
                cr.unregisterContentObserver(observer);
            } catch (RuntimeException ex) {
                LogUtils.error(TAG, "unRegisterSimViewChangeObserver RuntimeException");
            }
        }
    }

    /**
     * update sim isolation result
     *
     * @param context
     * @param slotId  slot index of the card used by the parallel space
     */
    public void updateSimIsolationAllData(Context context, int slotId) {
        if (context == null) {
            LogUtils.error(TAG, "updateSimIsolationAllData param null");
            return;
        }
        LogUtils.info(TAG, "updateSimIsolationAllData");
        // The settings are written in order inside one try. If a RuntimeException stops the
        // sequence, the earlier writes stay in place and the ICCID backup is not updated.
        try {
            // update sim isolation result
            Settings.Global.putInt(context.getContentResolver(), SIM_ISOLATION, slotId);
            // reset sim isolation for call and sms
            Settings.Global.putInt(context.getContentResolver(), SIM_ISOLATION_MSS,
                    VALUE_SIM_ISOLATION_CALL_MSS_DEF);
            Settings.Global.putInt(context.getContentResolver(), SIM_ISOLATION_CALL,
                    VALUE_SIM_ISOLATION_CALL_MSS_DEF);

            // the given slot's card goes to the parallel space, the other one to the main space
            String parallelSpace = getCardIccid(slotId);
            // Any slotId other than 0 makes slot 0 the main-space card. slotId is written to the
            // setting as given. An invalid slot yields "" from getCardIccid, and "" is then stored
            // as that space's ICCID.
            String mainSpace = getCardIccid(slotId == 0 ? 1 : 0);

            // backup iccid
            SettingsDbUtil.setSimIccidMainSpace(context, mainSpace);
            // The two backups are written one after the other with no rollback. If the second
            // write throws, only the main-space ICCID has changed.
            SettingsDbUtil.setSimIccidParallelSpace(context, parallelSpace);
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "updateSimIsolationAllData RuntimeException");
            ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                    ERROR_SIM_MANAGEMENT_ISOLATION_DATA);
        }
    }

    /**
     * reset sim isolation result
     *
     * @param context
     */
    public void resetSimIsolationAllData(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "resetSimIsolationAllData param null");
            return;
        }
        LogUtils.info(TAG, "resetSimIsolationAllData");
        try {
            // reset sim isolation result
            Settings.Global.putInt(context.getContentResolver(), SIM_ISOLATION,
                    VALUE_SIM_ISOLATION_DEF);
            // reset sim isolation for call and sms
            Settings.Global.putInt(context.getContentResolver(), SIM_ISOLATION_CALL,
                    VALUE_SIM_ISOLATION_CALL_MSS_DEF);
            Settings.Global.putInt(context.getContentResolver(), SIM_ISOLATION_MSS,
                    VALUE_SIM_ISOLATION_CALL_MSS_DEF);
            // reset iccid
            SettingsDbUtil.setSimIccidMainSpace(context, VALUE_SIM_ICCID_DEF);
            SettingsDbUtil.setSimIccidParallelSpace(context, VALUE_SIM_ICCID_DEF);
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "updateSimIsolationAllData RuntimeException");
            ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                    ERROR_SIM_MANAGEMENT_ISOLATION_DATA);
        }
    }

    /**
     * update SIM card isolation config
     *
     * @param context
     */
    public void updateSimIsolationCfg(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "updateSimIsolationCfg param null");
            return;
        }
        // update sim config
        int simConfigValue = Settings.Global.getInt(context.getContentResolver(),
                SIM_CONFIG_CHANGE, -1);
        // The value is a change counter. Its number carries no meaning; writing it is what wakes
        // the SIM_CONFIG_CHANGE observers. A missing setting reads as -1, so the first write
        // stores 0 and the next one stores 1.
        Settings.Global.putInt(context.getContentResolver(), SIM_CONFIG_CHANGE,
                ++simConfigValue);
    }

    /**
     * update SIM card view change
     *
     * @param context
     */
    public void updateSimViewChange(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "updateSimViewChange param null");
            return;
        }
        // update sim view change counter
        int simConfigValue = Settings.Global.getInt(context.getContentResolver(),
                SIM_VIEW_CHANGE, -1);
        // Same counter scheme as updateSimIsolationCfg, but on SIM_VIEW_CHANGE. A missing value
        // gives 0 first.
        Settings.Global.putInt(context.getContentResolver(), SIM_VIEW_CHANGE,
                ++simConfigValue);
    }

    /**
     * get display name for the given subscription.<br/>
     * sub info must be active
     *
     * @param simId sim card id
     * @return SIM card display name
     */
    private String getSimNameFromSubInfo(int simId) {
        String simName = "";
        int subId = getSubIdBasedOnSlot(simId);

        if (!SubscriptionManager.isValidSubscriptionId(subId)) {
            LogUtils.error(TAG, "subId error");
            ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                    ERROR_SIM_MANAGEMENT_SIM_NAME);
            return simName;
        }
        SubscriptionManager subscriptionManager = (SubscriptionManager) GlobalContext.getThemedAppContext().
                getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionInfo subInfo = subscriptionManager.getActiveSubscriptionInfo(subId);

        if (subInfo == null) {
            LogUtils.error(TAG, "subInfo null");
            ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                    ERROR_SIM_MANAGEMENT_SIM_NAME);
        } else {
            try {
                // Only a name the user entered is returned. Other name sources give "", which
                // makes getSimName fall back to the cached operator name.
                if (HwTelephonyManager.getDefault().getDisplayNameSource(subInfo) ==
                        NAME_SOURCE_USER_INPUT) {
                    simName = subInfo.getDisplayName() != null
                            ? subInfo.getDisplayName().toString() : STR_NULL;
                }
            } catch (NoSuchMethodError e) {
                LogUtils.error(TAG, "getDisplayNameSource NoSuchMethodError");
            }
        }
        return simName;
    }

    /**
     * get subId based on the given slotId
     *
     * @param slot SIM card slot id
     * @return SIM card sub id value
     */
    public int getSubIdBasedOnSlot(int slot) {
        try {
            // Returns -1 whenever multi-SIM is off, even for slot 0. Only the first sub id of the
            // slot is used.
            if (isMultiSimEnabled() && isValidSlotId(slot)) {
                int[] subIds = SubscriptionManagerEx.getSubId(slot);
                // A null or empty sub id array falls through to -1.
                if (subIds != null && subIds.length > 0) {
                    return subIds[0];
                }
            }
            LogUtils.error(TAG, "getSubIdBasedOnSlot is invalid, " + slot);
        } catch (NoExtAPIException exception) {
            LogUtils.error(TAG, "getSubIdBasedOnSlot NoExtAPIException");
        }
        return -1;
    }

    /**
     * is multi sim feature enabled
     *
     * @return true enabled, false disabled
     */
    public boolean isMultiSimEnabled() {
        boolean isMultiSim = false;
        try {
            isMultiSim = MSimTelephonyManager.getDefault().isMultiSimEnabled();
        } catch (NoExtAPIException exception) {
            LogUtils.error(TAG, "isMultiSimEnabled NoExtAPIException");
        }
        return isMultiSim;
    }

    /**
     * get default 4g slot id
     *
     * @return slot id
     */
    public int getDefault4GSlotId() {
        int defaultSlot = SLOT_1;
        int defaultSlotId;
        Context context = GlobalContext.getThemedAppContext();
        // With a context, only the Settings.System value is read, and a missing setting gives slot
        // 0. The telephony extension is asked only when no context exists.
        if (context != null) {
            try {
                defaultSlotId = Settings.System.getInt(context.getContentResolver(),
                        SWITCH_DUALCARD_SLOTS);
            } catch (Settings.SettingNotFoundException exception) {
                LogUtils.error(TAG, "getDefault4GSlotId SettingNotFoundException");
                return defaultSlot;
            }
        } else {
            try {
                defaultSlotId = HwTelephonyManager.getDefault().getDefault4GSlotId();
            } catch (NoExtAPIException exception) {
                LogUtils.error(TAG, "getDefault4GSlotId NoExtAPIException");
                return defaultSlot;
            }
        }
        // An out-of-range stored slot is replaced by slot 0, so callers always get 0 or 1.
        defaultSlot = isValidSlotId(defaultSlotId) ? defaultSlotId : defaultSlot;
        return defaultSlot;
    }

    /**
     * judge whether card is available based on single card or multi-cards slot
     *
     * @param simId sim card slot id
     * @return true available, false unavailable
     */
    public boolean isCardAvailable(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "isCardAvailable isValidSlotId");
            return false;
        }
        try {
            MSimTelephonyManager phone = MSimTelephonyManager.getDefault();
            int simState = phone.getSimState(simId);
            LogUtils.info(TAG, "isCardAvailable slotId: " + simId + ", state: " + simState);

            // A card must be both activated (sub state 1) and in SIM_STATE_READY. Either one alone
            // is not enough.
            return isCardActivated(simId)
                    && simState == TelephonyManager.SIM_STATE_READY;
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "isCardAvailable NoExtAPIException");
            return false;
        }
    }

    /**
     * judge whether the SIm card is activated
     *
     * @param simId SIM slot id
     * @return true is activated, otherwise is not activated.
     */
    public boolean isCardActivated(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "isCardActivated isValidSlotId");
            return false;
        }
        try {
            HwTelephonyManager phone = HwTelephonyManager.getDefault();
            int state = phone.getSubState(simId);
            LogUtils.info(TAG, "isCardActivated slotId: " + simId + ", state: " + state);
            return state == STATE_ACTIVATED;
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "isCardActivated NoExtAPIException");
            return false;
        }
    }

    /**
     * is the simcard inserted
     *
     * @param simId sim card slot id
     * @return true inserted, false not inserted
     */
    public boolean isCardInserted(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "isCardInserted isValidSlotId");
            return false;
        }
        try {
            MSimTelephonyManager phone = MSimTelephonyManager.getDefault();
            int simState = phone.getSimState(simId);
            LogUtils.info(TAG, "isCardInserted slotId: " + simId + ", state: " + simState);
            // Every state other than absent and IO error counts as inserted, including PIN-locked,
            // PUK-locked and unknown states. Only the IO-error state and a missing extension API
            // are reported.
            if (simState != TelephonyManager.SIM_STATE_ABSENT &&
                    simState != TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
                return true;
            } else {
                if (simState == TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
                    ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                            ERROR_SIM_MANAGEMENT_INSERT);
                }
                return false;
            }
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "isCardInserted NoExtAPIException");
            ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                    ERROR_SIM_MANAGEMENT_INSERT);
            return false;
        }
    }

    /**
     * is SIM card PIN locked
     *
     * @param simId SIM card slot id
     * @return true SIM card PIN locked
     */
    public boolean isCardPinLocked(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "isCardPinLocked isValidSlotId");
            return false;
        }
        try {
            MSimTelephonyManager phone = MSimTelephonyManager.getDefault();
            int simState = phone.getSimState(simId);
            LogUtils.info(TAG, "isCardPinLocked slotId: " + simId + ", state: " + simState);
            // A network-locked card is grouped with PIN-required here.
            return simState == TelephonyManager.SIM_STATE_PIN_REQUIRED ||
                    simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED;
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "isCardPinLocked NoExtAPIException");
            return false;
        }
    }

    /**
     * is SIM card PUK locked
     *
     * @param simId SIM card slot id
     * @return true SIM card PUK locked
     */
    public boolean isCardPukLocked(int simId) {
        if (!isValidSlotId(simId)) {
            LogUtils.error(TAG, "isCardPukLocked isValidSlotId");
            return false;
        }
        try {
            MSimTelephonyManager phone = MSimTelephonyManager.getDefault();
            int simState = phone.getSimState(simId);
            LogUtils.info(TAG, "isCardPukLocked slotId: " + simId + ", state: " + simState);
            // A permanently disabled card is grouped with PUK-required here.
            return simState == TelephonyManager.SIM_STATE_PUK_REQUIRED ||
                    simState == TelephonyManager.SIM_STATE_PERM_DISABLED;
        } catch (NoExtAPIException ex) {
            LogUtils.error(TAG, "isCardPukLocked NoExtAPIException");
            return false;
        }
    }

    /**
     * initialize both SIM cards' operator names
     */
    public void initOperatorName() {
        String serviceState = GlobalContext.getThemedAppContext().getResources()
                .getString(R.string.sim_no_service);
        for (int i = 0; i < SLOT_COUNT; i++) {
            String orgName = getOperatorName(i);
            // Only slots whose cached name is invalid are refreshed, so a valid name stored by
            // setOperatorName is never overwritten here.
            if (isInvalidOperatorName(orgName)) {
                String opName = MSimTelephonyManager.getDefault().
                        getNetworkOperatorName(i);
                // The "no service" text stored as a fallback is itself treated as invalid by
                // isInvalidOperatorName, so the next call tries the network name again.
                if (isInvalidOperatorName(opName)) {
                    opName = serviceState;
                }
                LogUtils.info(TAG, "initOperatorNames, slotId: "
                        + i + ", operatorName: " + opName);
                setOperatorName(i, opName);
            }
        }
    }

    /**
     * is operator name valid or not
     *
     * @param opName operator name
     * @return true if it is invalid
     */
    public boolean isInvalidOperatorName(String opName) {
        if (opName == null) {
            LogUtils.error(TAG, "operatorName is null");
            return true;
        }
        boolean isValid = true;
        String serviceState = GlobalContext.getThemedAppContext().getResources()
                .getString(R.string.sim_no_service);
        // A name is invalid when it is empty, whitespace only, the literal "null", "-1", or the
        // localized no-service text. A null name is already handled above.
        if (TextUtils.isEmpty(opName) || opName.trim().isEmpty() ||
                OPERATOR_NAEM_NULL.equals(opName) || opName.equals(serviceState) ||
                INVALID_OPERATOR_NAME.equals(opName)) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Each later check overrides the earlier one. The label starts at 2G, becomes 3G when slot 0
     * is in CDMA slave mode or the WCDMA modem property is set, and becomes 4G when isSupport4G is
     * true. It also becomes 4G when the both_2g3g4g property is set and neither slot holds a card.
     */
    private String getCardType() {
        String cardType = GlobalContext.getThemedAppContext().getResources()
                .getString(R.string.sim_status_2g);
        boolean is3gCard = TelephonyManagerEx.checkCdmaSlaveCardMode(
                CDMA_MODE) ||
                SystemPropertiesEx.getBoolean(SUPPORT_WCDMA_MODEM, false);
        if (is3gCard) {
            cardType = GlobalContext.getThemedAppContext().getResources()
                    .getString(R.string.sim_status_3g);
        }
        // Locked or not-ready cards count as inserted here, because isCardInserted excludes only
        // absent and IO-error states.
        boolean isNoCard = !(isCardInserted(0) || isCardInserted(1));
        if ((SystemPropertiesEx.getBoolean("msc.config.both_2g3g4g", false) && isNoCard)
                || isSupport4G()) {
            cardType = GlobalContext.getThemedAppContext().getResources()
                    .getString(R.string.sim_status_4g);
        }
        return cardType;
    }

    private String updateCardsTypeData(String slotType) {
        String resultType = "";
        int slot4g = getDefault4GSlotId();
        // getDefault4GSlotId always returns 0 or 1, so these two branches differ only in the slot
        // tested. Together they apply whenever 5G is supported. On those devices the passed
        // slotType is kept unless the secondary-card NR check below gives the 5G label.
        if (slot4g == 0 && isSupport5G()) {
            resultType = slotType;
        } else if (slot4g == 1 && isSupport5G()) {
            resultType = slotType;
        } else {
            LogUtils.error(TAG, "updateCardsTypeData error");
            ReportUtil.reportErrorFunc(ERROR_SIM_MANAGEMENT_SIM_STATUS,
                    ERROR_SIM_MANAGEMENT_SIM_STATUS);
            // Reached only when 5G is unsupported. The per-slot label from getSimStatus is
            // returned unchanged, and the status error is reported on each such call.
            return slotType;
        }

        // Logged together with the two flags below, so the decision above can be traced.
        boolean isSecondaryModemSupportNr = isSecondaryModemSupportNr();
        if (isSecondaryModemSupportNr) {
            boolean isSecondaryCardLabelLinkageDualNrSwitch =
                    SystemPropertiesEx.getBoolean(SECONDARY_SIM_LINK_NR_SWITCH, false);
            boolean isDualNrSwitchOpened = isDualNrSwitchOpened();
            LogUtils.info(TAG, "isSecondaryModemSupportNr=" + isSecondaryModemSupportNr
                    + ", isSecondaryCardLabelLinkageDualNrSwitch="
                    + isSecondaryCardLabelLinkageDualNrSwitch
                    + ", isDualNrSwitchOpened=" + isDualNrSwitchOpened);
            // The 5G label is used unless the secondary-label linkage property is on and the dual
            // NR switch is off. In that case resultType stays as set above.
            if (!isSecondaryCardLabelLinkageDualNrSwitch || isDualNrSwitchOpened) {
                resultType = GlobalContext.getThemedAppContext().getResources().
                        getString(R.string.sim_status_5g);
            }
        }
        return resultType;
    }

    private boolean isSecondaryModemSupportNr() {
        // 5G support is checked first, so dual NR is never reported on a device without NR.
        if (!isSupport5G()) {
            LogUtils.error(TAG, "not support 5g");
            return false;
        }
        HwTelephonyManager telephonyManager = HwTelephonyManager.getDefault();
        if (telephonyManager == null) {
            LogUtils.error(TAG, "telephonyManager is null");
            return false;
        }
        return telephonyManager.isDualNrSupported();
    }

    private boolean isDualNrSwitchOpened() {
        String dualNrSwitchFlag = Settings.Global.getString(GlobalContext.
                getThemedAppContext().getContentResolver(), DUAL_SIM_NR_ENABLER);
        // An explicit "true" or "false" in the global setting (any letter case) wins over the
        // default. A missing value or any other text falls through to the system property.
        if (TRUE_STR.equalsIgnoreCase(dualNrSwitchFlag)) {
            return true;
        } else if (FALSE_STR.equalsIgnoreCase(dualNrSwitchFlag)) {
            return false;
        } else {
            // The property must equal DUAL_NR_SWITCH_ON. An unset property reads as
            // DUAL_NR_SWITCH_OFF, so the switch then counts as closed.
            return SystemPropertiesEx.getInt(DEFAULT_NR_CAP, DUAL_NR_SWITCH_OFF)
                    == DUAL_NR_SWITCH_ON;
        }
    }

    /**
     * get the number of inserted SIM cards
     *
     * @return SIM Card Num
     */
    public int getSimCountInDevice() {
        boolean isSim1Inserted = isCardInserted(SLOT_1);
        boolean isSim2Inserted = isCardInserted(SLOT_2);

        int simNumber = CARD_NUM_NO;

        if (isSim1Inserted || isSim2Inserted) {
            // Counts only cards that isCardInserted reports. For example, a PIN-locked card in
            // slot 1 plus an empty slot 2 gives CARD_NUM_SINGLE.
            if ((isSim1Inserted && !isSim2Inserted) ||
                (!isSim1Inserted && isSim2Inserted)) {
                simNumber = CARD_NUM_SINGLE;
            } else {
                simNumber = CARD_NUM_DUAL;
            }
        }
        return simNumber;
    }

    /**
     * get SIM card Default Available Slot Id
     *
     * @param context
     * @return SIM Card Default Available Slot Id
     */
    public int getDefaultDialSummary(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getDefaultDialSummary context null");
            return -1;
        }
        int slot = Settings.Global.getInt(context.getContentResolver(),
                DB_KEY_DEFAULT_SIMCARD_SLOTID, -1);
        // A stored default slot takes precedence. If that slot's card is not available, the result
        // is -1 and the telecom default is not consulted.
        if (slot != -1) {
            if (isCardAvailable(slot)) {
                return getDefaultDialSummaryById(slot);
            }
            return -1;
        }
        TelecomManager telecomManager;
        telecomManager = (TelecomManager) context.getSystemService(
                Context.TELECOM_SERVICE);
        // Without a stored slot, the default comes from the user-selected outgoing phone account.
        // Its sub id is mapped to a slot, and an invalid slot from getSlotIdBaseOnSubId fails
        // isCardAvailable.
        PhoneAccount phoneAccount = telecomManager.getPhoneAccount(
                telecomManager.getUserSelectedOutgoingPhoneAccount());
        if (phoneAccount == null) {
            LogUtils.error(TAG, "getDefaultDialSummary phoneAccount null");
            return -1;
        }
        int subId = HwTelephonyManager.getDefault().
                getSubIdForPhoneAccount(phoneAccount);
        slot = getSlotIdBaseOnSubId(subId);
        if (isCardAvailable(slot)) {
            return getDefaultDialSummaryById(slot);
        }
        return -1;
    }

    /**
     * get the network name from the intent
     *
     * @param intent
     * @return networkName
     */
    public String getNetworkOperatorName(Intent intent) {
        if (intent == null) {
            return "";
        }
        String plmn = intent.getStringExtra(TelephonyIntentsEx.getExtraPlmn());
        String spn = intent.getStringExtra(TelephonyIntentsEx.getExtraSpn());

        boolean showSpn = intent.getBooleanExtra(TelephonyIntentsEx.getExtraShowSpn(), false);
        boolean showPlmn = intent.getBooleanExtra(TelephonyIntentsEx.getExtraShowPlmn(), false);
        boolean chinaRoaming = intent.getBooleanExtra(CHINA_ROAMING, false);

        LogUtils.info(TAG, "getNetworkOperatorName showSpn = " + showSpn +
                ", showPlmn = " + showPlmn + ", chinaRoaming = " + chinaRoaming);
        boolean isNeedPlmn = showPlmn && !TextUtils.isEmpty(plmn);
        boolean isNeedSpn = showSpn && !TextUtils.isEmpty(spn);

        StringBuilder showName = new StringBuilder(0);

        // The China_Roaming extra only swaps the order. With plmn "A" and spn "B", both shown, the
        // result is "B|A" when roaming and "A|B" otherwise. A name is used only when its show flag
        // is true and its text is non-empty. If neither qualifies, the result is "".
        if (chinaRoaming) {
            if (isNeedSpn && isNeedPlmn) {
                return showName.append(spn).append('|').append(plmn).toString();
            } else if (isNeedSpn) {
                return spn;
            } else if (isNeedPlmn) {
                return plmn;
            }
        } else {
            if (isNeedPlmn && isNeedSpn) {
                return showName.append(plmn).append('|').append(spn).toString();
            } else if (isNeedPlmn) {
                return plmn;
            } else if (isNeedSpn) {
                return spn;
            }
        }
        return "";
    }

    /**
     * whether to hide the phone number of the sim card slot based on the carrier config flag
     *
     * @param slotId SIM card slot index
     * @return result boolean
     */
    public boolean isHidePhoneNumberByFlag(int slotId) {
        if (!isValidSlotId(slotId)) {
            LogUtils.error(TAG, "isHidePhoneNumberByFlag slot is invalid");
            return false;
        }
        CarrierConfigManager cfgMgr = (CarrierConfigManager) GlobalContext.getThemedAppContext()
                .getSystemService(Context.CARRIER_CONFIG_SERVICE);
        if (cfgMgr == null) {
            LogUtils.error(TAG, "isHidePhoneNumberByFlag, cfgMgr is null");
            return false;
        }
        // When no sub id is found, -1 is passed, and the result depends on what
        // CarrierConfigManager returns for it. A null bundle gives false.
        BaseBundle bundle = cfgMgr.getConfigForSubId(getSubIdBasedOnSlot(slotId));
        if (bundle == null) {
            LogUtils.error(TAG, "isHidePhoneNumberByFlag, bundle is null");
            return false;
        }
        String flagStr = bundle.getString(KEY_CARRIER_HIDE_NUMBER_FLAG);
        LogUtils.info(TAG, "isHidePhoneNumberByFlag, flagStr = " + flagStr
                + " slotId = " + slotId);
        int explicitFlag = PHONE_NUMBER_NOT_SET;
        if (!TextUtils.isEmpty(flagStr)) {
            try {
                // The carrier flag is a binary string, not decimal. "101" parses to 5 and "10"
                // parses to 2. A string holding other digits or letters throws and is treated as
                // not hidden.
                explicitFlag = Integer.parseInt(flagStr, BINARY);
            } catch (NumberFormatException numberFormatException) {
                LogUtils.error(TAG, "isHidePhoneNumberByFlag, parse number exception");
                return false;
            }
        }
        // Only the lowest bit decides. 5 has bit 0 set, so the number is hidden; 2 does not, so it
        // is shown. A missing flag, an empty flag and the string "-1" all end up equal to
        // PHONE_NUMBER_NOT_SET, so they give false.
        return (explicitFlag != PHONE_NUMBER_NOT_SET)
                && ((explicitFlag & PHONE_NUMBER_HIDE) == PHONE_NUMBER_HIDE);
    }

    /**
     * the phone number of the sim card slot based on mcc or mnc code
     *
     * @param slotId SIM card slot index
     * @return result boolean
     */
    public boolean isHidePhoneNumberByMccMnc(int slotId) {
        if (!isValidSlotId(slotId)) {
            LogUtils.error(TAG, "isHidePhoneNumberByMccMnc slot is invalid");
            return false;
        }
        String opkey = STR_NULL;
        // Multi-SIM devices look up the opkey per slot. Single-SIM devices use the device-wide one
        // and ignore slotId.
        if (isMultiSimEnabled()) {
            opkey = HwCfgFilePolicy.getOpKey(slotId);
        } else {
            opkey = HwCfgFilePolicy.getOpKey();
        }
        String configString = Settings.Global.getString(
                GlobalContext.getThemedAppContext().getContentResolver(), HW_HIDE_PHONE_NAME);
        LogUtils.info(TAG, "isHidePhoneNumberByMccMnc configString = "
                + configString + " slotId = " + slotId);
        // hide phone number ,return
        if (TextUtils.isEmpty(configString)) {
            LogUtils.error(TAG, "isHidePhoneNumberByMccMnc, configString is null");
            return false;
        } else if (HIDE_PHONE_NAME_CONFIG_STR.equals(configString)) {
            LogUtils.error(TAG, "isHidePhoneNumberByMccMnc, configString is ALL");
            return true;
        } else if (!TextUtils.isEmpty(opkey)) {
            // Only the whole setting is trimmed, not each entry. In " ab; cd" the second entry
            // keeps its leading space. Two semicolons in a row yield an empty entry, and every
            // non-empty opkey starts with "", so that entry matches any opkey.
            String[] arr = configString.trim().split(SPLIT_LABEL);
            for (String config : arr) {
                // An entry matches as a case-sensitive prefix of the opkey or as a
                // case-insensitive full match. For example, "ab" matches "abc", and "ABC" matches
                // "abc".
                if (opkey.startsWith(config) || opkey.equalsIgnoreCase(config)) {
                    return true;
                }
            }
        }
        return false;
    }

}
