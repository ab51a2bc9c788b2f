/*
 * Reads a title, a dictionary type and a category string from the launching intent and hands them
 * to one lazily built DrugMainFragment, whose back listener finishes the activity. initViews fills
 * the fields and createFragment copies them into the fragment only when it first builds it, so
 * initViews has to run first or the fragment receives null strings and a type of 0.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.DrugMainFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 药典、辞典首页
 */
public class DrugMainActivity extends BaseNewSwipeActivity {
    private String title;
    private int dictionaryType;
    private String categoryType;

    private DrugMainFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new DrugMainFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setTitle(title);
            fragment.setDictType(dictionaryType);
            fragment.setCategoryId(categoryType);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            // Falls back to 1 when the extra is absent, so an intent with only a title still gives
            // the fragment dictionary type 1.
            dictionaryType = getIntent().getIntExtra("dictionaryType", 1);
            categoryType = getIntent().getStringExtra("dictionaryCategoryType");
        }
    }

    @Override
    public void initData() {

    }
}
