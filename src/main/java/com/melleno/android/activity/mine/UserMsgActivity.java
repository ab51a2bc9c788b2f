/*
 * Shows two message lists, notices and comments, in one screen switched by a two-segment control.
 * The notice fragment is the initial content from createFragment, and the comment fragment is
 * added in initViews. Choosing a segment swaps the two through switchFragment. Each fragment
 * reports through a FlagListener whether its side's small circle indicator should be shown. The
 * indicator's colour depends on which side is selected: red on the selected side and white on the
 * other. noticeSelected is the shared state that both the flag callbacks and the segment listener
 * read.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserMsgCommentFragment;
import com.melleno.android.fragment.mine.UserMsgNoticeFragment;
import com.melleno.android.listener.FlagListener;
import com.melleno.android.view.MySegmentedView;

public class UserMsgActivity extends BaseNewSwipeActivity {
    private UserMsgNoticeFragment noticeFragment;
    private UserMsgCommentFragment commentFragment;
    private View leftIndicator, rightIndicator;
    /**
     * True while the left (notice) segment is selected. It starts true because the notice fragment
     * is the first content.
     */
    private boolean noticeSelected = true;
    private MySegmentedView segmentedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_segment_content_red_circle);
    }

    @Override
    public Fragment createFragment() {
        return getNoticeFragment();
    }

    @Override
    public void initViews() {
        leftIndicator = findView(R.id.segmented_group_left);
        rightIndicator = findView(R.id.segmented_group_right);
        // Both indicators start hidden; one becomes visible only when its fragment reports a flag
        // of true.
        leftIndicator.setVisibility(View.GONE);
        rightIndicator.setVisibility(View.GONE);
        // Adds the comment fragment here, next to the notice fragment from createFragment, so both
        // exist before the first segment switch.
        addFragment(getCommentFragment());
        enableBackButton();
        segmentedView = findView(R.id.segmented_group);
        segmentedView.setLeftText("通知");
        segmentedView.setRightText("评论");
        // segmentListener is a field initialized at construction, so it is already non-null when
        // registered here.
        segmentedView.setOnSegmentedSelectListener(segmentListener);
    }

    @Override
    public void initData() {

    }

    /**
     * Lazily creates the notice fragment once. Its flag drives the left indicator, and its base
     * action does nothing.
     */
    private UserMsgNoticeFragment getNoticeFragment() {
        if (noticeFragment == null) {
            noticeFragment = new UserMsgNoticeFragment();
            noticeFragment.setBackListener(new FlagListener() {
                @Override
                public void onFlagChanged(boolean flag) {
                    showLeftIndicator(flag);
                }

                @Override
                public void onBaseAction() {

                }
            });
        }
        return noticeFragment;
    }

    private UserMsgCommentFragment getCommentFragment() {
        if (commentFragment == null) {
            commentFragment = new UserMsgCommentFragment();
            commentFragment.setBackListener(new FlagListener() {
                @Override
                public void onFlagChanged(boolean flag) {
                    showRightIndicator(flag);
                }

                @Override
                public void onBaseAction() {

                }
            });
        }
        return commentFragment;
    }

    /**
     * A shown indicator is red when its own tab is selected and white otherwise. For example, if
     * the comment fragment reports true while noticeSelected is true, showRightIndicator gets
     * enable = !true = false, and the right dot shows white.
     */
    private void showLeftIndicator(boolean show) {
        if (show) {
            leftIndicator.setVisibility(View.VISIBLE);
            setIndicatorStyle(noticeSelected, leftIndicator);
        } else {
            leftIndicator.setVisibility(View.GONE);
        }
    }

    private void showRightIndicator(boolean show) {
        if (show) {
            rightIndicator.setVisibility(View.VISIBLE);
            setIndicatorStyle(!noticeSelected, rightIndicator);
        } else {
            rightIndicator.setVisibility(View.GONE);
        }
    }

    private void setIndicatorStyle(boolean enable, View view) {
        if (enable) {
            view.setBackgroundResource(R.drawable.bg_red_solid_circle_shape);
        } else {
            view.setBackgroundResource(R.drawable.bg_white_solid_circle_shape);
        }
    }

    /**
     * The newly selected side always turns red. The other side's style comes from !isShown():
     * white while it is visible, red while it is hidden. showLeftIndicator or showRightIndicator
     * restyles it again when it next appears.
     */
    private void switchTab(boolean flag) {
        if (flag) {
            setIndicatorStyle(true, leftIndicator);
            setIndicatorStyle(!rightIndicator.isShown(), rightIndicator);
        } else {
            setIndicatorStyle(true, rightIndicator);
            setIndicatorStyle(!leftIndicator.isShown(), leftIndicator);
        }
    }

    /**
     * Each selection sets noticeSelected first, because switchTab and any later flag callback read
     * it. The fragment of the chosen side is then passed first to switchFragment and the other
     * second.
     */
    MySegmentedView.OnSegmentedSelectListener segmentListener = new MySegmentedView.OnSegmentedSelectListener() {
        @Override
        public void onLeftSelected() {
            noticeSelected = true;
            switchTab(noticeSelected);
            switchFragment(getNoticeFragment(), getCommentFragment());
        }

        @Override
        public void onRightSelected() {
            noticeSelected = false;
            switchTab(noticeSelected);
            switchFragment(getCommentFragment(), getNoticeFragment());
        }
    };
}
