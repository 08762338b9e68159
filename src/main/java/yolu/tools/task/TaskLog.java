package yolu.tools.task;

import android.util.Log;

/**
 * The task queue's log; written only while DEBUG is set.
 */
public final class TaskLog {
    public static boolean DEBUG = false;

    private static final String TAG = "Task";

    private TaskLog() {
    }

    static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d(TAG, String.format(format, args));
        }
    }
}
