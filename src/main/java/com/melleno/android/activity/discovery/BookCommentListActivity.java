/*
 * Opens a book's comment list by reading two string extras in initViews and handing them to a
 * single cached fragment when it is first created; the fragment's back action finishes the
 * activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.BookCommentListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 书籍评论列表
 */
public class BookCommentListActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EBOOK_ID = "ebookId";

    private String bookId;
    //书籍id
    private String ebookId;

    private BookCommentListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new BookCommentListFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });

            // The id extra becomes the book id and the ebookId extra becomes the topic id; either
            // is null when its extra is missing, and both are read only on first creation, so
            // initViews must run before that call.
            fragment.setBookId(bookId);
            fragment.setTopicId(ebookId);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra(EXTRA_ID);
            ebookId = getIntent().getStringExtra(EXTRA_EBOOK_ID);
        }
    }

    @Override
    public void initData() {

    }

}
