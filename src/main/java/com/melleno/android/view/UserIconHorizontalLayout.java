/*
 * Shows a horizontal strip of user avatars next to a tappable tip text. Data arrives in three
 * ways: as UserInfo lists, as GroupUser lists converted to UserInfo, or as single users inserted
 * at the front, where duplicate account ids are skipped. Tapping an avatar opens that user's
 * personal detail screen unless experience mode blocks it. Tapping the tip forwards to an optional
 * OperaListener. The spacing dimension is read in the constructor and applied as an item
 * decoration in onFinishInflate, which also creates the adapter, so setters that touch the adapter
 * or decoration only work after inflation.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.UserIconAdapter;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class UserIconHorizontalLayout extends LinearLayout {
    private RecyclerView recyclerView;
    private UserIconAdapter adapter;
    private TextView rightTipView;
    /**
     * Item spacing in pixels from R.dimen.fragment_padding. It is read in the constructor because
     * setupRecycler, called later from onFinishInflate, needs it.
     */
    private int padding;
    private cn.easydone.swiperefreshendless.decoration.SpaceItemDecoration decoration;

    private OperaListener operaListener;

    public interface OperaListener {
        public void onOperaClick();
    }

    public UserIconHorizontalLayout(Context context) {
        this(context, null, 0);
    }

    public UserIconHorizontalLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIconHorizontalLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readPadding(context);
    }

    private void readPadding(Context context) {
        padding = context.getResources().getDimensionPixelSize(R.dimen.fragment_padding);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rightTipView = findViewById(R.id.layout_user_icon_horizontal_tv);
        rightTipView.setOnClickListener(tipClickListener);
        recyclerView = findViewById(R.id.layout_user_icon_horizontal_rv);
        setupRecycler(getContext());
    }

    private void setupRecycler(Context context) {
        decoration = new cn.easydone.swiperefreshendless.decoration.SpaceItemDecoration(padding);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new UserIconAdapter(context);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    public void setIconDecoration(int val) {
        // Changes the gap on the existing decoration instead of adding another one, so repeated
        // calls do not stack spacing.
        decoration.setSpace(val);
    }

    public void setRightTipText(String text) {
        rightTipView.setText(text);
    }

    public void setRightTipVisible(boolean visible) {
        rightTipView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUserIconData(List<UserInfo> list) {
        // A null or empty list hides the whole layout, not just the list, and the list is still
        // handed to the adapter.
        setVisibility(ListUtil.isNotEmpty(list) ? VISIBLE : GONE);
        adapter.setData(list);
    }

    public void setUserIconGroupData(List<GroupUser> list) {
        // Unlike setUserIconData, a null or empty list returns early here, which keeps the
        // previous avatars and visibility.
        if (!ListUtil.isNotEmpty(list)) {
            return;
        }
        List<UserInfo> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GroupUser info = list.get(i);
            // Each entry becomes a UserInfo with only accountId and avatarUrl filled; nickname
            // stays unset. The result replaces the adapter's data.
            UserInfo item = new UserInfo();
            item.accountId = info.department;
            item.avatarUrl = info.mobile;
            data.add(item);
        }
        adapter.setData(data);
    }

    // Inserts the user at the front unless an entry with the same account id is already shown
    public void addUserIcon(UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }
        List<UserInfo> data = adapter.getData();
        for (UserInfo info : data) {
            if (null == info) {
                continue;
            }
            // The argument's accountId must be non-null because equals is called on it. Entries
            // already in the list may have null ids.
            if (userInfo.accountId.equals(info.accountId)) {
                return;
            }
        }
        adapter.insertItem(0, userInfo);
    }

    public void addCurrentUser() {
        UserInfo info = new UserInfo();
        // The user is built from the stored id, avatar and name, so a second call is skipped by
        // the duplicate check in addUserIcon.
        info.accountId = AppPreferences.getUserId(getContext());
        info.avatarUrl = AppPreferences.getAvatar(getContext());
        info.nickname = AppPreferences.getUserName(getContext());
        addUserIcon(info);
    }

    OnClickListener tipClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != operaListener) {
                operaListener.onOperaClick();
            }
        }
    };


    BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // In experience mode the click is consumed without any navigation.
            if (ExpModeConfig.checkExperienceMode(getContext())) {
                return;
            }
            UserInfo item = adapter.getItem(position);
            if (null != item) {
                ActivityNavigator.openPersonalDetail(getContext(), item.accountId);
            }
        }
    };

    public void setOnOperaListener(OperaListener listener) {
        this.operaListener = listener;
    }
}
