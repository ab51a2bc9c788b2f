/*
 * Order record parsed from JSON, either through the JsonParseable parse override or through the
 * static parseOrder, which fills an existing instance or a new one. Recovered orders are dropped
 * by returning null. Display strings for the creation time and the amount are derived during
 * parsing with TimeUtils and TextFormatUtil.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TimeUtils;

import org.json.JSONObject;

public class OrderInfo2 extends JsonParseable<OrderInfo2> {

    /**
     * 无
     */
    public static final int TYPE_NONE = 0;
    /**
     * 入账
     */
    public static final int TYPE_IN = 1;
    /**
     * 出账
     */
    public static final int TYPE_OUT = 2;

    public String productId;

    public String mediaUrl;

    public String orderNo;
    /**
     * 商品名
     */
    public String subject;
    public String createdTime;
    /**
     * 收/支
     *
     * @see #TYPE_IN
     * @see #TYPE_NONE
     * @see #TYPE_OUT
     */
    public int tranType;

    public int status;
    public int orderType;
    public double amount;
    public String amountText;
    public boolean recover;

    @Override
    public OrderInfo2 parse(JSONObject jsonObject, OrderInfo2 t) {
        return parseOrder(jsonObject, t);
    }

    public static OrderInfo2 parseOrder(JSONObject json, OrderInfo2 order) {
        // A null json returns the given order unchanged, which may itself be null.
        if (json == null) {
            return order;
        }
        boolean recover = json.optBoolean("recover");
        //对于被回收的订单，直接忽略
        if (recover) {
            // The null return comes before any field is written, so a passed-in order keeps its
            // earlier values.
            return null;
        }
        if (order == null) {
            order = new OrderInfo2();
        }
        order.productId = json.optString("productId");
        // mediaUrl stays unset when the media object yields no image item.
        ImageItem imageItem = ResponseParser.parseMedia(json.optJSONObject("media"));
        if (imageItem != null) {
            order.mediaUrl = imageItem.url;
        }
        order.orderNo = json.optString("orderNo");
        order.subject = json.optString("subject");
        String createdAt = json.optString("createdAt");
        // An absent or empty createdAt leaves createdTime untouched instead of formatting an empty
        // string.
        if (!TextUtils.isEmpty(createdAt)) {
            order.createdTime = TextFormatUtil.formatOrderTime(TimeUtils.formatYearMinute(createdAt));
        }
        order.tranType = json.optInt("tranType");
        order.status = json.optInt("status");
        order.orderType = json.optInt("orderType");
        // optDouble gives NaN when amount is missing, and that NaN also reaches amountText.
        order.amount = json.optDouble("amount");
        // Must run after tranType and amount are set, since the text is built from both.
        order.amountText = TextFormatUtil.formatTotalPrice(order.amount, order.tranType);
        return order;
    }
}
