package com.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;
import java.util.Set;

public class ShareSsoActivity extends Activity {

	LoadingHelper loadingHelper;
	
	private IWXAPI wxApi;
	
	private UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"com.umeng.share");

	/**
	 * Every value is read with toString(), so a key mapped to null throws here.
	 */
	private UserInfo parseSinaUser(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = map.keySet();
		for (String key : keys) {
			sb.append(key + "=" + map.get(key).toString() + "\r\n");
		}
		UserInfo userInfo = new UserInfo();
		userInfo.uid = map.get("uid") == null ? "" : map.get("uid").toString();
		userInfo.screenName = map.get("screen_name") == null ? "" : map
				.get("screen_name").toString();
		userInfo.profileImageUrl = map.get("profile_image_url") == null ? ""
				: map.get("profile_image_url").toString();
		return userInfo;
	}

	/**
	 * For callers that already hold the uid; only name and avatar come from the map, as empty
	 * strings when absent.
	 */
	private UserInfo parseSinaUserWithUid(Map<String, Object> data, String uid) {
		UserInfo userInfo = new UserInfo();
		userInfo.uid = uid;
		userInfo.screenName = data.get("screen_name") == null ? "" : data.get(
				"screen_name").toString();
		userInfo.profileImageUrl = data.get("profile_image_url") == null ? ""
				: data.get("profile_image_url").toString();
		return userInfo;
	}

	public UserInfo userInfo = null;

	public void addQqSsoHandler() {
		String appId = ShareKeys.getQqAppId(getApplicationContext());
		String appKey = ShareKeys.getQqAppKey(getApplicationContext());

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.addToSocialSDK();
	}

	protected void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * The loading dialog is shown before the login starts; the listener is expected to dismiss it.
	 */
	public void oauthVerify(SHARE_MEDIA platform) {
		loadingHelper.show();
		socialService.doOauthVerify(this, platform,
				new SsoOauthListener(this));
	}

	public void fetchPlatformInfo(SHARE_MEDIA platform, String uid) {
		socialService.getPlatformInfo(this, platform,
				new PlatformInfoListener(this, platform, uid));
	}

	public void setSinaSsoHandler() {
		SinaSsoHandler sinaHandler = new SinaSsoHandler();
		socialService.getConfig().setSsoHandler(sinaHandler);
	}
	
	public void registerWechat(){
		String appid = ShareKeys.getWechatAppId(getApplicationContext());
		this.wxApi = WXAPIFactory.createWXAPI(this, appid);
		this.wxApi.registerApp(appid);
	}

	/**
	 * Requires registerWechat() first; otherwise wxApi is null and this throws.
	 */
	public void sendWechatAuthRequest() {
		// send oauth request
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_sso";
		this.wxApi.sendReq(req);
	}

	/**
	 * Hands the login result to the matching SSO handler; codes with no handler are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingHelper=new LoadingHelper(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the activity, then dropped so a later call
		// cannot reuse it.
		if (loadingHelper != null) {
			loadingHelper.dismiss();
			loadingHelper = null;
		}
	}
}
