/*
 * Hosts a NurseCircleMenuFragment as the root page of a tab container. getRootFragment builds it
 * once and caches it, createContentView inflates the container layout, and getContainerId names
 * the view that holds the root. The init and load hooks are empty.
 */
package com.melleno.android.fragment.main;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.nursecircle.NurseCircleMenuFragment;

public class DiscoveryMainCircleFragment extends BaseMainFragment {
    private NurseCircleMenuFragment circleFragment;

    @Override
    public Fragment getRootFragment() {
        // Because of the cache, repeated calls return the same menu instance instead of building
        // new ones.
        if(circleFragment == null) {
            circleFragment = new NurseCircleMenuFragment();
        }
        return circleFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discovery_main_circle, container,false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_discovery_main_circle_control;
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
