/*
 * Base screen for signing in through social platforms. It registers SSO handlers for Sina and QQ,
 * registers with the WeChat API and sends a WeChat authorization request. oauthVerify shows the
 * loading dialog and starts authorization. fetchPlatformInfo requests the user's profile, and
 * PlatformInfoListener dismisses the dialog and stores a ShareUser through setUserInfo. onCreate
 * must run before oauthVerify because it creates the dialog, and registerWechat must run before
 * sendWechatAuthRequest because it creates the API object.
 */
package com.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.yo.umsharelibrary.ShareConfig;
import com.android.yo.umsharelibrary.ShareUser;
import com.melleno.android.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;
import java.util.Set;

public class ShareSsoActivity extends Activity {

	LoadingDialog loadingHelper;
	
	private IWXAPI wxApi;
	
	/**
	 * Obtained when the activity object is constructed, so it exists before onCreate and before
	 * any handler is registered on it.
	 */
	private UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"com.umeng.share");

	/**
	 * Reads uid, screen_name and profile_image_url from the map; each one becomes an empty string
	 * when it is missing.
	 */
	private ShareUser parseSinaUser(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = map.keySet();
		// Every value in the map must be non-null here, since toString is called on each one.
		for (String key : keys) {
			sb.append(key + "=" + map.get(key).toString() + "\r\n");
		}
		ShareUser userInfo = new ShareUser();
		userInfo.uid = map.get("uid") == null ? "" : map.get("uid").toString();
		userInfo.userName = map.get("screen_name") == null ? "" : map
				.get("screen_name").toString();
		userInfo.iconUrl = map.get("profile_image_url") == null ? ""
				: map.get("profile_image_url").toString();
		return userInfo;
	}

	/**
	 * Used for platforms other than Sina: the uid comes from the caller rather than the map, while
	 * the name and icon fall back to empty strings.
	 */
	private ShareUser parseSinaUserWithUid(Map<String, Object> data, String uid) {
		ShareUser userInfo = new ShareUser();
		userInfo.uid = uid;
		userInfo.userName = data.get("screen_name") == null ? "" : data.get(
				"screen_name").toString();
		userInfo.iconUrl = data.get("profile_image_url") == null ? ""
				: data.get("profile_image_url").toString();
		return userInfo;
	}

	public ShareUser userInfo = null;

	/**
	 * The app id and secret come from ShareConfig's metadata lookups; addToSocialSDK registers the
	 * handler with the SDK.
	 */
	public void addQqSsoHandler() {
		String appId = ShareConfig.getMetaString(getApplicationContext(), ShareConfig.META_QQ_APP_ID);
		String appKey = ShareConfig.getMetaString(getApplicationContext(), ShareConfig.META_QQ_SECRET);

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.addToSocialSDK();
	}

	protected void setUserInfo(ShareUser userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * loadingHelper must be non-null, so call this only after onCreate and before onDestroy clears
	 * it.
	 */
	public void oauthVerify(SHARE_MEDIA platform) {
		loadingHelper.show();
		socialService.doOauthVerify(this, platform,
				new SsoOauthListener(this));
	}

	/**
	 * The listener keeps the platform and uid so it can pick the parser when the data arrives; no
	 * loading dialog is shown here.
	 */
	public void fetchPlatformInfo(SHARE_MEDIA platform, String uid) {
		socialService.getPlatformInfo(this, platform,
				new PlatformInfoListener(this, platform, uid));
	}

	public void setSinaSsoHandler() {
		SinaSsoHandler sinaHandler = new SinaSsoHandler();
		socialService.getConfig().setSsoHandler(sinaHandler);
	}
	
	/**
	 * wxApi is assigned only here, so sendWechatAuthRequest depends on this being called first.
	 */
	public void registerWechat(){
		String appid = ShareConfig.getWeixinAppId(getApplicationContext());
		this.wxApi = WXAPIFactory.createWXAPI(this, appid);
		this.wxApi.registerApp(appid);
	}

	public void sendWechatAuthRequest() {
		// send oauth request
		final SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks for access to the user's profile; the fixed state value is returned
		// with WeChat's response.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_sso";
		this.wxApi.sendReq(req);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a handler registered for this request code gets the result; other codes are
		// ignored.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingHelper=new LoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared to null after dismissing, and PlatformInfoListener checks for null before it
		// dismisses.
		if (loadingHelper != null) {
			loadingHelper.dismiss();
			loadingHelper = null;
		}
	}

	/**
	 * Sign-in result of a platform: a cancelled sign-in closes the screen with no result.
	 */
	static class SsoOauthListener implements SocializeListeners.UMAuthListener {
		private final ShareSsoActivity activity;

		SsoOauthListener(ShareSsoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			activity.loadingHelper.dismiss();
			activity.finish();
		}
	}

	/**
	 * The platform's user data, handed on as the login result (null when it can't be read).
	 */
	static class PlatformInfoListener implements SocializeListeners.UMDataListener {
		private final ShareSsoActivity activity;
		private final SHARE_MEDIA platform;
		private final String uid;

		PlatformInfoListener(ShareSsoActivity activity, SHARE_MEDIA platform, String uid) {
			this.activity = activity;
			this.platform = platform;
			this.uid = uid;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// Covers data arriving after onDestroy has already cleared the dialog.
			if (activity.loadingHelper != null) {
				activity.loadingHelper.dismiss();
			}
			// Only status 200 with a non-null map yields a user: Sina reads the uid from the map,
			// and other platforms use the uid passed to fetchPlatformInfo. Any other result stores
			// null.
			if (status == 200 && info != null) {
				activity.setUserInfo(platform == SHARE_MEDIA.SINA ? activity.parseSinaUser(info)
						: activity.parseSinaUserWithUid(info, uid));
			} else {
				activity.setUserInfo(null);
			}
		}
	}
}
