/*
 * Shows the praise list for one Q&A item in a single fragment. initViews reads the id from the
 * intent, and createFragment builds the fragment once with that id and gives it a back listener
 * that finishes the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.discovery.QAPraiseListFragment;

public class QAPraiseListActivity extends BaseNewSwipeActivity {

    private QAPraiseListFragment praiseFragment;
    private String qaId;

    public static final String EXTRA_QA_ID="qaId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {

        // The fragment is built once, and the id from the intent is passed in through setUserId.
        if(praiseFragment==null)
        {
            praiseFragment=new QAPraiseListFragment();
            praiseFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            praiseFragment.setUserId(qaId);
        }

        return praiseFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        if(getIntent()!=null)
        {
            // The id is read from EXTRA_QA_ID; it stays null when the extra is absent.
            qaId=getIntent().getStringExtra(EXTRA_QA_ID);
        }
    }

}
