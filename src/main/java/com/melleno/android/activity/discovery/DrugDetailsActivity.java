/*
 * Shows one drug's details. initViews reads the id, name and dictionary type from the intent, and
 * the first createFragment call passes them to a single cached fragment as drug id, title and
 * dictionary type. The fragment's back action finishes the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.DrugDetailsFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 药品详情页面
 */
public class DrugDetailsActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";

    private String drugId;
    private String drugName;

    private DrugDetailsFragment fragment;

    private int dictionaryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new DrugDetailsFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });

            // Values are copied only when the fragment is created, so initViews must run before
            // the first createFragment call.
            fragment.setDrugId(drugId);
            fragment.setTitle(drugName);
            fragment.setDictType(dictionaryType);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            drugId = getIntent().getStringExtra(EXTRA_ID);
            drugName = getIntent().getStringExtra(EXTRA_NAME);
            // The dictionary type uses a literal key with no constant and defaults to 1 when
            // missing; the id and name are null when their extras are absent.
            dictionaryType = getIntent().getIntExtra("dictionaryType", 1);
        }
    }

    @Override
    public void initData() {

    }

}
