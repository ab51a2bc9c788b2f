/*
 * Lets the user write a nurse-circle post, optionally tied to a topic and a circle and carrying
 * images, and publishes it. setTopicInfo sets the mode that initData later reads to decide what
 * shows and what loads. The topic is held as an image span in the title field: titleFilter turns
 * typing into a topic search, onActivityResult (request code 20) takes the result, and applyTopic
 * inserts the span and selects the matching circle. Publishing runs from toolbarClickListener
 * through an optional image upload to onRequestResult and listener. In new mode, leaving with
 * unsent content can save a draft to preferences, and restoreDraft reads it back.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.util.ProviderUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.SelfDynamicCircleAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.at.ImageSpanUtils;
import com.melleno.android.base.BasePublishImgGridFragment;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.bean.DraftBean;
import com.melleno.android.bean.NotificationListResponse;
import com.melleno.android.bean.ReplyResponse;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.dialog.PublishImageDialog;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.NotificationListCallback;
import com.melleno.android.net.callback.ReplyCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.NoScrollGridView;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class PublishTopicFragment extends BasePublishImgGridFragment {
    /**
     * Modes given to setTopicInfo; initData switches on them to decide whether the title row and
     * circle grid are shown, and whether a draft and the circle list are loaded.
     */
    public static final int MODE_NEW = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_REPLY = 3;

    private TextView addTalkView;
    private EditText contentEdit;
    private EditText titleEdit;

    private SelfDynamicCircleAdapter circleAdapter;
    private NoScrollGridView circleGrid;

    /**
     * The grid cell currently styled as selected, so selectCircle can restyle it when another cell
     * is picked.
     */
    private TextView selectedView;
    /**
     * Circle id sent with the post, unless nurseCircleId is non-empty, because getRequestUrl gives
     * nurseCircleId precedence.
     */
    private String selectedCircleId;

    private TextView commentView;
    private CheckBox commentCheck;

    private TextView commitView;
    private View titleLayout;
    private View circleLayout;

    private CourseRequests circleLoader;
    private PublishImageDialog draftDialog;
    /**
     * True while the cache-backed circle load is pending; circleCallback reads it to decide
     * whether to follow up with a network load.
     */
    private boolean circlesFromCache;
    // 是否已手动选择圈子
    private boolean circleChosen;
    /**
     * Passed to the topic search screen as its filter.
     */
    private String topicName;
    /**
     * The chosen topic, filled from setTopicInfo, a restored draft or a search result;
     * titleWatcher clears all three whenever the title no longer holds a topic span.
     */
    private String topicId, nurseCircleId, topicTitle;

    private int publishMode = MODE_NEW;
    // 创建话题
    private boolean createMode = false;

    /**
     * One-shot flag that lets the next title insertion through titleFilter; restoreDraft and
     * onActivityResult set it just before calling applyTopic.
     */
    private boolean skipTitleSearch;

    /**
     * Resolved once in initViews and reused for the comment label, the add-topic button and circle
     * cells.
     */
    private int colorBlack;
    private int colorCommon;
    private int colorBg;
    private int colorGreyLight;
    private int colorGreyNormal;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_publish_talk, parent, false);
    }

    @Override
    public void setTitle(String title, boolean canBack) {
        super.setTitle(title, canBack);
        // Sends toolbar back presses to handleBack so the draft dialog can step in before leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * Stores the launch arguments; initData reads them, so this must run before initData for the
     * mode to take effect. createMode is true only for MODE_NEW.
     */
    public void setTopicInfo(String topicName, String circleId, String nurseCircleId, String topicId, String
            topicTitle, int publishMode) {
        this.topicName = topicName;
        this.selectedCircleId = circleId;
        this.nurseCircleId = nurseCircleId;
        this.topicId = topicId;
        this.topicTitle = topicTitle;
        this.publishMode = publishMode;
        this.createMode = this.publishMode == MODE_NEW;
        // When replying without a circle id, the topic's circle is used instead, e.g. circleId ""
        // and nurseCircleId "7" give selectedCircleId "7".
        if (this.publishMode == MODE_REPLY && TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(this.nurseCircleId)) {
            this.selectedCircleId = this.nurseCircleId;
        }
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.topicsUrl;
    }

    @Override
    public String getRequestUrl() {
        // Returns the parameter string built by publishPostParams; onRequestResult sends it as the
        // request body, not as a URL.
        String content = contentEdit.getText().toString().trim();
        boolean comment = commentCheck.isChecked();

        String talkId = null;
        // The topic id is sent only when the title holds a topic span or in reply mode; otherwise
        // talkId stays null.
        if (hasTopicTitle() || publishMode == MODE_REPLY) {
            talkId = topicId;
        }

        // nurseCircleId wins over the grid choice, e.g. selectedCircleId "3" and nurseCircleId "5"
        // send "5".
        String circleId = selectedCircleId;
        if (!TextUtils.isEmpty(nurseCircleId)) {
            circleId = nurseCircleId;
        }

        String publishTag = "";
        return getApiService().publishPostParams(publishTag, content, circleId, uploadedUrls, comment, talkId);
    }

    /**
     * Handles the publish reply; an error only hides the loading indicator and leaves the draft
     * and screen as they are.
     */
    ReplyCallback listener = new ReplyCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((ReplyResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            hideLoading();
        }

        public void handleResponse(ReplyResponse res) {
            hideLoading();
            ResponseChecker.handle(activity, res);
            if (ResponseChecker.isSuccess(res)) {
                // On success the reply goes into AppGlobals.currentExam and the returned text into
                // ContentSaver, the saved draft is cleared, and the activity is closed with
                // RESULT_OK.
                AppGlobals.currentExam = res.reply;
                ContentSaver.save(activity, res.textContent);
                // 清除草稿
                AppPreferences.savePublishTalkCache(activity, null);
                activity.setResult(Activity.RESULT_OK);
                notifyBackClick();
            }
        }
    };

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // Reached directly from the publish button when there are no images, or from
        // onUploadSuccess. An empty body hides the loading indicator and shows a toast.
        String body = getRequestUrl();
        if (!TextUtils.isEmpty(body)) {
            request(5, false, tag, tag, body, listener);
        } else {
            hideLoading();
            ToastUtils.showToast(activity, "出错了，请重试");
        }
    }

    @Override
    public void initViews() {
        setTitle("", true);
        setRightText("发布", toolbarClickListener);
        circleLoader = new CourseRequests(getHttpManager());

        titleLayout = findView(R.id.fragment_publish_talk_ll_title);
        commentCheck = findView(R.id.fragment_publish_talk_cb_comment);
        contentEdit = findView(R.id.fragment_publish_talk_content);
        titleEdit = findView(R.id.fragment_publish_talk_title);

        // The title is one line, and every edit passes through titleFilter and titleWatcher.
        titleEdit.setSingleLine();
        titleEdit.addTextChangedListener(titleWatcher);
        titleEdit.setFilters(new InputFilter[]{titleFilter});

        // 调整高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentEdit.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The content box is a quarter of the screen height, e.g. 1920 px gives 480 px.
        int height = ScreenUtils.getScreenHeight(activity) / 4;
        params.height = height;
        contentEdit.setLayoutParams(params);
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking the gesture so the box can scroll its own
                // text; returning false still lets the EditText handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        addTalkView = findView(R.id.fragment_publish_talk_tv_add_talk);
        addTalkView.setOnClickListener(toolbarClickListener);

        commitView = findView(R.id.fragment_publish_talk_tv_commit);
        // Publishing goes through the toolbar's right-hand text, so this view stays hidden.
        commitView.setVisibility(View.GONE);

        commentView = findView(R.id.fragment_publish_talk_tv_comment);
        commentView.setOnClickListener(toolbarClickListener);

        circleLayout = findView(R.id.fragment_publish_talk_ll_circle);
        // Hidden until initData decides, per mode, whether the circle grid shows.
        circleLayout.setVisibility(View.GONE);
        circleGrid = findView(R.id.fragment_publish_talk_gridView);
        // Starts with no data; circleCallback adds the loaded circles.
        circleAdapter = new SelfDynamicCircleAdapter(activity, null, R.layout.item_nurse_circle_text);
        circleGrid.setAdapter(circleAdapter);

        circleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new post whose topic already names a circle keeps that circle: the tap shows a
                // toast and changes nothing.
                if (hasTopicTitle() && publishMode == MODE_NEW && !TextUtils.isEmpty(nurseCircleId)) {
                    ToastUtils.showToast(activity, "该话题已有所属圈子，暂不能更改。如需修改圈子，请删除该话题后再重新选择");
                    return;
                }
                selectCircle(view, position);
            }
        });

        colorBlack = ContextCompat.getColor(activity, R.color.black);
        colorCommon = ContextCompat.getColor(activity, R.color.common_color);
        colorBg = ContextCompat.getColor(activity, R.color.common_bg);
        colorGreyLight = ContextCompat.getColor(activity, R.color.grey_light_color);
        colorGreyNormal = ContextCompat.getColor(activity, R.color.grey_normal_color);
        super.initViews();
    }

    private void setButtonStyle(boolean select, TextView item) {
        if (select) {
            item.setBackgroundResource(R.drawable.bg_red_stroke_solid_white_corner_20dp_shape);
            item.setTextColor(colorCommon);
        } else {
            item.setBackgroundResource(R.drawable.bg_grey_light_solid_corner_20dp_shape);
            item.setTextColor(colorBlack);
        }
    }

    @Override
    public void onUploadFailed() {
    }

    /**
     * Continues the publish flow once the images have uploaded, using the same tag as the direct
     * path.
     */
    @Override
    public void onUploadSuccess(List<String> urls) {
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void initData() {
        super.initData();
        switch (publishMode) {
            // Draft restore runs before the circle load. applyTopic cannot select a circle while
            // the grid is still empty, so circleCallback.onAfter selects it later.
            case MODE_NEW:
                setTitleVisible(true);
                setCircleVisible(true);

                restoreDraft();
                loadCircles(true);
                break;
            // Editing shows no circle grid and loads neither a draft nor circles.
            case MODE_EDIT:
                setTitleVisible(true);
                setCircleVisible(false);
                break;
            // Replies hide the title; the grid shows and loads only when no topic circle is known.
            case MODE_REPLY:
                setTitleVisible(false);
                if (TextUtils.isEmpty(nurseCircleId)) {
                    setCircleVisible(true);
                    loadCircles(true);
                } else {
                    setCircleVisible(false);
                }
                break;
        }
    }

    private boolean isTitleShown() {
        // isShown is false if this view or any ancestor is not visible, so it reflects the mode
        // set in initData.
        return titleLayout.isShown();
    }

    private boolean isCircleShown() {
        return circleLayout.isShown();
    }

    private void setTitleVisible(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCircleVisible(boolean visible) {
        circleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void restoreDraft() {
        // Only new posts use drafts. ProviderUtil.items is reset, and adapter.setData runs even
        // when no draft exists.
        if (createMode) {
            ProviderUtil.items = null;

            DraftBean cache = AppPreferences.getPublishTalkCache(activity);
            if (cache != null) {
                topicId = cache.topicId;
                nurseCircleId = cache.nurseCircleId;
                topicTitle = cache.topicTitle;

                // The topic is restored only when both id and title are non-empty; skipTitleSearch
                // lets the span insertion pass titleFilter instead of opening the search.
                if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle)) {
                    skipTitleSearch = true;
                    applyTopic();
                }

                String json = cache.content;
                contentEdit.setText(json);

                json = cache.images;
                List<SendDataBean> beanList = ToastUtils.parseSendDataList(json);
                if (ListUtil.isNotEmpty(beanList)) {
                    // Draft images are appended to selectedImages, not put in its place.
                    selectedImages.addAll(beanList);
                }
            }
            adapter.setData(selectedImages);
        }
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.fragment_publish_talk_recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the draft dialog and drops the circle loader's pending requests when the
        // fragment goes away.
        if (draftDialog != null) {
            draftDialog.release();
            draftDialog = null;
        }

        if (circleLoader != null) {
            circleLoader.flushPendingUrls();
        }
    }

    private boolean hasTopicTitle() {
        // A chosen topic is represented only by an image span in the title, so span presence is
        // the test used throughout.
        return ImageSpanUtils.hasImageSpan(titleEdit);
    }

    private void openTopicSearch() {
        // Request code 20 is what onActivityResult matches to read the chosen topic.
        ActivityNavigator.openSearchActivityWithFilter(activity, 20,
                "# 请输入您想添加的话题", topicName);
    }

    TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While a topic span is present, the add-topic button is greyed and disabled. Once the
            // span is deleted, the topic fields are cleared so that neither publishing nor
            // saveDraft sends a stale topic.
            if (hasTopicTitle()) {
                addTalkView.setEnabled(false);
                addTalkView.setTextColor(colorGreyNormal);
            } else {
                addTalkView.setEnabled(true);
                addTalkView.setTextColor(colorBlack);

                topicId = null;
                nurseCircleId = null;
                topicTitle = null;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returning "" inserts nothing but still removes the replaced range, so the topic span can be
     * deleted; returning null keeps the input. Any other typed character opens the topic search
     * and is dropped.
     */
    InputFilter titleFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Logger.logInfo("info", "source: " + source + "----> dest: " + dest);
            if (hasTopicTitle()) {
                // already has a title
                Logger.logInfo("hasTitleTalk----");
                return "";
            } else {
                Logger.logInfo("openSearchTalk----");
                // Set just before applyTopic inserts the span, so that this
                // single insertion is let through. The flag is cleared as soon as it is used.
                if (skipTitleSearch) {
                    // 选中话题后插入标题时放行一次
                    skipTitleSearch = false;
                    return null;
                }
                // 打开话题搜索，丢弃输入的字符
                openTopicSearch();
                return "";
            }
        }
    };

    public void handleBack() {
        // Only text content or images count as unsent work; a topic span alone does not prompt.
        // Outside create mode, leaving never saves.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())
                && !ListUtil.isNotEmpty(selectedImages)) {
            notifyBackClick();
        } else {
            // 创建模式下，存在草稿
            if (createMode) {
                showDraftDialog();
            } else {
                notifyBackClick();
            }
        }
    }

    private void showDraftDialog() {
        // The dialog is built once and reused. The negative button discards any saved draft and
        // the positive one saves the current state; both then leave.
        if (draftDialog == null) {
            draftDialog = new PublishImageDialog(activity) {
                @Override
                public void onNegativeClick() {
                    // 不保存草稿
                    draftDialog.hide();
                    AppPreferences.savePublishTalkCache(activity, null);
                    notifyBackClick();
                }

                @Override
                public void onPositiveClick() {
                    // 保存草稿
                    draftDialog.hide();
                    saveDraft();
                    notifyBackClick();
                }
            };
        }
        draftDialog.show();
    }

    private void saveDraft() {
        // Content is stored untrimmed. Topic fields are stored only when the span is present, so
        // restoreDraft does not bring back a topic the user removed.
        String json = contentEdit.getText().toString();
        String tid = null;
        String cid = null;
        String title = null;
        if (hasTopicTitle()) {
            tid = topicId;
            cid = nurseCircleId;
            title = topicTitle;
        }
        // 保存草稿箱
        AppPreferences.savePublishTalkCache(activity, ToastUtils.buildDraft("", json, selectedImages,
                tid, cid, title));
    }

    /**
     * Shared by the add-topic button, the comment label and the toolbar publish text, dispatched
     * by view id.
     */
    SafeClickListener toolbarClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_publish_talk_tv_add_talk:
                    openTopicSearch();
                    break;
                case R.id.fragment_publish_talk_tv_comment:
                    // The label toggles the checkbox only while it is enabled; selectCircle
                    // disables it for one kind of item.
                    if (commentCheck.isEnabled()) {
                        commentCheck.setChecked(!commentCheck.isChecked());
                    }
                    break;
                case R.id.toolbar_tv_right:
                    String content = contentEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(activity, "请填写内容");
                        return;
                    }

                    // A circle is needed unless one was tapped or an id is known. The toast
                    // appears only when the grid is visible; otherwise publishing silently does
                    // nothing.
                    if (!circleChosen && TextUtils.isEmpty(selectedCircleId) && TextUtils.isEmpty(nurseCircleId)) {
                        if (isCircleShown()) {
                            ToastUtils.showToast(activity, "请选择一个圈子");
                        }
                        return;
                    }

                    showLoading();
                    // With images, publishing waits for the upload; onUploadSuccess then sends the
                    // post.
                    if (hasSelectedImages()) {
                        uploadImages(getImagePaths());
                    } else {
                        onRequestResult(false, getRequestTag());
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the topic search opened with request code 20; it carries the topic id, its
        // circle id and its title.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && data != null) {
            topicId = data.getStringExtra("id");
            nurseCircleId = data.getStringExtra("nurseCircleId");
            topicTitle = data.getStringExtra("title");

            Logger.logInfo("info", "id: " + topicId + "------ title: " + topicTitle);
            skipTitleSearch = true;
            applyTopic();
        }
    }

    private void applyTopic() {
        // Circle selection succeeds only if the grid already has views; otherwise
        // circleCallback.onAfter selects it later.
        ImageSpanUtils.insertImageSpan(titleEdit, topicTitle);
        // 选择话题后，会自动选中对应圈子
        selectCircleById(nurseCircleId);

        // 焦点移到内容输入框
        titleEdit.clearFocus();
        // Focus moves to the content box so further typing does not reach the title filter and
        // reopen the search.
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
    }

    private void selectCircle(View item, int position) {
        TextView textView = (TextView) item;
        // Tapping the selected cell again returns early; otherwise the previous cell is restyled
        // as unselected.
        if (selectedView != null) {
            // 点击本身， 不刷新
            if (selectedView == textView) {
                return;
            } else {
                setButtonStyle(false, selectedView);
            }
        }
        setButtonStyle(true, textView);
        CircleItem converItem = circleAdapter.getItem(position);
        if (converItem != null) {
            // An item with circleId "-1" clears and disables the comment checkbox and leaves
            // selectedCircleId unchanged. Any other item enables the checkbox and records its id.
            // circleChosen is set in both cases.
            if ("-1".equals(converItem.circleId)) {
                commentCheck.setChecked(false);
                commentCheck.setEnabled(false);
                commentView.setTextColor(colorGreyLight);
            } else {
                commentCheck.setEnabled(true);
                commentView.setTextColor(colorBlack);
                selectedCircleId = converItem.circleId;
            }
        }
        selectedView = textView;
        circleChosen = true;
    }

    private void selectCircleById(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        // Linear search for the first item with this id. It uses the grid child at the same index,
        // and does nothing if that view does not exist yet.
        List<CircleItem> list = circleAdapter.getItems();
        if (ListUtil.isNotEmpty(list)) {
            CircleItem tempItem;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                tempItem = list.get(i);
                if (tempItem != null && cid.equals(tempItem.circleId)) {
                    TextView item = (TextView) circleGrid.getChildAt(i);
                    if (item != null) {
                        selectCircle(item, i);
                        return;
                    }
                }
            }
        }
    }

    // 先读缓存，回调后再请求网络
    private void loadCircles(boolean fromCache) {
        // The first call is made with fromCache=true, so its callback requests again with false. That
        // second call does not chain any further.
        circlesFromCache = fromCache;
        circleLoader.loadNurseCircles(fromCache, "default", circleCallback);
    }

    NotificationListCallback circleCallback = new NotificationListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((NotificationListResponse) response);
        }

        @Override
        public void writeToCache(String result) {
            // Uses the same "default" key part that loadCircles passes to the loader.
            String key = ApiUrls.nurseCirclesUrl + File.separator + "default";
            getHttpManager().saveCache(key, result);
        }

        @Override
        public void onAfter() {
            // Runs after each load, cache or network, and reselects the topic's circle once the
            // grid has items, covering an applyTopic that ran too early.
            if (hasTopicTitle() && circleAdapter.getCount() > 0) {
                selectCircleById(nurseCircleId);
            }
        }

        public void handleResponse(NotificationListResponse res) {
            ResponseChecker.handle(activity, res);
            if (ResponseChecker.isSuccess(res)) {
                // Items from the cache pass and the network pass are both added through
                // addSelfDynamicItem.
                circleAdapter.addSelfDynamicItem(res.notifications);
            }

            // Only the cache pass chains a network load; loadCircles(false) clears the flag, so
            // the chain stops there.
            if (circlesFromCache) {
                loadCircles(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };
}
