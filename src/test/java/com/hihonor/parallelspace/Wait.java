package com.hihonor.parallelspace;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for what the app does on its own threads (handlers, executors): runs the main looper's
 * due work and checks the condition until it holds, for at least 20 s of real time, so that a slow
 * machine passes too.
 */
public final class Wait {
    private static final int ROUNDS = 400;

    private static final long PAUSE_MS = 50;

    private Wait() {
    }

    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        until(what, Duration.ZERO, done);
    }

    /**
     * The same, moving the main looper's clock on by {@code step} each round, for the app's own
     * delays and animations.
     */
    public static void until(String what, Duration step, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < ROUNDS; i++) {
            if (step.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(PAUSE_MS);
        }
        fail("timed out waiting for " + what);
    }
}
