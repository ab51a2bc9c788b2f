/*
 * Swipe-back screen that wraps PublishTopicFragment for posting into a nurse circle. initData
 * reads the circle id, name, follow state and save flag from the intent. createFragment builds the
 * fragment once and gives it a PublishTopicListener and the circle info. Activity results and back
 * presses are forwarded to that fragment.
 */
package com.melleno.android.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.topic.PublishTopicFragment;

public class PublishTopicActivity extends BaseNewSwipeActivity {
    PublishTopicFragment publishFragment;// 发布帖子
    private String nurseCircleId, nurseCircleName;
    private boolean hasFollowed, isSave;

    @Override
    public void initData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            nurseCircleId = intent.getStringExtra("nurseCircleId");
            nurseCircleName = intent.getStringExtra("nurseCircleName");
            hasFollowed = intent.getBooleanExtra("hasFollowed", false);
            // Missing extras leave id and name null, hasFollowed false and isSave true.
            isSave = intent.getBooleanExtra("isSave", true);
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    public Fragment createFragment() {
        // The fragment is built once; the circle values it gets are the ones read by initData
        // before this first call.
        if (publishFragment == null) {
            publishFragment = new PublishTopicFragment();
            publishFragment.setPublishListener(new PublishTopicListener(this));
            publishFragment.setCircleInfo(nurseCircleId, nurseCircleName, hasFollowed, isSave);
        }
        return publishFragment;
    }

    @Override
    protected void onActivityResult(int rq, int rs, Intent i) {
        super.onActivityResult(rq, rs, i);
        // Results are forwarded so that requests the fragment started reach it; before the
        // fragment exists they are only passed to super.
        if (publishFragment != null) {
            publishFragment.onActivityResult(rq, rs, i);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key closes this screen only through whatever handleBack
        // does; before the fragment exists, back does nothing.
        if (publishFragment != null) {
            publishFragment.handleBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend_user);
    }


}
