/*
 * Shows a settings screen where the user gives one of two SIM slots to the parallel space, or
 * none, and turns the call and mss isolation switches on or off, keeping the choices in global and
 * secure system settings. onCreate binds the views and seeds the shared
 * SimCardManager.SLOT_LABEL_MAP with operator names. It also registers a broadcast receiver and
 * three observers that are handed messageHandler. refreshSettings redraws everything from settings
 * and SIM state, on resume and whenever the handler gets message 211. Card clicks pass through
 * showSimChoiceDialog to updateSimIsolation, and operator-changed broadcasts update the label map
 * through handleSpnChanger; onDestroy removes every registration made in onCreate.
 */
package com.hihonor.parallelspace.setting.simmanagement;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.android.telephony.TelephonyIntentsEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.HashMap;

import parallel.AirplaneModeObserver;
import parallel.CommonUtils;
import parallel.EventReporter;
import parallel.GlobalContext;
import parallel.HnPatternUtil;
import parallel.LauncherManager;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.SimCardManager;
import parallel.SimConfigObserver;
import parallel.SimDefaultDialListener;
import parallel.SimDialogClickListener;
import parallel.SimViewChangeObserver;
import parallel.SpaceUtils;

/**
 * The activity is its own click and checked-change listener; onClick and onCheckedChanged dispatch
 * on the view id and only log any id they do not handle.
 */
public class SimManagementActivity extends ParallelSpaceSettingBaseActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int DEFAULT_SLOT = 0;

    static {
        System.lineSeparator();
    }

    /**
     * Null until registerSubOperatorChangedReceiver creates it, and null again after
     * unregistering; that null check keeps registration to one receiver at a time.
     */
    public SubOperatorReceiver subOperatorReceiver;
    public SimConfigObserver simConfigObserver;
    public SimViewChangeObserver simViewObserver;
    public AirplaneModeObserver airplaneModeObserver;
    /**
     * Container of the three selection cards; refreshSettings dims it to alpha 0.38 when no
     * selection is possible and restores 1.0 otherwise.
     */
    public LinearLayout choiceLayout;
    /**
     * Holds the two isolation switches; it is visible only when both slots are active, airplane
     * mode is off and an isolation slot is stored.
     */
    public LinearLayout isolationLayout;
    /**
     * In onClick, sim1Card picks slot 0 and sim2Card picks slot 1, while sim0Card clears the
     * isolation, so each card number is one above its slot index.
     */
    public HnListCardLayout sim1Card;
    public HnListCardLayout sim2Card;
    public HnListCardLayout sim0Card;
    public CheckedTextView sim1NameView;
    public CheckedTextView sim1PhoneView;
    public CheckedTextView sim1StatusView;
    public CheckedTextView sim2NameView;
    public CheckedTextView sim2PhoneView;
    public CheckedTextView sim2StatusView;
    /**
     * As set by setRadioChecked, radioSim0 stands for value -1, radioSim1 for slot 0 and radioSim2
     * for slot 1.
     */
    public HwRadioButton radioSim0;
    public HwRadioButton radioSim1;
    public HwRadioButton radioSim2;
    public HwTextView signalTip;
    public HwTextView callIsolationTip;
    public HwTextView mssIsolationTip;
    public HwSwitch callIsolationSwitch;
    public HwSwitch mssIsolationSwitch;

    /**
     * Bound to the main looper, so refreshSettings touches views on the UI thread; it is passed to
     * the three observers in onCreate. Only what 211 is acted on, and every message still goes on
     * to the base handleMessage.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 211:
                    refreshSettings();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("SimManagementActivity", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sim_management_activity);
        HnPatternUtil.setViewFlags(this);
        initActionBar();
        initCommonViews();

        // Every lookup must finish before the handler and receiver are registered at the end of
        // onCreate, because refreshSettings and handleSpnChanger dereference these fields.
        choiceLayout = (LinearLayout) findViewById(R.id.ly_sim_choice);
        isolationLayout = (LinearLayout) findViewById(R.id.ly_sim_isolation);
        sim1Card = (HnListCardLayout) findViewById(R.id.ly_sim1);
        sim2Card = (HnListCardLayout) findViewById(R.id.ly_sim2);
        sim0Card = (HnListCardLayout) findViewById(R.id.ly_sim0);
        sim1NameView = (CheckedTextView) findViewById(R.id.tv_sim1_name);
        sim1PhoneView = (CheckedTextView) findViewById(R.id.tv_sim1_phone);
        sim1StatusView = (CheckedTextView) findViewById(R.id.tv_sim1_status);
        sim2NameView = (CheckedTextView) findViewById(R.id.tv_sim2_name);
        sim2PhoneView = (CheckedTextView) findViewById(R.id.tv_sim2_phone);
        sim2StatusView = (CheckedTextView) findViewById(R.id.tv_sim2_status);
        radioSim0 = (HwRadioButton) findViewById(R.id.radio_sim0);
        radioSim1 = (HwRadioButton) findViewById(R.id.radio_sim1);
        radioSim2 = (HwRadioButton) findViewById(R.id.radio_sim2);
        signalTip = (HwTextView) findViewById(R.id.tv_sim_signal_tip);
        callIsolationTip = (HwTextView) findViewById(R.id.tv_sim_call_isolation);
        mssIsolationTip = (HwTextView) findViewById(R.id.tv_sim_mss_isolation);
        callIsolationSwitch = (HwSwitch) findViewById(R.id.switch_sim_call_isolation);
        mssIsolationSwitch = (HwSwitch) findViewById(R.id.switch_sim_mss_isolation);

        // Puts the 5G text on the status line of the default 4G slot, and only slots 0 and 1 have
        // such a view. refreshSettings later rewrites both status views from getSimStatus, so this
        // text lasts only until the first refresh.
        if (SimCardManager.getInstance().is5gSupported()) {
            int default4gSlot = SimCardManager.getInstance().getDefault4GSlot();
            if (default4gSlot == 0) {
                sim1StatusView.setText(getString(R.string.sim_status_5g));
            } else if (default4gSlot == 1) {
                sim2StatusView.setText(getString(R.string.sim_status_5g));
            }
        }

        // init sub Operator name or no sim service.
        String noServiceText = GlobalContext.getThemedAppContext().getResources().getString(R.string.sim_no_service);
        // Fills the shared static label map for slots 0 and 1, and only where no name is held yet,
        // so a name stored earlier by handleSpnChanger survives a new activity. Example: slot 1
        // with no entry and an empty network operator name gets the no-service text.
        for (int slotId = 0; slotId < 2; slotId++) {
            HashMap<Integer, String> operatorNames = SimCardManager.SLOT_LABEL_MAP;
            if (SimCardManager.isOperatorNameEmpty(operatorNames.get(slotId))) {
                String networkOperatorName = MSimTelephonyManager.getDefault().getNetworkOperatorName(slotId);
                if (SimCardManager.isOperatorNameEmpty(networkOperatorName)) {
                    networkOperatorName = noServiceText;
                }
                LogUtils.info("SimManagement",
                    "initOperatorNames, slotId: " + slotId + ", operatorName: " + networkOperatorName);
                operatorNames.put(slotId, networkOperatorName);
            }
        }

        sim0Card.setOnClickListener(this);
        sim1Card.setOnClickListener(this);
        sim2Card.setOnClickListener(this);
        callIsolationTip.setOnClickListener(this);
        mssIsolationTip.setOnClickListener(this);
        callIsolationSwitch.setOnClickListener(this);
        mssIsolationSwitch.setOnClickListener(this);

        // Registered last, once every view field is set; the receiver and the three returned
        // observers are kept in fields so onDestroy can remove them.
        registerSubOperatorChangedReceiver(this);

        simConfigObserver = SimCardManager.getInstance().registerSimConfigObserver(this, messageHandler);
        simViewObserver = SimCardManager.getInstance().registerSimViewObserver(this, messageHandler);
        airplaneModeObserver = SimCardManager.getInstance().registerAirplaneModeObserver(this, messageHandler);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtils.info("SimManagementActivity", "onResume");
        // When the parallel space is not running, no refresh happens and the screen keeps what it
        // last drew.
        if (!SpaceUtils.isParallelSpaceRunning(this)) {
            return;
        }
        refreshSettings();
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtils.info("SimManagementActivity", "onStop");
        // After the parallel space has been removed, stopping this screen clears the setting tasks
        // and finishes the activity.
        if (!SpaceUtils.isParallelSpaceExist(this)) {
            LogUtils.info("SimManagementActivity", "onStop actionExit");
            LauncherManager.removeSettingTasks(this, isFromLauncher);
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each observer is removed in its own try block, so a RuntimeException from one still lets
        // the others be removed; null fields are skipped.
        unregisterSubOperatorChangedReceiver(this);
        if (simConfigObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(simConfigObserver);
            } catch (RuntimeException e) {
                LogUtils.error("SimManagement", "unRegisterSimConfigChangeObserver RuntimeException");
            }
        }
        if (simViewObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(simViewObserver);
            } catch (RuntimeException e) {
                LogUtils.error("SimManagement", "unRegisterSimViewChangeObserver RuntimeException");
            }
        }
        if (airplaneModeObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(airplaneModeObserver);
            } catch (RuntimeException e) {
                LogUtils.error("SimManagement", "registerAirplaneModeChangeObserver RuntimeException");
            }
        }
    }

    /**
     * The null check makes repeated calls register a single receiver, which is exported and
     * listens for both SUB operator-changed actions.
     */
    private void registerSubOperatorChangedReceiver(@NonNull Context context) {
        if (subOperatorReceiver == null) {
            subOperatorReceiver = new SubOperatorReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED");
            intentFilter.addAction("android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED");
            context.registerReceiver(subOperatorReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Clearing the field lets a later register call create a new receiver, and a second unregister
     * call does nothing.
     */
    private void unregisterSubOperatorChangedReceiver(Context context) {
        if (subOperatorReceiver != null) {
            context.unregisterReceiver(subOperatorReceiver);
            subOperatorReceiver = null;
        }
    }

    /**
     * Builds a slot's operator label from the PLMN and SPN extras of the broadcast, stores it in
     * SLOT_LABEL_MAP, then calls updateSimViewChange.
     */
    private void handleSpnChanger(Intent intent) {
        // The slot comes from the "slot" extra, or -1 when it is absent; any id that isValidSlotId
        // rejects is logged and nothing is stored.
        int slotId = intent.getIntExtra("slot", -1);
        if (!SimCardManager.getInstance().isValidSlotId(slotId)) {
            LogUtils.error(
                "SimManagementActivity", "handleSpnChanger slotId " + slotId + " is invalid");
            return;
        }
        String operatorName = getResources().getString(R.string.sim_no_service);
        String label = "";
        String plmn = intent.getStringExtra(TelephonyIntentsEx.getExtraPlmn());
        String spn = intent.getStringExtra(TelephonyIntentsEx.getExtraSpn());
        boolean showSpn = intent.getBooleanExtra(TelephonyIntentsEx.getExtraShowSpn(), false);
        boolean showPlmn = intent.getBooleanExtra(TelephonyIntentsEx.getExtraShowPlmn(), false);
        boolean chinaRoaming = intent.getBooleanExtra("China_Roaming", false);
        LogUtils.info("SimManagement", "getNetworkOperatorName showSpn = " + showSpn
            + ", showPlmn = " + showPlmn + ", chinaRoaming = " + chinaRoaming);
        StringBuilder str = new StringBuilder(0);
        // A part counts only when its show flag is set and its text is non-empty.
        boolean hasPlmn = showPlmn && !TextUtils.isEmpty(plmn);
        boolean hasSpn = showSpn && !TextUtils.isEmpty(spn);
        // The order of a joined label depends on roaming: with China_Roaming the SPN comes first,
        // otherwise the PLMN. Example: spn A and plmn B, both shown, give A|B when roaming and B|A
        // otherwise; with only one part shown, the label is that part alone.
        if (chinaRoaming) {
            if (hasSpn && hasPlmn) {
                label = str.append(spn)
                    .append('|')
                    .append(plmn)
                    .toString();
            } else if (hasSpn) {
                label = spn;
            } else if (hasPlmn) {
                label = plmn;
            }
        } else {
            if (hasPlmn && hasSpn) {
                label = str.append(plmn)
                    .append('|')
                    .append(spn)
                    .toString();
            } else if (hasPlmn) {
                label = plmn;
            } else if (hasSpn) {
                label = spn;
            }
        }

        LogUtils.info("SimManagementActivity", "slotId=" + slotId + ", operatorName: " + label);
        // A label that isOperatorNameEmpty judges empty, as when neither part is shown, is
        // replaced by the no-service text before it is stored.
        operatorName = SimCardManager.getInstance().isOperatorNameEmpty(label) ? operatorName : label;
        SimCardManager.SLOT_LABEL_MAP.put(slotId, operatorName);
        SimCardManager.getInstance().updateSimViewChange(this);
    }

    /**
     * Rewrites every switch, radio, name, number and status view from current SIM and settings
     * state, so it gives the same screen no matter how often it is called.
     */
    @Override
    public final void refreshSettings() {
        boolean slotActivated0 = SimCardManager.getInstance().isCardActivated(0);
        boolean slotActivated1 = SimCardManager.getInstance().isCardActivated(1);
        // Airplane mode and the isolation slot are read from Settings.Global; when
        // parallel_sim_isolation is unset, getInt gives the default -1.
        int isAirplaneModeOn = Settings.Global.getInt(
            getContentResolver(), "airplane_mode_on", 0);

        int simIsolationValue = Settings.Global.getInt(
            getContentResolver(), "parallel_sim_isolation", -1);
        LogUtils.info("SimManagementActivity",
            "updateSimView simIsolationValue = " + simIsolationValue + ", isAirplaneModeOn = "
                + isAirplaneModeOn);

        // Isolation can be chosen only when multi-SIM is enabled and both slots are activated.
        // Every other state, and airplane mode, disables the three cards, dims the choice layout,
        // forces both switches off and checks radioSim0.
        if (SimCardManager.getInstance().isMultiSimEnabled2() && slotActivated0
            && slotActivated1) {
            if (isAirplaneModeOn == 1) {
                LogUtils.info("SimManagementActivity", "two cards airplane mode");
                signalTip.setVisibility(View.GONE);
                isolationLayout.setVisibility(View.GONE);
                sim0Card.setEnabled(false);
                sim1Card.setEnabled(false);
                sim2Card.setEnabled(false);
                choiceLayout.setAlpha(0.38f);
                setSwitchCheckedQuietly(callIsolationSwitch, false, this);
                setSwitchCheckedQuietly(mssIsolationSwitch, false, this);
                setRadioChecked(radioSim0, radioSim1, radioSim2, -1);
            } else {
                LogUtils.info("SimManagementActivity", "two card");
                // With both cards active and airplane mode off, a stored slot shows the isolation
                // layout and loads both switches from their settings, where 1 means on. Example:
                // parallel_sim_isolation 1, call 1 and mss 0 give radioSim2 checked, the call
                // switch on and the mss switch off.
                if (simIsolationValue != -1) {
                    signalTip.setVisibility(View.GONE);
                    isolationLayout.setVisibility(View.VISIBLE);
                    setSwitchCheckedQuietly(callIsolationSwitch,
                        Settings.Global.getInt(getContentResolver(),
                        "parallel_sim_isolation_call", 0) == 1, this);
                    setSwitchCheckedQuietly(mssIsolationSwitch,
                        Settings.Global.getInt(getContentResolver(),
                        "parallel_sim_isolation_mss", 0) == 1, this);
                    setRadioChecked(radioSim0, radioSim1, radioSim2, simIsolationValue);
                } else {
                    signalTip.setVisibility(View.GONE);
                    isolationLayout.setVisibility(View.GONE);
                    setSwitchCheckedQuietly(callIsolationSwitch, false, this);
                    setSwitchCheckedQuietly(mssIsolationSwitch, false, this);
                    setRadioChecked(radioSim0, radioSim1, radioSim2, -1);
                }
                sim0Card.setEnabled(true);
                sim1Card.setEnabled(true);
                sim2Card.setEnabled(true);
                choiceLayout.setAlpha(1.0f);
            }
        } else {
            LogUtils.info("SimManagementActivity", "no card, or one card");
            signalTip.setVisibility(View.VISIBLE);
            isolationLayout.setVisibility(View.GONE);
            sim0Card.setEnabled(false);
            sim1Card.setEnabled(false);
            sim2Card.setEnabled(false);
            choiceLayout.setAlpha(0.38f);

            setSwitchCheckedQuietly(callIsolationSwitch, false, this);
            setSwitchCheckedQuietly(mssIsolationSwitch, false, this);
            setRadioChecked(radioSim0, radioSim1, radioSim2, -1);
        }

        // Names, numbers and status lines are refreshed in every branch, including airplane mode
        // and single-card states.
        updateSimName(sim1NameView, 0);
        updateSimName(sim2NameView, 1);
        updatePhoneNumber(sim1PhoneView, 0);
        updatePhoneNumber(sim2PhoneView, 1);
        sim1StatusView.setText(SimCardManager.getInstance().getSimStatus(0));
        sim2StatusView.setText(SimCardManager.getInstance().getSimStatus(1));

        // A non-zero value from getSimRedCircle shows a one-button notice, and after show() the
        // code writes 0 to parallel_space_sim_red_circle for user 0.
        if (SettingsDbUtil.getSimRedCircle(this) != 0) {
            LogUtils.info("SimManagementActivity", "show dialog : sim isolation config change ");
            AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sim_choice_tip_tile_dialog)
                .setMessage(R.string.sim_change_message_dialog)
                .setPositiveButton(
                    R.string.sim_choice_tip_know_dialog, new SimDialogClickListener(this))
                .create();
            // When getWindow returns null, the dialog is still shown, just without the centering.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            dialog.show();
            SettingsEx.Secure.putIntForUser(getContentResolver(),
                "parallel_space_sim_red_circle", 0,
                0);
        }
    }

    /**
     * Checks exactly one radio for valueSim -1, 0 or 1, in the order radioSim0, radioSim1,
     * radioSim2; any other value leaves the checked states as they were. All three radios are made
     * non-clickable, so the selection changes only through the card click handlers.
     */
    public static void setRadioChecked(
        HwRadioButton radioSim0, HwRadioButton radioSim1, HwRadioButton radioSim2, int valueSim) {
        if (-1 == valueSim) {
            radioSim0.setChecked(true);
            radioSim1.setChecked(false);
            radioSim2.setChecked(false);
        } else if (0 == valueSim) {
            radioSim0.setChecked(false);
            radioSim1.setChecked(true);
            radioSim2.setChecked(false);
        } else if (1 == valueSim) {
            radioSim0.setChecked(false);
            radioSim1.setChecked(false);
            radioSim2.setChecked(true);
        }
        radioSim0.setClickable(false);
        radioSim1.setClickable(false);
        radioSim2.setClickable(false);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both branches refuse to write a flag while parallel_sim_isolation is unset (-1), so a
        // change with no chosen slot is only logged. Otherwise the flag gets 1 or 0,
        // updateSimIsolationCfg is called, and an event is reported with click code 7 for call or
        // 8 for mss together with the checked state.
        int id = compoundButton.getId();
        if (id == R.id.switch_sim_call_isolation) {
            LogUtils.info(
                "SimManagementActivity", "updateSimCallIsolation, isChecked : " + isChecked);
            int isolationValue = Settings.Global.getInt(
                getContentResolver(), "parallel_sim_isolation", -1);
            if (isolationValue == -1) {
                LogUtils.error("SimManagementActivity", "parallel_sim_isolation no set");
            } else {
                if (isChecked) {
                    Settings.Global.putInt(
                        getContentResolver(), "parallel_sim_isolation_call", 1);
                } else {
                    Settings.Global.putInt(
                        getContentResolver(), "parallel_sim_isolation_call", 0);
                }
                SimCardManager.getInstance().updateSimIsolationCfg(this);

                // parallel space isolation click report
                EventReporter.reportEvent(992311011, "{\"click_event\":%d, \"result\":\"%s\"}",
                    7, isChecked);
            }
        } else if (id == R.id.switch_sim_mss_isolation) {
            LogUtils.info("SimManagementActivity", "updateSimMssIsolation, isChecked : " + isChecked);
            int isolationValue = Settings.Global.getInt(
                getContentResolver(), "parallel_sim_isolation", -1);
            if (isolationValue == -1) {
                LogUtils.error("SimManagementActivity", "parallel_sim_isolation no set");
            } else {
                if (isChecked) {
                    Settings.Global.putInt(getContentResolver(), "parallel_sim_isolation_mss", 1);
                } else {
                    Settings.Global.putInt(getContentResolver(), "parallel_sim_isolation_mss", 0);
                }
                SimCardManager.getInstance().updateSimIsolationCfg(this);

                // parallel space isolation click report
                EventReporter.reportEvent(992311011, "{\"click_event\":%d, \"result\":\"%s\"}",
                    8, isChecked);
            }
        } else {
            CommonUtils.logIndexed("onCheckedChanged, unknown id : ", id, "SimManagementActivity");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Choosing no slot checks radioSim0, clears all isolation data, calls
        // updateSimIsolationCfg and reports click 6 with result -1, with no dialog.
        if (id == R.id.ly_sim0) {
            LogUtils.info("SimManagementActivity", "choiceSimNoSetting");
            setRadioChecked(radioSim0, radioSim1, radioSim2, -1);
            SimCardManager.getInstance().resetSimIsolationAllData(this);
            SimCardManager.getInstance().updateSimIsolationCfg(this);

            // parallel space isolation click report
            // -1 means to cancelSetting
            EventReporter.reportEvent(992311011, "{\"click_event\":%d, \"result\":\"%s\"}",
                6, -1);
        } else if (id == R.id.ly_sim1) {
            // The sim1 card passes slot 0 and the sim2 card passes slot 1.
            showSimChoiceDialog(0);
        } else if (id == R.id.ly_sim2) {
            showSimChoiceDialog(1);
        } else if (id == R.id.tv_sim_call_isolation) {
            // Tapping a tip text hands its switch to updateSwitch.
            updateSwitch(callIsolationSwitch);
        } else if (id == R.id.tv_sim_mss_isolation) {
            updateSwitch(mssIsolationSwitch);
        } else {
            CommonUtils.logIndexed("onClick, unknown id : ", id, "SimManagementActivity");
        }
    }

    /**
     * Finds the default dial slot, then asks for confirmation when the chosen slot equals it and
     * no isolation slot is stored; in every other case it applies the choice at once and shows a
     * notice.
     */
    public final void showSimChoiceDialog(final int checked) {
        int valueSimIsolation = Settings.Global.getInt(
            getContentResolver(), "parallel_sim_isolation", -1);
        int defaultDial = -1;
        Context context = GlobalContext.getThemedAppContext();
        // defaultDial stays -1 unless it finds slot 0 or 1 with an available card. A set
        // default_simcard_slotid decides alone; only when it is -1 is the user-selected outgoing
        // phone account mapped to a subscription and then to a slot.
        if (context != null) {
            int defaultSlotId = Settings.Global.getInt(context.getContentResolver(), "default_simcard_slotid", -1);
            if (defaultSlotId != -1) {
                // A default slot that is set but unavailable leaves defaultDial at -1 and does not
                // fall back to the phone-account lookup.
                if (SimCardManager.isCardAvailable(defaultSlotId) && (defaultSlotId == 0 || defaultSlotId == 1)) {
                    defaultDial = defaultSlotId;
                }
            } else {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                PhoneAccount phoneAccount =
                    telecomManager.getPhoneAccount(telecomManager.getUserSelectedOutgoingPhoneAccount());
                if (phoneAccount == null) {
                    LogUtils.error("SimManagement", "getDefaultDialSummary phoneAccount null");
                } else {
                    int subId = HwTelephonyManager.getDefault().getSubIdForPhoneAccount(phoneAccount);
                    int slotIndex;
                    try {
                        // An invalid slot index and a NoExtAPIException both become -1, and the
                        // 0-or-1 test below rejects -1 whatever isCardAvailable returns.
                        slotIndex = SubscriptionManagerEx.getSlotIndex(subId);
                        if (!SimCardManager.isValidSlotId(slotIndex)) {
                            LogUtils.error("SimManagement", "getSlotIdBaseOnSubId is invalid, " + slotIndex);
                            slotIndex = -1;
                        }
                    } catch (NoExtAPIException e) {
                        LogUtils.error("SimManagement", "getSlotIdBaseOnSubId NoExtAPIException");
                        slotIndex = -1;
                    }
                    if (SimCardManager.isCardAvailable(slotIndex) && (slotIndex == 0 || slotIndex == 1)) {
                        defaultDial = slotIndex;
                    }
                }
            }
        } else {
            LogUtils.error("SimManagement", "getDefaultDialSummary context null");
        }
        LogUtils.info("SimManagementActivity",
            "choiceSimFirstOrSecond, valueSimIsolation = " + valueSimIsolation + ", checked : "
                + checked + ", defaultDial : " + defaultDial);

        // ask for confirmation when the chosen sim is the default dial sim and no isolation is set
        if (defaultDial == checked && valueSimIsolation == -1) {
            LogUtils.info(
                "SimManagementActivity", "show dialog : sim isolation choice default dial : " + checked);
            // The dialog text gets checked + 1, so slot 0 reads as card 1. Cancel goes to
            // SimDialogClickListener, and confirm goes to SimDefaultDialListener with the chosen
            // slot and 2; this method writes nothing on this path. Example: the default dial slot
            // is 0, no slot is stored, and the user taps the sim1 card (checked 0), so this dialog
            // appears; tapping the sim2 card skips it.
            AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(
                    R.string.sim_default_dail_title_dialog, checked + 1))
                .setMessage(getResources().getString(
                    R.string.sim_default_dail_message_dialog, checked + 1))
                .setNegativeButton(R.string.text_cancel_dialog_settings,
                    new SimDialogClickListener(this))
                .setPositiveButton(R.string.text_confirm_dialog_settings,
                    new SimDefaultDialListener(this, checked, 2))
                .create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            dialog.show();
        } else {
            // On this path the choice is written before the notice is built, so it stands however
            // the notice is dismissed.
            updateSimIsolation(checked);
            LogUtils.info("SimManagementActivity", "show dialog : sim isolation choice : " + checked);
            AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sim_choice_tip_tile_dialog)
                .setMessage(getResources()
                    .getString(R.string.sim_choice_tip_message_dialog, checked + 1))
                .setPositiveButton(R.string.sim_choice_tip_know_dialog,
                    new SimDialogClickListener(this))
                .create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            dialog.show();
        }
    }

    /**
     * Stores checked as the isolation slot and resets the mss and call flags to 0. It then
     * records, for user 0, the other slot's ICCID as the main-space card and the chosen slot's as
     * the parallel-space card. Example: checked 1 stores slot 1's ICCID as parallel and slot 0's
     * as main; any value other than 0 takes slot 0 as the main-space card.
     */
    public final void updateSimIsolation(int checked) {
        setRadioChecked(radioSim0, radioSim1, radioSim2, checked);
        LogUtils.info("SimManagement", "updateSimIsolationAllData");
        // A RuntimeException from any write skips the writes after it and calls reportFault, but
        // updateSimIsolationCfg and the click report still run afterwards.
        try {
            Settings.Global.putInt(getContentResolver(), "parallel_sim_isolation", checked);
            Settings.Global.putInt(getContentResolver(), "parallel_sim_isolation_mss", 0);
            Settings.Global.putInt(getContentResolver(), "parallel_sim_isolation_call", 0);
            String parallelIccid = SimCardManager.getCardIccid(checked);
            String mainIccid = SimCardManager.getCardIccid(checked == 0 ? 1 : 0);
            // An empty ICCID is logged, and that key keeps its old value.
            if (TextUtils.isEmpty(mainIccid)) {
                LogUtils.error("SettingsDbUtil", "setSimIccidMainSpace context or iccid null");
            } else {
                SettingsEx.Secure.putStringForUser(getContentResolver(), "sim_iccid_main_space", mainIccid, 0);
            }
            if (TextUtils.isEmpty(parallelIccid)) {
                LogUtils.error("SettingsDbUtil", "setSimIccidParallelSpace context or iccid null");
            } else {
                SettingsEx.Secure.putStringForUser(getContentResolver(), "sim_iccid_parallel_sapce", parallelIccid, 0);
            }
        } catch (RuntimeException e) {
            LogUtils.error("SimManagement", "updateSimIsolationAllData RuntimeException");
            EventReporter.reportFault(5, 6);
        }
        SimCardManager.getInstance().updateSimIsolationCfg(this);

        // parallel space isolation click report
        EventReporter.reportEvent(992311011, "{\"click_event\":%d, \"result\":\"%s\"}",
            6, checked);
    }

    /**
     * Gives one of three results: the no-card text when nothing is inserted, the inactive text
     * when the card is not activated or is PIN or PUK locked, and a name otherwise.
     */
    public final void updateSimName(CheckedTextView text, int slot) {
        if (!SimCardManager.getInstance().isCardInserted(slot)) {
            text.setText(getResources().getString(R.string.sim_no_card));
        } else if (SimCardManager.getInstance().isCardActivated(slot)
            && !SimCardManager.getInstance().isCardPinLocked(slot)
            && !SimCardManager.getInstance().isCardPukLocked(slot)) {
            String simNameText = "";
            if (!SimCardManager.getInstance().isValidSlotId(slot)) {
                LogUtils.error("SimManagement", "slot id error");
            } else {
                // The SubscriptionInfo display name is used only when getDisplayNameSource returns
                // 2 and the name is non-null; a NoSuchMethodError from that call is caught and
                // leaves the name empty.
                int subId = SimCardManager.getSubIdForSlot(slot);
                if (!SubscriptionManager.isValidSubscriptionId(subId)) {
                    LogUtils.error("SimManagement", "subId error");
                    EventReporter.reportFault(5, 4);
                } else {
                    SubscriptionInfo subInfo = ((SubscriptionManager) GlobalContext.getThemedAppContext()
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                        .getActiveSubscriptionInfo(subId);
                    if (subInfo == null) {
                        LogUtils.error("SimManagement", "subInfo null");
                        EventReporter.reportFault(5, 4);
                    } else {
                        try {
                            if (HwTelephonyManager.getDefault().getDisplayNameSource(subInfo) == 2
                                && subInfo.getDisplayName() != null) {
                                simNameText = subInfo.getDisplayName().toString();
                            }
                        } catch (NoSuchMethodError e) {
                            LogUtils.error("SimManagement", "getDisplayNameSource NoSuchMethodError");
                        }
                    }
                }
                // Any failure above leaves the name empty, and the label map filled by onCreate
                // and handleSpnChanger supplies it instead. An invalid slot skips even this
                // fallback and sets empty text.
                if (TextUtils.isEmpty(simNameText)) {
                    LogUtils.error("SimManagement", "getSimNameFromSubInfo result is null, " + simNameText);
                    simNameText = SimCardManager.SLOT_LABEL_MAP.get(slot);
                }
            }

            text.setText(simNameText);
        } else {
            text.setText(getResources().getString(R.string.sim_inactive));
        }
    }

    /**
     * Shows a slot's formatted number only when one is found, neither the carrier flag nor the
     * operator config hides it, and the card is inserted; otherwise the view is hidden. PIN and
     * PUK states show lock text instead.
     */
    public final void updatePhoneNumber(CheckedTextView text, int slot) {
        /**
         * pin or puk lock,phone number should not show in parallel space
         */
        if (SimCardManager.getInstance().isCardPinLocked(slot)) {
            // Returns without touching visibility, so the view keeps the visibility it had.
            text.setText(getResources().getString(R.string.sim_pinlocked));
            return;
        } else if (SimCardManager.getInstance().isCardPukLocked(slot)) {
            text.setText(getResources().getString(R.string.sim_puklocked));
            return;
        }

        String phoneNumber = "";
        // The labeled block lets each failure jump to the hide check with phoneNumber still empty.
        readNumber:
        {
            if (!SimCardManager.getInstance().isValidSlotId(slot)) {
                LogUtils.error("SimManagement", "getPhoneNumber slot is invalid");
            } else {
                try {
                    String line1Number = MSimTelephonyManager.from(GlobalContext.getThemedAppContext())
                        .getLine1Number(slot);
                    // With no line-1 number, the hn_not_show_impu config for the slot decides:
                    // true keeps the number empty, and otherwise the IMPU-based number is tried.
                    if (TextUtils.isEmpty(line1Number)) {
                        LogUtils.error("SimManagement", "getLine1Number is empty");
                        Boolean notShowImpu = (Boolean) HwCfgFilePolicy.getValue("hn_not_show_impu", slot, Boolean.class);
                        if (notShowImpu != null && notShowImpu) {
                            LogUtils.error("SimManagement", "only show msisdn");
                            break readNumber;
                        }
                        line1Number = HwTelephonyManager.getDefault().getLine1NumberFromImpu(slot);
                    }
                    if (!TextUtils.isEmpty(line1Number)) {
                        // addPlusPrefix is applied before PhoneNumberUtils formats the number.
                        phoneNumber = PhoneNumberUtils.formatNumber(SimCardManager.addPlusPrefix(line1Number));
                        break readNumber;
                    }
                } catch (NoExtAPIException e) {
                    LogUtils.error("SimManagement", "getCardIccid NoExtAPIException");
                    EventReporter.reportFault(5, 3);
                }
                // Reached when the number is still empty or a NoExtAPIException was thrown; both
                // leave phoneNumber empty.
                LogUtils.error("SimManagement", "phone number is empty");
            }
        }

        // hidden by the carrier flag first, then by the configured operator keys
        boolean isHide = true;
        hideCheck:
        {
            // isHide starts true, and every path that shows the number may appear sets it false;
            // break hideCheck keeps it true.
            if (!SimCardManager.getInstance().isValidSlotId(slot)) {
                LogUtils.error("SimManagement", "isHidePhoneNumberByFlag slot is invalid");
            } else {
                CarrierConfigManager cfgMgr = (CarrierConfigManager) GlobalContext.getThemedAppContext()
                    .getSystemService(Context.CARRIER_CONFIG_SERVICE);
                if (cfgMgr == null) {
                    LogUtils.error("SimManagement", "isHidePhoneNumberByFlag, cfgMgr is null");
                } else {
                    BaseBundle bundle = cfgMgr.getConfigForSubId(SimCardManager.getSubIdForSlot(slot));
                    if (bundle == null) {
                        LogUtils.error("SimManagement", "isHidePhoneNumberByFlag, bundle is null");
                    } else {
                        // carrier_hide_number_flag is parsed as a base-2 string, and only its
                        // lowest bit counts. Example: "101" parses to 5 and hides the number; "10"
                        // parses to 2 and goes on to the operator-key check, as does an empty or
                        // unparsable string (-1).
                        String flagStr = bundle.getString("carrier_hide_number_flag");
                        LogUtils.info("SimManagement",
                            "isHidePhoneNumberByFlag, flagStr = " + flagStr + " slotId = " + slot);
                        int flag;
                        if (!TextUtils.isEmpty(flagStr)) {
                            try {
                                flag = Integer.parseInt(flagStr, 2);
                            } catch (NumberFormatException e) {
                                LogUtils.error("SimManagement", "isHidePhoneNumberByFlag, parse number exception");
                                flag = -1;
                            }
                        } else {
                            flag = -1;
                        }
                        if (flag != -1 && (flag & 1) == 1) {
                            break hideCheck;
                        }
                    }
                }
            }
            // Reached when the flag does not hide the number, which includes an invalid slot and a
            // missing config manager or bundle.
            if (!SimCardManager.getInstance().isValidSlotId(slot)) {
                LogUtils.error("SimManagement", "isHidePhoneNumberByMccMnc slot is invalid");
                isHide = false;
            } else {
                String opKey;
                // Uses the per-slot operator key when multi-SIM is enabled, and the single device
                // key otherwise.
                if (SimCardManager.isMultiSimEnabled2()) {
                    opKey = HwCfgFilePolicy.getOpKey(slot);
                } else {
                    opKey = HwCfgFilePolicy.getOpKey();
                }
                String configString = Settings.Global.getString(
                    GlobalContext.getThemedAppContext().getContentResolver(), "hn_hide_phone_number");
                LogUtils.info("SimManagement",
                    "isHidePhoneNumberByMccMnc configString = " + configString + " slotId = " + slot);
                // For hn_hide_phone_number, an empty value shows the number, "ALL" hides it for
                // every operator, and any other value is a ";"-separated list of keys, each
                // matched by prefix or case-insensitive equality. Example: with config "ab;cd",
                // opKey "abx" hides the number and opKey "xy" shows it.
                if (TextUtils.isEmpty(configString)) {
                    LogUtils.error("SimManagement", "isHidePhoneNumberByMccMnc, configString is null");
                    isHide = false;
                } else if ("ALL".equals(configString)) {
                    LogUtils.error("SimManagement", "isHidePhoneNumberByMccMnc, configString is ALL");
                } else if (!TextUtils.isEmpty(opKey)) {
                    for (String configKey : configString.trim().split(";")) {
                        if (opKey.startsWith(configKey) || opKey.equalsIgnoreCase(configKey)) {
                            break hideCheck;
                        }
                    }
                    isHide = false;
                } else {
                    // An empty opKey with a list other than ALL shows the number.
                    isHide = false;
                }
            }
        }

        // The number is shown only for an inserted card; every other outcome hides the view.
        if (!TextUtils.isEmpty(phoneNumber) && !isHide) {
            if (SimCardManager.getInstance().isCardInserted(slot)) {
                text.setVisibility(View.VISIBLE);
                text.setText(phoneNumber);
            } else {
                text.setVisibility(View.GONE);
            }
        } else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class, so onReceive can reach the activity's handleSpnChanger; both
     * operator-changed actions go there, and any other action is logged.
     */
    public final class SubOperatorReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null context, intent or action ends handling with only a log entry.
            if (context == null || intent == null) {
                LogUtils.error("SimManagementActivity", "param null");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                LogUtils.error("SimManagementActivity", "action null");
                return;
            }
            LogUtils.info("SimManagementActivity", "ACTION received : " + action);
            if ("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED".equals(action)
                || "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED".equals(action)) {
                handleSpnChanger(intent);
            } else {
                LogUtils.error("SimManagementActivity", "action is error");
            }
        }
    }
}
