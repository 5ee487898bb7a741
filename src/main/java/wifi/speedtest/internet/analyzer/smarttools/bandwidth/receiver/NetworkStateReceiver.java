/*
 * Listens for broadcasts and, when a network connection is up and SharedData reports no recent
 * notification, posts a notification that opens MainActivity. onReceive records an analytics
 * event, checks both conditions, and passes localized title and text to generateNotification.
 * generateNotification builds the launch intent, posts the notification under a fixed id, and then
 * records the notify time in SharedData.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.MyApp;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.R;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.activity.MainActivity;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.Constant;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.SharedData;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.utils.Helper;

public class NetworkStateReceiver extends BroadcastReceiver {
    public NetworkStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            Resources res = context.getResources();
            // Sent on every broadcast, before the connection check, so it counts receipts even
            // when nothing is posted.
            MyApp.sendEvent(Constant.EVENT_TIMES_RECORD, Constant.TIMES_RECORD_NOTIFICATION);
            if(Helper.isWifiOr4gConnected(context) && !SharedData.isJustNotified()) {
                String title = res.getString(R.string.notification_title);
                String desc = res.getString(R.string.notification_desc);
                generateNotification(context, title, desc);
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    private void generateNotification(  Context cxt,
                                      String noti_title, String noti_text) {
        try {

            Resources res = cxt.getResources();
            // Requires ic_launcher to resolve to a BitmapDrawable; any other drawable type makes
            // the cast throw ClassCastException, which neither catch block handles.
            Bitmap bitmapIcon= ((BitmapDrawable)res.getDrawable(R.drawable.ic_launcher)).getBitmap();

            Intent intent = new Intent(cxt, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and given
            // this intent instead of a new instance being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString(Constant.ENTRANCE, Constant.ENTRANCE_NOTIFICATION);
            intent.putExtra(Constant.ENTRANCE_BUNDLE, bundle);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
            // replaces its extras with this bundle.
            Notification notification = new Notification.Builder(cxt)
                    .setContentTitle(noti_title)
                    .setContentText(noti_text)
                    .setContentIntent(PendingIntent.getActivity(cxt, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setSmallIcon(R.drawable.ico_notification)
                    .setLargeIcon(bitmapIcon).build();

            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;

            NotificationManager nm = (NotificationManager) cxt
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 keeps at most one of these notifications on screen; cancelling first
            // removes the previous one before the new one is posted.
            nm.cancel(0);
            nm.notify(0, notification);
            // Reached only after notify returns, so a time is stored only when a notification was
            // actually posted.
            SharedData.setLastNotifyTime();
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

    }
}
