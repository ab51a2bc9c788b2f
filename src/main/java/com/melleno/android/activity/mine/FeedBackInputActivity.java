/*
 * Hosts the feedback input fragment for a parent id read from the Intent. Both the fragment's
 * close callback and its back callback finish the activity, and activity results are passed on to
 * the fragment.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.FeedBackInputFragment;
import com.melleno.android.listener.CloseableListener;

public class FeedBackInputActivity extends BaseNewSwipeActivity{

    private String parentId;
    private FeedBackInputFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if(getIntent() != null){
            // Read with the literal key parentId rather than a shared constant; a missing extra
            // leaves null, and the fragment receives that value at creation.
            parentId = getIntent().getStringExtra("parentId");
        }
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new FeedBackInputFragment();
            fragment.setBackListener(new CloseableListener() {
                // onClose and onBaseAction both end the page with finish and set no result for the
                // caller.
                @Override
                public void onClose() {
                    finish();
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setParentId(parentId);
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
        // Results are forwarded only once the fragment exists.
        if(fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
