/*
 * Base for the message-type screens. A subclass supplies the fragment through createTypeFragment.
 * This class reads "cateId", "cateTitle" and "groupId" from the launching intent, copies them into
 * that fragment, and makes the fragment's back action finish the activity.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserMsgTypeCommonFragment;
import com.melleno.android.listener.BaseListener;

public abstract class UserMsgTypeCommonActivity extends BaseNewSwipeActivity {
    private UserMsgTypeCommonFragment typeFragment;
    private String cateId, cateTitle, groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    /**
     * The result is dereferenced at once, so it must not be null. Since it is cached in
     * typeFragment, it is requested only while that field is still null.
     */
    public abstract UserMsgTypeCommonFragment createTypeFragment();

    @Override
    public Fragment createFragment() {
        if (typeFragment == null) {
            typeFragment = createTypeFragment();
            typeFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // The extras are copied only when the fragment is first built, so initViews must
            // already have read them; fields still null at that point reach the fragment as null.
            typeFragment.setCateId(cateId);
            typeFragment.setCateTitle(cateTitle);
            typeFragment.setGroupId(groupId);
        }
        return typeFragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            cateId = getIntent().getStringExtra("cateId");
            cateTitle = getIntent().getStringExtra("cateTitle");
            groupId = getIntent().getStringExtra("groupId");
        }
    }

    @Override
    public void initData() {

    }


}
