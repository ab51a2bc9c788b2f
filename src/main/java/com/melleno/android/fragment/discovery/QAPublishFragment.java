/*
 * Builds the ask-a-question form: title, content, a category picked from a grid, optional images,
 * a comment checkbox and a reward in points. Categories load from the cache first and then from
 * the network through NoteRequests into the grid. Tapping publish checks the title and category,
 * shows loading, uploads any selected images, and then (or at once if there are none) posts the
 * form to the question endpoint through onRequestResult. On success the new question is stored in
 * AppGlobals.currentSubject and the activity finishes with RESULT_OK, which QAMainListFragment
 * reads to insert it at the top. Pressing back with anything entered asks for confirmation first.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.CircleTextAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BasePublishImgGridFragment;
import com.melleno.android.bean.CategoryItem;
import com.melleno.android.bean.CategoryListResponse;
import com.melleno.android.bean.CommentResponse;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.CreditsRewardDialog;
import com.melleno.android.dialog.UserHelpDialog;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.net.callback.QACategoryCallback;
import com.melleno.android.net.callback.QAPublishCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.melleno.android.view.NoScrollGridView;

import java.util.List;

import okhttp3.Call;

public class QAPublishFragment extends BasePublishImgGridFragment {
    private static final int PUBLISH_TYPE_QA = 5;
    private int textColorNormal;
    private int textColorSelected;
    private int backgroundColor;
    private CheckBox commentCheckBox;
    private TextView commitView;
    private TextView commentView;
    private TextView rewardView;
    private CircleTextAdapter imageAdapter;
    private NoScrollGridView imageGridView;
    private CreditsRewardDialog rewardPicker;
    /**
     * Set by the reward picker; 0 means no reward and keeps the default label.
     */
    private int rewardPoints;

    /**
     * The highlighted category chip, kept so a new pick can unstyle the old one; selectedCategory
     * holds that item's id and is null until the first pick.
     */
    private TextView lastSelectedView;
    private String selectedCategory;

    private EditText titleEdit;
    private EditText contentEdit;
    private NoteRequests submitHelper;
    private UserHelpDialog rewardTipDialog;
    private CommonTipDialog exitDialog;

    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_tv_right://保存，发布
                    String title = titleEdit.getText().toString().trim();
                    // The title is trimmed before both checks, so a title of only spaces counts as
                    // empty.
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.show(activity, "请填写问题");
                        return;
                    }
                    // Length counts UTF-16 chars of the trimmed title: "abcd" (4) is rejected,
                    // "abcde" (5) passes.
                    if (title.length() < 5) {
                        ToastUtils.show(activity, "问题需要在5个字符以上哦");
                        return;
                    }
                    if (TextUtils.isEmpty(selectedCategory)) {
                        ToastUtils.show(activity, R.string.choose_cate_please);
                        return;
                    }

                    // Loading stays up until publishCallback answers or onRequestResult finds no
                    // parameters to send.
                    showLoading();
                    //上传图片
                    if (hasSelectedImages()) {
                        // With images, submission waits for onUploadSuccess, which then calls
                        // onRequestResult in the same way as the direct path.
                        uploadImages(getImagePaths());
                    } else {//直接请求提交
                        onRequestResult(false, getRequestTag());
                    }
                    break;
                case R.id.fragment_publish_talk_tv_credits://发帖奖励，
                    showRewardPicker();
                    break;
                case R.id.fragment_publish_talk_tv_comment:
                    // Tapping the label toggles the box only when the box itself is enabled.
                    if (commentCheckBox.isEnabled()) {
                        commentCheckBox.setChecked(!commentCheckBox.isChecked());
                    }
                    break;
            }
        }
    };


    @Override
    public String getRequestTag() {
        return ApiUrls.interlocutionUrl;
    }


    /**
     * Returns the posted parameters rather than a URL: rewardPostParams combines title, content,
     * category id, uploadedUrls, the comment flag and rewardPoints. Title and content are read as
     * typed, without the trim used in validation.
     */
    @Override
    public String getRequestUrl() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        boolean commentCheck = commentCheckBox.isChecked();
        return getApiService().rewardPostParams(title, content, selectedCategory, uploadedUrls, commentCheck, rewardPoints);
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // The cache argument is not used; a publish always goes to the network. Empty parameters
        // end the attempt with a toast and no request.
        String requestUrl = getRequestUrl();
        if (!TextUtils.isEmpty(requestUrl)) {
            request(PUBLISH_TYPE_QA, false, url, url, requestUrl, publishCallback);
        } else {
            hideLoading();
            ToastUtils.show(activity, "出错了，请重试");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_qa_publish, parent, false);
    }

    @Override
    public void initViews() {
        setTitle("", true);
        setRightText("发布", clickListener);
        BaseToolbarLinearLayout rootLayout = findView(R.id.fragment_qa_publish_rootView);
        rootLayout.resetBackground();
        submitHelper = new NoteRequests(getHttpManager());
        commentCheckBox = findView(R.id.fragment_publish_talk_cb_comment);
        commitView = findView(R.id.fragment_publish_talk_tv_commit);
        commitView.setVisibility(View.GONE);
        commentView = findView(R.id.fragment_publish_talk_tv_comment);
        commentView.setOnClickListener(clickListener);
        rewardView = findView(R.id.fragment_publish_talk_tv_credits);
        rewardView.setVisibility(View.VISIBLE);
        rewardView.setOnClickListener(clickListener);
        titleEdit = findView(R.id.fragment_qa_publish_et_title);
        titleEdit.setSingleLine();
        contentEdit = findView(R.id.fragment_qa_publish_et_content);
        //高度为屏幕高度的八分之三
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentEdit.getLayoutParams();
        // For a 1920 px screen: 1920 / 4 * 1.5 = 720 px.
        params.height = (int) (ScreenUtils.getScreenHeight(activity) / 4 * 1.5);
        contentEdit.setLayoutParams(params);
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the content field is touched, its parent is told not to intercept the
                // gesture, so dragging scrolls the text instead of the page; returning false still
                // lets the EditText handle the event.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        imageGridView = findView(R.id.fragment_qa_publish_gridView);
        imageAdapter = new CircleTextAdapter(activity, null, R.layout.item_nurse_circle_text);
        imageGridView.setAdapter(imageAdapter);
        // Category taps go to onCategoryClick, which keeps one chip selected at a time.
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                onCategoryClick(view, position);
            }
        });

        textColorNormal = ContextCompat.getColor(activity, R.color.black);
        textColorSelected = ContextCompat.getColor(activity, R.color.common_color);
        backgroundColor = ContextCompat.getColor(activity, R.color.common_bg);
        super.initViews();
    }


    @Override
    public void initData() {
        super.initData();
        // The reward tip shows once: a true flag is cleared before it opens. Posting to rewardView
        // runs it later on the UI thread, giving rewardView a chance to be laid out before
        // showRewardTip reads its height.
        if (AppPreferences.isUserHelpShown(activity, "user_help_publish_qa_tip")) {
            rewardView.post(new Runnable() {
                @Override
                public void run() {
                    AppPreferences.setUserHelpShown(activity, "user_help_publish_qa_tip", false);
                    showRewardTip();
                }
            });


        }

        // With fromCache true, the category callback then runs a second load with fromCache false.
        loadQuestions(true);
    }

    @Override
    public void onDestroy() {
        // Each dialog is created lazily, so each release is null-checked, and fields are cleared
        // after release.
        super.onDestroy();
        if (rewardPicker != null) {
            rewardPicker.release();
            rewardPicker = null;
        }
        if (rewardTipDialog != null) {
            rewardTipDialog.release();
            rewardTipDialog = null;
        }
        if (submitHelper != null) {
            submitHelper.flushPendingUrls();
        }

        if (exitDialog != null) {
            exitDialog.release();
            exitDialog = null;
        }
    }

    @Override
    public void onUploadSuccess(List<String> urls) {
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.fragment_qa_publish_recyclerView;
    }


    @Override
    public void onUploadFailed() {

    }


    /**
     * Switches a chip between the selected and normal background and text colour read in
     * initViews.
     */
    private void setSelectedStyle(boolean isChecked, TextView view) {
        if (isChecked) {
            view.setBackgroundResource(R.drawable.bg_red_stroke_solid_white_corner_20dp_shape);
            view.setTextColor(textColorSelected);
        } else {
            view.setBackgroundResource(R.drawable.bg_grey_light_solid_corner_20dp_shape);
            view.setTextColor(textColorNormal);
        }
    }

    private void onCategoryClick(View view, int position) {
        TextView textView = (TextView) view;
        if (lastSelectedView != null) {
            // Tapping the chip that is already selected does nothing; otherwise the old chip is
            // restyled as normal first.
            if (lastSelectedView == textView) {
                return;
            }
            setSelectedStyle(false, lastSelectedView);
        }
        setSelectedStyle(true, textView);
        CategoryItem categoryItem = imageAdapter.getItem(position);
        // selectedCategory takes the item's id, which the publish click requires to be non-empty.
        if (categoryItem != null) {
            selectedCategory = categoryItem.id;
        }
        lastSelectedView = textView;
    }

    private void showRewardPicker() {
        // The picker is built once and reused, and resetSelection runs before every show.
        if (rewardPicker == null) {
            rewardPicker = new CreditsRewardDialog(activity) {
                @Override
                public void onRewardConfirmed(int rewardPoint) {
                    rewardPicker.hide();
                    rewardPoints = rewardPoint;
                    // 0 restores the default label; any other value shows the amount, so 20
                    // becomes "20积分".
                    if (rewardPoints == 0) {
                        rewardView.setText(R.string.post_reward);
                    } else {
                        rewardView.setText(rewardPoints + "积分");
                    }
                }
            };
            rewardPicker.setRewardTitle("悬赏积分");
        }
        rewardPicker.resetSelection();
        rewardPicker.show();
    }

    private void showRewardTip() {
        if (rewardTipDialog == null) {
            rewardTipDialog = new UserHelpDialog(activity, getResources().getString(R.string.publish_qa_reward_tip), 1) {

                @Override
                public void onDismissed() {
                    // Released and cleared on dismiss, so a later showRewardTip builds a fresh
                    // dialog.
                    if (rewardTipDialog != null) {
                        rewardTipDialog.release();
                        rewardTipDialog = null;
                    }
                }
            };
        }
        // Anchored to rewardView and shifted up by half its height, using integer division: a 60
        // or 61 px view both give a y offset of -30.
        rewardTipDialog.show(rewardView, 0.0F, -rewardView.getHeight() / 2);
    }

    @Override
    public void notifyBackClick() {
        // An untouched form closes with no prompt; anything entered brings up the exit
        // confirmation.
        if (isFormEmpty()) {
            super.notifyBackClick();
            return;
        }
        showExitConfirm();
    }

    private boolean isFormEmpty() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        boolean hasImages = hasSelectedImages();
        boolean isCommentChecked = commentCheckBox.isChecked();
        // Empty only when every field is blank: a form with only a 10-point reward, or only the
        // comment box checked, still counts as filled.
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(selectedCategory)
                && !hasImages && !isCommentChecked && (rewardPoints <= 0);
    }

    private void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = new CommonTipDialog(activity, "确定退出发问答?") {
                @Override
                public void onLeftClick() {
                    exitDialog.hide();
                }

                @Override
                public void onRightClick() {
                    // Yes closes the screen without setting RESULT_OK, so the list adds nothing.
                    exitDialog.hide();
                    activity.finish();
                }
            };
            exitDialog.setLeftText("否");
            exitDialog.setRightText("是");
        }
        exitDialog.show();
    }

    /**
     * 加载问答分类
     */
    private void loadQuestions(boolean fromCache) {
        if (submitHelper != null) {
            // Set before the call so submitCallback can tell the cache pass from the network pass.
            requestLocalCache = fromCache;
            submitHelper.loadInterlocutionCategories(fromCache, "", submitCallback);
        }
    }

    QACategoryCallback submitCallback = new QACategoryCallback() {
        @Override
        public void onResponse(Object o) {
            handleResponse((CategoryListResponse) o);
        }

        @Override
        public void writeToCache(String s) {
            super.writeToCache(s);
            // Every category response is saved under the categories URL, whichever pass produced
            // it.
            getHttpManager().saveCache(ApiUrls.interlocutionCategoriesUrl, s);
        }

        // A failed load leaves the grid as it was and does not chain the network pass.
        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(CategoryListResponse response) {
            // Only a successful response updates the grid items, so a failed network pass keeps
            // whatever the cache pass set.
            if (ResponseChecker.isSuccess(response)) {
                imageAdapter.setItems(response.items);
            }
            // Chains the follow-up load after the first pass. That load sets requestLocalCache to
            // false, so the chain stops.
            if (requestLocalCache) {
                loadQuestions(false);
            }
        }
    };


    QAPublishCallback publishCallback = new QAPublishCallback() {
        @Override
        public void onResponse(Object o) {
            handleResponse((CommentResponse) o);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed publish only hides loading, and the form stays filled so it can be sent
            // again.
            hideLoading();
        }

        public void handleResponse(CommentResponse response) {
            hideLoading();
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                ContentSaver.save(activity, response.textContent);
                // Set before setResult and finish, so the value is in place when
                // QAMainListFragment's onActivityResult reads and clears it.
                AppGlobals.currentSubject = response.comment;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    };
}
