/*
 * Sends the connectivity-change broadcast twice and checks that the receiver posts one
 * notification the first time and none the second, since SharedData's one-hour notification window
 * then applies. Tapping the notification must open MainActivity with "entrance_notification"
 * stored under "entrance" in the "entrance_bundle" extra.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.R;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    @Test
    public void connectivityBroadcastNotifiesOncePerHour() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so nothing is posted until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_title), shadowOf(notification).getContentTitle());
        // getSavedIntent returns the intent the PendingIntent was built from, without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("entrance_notification", open.getBundleExtra("entrance_bundle").getString("entrance"));

        // Clears the first notification, so the count below sees only what the second broadcast
        // posts.
        nm.cancelAll();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
