/*
 * Carries out actions encoded in a URL's query string: opening a web page, opening a file link, or
 * viewing or saving an image. Each handler parses the query with UrlUtils, decodes the parameter
 * it needs and hands it to ActivityNavigator or to a background download. The context must be an
 * Activity for the update check and for posting the image-save toast. A single ImageItem and its
 * list are reused across image views and dropped by release.
 */
package com.melleno.android.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.common.util.ThreadPoolUtil;
import com.base.util.image.ImageUtils;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.data.AppUpdateChecker;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UrlActionHandler extends ActionHandler {
    private ImageItem image;
    private List<ImageItem> imageItems;

    public UrlActionHandler(Context context) {
        super(context);
    }

    @Override
    public void release() {
        // Clears the reused list and drops both references, so the next image view creates new
        // ones.
        if(ListUtil.isNotEmpty(imageItems)){
            imageItems.clear();
            imageItems = null;
        }
        if(image != null){
            image = null;
        }
    }

    public void handleOpenUrl(String destinationUrl) {
        Map<String, String> params = UrlUtils.parseQuery(destinationUrl);
        String openUrl = "";
        // When no openUrl can be read from the query, the app update check runs instead.
        openUrl = params != null ? params.get("openUrl") : "";
        openUrl = UrlUtils.decodeUrl(openUrl);
        Logger.logInfo("info", "openUrl: " + openUrl);
        if (!TextUtils.isEmpty(openUrl)) {
            ActivityNavigator.openBrowser(context,
                    openUrl);
        } else {
            AppUpdateChecker.getInstance().checkUpdate(
                    (Activity) context, null);
        }
    }

    public void handleFileUrl(String destinationUrl) {
        Map<String, String> params = UrlUtils.parseQuery(destinationUrl);
        String fileUrl = "";
        fileUrl = params != null ? params.get("fileUrl") : "";
        fileUrl = UrlUtils.decodeUrl(fileUrl);
        // Without a fileUrl the call does nothing.
        if (!TextUtils.isEmpty(fileUrl)) {
            ActivityNavigator.openBrowser(context, fileUrl);
        }
    }

    public void handleImageUrl(String destinationUrl) {
        Map<String, String> params = UrlUtils.parseQuery(destinationUrl);
        String imgUrl = "";
        String type = "";
        if (params != null) {
            imgUrl = params.get("imgUrl");
            type = params.get("type");
        }
        imgUrl = UrlUtils.decodeUrl(imgUrl);
        type = UrlUtils.decodeUrl(type);
        if (!TextUtils.isEmpty(imgUrl)) {
            // Type 0 opens the image viewer and type 1 saves the image; any other type, or none,
            // does nothing.
            if ("0".equals(type)) {
                // 打开图片浏览
                if (image == null) {
                    image = new ImageItem();
                }
                image.imageUrl = imgUrl;
                // The list is cleared and refilled with the single reused item, so the viewer
                // always opens at index 0 on that one image.
                if (imageItems != null) {
                    imageItems.clear();
                } else {
                    imageItems = new ArrayList<>();
                }
                imageItems.add(image);
                ActivityNavigator.openImageReadList(
                        context,
                        imageItems, 0);
            } else if ("1".equals(type)) {
                // 图片单独下载
                final String decodedUrl = imgUrl;
                ThreadPoolUtil.execute(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bitmap = ImageLoader.loadBitmapFromUrl(context, decodedUrl);
                        // One retry when the first load returns null; if both fail, the user sees
                        // no message.
                        if (bitmap == null) {
                            bitmap = ImageLoader.loadBitmapFromUrl(context, decodedUrl);
                        }
                        if (bitmap != null) {
                            // The gallery insert runs on the pool thread, and only the toast is
                            // posted back to the UI thread, which requires context to be an
                            // Activity.
                            final String path = ImageUtils.insertImageToGallery(context, bitmap);
                            ((Activity) context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils.showMessage("保存成功,路径：" + path, context);
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
