/*
 * Implements the Setting interface on one named, private Android preferences file, chosen by the
 * name given at construction. Each call opens that file through the context, and each write
 * commits on its own at once. String lists have no native slot, so they are spread over derived
 * keys: a count under key + "_list_count" and each item under key + "_list_" + index, read and
 * written through the scalar methods below.
 */
package yolu.weirenmai.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import yolu.tools.storm.Setting;

public class SharedPreferencesSetting implements Setting {

	private Context context;
	private String name; // Preferences名称

	public SharedPreferencesSetting(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	@Override
	public String getString(String key, String defValue) {
		// The file is looked up again on every call rather than kept in a field, so all methods
		// see the same store for this name.
		SharedPreferences prefs = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

	@Override
	public void putString(String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}

	@Override
	public int getInt(String key, int defValue) {
		SharedPreferences prefs = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}

	@Override
	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	@Override
	public long getLong(String key, long defValue) {
		SharedPreferences prefs = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return prefs.getLong(key, defValue);
	}

	@Override
	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		SharedPreferences prefs = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defValue);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	@Override
	public ArrayList<String> getStringList(String key, ArrayList<String> defValue) {
		// -1 means the count key is absent, so only then is defValue returned; a stored count of 0
		// gives an empty list instead.
		int count = getInt(key + "_list_count", -1);
		if (count < 0)
			return defValue;
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			String value = getString(key + "_list_" + i, (String) null);
			// Empty or missing items are skipped, so the list can be shorter than count; with
			// count 3 and item 1 empty the result holds two strings.
			if (!TextUtils.isEmpty(value))
				list.add(value);
		}
		return list;
	}

	@Override
	public void putStringList(String key, ArrayList<String> value) {
		// The count is written before the items, each with its own commit; if a new list is
		// shorter, old items past the new count stay stored but are never read.
		putInt(key + "_list_count", value.size());
		for (int i = 0; i < value.size(); i++) {
			putString(key + "_list_" + i, value.get(i));
		}
	}

	@Override
	public void remove(String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	@Override
	public void removeStringList(String key) {
		int count = getInt(key + "_list_count", 0);
		// Setting the count to 0 rather than removing it makes a later getStringList return an
		// empty list, not its default.
		putInt(key + "_list_count", 0);
		for (int i = 0; i < count; i++) {
			// In Android preferences a null string removes that entry, so each item key is
			// dropped.
			putString(key + "_list_" + i, (String) null);
		}
	}

	@Override
	public Map<String, ?> getAll() {
		SharedPreferences prefs = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		// The map also holds the derived list keys, such as name_list_count and name_list_0.
		return prefs.getAll();
	}

}
