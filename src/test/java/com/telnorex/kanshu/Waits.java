/*
 * Lets a Robolectric test wait for replies from background threads by running the main looper in
 * short steps until a condition holds.
 */
package com.telnorex.kanshu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Waits {

    /** Runs the main looper until the condition holds (the server's replies arrive), 10 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The looper is idled once before the first check, so messages already posted run and a
        // condition they satisfy returns without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        while (!condition.getAsBoolean()) {
            // The timeout uses wall-clock time, 10 s from the call, and fails the test with an
            // AssertionError.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The real sleep lets server threads make progress; the 20 ms of looper time then
            // delivers any replies they posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
