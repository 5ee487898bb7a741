/*
 * Checks the two "shown recently" windows that SharedData derives from timestamps in MyApp's
 * preferences: the rating prompt's window, which grows after a cancel, and the one-hour
 * notification window. With no time stored, both report false.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.MyApp;

@RunWith(RobolectricTestRunner.class)
public class SharedDataTest {
    private static final long HOUR = 60 * 60 * 1000L;

    private static void setTime(String key, long hoursAgo) {
        // Backdates the stored time by the given hours plus one minute, just past a window of that
        // length: setTime(key, 6) stores a time 6 h 1 min ago.
        MyApp.sharedPreferences().edit().putLong(key, System.currentTimeMillis() - hoursAgo * HOUR - 60_000).apply();
    }

    @Test
    public void rateIntervalGrowsWithEachCancel() {
        assertFalse(SharedData.isJustShowRate());
        SharedData.setLastShowRateTime();
        assertTrue(SharedData.isJustShowRate());
        setTime(Constant.KEY_LAST_SHOW_RATE_TIME, 6);
        assertFalse(SharedData.isJustShowRate());
        // With no cancels, 6 h 1 min ago was outside the window; after one cancel it is inside,
        // while 12 h 1 min is outside, so the window is now over 6 h and at most 12 h.
        SharedData.addCancelRateTimes();
        assertTrue(SharedData.isJustShowRate());
        setTime(Constant.KEY_LAST_SHOW_RATE_TIME, 12);
        assertFalse(SharedData.isJustShowRate());
    }

    @Test
    public void notificationIntervalIsAnHour() {
        assertFalse(SharedData.isJustNotified());
        SharedData.setLastNotifyTime();
        assertTrue(SharedData.isJustNotified());
        setTime(Constant.KEY_LAST_NOTIFICATION_TIME, 1);
        assertFalse(SharedData.isJustNotified());
    }
}
