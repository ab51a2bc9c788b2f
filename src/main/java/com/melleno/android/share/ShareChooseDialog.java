/*
 * Wraps a ShareChooseNewView in a cancelable dialog pinned to the bottom of the screen at full
 * width, and forwards configuration calls to that view. The same listener goes to the view, which
 * reports the chosen key, and to the dismiss handler, which reports null, so one share can notify
 * the listener twice. Static helpers supply default share text and URLs.
 */
package com.melleno.android.share;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.melleno.android.R;
import com.melleno.android.dialog.SafeDialog;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ScreenUtils;

public class ShareChooseDialog {

    private Context context;
    private SafeDialog dialog;
    private ShareChooseNewView shareView;

    private ShareChooseNewView.ShareChooseListener shareListener;
    private boolean handlerSinaShare;
    private boolean hideCopyAndBrowser;

    public ShareChooseDialog(Context context, ShareChooseNewView.ShareChooseListener shareListener) {
        this.context = context;
        this.shareListener = shareListener;
        dialog = new SafeDialog(context, R.style.bottomPopDialog);
        // Fires on every dismiss, including after a choice, so listeners must treat null as the
        // sheet closing without a share.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ShareChooseDialog.this.shareListener != null)
                    ShareChooseDialog.this.shareListener.onShareChosen(null);
            }
        });
        shareView = new ShareChooseNewView(context);
        shareView.setShareChooseListener(this.shareListener);
        dialog.setContentView(shareView);
        dialog.setCancelable(true);

        // Bottom gravity plus a width equal to the screen width make the sheet span the bottom
        // edge.
        WindowManager.LayoutParams layoutParams = this.dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        this.dialog.getWindow().setAttributes(layoutParams);
    }

    public void show(String shareUrl, String imageLocalUrl, String shareTitle, String shareContent) {
        show(shareUrl, imageLocalUrl, shareTitle, shareContent, null);
    }

    /**
     * An empty title leaves whatever title the view already shows. The dark background follows
     * hideCopyAndBrowser, but only when handlerSinaShare is true; otherwise the view keeps its
     * current theme.
     */
    public void show(String shareUrl, String imageLocalUrl, String shareTitle, String shareContent, String title) {
        if (!TextUtils.isEmpty(title))
            shareView.setTitle(title);

        shareView.setShareData(shareUrl, imageLocalUrl, shareTitle, shareContent);
        if (isHandlerSinaShare()) {
            shareView.setDarkMode(hideCopyAndBrowser);
        }
        dialog.show();
    }

    /**
     * Replaces the data and then selects shareType, which notifies listeners and starts the share
     * at once, even if the dialog is not showing. circleTitle becomes the view's wxCircleContent
     * and sinaTitle its sinaContent.
     */
    public void updateShareData(String content, String imageLocalUrl, String circleTitle, String sinaTitle, String shareType) {
        shareView.setShareData(content, imageLocalUrl, circleTitle, sinaTitle);
        shareView.selectShareType(shareType);
    }

    public void setHandlerSinaShare(boolean handlerSinaShare) {
        this.handlerSinaShare = handlerSinaShare;
    }

    public boolean isHandlerSinaShare() {
        return this.handlerSinaShare;
    }

    public void setHideCopyAndBrowser(boolean hideCopyAndBrowser) {
        this.hideCopyAndBrowser = hideCopyAndBrowser;
    }

    public void setWxFriendContentAsTitle(boolean isContent) {
        shareView.setWXFriendContent2TiTle(isContent);
    }

    public void setImagePath(String path) {
        shareView.setImageLocalPath(path);
    }

    /**
     * Hides the copy-link and browser entries on the view itself; this is separate from the
     * hideCopyAndBrowser field, which only picks the theme in show.
     */
    public void setHideCopyAndBrowser2(boolean hide) {
        shareView.setHideCopyAndBrosw(hide);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Returns fixed promotional text, prefixed with the stored note id when one exists.
     */
    public static String buildShareText(Context context) {
        String noteId = AppPreferences.getNoteId(context);
        String shareText;
        if (!TextUtils.isEmpty(noteId)) {
            shareText = "我的笔记号：" + noteId + "，我已加入了题库宝，你也赶快下载加入吧！";
        } else {
            shareText = "我已加入了题库宝，你也赶快下载加入吧！";
        }
        return shareText;
    }

    /**
     * A null or empty URL is replaced by a fixed default; any other URL is returned unchanged.
     */
    public static String normalizeUrl(String shareUrl) {
        if (TextUtils.isEmpty(shareUrl))
            shareUrl = "http://www.share-site.example";
        return shareUrl;
    }

    public static String getExamUrl() {
        return "http://wap.share-site.example/examination/index.html";
    }

    public void setShareTypeListener(ShareChooseNewView.ShareTypeChooseListener listener) {
        shareView.setOnShareTypeChooseListener(listener);
    }

    public void setContent(String content) {
        shareView.setContent(content);
    }


    public void setWxCircleContent(String wxCircleContent) {
        shareView.setWxCircleContent(wxCircleContent);
    }

    /**
     * Sets the view's own flag, which is passed to ShareLauncher; the dialog's handlerSinaShare
     * field only gates the theme in show.
     */
    public void setHandlerSinaShare2(boolean sinaWebStyle) {
        shareView.setHandlerSinaShare(sinaWebStyle);
    }
}
