/*
 * Parses a payment order reply into one PayOrder that can carry WeChat or Alipay details. parse
 * fills the base fields through ResponseParser.parseBaseResponse, then reads the data object for
 * the WeChat parameters, the Alipay string and the trade number.
 */
package com.melleno.android.pay;

import android.text.TextUtils;

import com.melleno.android.bean.BaseResponse;
import com.melleno.android.account.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单，用于统一微信和支付宝
 */
public class PayOrder extends BaseResponse {

    //微信支付
    public WxPayInfo wxPay;
    //支付订单号
    public String integralTradeNo;
    //支付宝支付
    public String alipay;

    /**
     * Holds the seven parameters that PayHelper.payWeChat copies one for one into a PayReq.
     */
    public static class WxPayInfo {
        public String appId;
        public String partnerId;

        public String prepayId;
        public String packageValue;
        public String nonceStr;

        public String timeStamp;
        public String sign;
    }

    public static PayOrder parse(String jsonStr) {
        // Null or empty input gives null, not an empty order.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        PayOrder payOrder = new PayOrder();
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                // The returned object replaces payOrder, so all later fields are set on whatever
                // parseBaseResponse hands back.
                payOrder = ResponseParser.parseBaseResponse(json, payOrder);

                JSONObject dataResp = json.optJSONObject("data");
                if (dataResp != null) {

                    String wxAppId = dataResp.optString("appId");
                    // The JSON keys are lowercase, for example partnerid and noncestr, and the key
                    // package maps to packageValue.
                    String wxPartnerId = dataResp.optString("partnerid");

                    String wxPrePayId = dataResp.optString("prepayid");
                    String wxPackage = dataResp.optString("package");
                    String wxNonceStr = dataResp.optString("noncestr");

                    String wxTimeStamp = dataResp.optString("timestamp");
                    String wxSign = dataResp.optString("sign");
                    // wxPay is set only when all seven values are non-empty. If any one is
                    // missing, wxPay stays null, so callers can test it to choose WeChat.
                    if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxPartnerId)
                            && !TextUtils.isEmpty(wxPrePayId)
                            && !TextUtils.isEmpty(wxPackage) && !TextUtils.isEmpty(wxNonceStr)
                            && !TextUtils.isEmpty(wxTimeStamp)
                            && !TextUtils.isEmpty(wxSign)) {

                        WxPayInfo info = new WxPayInfo();
                        info.appId = wxAppId;
                        info.partnerId = wxPartnerId;
                        info.prepayId = wxPrePayId;
                        info.packageValue = wxPackage;
                        info.nonceStr = wxNonceStr;
                        info.timeStamp = wxTimeStamp;
                        info.sign = wxSign;
                        payOrder.wxPay = info;
                    }

                    // optString returns an empty string for a missing key, so alipay and
                    // integralTradeNo are non-null whenever data exists.
                    payOrder.alipay = dataResp.optString("alipay");
                    // 订单号
                    payOrder.integralTradeNo = dataResp.optString("integralTradeNo");

                }

            }
        } catch (JSONException e) {
            // Malformed JSON is logged, and the order is still returned with whatever was filled
            // before the exception.
            e.printStackTrace();
        }
        return payOrder;
    }

    public static final int CODE_OK = 1;
    public static final int CODE_CANCELLED = 3;
    public static final int CODE_ERROR = -1;
    public static final int CODE_PENDING = 2;
    public static final int CODE_UNKNOWN = 99;
    public static final int CODE_NOT_LOGGED_IN = 4;
}
