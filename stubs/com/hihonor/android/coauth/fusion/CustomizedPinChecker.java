// Stand-in for the vendor framework's app-owned PIN checker: checks an entered PIN against the PIN the co-auth service holds for the app's salt.
package com.hihonor.android.coauth.fusion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A PIN check the app hands to the co-authentication prompt in place of the lock screen: the PIN
 * must have the checker's form (six digits for {@link PinType#PIN_SIX}) and equal the PIN the
 * co-auth service stored for the checker's phase salt 1. The co-auth service's set-password screen
 * (another app, played by a test or the start) stores that PIN with {@link #storePin}.
 */
public final class CustomizedPinChecker {
    private static final Map<String, String> STORED_PINS = new HashMap<>();

    private final PinType pinType;

    private final byte[] phaseSalt;

    private CustomizedPinChecker(Builder builder) {
        pinType = builder.pinType;
        phaseSalt = builder.phaseSalt;
    }

    /**
     * The co-auth service stores the PIN set for a phase salt.
     */
    public static synchronized void storePin(byte[] phaseSalt, String pin) {
        STORED_PINS.put(Arrays.toString(phaseSalt), pin);
    }

    /**
     * Whether the entered PIN has this checker's form and equals the stored PIN.
     */
    public boolean check(String pin) {
        if (pinType != PinType.PIN_SIX || pin == null || !pin.matches("[0-9]{6}")) {
            return false;
        }
        synchronized (CustomizedPinChecker.class) {
            return pin.equals(STORED_PINS.get(Arrays.toString(phaseSalt)));
        }
    }

    /**
     * The form of PIN the checker takes.
     */
    public enum PinType {
        PIN_NONE,
        PIN_SIX
    }

    /**
     * Builds a {@link CustomizedPinChecker}.
     */
    public static final class Builder {
        private PinType pinType = PinType.PIN_NONE;

        private byte[] phaseSalt = new byte[0];

        public Builder setPinType(PinType pinType) {
            this.pinType = pinType;
            return this;
        }

        /**
         * Sets the salt of a phase; phase 1 is the one the stored PIN belongs to.
         */
        public Builder setPhaseSalt(int phase, byte[] salt) {
            if (phase == 1) {
                phaseSalt = salt.clone();
            }
            return this;
        }

        public CustomizedPinChecker build() {
            return new CustomizedPinChecker(this);
        }
    }
}
