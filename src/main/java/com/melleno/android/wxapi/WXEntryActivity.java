package com.melleno.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 
 * Description	: 微信回调界面
 */
public class WXEntryActivity extends WXCallbackActivity {

}
