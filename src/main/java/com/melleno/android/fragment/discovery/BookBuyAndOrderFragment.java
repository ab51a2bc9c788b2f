/*
 * Hosts two child fragments, the purchased-books list and the orders list, in a ViewPager linked
 * to a PagerSlidingTabStrip. initViews styles the strip, and initData builds the adapter from a
 * two-item list whose order matches the tab titles. When the orders fragment reports a successful
 * payment, the purchased list is reloaded. The two fragments are created lazily and cached, so the
 * pay listener reaches the same purchased fragment that sits in the pager.
 */
package com.melleno.android.fragment.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.listener.PayListener;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买与订单Fragment，两个Tab，已购和订单
 * 
 */
public class BookBuyAndOrderFragment extends BaseNetFragment {

	private PagerSlidingTabStrip mTabs;
	private TabPagerAdapter mAdapter;
	private ViewPager mPager;

	/**
	 * Cached so that repeated getter calls return one instance per tab.
	 */
	private BookOrderFragment mBookOrderFragment;
	private BookBuyFragment mBookBuyFragment;
	@Override
	public String getRequestUrl() {
		return null;
	}
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_book_buy_and_order, container,
				false);
	}
	@Override
	public void initViews() {
		setTitle("", true);
		mPager = findView(R.id.fragment_book_buy_and_order_pager);
		mTabs = findView(R.id.fragment_book_buy_and_order_tabs);
		mTabs.setJunfen(true);
		int tabCheckColor = ColorUtils.getGreyNormalColor(activity);
		int color = ColorUtils.getCommonColor(activity);
		mTabs.setTabTextColors(tabCheckColor, color);
		mTabs.setIndicatorBottomPadding(2);
	}

	@Override
	public void initData() {
		// The child fragment manager nests the pages under this fragment, and the list order must
		// match titles: index 0 is purchases and index 1 is orders.
		mAdapter = new TabPagerAdapter(getChildFragmentManager(),createFragmentList());
		mPager.setAdapter(mAdapter);
		// Tab clicks need no extra handling beyond the strip's own page switching.
		mTabs.setViewPager(mPager, new PagerSlidingTabStrip.OnTabClickListener() {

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
	public void onRequestResult(boolean cache, String url) {
	}

	
	/**
	 * Tab公用Adapter
	 *
	 */
	private class TabPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * getCount uses this array's length, so the fragment list needs at least as many entries
		 * as there are titles.
		 */
		private final String[] titles = { "已购", "订单" };
		private List<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// A null list yields a null page rather than throwing.
			return fragments == null ? null : fragments.get(position);
		}
		@Override
		public int getCount() {
			return titles.length;
		}
	}
	
	private List<Fragment> createFragmentList(){
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(getBuyFragment());
		list.add(getOrderFragment());
		return list;
	}
	
	/**
	 * Returns the same instance on every call, creating it only the first time.
	 */
	private BookBuyFragment getBuyFragment(){
		if(mBookBuyFragment==null){
			mBookBuyFragment = new BookBuyFragment();
		}
		return mBookBuyFragment;
	}
	
	private BookOrderFragment getOrderFragment(){
		if(mBookOrderFragment==null){
			mBookOrderFragment = new BookOrderFragment();
			// The pay listener is attached only when the instance is created, so it is registered
			// once; onFailure deliberately does nothing.
			mBookOrderFragment.setPayListener(new PayListener() {
				@Override
				public void onPaySuccess() {
					Logger.logInfo("info", "mBookOrderFragment---->onPaySuccess");
					// Reloads the cached purchased fragment that createFragmentList placed in the
					// pager.
					getBuyFragment().reloadList();
				}
				@Override
				public void onFailure() {
				}
			});
		}
		return mBookOrderFragment;
	}
}
