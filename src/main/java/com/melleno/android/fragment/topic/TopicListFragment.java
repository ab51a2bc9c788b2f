/*
 * Shows a pull-to-refresh list of topics in a RecyclerView, filtered by a numeric type that
 * setType stores and typeName turns into the string passed to CacheHelper.load. initViews builds
 * the loader, the praise helper, the empty view and the list, and loads go through loadData with
 * dataCallback as the receiver of results. showList either replaces or extends the adapter's data
 * depending on the appending flag. A local broadcast receiver is registered in onAttach for
 * praise-status and comment-count refresh actions and removed in onDestroy, which also cancels the
 * loader and releases the praise helper.
 */
package com.melleno.android.fragment.topic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.TopicAdapter;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.TopicBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.helper.CacheHelper;
import com.melleno.android.listener.TopicAdapterListener;
import com.melleno.android.loader.ScheduleShareLoader;
import com.melleno.android.net.callback.InviteListCallback;
import com.melleno.android.net.callback.TopicDataCallback;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.recycler.decoration.HeaderDecoration;

import java.util.List;

public class TopicListFragment extends BaseNetFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Type codes accepted by setType; only subscribing, recommended and favorite map to a name in
     * typeName.
     */
    private final int typeSubscribing = 1;
    private final int typeRecommended = 2;
    private final int typeThird = 3;
    private final int typeFourth = 4;
    private final int typeFavorite = 5;
    private final int typeSixth = 6;
    private final int typeSeventh = 7;
    int type;
    TextView emptyView;
    SwipeRefreshColorLayout refreshLayout;
    private RecyclerView recyclerView;
    TopicAdapter topicAdapter;
    CacheHelper topicLoader;
    String keyword;
    /**
     * Set by each loadData call to its refreshing argument.
     */
    boolean refreshing;
    /**
     * While true, showList appends instead of replacing and onRefresh ignores pull-to-refresh;
     * showList clears it after every delivery.
     */
    boolean appending = false;
    private ScheduleShareLoader praiseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2130968724, container, false);
    }

    /**
     * Stores the refresh flag, then asks the cache helper to load the keyword for the current
     * type, reporting to dataCallback.
     */
    public void loadData(boolean refreshing, String keyword) {
        this.refreshing = refreshing;
        topicLoader.load(refreshing, keyword, typeName(type), dataCallback);
    }

    /**
     * Maps a type code to the loader's name: 1 gives subscribing, 2 recommended, 5 favorite, and
     * 3, 4, 6, 7 or any other value give null.
     */
    final String typeName(int type) {
        String result = null;
        switch (type) {
            case typeSubscribing:
                result = "subscribing";
                break;
            case typeRecommended:
                result = "recommended";
                break;
            case typeFavorite:
                result = "favorite";
                break;
            case typeThird:
            case typeFourth:
            case typeSixth:
            case typeSeventh:
            default:
                break;
        }
        return result;
    }


    /**
     * Only stores the code; the next loadData call picks it up through typeName.
     */
    public void setType(int type) {
        this.type = type;
    }

    private void showList(List<TopicBean> list) {
        // Appending adds the page after the existing items; otherwise the list replaces what the
        // adapter shows, and the flag is reset either way.
        if (appending) {
            topicAdapter.addData(list);
        } else {
            topicAdapter.setData(list);
        }
        appending = false;
    }


    public void scrollToTop() {
        // Does nothing before initViews has run or while the adapter holds no data.
        if (recyclerView != null && topicAdapter != null && topicAdapter.getDataCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void initViews() {
        // loadData and refreshData use the loader created here, so they need initViews to have run
        // first.
        topicLoader = new CacheHelper(activity);
        praiseHelper = new ScheduleShareLoader(context);
        emptyView = findView(R.id.empty_view);
        String string = getResources().getString(
                2131165330);
        emptyView.setText(string);
        Drawable drawable = getResources().getDrawable(
                2130903133);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                null);
        // The empty view gets its text and a drawable above the text, then starts hidden.
        emptyView.setVisibility(View.GONE);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findView(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        topicAdapter = new TopicAdapter(context, itemListener);
        recyclerView.setAdapter(topicAdapter);
        // The scroll listener receives the same LinearLayoutManager that the list uses.
        recyclerView.addItemDecoration(HeaderDecoration.create(recyclerView));
        recyclerView.addOnScrollListener(new TopicRecyclerScrollListener(this, (LinearLayoutManager) layoutManager));
        topicAdapter.setPraiseHelper(praiseHelper);
    }



    /**
     * Field initializers run at construction, so each of these listeners holds this fragment
     * before any view exists.
     */
    TopicAdapterListener itemListener = new TopicAdapterListenerImpl(this);

    InviteListCallback scrollListener = new TopicScrollListenerImpl(this);

    public TopicDataCallback dataCallback = new TopicDataCallbackImpl(this);

    @Override
    public void refreshData() {
        // Shows the spinner itself and reloads from scratch with no keyword.
        refreshLayout.showRefreshing();
        loadData(true, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 78 redraws the adapter; other results are ignored.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 78:
                    topicAdapter.refresh();
                    break;
            }
        }
    }

    /**
     * Listens for four local actions, covering praise status and comment counts for one item or
     * all; the receiver is unregistered in onDestroy.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melleno.android.topic_list_praise_status_refresh");
        intentFilter.addAction("com.melleno.android.topic_list_praise_status_all_refresh");
        intentFilter.addAction("com.melleno.android.topic_list_comment_count_refresh");
        intentFilter.addAction("com.melleno.android.topic_list_comment_count_all_refresh");
        LocalBroadcastHelper.registerReceiver(context, refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews created the loader.
        if (topicLoader != null) {
            topicLoader.cancel();
        }
        LocalBroadcastHelper.unregisterReceiver(context, refreshReceiver);
        praiseHelper.release();
    }


    BroadcastReceiver refreshReceiver = new RefreshReceiver(this);


    @Override
    public void onRefresh() {
        if(!appending)
            loadData(true, null);
    }

}
