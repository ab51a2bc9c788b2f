/*
 * Hosts the subscription tag editor fragment and forwards activity results to it. Back requests
 * don't close the page directly; they ask the fragment to submit its edits, and the fragment's
 * back listener is what finishes the activity.
 */
package com.melleno.android.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.news.InformationTagsFragment;

/**
 * 资讯：订阅标签编辑管理页
 */
public class InformationTagsActivity extends BaseNewSwipeActivity {

    private InformationTagsFragment tagsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    /**
     * Makes onBackRequested act only once per activity instance; later requests are ignored.
     */
    private boolean backHandled = false;

    @Override
    public void onBackRequested() {
        if (!backHandled) {
            backHandled = true;
            onBackPressed();
        }
    }

    /**
     * Does not call super, so the back key itself never finishes the activity; it only triggers
     * submitEdit on the fragment, if one was created.
     */
    @Override
    public void onBackPressed() {
        if (tagsFragment != null) {
            tagsFragment.submitEdit();
        }
    }

    @Override
    public Fragment createFragment() {
        if (tagsFragment == null) {
            tagsFragment = new InformationTagsFragment();
            tagsFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    InformationTagsActivity.this.finish();
                }
            });
        }
        return tagsFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tagsFragment != null) {
            tagsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
