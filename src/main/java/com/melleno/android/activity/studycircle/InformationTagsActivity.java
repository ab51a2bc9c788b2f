/*
 * Hosts the information tags screen and hands back presses and activity results to a single cached
 * InformationTagsFragment. exitOnce turns the first exit request into one back press and ignores
 * the rest.
 */
package com.melleno.android.activity.studycircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.studycircle.InformationTagsFragment;

public class InformationTagsActivity extends BaseNewSwipeActivity {

    /**
     * Becomes true after the first exitOnce call and is never reset, so later calls do nothing.
     */
    private boolean backPressHandled=false;
    private InformationTagsFragment informationTagsFragment;

    @Override
    public void exitOnce() {
        if (!backPressHandled) {
            backPressHandled = true;
            // Goes through onBackPressed, which forwards to the fragment's onBack rather than
            // closing the activity directly.
            onBackPressed();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {
        if(informationTagsFragment==null){
            informationTagsFragment=new InformationTagsFragment();
            informationTagsFragment.setCallback(new InformationTagsCallback(this));
        }
        return informationTagsFragment;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (informationTagsFragment != null) {
            informationTagsFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the fragment decides how back is handled; with no
        // fragment yet, the key does nothing.
        if (informationTagsFragment != null) {
            informationTagsFragment.onBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);

    }
}
