/*
 * Keeps one static list of SendDataBean items that any code can set, read or clear.
 */
package com.bratevel.media.util;

import com.bratevel.media.bean.SendDataBean;

import java.util.List;

/**
 * 选图结果在页面之间传递：选图页放入，发布页取走后置空。
 */
public class ProviderUtil {
	public static List<SendDataBean> items;
}
