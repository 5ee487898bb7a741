/*
 * Application subclass that, at startup, keeps the application context and a private preferences
 * file in static fields. It then starts crash reporting, an analytics tracker and a second
 * analytics agent, and records an "active" event. The static accessors let other classes reach the
 * context, preferences and event sending without holding a Context of their own. A failure during
 * startup is only printed, so fields set after the failing step stay null.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.Constant;

public class MyApp extends Application {
    private static Context mContext;
    private static SharedPreferences mSharedPreferences;
    private static Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = getApplicationContext();
            mSharedPreferences = mContext.getSharedPreferences(Constant.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            Fabric.with(this, new Crashlytics());
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            mTracker.enableExceptionReporting(true);
            mTracker.enableAutoActivityTracking(true);

            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .build(this, Constant.FLURRY_ID);

            // Sent last, once the tracker exists, and through the same sendEvent path every other
            // class uses.
            sendEvent("active", "active");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context context() {
        return MyApp.mContext;
    }

    public static SharedPreferences sharedPreferences() {
        return MyApp.mSharedPreferences;
    }

    /**
     * Builds one event hit from category and action. Any exception, including a null tracker when
     * startup did not reach it, is printed and swallowed, so callers never see a failure.
     */
    public static void sendEvent(String category, String action) {
        try {
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
