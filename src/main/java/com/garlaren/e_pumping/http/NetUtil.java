/*
 * Reports whether the device has an active network that is connected, using the system
 * ConnectivityManager.
 */
package com.garlaren.e_pumping.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 检查网络是否可用
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}
}
