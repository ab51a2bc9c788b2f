/*
 * Shows a news item's detail header and its comment list, with share, collect and comment icons
 * and dialogs for sharing, commenting and favouriting. The caller passes the item through
 * setNewsInfo or setNewsIdAndType before initView, because initView reads listType to decide
 * whether the title header stays visible; initData then gives the item and its id to the head view
 * and refreshes it. Deleting or reporting a comment updates the adapter in place according to
 * requestType and actionType. On destroy, changes to liked and collected are added to newsInfo's
 * counts and announced by a local broadcast.
 */
package com.melleno.android.fragment.studycircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.CommentAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.ReplyUser;
import com.melleno.android.bean.TalkComment;
import com.melleno.android.bean.TalkReply;
import com.melleno.android.common.AdPresenter;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.CommentDialog;
import com.melleno.android.dialog.FavDialog;
import com.melleno.android.dialog.ShareDialog;
import com.melleno.android.net.callback.CommentListener;
import com.melleno.android.net.callback.InviteListCallback;
import com.melleno.android.net.callback.NewsDataCallback;
import com.melleno.android.news.fragment.model.NewsInfo;
import com.melleno.android.news.fragment.view.NewsClickListener;
import com.melleno.android.share.ScheduleShareLoader;
import com.melleno.android.util.StyleUtils;
import com.melleno.android.util.ViewHelper;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.InformationDetailsHeadView;
import com.melleno.android.view.MyMaskImageView;
import com.melleno.android.view.MyRecyclerView;
import com.melleno.android.view.ScrollableContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情
 */
public class InformationDetailsFragment extends BaseNetFragment implements ScrollableContainer {
	DragTopScrollView scrollView;
	private MyRecyclerView commentList;
	CommentAdapter commentAdapter;
	TextView emptyView;
	ShareDialog shareDialog;
	CommentDialog commentDialog;
	private FavDialog favDialog;
	private MyMaskImageView shareIcon;
	private MyMaskImageView collectIcon;
	private MyMaskImageView commentIcon;
	private TextView backView;
	InformationDetailsHeadView headView;
	private View bottomBar;

	AdPresenter newsLoader;
	private ScheduleShareLoader shareManager;
	/**
	 * Used for the comment title; executeAction lowers it by one for each deleted comment and
	 * rewrites the title.
	 */
	int commentCount;
	NewsInfo newsInfo;
	String newsId;

	/**
	 * Read from resources in initShareIcons and reused by refreshCollectIcon to restore the plain
	 * icon colour, so refreshCollectIcon must not run before initView.
	 */
	private int themeColor;
	/**
	 * 是否修改过资讯提示对列表影响:收藏，点赞
	 */
	boolean liked;
	/**
	 * When true at destroy, broadcastRefresh adds one to newsInfo.collectCount.
	 */
	boolean collected;
	/**
	 * The value liked had when the page opened; broadcastRefresh compares against it, so liking
	 * and then unliking changes no count.
	 */
	boolean originalLiked;

	/**
	 * Passed to newsLoader.load by requestDetail and, for a report, written into the comment at
	 * itemPosition by executeAction.
	 */
	String replyContent;
	String targetId;
	/**
	 * 被检举或删除的评论的索引值
	 */
	int itemPosition;
	/**
	 * 操作结果返回的索引值
	 */
	int resultPosition;

	/**
	 * A value of 1 keeps the title header; any other value hides it in initView, so the setters
	 * must run before initView.
	 */
	private int listType = 1;
	int loadMode = 0;
	private static final int LOAD_NEWS = 1;
	private static final int LOAD_USER = 2;
	private static final int LOAD_MEDIA = 3;

	String categoryId;
	private String subjectId;
	String tagId;
	ReplyUser author;
	ReplyUser sharedItems;

	/**
	 * 请求类型
	 */
	int requestType = 0;
	/**
	 * The only request type requestDetail and executeAction handle; any other requestType makes
	 * both do nothing.
	 */
	private static final int ACT_COLLECT = 1;
	/**
	 * 动作类型
	 */
	int actionType = 0;

	/**
	 * executeAction treats each of these three actions differently and ignores any other
	 * actionType value.
	 */
	private static final int ACTION_FAV = 1;
	private static final int ACTION_DELETE = 2;
	private static final int ACTION_REPORT = 3;

	boolean refreshing = false;

	CommentListener commentListener = new CommentListenerImpl(this);

	InviteListCallback favListener = new FavCallback(this);

	ImageView iconView;

	private TextView commentCountView;

	NewsClickListener clickListener = new NewsClickListenerImpl(this);

	NewsDataCallback dataCallback = new NewsDataCallbackImpl(this);

	InviteListCallback resultListener = new ResultCallback(this);

	private void loadNews(String uid) {
		this.subjectId = uid;
		switch (loadMode) {
		case LOAD_NEWS:
			newsLoader.load(newsId, uid, commentListener);
			break;
		case LOAD_USER:
			newsLoader.load(newsId, uid, categoryId, commentListener);
			break;
		case LOAD_MEDIA:
			newsLoader.load(newsId, uid, categoryId, tagId, commentListener);
			break;
		}
	}

	private void showComments(List<TalkComment> items) {
		if (refreshing) {
			commentAdapter.setData(items);
		} else {
			commentAdapter.addData(items);
		}
		refreshing = false;
	}

	/**
	 * Does nothing once getContext() is null, for example after the fragment is detached. For a
	 * count of 5 the title reads 最新评论(5) with only the 5 highlighted.
	 */
	private void updateCommentCount(int count) {
		if (getContext() != null) {
			String title = "最新评论(" + count + ")";
			int color = ContextCompat.getColor(activity, 2131558430);
			commentCountView.setText(StyleUtils.highlight(color, title, count + ""));
		}
	}

	private void afterReply(String itemId) {
		switch (loadMode) {
		case LOAD_MEDIA:
		case LOAD_USER:
			scrollView.stopRefresh();
			addReply(itemId);
			break;
		case LOAD_NEWS:
			loadFromServer(false, buildUrl());
			commentCount++;
			updateCommentCount(commentCount);
			break;
		}
	}

	private void addReply(String itemId) {
		TalkComment comment = (TalkComment) commentAdapter.getData().get(itemPosition);
		List<TalkReply> replies = comment.replies;
		TalkReply reply = buildReply(itemId);
		if (!ListUtil.isNotEmpty(replies)) {
			replies = comment.replies = new ArrayList<TalkReply>();
		}
		replies.add(0, reply);

		commentAdapter.notifyDataSetChanged();
	}

	private TalkReply buildReply(String replyTime) {
		TalkReply reply = new TalkReply();
		switch (loadMode) {
		case LOAD_MEDIA:
			reply.sharedItems = sharedItems;
			break;
		}

		reply.content = replyTime;
		reply.newsId = newsId;
		reply.subjectId = subjectId;
		reply.categoryId = categoryId;
		reply.author = author;
		return reply;
	}

	/**
	 * Adds the page's like and collect changes into newsInfo before asking the list to refresh.
	 * Example: originalLiked false, liked true, collected false gives likeCount plus one and one
	 * broadcast; liked equal to originalLiked with collected false changes nothing and sends no
	 * broadcast.
	 */
	private void broadcastRefresh() {
		boolean likeChanged = false;
		if (collected) {
			newsInfo.collectCount++;
			likeChanged = true;
		}
		if (originalLiked != liked) {
			if (liked) {
				newsInfo.likeCount++;
			} else {
				newsInfo.likeCount--;
			}
			likeChanged = true;
		}
		if (likeChanged) {
			LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.information_list_refresh"));
		}
	}

	/**
	 * All three icons take the theme colour and share clickListener with the back view, so that
	 * one listener receives every bottom-bar click; themeColor is stored here for
	 * refreshCollectIcon.
	 */
	private void initShareIcons() {
		themeColor = ContextCompat.getColor(activity, 2131558460);
		shareIcon = findView(R.id.newsDetailShare);
		collectIcon = findView(R.id.newsDetailCollect);
		commentIcon = findView(R.id.newsDetailComment);
		backView = findView(R.id.newsDetailBack);
		shareIcon.setColor(themeColor);
		collectIcon.setColor(themeColor);
		commentIcon.setColor(themeColor);
		shareIcon.setMaskResource(2130903068, true);
		collectIcon.setMaskResource(2130903137, true);
		commentIcon.setMaskResource(2130903098, true);

		backView.setOnClickListener(clickListener);
		shareIcon.setOnClickListener(clickListener);
		collectIcon.setOnClickListener(clickListener);
		commentIcon.setOnClickListener(clickListener);
	}

	/**
	 * Each dialog is created only once, so a second call keeps the existing instances; the
	 * favourite dialog is built lazily in showFavDialog instead.
	 */
	private void initDialogs() {
		if (shareDialog == null) {
			shareDialog = new ShareDialogImpl(this, activity);
		}
		if (commentDialog == null) {
			commentDialog = new CommentDialogImpl(this, activity);
		}

	}

	final void showFavDialog() {
		if (favDialog == null) {
			favDialog = new FavDialogImpl(this, activity);
		}
		favDialog.show();
	}

	/**
	 * Only ACT_COLLECT issues a request, loading with replyContent and reporting to favListener;
	 * other requestType values do nothing.
	 */
	final void requestDetail() {
		switch (requestType) {
		case ACT_COLLECT:
			newsLoader.load(replyContent, favListener);
			break;

		}
	}

	/**
	 * For delete and report, scrolling is reset and any pull-refresh stopped before the list
	 * changes. Delete removes the row at itemPosition, shows the empty view if the list becomes
	 * empty and lowers the count, for example from 3 to 2 in the title; report rewrites that row
	 * with replyContent; fav sets RESULT_OK and finishes the activity.
	 */
	final void executeAction() {
		switch (requestType) {
		case ACT_COLLECT:
			if (actionType == ACTION_DELETE || actionType == ACTION_REPORT) {
				scrollView.resetScroll();
				scrollView.stopRefresh();
			}

			if (actionType == ACTION_DELETE) {
				commentAdapter.removeItem(itemPosition);
				if (commentAdapter.getItemCount() == 0) {
					ViewHelper.setVisible(true, emptyView);
				}
				commentCount--;
				updateCommentCount(commentCount);
			} else if (actionType == ACTION_REPORT) {
				commentAdapter.updateComment(itemPosition, replyContent);
			} else if (actionType == ACTION_FAV) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
			break;

		}
	}

	/**
	 * Driven by liked, not collected: when liked the icon gets the highlight colour and another
	 * mask, otherwise it returns to themeColor and the mask set in initShareIcons.
	 */
	final void refreshCollectIcon() {
		if (liked) {
			int color = ContextCompat.getColor(activity, 2131558430);
			collectIcon.setColor(color);
			collectIcon.setMaskResource(2130903057, true);
		} else {
			collectIcon.setColor(themeColor);
			collectIcon.setMaskResource(2130903137, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containerView) {
		return inflater.inflate(2130968675, containerView, false);
	}

	/**
	 * A null info is stored but leaves newsId and listType unchanged; call before initView for
	 * listType to affect the header.
	 */
	public void setNewsInfo(NewsInfo info) {
		this.newsInfo = info;
		if (info != null) {
			newsId = info.id;
			listType = info.type;
		}
	}

	public void setNewsIdAndType(String newsId, int noteType) {
		this.newsId = newsId;
		this.listType = noteType;
	}

	public void loadFromServer(boolean fromCache, String uniqueKey) {
		request(3, fromCache, uniqueKey, uniqueKey, null, dataCallback);
	}

	public String buildUrl() {
		return netHelper.buildUrl(ApiUrls.NEWS_DETAIL, params().newsDetailParams(newsId));
	}

	/**
	 * Gives DragTopScrollView the comment list as its inner scrollable view; initView registers
	 * this fragment with setCurrentScrollableContainer.
	 */
	@Override
	public View getScrollableView() {
		return commentList;
	}

	@Override
	public void initView() {

		setTitle("", true);
		setRightIcon(2130903098, clickListener);
		if (listType != 1) {
			setHeaderVisible(false);
		}
		// The same loader is handed to the head view below, so both share one instance that
		// onDestroy releases.
		newsLoader = new AdPresenter(netHelper);
		shareManager = new ScheduleShareLoader(activity);

		initShareIcons();

		commentCountView = findView(R.id.commentTitle);
		emptyView = findView(R.id.tipView);
		ViewHelper.applyCommentStyle(activity, emptyView);
		emptyView.setText(getResources().getString(2131165329));
		scrollView = findView(R.id.pullRefreshMask);
		commentList = findView(R.id.commentList);
		iconView = findView(R.id.user_icon);
		scrollView.setCurrentScrollableContainer(this);
		scrollView.setInitBottomHeight(true);
		// The empty tip starts visible; executeAction shows it again when the last comment is
		// deleted.
		ViewHelper.setVisible(true, emptyView);
		bottomBar = findView(R.id.layoutInformationBottom);

		LinearLayoutManager manager = new LinearLayoutManager(activity);
		commentList.setLayoutManager(manager);
		commentList.setFocusable(false);

		commentAdapter = new CommentAdapter(activity);
		commentList.setAdapter(commentAdapter);

		commentList.addOnScrollListener(new ScrollListener(this, manager));

		headView = findView(R.id.headView);
		headView.setLoadNewsManager(newsLoader);
		headView.setIInformationDetailsHeadViewListener(new HeadViewListener(this));
		headView.setShareOkManager(shareManager);

		commentAdapter.setOnItemClickListener(new CommentItemListener(this));
	}

	@Override
	public void initData() {
		initDialogs();
		headView.setInformationData(newsInfo);
		// Any nonzero status hides the bottom bar.
		if (newsInfo != null && newsInfo.status != 0) {
			bottomBar.setVisibility(View.GONE);
		}
		// The id is passed on only when it is non-empty; the head view is refreshed either way.
		if (!TextUtils.isEmpty(newsId)) {
			headView.setNewId(newsId);
		}
		headView.refresh(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 30 with RESULT_OK removes the row at resultPosition; other codes or a
		// cancelled result leave the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 30:
				commentAdapter.removeItem(resultPosition);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {

		if (headView != null) {
			headView.destroy();
		}
		// Counts are adjusted and broadcast only when there is a NewsInfo to update, so a page
		// opened by id alone sends nothing.
		if (newsInfo != null) {
			broadcastRefresh();
		}

		if (shareDialog != null) {
			shareDialog.destroy();
			shareDialog = null;
		}
		if (commentDialog != null) {
			commentDialog.dismiss();
			commentDialog = null;
		}
		if (favDialog != null) {
			favDialog.destroy();
			favDialog = null;
		}
		if (newsLoader != null) {
			newsLoader.release();
		}
		shareManager.release();
		// The base teardown runs last, after the dialogs, head view and loaders are released.
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (headView != null) {
			headView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (headView != null) {
			headView.resume();
		}
	}

}
