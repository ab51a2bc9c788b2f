/*
 * Common media callbacks plus a request to open photo taking.
 */
package com.bratevel.media.ifc;

/**
 * 图片选择页的回调，多一个打开拍照。
 */
public interface IGalleryPicListener extends ICommonOperaListener {

	void openTakePhoto();
}
