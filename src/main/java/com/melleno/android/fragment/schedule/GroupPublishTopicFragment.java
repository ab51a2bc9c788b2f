/*
 * Composes a group post from text plus optional images managed by the inherited image grid. On
 * send it checks for experience mode and requires non-empty text, then shows loading. With images
 * selected it uploads them first and sends from onUploadSuccess; without images it sends at once.
 * The request URL carries groupId, an empty title, the trimmed text and the inherited
 * uploadedUrls. On success it stores response.reply in AppGlobals.currentExam, saves the response
 * text, sets RESULT_OK and finishes the activity.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BasePublishImgGridFragment;
import com.melleno.android.bean.ReplyResponse;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.net.callback.ReplyCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;

import java.util.List;

import okhttp3.Call;

/**
 * 小组发表动态
 */
public class GroupPublishTopicFragment extends BasePublishImgGridFragment {
    private BaseToolbarLinearLayout toolbarLayout;
    /**
     * Set through setGroupId and used only when the request URL is built.
     */
    private String groupId;

    private EditText contentInput;

    private CommonTipDialog exitDialog;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_group_publish_topic, container, false);
    }

    public void setGroupId(String extra) {
        groupId = extra;
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.groupDynamicUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        String url = getRequestUrl();
        // When the built URL is empty, nothing is sent; loading is hidden and an error toast asks
        // the user to retry.
        if (!TextUtils.isEmpty(url)) {
            // The cache flag is always false here, whatever the caller passes.
            request(5, false, tag, tag, url, publishCallback);
        } else {
            hideLoading();
            ToastUtils.show(activity, "出错了，请重试");
        }
    }

    @Override
    public void initViews() {
        setTitle("发表动态", true);
        setRightText("发送", new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(ExpModeConfig.checkExperienceMode(activity)){
                    return;
                }
                // Text is required even when images are selected; images alone do not pass.
                if (validateContent()) {
                    showLoading();

                    // With images selected, the publish request waits for the upload, and
                    // onUploadSuccess then starts it.
                    if (hasSelectedImages()) {
                        uploadImages(getImagePaths());
                    } else {
                        onRequestResult(false, getRequestTag());
                    }
                }
            }
        });

        toolbarLayout = findView(R.id.fragment_group_publish_topic_rootView);
        toolbarLayout.resetBackground();
        contentInput = findView(R.id.fragment_publish_talk_content);

        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentInput.getLayoutParams();
        contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A quarter of the screen height using integer division: a 1920 px screen gives a 480 px
        // box.
        contentParams.height = ScreenUtils.getScreenHeight(activity) / 4;
        contentInput.setLayoutParams(contentParams);

        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestor views from taking the drag, so the text box scrolls its own
                // content. Returning false keeps the EditText's normal touch handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The base class's initViews runs only after this class has set up its own views.
        super.initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public String getRequestUrl() {
        String content = contentInput.getText().toString().trim();
        // uploadedUrls is the inherited field, not the list passed to onUploadSuccess. The title
        // is always sent as an empty string.
        return getApiService().groupTitleMediaParams(groupId, "", content, uploadedUrls);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exitDialog != null) {
            exitDialog.release();
            exitDialog = null;
        }
    }

    /**
     * Loading is hidden on both the response path and the error path, since this callback has no
     * onAfter.
     */
    ReplyCallback publishCallback = new ReplyCallback<ReplyResponse>() {
        @Override
        public void onResponse(ReplyResponse response) {
            handleResult(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            hideLoading();
        }

        private void handleResult(ReplyResponse response) {
            hideLoading();
            ResponseChecker.handle(activity, response);
            if (!ResponseChecker.isSuccess(response)) {
                return;
            }

            // The reply from the response is stored in AppGlobals.currentExam before the activity
            // closes.
            AppGlobals.currentExam = response.reply;
            ContentSaver.saveIfValid(activity, response.textContent);
            // RESULT_OK is set before finish() so the starting activity receives it with the
            // result.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    };

    @Override
    public int getRecyclerViewId() {
        return R.id.fragment_publish_talk_recyclerView;
    }

    @Override
    public void onUploadSuccess(List<String> uploadedUrls) {
        // Sends the post once every selected image has uploaded. The URL list is read from the
        // inherited field when the URL is built.
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void onUploadFailed() {
    }

    @Override
    public void notifyBackClick() {
        // Leaves without asking only when there is no text and no image selected; otherwise the
        // exit confirmation is shown.
        if (isNothingEntered()) {
            super.notifyBackClick();
        } else {
            showExitDialog();
        }
    }

    private boolean isNothingEntered() {
        // Whitespace-only text counts as empty because the text is trimmed.
        return TextUtils.isEmpty(contentInput.getText().toString().trim()) && !hasSelectedImages();
    }

    private boolean validateContent() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(activity, "请填写内容");
            return false;
        }
        return true;
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            // "否" only hides the dialog. "是" hides it and finishes the activity, dropping the text
            // and the selected images.
            exitDialog = new CommonTipDialog(activity, "确定退出发表动态?") {
                @Override
                public void onLeftClick() {
                    exitDialog.hide();
                }

                @Override
                public void onRightClick() {
                    exitDialog.hide();
                    activity.finish();
                }
            };
            exitDialog.setLeftText("否");
            exitDialog.setRightText("是");
        }
        exitDialog.show();
    }
}
