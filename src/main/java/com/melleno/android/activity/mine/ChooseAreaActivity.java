/*
 * Lets the user pick an area in a fragment and returns the choice to the caller. On selection the
 * activity sets RESULT_OK with two extras and finishes; the back action goes through onBackPressed
 * and sets no result.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.ChooseAreaFragment;
import com.melleno.android.listener.ErrorListener;

public class ChooseAreaActivity extends BaseNewSwipeActivity{

    private ChooseAreaFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ChooseAreaFragment();
            fragment.setBackListener(new ErrorListener() {
                // The int action is returned under geoId and the string error under geoName, and
                // callers read these two keys from the result Intent.
                @Override
                public void onAreaSelected(int action, String error) {
                    Intent intent = new Intent();
                    intent.putExtra("geoId", action);
                    intent.putExtra("geoName", error);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return fragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
