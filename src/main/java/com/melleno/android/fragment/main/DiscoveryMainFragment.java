/*
 * Tab container whose root is a DiscoveryMenuListFragment, built once and cached. It pads for the
 * status bar when views are set up, passes activity results to whatever getCurrentFragment
 * returns, and reloads the menu on loadData.
 */
package com.melleno.android.fragment.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.discovery.DiscoveryMenuListFragment;

public class DiscoveryMainFragment extends BaseMainFragment {
    private DiscoveryMenuListFragment menuFragment;

    @Override
    public Fragment getRootFragment() {
        if (menuFragment == null) {
            menuFragment = new DiscoveryMenuListFragment();
        }
        return menuFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discovery_main, container, false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_main_discovery_control;
    }

    @Override
    public void initViews() {
        // Of the containers here, only this one, ScheduleMainFragment and SettingMainFragment
        // apply status-bar padding.
        applyStatusBarPadding();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request and result code is passed on unfiltered. This relies on getCurrentFragment
        // returning a non-null fragment whenever a result arrives.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadData() {
        // Before getRootFragment has built the menu, loadData does nothing.
        if (menuFragment != null) {
            menuFragment.reload();
        }
    }

    @Override
    public void initData() {

    }

}
