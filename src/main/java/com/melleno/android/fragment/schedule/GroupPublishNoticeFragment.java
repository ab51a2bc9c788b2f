/*
 * Lets a user write a group notice with a title and a body and publish it. The toolbar's send text
 * does nothing in experience mode; otherwise it requires both fields to be non-empty, shows a
 * loading dialog the user cannot dismiss, and sends a request. The request URL is built from
 * groupId and the trimmed text at that moment. On success it broadcasts a notice-list refresh,
 * passes the response text to ContentSaver and finishes the activity. Pressing back with anything
 * typed asks for confirmation first. On data load, a user who is not a group admin, outside
 * experience mode, gets a dialog that cannot be cancelled.
 */
package com.melleno.android.fragment.schedule;

import android.content.Intent;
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
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.OneButtonTipDialog;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;

import okhttp3.Call;

/**
 * 小组发公告
 */
public class GroupPublishNoticeFragment extends BaseNetFragment {
    private BaseToolbarLinearLayout toolbarLayout;
    /**
     * Set through setGroupId and read only when the request URL is built, so it must be set before
     * the user presses send.
     */
    private String groupId;
    private EditText titleInput;
    private EditText contentInput;


    /**
     * Both dialogs are created on their first show and reused after that; onDestroy releases them
     * and sets them to null.
     */
    private CommonTipDialog exitDialog;
    private OneButtonTipDialog adminDialog;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_group_notice_publish, container, false);
    }

    public void setGroupId(String extra) {
        groupId = extra;
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.groupNoticeUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // The tag is passed as both tag arguments, and getRequestUrl reads the inputs now, so the
        // request carries exactly what was validated a moment earlier.
        request(5, cache, tag, tag, getRequestUrl(), publishCallback);
    }

    @Override
    public void initViews() {
        setTitle("发公告", true);
        setRightText("发布", new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The experience-mode check comes first, so in that mode nothing is validated, no
                // loading is shown and nothing is sent.
                if(ExpModeConfig.checkExperienceMode(activity)){
                    return;
                }

                // Loading is shown only after validation passes, so a failed check leaves only a
                // toast and the screen stays usable.
                if (validateInput()) {
                    showLoading();
                    onRequestResult(false, getRequestTag());
                }
            }
        });

        toolbarLayout = findView(R.id.fragment_group_notice_publish_rootView);
        toolbarLayout.resetBackground();

        titleInput = findView(R.id.fragment_group_notice_publish_et_title);
        titleInput.setSingleLine();

        contentInput = findView(R.id.fragment_group_notice_publish_et_content);

        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentInput.getLayoutParams();
        // The division happens before the multiplication, so the height is three quarters of the
        // screen rounded down to a multiple of 3: a 1920 px screen gives 480*3 = 1440, and so does
        // 1921.
        contentParams.height = ScreenUtils.getScreenHeight(activity) / 4 * 3;
        contentInput.setLayoutParams(contentParams);

        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestor views from intercepting this gesture, so drags scroll the text
                // inside the box. Returning false leaves the event to the EditText's normal
                // handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The admin-only dialog is skipped if either condition holds: the user is a group admin,
        // or experience mode is on.
        if (!AppPreferences.isGroupAdmin(activity) && !ExpModeConfig.experienceMode) {
            showAdminOnlyDialog();
        }
    }

    @Override
    public String getRequestUrl() {
        // These are trimmed the same way as in validateInput, so the text sent is the text that
        // passed the check.
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        return getApiService().groupTitleContentParams(groupId, title, content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exitDialog != null) {
            exitDialog.release();
            exitDialog = null;
        }
        if (adminDialog != null) {
            adminDialog.release();
            adminDialog = null;
        }
    }

    /**
     * The loading dialog is hidden in handleResult and again in onAfter. onError adds nothing, so
     * onAfter's hide is the only cleanup on that path.
     */
    BaseResponseCallback publishCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            handleResult(response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            super.onAfter();
            hideLoading();
        }

        private void handleResult(BaseResponse response) {
            hideLoading();
            // ResponseChecker.handle sees every response, including failures, before the success
            // check decides whether to go on.
            ResponseChecker.handle(activity, response);
            if (!ResponseChecker.isSuccess(response)) {
                return;
            }

            // Sent before finish(), so a screen listening for this action can reload its notice
            // list.
            LocalBroadcastHelper.sendBroadcast(activity, new Intent("broadcast_group_notice_list_refresh"));
            ContentSaver.saveIfValid(activity, response.textContent);
            activity.finish();
        }
    };

    @Override
    public void notifyBackClick() {
        // Leaves without asking only when both trimmed fields are empty; otherwise the user has to
        // confirm.
        if (isInputEmpty()) {
            super.notifyBackClick();
        } else {
            showExitDialog();
        }
    }

    /**
     * Whitespace-only input counts as empty because both values are trimmed, so a title of three
     * spaces and an empty body returns true.
     */
    private boolean isInputEmpty() {
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return true;
        }
        return false;
    }

    private boolean validateInput() {
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        // The checks run in a fixed order: both empty gives the general toast, then a missing
        // title, then a missing body. For example, title "  " and body "x" shows the title hint.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            ToastUtils.show(activity, "您还未输入任何内容");
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(activity, R.string.group_publish_notice_title_hint);
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(activity, R.string.group_publish_notice_content_hint);
            return false;
        }
        return true;
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            // "否" only hides the dialog. "是" hides it and finishes the activity, discarding the
            // typed text.
            exitDialog = new CommonTipDialog(activity, "确定退出发公告?") {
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

    private void showAdminOnlyDialog() {
        if (adminDialog == null) {
            adminDialog = new OneButtonTipDialog(activity, "只有小组管理员才能发布公告") {
                @Override
                public void onButtonClick() {
                    adminDialog.hide();
                    // Goes through notifyBackClick, so if text was typed by now the exit
                    // confirmation appears instead of leaving at once.
                    notifyBackClick();
                }
            };
            adminDialog.setButtonText("我知道了");
            // Not cancelable, so the user can only dismiss the dialog with its button, which leads
            // to the back handling.
            adminDialog.setCancelableFlag(false);
        }
        adminDialog.show();
    }

    private void showLoading() {
        // The loading dialog cannot be cancelled, so the user cannot interact with the screen
        // while the publish request is running.
        getLoadingHelper().setCancelableFlag(false);
        getLoadingHelper().show();
    }

    private void hideLoading() {
        getLoadingHelper().hide();
    }
}
