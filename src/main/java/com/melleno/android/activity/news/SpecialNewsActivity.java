/*
 * Shows a special-topic fragment for the news item held in AppGlobals.currentNewsItem, and closes
 * at once if there is none. onCreate first turns a non-empty "id" extra into a new NewsItem in
 * that global, then registers a local receiver for the refresh action, which asks the fragment to
 * refresh. onDestroy unregisters the receiver, adds one to the global item's commentCount and
 * broadcasts that same refresh action.
 */
package com.melleno.android.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.news.fragment.SpecialFragment;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.utils.AppGlobals;

public class SpecialNewsActivity extends BaseNewSwipeActivity {

    private String specialId;
    private SpecialFragment specialFragment;

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);

        // Must run before the null check below, because a non-empty id is what fills
        // AppGlobals.currentNewsItem.
        readIntentId();

        // With no id extra and no item set elsewhere, the activity finishes without registering
        // the receiver.
        if (AppGlobals.currentNewsItem == null) {
            finish();
        } else {
            registerRefreshReceiver();
        }

    }

    private void readIntentId() {
        if (getIntent() != null) {
            specialId = getIntent().getStringExtra("id");
        }
        // A missing or empty id leaves any item already in the global unchanged, so the screen can
        // still open for an item that was set before launch.
        if (!TextUtils.isEmpty(specialId)) {
            NewsItem entity = new NewsItem();
            // The new item carries only newsId and an empty albumName; its other fields keep their
            // defaults.
            entity.albumName = "";
            entity.newsId = specialId;
            AppGlobals.currentNewsItem = entity;
        }
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melleno.android.information_list_refresh");
        LocalBroadcastHelper.registerReceiver(this, refreshReceiver, intentFilter);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.melleno.android.information_list_refresh".equals(action)) {
                // specialFragment is set by createFragment, and this handler uses it without a
                // null check.
                specialFragment.refreshIfItemOpened();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering comes before the broadcast below, so this activity does not receive its
        // own refresh.
        LocalBroadcastHelper.unregisterReceiver(this, refreshReceiver);
        if (AppGlobals.currentNewsItem != null) {
            // Adds exactly one on every destroy while an item is set; for example, a count of 5
            // becomes 6.
            AppGlobals.currentNewsItem.commentCount++;
        }
        Intent intent = new Intent("com.melleno.android.information_list_refresh");
        LocalBroadcastHelper.sendBroadcast(this, intent);
    }

    @Override
    public Fragment createFragment() {
        if (specialFragment == null) {
            specialFragment = new SpecialFragment();
            specialFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return specialFragment;
    }

    @Override
    public void initData() {

    }
}
