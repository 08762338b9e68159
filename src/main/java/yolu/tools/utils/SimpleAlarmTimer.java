/*
 * Pairs an AlarmManager repeating alarm with a receiver registered at runtime. start registers the
 * receiver for the tag's action, then schedules a broadcast of that action to this package; stop
 * cancels the alarm and unregisters. The running flag, read and set under the object's lock, keeps
 * start and stop from doing their work twice, since unregistering a receiver that is not
 * registered throws.
 */
package yolu.tools.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

/**
 * A repeating alarm: while running, the listener hears onAlarm(tag) on the main thread once per
 * interval. The tag is also the action of the alarm's broadcast, so each timer needs its own tag.
 */
public class SimpleAlarmTimer {
    public static boolean DEBUG = false;

    private static final String LOG_TAG = "SimpleAlarmTimer";

    public interface SimpleAlarmTimerListener {
        void onAlarm(String tag);
    }

    private final Context context;
    private final String tag;
    private final boolean wakeup;
    private final int intervalMillis;
    private final SimpleAlarmTimerListener listener;
    private PendingIntent pendingIntent;
    private boolean running;

    /**
     * Registered with no handler, so it runs on the main thread; it ignores the intent and reports
     * only the tag.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DEBUG) {
                Log.d(LOG_TAG, "alarm: " + tag);
            }
            listener.onAlarm(tag);
        }
    };

    /**
     * @param wakeup whether the alarm wakes the device from sleep
     * @param intervalMillis time between alarms; the first comes one interval after start()
     */
    public SimpleAlarmTimer(Context context, String tag, boolean wakeup, int intervalMillis,
            SimpleAlarmTimerListener listener) {
        // Keeps the application context where there is one, so a long-lived timer does not hold an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tag = tag;
        this.wakeup = wakeup;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        IntentFilter filter = new IntentFilter(tag);
        // From API 33 a runtime receiver must say whether other apps may reach it; not exported
        // lets only this app's broadcasts in.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        Intent intent = new Intent(tag).setPackage(context.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The elapsed-realtime clock ignores wall-clock changes. E.g. an interval of 60000 puts
        // the first alarm a minute from now, then one every minute.
        alarmManager.setRepeating(wakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
        running = true;
        if (DEBUG) {
            Log.d(LOG_TAG, "start: " + tag + ", every " + intervalMillis + " ms");
        }
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels with the same pending intent that start scheduled, so it matches that alarm.
        alarmManager.cancel(pendingIntent);
        context.unregisterReceiver(receiver);
        pendingIntent = null;
        running = false;
        if (DEBUG) {
            Log.d(LOG_TAG, "stop: " + tag);
        }
    }
}
