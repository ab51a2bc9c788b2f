/*
 * Hosts the identity tag fragment and passes its outcome back to the caller: onDialogResult sets
 * RESULT_OK with a boolean under isSelect and a string under result, then finishes.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.IdentityTagFragment;
import com.melleno.android.listener.DialogListener;

public class IdentityTagActivity extends BaseNewSwipeActivity{

    private IdentityTagFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public Fragment createFragment() {
        // The fragment and its listener are created once; later calls return the cached instance.
        if (fragment == null) {
            fragment = new IdentityTagFragment();
            fragment.setBackListener(new DialogListener() {

                @Override
                public void onDialogResult(boolean result, String data) {
                    Intent intent = new Intent();
                    intent.putExtra("isSelect",  result);
                    intent.putExtra("result",  data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                // Back goes through onBackPressed with no result set, so the caller gets no
                // RESULT_OK this way.
                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return fragment;
    }

    @Override
    public void initData() {

    }
}
