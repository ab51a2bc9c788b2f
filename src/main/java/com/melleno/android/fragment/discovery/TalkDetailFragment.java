/*
 * Shows one discussion topic: a collapsing header with image, title, counts, introduction and a
 * follow button, a cursor-paged list of notes, and a floating button for posting. initData loads
 * the topic page from a cache keyed by request tag and talkId, then the detail callback reloads it
 * from the network. Each response supplies the next page URL, which endless scrolling passes to
 * loadFollowList. The focused flag drives both follow buttons and the follower count. Local
 * broadcasts and activity results patch single list items in place.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.EndlessScrollListener;
import cn.easydone.swiperefreshendless.ScrollStateListener;

import com.common.util.ListUtil;
import com.base.util.image.ImageUtils;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.account.CollapsingToolbarHelper;
import com.melleno.android.account.ScrollHideHelper;
import com.melleno.android.adapter.TopicListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.bean.ThemePageResponse;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.listener.MessageListener;
import com.melleno.android.listener.StatusListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.ThemePageCallback;
import com.melleno.android.net.callback.TopicFeedCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class TalkDetailFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code used when opening topic detail from onOpenTopic; a RESULT_OK return removes the
     * adapter's current item.
     */
    public static final int REQUEST_LOGIN = 78;
    /**
     * Request code for the compose screen opened by the FAB; a RESULT_OK return inserts
     * AppGlobals.currentExam at the top of the list.
     */
    public static final int REQUEST_COMPOSE = 79;
    private String talkId;
    /**
     * Passed to the compose screen. showTalkDetail overwrites it with the loaded theme's
     * nurseCircleId.
     */
    private String shareUrl;

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    // 导航条显示状态变化监听
    private StatusListener toolbarListener;

    public void setToolbarListener(StatusListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        // This tag is the base of both the network URL and the cache key.
        return ApiUrls.themeDynamicUrl;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_talk_detail, container, false);
    }

    private ImageView bgImage;
    private TextView titleText, countText, introText;
    private TextView focusButton;

    // 导航部分
    private Toolbar headerToolbar;
    private TextView rightButton;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    private CollapsingToolbarHelper toolbarHelper;

    // 列表部分
    private CommonNoDataView noDataView;
    private FloatingActionButton fab;
    private ScrollHideHelper fabAnimator;
    private SwipeRefreshColorLayout swipeLayout;
    private RecyclerView recyclerView;
    private TopicListAdapter adapter;
    private EndlessScrollListener endlessScrollListener;
    private ShareActionController shareHelper;

    @Override
    public void initViews() {
        // The receiver is registered here and unregistered in onDestroy, so broadcast item updates
        // apply for the whole view lifetime.
        registerReceiver();
        noDataView = findView(R.id.dialog_search_tv_no_data);
        noDataView.setText(getResources().getString(R.string.no_data));
        // The empty view is set up in advance but stays hidden until showTalkDetail finds no items
        // at all.
        NoDataViewUtils.showTopicEmpty(activity, noDataView);
        noDataView.setVisibility(View.GONE);

        actionLoader = new CourseRequests(getHttpManager());
        // The controller unregisters itself when a share finishes. onDestroy also unregisters it
        // and sets it to null, hence the null check here.
        shareHelper = new ShareActionController(activity) {
            @Override
            public void onShareFinished() {
                if (shareHelper != null) {
                    shareHelper.unregister();
                }
            }
        };

        headerToolbar = findView(R.id.toolbar);
        headerToolbar.setNavigationIcon(R.mipmap.ic_btn_back);
        headerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyBackClick();
            }
        });

        iconImage = findView(R.id.activity_talk_detail_iv_icon);
        bgImage = findView(R.id.activity_talk_detail_iv_bg);
        ImageUtils.setGrayFilter(true, bgImage);
        titleText = findView(R.id.activity_talk_detail_tv_title);
        countText = (TextView) findView(R.id.activity_talk_detail_tv_count);
        introText = (TextView) findView(R.id.activity_talk_detail_tv_introduce);
        focusButton = findView(R.id.activity_talk_detail_tv_focus);
        focusButton.setOnClickListener(clickListener);

        rightButton = findView(R.id.toolbar_tv_right);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(clickListener);

        collapsingToolbar = findView(R.id.activity_talk_detail_collapsingToolbarLayout);
        appBar = findView(R.id.activity_talk_detail_app_bar);
        toolbarHelper = new CollapsingToolbarHelper(activity);
        toolbarHelper.setup(headerToolbar, appBar, collapsingToolbar);
        // Keeps the toolbar in step with the header. The right follow button is visible only when
        // the header is fully collapsed, and toolbarListener is told on full expand or collapse.
        toolbarHelper.setCallback(new CollapsingToolbarHelper.ToolbarCallback() {
            @Override
            public void onExpanded() {
                // 折叠工具条展开
                if (toolbarListener != null) {
                    toolbarListener.onStatusStart();
                }
                rightButton.setVisibility(View.GONE);
            }

            @Override
            public void onCollapsed() {
                // 折叠工具条折叠
                if (toolbarListener != null) {
                    toolbarListener.onStatusStop();
                }
                rightButton.setVisibility(View.VISIBLE);
                // The label is recomputed from focused each time the button appears.
                updateFollowButton(focused);
            }

            @Override
            public void onIntermediate() {
                // 折叠工具条中间状态
                rightButton.setVisibility(View.GONE);
            }

            @Override
            public String getTitle() {
                // The collapsed title is read from the header title, so it shows the last loaded
                // theme.
                return titleText.getText().toString();
            }
        });

        fab = findView(R.id.activity_talk_detail_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to login. Logged-in users open the compose
                // screen with talkId, title and shareUrl, and the result comes back as
                // REQUEST_COMPOSE.
                if (ToastUtils.needLogin(activity)) {
                    ActivityNavigator.openLoginForResult(activity, 31);
                } else {
                    ActivityNavigator.openPublishTopicFromTalk(activity, talkId, titleText.getText().toString(), shareUrl, REQUEST_COMPOSE);
                }
            }
        });
        fabAnimator = new ScrollHideHelper(fab);

        swipeLayout = findView(R.id.layout_talk_detail_swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = findView(R.id.layout_talk_detail_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopicListAdapter(activity, shareCallback);
        recyclerView.setAdapter(adapter);
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The page number is not used; the cursor decides what loads. A page is fetched
                // only when canRefresh accepts nextCursor and no page is in flight. loadingMore is
                // set before the request, so repeated scroll events cannot start a second one.
                if (swipeLayout.canRefresh(nextCursor) && !loadingMore) {
                    loadingMore = true;
                    loadFollowList(nextCursor);
                }
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
        // Item clicks in the list are handled by the share controller.
        adapter.setOnItemClickListener(shareHelper);
        // The FAB shows when the list scrolls up or reaches the top, and hides when it scrolls
        // down or reaches the bottom.
        recyclerView.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolledToTop() {
                super.onScrolledToTop();
                // 到顶部时显示FAB
                fabAnimator.setVisible(true);
            }

            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                fabAnimator.setVisible(false);
            }

            @Override
            public void onScrolledUp() {
                super.onScrolledUp();
                // 回滚时显示FAB
                fabAnimator.setVisible(true);
            }

            @Override
            public void onScrolledDown() {
                super.onScrolledDown();
                fabAnimator.setVisible(false);
            }
        });
    }

    @Override
    public void initData() {
        // Starts from the cached copy; its callback then issues the network load.
        loadData(true);
    }

    /**
     * Registers four local actions. The two without "all" update the adapter's pending or current
     * item; the two with "all" update the item whose topicId comes in the intent.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.topic_list_praise_status_refresh");
        filter.addAction("com.melleno.android.topic_list_praise_status_all_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_all_refresh");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionLoader != null) {
            actionLoader.flushPendingUrls();
        }
        if (shareHelper != null) {
            shareHelper.unregister();
            shareHelper = null;
        }
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    public void onRefresh() {
        // While a next page is loading, a pull-to-refresh is dropped and its spinner stopped, so a
        // reload and an append never run together.
        if (!loadingMore) {
            loadData(false);
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    adapter.removeCurrent();
                    break;
                case REQUEST_COMPOSE:
                    // 新发布的内容插入到第0个
                    NoteItem2 newExam = AppGlobals.currentExam;
                    if (newExam != null && adapter != null) {
                        newExam.viewType = 11;
                        newExam.theme = null;
                        newExam.summary = "";
                        adapter.insertItem(0, newExam);
                        NoDataViewUtils.setViewVisible(false, noDataView);
                        AppGlobals.currentExam = null;
                    }
                    break;
            }
        }
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Single-item actions are skipped while AppGlobals.isPlaying is set. They apply only
            // when the tag stored for this activity matches the one onOpenTopic remembers, which
            // ties the change to a topic opened from this list.
            if ("com.melleno.android.topic_list_praise_status_refresh".equals(intent.getAction())
                    && !AppGlobals.isPlaying) {
                if (AppGlobals.isSameTag(activity, "")) {
                    adapter.toggleLikeAtPending();
                }
            } else if ("com.melleno.android.topic_list_praise_status_all_refresh".equals(intent.getAction())) {
                // The "all" actions always clear isPlaying first, then update whichever item has
                // the given topicId.
                AppGlobals.isPlaying = false;
                String topicId = intent.getStringExtra("topicId");
                adapter.toggleLikeByKey(topicId);
            } else if ("com.melleno.android.topic_list_comment_count_refresh".equals(intent.getAction())
                    && !AppGlobals.isPlaying) {
                if (AppGlobals.isSameTag(activity, "")) {
                    // A missing commentCount extra reads as 0.
                    int commentCount = intent.getIntExtra("commentCount", 0);
                    adapter.applyCommentCount(commentCount);
                }
            } else if ("com.melleno.android.topic_list_comment_count_all_refresh".equals(intent.getAction())) {
                AppGlobals.isPlaying = false;
                int commentCount = intent.getIntExtra("commentCount", 0);
                String topicId = intent.getStringExtra("topicId");
                adapter.updateCommentCountByKey(topicId, commentCount);
            }
        }
    };

    private String getCacheKey() {
        // With talkId "42" this gives the request tag, File.separator ("/" on Android), then "42".
        return getRequestTag() + File.separator + talkId;
    }

    ThemePageCallback detailCallback = new ThemePageCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((ThemePageResponse) response);
        }

        @Override
        public void writeToCache(String response) {
            super.writeToCache(response);
            // The detail response is stored under the tag/talkId key that loadData(true) reads
            // back.
            getHttpManager().saveCache(getCacheKey(), response);
        }

        @Override
        public void onAfter() {
            // Runs after both the cache and the network detail answer. It clears loadingMore and
            // stops the spinner.
            super.onAfter();
            loadingMore = false;
            swipeLayout.setRefreshing(false);
        }

        public void handleResponse(ThemePageResponse response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isValid(response)) {
                showTalkDetail(response);
            }
            // loadData(false) clears requestLocalCache before sending, so only the cache answer
            // chains a network load.
            if (requestLocalCache) {
                // 加载完缓存再加载网络数据
                loadData(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    private void loadData(boolean fromCache) {
        requestLocalCache = fromCache;
        String url = getRequestTag();
        // The cache phase asks by cache key; the network phase builds the URL from the request tag
        // plus themeMap(talkId). The same string is passed as both URL and tag.
        String finalUrl = fromCache ? getCacheKey() : buildUrl(url, getApiService().themeMap(talkId));
        request(3, fromCache, finalUrl, finalUrl,
                null, detailCallback);
    }

    // 获取讨论列表
    private void loadFollowList(String cursor) {
        // The cursor from the previous answer is already a full URL and is requested unchanged.
        // Its answer goes to listCallback, not detailCallback.
        String finalUrl = cursor;
        request(3, false, finalUrl, finalUrl,
                null, listCallback);
    }

    /**
     * Next page URL. It is set from nextUrl on a detail load and from nextCursor on each list
     * page.
     */
    private String nextCursor;
    /**
     * True while a scroll-triggered page request is in flight. It is cleared in both callbacks'
     * onAfter and in listCallback.onError.
     */
    private boolean loadingMore;
    /**
     * Follow state shown by both follow buttons. It changes only when a follow or unfollow request
     * succeeds.
     */
    private boolean focused;
    private CourseRequests actionLoader;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both follow buttons share this handler. Users not logged in go to login and return
            // without toggling.
            if (id == R.id.activity_talk_detail_tv_focus || id == R.id.toolbar_tv_right) {
                if (ToastUtils.needLogin(activity)) {
                    ActivityNavigator.openLoginForResult(activity, 31);
                    return;
                }
                toggleFollow(!focused);
            }
        }
    };

    /**
     * Follower count, adjusted locally after each successful toggle.
     */
    private int focusCount;
    /**
     * The theme's members count, shown next to focusCount in the count text.
     */
    private int countLimit;
    private CircleImageView iconImage;

    // 关注或取消关注
    private void toggleFollow(boolean follow) {
        String url = ApiUrls.themeUsersUrl;
        // Both directions use the same URL. Following sends themeJson(talkId) as the body with
        // request(5, ...). Unfollowing puts talkId in the query with request(4, ...).
        if (follow) {
            // 开启关注
            request(5, false, url, url,
                    getApiService().themeJson(talkId), followCallback);
        } else {
            String finalUrl = buildUrl(url, getApiService().themeMap(talkId));
            request(4, false, finalUrl, finalUrl,
                    null, followCallback);
        }
    }

    private void showTalkDetail(ThemePageResponse response) {
        if (response == null) return;
        NurseCircle detail = response.theme;
        if (detail != null) {
            shareUrl = detail.nurseCircleId;
            com.melleno.android.utils.ImageLoader.loadUserIcon(iconImage, detail.avatar);
            // An empty background falls back to the bundled default drawable.
            if (!TextUtils.isEmpty(detail.background)) {
                ImageLoader.loadImage(bgImage, detail.background);
            } else {
                ImageLoader.loadImage(bgImage, R.drawable.bg_talk_detail);
            }
            titleText.setText(detail.title);
            countText.setText(detail.countText);
            introText.setText(detail.introduction);

            focusCount = detail.subscriberCount;
            countLimit = detail.membersCount;

            // Sets the flag and the header button together, so the first collapse shows the
            // matching label.
            focused = detail.followed;
            ToastUtils.setFollowState(activity, focused, focusButton, true);
        }
        // Detail answers give the next page as nextUrl; list answers give it as nextCursor.
        nextCursor = response.nextUrl;
        // The empty view is shown only when both the adapter and this answer have no items.
        // Otherwise the view is hidden and the adapter is replaced with response.items.
        if (adapter.getItemCount() == 0 && !ListUtil.isNotEmpty(response.items)) {
            NoDataViewUtils.setViewVisible(true, noDataView);
            // 清空列表数据
            adapter.setData((List) null);
        } else {
            NoDataViewUtils.setViewVisible(false, noDataView);
            adapter.setData(response.items);
        }
    }

    private void updateFollowButton(boolean focused) {
        if (focused) {
            rightButton.setText("已关注");
        } else {
            rightButton.setText("关注");
        }
    }

    /**
     * Moves the count by one and clamps it at zero. Example: with focusCount 0, an unfollow gives
     * -1, which is reset to 0, so the text shows 0.
     */
    private void updateFollowCount(boolean focused) {
        if (focused) {
            focusCount++;
        } else {
            focusCount--;
        }
        if (focusCount < 0) {
            focusCount = 0;
        }
        countText.setText(TextFormatUtil.formatFollowersAndParticipants(focusCount, countLimit));
    }

    /**
     * Handles taps from the list. User and circle taps navigate away. Opening a topic first
     * remembers a tag for this activity, so later single-item broadcasts are applied here. Like
     * changes go through actionLoader.
     */
    MessageListener shareCallback = new MessageListener() {
        @Override
        public void onUserClick(String userId) {
            ActivityNavigator.openPersonalDetail(activity, userId);
        }

        @Override
        public void onCircleClick(String circleId, String circleTitle) {
            ActivityNavigator.openNurseCircleDetail(activity, circleId, circleTitle);
        }

        @Override
        public void onOpenTopic(String topicId, String topicName, Bundle extras) {
            AppGlobals.rememberTag(activity, "");
            ActivityNavigator.openTopicDetailForResult(activity, topicId, topicName, REQUEST_LOGIN);
        }

        @Override
        public void onShareClick(String topicId) {
        }

        @Override
        public void onLikeChanged(String topicId, String name, boolean flag) {
            // The praise answer goes to silentCallback, so no screen change follows from it here.
            actionLoader.setPraise(flag, topicId, name, silentCallback);
        }
    };

    private void showFollowSnackbar(boolean hasFollowed) {
        String message = hasFollowed ? "已关注" : "已取消关注";
        // The snackbar is anchored to the FAB view.
        Snackbar.make(fab, message, Snackbar.LENGTH_SHORT).show();
    }

    TopicFeedCallback listCallback = new TopicFeedCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((NoteListResponse2) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            loadingMore = false;
        }

        // On failure, a page that was loading resets the endless listener's loading state so a
        // later scroll can try again. Load-more is then turned off.
        @Override
        public void onError(Call call, Exception e) {
            if (loadingMore) {
                endlessScrollListener.resetLoading();
                loadingMore = false;
            }
            adapter.setLoadMoreEnabled(false);
        }

        // A valid page updates nextCursor, and if it has notes it hides the empty view and adds
        // them to the adapter. Load-more stays on only when isValidData accepts the new cursor and
        // notes; any invalid answer turns it off.
        public void handleResponse(NoteListResponse2 response) {
            ResponseChecker.checkResponse(activity, response);
            boolean validData = false;
            if (ResponseChecker.isValid(response)) {
                nextCursor = response.nextCursor;
                if (ListUtil.isNotEmpty(response.notes)) {
                    NoDataViewUtils.setViewVisible(false, noDataView);
                    adapter.updateData(response.notes, loadingMore);
                }
                validData = adapter.isValidData(nextCursor, response.notes);
            }
            adapter.setLoadMoreEnabled(validData);
        }
    };

    BaseResponseCallback followCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isValid(response)) {
                // On success, focused flips locally. The header button, toolbar label, follower
                // count and snackbar are all updated from the new value.
                focused = !focused;
                ToastUtils.setFollowState(activity, focused, focusButton, true);
                updateFollowButton(focused);
                updateFollowCount(focused);
                showFollowSnackbar(focused);
            }
        }
    };

    BaseResponseCallback silentCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.isValid(response);
        }
    };
}
