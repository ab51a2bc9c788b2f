/*
 * Tab container whose root page is a DiscoveryTalkListFragment, built on the first getRootFragment
 * call and reused after that. createContentView inflates the container layout, and getContainerId
 * names the view that holds the root. The init and load hooks are empty.
 */
package com.melleno.android.fragment.main;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.discovery.DiscoveryTalkListFragment;

public class DiscoveryMainTalkFragment extends BaseMainFragment {
    private DiscoveryTalkListFragment talkFragment;

    @Override
    public Fragment getRootFragment() {
        // Caching means every root lookup returns the same talk list, along with its state.
        if(talkFragment == null) {
            talkFragment = new DiscoveryTalkListFragment();
        }
        return talkFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discovery_main_talk, container,false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_discovery_main_talk_control;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }
}
