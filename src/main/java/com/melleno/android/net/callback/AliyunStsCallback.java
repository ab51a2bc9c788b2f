/*
 * Turns a JSON reply into OssUploader.StsCredentials for OSS uploads. Both callback hooks lead to
 * fromJson. parseNetworkResponse reads the OkHttp body through fromResponse, and
 * parseResponse2Bean parses a body string it is given. fromJson returns credentials only when
 * "status" is 1. It fills the temporary key fields from the "STS" object and the bucket and host
 * fields from the "OSS" object.
 */
package com.melleno.android.net.callback;

import com.melleno.android.oss.OssUploader;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AliyunStsCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public OssUploader.StsCredentials fromResponse(Response response) throws Exception {
        // OkHttp lets a response body be read only once, so the text is read here and passed on as
        // a string.
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public OssUploader.StsCredentials fromJson(String json) {
        // Stays null when status is not 1 or the text is not a JSON object. For example,
        // {"status":0} or a reply without status (optInt gives 0) returns null.
        OssUploader.StsCredentials credentials = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                int status = jsonObject.optInt("status");
                if (status == 1) {
                    credentials = new OssUploader.StsCredentials();
                    // The "data" and "aliyun.picture" objects are required. optJSONObject returns
                    // null when either is absent, and the chained call then throws
                    // NullPointerException, which the JSONException catch does not handle.
                    JSONObject data = jsonObject.optJSONObject("data").optJSONObject("aliyun.picture");
                    JSONObject values = data.optJSONObject("STS");
                    if (values != null) {
                        // getString throws JSONException on a missing key. Credentials already
                        // exists at that point, so the catch returns it with only the fields set
                        // before the failure.
                        credentials.accessKeyId = values.getString("AccessKeyId");
                        credentials.accessKeySecret = values.getString("AccessKeySecret");
                        credentials.securityToken = values.getString("SecurityToken");
                        credentials.expiration = values.getString("Expiration");
                    }
                    values = data.optJSONObject("OSS");
                    if (values != null) {
                        // optString gives an empty string for a missing key, so absent OSS fields
                        // become "" rather than null.
                        credentials.bucketName = values.optString("bucketName");
                        credentials.endpoint = values.optString("endPoint");
                        credentials.region = values.optString("mUrlSuffix");
                        credentials.backupDomain = values.optString("sUrlSuffix");
                        credentials.domain = values.optString("imgUrl");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return credentials;
    }

}
