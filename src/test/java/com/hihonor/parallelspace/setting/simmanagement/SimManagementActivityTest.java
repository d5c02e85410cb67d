/*
 * Tests the screen that picks which SIM card the space uses, by clicking its rows and reading the
 * Settings values it writes. The setup gives two ready slots with subscriptions and makes slot 1
 * the default call card. The app and resolver fields are inherited from SettingsHost. The asserted
 * values show that parallel_sim_isolation holds the chosen card's slot index. A row that is the
 * default call card only takes effect after a confirmation dialog.
 */
package com.hihonor.parallelspace.setting.simmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.SettingsHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * Choosing the space's SIM card and its isolation.
 */
@RunWith(RobolectricTestRunner.class)
public class SimManagementActivityTest extends SettingsHost {
    @Before
    public void setUp() {
        // two active cards; calls go out on the second by default
        shadowOf(app.getSystemService(TelephonyManager.class)).setActiveModemCount(2);
        // Both slots are set ready, alongside the two subscriptions below.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(1, TelephonyManager.SIM_STATE_READY);
        // Subscription ids 1 and 2 sit in slots 0 and 1. Their ICCIDs are what the activity copies
        // into the Secure settings.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId("8986001").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setIccId("8986002").buildSubscriptionInfo());
        // Slot 1 is the second card; choosing it is what raises the confirmation in the second
        // test.
        Settings.Global.putInt(resolver, "default_simcard_slotid", 1);
    }

    /**
     * The default of -2 marks a key never written, which keeps it apart from the -1 and 0 that the
     * activity writes.
     */
    private int global(String key) {
        return Settings.Global.getInt(resolver, key, -2);
    }

    @Test
    public void choosingACardGivesItToTheSpace() {
        SimManagementActivity activity = Robolectric.buildActivity(SimManagementActivity.class).setup().get();
        // Runs work posted during startup before any row is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // ly_sim1 is the slot 0 card. The isolation becomes 0, that card's ICCID is stored for the
        // space and the other card's for the main space.
        activity.findViewById(R.id.ly_sim1).performClick();
        assertEquals(0, global("parallel_sim_isolation"));
        assertEquals("8986001", Settings.Secure.getString(resolver, "sim_iccid_parallel_sapce"));
        assertEquals("8986002", Settings.Secure.getString(resolver, "sim_iccid_main_space"));
        // Saved so the next step can check that the change counter rises by exactly one.
        int changes = global("parallel_sim_isolation_cfg_change");

        // Turning on call isolation writes 1 and bumps parallel_sim_isolation_cfg_change once.
        activity.findViewById(R.id.tv_sim_call_isolation).performClick();
        assertEquals(1, global("parallel_sim_isolation_call"));
        assertEquals(changes + 1, global("parallel_sim_isolation_cfg_change"));

        // ly_sim0 writes -1 to the isolation and also sets call isolation back to 0.
        activity.findViewById(R.id.ly_sim0).performClick();
        assertEquals(-1, global("parallel_sim_isolation"));
        assertEquals(0, global("parallel_sim_isolation_call"));
    }

    @Test
    public void theDefaultCallCardNeedsConfirming() {
        SimManagementActivity activity = Robolectric.buildActivity(SimManagementActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Slot 1 is the default call card, so nothing is written yet; -2 still means the key is
        // unset.
        activity.findViewById(R.id.ly_sim2).performClick();
        assertEquals(-2, global("parallel_sim_isolation"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        // Declining leaves the key unset.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, global("parallel_sim_isolation"));

        activity.findViewById(R.id.ly_sim2).performClick();
        // Confirming on the second try writes slot index 1 and checks radio_sim2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, global("parallel_sim_isolation"));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.radio_sim2)).isChecked());
    }
}
