/*
 * Wraps the app's shared preferences, reached through MyApp.sharedPreferences(), to keep a test
 * counter, a cancel counter, a clicked-rate flag and two timestamps that decide when the rate
 * dialog and notifications may appear. Counters are raised by reading the stored value and writing
 * it back plus one through apply(). Each check method compares the current time with a timestamp
 * that only its matching setter writes.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.data;

import android.content.SharedPreferences;
import android.util.Log;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.MyApp;

public class SharedData {


    public static int getTestTimes() {
        return MyApp.sharedPreferences().getInt(Constant.KEY_TEST_TIMES, 0);
    }

    /**
     * A missing count reads as 0, so the first call stores 1.
     */
    public static void addTestTimes() {
        SharedPreferences.Editor editor = MyApp.sharedPreferences().edit();
        editor.putInt(Constant.KEY_TEST_TIMES, MyApp.sharedPreferences().getInt(Constant.KEY_TEST_TIMES, 0) + 1);
        editor.apply();
    }

    public static boolean isClickedRate() {
        return MyApp.sharedPreferences().getBoolean(Constant.KEY_HAS_CLICK_RATE, false);
    }

    public static void setClickedRate() {
        SharedPreferences.Editor editor = MyApp.sharedPreferences().edit();
        editor.putBoolean(Constant.KEY_HAS_CLICK_RATE, true);
        editor.apply();
    }


    public static boolean isJustShowRate() {
        boolean isJustShow = false;
        // A missing timestamp reads as 0, so the elapsed time is huge and the result is false.
        // Example: with 2 cancels the limit is 21,600,000 × 3 = 64,800,000 ms (18 h), so a dialog
        // shown 10 h ago gives true.
        long lastShowTime = MyApp.sharedPreferences().getLong(Constant.KEY_LAST_SHOW_RATE_TIME, 0);
        Log.e("last_show_rate_time", ":" + lastShowTime);
        // The wait grows with each time the rate dialog was cancelled
        if (System.currentTimeMillis() - lastShowTime < Constant.MIN_SHOW_RATE_INTERVAL * (MyApp.sharedPreferences().getInt(Constant.KEY_CANCEL_RATE_TIMES, 0) + 1)) {
            Log.e("RATE: ", "just show");
            isJustShow = true;
        }

        return isJustShow;
    }

    public static void setLastShowRateTime() {
        SharedPreferences.Editor editor = MyApp.sharedPreferences().edit();
        editor.putLong(Constant.KEY_LAST_SHOW_RATE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    public static void addCancelRateTimes() {
        SharedPreferences.Editor editor = MyApp.sharedPreferences().edit();
        editor.putInt(Constant.KEY_CANCEL_RATE_TIMES, MyApp.sharedPreferences().getInt(Constant.KEY_CANCEL_RATE_TIMES, 0) + 1);
        editor.apply();
    }

    public static boolean isJustNotified() {
        boolean isJustShow = false;
        // Unlike the rate check, this gap is fixed at one hour and ignores the cancel count. With
        // no stored time it returns false.
        if (System.currentTimeMillis() - MyApp.sharedPreferences().getLong(Constant.KEY_LAST_NOTIFICATION_TIME, 0) < Constant.MIN_SHOW_NOTIFICATION_INTERVAL) {
            Log.e("NOTIFICATION: ", "just show");
            isJustShow = true;
        }

        return isJustShow;
    }

    public static void setLastNotifyTime() {
        SharedPreferences.Editor editor = MyApp.sharedPreferences().edit();
        editor.putLong(Constant.KEY_LAST_NOTIFICATION_TIME, System.currentTimeMillis());
        editor.apply();
    }

}
