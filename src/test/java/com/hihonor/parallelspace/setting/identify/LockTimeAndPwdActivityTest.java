/*
 * Exercises the space's lock and password screen: the lock time dialog, the fingerprint and face
 * switches that set bits in parallel_space_auth_type, and the password rows that require
 * verification before their screens open. Each test presets secure settings or shadow hardware,
 * then opens the activity through open and clicks rows. When a screen is started for result, the
 * test answers it with receiveResult and a looper drain. In these tests bit 1 is present from the
 * start, 2 is face, 4 is fingerprint and 8 comes with a custom PIN. The enrolled face list is
 * static, so it is cleared after each test.
 */
package com.hihonor.parallelspace.setting.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.android.facerecognition.FaceRecognizeManager;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.SettingsHost;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Lock and password settings of the space.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTimeAndPwdActivityTest extends SettingsHost {
    @After
    public void tearDown() {
        // Clears the faces enrolled in the face test so the static list does not carry into the
        // next test.
        FaceRecognizeManager.setEnrolledFaceIDs();
    }

    private LockTimeAndPwdActivity open() {
        LockTimeAndPwdActivity activity = Robolectric.buildActivity(LockTimeAndPwdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int authType() {
        return Settings.Secure.getInt(resolver, "parallel_space_auth_type", 0);
    }

    @Test
    public void lockTimeDialogStoresTheChoice() {
        LockTimeAndPwdActivity activity = open();
        activity.findViewById(R.id.ly_lock_time_settings).performClick();
        // Choosing lock-on-exit stores 1 in parallel_space_auth_time and closes the dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkbox_lock_exit_app).performClick();
        assertEquals(1, Settings.Secure.getInt(resolver, "parallel_space_auth_time", 0));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        activity.findViewById(R.id.ly_lock_time_settings).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkbox_lock_follow_lock_screen).performClick();
        // The default of 1 in this read means the assertion passes only if 0 was actually stored.
        assertEquals(0, Settings.Secure.getInt(resolver, "parallel_space_auth_time", 1));
    }

    @Test
    public void fingerprintAndFaceSwitchesSetTheirBits() {
        // Starts from bit 1 alone, so each later value shows exactly which bits the switches added
        // or cleared.
        Settings.Secure.putInt(resolver, "parallel_space_auth_type", 1);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // The fingerprint shadow reports hardware and one enrolled fingerprint, and the face
        // property is set, so both switches can turn on in this test.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ShadowSystemProperties.override("ro.config.face_recognition", "true");
        LockTimeAndPwdActivity activity = open();

        activity.findViewById(R.id.ly_finger).performClick();
        // 1 | 4 = 5: the fingerprint row adds bit 4 directly, with no extra screen.
        assertEquals(1 | 4, authType());
        assertTrue(((HwSwitch) activity.findViewById(R.id.switch_finger_settings)).isChecked());

        // no face enrolled yet: the face switch sends the user to enrol one first
        activity.findViewById(R.id.ly_face).performClick();
        ShadowActivity.IntentForResult enrol = shadowOf(activity).getNextStartedActivityForResult();
        // Enrolment is started for result with code 302.
        assertEquals(302, enrol.requestCode);
        // The value is still 5 here: the face bit is not set while enrolment is outstanding.
        assertEquals(1 | 4, authType());
        // A face is enrolled before the result returns; even a RESULT_CANCELED answer then sets
        // the face bit, giving 1 | 2 | 4 = 7.
        FaceRecognizeManager.setEnrolledFaceIDs(7);
        shadowOf(activity).receiveResult(enrol.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 | 2 | 4, authType());

        activity.findViewById(R.id.ly_finger).performClick();
        // A second click on the fingerprint row clears bit 4: 7 becomes 3.
        assertEquals(1 | 2, authType());
    }

    @Test
    public void passwordRowsVerifyBeforeTheyOpen() {
        // a custom PIN is set
        Settings.Secure.putInt(resolver, "parallel_space_auth_type", 1 | 8);
        // Every password row starts a verification screen for result first, each with its own
        // code, and opens its target only after RESULT_OK.
        LockTimeAndPwdActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.ly_pwd_type_settings).performClick();
        ShadowActivity.IntentForResult verify = shadow.getNextStartedActivityForResult();
        assertEquals(1002, verify.requestCode);
        // A cancelled verification opens nothing, so nextStarted finds no reset type screen.
        shadow.receiveResult(verify.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SettingsHost.nextStarted(activity, ParallelSpaceSettingsResetPwdTypeActivity.class));
        activity.findViewById(R.id.ly_pwd_type_settings).performClick();
        verify = shadow.getNextStartedActivityForResult();
        // After an OK result, the reset type screen is started.
        shadow.receiveResult(verify.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SettingsHost.nextStarted(activity, ParallelSpaceSettingsResetPwdTypeActivity.class));

        activity.findViewById(R.id.ly_custom_pwd_settings).performClick();
        verify = shadow.getNextStartedActivityForResult();
        // After verification with code 1003, the custom password row starts its reset screen for
        // result with code 304.
        assertEquals(1003, verify.requestCode);
        shadow.receiveResult(verify.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult reset = shadow.getNextStartedActivityForResult();
        assertEquals(304, reset.requestCode);
        assertTrue(reset.intent.getComponent().getClassName().endsWith("ResetPasswordNormalActivity"));

        activity.findViewById(R.id.ly_custom_pwd_question_settings).performClick();
        verify = shadow.getNextStartedActivityForResult();
        // The question row verifies with code 1004 and then starts its screen for result with code
        // 305.
        assertEquals(1004, verify.requestCode);
        shadow.receiveResult(verify.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult question = shadow.getNextStartedActivityForResult();
        assertEquals(305, question.requestCode);
        assertTrue(question.intent.getComponent().getClassName().endsWith("PasswordProtectResetActivity"));
    }
}
