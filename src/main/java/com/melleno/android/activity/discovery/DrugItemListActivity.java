/*
 * Shows a list of drugs for one category. initViews reads the id, name, dictionary type and
 * collect-switch flag from the intent. The first createFragment call hands them to a cached
 * fragment as category id, title, source and search mode, and the fragment's back action finishes
 * the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.DrugItemListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 药品列表页面
 */
public class DrugItemListActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";

    public static final String EXTRA_IS_COLLECT_SWITCH = "isCollectSwitch";

    private String drugId;
    private String drugName;

    private int dictionaryType;

    private boolean isCollectSwitch;

    private DrugItemListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new DrugItemListFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });

            // The id extra is used as the category id and the dictionary type as the source; the
            // values are fixed at creation, so initViews must run first.
            fragment.setCategoryId(drugId);
            fragment.setTitle(drugName);
            fragment.setSource(dictionaryType);
            fragment.setSearchMode(isCollectSwitch);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            drugId = getIntent().getStringExtra(EXTRA_ID);
            drugName = getIntent().getStringExtra(EXTRA_NAME);
            // Missing extras give dictionary type 1 and a collect switch of false.
            dictionaryType = getIntent().getIntExtra("dictionaryType", 1);
            isCollectSwitch = getIntent().getBooleanExtra(EXTRA_IS_COLLECT_SWITCH, false);
        }
    }

    @Override
    public void initData() {

    }

}
