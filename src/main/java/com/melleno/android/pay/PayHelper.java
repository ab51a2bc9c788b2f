/*
 * Starts Alipay and WeChat payments for one Activity and reports Alipay outcomes as toasts.
 * payAlipay runs PayTask.payV2 through ThreadPoolUtil and posts the result map to handler, which
 * picks a toast from the PayResult status. payWeChat copies a PayOrder.WxPayInfo into a PayReq and
 * sends it through an IWXAPI registered with the ShareConfig app id.
 */
package com.melleno.android.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.common.util.ThreadPoolUtil;
import com.android.yo.umsharelibrary.ShareConfig;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayHelper {

    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int MSG_ALIPAY_CHECK = 2;

    /**
     * The no-argument constructor binds the handler to the Looper of the thread that constructs
     * the PayHelper. handleMessage therefore runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ALIPAY_RESULT:
                    // msg.obj holds the map that payV2 returned, and this cast is unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();

                    // "9000" is handled as success: it shows a toast and sends a local broadcast
                    // with action broadcast_weixin_pay_callback. "8000" gets the pending toast.
                    // Any other status, including null, gets the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(activity, "支付成功");
                        Intent intentWxPayCallback = new Intent("broadcast_weixin_pay_callback");
                        LocalBroadcastHelper.sendBroadcast(activity, intentWxPayCallback);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.show(activity, "支付结果确认中");

                        } else {
                            ToastUtils.show(activity, "支付失败");
                        }
                    }
                    break;

                case MSG_ALIPAY_CHECK:
                    ToastUtils.show(activity, "检查结果为：" + msg.obj);
                    break;

                default:
                    break;
            }
        }


    };

    private Activity activity;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        if (handler != null) {
            // A null token removes every queued message and callback for this handler before the
            // handler is nulled.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * <p>
     * description:支付宝支付
     */
    public void payAlipay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow returns, so it runs as a pool task and hands
                // its result map back through handler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Logger.logInfo("info", result.toString());
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 异步执行支付
        ThreadPoolUtil.execute(payRunnable);


    }

    /**
     * <p>
     * description:微信支付
     */
    public void payWeChat(PayOrder.WxPayInfo wxPay) {
        PayReq req = new PayReq();
        req.appId = wxPay.appId;
        req.nonceStr = wxPay.nonceStr;
        req.partnerId = wxPay.partnerId;
        req.packageValue = wxPay.packageValue;
        req.prepayId = wxPay.prepayId;
        req.timeStamp = wxPay.timeStamp;
        req.sign = wxPay.sign;
        IWXAPI api = createWxApi(activity);
        // The request is sent only when WeChat is installed and its supported API level is at
        // least Build.PAY_SUPPORTED_SDK_INT. Otherwise a toast asks for the latest client and
        // nothing is sent.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            api.sendReq(req);
        } else {
            ToastUtils.show(activity, "请安装最新的微信客户端");
        }
    }

    public IWXAPI createWxApi(Context context) {
        String appId = ShareConfig.getWeixinAppId(context);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        return api;
    }


    /**
     * 元转换为分
     */
    public static int yuanToFen(double yuan) {
        // Zero, negative and NaN amounts all give 0. 0.29 * 100 evaluates to 28.999999999999996,
        // which a plain cast would cut to 28, while Math.round gives 29. Math.round returns a
        // long, so a result beyond Integer.MAX_VALUE is truncated by the int cast.
        if (yuan > 0) {
            return (int) Math.round(yuan * 100);
        }
        return 0;
    }

}
