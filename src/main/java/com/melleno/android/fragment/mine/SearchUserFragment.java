/*
 * Shows users fetched from the user-search endpoint and lets the user add one as a friend.
 * initView builds the list, the hint and the add-friend loader, and initData runs the first
 * search. searchCallback shows either the list or a hint text, depending on whether users came
 * back. Tapping a row sends an add-friend request through adLoader, and when that succeeds the
 * same search runs again so the list is reloaded. Tapping the toolbar search area also repeats the
 * search. onDestroy cancels the loader's pending requests.
 */
package com.melleno.android.fragment.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.RecyclerViewDivider;
import com.melleno.android.R;
import com.melleno.android.adapter.FriendListAdapter;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.MyFriendEntity;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.listener.OnUserItemClickListener;
import com.melleno.android.manager.AdLoader;
import com.melleno.android.net.callback.InviteListCallback;
import com.melleno.android.net.callback.UserListCallback;

import java.util.List;

public class SearchUserFragment extends BaseNetFragment {

    private LinearLayout searchLayout;
    private TextView hintView;
    private RecyclerView userList;
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitSearch(false, getSearchUrl());
        }
    };
    FriendListAdapter userAdapter;
    /**
     * onDataGet and onNoData flip visibility as a pair, so one of the list and the hint is shown
     * and the other is gone. On no data the server message replaces the hint text.
     */
    UserListCallback searchCallback = new UserListCallback() {

        @Override
        protected void onRequestStart(boolean b) {

        }

        @Override
        protected void onRequestFinished(String s, boolean b) {

        }

        @Override
        protected void onDataGet(List<MyFriendEntity> datas) {
            hintView.setVisibility(View.GONE);
            userList.setVisibility(View.VISIBLE);
            userAdapter.setData(datas);
        }

        @Override
        protected void onNoData(String msg) {
            hintView.setVisibility(View.VISIBLE);
            userList.setVisibility(View.GONE);
            hintView.setText(msg);
        }
    };

    /**
     * adLoader is only created in initView, so the null check ignores a click that arrives before
     * that.
     */
    OnUserItemClickListener userItemListener = new OnUserItemClickListener() {

        @Override
        public void onItemClicked(MyFriendEntity entity) {
            if (adLoader != null) {
                adLoader.addFriend(entity.userId, listCallback);
            }
        }
    };

    int page;

    AdLoader adLoader;

    InviteListCallback listCallback = new InviteListCallback() {

        @Override
        protected void onRequestStart(boolean b) {

        }

        // Only a successful add triggers a new search. getSearchUrl rebuilds the query each time.
        @Override
        protected void onRequestFinished(String s, boolean b) {
            if (b) {
                submitSearch(false, getSearchUrl());
            }
        }

    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_user, container, false);
    }

    public void submitSearch(boolean byPage, String url) {
        // No body params are sent; the whole query is carried in the url.
        submitInvite(3, byPage, url, url, null, searchCallback);
    }

    public String getSearchUrl() {
        // Appends only the common parameters from the params builder to the search url. No search
        // term is added in this method.
        return httpClient.buildGetUrl(ApiUrls.usersSearchUrl, getParamsBuilder().buildCommon());
    }

    @Override
    public void initView() {
        setToolbarTitle("搜索好友", true);
        adLoader = new AdLoader(httpClient);
        searchLayout = findView(R.id.toolbar_search);
        searchLayout.setOnClickListener(searchClickListener);
        hintView = findView(R.id.nurse_notes_hint);
        // Sets the starting hint text. onNoData later overwrites it with the server message.
        hintView.setText(getResources().getString(R.string.function_not_available));
        userList = findView(R.id.nurse_userlist_recycler);
        userList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        userList.setLayoutManager(manager);
        userList.addItemDecoration(RecyclerViewDivider.create(userList));
        // Row clicks reach userItemListener, which starts the add-friend flow.
        userAdapter = new FriendListAdapter(activity, 0, userItemListener);
        userList.setAdapter(userAdapter);
    }

    @Override
    public void initData() {
        submitSearch(false, getSearchUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView created the loader.
        if (adLoader != null) {
            adLoader.cancelAll();
        }
    }

}
