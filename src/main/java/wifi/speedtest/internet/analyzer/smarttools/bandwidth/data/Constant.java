/*
 * Holds the string and number constants shared across the app: preference keys that SharedData
 * reads and writes, event names and values that the dialogs pass to MyApp.sendEvent, and the time
 * gaps that gate the rate dialog and notifications. Nothing here has behavior, but changing a
 * key's text means values already stored under the old text are no longer read.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.data;

public class Constant {

    public static final String ENTRANCE_LAUNCHER = "entrance_launcher";
    public static final String ENTRANCE_BUNDLE = "entrance_bundle";
    public static final String ENTRANCE_NOTIFICATION = "entrance_notification";

    public static final String ENTRANCE = "entrance";
    public static final String TIMES_RECORD_TEST = "test";
    public static final String TIMES_RECORD_NOTIFICATION = "notification";
    public static final String TIMES_RECORD_CLICK_RECOMMEND = "click_recommend";
    /**
     * Preference keys that SharedData reads with a default of 0, false or 0L when they were never
     * written.
     */
    public static final String KEY_TEST_TIMES = "test_times";
    public static final String KEY_HAS_CLICK_RATE = "has_click_rate";
    public static final String KEY_LAST_SHOW_RATE_TIME = "last_show_rate_time";
    public static final String KEY_CANCEL_RATE_TIMES = "cancel_rate_times";
    public static final String KEY_LAST_NOTIFICATION_TIME = "last_notification_time";

    public static final String EVENT_TIMES_RECORD = "times_record";
    public static final String EVENT_RESULT_DIALOG = "result_dailog";
    public static final String EVENT_RATE_DIALOG = "rate_dailog";
    /**
     * RESULT_DIALOG_SHOW, RATE_DIALOG_SHOW and AD_SHOW all equal "show", and the close values
     * match too, so these reports differ only by the event name they are sent under, such as
     * EVENT_RESULT_DIALOG or AD_UNIT_RESULT_ADMOB.
     */
    public static final String RESULT_DIALOG_SHOW = "show";
    public static final String RESULT_DIALOG_SHOW_AD = "show_ad";
    public static final String RESULT_DIALOG_CLOSE = "close";
    public static final String RATE_DIALOG_CANCEL = "cancel";
    public static final String RATE_DIALOG_OK = "ok";
    public static final String RATE_DIALOG_SHOW = "show";


    /**
     * Six hours in milliseconds, 21,600,000. SharedData multiplies it by one more than the cancel
     * count, so the wait before the rate dialog may show again is 6 h, then 12 h, then 18 h and so
     * on.
     */
    public static final int MIN_SHOW_RATE_INTERVAL = 6 * 60 * 60 * 1000;
    /**
     * One hour, 3,600,000 ms, the fixed minimum gap between notifications that
     * SharedData.isJustNotified checks.
     */
    public static final int MIN_SHOW_NOTIFICATION_INTERVAL = 1 * 60 * 60 * 1000;

    public static final String AD_UNIT_INTER_ADMOB = "unit_inter_admob";
    public static final String AD_UNIT_INTER_FB = "unit_inter_fb";
    public static final String AD_UNIT_RESULT_FB = "unit_result_fb";
    public static final String AD_UNIT_RESULT_ADMOB = "unit_result_admob";
    public static final String AD_POS_INTERSTITIAL = "pos_interstitial";
    public static final String AD_POS_RESULT = "pos_result";
    public static final String AD_SHOW_FB = "show_fb";
    public static final String AD_SHOW_ADMOB = "show_admob";

    public static final String AD_NO_NETWORK = "no_network";
    public static final String AD_NO_FILL = "no_fill";
    public static final String AD_REQUEST = "request";
    public static final String AD_CLICK = "click";
    public static final String AD_CLOSE = "close";
    public static final String AD_LOAD = "load";
    public static final String AD_SHOW = "show";
    public static final String AD_ERROR = "error";

    public static final String SHARED_PREFERENCES_NAME = "wifi.speedtest.internet.wifi.analyzer.bandwidth";
    public static final String RECOMMEND_APPLOCK_PKG = "com.litetools.applock";
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

}
