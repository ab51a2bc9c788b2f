/*
 * Shows the detail of one Q&A item in a single fragment. initViews reads the item id and checksum
 * from the intent, and createFragment builds the fragment once with them and gives it a back
 * listener that finishes the activity. The back key and activity results are forwarded to that
 * fragment.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.discovery.QADetailFragment;

public class QADetailActivity extends BaseNewSwipeActivity {

    private QADetailFragment detailFragment;
    private String qaId,checksum;

    public static final String EXTRA_QA_ID="qaId",EXTRA_CHECKSUM="checksum";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Built only once; the id and checksum are copied at creation, so values read after that
        // never reach the fragment.
        if(detailFragment==null)
        {
            detailFragment=new QADetailFragment();
            detailFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            detailFragment.setQaId(qaId);
            detailFragment.setChecksum(checksum);
        }

        return detailFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // The fragment handles the back key first, and it closes the activity through its back
        // listener. The default back handling runs only when no fragment exists.
        if(detailFragment!=null)
            detailFragment.notifyBackClick();
        else
            super.onBackPressed();
    }

    @Override
    public void initViews() {

        if(getIntent()!=null)
        {
            qaId=getIntent().getStringExtra(EXTRA_QA_ID);
            checksum=getIntent().getStringExtra(EXTRA_CHECKSUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the fragment opened reach it through this forward.
        if(detailFragment!=null)
            detailFragment.onActivityResult(requestCode,resultCode,data);
    }
}
