/*
 * Hosts the topic-publishing fragment and hands it the context it was opened with. initViews reads
 * six extras: circle id, talk circle id, talk id, talk name, open mode and filter circle id.
 * createFragment passes all six to setTopicInfo when it builds the fragment. The back button goes
 * to the fragment's handleBack instead of the default handling, so the activity closes only when
 * the fragment calls its back listener, which calls finish. Activity results are forwarded to the
 * fragment.
 */
package com.melleno.android.activity.nursecircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.nursecircle.PublishTopicFragment;
import com.melleno.android.listener.ObjectListener;

public class PublishTopicActivity extends BaseNewSwipeActivity {

    /**
     * 标记当前圈子id
     */
    public static final String EXTRA_NURSE_CIRCLE_ID = "nurseCircleId";
    /**
     * 标记当前聊天圈子id
     */
    public static final String EXTRA_TALK_NURSE_CIRCLE_ID = "talkNurseCircleId";
    public static final String EXTRA_TALK_NAME = "talkName";
    public static final String EXTRA_TALK_ID = "talkId";
    public static final String EXTRA_NURSE_CIRCLE_ID_FILTER = "nurseCircleIdFilter";
    /**
     * 标记当前页面如何被打开的
     */
    public static final String EXTRA_OPEN_MODE = "openMode";
    private String nurseCircleId;
    private String talkNurseCircleId;
    private String talkName;
    private String talkId;
    private String nurseCircleIdFilter;
    /**
     * Package-private, unlike the other fields; onBackPressed and onActivityResult both reach the
     * fragment through it.
     */
    PublishTopicFragment publishFragment;
    private int openMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void onBackPressed() {
        // super is not called. The fragment decides what back does, and before createFragment
        // runs, a back press does nothing.
        if (publishFragment != null) {
            publishFragment.handleBack();
        }
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            nurseCircleId = intent.getStringExtra(EXTRA_NURSE_CIRCLE_ID);
            talkNurseCircleId = intent.getStringExtra(EXTRA_TALK_NURSE_CIRCLE_ID);
            talkId = intent.getStringExtra(EXTRA_TALK_ID);
            talkName = intent.getStringExtra(EXTRA_TALK_NAME);
            // A missing open mode defaults to 1. With no intent at all, the field stays at 0.
            openMode = intent.getIntExtra(EXTRA_OPEN_MODE, 1);
            nurseCircleIdFilter = intent.getStringExtra(EXTRA_NURSE_CIRCLE_ID_FILTER);
        }
    }

    @Override
    public Fragment createFragment() {
        if (publishFragment == null) {
            publishFragment = new PublishTopicFragment();
            publishFragment.setBackListener(new ObjectListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }

                // Values the fragment reports through this callback are ignored.
                @Override
                public void onObjectValue(String key, Object obj, int value) {

                }
            });
            // The argument order differs from the extras: the filter id comes first and the open
            // mode last.
            publishFragment.setTopicInfo(nurseCircleIdFilter, nurseCircleId, talkNurseCircleId, talkId, talkName, openMode);
        }
        return publishFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (publishFragment != null) {
            publishFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
