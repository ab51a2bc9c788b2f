/*
 * Receives results that the WeChat SDK sends back to the app, shows a payment toast and announces
 * success through a local broadcast. onCreate builds the SDK API, and every incoming intent, first
 * or new, goes to handleIntent, which calls back onReq or onResp. The activity finishes itself
 * once a response is handled.
 */
package com.melleno.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.yo.umsharelibrary.ShareConfig;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 
 * Description	: 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ShareConfig.getWeixinAppId(this));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery; api comes from onCreate, so
		// this relies on onCreate having run.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses get a toast; errCode 0 counts as success and any other code is shown
		// as failure.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result;
			if (resp.errCode == 0) {
				result = "支付成功";
			} else {
				result = "支付失败";
			}
			ToastUtils.showToast(this, result);
		}
		// This check sits outside the pay-type test, so any response with errCode 0 sends the
		// broadcast.
		if (resp.errCode == 0) {
			// 发送支付结果通知广播
			sendPayResultBroadcast();
		}
		finish();
	}

	/**
	 * 发送支付结果通知广播
	 */
	private void sendPayResultBroadcast() {
		Intent intent = new Intent();
		// Receivers must register for this exact action string to learn of the result.
		intent.setAction("broadcast_weixin_pay_callback");
		LocalBroadcastHelper.sendBroadcast(this, intent);
	}

}
