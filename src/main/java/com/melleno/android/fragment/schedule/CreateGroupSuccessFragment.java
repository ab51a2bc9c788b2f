/*
 * Shows the confirmation after a group is created, filling the title, user name and grey-styled
 * avatar from stored preferences. The share row opens the QR code screen with the stored group id,
 * the search row opens colleague invitation, and the toolbar's right text acts as back.
 */
package com.melleno.android.fragment.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;

public class CreateGroupSuccessFragment extends BaseNewFragment {
    private TextView titleView;
    private CircleImageView iconView;
    private TextView nameView;
    private LinearLayout searchLayout;
    private LinearLayout shareLayout;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_create_group_success, container, false);
    }

    @Override
    public void initViews() {
        setTitle("", false);
        // The toolbar's right text acts as done and routes to notifyBackClick.
        setRightText("完成", clickListener);

        iconView = findView(R.id.fragment_create_group_success_icon);
        titleView = findView(R.id.fragment_create_group_success_title);
        nameView = findView(R.id.fragment_create_group_success_name);
        searchLayout = findView(R.id.fragment_create_group_success_ll_search);
        shareLayout = findView(R.id.fragment_create_group_success_ll_share);

        searchLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        fillGroupInfo();
    }

    private void fillGroupInfo() {
        // The group name is read from preferences, where the earlier group list response stored
        // it.
        String name = AppPreferences.getGroupName(activity);
        titleView.setText(name + " 小组已创建!");

        name = AppPreferences.getUserName(activity);
        nameView.setText(name);

        String iconUrl = AppPreferences.getAvatar(activity);
        ImageLoader.loadGreyImage(iconView, iconUrl);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_create_group_success_ll_share:
                    // The group id is read at click time, so it is the one stored by setGroupId
                    // when the group was created.
                    String groupId = AppPreferences.getGroupId(activity);
                    ActivityNavigator.openCodeActivity(activity, groupId);
                    break;
                case R.id.toolbar_tv_right:
                    notifyBackClick();
                    break;
                case R.id.fragment_create_group_success_ll_search:
                    ActivityNavigator.openInviteColleagues(activity);
                    break;
                default:break;
            }
        }
    };
}
