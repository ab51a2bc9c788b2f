/*
 * Hosts a tabbed pager of chapter lists for either the drug dictionary or the medical dictionary,
 * with a search button in the toolbar. setDictType chooses the mode before initViews. initData
 * then attaches the matching adapter and loads the category menu through NoteRequests, from cache
 * first and then once from the network. Each successful menu reply rebuilds the adapter's pages
 * and binds the tabs to the pager. In medical-dictionary mode the reply also rewrites
 * searchKeyword as the comma-joined menu ids that the search button passes on.
 */
package com.melleno.android.fragment.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.MenuNode;
import com.melleno.android.bean.MenuTree;
import com.melleno.android.data.DrugInfo;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.FlaggedMenuTreeCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SlidingNormalTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/***
 * 药典
 * 
 */
public class DrugMainFragment extends BaseNetFragment {

	private ViewPager viewPager;
	private SlidingNormalTabLayout tabLayout;
	private String title;
	/**
	 * Derived from dictType via DrugInfo.isFlagNo; it decides the default title, the adapter and
	 * the loader used.
	 */
	private boolean isDrugDictMode;
	private int dictType;
	private String categoryId;
	/**
	 * Starts as categoryId in setCategoryId and is replaced after each successful
	 * medical-dictionary menu load.
	 */
	private String searchKeyword;
	private MyDrugPagerAdapter drugPagerAdapter;
	private MyMedicaldictPagerAdapter medicalDictPagerAdapter;
	private NoteRequests dataManager;

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_drug_main, container, false);
	}

	public void setDictType(int dictType) {
		this.dictType = dictType;
		this.isDrugDictMode = DrugInfo.isFlagNo(dictType);
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		// Both fields take the same value here; only searchKeyword changes later.
		this.searchKeyword = categoryId;
	}

	@Override
	public void initViews() {
		// An empty or null title falls back to a mode-specific default, so setDictType must be
		// called before this.
		if (TextUtils.isEmpty(title)) {
			if (isDrugDictMode) {
				title = "药典";
			} else {
				title = "辞典";
			}
		}
		setTitle(title, true);
		setRightIcon(R.mipmap.ic_main_search_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.openDictionarySearch(activity, 19, dictType, searchKeyword);
			}
		});
		dataManager=new NoteRequests(getHttpManager());
		tabLayout = findView(R.id.fragment_drug_tabs);
		viewPager = findView(R.id.fragment_drug_pager);
		// Keeps up to three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);
	}

	/**
	 * Loading goes through dataManager rather than the base request, so this hook does nothing and
	 * both request getters return null.
	 */
	@Override
	public void onRequestResult(boolean cache, String tag) {
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public String getRequestTag() {
		return null;
	}

	@Override
	public void initData() {
		// Only the adapter for the chosen mode is created, and it is attached before loading so
		// its callback can fill it.
		if (isDrugDictMode) {
			drugPagerAdapter = new MyDrugPagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(drugPagerAdapter);
			loadDrugs(true);
		} else {
			medicalDictPagerAdapter = new MyMedicaldictPagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(medicalDictPagerAdapter);
			loadMedicalDict(true);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataManager!=null) {
			dataManager.flushPendingUrls();
		}
		// Only the drug adapter exposes destroyFragments, so only it is asked to release its
		// fragments.
		if (drugPagerAdapter!=null) {
			drugPagerAdapter.destroyFragments();
		}
	}

	private void loadDrugs(boolean fromCache) {
		// A cache read (fromCache true) sets requestLocalCache so the callback issues one network
		// reload; that reload sets it false, ending the chain.
		this.requestLocalCache=fromCache;
		dataManager.loadDrugCategories(fromCache, "0", drugListCallback);
	}

	FlaggedMenuTreeCallback drugListCallback = new FlaggedMenuTreeCallback() {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			getLoadingHelper().showLoading();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			getLoadingHelper().hideLoading();
		}

		@Override
		public void writeToCache(String result) {
			// The key uses the same parent id "0" that loadDrugs sends.
			String key = ApiUrls.drugCategoryUrl + File.separator + "0";
			getHttpManager().saveCache(key, result);
		}

		@Override
		public void onResponse(Object response) {
			onDrugListLoaded((MenuTree) response);
		}
		
		@Override
		public void onError(Call call, Exception e) {
			ToastUtils.showToast(activity, "网络出错了，请检查网络");
		}

		public void onDrugListLoaded(MenuTree response) {
			ResponseChecker.checkResponse(activity, response);
			if (ResponseChecker.isSuccess(response)) {
				// An empty menu list clears the pages; tabs are bound to the pager only when
				// chapters exist.
				if (ListUtil.isNotEmpty(response.sideMenus)) {
					drugPagerAdapter.setChapters(response.sideMenus);
					tabLayout.setViewPager(viewPager);
				} else {
					drugPagerAdapter.setChapters(null);
				}
			}
			if (requestLocalCache) {
				loadDrugs(false);
			}
		}

		@Override
		public boolean isCacheable() {
			return false;
		}
	};

	/**
	 * Same cache-then-network chain as loadDrugs, with categoryId as the parent.
	 */
	private void loadMedicalDict(boolean fromCache) {
		this.requestLocalCache=fromCache;
		dataManager.loadMedicalDictCategories(fromCache,categoryId,medicalListCallback);
	}

	FlaggedMenuTreeCallback medicalListCallback = new FlaggedMenuTreeCallback() {

		@Override
		public void onAfter() {
			super.onAfter();
		}

		@Override
		public void writeToCache(String result) {
			// The cache key pairs the category URL with categoryId, matching the id
			// loadMedicalDict sends.
			String key = ApiUrls.medicalDictCategoryUrl + File.separator + categoryId;
			getHttpManager().saveCache(key, result);
		}

		@Override
		public void onResponse(Object response) {
			onMedicalListLoaded((MenuTree) response);
		}

		public void onMedicalListLoaded(MenuTree response) {
			ResponseChecker.checkResponse(activity, response);
			if (ResponseChecker.isSuccess(response)) {
				// With no submenus, the adapter falls back to a single page for categoryId and the
				// tabs are hidden.
				if (ListUtil.isNotEmpty(response.menus)) {
					medicalDictPagerAdapter.setChapters(response.menus,categoryId);
					tabLayout.setVisibility(View.VISIBLE);
					tabLayout.setViewPager(viewPager);
				} else {
					medicalDictPagerAdapter.setChapters(null,categoryId);
					tabLayout.setVisibility(View.GONE);
				}
				// Runs on every successful reply, even when menus is empty, in which case
				// buildCategoryIds returns categoryId unchanged.
				searchKeyword = buildCategoryIds(response.menus);
			}
			if (requestLocalCache) {
				loadMedicalDict(false);
			}
		}

		@Override
		public boolean isCacheable() {
			return false;
		}
		@Override
		public void onError(Call call, Exception e) {
		}

	};

	/**
	 * Joins the ids with commas and drops the trailing comma. Example: ids 3, 7 and 9 build
	 * "3,7,9,", which is trimmed to "3,7,9". Null or empty menus fall back to categoryId.
	 */
	private String buildCategoryIds(List<MenuNode> menus) {
		if (ListUtil.isNotEmpty(menus)) {
			int count= menus.size();
			String val;
			StringBuilder builder=new StringBuilder();
			for (int i = 0; i < count; i++) {
				builder.append(menus.get(i).id+",");
			}
			if (builder!=null && builder.length()>0) {
				val=builder.deleteCharAt(builder.length()-1).toString();
				Logger.logInfo("info", "val: "+val);
				return val;
			}
		}
		return categoryId;
	}
	
	/**
	 * Pre-builds one DrugChapterFragment per chapter. setChapters refills chapters and fragments
	 * together so their positions line up.
	 */
	public class MyDrugPagerAdapter extends FragmentStatePagerAdapter {
		private List<MenuNode> chapters = new ArrayList<MenuNode>();
		private List<DrugChapterFragment> fragments = new ArrayList<DrugChapterFragment>();

		public MyDrugPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public DrugChapterFragment getFragment(int position) {//获取当前已有Fragment
			if (ListUtil.isNotEmpty(fragments) && position >= 0 && position < fragments.size()) {
				return fragments.get(position);
			}
			return null;
		}

		/**
		 * Returns the pre-built fragment for the position, or null when the position is out of
		 * range.
		 */
		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			return chapters.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return chapters.get(position).name;
		}

		/**
		 * Each fragment receives its chapter id as a string. It returns null for an empty list,
		 * which setChapters never passes in.
		 */
		private List<DrugChapterFragment> createFragments(List<MenuNode> chapters) { //创建Fragment
			if (!ListUtil.isNotEmpty(chapters)) {
				return null;
			}
			List<DrugChapterFragment> fragments = new ArrayList<DrugChapterFragment>();
			for (int i = 0; i < chapters.size(); i++) {
				DrugChapterFragment fragment = new DrugChapterFragment();
				fragment.setChapterId(chapters.get(i).id + "");
				fragments.add(fragment);
			}
			return fragments;
		}

		/**
		 * Both lists are cleared first, so a null or empty input leaves zero pages.
		 */
		public void setChapters(List<MenuNode> chapters) { //设置数据
			this.chapters.clear();
			this.fragments.clear();
			if (ListUtil.isNotEmpty(chapters)) {
				this.chapters.addAll(chapters);
				this.fragments.addAll(createFragments(chapters));
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Calls onDestroy directly on each chapter fragment that is still added, and does nothing
		 * when there are no chapters.
		 */
		public void destroyFragments() {
			if (!ListUtil.isNotEmpty(chapters)) {
				return;
			}
			for (DrugChapterFragment fragment: fragments) {
				if (fragment != null && fragment.isAdded()) {
					fragment.onDestroy();
				}
			}
		}

		public MenuNode getChapter(int position) { //获取某个数据
			if (ListUtil.isNotEmpty(chapters) && position >= 0
					&& position < chapters.size()) {
				return chapters.get(position);
			}
			return null;
		}

		public List<MenuNode> getChapters() {
			return chapters;
		}

		public List<DrugChapterFragment> getFragments() {
			return fragments;
		}
	}

	/**
	 * Builds one DrugMedicalChapterFragment per menu, with its name as the tab title, or one
	 * untitled fragment for the parent category when the menu list is empty.
	 */
	public class MyMedicaldictPagerAdapter extends FragmentStatePagerAdapter {
		private List<DrugMedicalChapterFragment> fragments = new ArrayList<DrugMedicalChapterFragment>();
		private List<String> titles=new ArrayList<String>();

		public MyMedicaldictPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setChapters(List<MenuNode> chapters, String categoryId) {
			this.fragments.clear();
			this.titles.clear();
			if (ListUtil.isNotEmpty(chapters)) {
				int count = chapters.size();
				MenuNode node;
				for (int i = 0; i < count; i++) {
					node=chapters.get(i);
					fragments.add(createFragment(node.id+""));
					titles.add(node.name);
				}
			} else {
				// The fallback page adds no title, so titles stays empty while fragments holds one
				// page; the tabs are hidden in that case.
				fragments.add(createFragment(categoryId));
			}
			notifyDataSetChanged();
		}


		private DrugMedicalChapterFragment createFragment(String categoryId) {
			DrugMedicalChapterFragment fragment = new DrugMedicalChapterFragment();
			fragment.setChapterId(categoryId);
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			if (ListUtil.isNotEmpty(fragments) && position >= 0
					&& position < fragments.size()) {
				return fragments.get(position);
			}
			return null;
		}

		@Override
		public int getCount() {
			// The page count follows fragments, so the fallback case shows exactly one page.
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}

}
