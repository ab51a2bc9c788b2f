/*
 * Composes and posts one feedback message with up to three images. The commit button is enabled
 * only while the text is non-empty. Pressing it shows loading, then either uploads the selected
 * images first (onUploadSuccess then posts) or posts at once. getRequestUrl builds the post from
 * the text, parentId and uploadedUrls. On a valid response it stores the returned items in
 * AppGlobals.choiceBeans, broadcasts a list refresh for a new thread, sets RESULT_OK and closes
 * through backListener.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.at.TagSpan;
import com.melleno.android.at.TagTextView;
import com.melleno.android.base.BasePublishImgGridFragment;
import com.melleno.android.bean.FeedbackListResponse;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.net.callback.FeedbackListCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.LinkifyUtil;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class FeedBackInputFragment extends BasePublishImgGridFragment implements View.OnClickListener {

    private EditText contentEditText;
    private TextView commitButton;
    /**
     * Empty means this post starts a new thread, which also decides whether the list refresh
     * broadcast is sent.
     */
    private String parentId;
    public static final String RESULT_KEY = "result";
    public static final String PARENT_ID_KEY = "parentId";

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_feed_back_input, container, false);
    }


    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.fragment_feed_back_recyclerview;
    }

    @Override
    public int getMaxImageCount() {
        // The base image grid accepts at most three pictures.
        return 3;
    }

    @Override
    public String getRequestTag() {
        // The feedbacks URL serves as both tag and cache tag for the post.
        return ApiUrls.feedbacksUrl;
    }

    @Override
    public String getRequestUrl() {
        // Reads the text and uploadedUrls when called, so for posts with images it must run after
        // uploads finish. The second argument is always null.
        return getApiService().feedbackParams(contentEditText.getText().toString(), null, parentId, uploadedUrls);
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // Always called with cache false; the callback below handles both success and failure.
        request(5, cache, tag, tag, getRequestUrl(), responseCallback);
    }

    @Override
    public void initViews() {
        setTitle("意见反馈", true);
        contentEditText = findView(R.id.fragment_feed_back_content);
        contentEditText.addTextChangedListener(textWatcher);
        commitButton = findView(R.id.fragment_feed_back_commit);
        commitButton.setOnClickListener(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentEditText.getLayoutParams();
        // Height is a quarter of the screen height times 1.5, with the integer division done
        // first: 1920 gives 480, then 720, and 1922 also gives 720.
        params.height = (int) (ScreenUtils.getScreenHeight(activity) / 4 * 1.5);
        contentEditText.setLayoutParams(params);
        contentEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting touches, so scrolling inside the edit box
                // scrolls its text. Returning false keeps normal EditText handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The base setup runs only after this screen's own views are found and wired.
        super.initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    FeedbackListCallback responseCallback = new FeedbackListCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((FeedbackListResponse) response);
        }

        @Override
        public int getPage() {
            return TagTextView.getTypeface(activity);
        }

        @Override
        public TagSpan.OnTagClickListener<String> getParams() {
            return LinkifyUtil.createLinkClickListener(activity);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Shows loading when the request starts, including the path through image upload.
            getLoadingHelper().showLoading();
        }

        @Override
        public void onError(Call call, Exception e) {
            // On failure the screen stays open with its text, so the user can press commit again.
            hideLoading();
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        public void handleResponse(FeedbackListResponse response) {
            ResponseChecker.checkResponse(activity, response);
            hideLoading();
            if (ResponseChecker.isValid(response)) {
                // Handed to the detail or list screen through AppGlobals; the receiving screen
                // clears it after use.
                AppGlobals.choiceBeans = response.items;
                // 反馈列表页面插入数据 刷新页面
                if (TextUtils.isEmpty(parentId)) {
                    // Only a new thread (no parentId) is announced, so the list screen can insert
                    // it at the top.
                    LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.feedback_list_refresh"));
                }
                activity.setResult(Activity.RESULT_OK);
                // Closes only when backListener is set; that listener must be a CloseableListener.
                finishPublish();
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // 监听改变方法
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text enables the button, including spaces only.
            String tContent = contentEditText.getText().toString();
            if (TextUtils.isEmpty(tContent)) {
                commitButton.setEnabled(false);
            } else {
                commitButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUploadSuccess(List<String> result) {
        // Images are uploaded, so the post now goes to the network.
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void onUploadFailed() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fragment_feed_back_commit) {
            // Loading is shown before either branch, so both paths start with it visible.
            showLoading();
            if (hasSelectedImages()) {
                uploadImages(getImagePaths());
            } else {
                onRequestResult(false, getRequestTag());
            }
        }
    }

    private void finishPublish() {
        if (backListener != null) {
            ((CloseableListener) backListener).onClose();
        }
    }

}
