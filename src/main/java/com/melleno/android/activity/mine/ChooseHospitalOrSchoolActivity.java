/*
 * Opens a hospital or school chooser fragment whose type comes from the requestCode extra, and
 * returns the chosen entry to the caller as RESULT_OK extras before finishing. Activity results
 * received here are forwarded to the fragment.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.TabItem;
import com.melleno.android.fragment.mine.ChooseHospitalOrSchoolFragment;
import com.melleno.android.listener.DataListener;

public class ChooseHospitalOrSchoolActivity extends BaseNewSwipeActivity{

    private ChooseHospitalOrSchoolFragment fragment;
    private int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if(getIntent() != null){
            // Defaults to 0 when the extra is absent; the value reaches the fragment only through
            // setType at creation.
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ChooseHospitalOrSchoolFragment();
            fragment.setBackListener(new DataListener() {
                @Override
                public void onEntrySelected(TabItem data) {
                    Intent intent = new Intent();
                    // The entry's iconUrl goes back under the key result and its title under id,
                    // so callers must read these keys with that mapping.
                    intent.putExtra("result", data.iconUrl);
                    intent.putExtra("id", data.title);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onBaseAction() {
                    // Back goes through onBackPressed without setting a result, so the caller sees
                    // no RESULT_OK.
                    onBackPressed();
                }
            });
            fragment.setType(requestCode);
        }
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after the fragment exists.
        if(fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
