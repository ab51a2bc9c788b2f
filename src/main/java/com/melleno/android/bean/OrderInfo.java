/*
 * Response holding an order's number, title, price, cover, payment type, status and creation time.
 */
package com.melleno.android.bean;

public class OrderInfo extends BaseResponse {
    public String sessionToken;
    public String cover;
    public String title;
    public String price;
    public String createdAt;
    public String payType;
    public int status;
    public String orderNo;
}
