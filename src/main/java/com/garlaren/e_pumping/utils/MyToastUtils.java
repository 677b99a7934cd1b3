/*
 * Shows the given message as a short-duration toast in the given context.
 */
package com.garlaren.e_pumping.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToastUtils {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
