/*
 * Hosts the book section as two swipeable tabs, "图书馆" with the library list and "书架" with the
 * shelf list, using a ViewPager linked to a tab strip. initViews wires the header buttons and tab
 * colours, and initData builds the pager from the two child fragments. Both fragments are created
 * lazily and kept in fields. This screen makes no requests of its own: both URL methods return
 * null and onRequestResult does nothing. The left button goes back, and the right button opens
 * search with type 22.
 */
package com.melleno.android.fragment.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍主界面
 */
public class BookMainFragment extends BaseNetFragment {
    private ImageView leftButton;
    private ImageView rightButton;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private BookPagerAdapter pagerAdapter;
    private BookLibraryFragment libraryFragment;
    private BookShelfFragment shelfFragment;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_book_main, container, false);
    }

    @Override
    public void initViews() {
        leftButton = findView(R.id.fragment_book_main_iv_left);
        rightButton = findView(R.id.fragment_book_main_iv_right);
        // Both buttons share one listener that switches on the view id.
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        viewPager = findView(R.id.fragment_book_main_pager);
        tabStrip = findView(R.id.fragment_book_main_tabs);
        tabStrip.setJunfen(true);
        // Unselected tabs use tab_no_select and the selected tab uses white.
        int colorNormal = ContextCompat.getColor(activity, R.color.tab_no_select);
        int colorSelect = ContextCompat.getColor(activity, R.color.white);
        tabStrip.setTabColors(colorNormal, colorSelect);
        tabStrip.setIndicatorBottomPadding(5);
    }

    @Override
    public void initData() {
        // The child fragment manager keeps both pages nested in this fragment.
        pagerAdapter = new BookPagerAdapter(getChildFragmentManager(), createFragmentList());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager, new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick() {

            }
        });
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String pageKey) {

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_book_main_iv_left:
                    notifyBackClick();
                    break;
                case R.id.fragment_book_main_iv_right:
                    ActivityNavigator.openSearchActivityByType(activity, 22);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order must match the titles array: index 0 is the library and index 1 is the shelf.
     */
    private List<Fragment> createFragmentList() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(getLibraryFragment());
        fragments.add(getShelfFragment());
        return fragments;
    }

    /**
     * The page count comes from the titles array, so it and the fragment list must have the same
     * length. getItem returns the cached instances, or null when no list was given.
     */
    private class BookPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles = new String[]{"图书馆", "书架", };
        private List<Fragment> fragments;

        public BookPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * Lazily creates the library page and then reuses it.
     */
    private BookLibraryFragment getLibraryFragment() {
        if (libraryFragment == null) {
            libraryFragment = new BookLibraryFragment();
        }
        return libraryFragment;
    }

    /**
     * Lazily creates the shelf page and then reuses it.
     */
    private BookShelfFragment getShelfFragment() {
        if (shelfFragment == null) {
            shelfFragment = new BookShelfFragment();
        }
        return shelfFragment;
    }
}
