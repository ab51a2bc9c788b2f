/*
 * Hosts two tabs, "动态" and "回复", in a ViewPager tied to a sliding tab strip. TalkPagerAdapter
 * creates the list and reply fragments lazily and keeps them in this fragment's fields, so getItem
 * returns the same instance for a position each time it is asked. The adapter uses the child
 * fragment manager, so the pages are children of this fragment.
 */
package com.melleno.android.fragment.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.view.BaseToolbarSlidingTabLinearLayout;

/**
 * "我的"界面"回帖" Fragment
 */
public class UserTalkFragment extends BaseNewFragment {
    private BaseToolbarSlidingTabLinearLayout tabLayout;
    private ViewPager viewPager;
    private TalkPagerAdapter pagerAdapter;
    private UserTalkReplyFragment talkReplyFragment;
    private UserTalkListFragment talkListFragment;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_user_talk,viewGroup,false);
    }

    @Override
    public void initViews() {
        tabLayout = findView(R.id.fragment_user_talk_rootView);
        viewPager = findView(R.id.fragment_user_talk_pager);
    }

    @Override
    public void initData() {
        setBackButtonEnabled(true);
        // Runs after initViews, which has already found viewPager and tabLayout.
        pagerAdapter = new TalkPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }


    private class TalkPagerAdapter extends FragmentStatePagerAdapter{
        /**
         * The array length sets the page count to 2. Position 0 is the list fragment, and any
         * other position is the reply fragment.
         */
        private String[] titles ={"动态","回复"};
        public TalkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position==0){
                if (talkListFragment ==null){
                    talkListFragment = new UserTalkListFragment();
                }
                fragment = talkListFragment;
            }else {
                if (talkReplyFragment ==null){
                    talkReplyFragment = new UserTalkReplyFragment();
                }
                fragment = talkReplyFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
