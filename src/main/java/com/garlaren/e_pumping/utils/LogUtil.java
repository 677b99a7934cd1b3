/*
 * Writes info logs only in debug builds, as set by the generated BuildConfig.DEBUG flag.
 */
package com.garlaren.e_pumping.utils;

import android.util.Log;

import com.garlaren.e_pumping.activities.main.BuildConfig;

public class LogUtil {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
