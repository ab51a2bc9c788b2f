/*
 * Shows one topic's detail by handing the topic id, checksum and UI mode from the launch intent to
 * a lazily created TopicDetailNewFragment, and relays activity results to it. initViews must fill
 * the fields before createFragment builds the fragment, since the values are copied only at
 * creation.
 */
package com.melleno.android.activity.nursecircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.nursecircle.TopicDetailNewFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 类TopicDetailActivity.java的作用：动态详情
 *
 */
public class TopicDetailActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_TOPIC_ID = "topicId";
    public static final String EXTRA_UI_MODE = "ui_mode";
    public static final String EXTRA_CHECKSUM = "checksum";
    private String topicId;
    private String checksum;
    private TopicDetailNewFragment topicDetailFragment;
    private int uiMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
            checksum = intent.getStringExtra(EXTRA_CHECKSUM);
            // The UI mode defaults to 1 when the extra is absent; the id and checksum stay null.
            uiMode = intent.getIntExtra(EXTRA_UI_MODE, 1);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {
        if (topicDetailFragment == null) {
            topicDetailFragment = new TopicDetailNewFragment();
            topicDetailFragment.setBackListener(new BaseListener() {

                @Override
                public void onBaseAction() {
                    // Back requests go through onBackPressed, so the normal back handling runs
                    // instead of a direct finish.
                    onBackPressed();
                }
            });
            topicDetailFragment.setTopicId(topicId);
            topicDetailFragment.setChecksum(checksum);
            topicDetailFragment.setUiMode(uiMode);
        }
        return topicDetailFragment;
    }

    /**
     * ActivityResult接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whatever the request code, but only once the fragment exists.
        if (topicDetailFragment != null) {
            topicDetailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
