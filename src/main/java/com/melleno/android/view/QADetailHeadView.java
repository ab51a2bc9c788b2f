/*
 * Shows the header of a question detail screen (reward credits and title, description, author name
 * with time and category tag, an image list, a rewarders strip and a reward button) and loads the
 * data behind it. loadData sends a request through the injected NoteRequests to responseCallback.
 * handleDetail compares the returned checksum with the one given to setChecksum, keeps the result
 * in lastChecksum, and passes the data to setData, which merges it into the held detail through
 * mergeDetail and reports counts and flags to the SettingsListener. After a network load,
 * handleDetail starts a second, local load carrying lastChecksum, and mergeDetail merges that
 * result field by field. Child views are looked up in onFinishInflate, so it must run before
 * setData, setFontSize or the reward methods.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.bean.InterlocutionDetail;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.data.RecyclerLayoutHelper;
import com.melleno.android.listener.SettingsListener;
import com.melleno.android.net.callback.InterlocutionDetailCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 问答的详情头view
 */
public class QADetailHeadView extends LinearLayout {

    private final static int DEFAULT_TEXT_SIZE = 14;
    private final static int DEFAULT_PADDING = 16;

    /**
     * Context from the constructor, used for the share dialog and for ResponseChecker.
     */
    private Context context;

    /**
     * loadData does nothing while this is null.
     */
    private NoteRequests loadDiscoverManager;
    /**
     * Receives the action fields when a share target is picked in the share dialog.
     */
    private ShareActionController shareRequest;
    /**
     * Told about user ids, reply count, favorite and progress state on each setData, and about
     * reward clicks and long-press copy text.
     */
    private SettingsListener detailListener;

    private String qaId;
    private ShareChooseDialog shareHelper;

    /**
     * Checksum supplied by the caller, compared against the server checksum in handleDetail.
     */
    private String checksum;
    //如果详情列表第一次从网络加载 那么checksum为空就是数据不一致，否则数据一致，这个值为checksum的快照
    private String lastChecksum = "";
    //代表本次加载是否是从网络加载
    private boolean fromNetwork;

    private QACreditsTagView creditsTagView;
    private TextView contentView;
    private QACommentUserNameView userNameView;

    private RedBigCircleView rewardButton;
    private UserIconHorizontalLayout praiseLayout;

    /**
     * Merged question data, null until the first setData or addRewardCount.
     */
    private InterlocutionDetail detail;

    private RecyclerView recyclerView;
    private RecyclerLayoutHelper rewardListHelper;

    /**
     * Its refresh indicator is turned off in onAfter after each response.
     */
    private SwipeRefreshColorLayout swipeRefreshLayout;

    public QADetailHeadView(Context context) {
        this(context, null);
    }

    public QADetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QADetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        // A long press anywhere on the header passes getCopyString to the listener and always
        // consumes the event.
        setOnLongClickListener(copyLongClickListener);
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setLoadDiscoverManager(NoteRequests loadDiscoverManager) {
        this.loadDiscoverManager = loadDiscoverManager;
    }

    public void setQaId(String id) {
        this.qaId = id;
    }

    public void setShareOKRequestManager(ShareActionController requestManager) {
        this.shareRequest = requestManager;
    }

    public void setOnQADetailHeadViewListener(SettingsListener listener) {
        this.detailListener = listener;
    }

    public void setSwipeRefreshLayout(SwipeRefreshColorLayout layout) {
        this.swipeRefreshLayout = layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        creditsTagView = findViewById(R.id.layout_qa_credits_title_rootView);
        // Adds a 3dp top margin, converted to pixels, above the credits tag.
        creditsTagView.setTagMarginTop(ScreenUtils.dp2px(getContext(), 3.0F));
        contentView = findViewById(R.id.layout_qa_detail_head_content);
        // Font size comes from the stored preference, so the header opens at the size the user
        // last chose.
        setFontSize(AppPreferences.getInt(getContext(), "fontsize_qa_value"));

        initRecyclerView();

        userNameView = findViewById(R.id.layout_qa_comment_user_name);
        userNameView.setOnUserNameClickListener(userNameClickListener);
        userNameView.setTagVisible(true);
        userNameView.setLineVisible(true);
        userNameView.setTimeVisible(true);
        userNameView.setLineBackground(R.color.grey_normal_color);

        initRewardButton();

        praiseLayout = findViewById(R.id.layout_qa_detail_praise_view);
        praiseLayout.setOnOperaListener(new UserIconHorizontalLayout.OperaListener() {
            @Override
            public void onOperaClick() {
                // Opens the praise list for the current qaId, so setQaId should be called before
                // the user can tap.
                ActivityNavigator.openQAPraiseList(getContext(), qaId);
            }
        });
    }

    public void setFontSize(int fontSize) {
        // The title is kept 2 units larger than the description, so a size of 14 gives 16 for the
        // title and 14 for the content.
        creditsTagView.setTextSize(fontSize + 2);
        contentView.setTextSize(fontSize);
    }

    /**
     * Adds the current user to the rewarders strip and raises the count by one locally, without
     * waiting for a reload.
     */
    public void addRewardCount() {
        praiseLayout.addCurrentUser();
        if (detail != null) {
            detail.rewardCount++;
        } else {
            // With no detail yet, an empty InterlocutionDetail is created so the count has
            // somewhere to live, and the count starts from that object's default.
            detail = new InterlocutionDetail();
            detail.rewardCount++;
        }
        int count = detail.rewardCount;
        praiseLayout.setRightTipText(formatRewardCount(count));
        // Shows the strip even if an earlier state had hidden it.
        praiseLayout.setVisibility(VISIBLE);
    }

    public void setRewardCredits(int reward) {
        // Ignored before any detail is held, because the credits tag needs the title stored in
        // detail.
        if (detail != null) {
            detail.reward = reward;
            creditsTagView.setCredits(reward, detail.title);
        }
    }

    public int getReward() {
        return detail != null ? detail.reward : 0;
    }

    public boolean canReward() {
        // Reports the held detail's canDelete flag, or false when no detail is held.
        return detail != null ? detail.canDelete : false;
    }

    public boolean canShare() {
        // Reports the held detail's canAppendReward flag, or false when no detail is held.
        return detail != null ? detail.canAppendReward : false;
    }

    public String getCopyString() {
        // Prefers the displayed description, then the stored title (which may be null), then an
        // empty string.
        String content = contentView.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        if (detail != null) {
            return detail.title;
        }

        return "";
    }

    /**
     * A network result replaces detail outright. A local result copies every scalar field, but
     * only copies object, string and list fields when they hold data, so a partial local read does
     * not blank what an earlier load showed. For example, an empty local title keeps the previous
     * title.
     */
    private void mergeDetail(InterlocutionDetail newDetail) {
        if (newDetail == null) {
            return;
        }

        //如果是从网络加载的返回数据必然是最完整的，直接赋值
        if (fromNetwork) {
            detail = newDetail;
        } else {
            //如果是从本地加载，逐个合并字段
            if (detail == null) {
                // Created the first time a local result arrives before any network result.
                detail = new InterlocutionDetail();
            }

            detail.interlocutionId = newDetail.interlocutionId;
            detail.incognito = newDetail.incognito;
            detail.reward = newDetail.reward;
            detail.rewardCount = newDetail.rewardCount;
            detail.replyCount = newDetail.replyCount;
            detail.createdTime = newDetail.createdTime;
            detail.progressRate = newDetail.progressRate;
            detail.isProgressDone = newDetail.isProgressDone;
            detail.status = newDetail.status;
            detail.checksum = newDetail.checksum;
            detail.hasFavorite = newDetail.hasFavorite;
            detail.mediaCount = newDetail.mediaCount;
            detail.accountId = newDetail.accountId;
            detail.canDelete = newDetail.canDelete;
            detail.canAppendReward = newDetail.canAppendReward;

            //数据读取的时候不一致是读取到为null的时候，所以判断这些值是否不为空
            if (newDetail.category != null
                    && !TextUtils.isEmpty(newDetail.category.id)
                    && !TextUtils.isEmpty(newDetail.category.name)) {
                detail.category = newDetail.category;
            }

            if (!TextUtils.isEmpty(newDetail.title)) {
                detail.title = newDetail.title;
            }

            if (!TextUtils.isEmpty(newDetail.content)) {
                detail.content = newDetail.content;
            }

            if (newDetail.author != null
                    && !TextUtils.isEmpty(newDetail.author.accountId)) {
                    detail.author = newDetail.author;
            }

            if (ListUtil.isNotEmpty(newDetail.medias)) {
                detail.medias = newDetail.medias;
            }

            if (!TextUtils.isEmpty(newDetail.rawUrl)) {
                detail.rawUrl = newDetail.rawUrl;

            }

            if (ListUtil.isNotEmpty(newDetail.rewarders)) {
                detail.rewarders = newDetail.rewarders;
            }
        }
    }

    public void setData(InterlocutionDetail result) {
        // A null result leaves the current display untouched.
        if (result == null) {
            return;
        }

        mergeDetail(result);
        if (detail == null) {
            return;
        }

        if (detailListener != null) {

            // An empty string stands in for the author id when the author is missing.
            detailListener.onUserIdsChanged(detail.author != null ? detail.author.accountId : "", detail.accountId);

            //回复数量
            detailListener.onReplyCountChanged(detail.replyCount);

            //问题收藏
            detailListener.onCollectedChanged(detail.hasFavorite);

            //问题追问
            detailListener.onAnsweredChanged(detail.isProgressDone);
        }

        //设置悬赏金额
        setRewardCredits(detail.reward);

        //设置描述
        if (TextUtils.isEmpty(detail.content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(detail.content);
        }

        //昵称，时间设置
        if (detail.author != null) {
            userNameView.setName(TextFormatUtil.formatQuestionLabel(detail.author.nickname));
        } else {
            userNameView.setName("");
        }
        userNameView.setTime(detail.createdTime);

        //科目
        if (detail.category != null) {
            // The tag is shown only when a category is present. Otherwise it is hidden, even
            // though onFinishInflate turned it on.
            userNameView.setTagVisible(true);
            userNameView.setTag(detail.category.name);
        } else {
            userNameView.setTagVisible(false);
        }

        //设置悬赏人
        praiseLayout.setUserIconData(detail.rewarders);
        praiseLayout.setRightTipText(formatRewardCount(detail.rewardCount));

        //设置图片
        updateRewardUsers(detail.mediaCount, detail.medias);
    }

    private String formatRewardCount(int rewardCount) {
        //数量少于0显示0
        if (rewardCount < 0) {
            rewardCount = 0;
        }
        return "共" + TextFormatUtil.formatCount(rewardCount) + "人打赏";
    }

    //初始化打赏按钮
    private void initRewardButton() {
        //打赏
        rewardButton = findViewById(R.id.layout_qa_detail_head_ll_reward);
        rewardButton.setIcon(R.mipmap.ic_credits_reward_solid);
        rewardButton.setText("打赏");
        rewardButton.setOnClickListener(rewardClickListener);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.layout_qa_detail_head_recyclerView);
        recyclerView.setVisibility(VISIBLE);
        recyclerView.setFocusable(false);
        // The helper owns the layout of the recycler view, and updateRewardUsers later checks that
        // layout's item count.
        rewardListHelper = new RecyclerLayoutHelper(getContext(), recyclerView);
        rewardListHelper.addItemDecoration(RecyclerLayoutHelper.createItemDecoration(getContext(), R.dimen.fragment_padding_left, false));
    }

    private void updateRewardUsers(int mediaCount, List<ImageItem> medias) {
        //把数据设置到列表上,如果总共的个数读取到为0，那么就说明可能没有权限，所以如果列表本来有数据的才显示
        if (mediaCount != 0) {
            recyclerView.setVisibility(VISIBLE);
            rewardListHelper.bindImages(medias, mediaCount, 1);
        } else if (recyclerView.getLayoutManager() == null
                || recyclerView.getLayoutManager().getItemCount() == 0) {
            recyclerView.setVisibility(GONE);
        }
    }

    public void share() {
        //更新分享文本
        if (shareHelper == null) {
            shareHelper = new ShareChooseDialog(context, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String targetTp) {
                    shareHelper.dismiss();

                    // Choosing an empty target records nothing. Otherwise the hosting context's
                    // class name and the action fields are stored on the shared controller for the
                    // share request.
                    if (!TextUtils.isEmpty(targetTp)) {
                        ShareActionController.currentClassName = getContext().getClass().getSimpleName();
                        shareRequest.actionId = "6";
                        shareRequest.actionKey = qaId;
                        shareRequest.actionParam = targetTp;
                    }
                }
            });
        }

        // Nothing is shown until a detail has been loaded.
        if (detail == null) {
            return;
        }

        String shareImage = null;
        if (detail != null && ListUtil.isNotEmpty(detail.medias)) {
            // The first image, if there is one, becomes the share picture.
            shareImage = detail.medias.get(0).imageUrl;
        }
        String url = detail != null ? ShareChooseDialog.normalizeUrl(detail.rawUrl) : ShareChooseDialog.normalizeUrl("");
        String content = detail != null ? detail.content : "";
        String title = detail != null ? detail.title : getResources().getString(R.string.app_name);
        shareHelper.setHideCopyAndBrowser2(true);
        shareHelper.show(url, shareImage, title, content);
    }

    private String getCacheUrl() {
        // This URL is both the request address and the key under which the response is cached.
        return ApiUrls.interlocutionDetailUrl + qaId;
    }

    /**
     * A first load uses the plain URL and marks the load as network. Later loads append
     * checksum-only parameters built from lastChecksum, and isThridLoad clears that snapshot
     * first. For example, loadData(true, false) sends the plain URL, and its response then
     * triggers loadData(false, false) with the checksum.
     */
    public void loadData(boolean isFirstLoad, boolean isThridLoad) {
        if (loadDiscoverManager != null) {
            fromNetwork = isFirstLoad;
            String url = getCacheUrl();
            if (!isFirstLoad) {
                if (isThridLoad) {
                    lastChecksum = "";
                }
                url = loadDiscoverManager.formatUrl(url, loadDiscoverManager.paramBuilder.checksumOnlyParams(lastChecksum));
            }
            loadDiscoverManager.send(3
                    , isFirstLoad
                    , url
                    , url
                    , null
                    , responseCallback);
        }
    }

    /**
     * Forwards qaId, the author id and the incognito flag, but only when a listener, a detail and
     * an author are all present.
     */
    OnClickListener rewardClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_qa_detail_head_ll_reward) {
                if (detailListener != null && detail != null && detail.author != null) {
                    detailListener.onRewardClick(qaId, detail.author.accountId, detail.incognito);
                }
            }
        }
    };

    OnLongClickListener copyLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (detailListener != null) {
                detailListener.onContentLongClick(getCopyString());
            }
            return true;
        }
    };

    QACommentUserNameView.UserNameClickListener userNameClickListener = new QACommentUserNameView.UserNameClickListener() {
        @Override
        public void onNameClick() {
            if (detail != null && detail.author != null) {
                // Opens the author's profile only when an author is known.
                ActivityNavigator.openPersonalDetail(getContext(), detail.author.accountId);
            }
        }

        @Override
        public void onTagClick() {
            // The category list opens only when the category has an id.
            if (detail != null && detail.category != null && !TextUtils.isEmpty(detail.category.id)) {
                ActivityNavigator.openQAListCate(getContext(), detail.category.id, detail.category.name);
            }
        }
    };

    InterlocutionDetailCallback responseCallback = new InterlocutionDetailCallback() {
        @Override
        public void onResponse(Object response) {
            InterlocutionDetail result = (InterlocutionDetail) response;
            handleDetail(result);
        }

        @Override
        public void writeToCache(String cache) {
            super.writeToCache(cache);

            //如果是在网络加载或是进入第二次本地加载那么，必然会缓存不为空，如果是第一次本地加载并网络数据不一致，缓存会为空
            if (!fromNetwork && TextUtils.isEmpty(lastChecksum)) {
                // Also stores the raw response under getCacheUrl in CacheManager, but only for a
                // local load whose lastChecksum is empty when this runs.
                CacheManager.getInstance(getContext()).putCachedValue(getCacheUrl(), cache);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // Any request failure is reported with the no-network toast only, and the display
            // keeps its current data.
            ToastUtils.showToastResource(getContext(), R.string.no_net_tip);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Runs after success and after error alike, so the refresh spinner always stops.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        public void handleDetail(InterlocutionDetail result) {
            // The response is checked before use, and only a successful result updates the
            // display.
            ResponseChecker.check(context, result);

            if (ResponseChecker.isSuccess(result)) {
                String currChecksum = result.checksum;
                // A missing server checksum is treated as "". If setChecksum was never called,
                // checksum is null, "".equals(null) is false, and the snapshot becomes "".
                currChecksum = TextUtils.isEmpty(currChecksum) ? "" : currChecksum;

                //检查checksum
                if (currChecksum.equals(checksum)) {
                    lastChecksum = checksum;
                } else {
                    //快照同步到checksum，并且再本次填充数据的时候是把新的数据写入到缓存
                    lastChecksum = "";
                }
                // The data is displayed whether or not the checksums matched.
                setData(result);
            }

            //如果是第一次网络加载，那么第二次加载的时候必然是本地
            if (fromNetwork) {
                // Runs after every network response, successful or not. The follow-up load sets
                // fromNetwork to false, so this does not repeat.
                loadData(false, false);
            }
        }
    };
}
