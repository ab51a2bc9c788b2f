/*
 * A question-and-answer block: a header icon and a "more" label open the Q&A main screen, and a
 * vertical list below them shows NoteItem rows. Child views and the adapter are set up in
 * onFinishInflate. Until then adapter is null, so setData and addItem do nothing. onActivityResult
 * passes successful results with request code 15 to QAListAdapter.applyCommentResult.
 */
package com.melleno.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.QAListAdapter;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.utils.ActivityNavigator;

import java.util.List;

public class DiscoveryQALayout extends LinearLayout {
    private ImageView icon;
    private TextView moreText;
    private RecyclerView recyclerView;
    private QAListAdapter adapter;
    /**
     * Shared by the icon and the "more" label, and tells them apart by view id. Any other id is
     * ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.layout_discovery_qa_iv || id == R.id.layout_discovery_qa_tv_more) {
                ActivityNavigator.openQAMain(getContext());
            }
        }
    };

    public DiscoveryQALayout(Context context) {
        this(context, null);
    }

    public DiscoveryQALayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryQALayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public DiscoveryQALayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.layout_discovery_qa_iv);
        moreText = findViewById(R.id.layout_discovery_qa_tv_more);
        icon.setOnClickListener(clickListener);
        moreText.setOnClickListener(clickListener);
        recyclerView = findViewById(R.id.layout_discovery_qa_recyclerView);
        // With nested scrolling off and focus disabled, the list does not take part in nested
        // scrolling with a scrolling parent and does not take focus.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusable(false);
        adapter = new QAListAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<NoteItem> list) {
        if(adapter != null) {
            adapter.setData(list);
        }
    }

    public void addItem(NoteItem item) {
        if(item != null && adapter != null) {
            // New items go in at position 0, so they appear at the top of the list. A null item is
            // ignored.
            adapter.insertItem(0, item);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 15 reaches the adapter; every other result is
        // dropped.
        if(resultCode == Activity.RESULT_OK && requestCode == 15) {
            QAListAdapter.applyCommentResult(data, adapter);
        }
    }
}
