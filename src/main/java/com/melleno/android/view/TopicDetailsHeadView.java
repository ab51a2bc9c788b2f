/*
 * Header view for a topic detail screen. It loads one topic through loadTopicManager, merges the
 * result into topicDetail and fills in the author, tags, circle, content, image grid, praise
 * button and praise avatars. Taps on the avatar, praise button or circle, and long presses, either
 * open other screens or send praise, best or forbid requests; their callbacks then update
 * topicDetail and the views. The setters for topic id, request manager, UI mode and cached
 * checksum must run before loadTopicDetail, because the request URLs and checksum checks read
 * those fields. The flags refreshing and firstLoad carry state between loadTopicDetail,
 * mergeTopicDetail, setData and detailCallback.
 */
package com.melleno.android.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.at.TagSpan;
import com.melleno.android.at.TagTextView;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.bean.BannerListResponse;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.bean.TopicDetail;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.listener.CourseActionListener;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.data.RecyclerLayoutHelper;
import com.melleno.android.net.callback.BannerListCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.TopicDetailCallback;
import com.melleno.android.dialog.UserHelpDialog;
import com.melleno.android.dialog.NurseCircleAdminDialog;
import com.melleno.android.news.fragment.callback.LongPressDetector;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ViewUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Touch handling is split in two: dispatchTouchEvent passes every event to the long-press
 * detector, and onTouchEvent claims the gesture.
 */
public class TopicDetailsHeadView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private TextView circleTextView;
    private TopicTagsLayout tagsLayout;
    private CircleImageView topIconView;
    private UserNameAndVerifyView userNameView;//作者名
    private TextView timestampView;//时间戳
    private TagTextView titleView;
    private RedBigCircleView rewardView;
    private UserIconHorizontalLayout praiseLayout;
    private ZanAnimView zanAnimView;
    private LayoutInflater inflater;
    private RecyclerView moreRecyclerView;
    private RecyclerLayoutHelper praiseAdapter;
    private TopicDetail topicDetail;
    private SwipeRefreshColorLayout swipeRefreshLayout;
    private UserHelpDialog helpPopupOpera;
    private UserHelpDialog helpPopupUserIcon;
    private NurseCircleAdminDialog operaMenu;
    private String topicId;
    private CourseRequests loadTopicManager;
    private CourseActionListener topicDetailsOperaListener;
    private ShareChooseDialog shareView;
    private ShareActionController shareOkManager;
    /**
     * Checksum attached to non-refresh detail requests. detailCallback sets it to the cached
     * checksum when the server reports the same one, and to "" otherwise.
     */
    private String lastChecksum;
    /**
     * Checksum of the cached detail, given by the owner through setChecksum and compared with each
     * successful response.
     */
    private String checksum;
    /**
     * Passed through to the praise list screen and the praise requests. The value 3 switches the
     * detail URL to the group dynamic endpoint.
     */
    private int uiMode;

    /**
     * Gets every touch event from dispatchTouchEvent and turns a long press into onLongClick on
     * this whole view, so long presses are caught even over children that consume touches.
     */
    LongPressDetector longPressListener = new LongPressDetector() {
        @Override
        public void onLongPress() {
            onLongClick(TopicDetailsHeadView.this);
        }
    };

    public TopicDetailsHeadView(Context context) {
        this(context, null);
    }

    public TopicDetailsHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicDetailsHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Children get the event first through super; then the detector sees it. Returning true claims
     * every gesture, whether or not a child handled it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        longPressListener.onTouchEvent(ev);
        return true;
    }

    /**
     * Children are looked up by id, so this view must be inflated from a layout that contains all
     * of them. setupViews runs last because it uses moreRecyclerView and praiseLayout found here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        circleTextView = findViewById(R.id.item_main_img_circle);
        tagsLayout = findViewById(R.id.item_main_img_more_topicTas);
        topIconView = findViewById(R.id.item_main_img_top_icon);
        userNameView = findViewById(R.id.layout_user_name_and_verify);
        timestampView = findViewById(R.id.item_main_img_top_timestamp);
        titleView = findViewById(R.id.item_main_middle_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppPreferences.getFontSize(getContext(), "fontsize_topic_value"));
        titleView.setTagColor(TagTextView.getWhiteLightColor(context));
        // A tag click opens the talk detail only when the loaded topic has a talk with a non-empty
        // userId and a userName that contains the clicked tag text.
        titleView.setCallback(new TagSpan.OnTagClickListener<String>() {

            @Override
            public void onTagClick(String tag) {
                if (topicDetail != null&&topicDetail.talk!=null) {
                    NurseCircle bean = topicDetail.talk;
                    String userId = bean.userId;
                    String userName = bean.userName;
                    String id = bean.id;
                    if (!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(userName)&&userName.contains(tag)) {
                        ActivityNavigator.openTalkDetail(getContext(), userId, id);
                    }
                }
            }
        });
        moreRecyclerView = findViewById(R.id.item_main_img_more_recyclerview);
        moreRecyclerView.setFocusable(false);
        rewardView = findViewById(R.id.layout_qa_detail_head_ll_reward);
        rewardView.setIcon(R.mipmap.ic_praise_solid);
        // Before any data arrives the count is 0. When the formatted count is empty, getRewardText
        // falls back to the "点赞" label.
        rewardView.setText(getRewardText(0));
        praiseLayout = findViewById(R.id.item_topic_details_head_ll_praise);
        praiseLayout.setRightTipText("更多");
        praiseLayout.setOnOperaListener(new UserIconHorizontalLayout.OperaListener() {
            @Override
            public void onOperaClick() {
                // The praise count passed on is 0 while no detail has loaded yet.
                ActivityNavigator.openPraiseList(context, topicId, topicDetail == null ? 0 : topicDetail.praiseCount, uiMode);
            }
        });
        topIconView.setOnClickListener(this);
        rewardView.setOnClickListener(this);
        circleTextView.setOnClickListener(this);
        setupViews();
    }

    private void setupViews() {
        inflater = LayoutInflater.from(context);
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here.
        zanAnimView = ZanAnimView.attach((Activity) context);
        moreRecyclerView.setVisibility(View.GONE);
        praiseLayout.setVisibility(GONE);//赞赏列表
        praiseAdapter = new RecyclerLayoutHelper(getContext(), moreRecyclerView);
        praiseAdapter.setContentWidth(RecyclerLayoutHelper.getFragmentWidth(getContext()));
        // While the preference flag is true, the help popup is shown and showOperaHelp clears the
        // flag, so it appears only once.
        if (AppPreferences.isUserHelpShown(context, "user_help_topic_details_opera")) {
            showOperaHelp();
        }
    }

    /**
     * TextView.setTextSize(float) uses sp units. The null check covers calls made before inflation
     * finishes.
     */
    public void setContentTextSize(int sizeSp) {
        if (titleView != null) {
            titleView.setTextSize(sizeSp);
        }
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setLoadTopicManager(CourseRequests loadTopicManager) {
        this.loadTopicManager = loadTopicManager;
    }

    /**
     * 设置缓存的校验值
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * 设置类型
     */
    public void setUIMode(int mode) {
        uiMode = mode;
    }

    /**
     * 显示操作提示
     */
    private void showOperaHelp() {
        // Created once and reused until it is dismissed, which releases it and sets the field back
        // to null.
        if (helpPopupOpera == null) {
            helpPopupOpera = new UserHelpDialog(context, getResources().getString(R.string.user_help_topic_details_opera), 1) {

                @Override
                public void onDismissed() {
                    if (helpPopupOpera != null) {
                        helpPopupOpera.release();
                        helpPopupOpera = null;
                    }
                    // Dismissing the first help chains to the avatar help, but only if that help's
                    // flag is still set.
                    if (AppPreferences.isUserHelpShown(context, "user_help_topic_details_user_icon")) {
                        showUserIconHelp();
                    }
                }
            };
        }
        titleView.post(new Runnable() {

            @Override
            public void run() {
                helpPopupOpera.show(titleView, titleView.getWidth() / 4, 0);
            }
        });
        // The flag is cleared right away, before the posted popup actually appears.
        AppPreferences.setUserHelpShown(context, "user_help_topic_details_opera", false);
    }

    /**
     * Same pattern as showOperaHelp, anchored at the avatar with no offset and with no further
     * popup chained.
     */
    private void showUserIconHelp() {
        if (helpPopupUserIcon == null) {
            helpPopupUserIcon = new UserHelpDialog(context, getResources().getString(R.string.user_help_topic_details_user_icon), 3) {

                @Override
                public void onDismissed() {
                    if (helpPopupUserIcon != null) {
                        helpPopupUserIcon.release();
                        helpPopupUserIcon = null;
                    }
                }
            };
        }
        topIconView.post(new Runnable() {

            @Override
            public void run() {
                helpPopupUserIcon.show(topIconView, 0, 0);
            }
        });
        AppPreferences.setUserHelpShown(context, "user_help_topic_details_user_icon", false);
    }

    /**
     * Builds the admin menu once. Its callbacks read topicDetail when an item is chosen, not when
     * the menu is built, so they always act on the latest merged data.
     */
    private void initOperaMenu() {
        if (operaMenu == null) {
            operaMenu = new NurseCircleAdminDialog(context) {

                @Override
                public void onDelete() {
                    // When delete is chosen in the admin menu, the listener is told about this
                    // topic's id.
                    if (topicDetailsOperaListener != null && topicDetail != null) {
                        topicDetailsOperaListener.onItemChanged(1, 1, topicDetail.id);
                    }
                }

                @Override
                public void onBest() {
                    // The request asks for the opposite of the current best state.
                    // topicDetail.best is flipped only when favoriteCallback reports success.
                    if (topicDetail != null) {
                        boolean best = !topicDetail.best;
                        requestCollect(best);
                    }
                }

                @Override
                public void onForbid() {
                    // Asks for the opposite forbidden state for the topic's author. The local flag
                    // is flipped in noticeCallback on success.
                    if (topicDetail != null && topicDetail.user != null) {
                        submitTopicOpera(!topicDetail.forbidden, topicDetail.user.id, noticeCallback);
                    }
                }
            };
        }
    }

    /**
     * Does nothing if no request manager was set. The same URL is passed for both URL arguments of
     * send.
     */
    public void submitTopicOpera(boolean adminStatus, String userId, Callback callback) {
        if (loadTopicManager != null) {
            String url = ApiUrls.userProfileUrl;
            loadTopicManager.send(6, false, url, url, loadTopicManager.paramBuilder.forbiddenParams(adminStatus, userId), callback);
        }
    }

    /**
     * The URL is built from the topicId field, not from topicDetail.id.
     */
    public void requestCollect(boolean best) {
        if (loadTopicManager != null) {
            String url = ApiUrls.topicUrl + topicId;
            loadTopicManager.send(6, false, url, url, loadTopicManager.paramBuilder.bestToggleParams(best), favoriteCallback);
        }
    }

    public void setShareOkManager(ShareActionController shareOkManager) {
        this.shareOkManager = shareOkManager;
    }

    public void setSwipeRefreshLayout(SwipeRefreshColorLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * The dialog is created on first use even when no detail is loaded; the method then returns
     * before showing anything.
     */
    public void showShareDialog() {
        if (shareView == null) {
            shareView = new ShareChooseDialog(context, new ShareChooseNewView.ShareChooseListener() {

                @Override
                public void onShareChosen(String type) {
                    // Each choice dismisses the dialog. Only a non-empty type records the action
                    // on shareOkManager, so shareOkManager must be set before the user picks a
                    // share type.
                    shareView.dismiss();
                    if (!TextUtils.isEmpty(type)) {
                        ShareActionController.currentClassName = getContext().getClass().getSimpleName();
                        shareOkManager.actionId = "2";
                        shareOkManager.actionKey = topicId;
                        shareOkManager.actionParam = type;
                    }
                }
            });
        }
        if (topicDetail == null) {
            return;
        }
        // The first image, if the topic has any, becomes the share thumbnail.
        String thumb = null;
        if (topicDetail != null && ListUtil.isNotEmpty(topicDetail.images)) {
            thumb = topicDetail.images.get(0).url;
        }
        String url, title, text;
        if (topicDetail != null) {
            url = ShareChooseDialog.normalizeUrl(topicDetail.shareUrl);
            // The topic's content is passed as the share title and its title as the share text.
            title = topicDetail.content;
            text = topicDetail.title;
        } else {
            url = ShareChooseDialog.normalizeUrl("");
            title = "";
            text = getResources().getString(R.string.app_name);
        }
        shareView.show(url, thumb, text, title);
    }

    /**
     * There are three outcomes. Admins and moderators get the admin menu, with labels set from the
     * current best and forbidden states. The author triggers onItemDetailChanged with 1 as its
     * first argument, and everyone else with 2. A topic with no user object but no admin rights
     * falls into the last branch. The click is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (topicDetail != null) {
            if (topicDetail.admin || topicDetail.moderator) {
                initOperaMenu();
                operaMenu.setCopyText(topicDetail.content);
                operaMenu.setBestLabel(topicDetail.best);
                operaMenu.setForbidLabel(topicDetail.forbidden);
                operaMenu.show();
            } else if (topicDetail.user != null && ToastUtils.isSelf(context, topicDetail.user.id)) {//自己
                if (topicDetailsOperaListener != null) {
                    topicDetailsOperaListener.onItemDetailChanged(1, 1, topicDetail.id, topicDetail.content);
                }
            } else {//非自己
                if (topicDetailsOperaListener != null) {
                    topicDetailsOperaListener.onItemDetailChanged(2, 1, topicDetail.id, topicDetail.content);
                }
            }
        }
        return true;
    }

    /**
     * Matches the non-admin branches of onLongClick, but does nothing when the topic has no user
     * object.
     */
    public void showTopicOperaDialog() {
        if (topicDetail != null && topicDetail.user != null) {
            if (ToastUtils.isSelf(context, topicDetail.user.id)) {//自己
                if (topicDetailsOperaListener != null) {
                    topicDetailsOperaListener.onItemDetailChanged(1, 1, topicDetail.id, topicDetail.content);
                }
            } else {//非自己
                if (topicDetailsOperaListener != null) {
                    topicDetailsOperaListener.onItemDetailChanged(2, 1, topicDetail.id, topicDetail.content);
                }
            }
        }
    }

    /**
     * Returning true keeps the rest of each gesture coming to this view even when no child
     * consumes the down event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // In every branch, experience mode stops the action when checkExperienceMode returns true.
        int id = v.getId();
        if (id == R.id.item_main_img_top_icon) {
            //头像
            if (ExpModeConfig.checkExperienceMode(getContext())) return;
            if (topicDetail != null && topicDetail.user != null) {
                ActivityNavigator.openPersonalDetail(context, topicDetail.user.id);
            }
        } else if (id == R.id.layout_qa_detail_head_ll_reward) {
            if (ExpModeConfig.checkExperienceMode(getContext())) return;
            // Users who are not logged in are sent to login with request code 28 and nothing is
            // toggled.
            if (ToastUtils.isNotLogin(context)) {
                ActivityNavigator.openLoginForResult(context, 28);
                return;
            }
            // The praise state and count change locally before the request is sent. For example,
            // praised with count 3 becomes unpraised with 2, and an unpraise at count 0 is clamped
            // back to 0 instead of -1.
            if (topicDetail != null) {
                //客户端加的点赞动画
                if (topicDetail.praised) {
                    topicDetail.praised = false;// 现在的状态
                    topicDetail.praiseCount--;// 减1
                    if (topicDetail.praiseCount < 0) {
                        topicDetail.praiseCount = 0;
                    }
                } else {
                    topicDetail.praised = true;
                    topicDetail.praiseCount++;
                }
                rewardView.setText(getRewardText(topicDetail.praiseCount));
                // The animation's start callback (zanAnimListener) repaints the button background
                // for the new state.
                zanAnimView.showZanAnim(rewardView.getTextView(), topicDetail.praised, zanAnimListener);
                //赞赏接口
                boolean isPraised = topicDetail.praised;
                // Sends the new state with the requestKey kept by mergeTopicDetail. If the request
                // fails, the optimistic change stays on screen.
                loadTopicManager.setPraise(uiMode, isPraised, topicId, topicDetail.requestKey, rewardCallback);
            }
        } else if (id == R.id.item_main_img_circle) {
            //专栏
            if (ExpModeConfig.checkExperienceMode(getContext())) return;
            if (topicDetail != null && topicDetail.circle != null) {
                ActivityNavigator.openNurseCircleDetail(context, topicDetail.circle.name, topicDetail.circle.id);
            }
        }
    }

    /**
     * Returns false until a detail has loaded.
     */
    public boolean isPraised() {
        if (topicDetail != null) {
            return topicDetail.praised;
        }
        return false;
    }

    /**
     * After a pull-to-refresh the response replaces the stored detail outright. Otherwise flags
     * and counters are always copied, while text, images, user, circle and talk are copied only
     * when the response has a non-empty value. A later response with empty content therefore keeps
     * the earlier content. Tags are not stored here at all.
     */
    private void mergeTopicDetail(TopicDetail data) {
        if (data == null) {
            return;
        }
        if (refreshing) {
            topicDetail = data;
        } else {
            if (topicDetail == null) {
                topicDetail = new TopicDetail();
            }
            topicDetail.imageCount = data.imageCount;
            topicDetail.id = data.id;
            topicDetail.praiseCount = data.praiseCount;
            topicDetail.status = data.status;
            topicDetail.praiseUsers = data.praiseUsers;
            topicDetail.best = data.best;
            topicDetail.flag = data.flag;
            topicDetail.admin = data.admin;
            topicDetail.moderator = data.moderator;
            topicDetail.forbidden = data.forbidden;
            topicDetail.extra = data.extra;
            topicDetail.praised = data.praised;
            topicDetail.checksum = data.checksum;
            if (!TextUtils.isEmpty(data.title)) {
                topicDetail.title = data.title;
            }
            if (!TextUtils.isEmpty(data.content)) {
                topicDetail.content = data.content;
            }
            if (!TextUtils.isEmpty(data.shareUrl)) {
                topicDetail.shareUrl = data.shareUrl;
            }
            if (!TextUtils.isEmpty(data.time)) {
                topicDetail.time = data.time;
            }
            if (ListUtil.isNotEmpty(data.images)) {
                topicDetail.images = data.images;
            }
            if (data.user != null && !TextUtils.isEmpty(data.user.id)) {
                topicDetail.user = data.user;
            }
            if (data.circle != null && !TextUtils.isEmpty(data.circle.id)) {
                topicDetail.circle = data.circle;
            }
            if (data.talk != null) {
                topicDetail.talk = data.talk;
            }
            // The first non-empty requestKey is kept; later responses never replace it.
            if (TextUtils.isEmpty(topicDetail.requestKey)&&!TextUtils.isEmpty(data.requestKey)) {
                topicDetail.requestKey = data.requestKey;
            }
        }
    }

    /**
     * Tags, circle, user, time, images and the background come from the response itself, while
     * content and the praise count come from the merged topicDetail.
     */
    private void setData(TopicDetail data) {
        if (data == null) {
            return;
        }
        mergeTopicDetail(data);
        if (ListUtil.isNotEmpty(data.tags)) {
            tagsLayout.setVisibility(VISIBLE);
            tagsLayout.setData(data.tags);
        } else {
            tagsLayout.setVisibility(GONE);
        }
        // An existing circle label stays visible when a later response has no circle name. The
        // label is hidden only if it was never filled.
        if (data.circle != null && !TextUtils.isEmpty(data.circle.name)) {
            circleTextView.setVisibility(VISIBLE);
            circleTextView.setText(data.circle.name);
        } else if (TextUtils.isEmpty(circleTextView.getText().toString())) {
            circleTextView.setVisibility(GONE);
        }
        if (data.user != null) {
            ImageLoader.loadUserIcon(topIconView, data.user.avatar);
            userNameView.setName(data.user.name);
            userNameView.setVerifyIcon(data.user.verifyType);
        }
        ViewUtils.setTopicContent(titleView, topicDetail);
        if (!TextUtils.isEmpty(data.time)) {
            timestampView.setText(data.time);
        }
        setMoreUserList(data.imageCount, data.images);
        rewardView.setText(getRewardText(topicDetail.praiseCount));
        setRewardBackground(data.praised);
        setPraiseListData(data);
        if (topicDetailsOperaListener != null) {
            // The author id is taken from the merged detail, so it survives responses that omit
            // the user.
            topicDetailsOperaListener.onAuthorChanged(topicDetail.user == null ? "" : topicDetail.user.id);
            topicDetailsOperaListener.onCollectedChanged(data.extra);
            topicDetailsOperaListener.onCommentCountChanged(data.status);
             /*第一次加载且非下拉刷新时.*/
            if (firstLoad && !refreshing) {
                topicDetailsOperaListener.onPraisedChanged(data.praised);
                firstLoad = false;
            }
        }
    }

    /**
     * formatBadgeCount gives the label. An empty result falls back to the "点赞" text.
     */
    private String getRewardText(int counts) {
        String text = TextFormatUtil.formatBadgeCount(counts);
        return TextUtils.isEmpty(text) ? "点赞" : text;
    }

    /**
     * At most five avatars are shown; for example, eight praise users show the first five. An
     * empty or null list hides the row.
     */
    private void setPraiseListData(TopicDetail data) {
        if (ListUtil.isNotEmpty(data.praiseUsers)) {
            praiseLayout.setVisibility(View.VISIBLE);
            if (data.praiseUsers.size() > 5) {
                praiseLayout.setUserIconData(data.praiseUsers.subList(0, 5));
            } else {
                praiseLayout.setUserIconData(data.praiseUsers);
            }
        } else {
            praiseLayout.setVisibility(GONE);
        }
    }

    /**
     * Runs only from the praise click branch, which has already checked topicDetail, so the
     * background follows the toggled state as the animation starts.
     */
    ZanAnimView.ZanAnimListener zanAnimListener = new ZanAnimView.ZanAnimListener() {
        @Override
        public void onStart() {
            setRewardBackground(topicDetail.praised);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * The flag is inverted: setBgRedStatus gets true when the topic is not praised.
     */
    private void setRewardBackground(boolean isPraised) {
        rewardView.setBgRedStatus(!isPraised);
    }

    /**
     * Cleared by setData once onPraisedChanged has been sent for the first non-refresh load.
     */
    private boolean firstLoad = true;
    /**
     * Read by mergeTopicDetail, setData, detailCallback.onResponse and writeToCache to tell a
     * forced refresh from a normal load.
     */
    private boolean refreshing = false;//下拉刷新的标志

    public void loadTopicDetail(boolean refresh) {
        if (loadTopicManager != null) {
            //体验模式
            if (ExpModeConfig.experienceMode) {
                // In experience mode the callback's readResponse is called with no HTTP response,
                // and the result goes straight to onResponse and onAfter. Any exception is only
                // printed, and refreshing is left unchanged.
                try {
                    TopicDetail bean = detailCallback.readResponse((Response) null);
                    detailCallback.onResponse(bean);
                    detailCallback.onAfter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            //强制刷新
            refreshing = refresh;
            String detailUrl = getLoadDetailUrl();
            //非刷新时在url中附带缓存的校验值
            String url = refresh ? detailUrl : loadTopicManager.formatUrl(detailUrl, loadTopicManager.paramBuilder.checksumOnlyParams(lastChecksum));
            // After a refresh response, detailCallback starts a normal load, so each refresh is
            // followed by a checksum request.
            loadTopicManager.send(3, refresh, url, url, null, detailCallback);
        }
    }

    /**
     * Also used as the cache key in writeToCache, so the request URL and the cache entry always
     * match for the current uiMode.
     */
    private String getLoadDetailUrl() {
        String url = ApiUrls.topicDetailUrl + topicId;
        if (uiMode == 3) {
            url = ApiUrls.groupDynamicDetailUrl + topicId;
        }
        return url;
    }

    /**
     * loadTopicManager is used without a null check; this is reached only from rewardCallback,
     * after a praise request was sent through it.
     */
    private void loadPraiseList() {
        loadTopicManager.loadPraiseList(uiMode, null, topicId, praiseListCallback);
    }

    public void setTopicDetailsOperaListener(CourseActionListener topicDetailsOperaListener) {
        this.topicDetailsOperaListener = topicDetailsOperaListener;
    }

    /**
     * A nonzero count binds the image grid. A zero count hides the grid only if nothing has been
     * bound yet (no layout manager or no items), so images from an earlier response stay visible.
     */
    private void setMoreUserList(int countsCount, List<ImageItem> more) {
        if (countsCount != 0) {
            moreRecyclerView.setVisibility(View.VISIBLE);
            praiseAdapter.bindImages(more, countsCount, 1);
        } else {
            if (moreRecyclerView.getLayoutManager() == null || moreRecyclerView.getLayoutManager().getItemCount() == 0) {
                moreRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Detail callback that checks the checksum, renders the data and chains a normal load after a
     * refresh.
     */
    TopicDetailCallback detailCallback = new TopicDetailCallback() {

        @Override
        public void onResponse(TopicDetail response) {
            ResponseChecker.check(context, response);
            if (ResponseChecker.isSuccess(response)) {
                //检查校验值是否与缓存一致
                String lastSum = TextUtils.isEmpty(response.checksum) ? "" : response.checksum;
                if (lastSum.equals(checksum)) {
                    lastChecksum = checksum;
                } else {
                    lastChecksum = "";
                }
                setData(response);
            }
            // loadTopicDetail(false) resets refreshing, so this chains only once per refresh.
            if (refreshing) {
                loadTopicDetail(false);
            }
        }

        @Override
        public void onError(Call request, Exception e) {

        }

        @Override
        public boolean isLocal() {
            return ExpModeConfig.experienceMode;
        }

        @Override
        public String getAssetPath() {
            return topicId;
        }

        // The raw response is cached only on normal loads whose checksum did not match the cached
        // one, so an unchanged detail is not written again.
        @Override
        public void writeToCache(String string) {
            if (!refreshing && TextUtils.isEmpty(lastChecksum)) {
                String url = getLoadDetailUrl();
                CacheManager.getInstance(getContext()).putCachedValue(url, string);
            }
        }

        @Override
        public void onAfter() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    /**
     * On success the best flag is flipped rather than set to the requested value, so it stays
     * correct only if each request matches the state shown.
     */
    BaseResponseCallback<BaseResponse> favoriteCallback = new BaseResponseCallback<BaseResponse>() {

        @Override
        public void onResponse(BaseResponse response) {
            ResponseChecker.check(context, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.show(context, "操作成功");
                if (topicDetail != null) {
                    topicDetail.best = !topicDetail.best;
                }
            }
        }

        @Override
        public void onError(Call request, Exception e) {

        }
    };

    /**
     * A successful praise or unpraise reloads the avatar row from the server. The count and icon
     * keep their optimistic values.
     */
    BaseResponseCallback<BaseResponse> rewardCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            //点赞成功后刷新点赞列表
            ResponseChecker.check(context, response);
            if (ResponseChecker.isSuccess(response)) {
                loadPraiseList();
            }
        }

        @Override
        public void onError(Call request, Exception e) {

        }
    };
    /**
     * The avatar list is replaced and redrawn only when a detail is present.
     */
    BannerListCallback<BannerListResponse> praiseListCallback = new BannerListCallback<BannerListResponse>() {

        @Override
        public void onResponse(BannerListResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                if (topicDetail != null) {
                    topicDetail.praiseUsers = response.list;
                    setPraiseListData(topicDetail);
                }
            }
        }

        @Override
        public void onError(Call request, Exception e) {
        }
    };

    /**
     * On success the forbidden flag is flipped locally, so the admin menu's next label reflects
     * the new state.
     */
    BaseResponseCallback<BaseResponse> noticeCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            ResponseChecker.check(context, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.show(context, "操作成功");
                if (topicDetail != null) {
                    topicDetail.forbidden = !topicDetail.forbidden;
                }
            }
        }

        @Override
        public void onError(Call request, Exception e) {

        }
    };

    /**
     * Public listener whose two handlers do nothing.
     */
    public SmallBang.SmallBangListener smallBangCallback = new SmallBang.SmallBangListener() {

        @Override
        public void onBangStart() {

        }

        @Override
        public void onBangEnd() {

        }
    };
}
