/*
 * Main-tab fragment for news: it inflates its own layout, sets a title and a right icon with a
 * click handler, and supplies a NewsMainFragment to be placed in its child container.
 */
package com.melleno.android.fragment.main;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.log.Logger;
import com.melleno.android.news.fragment.NewsMainFragment;

public class InfoMainFragment extends BaseMainFragment {

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_info_main, container, false);
    }

    @Override
    public int getContainerId() {
        // The id of the view where the child fragment from createChildFragment is placed.
        return R.id.fragment_info_child_container;
    }

    @Override
    public void initViews() {
        setTitle("资讯", false);
        setRightIcon(R.drawable.icon, new InfoClickListener(this));
    }

    @Override
    public void initData() {
    }

    private NewsMainFragment newsFragment;
    @Override
    public Fragment createChildFragment() {
        // Built once and cached, so repeated calls return the same news fragment instance.
        if (newsFragment == null)
            newsFragment = new NewsMainFragment();
        return newsFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("info", "InfoMainFragment onDestroy");
    }
}
