/*
 * Tab container whose root is a SquareListFragment, built once and cached. A successful activity
 * result refreshes every topic, while popAndGetPrevious refreshes only the current one. Both are
 * skipped until the root exists.
 */
package com.melleno.android.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.discovery.SquareListFragment;

public class DiscoveryMainSquareFragment extends BaseMainFragment {
    private SquareListFragment squareFragment;

    @Override
    public Fragment getRootFragment() {
        if(squareFragment == null) {
            squareFragment = new SquareListFragment();
        }
        return squareFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discovery_main_square, container,false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_discovery_main_square_control;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, any request code refreshes every topic. A cancelled result leaves the
        // list as it is.
        if(squareFragment != null && resultCode == Activity.RESULT_OK) {
            squareFragment.refreshAllTopics();
        }
    }

    /**
     * A lighter refresh than onActivityResult: only the topic currently shown is refreshed. It
     * does nothing before getRootFragment has run.
     */
    public void popAndGetPrevious() {
        if(squareFragment != null) {
            squareFragment.refreshCurrentTopic();
        }
    }
}
