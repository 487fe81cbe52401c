package com.teldevo.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds, as background work answers on it. */
public final class Wait {

    /**
     * Up to 250 rounds of idling plus a 20 ms sleep, about 5 seconds, then one last check that
     * fails the test.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked again after idling so a condition that is already met costs no sleep.
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
