/*
 * Hosts a news list fragment for one subcategory. The subcategory id, name and subscribed flag
 * come from the launching intent and reach the fragment as a "cate" argument plus setter calls. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, tells the fragment to
 * refresh its current item. The fragment's back listener closes the page, and finish copies the
 * fragment's subscribe-toggle state into AppGlobals first.
 */
package com.melleno.android.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.news.fragment.NewsListFragment;
import com.melleno.android.utils.AppGlobals;

/**
 * 资讯列表
 */
public class InformationListActivity extends BaseNewSwipeActivity {

    /**
     * 资讯的子项分类ID
     */
    public static final String EXTRA_SUB_CATE_ID = "subCateId";
    /**
     * 资讯的子项分类名称
     */
    public static final String EXTRA_SUB_CATE_NAME = "subCateName";
    /**
     * 资讯子项分类标题已订阅，一般传true
     */
    public static final String EXTRA_IS_SUBSCRIBE = "isSubscribe";

    private String subCateId;
    private String subCateName;

    private NewsListFragment newsFragment;
    private boolean isSubscribe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.information_list_refresh");
        LocalBroadcastHelper.registerReceiver(this, refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(this, refreshReceiver);
    }

    /**
     * Listens for the information_list_refresh action; each matching broadcast asks the list
     * fragment to refresh its current item.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melleno.android.information_list_refresh".equals(intent.getAction())) {
                newsFragment.notifyCurrentItemChanged();
            }
        }
    };

    /**
     * Before closing, stores the fragment's canToggleSubscribe result in the global
     * AppGlobals.isInitialized, so the value outlives this page.
     */
    @Override
    public void finish() {
        AppGlobals.isInitialized = newsFragment.canToggleSubscribe();
        super.finish();
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            subCateId = getIntent().getStringExtra(EXTRA_SUB_CATE_ID);
            subCateName = getIntent().getStringExtra(EXTRA_SUB_CATE_NAME);
            // The subscribed flag defaults to true when the extra is missing.
            isSubscribe = getIntent().getBooleanExtra(EXTRA_IS_SUBSCRIBE, true);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {
        if (newsFragment == null) {
            newsFragment = new NewsListFragment();
            newsFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    InformationListActivity.this.finish();
                }
            });
        }
        // The fragment is reused across calls, but its arguments are rebuilt each time: the
        // subcategory id goes into the bean's name and the subcategory name into its title, under
        // the "cate" key; the name is also passed to setInitialUrl.
        CategorySubBean bean = new CategorySubBean();
        bean.name = subCateId;
        bean.title = subCateName;
        Bundle bundle = new Bundle();
        bundle.putParcelable("cate", bean);
        newsFragment.setArguments(bundle);
        newsFragment.setInitialUrl(subCateName);
        newsFragment.setSubscribed(isSubscribe);
        return newsFragment;
    }
}
