package com.melleno.android.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.news.InformationDetailsNewFragment;
import com.melleno.android.utils.AppGlobals;

/**
 * 资讯详情：容器
 */
public class InformationDetailsActivity extends BaseNewSwipeActivity {

    private String newsId;
    private InformationDetailsNewFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            newsId = getIntent().getStringExtra("newId");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {
        // The back listener and, for a page opened without a news id, the news item from AppGlobals
        // are attached before the news id, so the fragment has both when it loads that item. A page
        // opened by its id takes no item: AppGlobals then holds an earlier page's item.
        fragment = new InformationDetailsNewFragment();
        fragment.setBackListener(new BaseListener() {
            @Override
            public void onBaseAction() {
                InformationDetailsActivity.this.finish();
            }
        });
        if (TextUtils.isEmpty(newsId)) {
            fragment.setBackListener(AppGlobals.currentNewsItem);
        }
        // With no "newId" extra the fragment is returned without news info; nothing here reports
        // the missing id.
        if (!TextUtils.isEmpty(newsId)) {
            fragment.setNewsInfo(newsId,1);
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            // Results are forwarded by hand so the hosted fragment sees them too.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
