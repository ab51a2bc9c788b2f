/*
 * Hosts a news list for one category. The "cateId" and "cateTitle" extras become the fragment's
 * news type and source tag, and the fragment's back action finishes the activity. Unlike the other
 * type screens, it extends BaseNewSwipeActivity directly and reads no group id.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserMsgTypeNewsFragment;
import com.melleno.android.listener.BaseListener;

public class UserMsgTypeNewsActivity extends BaseNewSwipeActivity {
    private UserMsgTypeNewsFragment newsFragment;
    private String cateId, cateTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (newsFragment == null) {
            newsFragment = new UserMsgTypeNewsFragment();
            newsFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // Both values are taken from the fields only at first creation. They are non-null only
            // if initViews has already copied them from the intent.
            newsFragment.setNewsType(cateId);
            newsFragment.setSourceTag(cateTitle);
        }
        return newsFragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            cateId = getIntent().getStringExtra("cateId");
            cateTitle = getIntent().getStringExtra("cateTitle");
        }
    }

    @Override
    public void initData() {

    }
}
