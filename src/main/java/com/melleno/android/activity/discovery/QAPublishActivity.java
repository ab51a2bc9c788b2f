/*
 * Hosts the Q&A publish form in a single fragment with a back listener that finishes the activity.
 * The back key and activity results are forwarded to the fragment, which decides when to close.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.discovery.QAPublishFragment;

public class QAPublishActivity extends BaseNewSwipeActivity {

    private QAPublishFragment publishFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {

        // Built only once; the fragment ends the activity through its back listener rather than
        // the activity finishing itself.
        if(publishFragment==null)
        {
            publishFragment=new QAPublishFragment();
            publishFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }

        return publishFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // The back key goes only to the fragment; the default handling is not called here, so with
        // no fragment the key does nothing.
        if(publishFragment!=null)
            publishFragment.notifyBackClick();
    }

    @Override
    public void initViews() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the form opened are passed on to it.
        if(publishFragment!=null)
            publishFragment.onActivityResult(requestCode,resultCode,data);
    }
}
