package yolu.tools.log;

import android.util.Log;

/**
 * Tagged printf-style logger; nothing is written while logging is disabled.
 */
public final class L {
    private static final String DEFAULT_TAG = "L";
    private static volatile boolean enabled = true;

    private final String tag;

    private L(String tag) {
        this.tag = tag;
    }

    public static void setEnabled(boolean enabled) {
        L.enabled = enabled;
    }

    /**
     * the logger with the default tag
     */
    public static L getLogger() {
        return getLogger(DEFAULT_TAG);
    }

    /**
     * the logger for a tag
     */
    public static L getLogger(String tag) {
        return new L(tag);
    }

    public void debug(String format, Object... args) {
        if (enabled) {
            Log.d(tag, format(format, args));
        }
    }

    public void info(String format, Object... args) {
        if (enabled) {
            Log.i(tag, format(format, args));
        }
    }

    public void error(String format, Object... args) {
        if (enabled) {
            Log.e(tag, format(format, args));
        }
    }

    /**
     * Without arguments the text is written as given, so a '%' in it needs no escaping.
     */
    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
