/*
 * Hosts the channel market screen in the two-pane layout with one cached ChannelMarketFragment,
 * and routes the back key to that fragment.
 */
package com.melleno.android.activity.studycircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.studycircle.ChannelMarketFragment;

public class ChannelMarketActivity extends BaseNewSwipeActivity {

    private ChannelMarketFragment channelMarketFragment;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {
        // Created on first use and reused, so onBackPressed below reaches the same instance.
        if (channelMarketFragment == null) {
            channelMarketFragment = new ChannelMarketFragment();
            channelMarketFragment.setCallback(new ChannelMarketCallback(this));
        }
        return channelMarketFragment;
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the fragment's goBack decides what back does;
        // before the fragment exists, the key is ignored.
        if (channelMarketFragment != null) {
            channelMarketFragment.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
    }
}
