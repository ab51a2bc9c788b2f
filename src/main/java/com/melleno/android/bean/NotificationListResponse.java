/*
 * List response of CircleItem entries, held as circles and as notifications.
 */
package com.melleno.android.bean;

import java.util.List;

public class NotificationListResponse extends ContentBean {
    public List<CircleItem> circles;


	/** 消息列表 */
	public List<CircleItem> notifications;

}
