/*
 * Static helpers that read and write string and int values in one private SharedPreferences file
 * named "config". Each call looks the file up again through the given context.
 */
package com.garlaren.e_pumping.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据保存
 */
public class SharedPreferencesUtil {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveStringData(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is saved; its
		// boolean result is not checked here.
		getSp(context).edit().putString(key, value).commit();
	}

	public static String getStringData(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void saveIntData(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static int getIntData(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void clearData(Context context) {
		// Removes every key in the file, not only the keys written through this class.
		getSp(context).edit().clear().commit();
	}
}
