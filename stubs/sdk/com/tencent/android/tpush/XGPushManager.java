/*
 * Stand-in for the Tencent XG push SDK's XGPushManager (com.tencent.android.tpush), which is not
 * served. There is no push service here:
 * - registerPush registers the device and answers at once on the calling thread: the callback's
 *   onSuccess gets the token "push-" + user, the user named by the Java system property
 *   "wrm.signin.user" (default "tester1"), and flag 0.
 * - unregisterPush ends the registration (the token is no longer the device's).
 * - addLocalNotification shows the message as an Android notification. Tapping it sends the
 *   broadcast XGPushBaseReceiver.ACTION_FEEDBACK to the app's own package, carrying action type 0
 *   (clicked) and the custom content as a JSON string; XGPushBaseReceiver turns it into
 *   onNotifactionClickedResult. The app's receiver must be registered for that action.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

public class XGPushManager {
    private static final String CHANNEL_ID = "push";
    private static int nextNotificationId = 1;
    /** The token of the device's registration; null while it is not registered. */
    private static String registeredToken;

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String user = System.getProperty("wrm.signin.user", "tester1");
        registeredToken = "push-" + user;
        callback.onSuccess(registeredToken, 0);
    }

    public static void unregisterPush(Context context) {
        registeredToken = null;
    }

    public static synchronized long addLocalNotification(Context context, XGLocalMessage message) {
        int id = nextNotificationId++;
        String customContent = message.customContent == null ? "" : new JSONObject(message.customContent).toString();
        Intent click = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        click.setPackage(context.getPackageName());
        click.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
        click.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        return id;
    }
}
