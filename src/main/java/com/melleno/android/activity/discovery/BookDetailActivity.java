/*
 * Shows one book's details by copying the id and name extras into fields in initViews and passing
 * them to a single fragment built on the first createFragment call, whose back action finishes the
 * activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.BookDetailFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 书籍信息
 */
public class BookDetailActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";

    private BookDetailFragment fragment;

    private String bookId;

    private String bookName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new BookDetailFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });

            // Values are captured once at creation; an absent extra arrives as null, and if
            // initViews has not yet run both arrive as null.
            fragment.setBookId(bookId);
            fragment.setBookName(bookName);

        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra(EXTRA_ID);
            bookName = getIntent().getStringExtra(EXTRA_NAME);
        }
    }

    @Override
    public void initData() {

    }

}
