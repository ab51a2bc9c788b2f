/*
 * Receives per-file progress, a success URL or a failure, then one completion list.
 */
package com.melleno.android.oss;

import java.util.List;

public interface UploadCallback {
	public void onSuccess(String filePath,String url);
	public void onFailure(String filePath);
	public void onComplete(List<String> imageUrls);
	public void onProgress(String filePath,int progress);
}
