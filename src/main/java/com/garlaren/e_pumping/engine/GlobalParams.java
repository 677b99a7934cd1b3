/*
 * Process-wide static fields for session and device values. sessionId and mobile start as empty
 * strings, the flags and numbers start at false or zero, and mname, headpic, head, latitude and
 * longitude stay null until something assigns them.
 */
package com.garlaren.e_pumping.engine;

import android.graphics.Bitmap;

/*
* 重要:最开始程序进来的时候,各个变量的初始值赋值地方
* */
public class GlobalParams {
    public static boolean isLoad = false;
    public static boolean isWap = false;
    public static int memberid;
    public static Bitmap head;
    public static int statusHeight;
    public static int screenWidth,screenHeight;
    public static String sessionId = "";
    public static String mobile = "";//用户电话
    public static String mname;//用户昵称
    public static String headpic;//用户头像
    public static Double latitude;
	public static Double longitude;
	public static long timeDelay=0;
	public static int shakeRing=0;
}
