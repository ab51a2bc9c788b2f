/*
 * Hosts four SimulationTestGridFragment pages under a tab strip, each built with this fragment's
 * paperId and innerExamId and a sort index from tabTypes. On first display and on each
 * exam-progress broadcast, only the current page sends a network request, routed to this
 * fragment's listCallback. A reply is then delivered to every page through the adapter, and a
 * failure runs each page's own error and finish handling. The adapter's list is kept pointing at
 * the instances the pager actually shows, so lookups by position reach live pages.
 */
package com.melleno.android.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.bean.ExamListBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.exam.ExamProgressBroadcasts;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.ExamListCallback;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 模拟考场列表
 */
public class SimulationTestViewPagerFragment extends BaseNewFragment {
    /**
     * One entry per page; createFragments builds one grid fragment for each entry.
     */
    private final int[] tabTypes = {-10, 0, 1, 2};
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private SimulationPagerAdapter pagerAdapter;
    private String paperId;
    private String innerExamId;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootContainer) {
        return inflater.inflate(R.layout.fragment_simulation_test_viewpager, rootContainer, false);
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setInnerExamId(String innerExamId) {
        this.innerExamId = innerExamId;
    }


    /**
     * 初始化标题
     */
    private String getTitle() {
        return TextUtils.isEmpty(innerExamId) ? "模拟考场" : "内部试题";
    }

    @Override
    public void initViews() {
        setTitle(getTitle(), true);
        pager = findView(R.id.fragment_user_talk_pager);
        // With four pages, a limit of three on each side keeps every page alive once created.
        pager.setOffscreenPageLimit(3);
        tabStrip = findView(R.id.fragment_user_talk_tabs);
        tabStrip.setJunfen(true);
        int textColor = ColorUtils.getGreyNormalColor(activity);
        int textSelectColor = ColorUtils.getCommonColor(activity);
        tabStrip.setTabTextColors(textColor, textSelectColor);
        tabStrip.setIndicatorBottomPadding(2);
        tabStrip.setTextSize(14);
        tabStrip.setTextSelectSize(14);
    }

    @Override
    public void initData() {
        pagerAdapter = new SimulationPagerAdapter(getChildFragmentManager(), createFragments());
        pager.setAdapter(pagerAdapter);
        // Tapping a tab scrolls the current page's grid back to the top.
        tabStrip.setViewPager(pager, new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick() {
                //滚动到顶部
                int currentPosition = pager.getCurrentItem();
                // getItem returns the instance held in the list, which instantiateItem keeps in
                // step with the fragment the FragmentManager may have restored.
                final SimulationTestGridFragment gridFragment = (SimulationTestGridFragment) pagerAdapter.getItem
                        (currentPosition);
                if (null != gridFragment) {
                    gridFragment.smoothScrollTo(0);
                }
            }
        });
        // Posted so the first load runs after the current UI message, once the adapter has been
        // set on the pager.
        pager.post(new Runnable() {
            @Override
            public void run() {
                refreshCurrentPage();
            }
        });
    }

    @Override
    protected void afterAttach() {
        super.afterAttach();
        // Registered on attach and unregistered in onDestroy.
        ExamProgressBroadcasts.registerExamProgressReceiver(activity, progressReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(activity, progressReceiver);
    }

    BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.melleno.android.exam_progress_refresh".equals(intent.getAction())) {
                Logger.logInfo("info", "BROADCAST_EXAM_PROGRESS_REFRESH---> simulation");
                refreshCurrentPage();
            }
        }
    };

    private List<SimulationTestGridFragment> createFragments() {
        List<SimulationTestGridFragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabTypes.length; i++) {
            SimulationTestGridFragment gridFragment = new SimulationTestGridFragment();
            gridFragment.setPaperId(paperId);
            gridFragment.setInnerExamId(innerExamId);
            gridFragment.setSortIndex(tabTypes[i]);
            fragments.add(gridFragment);
        }
        return fragments;
    }

    private void refreshCurrentPage() {
        int currentPage = pager.getCurrentItem();
        // getItem returns the list entry, which instantiateItem keeps equal to the shown instance.
        final SimulationTestGridFragment gridFragment = (SimulationTestGridFragment) pagerAdapter.getItem
                (currentPage);
        if (null != gridFragment) {
            // Only this page asks the server; the reply reaches all pages through listCallback.
            gridFragment.loadWithCallback(listCallback);
        }
    }


    /**
     * onAfter is empty because each page's own onAfter runs inside deliverResult and in onError.
     */
    ExamListCallback listCallback = new ExamListCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((ExamListBean) response);
        }

        @Override
        public void onAfter() {
        }

        public void handleResponse(ExamListBean response) {
            pagerAdapter.deliverResult(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // As deliverResult does for a reply: each page ends its loading as its own callback
            // does on a failed load.
            for (SimulationTestGridFragment fragment : pagerAdapter.getFragments()) {
                fragment.listCallback.onError(call, e);
                fragment.listCallback.onAfter();
            }
        }
    };


    /**
     * Page count comes from titles, which must have as many entries as the fragments list getItem
     * indexes.
     */
    private class SimulationPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = new String[]{"全部", "未完成", "做题中", "已完成"};
        private List<SimulationTestGridFragment> fragments;

        public SimulationPagerAdapter(FragmentManager fragmentManager,
                                      List<SimulationTestGridFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Replaces the list entry with the instance the FragmentManager returned, which can
            // differ after state restore.
            if (fragments != null && item instanceof SimulationTestGridFragment) {
                fragments.set(position, (SimulationTestGridFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        public List<SimulationTestGridFragment> getFragments() {
            return fragments;
        }

        public void deliverResult(ExamListBean response) {
            // A null reply is delivered to no page.
            if (response == null) return;
            if (ListUtil.isNotEmpty(fragments)) {
                for (SimulationTestGridFragment fragment : fragments) {
                    fragment.deliverResult(response);
                }
            }
        }
    }
}
