/*
 * Sends form-encoded POST requests over HttpURLConnection and returns the response body as a UTF-8
 * string. It returns null when encoding, connecting or reading fails.
 */
package com.garlaren.e_pumping.engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求:POST提交,返回服务器应答,失败返回null
 */
public class HttpManager {

	/**
	 * Joins URL-encoded key=value pairs with '&' in the map's iteration order, and sends a null
	 * value as empty; for example {a:"x y", b:null} gives a=x+y&b=.
	 */
	public String sendPost(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure returns null without sending anything.
			return null;
		}
		return sendPost(url, body.toString());
	}

	public String sendPost(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits for connecting and for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP error statuses, so such replies also return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnects on every path, including failures.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
