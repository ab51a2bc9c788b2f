/*
 * Hosts a feedback detail fragment set up from three Intent extras. The parent id and status are
 * passed to the fragment when it is first built, and the new-feedback flag makes initData open the
 * image picker at once. Activity results are forwarded to the fragment.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.FeedBackDetailFragment;
import com.melleno.android.listener.BaseListener;

public class FeedBackDetailActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_IS_NEW_FEEDBACK = "isNewFeedBack";
    public static final String EXTRA_PARENT_ID = "parentId";
    public static final String EXTRA_STATUS = "status";

    private boolean isNewFeedBack;
    private String parentId;
    private int status;

    private FeedBackDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Missing extras default to false and 0, and parentId stays null.
            isNewFeedBack = getIntent().getBooleanExtra(EXTRA_IS_NEW_FEEDBACK, false);
            parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
            status = getIntent().getIntExtra(EXTRA_STATUS, 0);
        }
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new FeedBackDetailFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setParentId(parentId);
            // The status extra becomes the fragment's feedback type.
            fragment.setFeedbackType(status);
        }
        return fragment;
    }

    @Override
    public void initData() {
        //如果是新建反馈，打开图片选择
        if (isNewFeedBack && fragment != null) {
            // This depends on createFragment having run before initData: if the fragment is still
            // null the picker is not opened, and with the flag false it never is.
            fragment.openImagePicker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the fragment has been created.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
