/*
 * Static helpers that read or write one value in a named private SharedPreferences file, opening
 * the file on every call. Getters return false, "", 0 or 0L when the key is missing. Setters and
 * delete use commit, so each call blocks until the write finishes. The two constants are file
 * names; the referrer receiver stores the campaign source in the game_info file.
 */
package com.pribenia.idlefactoryempire;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class SharedPreferencesUtils {
	
	/**
	 * These name preference files, to be passed as fileName, not as keys.
	 */
	public static final String KEY_GAME_INFO = "game_info";
	public static final String KEY_CONFIG = "config";

	public static boolean getBoolean(Context context, String fileName,
			String nameKey) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		return sp.getBoolean(nameKey, false);
	}

	public static String getString(Context context, String fileName,
			String nameKey) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		// A key holding a value of another type makes SharedPreferences throw ClassCastException,
		// which is not caught here.
		return sp.getString(nameKey, "");
	}

	public static int getInt(Context context, String fileName,
			String nameKey) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		return sp.getInt(nameKey, 0);
	}

	public static long getLong(Context context, String fileName,
			String nameKey) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		return sp.getLong(nameKey, 0);
	}

	public static void setBoolean(Context context, String fileName,
			String nameKey, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		sp.edit().putBoolean(nameKey, value).commit();
	}

	public static void setInt(Context context, String fileName, String nameKey,
			int value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		sp.edit().putInt(nameKey, value).commit();
	}

	public static void setLong(Context context, String fileName, String nameKey,
			long value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		sp.edit().putLong(nameKey, value).commit();
	}

	public static void setString(Context context, String fileName,
			String nameKey, String value) {
		// Null or empty values are skipped, so an earlier stored value stays; delete is the way to
		// clear a key.
		if (TextUtils.isEmpty(value)){
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		sp.edit().putString(nameKey, value).commit();
	}

	/**
	 * This separates a missing key from a stored default, for example getInt returning a saved 0.
	 */
	public static boolean exists(Context context, String fileName,
			String nameKey) {
		try {
			SharedPreferences sp = context.getSharedPreferences(fileName,
					Activity.MODE_PRIVATE);
			return sp.contains(nameKey);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void delete(Context context, String fileName,
			String nameKey) {
		try {
			SharedPreferences sp = context.getSharedPreferences(fileName,
					Activity.MODE_PRIVATE);
			sp.edit().remove(nameKey).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Map<String, String > getAllString(Context context, String fileName){
		Map<String, String> map = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(fileName,
					Activity.MODE_PRIVATE);
			// The cast is unchecked: non-String entries only fail when read from the map, and the
			// method returns null if the read throws.
			map = (Map<String, String>) sp.getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}


}
