/*
 * Wraps a TopicListFragment, set to list type 1, as the root of a tab container. A successful
 * activity result makes that fragment show cached topics, and popAndGetPrevious scrolls it to the
 * top. Both are skipped until the root has been built.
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
import com.melleno.android.fragment.nursecircle.TopicListFragment;

public class DiscoveryMainFocusFragment extends BaseMainFragment {
    private TopicListFragment focusFragment;

    @Override
    public Fragment getRootFragment() {
        if(focusFragment == null) {
            focusFragment = new TopicListFragment();
            // The type is set once at creation, before any caller receives the fragment, so every
            // later use sees list type 1.
            focusFragment.setListType(1);
        }
        return focusFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discovery_main_focus, container,false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_discovery_main_focus_control;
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
        // Only RESULT_OK triggers the redisplay. requestCode is not checked, so any successful
        // result shows the cached topics again.
        if(focusFragment != null && resultCode == Activity.RESULT_OK) {
            focusFragment.showCachedTopics();
        }
    }

    /**
     * Only scrolls the list to the top, and does nothing before getRootFragment has run.
     */
    public void popAndGetPrevious() {
        if(focusFragment != null) {
            focusFragment.scrollToTop();
        }

    }
}
