/*
 * Lets an already verified user send up to six further images with optional text. Images are
 * chosen in the grid provided by BasePublishImgGridFragment. Submit uploads them, and
 * onUploadSuccess then posts the photos params to the extra authentications URL. A successful
 * reply sets the stored authentication value to 5, shows a waiting toast and closes through
 * backListener. A refused storage permission finishes the activity.
 */
package com.melleno.android.fragment.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BasePublishImgGridFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 已认证
 */
public class UserVerifySuccessInputFragment extends BasePublishImgGridFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_verify_success_input, container, false);
    }

    private TextView submitButton;
    private EditText contentEdit;

    @Override
    public void initViews() {
        setTitleRes(R.string.my_verify, true);
        submitButton = findView(R.id.fragment_user_verify_input_ok);
        submitButton.setOnClickListener(clickListener);
        contentEdit = findView(R.id.fragment_user_verify_input_et_content);
        // Keeps an enclosing scroller from taking the edit box's scroll gestures; returning false
        // leaves normal EditText handling in place.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        super.initViews();
    }

    @Override
    public int getRecyclerViewId() {
        // Gives the base grid its RecyclerView.
        return R.id.fragment_user_verify_input_recyclerview;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
    }

    @Override
    public void onPermissionRationale() {
        super.onPermissionRationale();
        // A rationale asks for the permission again right away.
        requestStoragePermission();
    }

    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
        // Denial is treated as never-ask, which finishes the hosting activity.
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
        // After the upload the submit request is sent; its body reads uploadedUrls, not
        // jsonParams.
        onRequestResult(false, getRequestTag());
    }

    private final int maxImageCount = 6;

    /**
     * Caps the grid at maxImageCount, six images.
     */
    @Override
    public int getMaxImageCount() {
        return maxImageCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_user_verify_input_ok:
                    // At least one grid image is needed. The loading view shown here is hidden by
                    // submitCallback on a reply or an error.
                    if (hasSelectedImages()) {
                        showLoading();
                        List<String> imagePaths = getImagePaths();
                        uploadImages(imagePaths);
                    } else {
                        ToastUtils.show(activity, "您的资料照片未添加");
                    }
                    break;
            }
        }
    };

    private void submitVerification() {
        // backListener must implement CloseableListener; a null listener leaves the screen open.
        if (backListener != null)
            ((CloseableListener) backListener).onClose();
    }

    @Override
    public String getRequestUrl() {
        // Returns the request body, not a URL: uploadedUrls and the typed text, passed as the body
        // in onRequestResult.
        String content = contentEdit.getText().toString();
        return getApiService().photosParams(uploadedUrls, content);
    }

    @Override
    public String getRequestTag() {
        // Used as both URL and tag of the submit request.
        return ApiUrls.authenticationsExtraUrl;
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
            // Loading is hidden before the check, so a failed reply also clears it; the value 5 is
            // stored only on success.
            hideLoading();
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                AppPreferences.setAuthentication(activity, 5);
                ToastUtils.show(activity, "已提交，请等待审核");
                submitVerification();
            }
        }

    };

    @Override
    public void onUploadFailed() {
    }
}
