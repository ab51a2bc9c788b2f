/*
 * Collects two photos for one of two certificate types, plus optional text, and submits them as a
 * verification request. The user picks a type from a popup menu, then fills a left and a right
 * slot, each through GalleryActivity. Four path fields keep the picks per type, so switching type
 * brings back that type's own images. Submit uploads both files through the base upload flow, and
 * onUploadSuccess then posts the cert params to the authentications URL; success marks the user
 * authenticated and closes the screen through backListener. Storage permission is asked for in
 * initData, and refusing it finishes the activity.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.bratevel.media.bean.SendDataBean;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseUploadImgFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.img.GalleryActivity;
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.MyMaskImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserVerifyNormalInputFragment extends BaseUploadImgFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_verify_normal_input, container, false);
    }

    private LinearLayout certificateTypeLayout;
    private TextView certificateTypeText;
    private MyMaskImageView triangleImageView;

    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftLabel;
    private TextView rightLabel;

    private ImageView leftSampleImageView;
    private ImageView rightSampleImageView;

    private EditText contentEdit;
    private TextView submitButton;

    @Override
    public void initViews() {
        setTitleRes(R.string.my_verify, true);

        certificateTypeLayout = findView(R.id.fragment_user_verify_input_ll_certificate_type);
        certificateTypeLayout.setOnClickListener(clickListener);

        certificateTypeText = findView(R.id.fragment_user_verify_input_tv_certificate_type);
        triangleImageView = findView(R.id.fragment_user_verify_input_iv_triangle);
        // 初始化ICON
        updateTriangleIcon(true);
        // The menu is anchored to the type text and built once here; opening it turns the arrow
        // up, and its dismiss listener turns the arrow back down.
        certificateTypeMenu = new PopupMenu(activity, certificateTypeText);
        certificateTypeMenu.inflate(R.menu.menu_verify_certificate_type);
        certificateTypeMenu.setOnMenuItemClickListener(menuItemClickListener);
        certificateTypeMenu.setOnDismissListener(menuDismissListener);

        leftImageView = findView(R.id.fragment_user_verify_normal_input_iv_left);
        rightImageView = findView(R.id.fragment_user_verify_normal_input_iv_right);
        View leftRow = findView(R.id.fragment_user_verify_normal_input_rl_left);
        View rightRow = findView(R.id.fragment_user_verify_normal_input_rl_right);
        leftRow.setOnClickListener(clickListener);
        rightRow.setOnClickListener(clickListener);
        leftLabel = findView(R.id.fragment_user_verify_normal_input_tv_left);
        rightLabel = findView(R.id.fragment_user_verify_normal_input_tv_right);

        leftSampleImageView = findView(R.id.fragment_user_verify_input_img_left);
        rightSampleImageView = findView(R.id.fragment_user_verify_input_img_right);

        submitButton = findView(R.id.fragment_user_verify_input_ok);
        submitButton.setOnClickListener(clickListener);

        LinearLayout imageLayout = findView(R.id.fragment_user_verify_input_ll_img);
        // The image area takes one third of the screen height, e.g. a 1920 px tall screen gives a
        // 640 px row.
        int height = ScreenUtils.getScreenHeight(activity) / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        imageLayout.setLayoutParams(lp);

        contentEdit = findView(R.id.fragment_user_verify_input_et_content);
        // Asking the parent not to intercept lets the edit box keep its own scroll gestures inside
        // an enclosing scroller; returning false leaves normal EditText handling in place.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Draws the slots and sample images for the starting type, 1, before any image is picked.
        refreshCertificateViews();

        // Only asks when the permission is missing; the answer arrives in the onPermission
        // callbacks below.
        if (lacksStoragePermission()) {
            requestStoragePermission();
        }
    }

    private PopupMenu certificateTypeMenu;
    PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The menu item's title becomes the type text. Item ids map to a type, and any other
            // id changes the text but keeps the old type. The refresh then swaps the slots to the
            // images stored for the new type.
            String title = item.getTitle().toString();
            certificateTypeText.setText(title);
            switch (item.getItemId()) {
                case R.id.menu_verify_certificate_type_1:
                    certificateType = certTypeIdCard;
                    break;
                case R.id.menu_verify_certificate_type_2:
                    certificateType = certTypeWorkCard;
                    break;
            }

            refreshCertificateViews();
            return true;
        }
    };

    PopupMenu.OnDismissListener menuDismissListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            // 下拉列表消失时恢复向下的三角
            updateTriangleIcon(true);
        }
    };

    /**
     * isDown true shows the down arrow (menu closed), false the up arrow (menu open).
     */
    private void updateTriangleIcon(boolean isDown) {
        if (isDown) {
            // 向下的三角
            triangleImageView.setMaskImageResource(R.mipmap.ic_triangle_down, false);
        } else {
            // 向上的三角
            triangleImageView.setMaskImageResource(R.mipmap.ic_triangle_up, false);
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
    }

    @Override
    public void onPermissionRationale() {
        // On a rationale the permission is asked for again at once.
        super.onPermissionRationale();
        requestStoragePermission();
    }

    @Override
    public void onPermissionDenied() {
        // A denial is handled as never-ask, which finishes the hosting activity, so this screen
        // cannot stay open without storage access.
        super.onPermissionDenied();
        onPermissionNeverAsk();
    }

    @Override
    public void onPermissionNeverAsk() {
        super.onPermissionNeverAsk();
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUploadSuccess(List<String> jsonParams) {
        // Called after the images are uploaded. jsonParams is not read here; the submit body
        // instead takes uploadedUrls through getRequestUrl.
        onRequestResult(false, getRequestTag());
    }

    /**
     * 证件类型：
     * 1. 照片页、个人信息页
     * 2. 工牌（医院聘书）、身份证
     */
    private int certificateType = 1;
    /**
     * These are the values stored in certificateType and sent with the cert params. They are final
     * with constant initialisers, which makes them constant expressions usable as case labels;
     * dropping final would stop the switches below from compiling.
     */
    private final int certTypeIdCard = 1;
    private final int certTypeWorkCard = 2;

    /**
     * Type 1 fills the slots from frontImagePath and backImagePath, type 2 from workCardImagePath
     * and idCardImagePath. A slot with a stored path loads that file, while an empty slot clears
     * its image and resets its label, so labels are written only for empty slots. The sample
     * images change with the type.
     */
    private void refreshCertificateViews() {
        switch (certificateType) {
            case certTypeIdCard: {
                if (!TextUtils.isEmpty(frontImagePath)) {
                    ImageLoader.loadFile(leftImageView, frontImagePath);
                } else {
                    leftImageView.setImageBitmap(null);
                    leftLabel.setText("照片页");
                }

                if (!TextUtils.isEmpty(backImagePath)) {
                    ImageLoader.loadFile(rightImageView, backImagePath);
                } else {
                    rightImageView.setImageBitmap(null);
                    rightLabel.setText("个人信息页");
                }

                ImageLoader.loadImage(leftSampleImageView, R.drawable.img_verify_11);
                ImageLoader.loadImage(rightSampleImageView, R.drawable.img_verify_12);
            }
            break;
            case certTypeWorkCard: {
                if (!TextUtils.isEmpty(workCardImagePath)) {
                    ImageLoader.loadFile(leftImageView, workCardImagePath);
                } else {
                    leftImageView.setImageBitmap(null);
                    leftLabel.setText("工牌（医院聘书）");
                }

                if (!TextUtils.isEmpty(idCardImagePath)) {
                    ImageLoader.loadFile(rightImageView, idCardImagePath);
                } else {
                    rightImageView.setImageBitmap(null);
                    rightLabel.setText("身份证");
                }

                ImageLoader.loadImage(leftSampleImageView, R.drawable.img_verify_21);
                ImageLoader.loadImage(rightSampleImageView, R.drawable.img_verify_22);
            }
            break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_user_verify_input_ll_certificate_type:
                    if (certificateTypeMenu != null) {
                        certificateTypeMenu.show();
                        updateTriangleIcon(false);
                    }
                    break;
                // Left and right rows set pickingLeft before opening the gallery, so
                // onActivityResult knows which slot the picked file belongs to.
                case R.id.fragment_user_verify_normal_input_rl_left:
                    pickingLeft = true;
                    ActivityNavigator.startPickerActivity(activity,
                            GalleryActivity.class, requestCodePick, maxImageCount);
                    break;
                case R.id.fragment_user_verify_normal_input_rl_right:
                    pickingLeft = false;
                    ActivityNavigator.startPickerActivity(activity,
                            GalleryActivity.class, requestCodePick, maxImageCount);
                    break;
                // Submission needs both images of the current type; collectImagePaths returns null
                // otherwise and a toast asks for photos. The loading view shown here is hidden by
                // submitCallback.
                case R.id.fragment_user_verify_input_ok:
                    List<String> list = collectImagePaths();
                    if (ListUtil.isNotEmpty(collectImagePaths())) {
                        getLoadingHelper().show();
                        uploadImages(list);
                    } else {
                        ToastUtils.show(activity, "您的资料照片未添加");
                    }
                    break;
            }
        }
    };


    private final int requestCodePick = 25;

    /**
     * The gallery is opened for a single image per slot.
     */
    private final int maxImageCount = 1;
    private String frontImagePath;
    private String backImagePath;
    private String workCardImagePath;
    private String idCardImagePath;

    /**
     * Set by the row clicks and read by showPickedImage; true means the left slot.
     */
    private boolean pickingLeft = false;

    /**
     * Returns the two paths of the current type in slot order, left then right, or null when
     * either is empty or the type is neither 1 nor 2. E.g. type 2 with only workCardImagePath set
     * falls through to null.
     */
    private List<String> collectImagePaths() {
        switch (certificateType) {
            case certTypeIdCard: {
                if (!TextUtils.isEmpty(frontImagePath)
                        && !TextUtils.isEmpty(backImagePath)) {
                    List<String> list = new ArrayList<>();
                    list.add(frontImagePath);
                    list.add(backImagePath);
                    return list;
                }
            }
            break;
            case certTypeWorkCard: {
                if (!TextUtils.isEmpty(workCardImagePath)
                        && !TextUtils.isEmpty(idCardImagePath)) {
                    List<String> list = new ArrayList<>();
                    list.add(workCardImagePath);
                    list.add(idCardImagePath);
                    return list;
                }
            }
            break;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing. On RESULT_OK only the first pending item's picPath is
        // used, and the pending items are cleared even when the list is empty.
        if (resultCode == Activity.RESULT_OK) {
            List<SendDataBean> pendingItems = getPendingItems();
            if (ListUtil.isNotEmpty(pendingItems)) {
                String resultPath = pendingItems.get(0).picPath;
                Logger.logInfo("info", "resultPath: " + resultPath);
                showPickedImage(resultPath);
            }
            clearPendingItems();
        }
    }

    /**
     * The file is shown at once and its path stored in the field for the current type and slot,
     * e.g. a left pick under type 2 fills workCardImagePath.
     */
    private void showPickedImage(String resultPath) {
        if (pickingLeft) {
            ImageLoader.loadFile(leftImageView, resultPath);

            switch (certificateType) {
                case certTypeIdCard:
                    frontImagePath = resultPath;
                    break;
                case certTypeWorkCard:
                    workCardImagePath = resultPath;
                    break;
            }

        } else {
            ImageLoader.loadFile(rightImageView, resultPath);
            switch (certificateType) {
                case certTypeIdCard:
                    backImagePath = resultPath;
                    break;
                case certTypeWorkCard:
                    idCardImagePath = resultPath;
                    break;
            }
        }
    }

    /**
     * backListener must implement CloseableListener, as it is cast without a check; a null
     * listener leaves the screen open.
     */
    private void submitVerification() {
        if (backListener != null)
            ((CloseableListener) backListener).onClose();
    }

    @Override
    public String getRequestUrl() {
        // Returns the request body rather than a URL, built from uploadedUrls, the typed text and
        // certificateType; onRequestResult passes it as the body argument.
        String content = contentEdit.getText().toString();
        return getApiService().certParams(uploadedUrls, content, certificateType);
    }

    @Override
    public String getRequestTag() {
        // Serves as both URL and tag of the submit request.
        return ApiUrls.authenticationsUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(5, cache,
                url, url, getRequestUrl(), submitCallback);
    }

    BaseResponseCallback submitCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            hideLoading();
        }

        public void handleResponse(BaseResponse response) {
            // Loading is hidden before the result is checked, so it goes away on failure as well.
            // Only a successful reply stores the authenticated flag, shows the waiting toast and
            // closes the screen.
            hideLoading();
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                AppPreferences.setAuthenticated(activity);
                ToastUtils.show(activity, "已提交，请等待审核");
                submitVerification();
            }
        }

    };

    @Override
    public void onUploadFailed() {
    }
}
