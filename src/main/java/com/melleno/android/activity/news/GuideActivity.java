/*
 * First-launch guide: a ViewPager of PAGE_COUNT GuideFragment pages, each given its index and one
 * image from guideImages. The fragments are built once in initViews, and the adapter only hands
 * them out by position.
 */
package com.melleno.android.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.news.GuideFragment;

import statusbar.lib.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页-引导页
 */

public class GuideActivity extends BaseActivity {

    /**
     * Number of guide pages; guideImages must hold at least this many entries, or buildFragments
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int PAGE_COUNT = 3;

    private ViewPager viewPager;
    private int[] guideImages = new int[]{R.mipmap.guide_page_1,R.mipmap.guide_page_2,R.mipmap.guide_page_3};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public boolean useSwipeBack() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void initViews() {
        viewPager = findView(R.id.activity_guide_viewPager);
        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager(),buildFragments());
        viewPager.setAdapter(adapter);
    }

    private List<GuideFragment> buildFragments() {
        List<GuideFragment> fragments = new ArrayList<GuideFragment>();
        // Page i gets guideImages[i]; for example, page 0 shows guide_page_1.
        for(int i=0;i<PAGE_COUNT;i++){
            GuideFragment fragment = new GuideFragment();
            fragment.setPosition(i);
            fragment.setImageRes(guideImages[i]);
            fragments.add(fragment);
        }
        return fragments;
    }

    @Override
    public void initData() {

    }

    /**
     * getCount follows the list size, 3 here, and getItem returns the prebuilt fragment at that
     * index.
     */
    private class GuidePagerAdapter extends FragmentStatePagerAdapter{
        private List<GuideFragment> fragments;

        public GuidePagerAdapter(FragmentManager fm,List<GuideFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come out as "like0", "like1" and "like2".
            return "like"+position;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
