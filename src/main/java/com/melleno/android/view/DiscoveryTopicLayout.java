/*
 * A topic block: a header icon opens the square screen, and a vertical list shows NoteItem2 rows
 * through TopicListAdapter. The adapter reports row events to topicCallback, which turns them into
 * navigation or like requests. Opening a topic notifies the OperaListener and starts the detail
 * screen with request code 78. A matching RESULT_OK in onActivityResult removes the current row.
 * Like changes go through the CourseRequests set with setLoadTopicManager, and likeCallback only
 * logs success. The other public methods forward to the adapter once onFinishInflate has created
 * it.
 */
package com.melleno.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.TopicListAdapter;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.listener.MessageListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.RecyclerViewUtil;
import com.melleno.android.utils.ResponseChecker;

import java.util.List;

import okhttp3.Call;

public class DiscoveryTopicLayout extends LinearLayout {
    public TopicListAdapter adapter;
    private ImageView icon;
    private RecyclerView recyclerView;
    private CourseRequests loadTopicManager;
    private ShareActionController shareManager;
    private OperaListener operaListener;
    /**
     * Built as a field initializer, so it already exists when onFinishInflate passes it to the
     * adapter's constructor.
     */
    MessageListener topicCallback = new MessageListener() {
        @Override
        public void onUserClick(String userId) {
            ActivityNavigator.openPersonalDetail(getContext(), userId);
        }

        @Override
        public void onOpenTopic(String tid, String authorUid, Bundle bundle) {
            if(operaListener != null) {
                // The listener hears true before the detail screen is started.
                operaListener.onOperaChanged(true);
            }
            // Request code 78 must match the check in onActivityResult, which removes the current
            // row when the screen returns RESULT_OK.
            ActivityNavigator.openTopicDetailWithOptions(getContext(), tid, authorUid, 78, bundle);
        }

        @Override
        public void onLikeChanged(String tid, String name, boolean liked) {
            // Without a manager set through setLoadTopicManager, the like change is not sent
            // anywhere.
            if (loadTopicManager != null) {
                loadTopicManager.setPraise(liked, tid, name, likeCallback);
            }
        }

        @Override
        public void onCircleClick(String circleId, String circleTitle) {
            ActivityNavigator.openNurseCircleDetail(getContext(), circleId, circleTitle);
        }

        @Override
        public void onShareClick(String tid) {

        }
    };

    /**
     * Read on every like change, so it can be set or replaced at any time.
     */
    public void setLoadTopicManager(CourseRequests loadTopicManager) {
        this.loadTopicManager = loadTopicManager;
    }

    /**
     * The manager reaches the adapter only if the adapter already exists. onFinishInflate does not
     * pass it on, so this must be called after inflation for the adapter to get it.
     */
    public void setShareOKRequestManager(ShareActionController shareManager) {
        this.shareManager = shareManager;
        if(adapter != null) {
            adapter.setShareManager(shareManager);
        }
    }

    public DiscoveryTopicLayout(Context context) {
        this(context, null);
    }

    public DiscoveryTopicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryTopicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public DiscoveryTopicLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.layout_discovery_topic_iv);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openMainSquareDefault(getContext());
            }
        });
        recyclerView = findViewById(R.id.layout_discovery_topic_recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusable(false);
        RecyclerViewUtil.disableChangeAnimations(recyclerView);
        adapter = new TopicListAdapter(getContext(), topicCallback);
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<NoteItem2> list) {
        if(adapter != null) {
            adapter.setData(list);
        }
        // icon is used without a null check, so this needs onFinishInflate to have run. The icon
        // shows only when ListUtil.isNotEmpty accepts the list.
        icon.setVisibility(ListUtil.isNotEmpty(list) ? View.VISIBLE : View.GONE);
    }

    public void addTopic(NoteItem2 item) {
        if(item != null && adapter != null) {
            // Topics are inserted at position 0, so a new topic appears first. A null item is
            // ignored.
            adapter.insertItem(0, item);
        }
    }

    /**
     * This and the three methods below only forward to the adapter and do nothing before
     * onFinishInflate. refreshTopics calls toggleLikeAtPending, filter calls toggleLikeByKey with
     * the key, and setItemState calls applyCommentCount with the given state.
     */
    public void refreshTopics() {
        if (adapter != null) {
            adapter.toggleLikeAtPending();
        }
    }

    public void filter(String key) {
        if (adapter != null) {
            adapter.toggleLikeByKey(key);
        }
    }

    public void setItemState(int state) {
        if (adapter != null) {
            adapter.applyCommentCount(state);
        }
    }

    public void updateItem(String tid, int commentCount) {
        if (adapter != null) {
            adapter.updateCommentCountByKey(tid, commentCount);
        }
    }

    /**
     * Receives the replies to setPraise. A successful response is only logged, and nothing is
     * reported back to the list.
     */
    BaseResponseCallback likeCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object data) {
            handleResult((BaseResponse) data);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResult(BaseResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                Logger.logInfo("okHttpUtils", "点赞成功！！！！！！");
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == 78) {
            // Uses adapter without a null check, so this needs onFinishInflate to have run.
            adapter.removeCurrent();
        }
    }

    public void setOnOperaListener(OperaListener listener) {
        this.operaListener = listener;
    }

    public interface OperaListener {
        void onOperaChanged(boolean isOpen);
    }
}
