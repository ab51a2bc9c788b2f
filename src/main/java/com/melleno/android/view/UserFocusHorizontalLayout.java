/*
 * Shows a horizontally scrolling list of users, each with a follow toggle, plus a "more" link that
 * opens the search screen. A toggle first checks login. If the user is logged in, the row's
 * position is stored and a follow or unfollow request goes through ApiRequester. The row's checked
 * state in UserInfoAdapter is flipped only when the response passes ResponseChecker.isSuccess.
 * Child views and the adapter are set up in onFinishInflate, so the inflated layout must contain
 * both ids.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.UserInfoAdapter;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ElementBean;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CacheManager;
import com.melleno.android.listener.ProgressListener;
import com.melleno.android.net.callback.ResponseParseCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;

public class UserFocusHorizontalLayout extends ShadowLinearLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView moreView;

    private UserInfoAdapter adapter;
    /**
     * Position of the most recently toggled row; responseCallback reads it when the response
     * arrives.
     */
    private int currentPosition;

    private ApiRequester presenter;


    public UserFocusHorizontalLayout(Context context) {
        this(context, null);
    }

    public UserFocusHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserFocusHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        presenter = new ApiRequester(CacheManager.getInstance(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        moreView = findViewById(R.id.layout_user_focus_horizontal_tv_more);
        moreView.setOnClickListener(this);

        recyclerView = findViewById(R.id.layout_user_focus_horizontal_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // focusListener is a field initializer, which has already run when inflation calls
        // onFinishInflate, so the adapter receives a non-null listener.
        adapter = new UserInfoAdapter(getContext(), focusListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_user_focus_horizontal_tv_more:
                ActivityNavigator.openSearchActivityDefault(getContext(), 4);
                break;
        }
    }

    public void setData(List<ElementBean> data) {
        // Before onFinishInflate the adapter does not exist, and data passed here is dropped.
        if (null != adapter) {
            adapter.setData(data);
        }
    }

    ProgressListener focusListener = new ProgressListener() {
        @Override
        public void onUserToggled(String targetAccountId, int position, boolean isChecked) {
            if (ToastUtils.isNotLoggedIn(getContext())) {
                // When the user is not logged in, no request is sent, the row keeps its state, and
                // the login screen opens for a result.
                ActivityNavigator.openLoginForResult(getContext(), 25);
                return;
            }


            currentPosition = position;
            presenter.followOrUnfollow(isChecked, targetAccountId, responseCallback);
        }
    };

    ResponseParseCallback responseCallback = new ResponseParseCallback() {
        @Override
        public void onError(Call request, Exception e) {
        }

        @Override
        public void onResponse(Object objects) {
            handleResult((BaseResponse) objects);
        }

        public void handleResult(BaseResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                adapter.toggleItemChecked(currentPosition);
            }
        }
    };
}
