/*
 * Main-tab fragment for topics. A ViewPager holds two TopicListFragment pages, of types 1 and 2,
 * with a tab strip above it, plus one button that opens search and one that starts publishing.
 * onCreateView binds the tab strip and pager in initViews, and initData then builds the adapter on
 * them, so initViews must run first. A publish result with request code 28 reloads the first page;
 * other results go to the page being shown.
 */
package com.melleno.android.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.topic.TopicListFragment;
import com.melleno.android.utils.AppUtils;
import com.melleno.android.utils.AppUtils2;
import com.melleno.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TopicMainFragment extends BaseMainFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflateView(inflater, container);
        // The child fragment is attached before initViews looks up the tab strip and pager.
        attachChildFragment();
        initViews();
        return rootView;
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_main, container, false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_topic_child_container;
    }

    private PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    @Override
    public void initViews() {
        tabStrip = findView(R.id.top_tabs);
        viewPager = findView(R.id.fragment_topic_view_pager);
    }

    @Override
    public void initData() {
        ImageView backButton = findView(R.id.imageview1);
        ImageView postOrderButton = findView(R.id.imageview2);
        backButton.setOnClickListener(this);
        postOrderButton.setOnClickListener(this);
        // The tab strip gets the main color for both tab colors and a 2-unit bottom padding on its
        // indicator.
        tabStrip.setJunfen(true);
        int color = ContextCompat.getColor(getContext(), R.color.main_color);
        tabStrip.setTabColors(color, color);
        tabStrip.setIndicatorBottomPadding(2);
        pagerAdapter = new TopicPagerAdapter(this, getChildFragmentManager(), createTopicFragments());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager, new TopicPageChangeListener(this));
    }

    /**
     * The page order fixes the tab order: index 0 is type 1 and index 1 is type 2.
     * onActivityResult relies on index 0 to reload after publishing.
     */
    private List<Fragment> createTopicFragments() {
        List<Fragment> fragments = new ArrayList<>();
        TopicListFragment fragment1 = new TopicListFragment();
        fragment1.setType(1);
        fragments.add(fragment1);

        TopicListFragment fragment2 = new TopicListFragment();
        fragment2.setType(2);
        fragments.add(fragment2);
        return fragments;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview1:
                AppUtils2.startSearch(activity, 1);
                break;
            case R.id.imageview2:
                // Request code 28 is passed down both the publish path and the login path, so
                // onActivityResult can recognise the result that comes back.
                if (AppUtils.isLoggedIn(activity))
                    AppUtils2.startPublishTopic(activity, 28);
                else
                    AppUtils2.startLogin(activity, null, null, true, true, 28);
                break;
        }
    }

    @Override
    public Fragment createChildFragment() {
        return null;
    }

    TopicPagerAdapter pagerAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 28 with RESULT_OK reloads page 0. Any other result, including a
        // cancelled code 28, goes to the page at the pager's current index.
        if (requestCode == 28 && resultCode == Activity.RESULT_OK) {
            TopicListFragment fragment = (TopicListFragment) pagerAdapter.getItem(0);
            fragment.loadData(false, null);
        } else {
            int index = viewPager.getCurrentItem();
            pagerAdapter.getItem(index).onActivityResult(requestCode, resultCode, data);
        }
    }
}
