/*
 * Does a blocking HTTP GET with the params appended as a query string, parses the JSON reply into
 * a VersionInfo and posts one message to the handler. MSG_UPDATE_AVAILABLE, with the VersionInfo
 * as obj, is sent only when the reply has status 1, a non-empty apkUrl and a version newer than
 * currentVersion. Every failure, from a network error to malformed JSON, ends as MSG_NO_UPDATE.
 * Android rejects network calls on the main thread, so run must execute on a worker thread.
 */
package com.bratevel.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 自动更新工具-检测版本更新: 向 url 查询最新版本，比当前版本新时发送 what 为 1、obj 为 VersionInfo 的消息，
 * 否则（没有新版本或检测失败）发送 what 为 0 的消息
 */
public class UpdateCheckTask implements Runnable {
    public static final int MSG_NO_UPDATE = 0;
    public static final int MSG_UPDATE_AVAILABLE = 1;

    private final Handler handler;
    private final String url;
    private final Map<String, String> params;
    private final String currentVersion;

    public UpdateCheckTask(Handler handler, String url, Map<String, String> params, String currentVersion) {
        this.handler = handler;
        this.url = url;
        this.params = params;
        this.currentVersion = currentVersion;
    }

    @Override
    public void run() {
        // getRequest returns null on any failure, and parseVersionInfo maps that null to null, so
        // network problems end in the no-update branch.
        VersionInfo latest = parseVersionInfo(getRequest());
        // Example: latest "2.10" against currentVersion "2.9" compares 10 - 9 = 1 > 0, so the
        // update message is sent. Equal versions give 0 and count as no update.
        if (latest == null || TextUtils.isEmpty(latest.getApkUrl())
                || compareVersion(latest.getVersion(), currentVersion) <= 0) {
            handler.sendEmptyMessage(MSG_NO_UPDATE);
        } else {
            // obtainMessage takes a pooled Message with what and obj set; the receiving side casts
            // obj back to VersionInfo.
            Message msg = handler.obtainMessage(MSG_UPDATE_AVAILABLE, latest);
            handler.sendMessage(msg);
        }
    }

    /**
     * 按点分隔的各段数字比较，如 "2.10" 比 "2.9" 新；缺少的段按 0 计
     */
    public static int compareVersion(String version1, String version2) {
        // A null or empty version yields no parts, so every segment reads as 0; "" therefore
        // equals "0.0".
        String[] parts1 = TextUtils.isEmpty(version1) ? new String[0] : version1.split("\\.");
        String[] parts2 = TextUtils.isEmpty(version2) ? new String[0] : version2.split("\\.");
        // Loops to the length of the longer array, and toInt returns 0 past the end of the shorter
        // one. So "1.0" equals "1", and "1.0.1" beats "1".
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int diff = toInt(parts1, i) - toInt(parts2, i);
            if (diff != 0) {
                // Returns the raw segment difference, not -1/0/1; run only tests its sign.
                return diff;
            }
        }
        return 0;
    }

    private static int toInt(String[] parts, int index) {
        try {
            // Non-digits are stripped before parsing, so "3-beta" reads as 3. A segment such as
            // "rc" becomes "", which fails to parse and gives 0, as does a number too large for
            // int.
            return index < parts.length ? Integer.parseInt(parts[index].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 只在 status 为 1 时读取 data 中的版本信息，否则返回 null
     */
    private VersionInfo parseVersionInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = object.optJSONObject("data");
            // optInt reads a missing or unparseable status as 0. Any status other than 1, or a
            // missing data object, therefore means no version info.
            if (object.optInt("status") != 1 || data == null) {
                return null;
            }
            VersionInfo info = new VersionInfo();
            // optString gives "" for a missing key, so a reply without apkUrl yields an empty url,
            // which run rejects.
            info.setVersion(data.optString("version"));
            info.setApkUrl(data.optString("apkUrl"));
            info.setUpdateContent(data.optString("updateContent"));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getRequest() {
        HttpURLConnection conn = null;
        try {
            // The first param is added after '?' and the rest after '&', in the map's iteration
            // order; if url already holds a '?', every param uses '&'. Example: url "base" with
            // a=1 and b="x y" becomes "base?a=1&b=x+y". A null key or value makes URLEncoder
            // throw, and the catch turns that into a failed check.
            StringBuilder query = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query.append(query.indexOf("?") < 0 ? '?' : '&')
                            .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(query.toString()).openConnection();
            // Both timeouts are 10 s, and the read timeout applies to each read, so a stalled
            // server can delay the result well past 10 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getInputStream throws for HTTP error statuses of 400 and above, which also ends in
            // the catch.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on both success and failure, which releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
