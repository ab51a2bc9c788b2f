/*
 * Host callbacks: leave the page, or move on carrying a result.
 */
package com.bratevel.media.ifc;

/**
 * 媒体页面与宿主之间的回调：返回，或带着结果进入下一步。
 */
public interface ICommonOperaListener {

	void canBack();

	void gotoNext(Object obj);
}
