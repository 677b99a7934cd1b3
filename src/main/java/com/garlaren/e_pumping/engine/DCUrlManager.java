/*
 * Base class for the request engines. It lazily creates one HttpManager per instance and builds
 * request URLs by prefixing endpoint names with BASE_URL.
 */
package com.garlaren.e_pumping.engine;

public class DCUrlManager implements DPApi {

	private HttpManager manager;

	/**
	 * 初始化网络连接
	 */
	public HttpManager getHttpManager() {
		if (manager == null) {
			manager = new HttpManager();
		}
		return manager;
	}

	/**
	 * 转换成带host+content等参数
	 */
	public String getFullUrl(String url) {
		return BASE_URL + url;
	}

	/**
	 * Returns the given url unchanged, without adding the BASE_URL prefix.
	 */
	public static String getDownloadUrl(String url) {
		return url;
	}
}
