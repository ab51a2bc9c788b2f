/*
 * Background check for a newer release: run posts requestBody as JSON to url, parses the reply
 * into a VersionInfo and reports to the handler. Only a reply with status 1 and a number greater
 * than currentVersion produces MSG_UPDATE_AVAILABLE, carrying the VersionInfo. Network errors, bad
 * JSON, other statuses and equal or older numbers all send MSG_FAILED. The handler's looper
 * decides which thread receives the result.
 */
package com.bratevel.update2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 自动更新工具-检测版本更新线程
 */
public class VersionCheckThread extends Thread {
	private Handler handler;
	private String url;
	private String requestBody;
	private double currentVersion;
	public static final int MSG_FAILED = 0;
	public static final int MSG_UPDATE_AVAILABLE = 1;

	public VersionCheckThread(Handler handler, String url, String data,
			double currentVersion) {
		this.handler = handler;
		this.url = url;
		this.requestBody = data;
		this.currentVersion = currentVersion;
	}

	@Override
	public void run() {
		String ret = postRequest(url, requestBody);
		VersionInfo latest = parseVersionInfo(ret);
		// Example: with currentVersion 1.2, a reply number of 1.2 fails and 1.3 succeeds; a
		// status-1 reply without data leaves the number null, which also fails.
		if (latest == null || latest.getStatus() == 0
				|| latest.getNumber() == null
				|| (latest.getNumber() <= currentVersion)) {
			handler.sendEmptyMessage(MSG_FAILED);// 检测失败
		} else {
			Message msg = new Message();
			msg.what = MSG_UPDATE_AVAILABLE;
			msg.obj = latest;
			handler.sendMessage(msg);
		}
	}

	private VersionInfo parseVersionInfo(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			VersionInfo v = new VersionInfo();
			// A missing status reads as 0, the value that run treats as failure.
			int status = object.optInt("status");
			if (status == 1) {
				JSONObject data = object.optJSONObject("data");
				if (data != null) {
					v.setDescription(data.optString("description"));
					v.setDownloadUrl(data.optString("download_url"));
					// optDouble gives NaN when the key is missing or not numeric; NaN is stored as
					// null, so run treats it as failure.
					v.setNumber(Double.isNaN(data.optDouble("number")) ? null : data.optDouble("number"));
					v.setReleaseTime(data.optString("release_time"));
				}
			}
			v.setStatus(status);
			// optString returns an empty string, not null, when the key is missing.
			v.setError(object.optString("error"));
			return v;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String postRequest(String url, String data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) (new URL(url)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Ten seconds each for connecting and reading; a timeout lands in the catch and yields
			// null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			conn.setRequestProperty("User-Agent", "NetFox");
			// A null body throws NullPointerException here, which is caught below, so the check
			// reports failure.
			conn.getOutputStream().write(data.getBytes("utf8"));
			conn.getOutputStream().flush();
			conn.getOutputStream().close();

			InputStream in = conn.getInputStream();
			StringBuffer sb = new StringBuffer();
			String readLine = "";
			BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(in, "UTF-8"));
			while ((readLine = responseReader.readLine()) != null) {
				// readLine drops line breaks, so a multi-line reply is joined into one string;
				// JSON still parses.
				sb.append(readLine);
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Disconnect runs after both success and failure.
				conn.disconnect();
			}
		}
	}
}
