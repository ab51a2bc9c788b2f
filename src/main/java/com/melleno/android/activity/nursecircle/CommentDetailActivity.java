/*
 * Opens the detail view of one comment by rebuilding the comment from intent extras and handing it
 * to a CommentDetailFragment. initData copies the extras into a TalkComment, and
 * createContentFragment passes that object and the notices flag to the fragment when it first
 * creates it. initData must therefore run before the first createContentFragment call.
 */
package com.melleno.android.activity.nursecircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.ReplyUser;
import com.melleno.android.bean.TalkComment;
import com.melleno.android.fragment.nursecircle.CommentDetailFragment;

public class CommentDetailActivity extends BaseNewSwipeActivity {


    /**
     * Read from the intent and forwarded to the fragment; it stays false when the extra is absent.
     */
    private boolean isSwitchFromNotices = false;
    private String topicId;
    private String createAt;
    private String commentId;
    private boolean isInformation;
    private String newId;
    private CommentDetailFragment commentDetailFragment;
    private TalkComment commentInfo;
    private ReplyUser author;
    private String content;

    @Override
    public void initData() {
        if (getIntent() != null) {

            isSwitchFromNotices = getIntent().getBooleanExtra("isSwitchFromNotices", false);
            // Built only when an intent exists; without one commentInfo stays null and the
            // fragment receives null.
            commentInfo = new TalkComment();
            topicId = getIntent().getStringExtra("topicId");
            newId = getIntent().getStringExtra("newId");
            isInformation = getIntent().getBooleanExtra("isInformation", false);
            commentId = getIntent().getStringExtra("commentId");
            createAt = getIntent().getStringExtra("createAt");
            content = getIntent().getStringExtra("content");
            // An author is attached only when "authorId" is non-empty; the name and avatar are
            // copied as given, even if they are null.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("authorId"))) {
                author = new ReplyUser();
                author.id = getIntent().getStringExtra("authorId");
                author.name = getIntent().getStringExtra("authorName");
                author.avatar = getIntent().getStringExtra("authorAvatar");
                commentInfo.author = author;
            }


            commentInfo.topicId = topicId;
            commentInfo.newId = newId;
            commentInfo.isInformation =isInformation;
            commentInfo.commentId = commentId;
            commentInfo.createAt = createAt;
            commentInfo.content = content;

        }
    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {
        if (commentDetailFragment == null) {
            commentDetailFragment = new CommentDetailFragment();
            commentDetailFragment.setCallback(new CommentDetailCallback(this));
            // Applied only when the fragment is first created, so reassigning commentInfo or the
            // flag afterwards would not reach an existing fragment.
            commentDetailFragment.setTalkComment(commentInfo);
            commentDetailFragment.setSwitchFromNotices(isSwitchFromNotices);

        }
        return commentDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);

    }
}
