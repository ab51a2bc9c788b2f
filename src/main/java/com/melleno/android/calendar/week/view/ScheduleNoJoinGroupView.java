/*
 * Shows a placeholder for users without a group, made of three tappable areas that share one click
 * handler, looked up by id after inflation. Creating a group and inviting both check for a stored
 * token first. Without one they open login for a result, and with one they open group creation or
 * schedule management. The usage area opens a web page with the schedules help address.
 */
package com.melleno.android.calendar.week.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ToastUtils;

public class ScheduleNoJoinGroupView extends LinearLayout {

    private View useLayout;
    private View inviteLayout;
    private TextView createGroupView;

    public ScheduleNoJoinGroupView(Context context) {
        this(context, null);
    }

    public ScheduleNoJoinGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleNoJoinGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain all three ids, since their listeners are set right
        // after lookup.
        useLayout = findViewById(R.id.layout_schedule_no_join_view_ll_use);
        inviteLayout = findViewById(R.id.layout_schedule_no_join_view_rl_invite);
        createGroupView = findViewById(R.id.layout_schedule_no_join_view_tv_create_group);

        useLayout.setOnClickListener(clickListener);
        inviteLayout.setOnClickListener(clickListener);
        createGroupView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Chooses the action by view id. Clicks from any other view do nothing.
            switch (v.getId()) {
                case R.id.layout_schedule_no_join_view_tv_create_group:
                    // ToastUtils.isTokenEmpty decides whether the user counts as logged out.
                    boolean loggedOut = ToastUtils.isTokenEmpty(getContext());
                    if (loggedOut) {
                        // Request code 27 is passed for the result. Logged-out users are sent to
                        // login, and the other users go to group creation.
                        ActivityNavigator.openLoginForResult(getContext(), 27);
                    } else {
                        ActivityNavigator.openCreateGroup(getContext());
                    }
                    break;
                case R.id.layout_schedule_no_join_view_ll_use:
                    // The page title comes from the schedule_use2 string resource.
                    ActivityNavigator.openWebCommon(getContext(), getResources().getString(R.string.schedule_use2),
                            ApiUrls.schedulesHelpUrl);
                    break;
                case R.id.layout_schedule_no_join_view_rl_invite:
                    loggedOut = ToastUtils.isTokenEmpty(getContext());
                    if (loggedOut) {
                        ActivityNavigator.openLoginForResult(getContext(), 27);
                    } else {
                        // Logged-in users open schedule management; the others go to the same login
                        // flow as above.
                        ActivityNavigator.openScheduleManageDefault(getContext());
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing. All setup happens in onFinishInflate once the children exist.
     */
    private void initView() {

    }
}
