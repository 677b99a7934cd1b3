/*
 * Publishes itself as a static singleton once onCreate runs and sets up the shared Universal Image
 * Loader with its default configuration. It also keeps a list of registered activities so that
 * exit can finish them all at once.
 */
package com.garlaren.e_pumping.activities.main;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Gives null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		// A duplicate registration is ignored.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭所有添加过的Activity
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing drops the references to the finished activities.
		activities.clear();
	}
}
