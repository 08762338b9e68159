package yolu.tools.storm;

import android.util.Log;

/**
 * Storm's log: errors are always written, information only while DEBUG is set.
 */
public final class StormLog {
	public static boolean DEBUG = false;
	
	private static final String TAG = "Storm";
	
	private StormLog() {
		super();
	}
	
	/**
	 * information, e.g. the SQL run on create and upgrade
	 */
	static void i(String format, Object... args) {
		if(DEBUG) {
			Log.i(TAG, String.format(format, args));
		}
	}
	
	/**
	 * an error in the schema classes; it is logged and the work goes on
	 */
	static void e(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}
}
