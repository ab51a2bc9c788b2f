/*
 * Shows the main Q&A list in one fragment supplied through getFirstFragment, with a back listener
 * that finishes the activity. It reads nothing from the intent, and it forwards activity results
 * to the fragment.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.discovery.QAMainListFragment;

public class QAMainListActivity extends BaseActivity {

    private QAMainListFragment mainListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment getFirstFragment() {

        // Built only once; repeated calls return the same fragment, so the forwarding in
        // onActivityResult reaches the instance that is shown.
        if(mainListFragment==null)
        {
            mainListFragment=new QAMainListFragment();
            mainListFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return mainListFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment only after getFirstFragment has created it.
        if(mainListFragment!=null)
            mainListFragment.onActivityResult(requestCode,resultCode,data);
    }
}
