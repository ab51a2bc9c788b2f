/*
 * Hosts the feedback screen in the two-pane layout, supplying a single FeedBackFragment wired to a
 * FeedBackCallback that is bound to this activity.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.FeedBackFragment;

public class FeedBackActivity extends BaseNewSwipeActivity {

    private FeedBackFragment feedBackFragment;


    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {
        // The fragment is built on the first call and cached, so repeated calls return the same
        // instance with its callback set only once.
        if (feedBackFragment == null) {
            feedBackFragment = new FeedBackFragment();
            feedBackFragment.setCallback(new FeedBackCallback(this));
        }
        return feedBackFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
    }
}
