package norronia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits up to five seconds for work on other threads. Meanwhile the main looper runs and the clock
 * moves on, which also releases delayed messages of background loopers (e.g. Picasso's dispatcher).
 */
public final class Waits {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; when it passes, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the simulated clock 10 ms but sleeps only 5 ms, so simulated time
            // runs ahead of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
