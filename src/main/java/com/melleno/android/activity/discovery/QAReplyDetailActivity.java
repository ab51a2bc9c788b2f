/*
 * Hosts the Q&A reply detail fragment in the shared frame layout. initViews copies four string
 * extras from the launching Intent into fields, and createFragment later hands them to one lazily
 * built QAReplyDetailFragment. The extras must be read before the fragment is first created, or it
 * receives nulls. Back presses go to the fragment, which can close the activity through its back
 * listener.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.QAReplyDetailFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 问答回复详情页面
 */
public class QAReplyDetailActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_ORIGIN_ACCOUNT_ID_OF_ACCOUNT = "originAccountIdOfAccount";
    public static final String PRAISE_CODE = "code_praise";
    public static final String COMMENT_CODE = "code_comment";
    public static final String COMMENT_CHANGE_CODE = "code_comment_change";
    public static final String PRAISE_CHANGE_CODE = "code_praise_change";

    public static final String EXTRA_QA_ID = "qaId";
    public static final String EXTRA_ANSWER_ID = "answerId";
    public static final String EXTRA_ORIGIN_ACCOUNT_ID = "originAccountId";

    private String qaId;
    private String answerId;
    private String originAccountIdOfAccount;
    private String originAccountId;

    private QAReplyDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        // With no Intent all four ids stay null, and a missing extra leaves only that id null.
        Intent intent = getIntent();
        if (intent != null) {
            qaId = intent.getStringExtra(EXTRA_QA_ID);
            answerId = intent.getStringExtra(EXTRA_ANSWER_ID);
            originAccountId = intent.getStringExtra(EXTRA_ORIGIN_ACCOUNT_ID);
            originAccountIdOfAccount = intent.getStringExtra(EXTRA_ORIGIN_ACCOUNT_ID_OF_ACCOUNT);
        }
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists, the back key does not finish the page directly; the fragment
        // is told through notifyBackClick and can end the page by calling its back listener, which
        // calls finish.
        if (fragment != null) {
            fragment.notifyBackClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Fragment createFragment() {
        // Built once and cached, so later calls return the same instance carrying the ids set at
        // first creation; later changes to the fields are not passed on.
        if (fragment == null) {
            fragment = new QAReplyDetailFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // qaId becomes the parent id, answerId the target user id, originAccountId the source
            // id, and originAccountIdOfAccount the author id.
            fragment.setParentId(qaId);
            fragment.setTargetUserId(answerId);
            fragment.setSourceId(originAccountId);
            fragment.setAuthorId(originAccountIdOfAccount);
        }
        return fragment;
    }

    @Override
    public void initData() {

    }

}
