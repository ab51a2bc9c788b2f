/*
 * Hosts ChannelMarketFragment for channel management and leaves it to the fragment to end the
 * screen on back.
 */
package com.melleno.android.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.news.ChannelMarketFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 频道管理
 */

public class ChannelMarketActivity extends BaseNewSwipeActivity {

    private ChannelMarketFragment channelMarketFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {

        // Created once and reused; its back action finishes the activity directly.
        if (channelMarketFragment == null) {
            channelMarketFragment = new ChannelMarketFragment();
            channelMarketFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return channelMarketFragment;
    }

    /**
     * super is not called, so system back never finishes the activity by itself. The fragment's
     * finishActivity handles it, and before the fragment exists back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (channelMarketFragment != null) {
            channelMarketFragment.finishActivity();
        }
    }
}
