/*
 * Drives MainActivity on Robolectric through the launcher intent, while DataHost serves the
 * download locally, the stub ads always answer no fill and the stub Tracker logs each event under
 * tag "Tracker". The speed test runs on the app's own threads, so tests alternate idling the main
 * looper with short sleeps (waitFor) and then inspect the newest showing dialog through
 * ShadowDialog. Private state is reached by reflection: the static isShowing flag is cleared
 * before each test, and the activity's handler is used to swap the measured speed for a chosen
 * one.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import loopback.DataHost;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.MyApp;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.R;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.Constant;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.SharedData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The message code testWithMeasuredSpeed waits for in MainActivity's handler queue and then
     * replaces; it must equal the code the activity posts when the download reports its speed.
     */
    private static final int MSG_GOT_SPEED = 0x111;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startDataHost() throws Exception {
        // Runs before every test, but only the first call in the JVM starts a server, because
        // DataHost returns early once its port property is set.
        DataHost.start(4 * 1024 * 1024);
        // static, so a result dialog left open by an earlier test would keep the rating away
        Field isShowing = MainActivity.class.getDeclaredField("isShowing");
        isShowing.setAccessible(true);
        isShowing.set(null, false);
    }

    private ActivityController<MainActivity> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate and resume, so checks made
        // on resume, such as the rating prompt, have already run when launch returns.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Runs the main looper while the app's threads work, until done holds or 20 s pass. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling plus a 20 ms sleep, about 20 s; on timeout it returns
        // without failing, and the caller's next assertion reports it.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so only a showing one
        // counts; null means no dialog is on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static boolean loggedEvent(String category, String action) {
        return ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.equals("{category=" + category + ", action=" + action + "}"));
    }

    private static void clickInDialog(int id) {
        // Throws NullPointerException when no dialog is showing; the idle runs what the click
        // posted, such as the dismissal, before the caller checks.
        openDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenOpensReadyAndHidesRecommendWhenAppLockInstalled() {
        MainActivity activity = launch().get();
        assertEquals(app.getString(R.string.start_test), text(activity.findViewById(R.id.btnActionText)));
        assertTrue(activity.findViewById(R.id.btnAction).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRec).getVisibility());
        assertTrue(loggedEvent("entrance", "entrance_launcher"));

        PackageInfo appLock = new PackageInfo();
        appLock.packageName = Constant.RECOMMEND_APPLOCK_PKG;
        shadowOf(app.getPackageManager()).installPackage(appLock);
        // Only the newly launched activity is checked after the install; the first one is left as
        // it was.
        assertEquals(View.GONE, launch().get().findViewById(R.id.btnRec).getVisibility());
    }

    @Test
    public void speedTestEndsInResultDialog() throws Exception {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btnAction).performClick();
        // Checked right after the click, before any idle, so the click itself must disable the
        // button, show "connecting" and reveal the indicator.
        assertFalse(activity.findViewById(R.id.btnAction).isEnabled());
        assertEquals(app.getString(R.string.connecting), text(activity.findViewById(R.id.btnActionText)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi).getVisibility());

        waitFor(() -> openDialog() != null);
        // One decimal and a unit of B, KB or MB: "3.5 MB/s" and "120.0 KB/s" match, while "3 MB/s"
        // and "2.1 GB/s" do not.
        assertTrue(text(openDialog().findViewById(R.id.txtResult)).matches("\\d+\\.\\d (B|KB|MB)/s"));
        // Robolectric gives each test a fresh application and preferences, so the count starts at
        // zero and this run makes it one.
        assertEquals(1, SharedData.getTestTimes());
        assertTrue(activity.findViewById(R.id.btnAction).isEnabled());
        // The stub NativeExpressAdView answers no fill as soon as it loads, and the container must
        // then be GONE.
        assertEquals(View.GONE, openDialog().findViewById(R.id.nativeAdContainer).getVisibility());
    }

    @Test
    public void speedTestOfflineOnlyShowsToast() throws Exception {
        // With no active network, Helper's connectivity checks report offline (see HelperTest).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btnAction).performClick();
        assertEquals(app.getString(R.string.not_connected_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btnAction).isEnabled());
        assertEquals(app.getString(R.string.start_test), text(activity.findViewById(R.id.btnActionText)));
        // Lets any work posted by the click run, so a dialog posted later would still be caught by
        // the assertion below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(openDialog());
        assertEquals(0, SharedData.getTestTimes());
    }

    @Test
    public void failedDownloadReadiesStartAgain() throws Exception {
        MainActivity activity = launch().get();
        String port = System.getProperty(DataHost.PORT_PROPERTY);
        // A port taken from the system and released at once has nothing listening afterwards, so
        // the redirected connection is refused; DataHost reads the property on every connection,
        // so the change reaches this download.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(DataHost.PORT_PROPERTY, String.valueOf(closed.getLocalPort()));
        }
        try {
            activity.findViewById(R.id.btnAction).performClick();
            waitFor(() -> activity.findViewById(R.id.btnAction).isEnabled());
        } finally {
            // Restored in finally because the property is JVM-wide: later tests would otherwise
            // download from the dead port, and DataHost.start would not start a new server while
            // the property is set.
            System.setProperty(DataHost.PORT_PROPERTY, port);
        }
        assertTrue(activity.findViewById(R.id.btnAction).isEnabled());
        assertEquals(app.getString(R.string.start_test), text(activity.findViewById(R.id.btnActionText)));
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
        assertNull(openDialog());
    }

    /** Taps start and, once the download has reported, puts the given speed in its place. */
    private static void testWithMeasuredSpeed(MainActivity activity, int bytesPerSecond) throws Exception {
        activity.findViewById(R.id.btnAction).performClick();
        Field field = MainActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(activity);
        for (int i = 0; i < 500 && !handler.hasMessages(MSG_GOT_SPEED); i++) {
            Thread.sleep(20);
        }
        assertTrue(handler.hasMessages(MSG_GOT_SPEED));
        handler.removeMessages(MSG_GOT_SPEED);
        handler.obtainMessage(MSG_GOT_SPEED, bytesPerSecond, 0).sendToTarget();
        waitFor(() -> openDialog() != null);
    }

    @Test
    public void fastConnectionShowsPositiveSpeed() throws Exception {
        MainActivity activity = launch().get();
        // 8,000,000 bytes per second must be shown in MB, which the regex requires.
        testWithMeasuredSpeed(activity, 8_000_000);
        assertTrue(text(openDialog().findViewById(R.id.txtResult)).matches("\\d+\\.\\d MB/s"));
    }

    @Test
    public void closingResultDialogFallsBackWithoutInterstitial() throws Exception {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btnAction).performClick();
        waitFor(() -> openDialog() != null);
        clickInDialog(R.id.btnClose);
        assertNull(openDialog());
        // The category is spelled as the app logs it; the stub InterstitialAd answers no fill on
        // every load, hence the second event.
        assertTrue(loggedEvent("result_dailog", "close"));
        assertTrue(loggedEvent("pos_interstitial", "no_fill"));
    }

    @Test
    public void ratingPromptAfterTwoTests() throws Exception {
        SharedData.addTestTimes();
        ActivityController<MainActivity> controller = launch();
        // One recorded test at launch gives no prompt; the second is added while the activity runs
        // and takes effect on the next resume.
        assertNull("one test is not enough", openDialog());
        SharedData.addTestTimes();
        controller.pause().resume();
        assertEquals(app.getString(R.string.rate_header), text(openDialog().findViewById(R.id.header_text)));

        clickInDialog(R.id.cancel_button);
        assertNull(openDialog());
        // The cancel is counted once, and the prompt was just shown, so the resume right after
        // falls within the interval.
        assertEquals(1, MyApp.sharedPreferences().getInt(Constant.KEY_CANCEL_RATE_TIMES, 0));
        controller.pause().resume();
        assertNull("shown within the interval", openDialog());

        // A show time of 0 lies far beyond any interval, so the next resume may prompt again.
        MyApp.sharedPreferences().edit().putLong(Constant.KEY_LAST_SHOW_RATE_TIME, 0).apply();
        controller.pause().resume();
        clickInDialog(R.id.ok_button);
        assertNull(openDialog());
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        // OK opens the store page for the app's own package and records the rating, after which no
        // prompt appears even with the show time reset.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(SharedData.isClickedRate());
        MyApp.sharedPreferences().edit().putLong(Constant.KEY_LAST_SHOW_RATE_TIME, 0).apply();
        controller.pause().resume();
        assertNull("rated", openDialog());
    }

    @Test
    public void ratingOkWithoutStoreAppClosesPrompt() {
        SharedData.addTestTimes();
        // With two tests counted before launch, the prompt is already showing when launch()
        // returns.
        SharedData.addTestTimes();
        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent; the prompt must still close.
        shadowOf((Application) app).checkActivities(true);
        launch();
        clickInDialog(R.id.ok_button);
        assertNull(openDialog());
    }

    @Test
    public void recommendButtonOpensStorePage() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btnRec).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.smarttools.cleanboostmaster", store.getDataString());
    }
}
