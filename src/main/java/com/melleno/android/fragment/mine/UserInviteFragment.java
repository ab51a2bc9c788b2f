/*
 * Shows two invite buttons that both prepare the same share data on a ScheduleShareLoader. Both
 * clicks go through one listener into shareInvite. shareInvite records the hosting activity's
 * simple class name in a static field, then sets the type, title and content on the helper that
 * initView created. onDestroy releases that helper.
 */
package com.melleno.android.fragment.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.share.ScheduleShareLoader;
import com.melleno.android.util.ShareUtil;

public class UserInviteFragment extends BaseNewFragment {
    private LinearLayout weixinInviteButton;
    private LinearLayout momentInviteButton;
    private ScheduleShareLoader shareHelper;

    /**
     * Both invite ids share one branch, so the two buttons behave the same way.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.weixin_invite_button:
                case R.id.moment_invite_button:
                    shareInvite(getInviteBaseUrl());
                    break;
                default:
                    break;
            }
        }
    };

    private void shareInvite(String content) {
        // fromPage is static, so its value is shared by every ScheduleShareLoader and the most
        // recent invite overwrites it.
        ScheduleShareLoader.fromPage = activity.getClass().getSimpleName();
        shareHelper.shareType = "5";
        shareHelper.shareTitle = ShareUtil.getShareTitle();
        // The content is the url returned by getInviteBaseUrl.
        shareHelper.shareContent = content;
    }

    final String getInviteBaseUrl() {
        return "http://wap.site.example/";
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_invite, container, false);
    }

    @Override
    public void initView() {
        shareHelper = new ScheduleShareLoader(activity);
        weixinInviteButton = findView(R.id.weixin_invite_button);
        momentInviteButton = findView(R.id.moment_invite_button);
        weixinInviteButton.setOnClickListener(clickListener);
        momentInviteButton.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        setToolbarTitle("我的邀请", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shareHelper is only created in initView, so this call assumes initView has already run.
        shareHelper.release();
    }

}
