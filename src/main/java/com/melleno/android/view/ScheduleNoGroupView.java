/*
 * A scrollable panel for a user who is in no group. Once its XML children are inflated, it wires
 * three of them (invite, create group, experience) to its own click handler. Each click is then
 * passed to the single OnOperaListener set through setOnOperaListener. Clicks that arrive while no
 * listener is set are dropped.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;

/**
 * 不在组视图
 */
public class ScheduleNoGroupView extends NestedScrollView implements View.OnClickListener {

    /**
     * Receiver of the three click callbacks; while it is null the fire methods do nothing.
     */
    private OnOperaListener listener;

    private static final String[] tabTitles = {"公告", "排班表", "内部试题", "小组动态"};

    private View inviteView, experienceView;
    private TextView createGroupView;

    public ScheduleNoGroupView(Context context) {
        this(context, null);
    }

    public ScheduleNoGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleNoGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs after the XML children are attached, so these lookups succeed only when the inflated
     * layout contains the three ids; a missing id yields null and the setOnClickListener call on
     * it then throws.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inviteView = findViewById(R.id.layout_schedule_no_join_view_rl_invite);
        createGroupView = findViewById(R.id.layout_schedule_no_join_view_tv_create_group);
        experienceView = findViewById(R.id.layout_schedule_no_join_view_tv_experience);

        inviteView.setOnClickListener(this);
        createGroupView.setOnClickListener(this);
        experienceView.setOnClickListener(this);
    }

    /**
     * Routes a click by view id to the matching callback; any id other than the three bound ones
     * falls to default and is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_schedule_no_join_view_rl_invite:
                fireInvite();
                break;
            case R.id.layout_schedule_no_join_view_tv_create_group:
                fireCreateGroup();
                break;
            case R.id.layout_schedule_no_join_view_tv_experience:
                fireExperience();
                break;
            default:
                break;
        }
    }

    private void fireCreateGroup() {
        if (listener != null) {
            listener.onCreateGroup();
        }
    }

    private void fireInvite() {
        if (listener != null) {
            listener.onInvite();
        }
    }

    private void fireExperience() {
        if (listener != null) {
            listener.onExperience();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns all three callbacks off.
     */
    public void setOnOperaListener(OnOperaListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {

    }

    /**
     * Callback contract for the panel's three actions, each called from the click handler on the
     * main thread when its child view is tapped.
     */
    public interface OnOperaListener {
        void onCreateGroup();

        void onInvite();

        void onExperience();
    }
}
