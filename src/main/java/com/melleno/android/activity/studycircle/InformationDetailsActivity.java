/*
 * Shows one news item from the id in the intent and passes activity results on to its fragment.
 * createContentFragment builds the fragment, gives it the shared DataHolder.instance, and sets the
 * news id only when one was supplied.
 */
package com.melleno.android.activity.studycircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.studycircle.InformationDetailsFragment;
import com.melleno.android.holder.DataHolder;

public class InformationDetailsActivity extends BaseNewSwipeActivity {

    private String newId;

    private InformationDetailsFragment informationDetailsFragment;

    @Override
    public void initData() {
        if (getIntent() != null) {
            newId = getIntent().getStringExtra("newId");
        }

    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {
        // There is no null check, so each call creates a new fragment and replaces the field, and
        // onActivityResult reaches only the latest one.
        informationDetailsFragment = new InformationDetailsFragment();
        informationDetailsFragment.setCallback(new InformationDetailsCallback(this));
        informationDetailsFragment.setHolder(DataHolder.instance);
        // An empty or missing id leaves setNewsIdAndType uncalled.
        if (!TextUtils.isEmpty(newId)) {
            informationDetailsFragment.setNewsIdAndType(newId, 1);
        }
        return informationDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a fragment exists; before that they stop here after the
        // base handling.
        if (informationDetailsFragment != null) {
            informationDetailsFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
