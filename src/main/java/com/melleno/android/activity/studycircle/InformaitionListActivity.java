/*
 * Shows a news list for one sub-category passed in the intent and listens for a local refresh
 * broadcast while the activity lives. initData reads the sub-category id and name, and
 * createContentFragment packs them into a CategorySubBean argument for a NewsListFragment, so
 * initData must run first. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.melleno.android.activity.studycircle;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.news.fragment.NewsListFragment;

public class InformaitionListActivity extends BaseNewSwipeActivity {
    private String subCateId;
    private String subCateName;
    NewsListFragment newsListFragment;
    /**
     * Created along with the activity, so onDestroy always has a non-null receiver to unregister.
     */
    BroadcastReceiver refreshReceiver = new InformationListRefreshReceiver(this);


    @Override
    public void initData() {
        if (getIntent() != null) {
            subCateId = getIntent().getStringExtra("subCateId");
            subCateName = getIntent().getStringExtra("subCateName");

        }

    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {

        if (newsListFragment == null) {
            newsListFragment = new NewsListFragment();
            newsListFragment.setCallback(new InformationListCallback(this));
        }
        // The fragment is created only once, but these arguments are rebuilt on every call; with
        // no intent, both fields are null and the bean carries nulls.
        CategorySubBean categorySubBean = new CategorySubBean();
        categorySubBean.subCateId = subCateId;
        categorySubBean.subCateName = subCateName;
        Bundle bundle = new Bundle();
        bundle.putParcelable("cate", categorySubBean);
        newsListFragment.setArguments(bundle);
        newsListFragment.setSubCateName(subCateName);
        return newsListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
        registerRefreshReceiver();

    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This is the same action SpecialNewsActivity listens for, so one broadcast reaches both
        // screens.
        intentFilter.addAction("com.melleno.android.information_list_refresh");
        LocalBroadcastHelper.registerReceiver(this, refreshReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(this, refreshReceiver);
    }
}
