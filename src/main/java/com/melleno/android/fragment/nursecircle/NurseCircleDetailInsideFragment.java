/*
 * Shows a circle's full detail (icon, name, intro, member and topic counts, admin list) from a
 * LoginBean handed in by the caller, then asks the server for fresh detail. initData binds the
 * passed-in bean first, then requests using the URL from getRequestTag. A successful response
 * replaces circleDetail and calls bindDetail again. The admin rows are built from the
 * item_user_info layout and rebuilt in full on each bind.
 */
package com.melleno.android.fragment.nursecircle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseUserInfoViewHolder;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.LoginBean;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.net.callback.LoginBeanCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CircleImageView;

import okhttp3.Call;

public class NurseCircleDetailInsideFragment extends BaseNetFragment {
    private LoginBean circleDetail;
    /**
     * Kept from createContentView so createAdminItem can inflate admin rows later.
     */
    private LayoutInflater inflater;

    private CircleImageView iconView;
    private TextView nameView;
    private TextView introView;
    private TextView memberCountView;
    private TextView topicCountView;

    private LinearLayout adminLayout;
    private TextView noDataView;

    /**
     * Must be called before initData; otherwise nothing is bound and the request URL ends with an
     * empty id.
     */
    public void setCircleDetail(LoginBean circleDetail) {
        this.circleDetail = circleDetail;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_nurse_circle_detail_inside, container, false);
    }

    @Override
    public void initViews() {
        setTitle("圈详情", true);

        iconView = findView(R.id.fragment_nurse_circle_detail_inside_icon);
        nameView = findView(R.id.fragment_nurse_circle_detail_inside_name);
        introView = findView(R.id.fragment_nurse_circle_detail_inside_intro);
        memberCountView = findView(R.id.fragment_nurse_circle_detail_inside_member_count);
        topicCountView = findView(R.id.fragment_nurse_circle_detail_inside_topic_count);

        adminLayout = findView(R.id.item_invite_join_group_ll_admin);
        noDataView = findView(R.id.item_invite_join_group_admin_no_data);
        // Hidden until bindDetail decides whether any admins exist.
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        bindDetail();
        // The tag doubles as the request URL, so the refresh uses the id of the bean passed in.
        onRequestResult(false, getRequestTag());
    }

    private void bindDetail() {
        // Without a detail, every view keeps its layout default, including the hidden no-data
        // text.
        if (circleDetail == null) return;
        ImageLoader.loadImage(iconView, circleDetail.iconUrl);
        nameView.setText(circleDetail.name);
        introView.setText(circleDetail.intro);
        memberCountView.setText(circleDetail.memberCount + "");
        topicCountView.setText(circleDetail.topicCount + "");

        // the detail can be bound more than once, so drop previously added admins
        adminLayout.removeAllViews();
        if (circleDetail != null && ListUtil.isNotEmpty(circleDetail.admins)) {
            noDataView.setVisibility(View.GONE);

            for (int i = 0; i < circleDetail.admins.size(); i++) {
                final UserInfo user = circleDetail.admins.get(i);
                View item = createAdminItem(user);
                if (i != 0) {
                    // Every row after the first gets 20 px of top padding to space out the list.
                    item.setPadding(0, 20, 0, 0);
                }
                adminLayout.addView(item);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private View createAdminItem(final UserInfo user) {
        // Inflated with no parent, so the row's own root layout parameters are not applied here;
        // addView in bindDetail attaches it.
        View view = inflater.inflate(R.layout.item_user_info, null);
        // bindData is left empty because this method fills the holder's views directly.
        BaseUserInfoViewHolder holder = new BaseUserInfoViewHolder(view) {
            @Override
            public void bindData(Object data, int position) {
            }
        };

        view.findViewById(R.id.item_user_info_rootView).setBackgroundResource(R.drawable.bg_white_transparent_selector);

        RelativeLayout layout = view.findViewById(R.id.item_user_info_rl_content);
        // Removes only the top padding of the content area and keeps its other sides.
        layout.setPadding(layout.getPaddingLeft(), 0, layout.getPaddingRight(), layout.getPaddingBottom());

        holder.lineView.setVisibility(View.GONE);
        holder.descView.setVisibility(View.GONE);
        holder.fromView.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.GONE);

        holder.userNameView.setName(user.nickname);
        holder.userNameView.setVerifyIcon(user.role);
        ImageLoader.loadImage(holder.avatarView, user.avatarUrl);
        holder.idView.setText(user.userId);

        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Opens the admin's profile by accountId, while the row displays userId.
                ActivityNavigator.openPersonalDetail(activity, user.accountId);
            }
        });
        return view;
    }

    @Override
    public String getRequestTag() {
        // With no detail the id is empty, so the URL is the base circle URL plus the shared plain
        // parameters.
        String id = circleDetail != null ? circleDetail.id : "";
        return buildUrl(ApiUrls.nurseCircleUrl + id, getApiService().plainParams());
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(3, cache, url, url, null, detailCallback);
    }

    LoginBeanCallback detailCallback = new LoginBeanCallback() {

        @Override
        public void onResponse(Object response) {
            handleDetail((LoginBean) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        public void handleDetail(LoginBean result) {
            ResponseChecker.showErrorIfNeeded(activity, result);
            // Only a successful response replaces the current detail; on failure the earlier bound
            // data stays on screen.
            if (ResponseChecker.isSuccess(result)) {
                circleDetail = result;
                bindDetail();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };
}
