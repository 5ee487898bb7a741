/*
 * Starts the app through its launcher intent on Robolectric, with DataHost serving downloads
 * locally, then replays the comma-separated "steps" property: "resume" pauses and resumes the
 * activity, any other entry is a view id name to click. After the launch and after each step,
 * settle runs the main looper for a fixed time, then print dumps the visible texts of the screen
 * and of any open dialog, the latest toast and the activities started since; nothing is asserted.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import loopback.DataHost;

/**
 * Starts the app as its launcher would, on Robolectric, and performs the steps named in the
 * "steps" property (view id names to tap, or "resume"), printing what the screen shows after each.
 * Run with: mvn -q test -Dtest=AppStart -Dsteps=btnAction,btnClose
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the launch so https requests are already redirected to the local host
        // when the activity first runs.
        DataHost.start(4 * 1024 * 1024);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Milliseconds, 13000 unless -Dsettle is given; the same wait follows the launch and every
        // step.
        long settleMillis = Long.getLong("settle", 13000);
        settle(settleMillis);
        print("launch", controller.get());
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("resume")) {
                controller.pause().resume();
            } else {
                int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
                // The open dialog is searched first, so its view wins over an activity view with
                // the same id.
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
                (view != null ? view : controller.get().findViewById(id)).performClick();
            }
            settle(settleMillis);
            print(step, controller.get());
        }
    }

    /** Runs the main looper while the app's threads work. */
    private static void settle(long millis) throws InterruptedException {
        // Always waits the whole time, even once the app is idle: 13000 ms is about 650 rounds of
        // idling and a 20 ms sleep, which gives background threads time to post.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(String step, Activity activity) {
        System.out.println("== after " + step);
        System.out.println("screen:" + texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:" + texts(dialog.getWindow().getDecorView()));
        }
        // ShadowToast keeps the latest toast, so one shown at an earlier step is printed again
        // after later steps.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each call removes the intent it returns, so every start is printed once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started.toUri(0));
        }
    }

    /**
     * A view that isn't VISIBLE hides its whole subtree; a TextView, buttons included, gives "
     * [text]", or nothing when empty, and isn't descended into. A visible layout holding TextViews
     * "Go" and "" gives " [Go]".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : " [" + text + "]";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
