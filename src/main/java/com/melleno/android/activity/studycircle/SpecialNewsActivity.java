/*
 * Shows a special news page through one cached SpecialFragment and refreshes it on a local
 * broadcast. onCreate closes the screen at once when DataHolder.instance is null and otherwise
 * registers the receiver, which onDestroy removes.
 */
package com.melleno.android.activity.studycircle;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.holder.DataHolder;
import com.melleno.android.news.fragment.SpecialFragment;

public class SpecialNewsActivity extends BaseNewSwipeActivity {


    SpecialFragment specialFragment;
    /**
     * Created along with the activity, so the same receiver object is registered in onCreate and
     * removed in onDestroy.
     */
    BroadcastReceiver refreshReceiver = new SpecialNewsRefreshReceiver(this);

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This is the same action the information list screen listens for, so one broadcast
        // refreshes both.
        intentFilter.addAction("com.melleno.android.information_list_refresh");
        LocalBroadcastHelper.registerReceiver(this, refreshReceiver, intentFilter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {
        if (specialFragment == null) {
            specialFragment = new SpecialFragment();
            specialFragment.setCallback(new SpecialNewsCallback(this));
        }

        return specialFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
        // finish comes after setContentView, so the layout is still set before the screen closes;
        // the receiver is registered only when the holder exists.
        if (DataHolder.instance == null) {
            finish();
        } else {
            registerRefreshReceiver();
           
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(this, refreshReceiver);
    }
}
