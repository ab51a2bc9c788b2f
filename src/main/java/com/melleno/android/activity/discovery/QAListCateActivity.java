/*
 * Shows a list of Q&A items for one category in a single fragment. initViews reads the category id
 * and name from the intent, and createFragment builds the fragment once with them and gives it a
 * back listener that finishes the activity. Activity results are forwarded to the fragment.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.discovery.QAListCateFragment;

public class QAListCateActivity extends BaseNewSwipeActivity {

    private QAListCateFragment listFragment;
    private String cateId,cateName;

    public static final String EXTRA_CATE_ID="cateId",
    EXTRA_CATE_NAME="cateName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {

        // The category id and name are copied only when the fragment is first built, so the fields
        // must already be read from the intent by then.
        if(listFragment==null)
        {
            listFragment=new QAListCateFragment();
            listFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            listFragment.setCateId(cateId);
            listFragment.setCateName(cateName);
        }
        return listFragment;
    }

    @Override
    public void initViews() {
        if(getIntent()!=null)
        {
            cateId=getIntent().getStringExtra(EXTRA_CATE_ID);
            cateName=getIntent().getStringExtra(EXTRA_CATE_NAME);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for screens the list opened are passed to it; before the fragment exists they
        // are dropped.
        if(listFragment!=null)
            listFragment.onActivityResult(requestCode,resultCode,data);
    }
}
