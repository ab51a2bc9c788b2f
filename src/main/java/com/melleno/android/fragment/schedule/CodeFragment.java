/*
 * Shows a group's QR code and lets the user share it. initData sets the toolbar, fixes a
 * timestamped PNG path under the save directory, resolves the share link and the group name, then
 * after a short delay hands the formatted qrContent to a pool thread that encodes it with the app
 * icon as logo. The bitmap is written to qrImagePath and then shown on the UI thread. The share
 * dialog later passes that same path and link along, so what it shares depends on the save having
 * run. groupName is read once in initData, but qrContent is read only when the delayed task runs.
 */
package com.melleno.android.fragment.schedule;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ThreadPoolUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.data.CacheManager;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ApplyStatusUtils;
import com.melleno.android.utils.QrCodeUtil;
import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class CodeFragment extends BaseNewFragment {
    /**
     * Raw content; it is formatted by ApplyStatusUtils.formatQrContent when the delayed task runs,
     * not when it is set.
     */
    private String qrContent;// 二维码信息
    private ImageView qrImageView;
    private String shareLink;
    /**
     * Created in initViews and unregistered and nulled in onDestroy; the share listener writes
     * action fields onto it.
     */
    private ShareActionController shareRecord;
    private String groupName;
    private TextView groupNameView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_code, container, false);
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void initViews() {
        shareRecord = new ShareActionController(activity);
        qrImageView = findView(R.id.at_code_img_iv_android);
        groupNameView = findView(R.id.fragment_code_tv_group_name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after unregistering so the controller is not unregistered a second time and its
        // reference is dropped.
        if (shareRecord != null) {
            shareRecord.unregister();
            shareRecord = null;
        }
    }

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is only attached to the toolbar's right text, and the id check keeps
            // any other view from opening the dialog.
            if (v.getId() == R.id.toolbar_tv_right) {
                showShareDialog();
            }
        }
    };

    @Override
    public void initData() {
        setTitle("小组二维码", true);
        setRightText("分享", shareClickListener);
        // The path is fixed here, before any bitmap exists, so the save and the share dialog agree
        // on one file; the millisecond stamp gives each initData call a new name such as
        // QR_<millis>.png.
        qrImagePath = ToastUtils.getSaveDirectory()
                + File.separator + "QR_" + System.currentTimeMillis() + ".png";

        shareLink = AppPreferences.getGroupShareUrl(activity);

        // An empty or missing preference falls back to the built-in link, so the dialog always
        // gets a non-empty URL.
        if (TextUtils.isEmpty(shareLink)) {
            shareLink = "http://www.qrshare.example";
        }

        fillGroupName();

        // generateQrCode sizes the bitmap from the image view's width and height, which Android
        // reports as 0 until layout; posting with a 300 ms delay moves that read past the current
        // pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String content = ApplyStatusUtils.formatQrContent(qrContent);
                generateQrCode(content);
            }
        }, 300);
    }

    private void generateQrCode(final String content) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Decoding the logo and encoding the code run on the pool thread, off the main
                // thread.
                Resources res = activity.getResources();
                Bitmap logo = BitmapFactory.decodeResource(res, R.mipmap.icon);

                int w = qrImageView.getWidth();
                int h = qrImageView.getHeight();
                final Bitmap result = QrCodeUtil.createQrCodeWithLogo(content, w, h, logo);
                // A null result skips the save, so nothing is written to qrImagePath and the view
                // keeps its previous image.
                if (result != null) {
                    saveQrBitmap(result);
                }

                // Views may only be touched on the UI thread, so setting the bitmap is posted back
                // through the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            qrImageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * An explicit groupName wins over the stored one; for example, groupName null and a stored
     * name "A" shows "A", while both empty hides the view.
     */
    private void fillGroupName() {
        String name;
        if (TextUtils.isEmpty(groupName)) {
            name = AppPreferences.getGroupName(activity);
        } else {
            name = groupName;
        }

        if (TextUtils.isEmpty(name)) {
            // Normalizes null to "" so setText gets a string even while the view is hidden.
            name = "";
            groupNameView.setVisibility(View.GONE);
        }

        groupNameView.setText(name);
    }

    private String qrImagePath;

    /**
     * Called on the pool thread. An existing file at the path is deleted, otherwise an empty file
     * is created; the cache then writes the bitmap to that path.
     */
    private void saveQrBitmap(final Bitmap bitmap) {
        File file = new File(qrImagePath);
        if (file.exists()) {
            file.delete();
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        CacheManager.getInstance(activity).getCache().saveBitmap(bitmap, qrImagePath);
    }

    /**
     * Built lazily on the first share and reused for later clicks.
     */
    private ShareChooseDialog shareDialog;

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String shareType) {
                    // The dialog closes on any choice; action fields are recorded only when a
                    // non-empty share type comes back.
                    shareDialog.dismiss();

                    if (!TextUtils.isEmpty(shareType)) {
                        ShareActionController.currentClassName = activity.getClass().getSimpleName();
                        shareRecord.actionId = "4";
                        shareRecord.actionKey = AppPreferences.getGroupId(activity);
                        shareRecord.actionParam = shareType;
                    }
                }
            });
        }

        String title = activity.getResources().getString(R.string.app_name);
        String content = activity.getResources().getString(R.string.share_qr_code_content);

        // The image path points to the file written by saveQrBitmap, and the link is the one
        // resolved in initData.
        shareDialog.show(shareLink, qrImagePath, title, content);
    }
}
