/*
 * Wraps a raw payment result map and pulls out its resultStatus entry when parse is called.
 */
package com.melleno.android.pay;

import java.util.Map;

/**
 * 支付宝支付结果，读取 payV2 返回的 resultStatus
 */
public class PayResult {
    private Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Until this runs, and also when the map is null, getResultStatus returns null.
     */
    public void parse() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
