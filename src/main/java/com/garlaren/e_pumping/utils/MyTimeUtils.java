package com.garlaren.e_pumping.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimeUtils {

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
