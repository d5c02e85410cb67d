// Stand-in for the vendor framework's co-authentication service: a prompt that a test or the start answers as the user.
package com.hihonor.android.coauth.fusion;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Co-authentication (PIN, face, fingerprint) in one prompt. {@link #fusionAuth} opens the prompt
 * and reports the start; the prompt waits for the user, never succeeding on its own. The user is
 * played by a test or the start:
 * <ul>
 * <li>{@link #enterPin} checks the PIN with the app's own checker when the request carries one,
 * else against the lock-screen PIN of the device state ({@link #setLockScreenPin}), which counts
 * only while KeyguardManager says the device is secure;</li>
 * <li>{@link #presentFace} accepts a face enrolled in FaceRecognizeManager's device state;</li>
 * <li>a fingerprint is read through FingerprintManager when fingerprints are enrolled, so the
 * host's fingerprint sensor answers.</li>
 * </ul>
 * A match finishes the prompt with {@link #RESULT_SUCCESS}; a miss reports
 * {@link #PROCESS_ATTEMPT_FAILED} and the prompt stays open. Cancelling closes it without a result.
 */
public final class FusionAuth {
    public static final int RESULT_SUCCESS = 0;

    public static final int PROCESS_ATTEMPT_FAILED = 1;

    private static final FusionAuth INSTANCE = new FusionAuth();

    private static String lockScreenPin;

    private FusionAuthContext pendingContext;

    private FusionAuthCallback pendingCallback;

    private CancellationSignal fingerprintSignal;

    private FusionAuth() {
    }

    public static FusionAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Device setup: the PIN of the device's lock screen.
     */
    public static synchronized void setLockScreenPin(String pin) {
        lockScreenPin = pin;
    }

    private static synchronized String getLockScreenPin() {
        return lockScreenPin;
    }

    /**
     * Whether the device offers a co-authentication feature, as its system features say.
     */
    public boolean hasFeature(String feature, FusionAuthContext authContext) {
        return authContext.getContext().getPackageManager().hasSystemFeature(feature);
    }

    public synchronized void fusionAuth(FusionAuthContext authContext, FusionAuthCallback callback) {
        pendingContext = authContext;
        pendingCallback = callback;
        callback.onAuthStart(authContext);
        if (authContext.getAuthTypes().contains(FusionAuthType.FINGERPRINT)) {
            FingerprintManager fingerprintManager =
                    authContext.getContext().getSystemService(FingerprintManager.class);
            if (fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {
                fingerprintSignal = new CancellationSignal();
                fingerprintManager.authenticate(null, fingerprintSignal, 0, new FingerprintCallback(authContext),
                        null);
            }
        }
    }

    public synchronized void cancelAuth(FusionAuthContext authContext) {
        close();
    }

    /**
     * The user enters a PIN at the open prompt; returns whether it was accepted.
     */
    public synchronized boolean enterPin(String pin) {
        if (pendingContext == null || !pendingContext.getAuthTypes().contains(FusionAuthType.PIN)) {
            return false;
        }
        CustomizedPinChecker checker = pendingContext.getTakeOverPinChecker();
        boolean isMatch;
        if (checker != null) {
            isMatch = checker.check(pin);
        } else {
            KeyguardManager keyguardManager = pendingContext.getContext().getSystemService(KeyguardManager.class);
            isMatch = keyguardManager.isDeviceSecure() && pin != null && pin.equals(getLockScreenPin());
        }
        return answer(pendingContext, isMatch);
    }

    /**
     * The user shows a face to the open prompt; returns whether it was recognized.
     */
    public synchronized boolean presentFace(int faceId) {
        if (pendingContext == null || !pendingContext.getAuthTypes().contains(FusionAuthType.FACE)) {
            return false;
        }
        boolean isMatch = false;
        int[] enrolled = new com.hihonor.android.facerecognition.FaceRecognizeManager(pendingContext.getContext(),
                null).getEnrolledFaceIDs();
        for (int id : enrolled) {
            isMatch |= id == faceId;
        }
        return answer(pendingContext, isMatch);
    }

    private synchronized boolean answer(FusionAuthContext authContext, boolean isMatch) {
        if (authContext != pendingContext) {
            return false;
        }
        FusionAuthCallback callback = pendingCallback;
        if (isMatch) {
            close();
            callback.onAuthFinish(authContext, RESULT_SUCCESS);
        } else {
            callback.onAuthProcess(authContext, PROCESS_ATTEMPT_FAILED);
        }
        return isMatch;
    }

    private void close() {
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
        pendingContext = null;
        pendingCallback = null;
    }

    /**
     * Progress and result of a co-authentication prompt.
     */
    public interface FusionAuthCallback {
        void onAuthStart(FusionAuthContext authContext);

        void onAuthProcess(FusionAuthContext authContext, int code);

        void onAuthFinish(FusionAuthContext authContext, int result);
    }

    /**
     * Hands the fingerprint sensor's answer to the prompt it was read for.
     */
    private final class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        private final FusionAuthContext authContext;

        FingerprintCallback(FusionAuthContext authContext) {
            this.authContext = authContext;
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            answer(authContext, true);
        }

        @Override
        public void onAuthenticationFailed() {
            answer(authContext, false);
        }
    }
}
