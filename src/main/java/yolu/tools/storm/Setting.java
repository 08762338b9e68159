/*
 * Typed key-value settings contract: each getter takes a default value, each putter stores by key,
 * string lists have their own put and remove calls, and getAll exposes the entries as a map.
 */
package yolu.tools.storm;

import java.util.ArrayList;
import java.util.Map;

public interface Setting {
	int getInt(String key, int defaultValue);
	long getLong(String key, long defaultValue);
	String getString(String key, String defaultValue);
	ArrayList<String> getStringList(String key, ArrayList<String> defaultValue);
	boolean getBoolean(String key, boolean defaultValue);
	void putInt(String key, int value);
	void putLong(String key, long value);
	void putString(String key, String value);
	void putStringList(String key, ArrayList<String> value);
	void putBoolean(String key, boolean value);
	void remove(String key);
	void removeStringList(String key);
	Map<String, ?> getAll();
}
