/*
 * Tab container whose root is a HomeFragment. When the root is built it receives the toolbar
 * listener given to setHomeListener. loadData reloads the home page and activity results go
 * straight to it, both only once it exists. setHomeListener must be called before the first
 * getRootFragment, because the listener is handed over only at creation.
 */
package com.melleno.android.fragment.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.news.HomeFragment;
import com.melleno.android.log.Logger;

public class HomeMainFragment extends BaseMainFragment {

    private HomeFragment homeFragment;
    /**
     * Kept only so that getRootFragment can pass it on. It stays null unless setHomeListener is
     * called.
     */
    private HomeFragment.ToolbarChangeListener homeListener;
    @Override
    public Fragment getRootFragment() {
        if(homeFragment == null) {
            homeFragment = new HomeFragment();
            // If no listener has been set yet, null is passed here, and a later setHomeListener
            // will not reach this instance.
            homeFragment.setToolbarChangeListener(homeListener);
        }
        return homeFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_main, container,false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_info_main_control;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {
        if(homeFragment != null) {
            homeFragment.reload();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Passes the result to the cached root with no result-code filter. It is skipped before
        // the root exists.
        if(homeFragment != null){
            homeFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("info","HomeMainFragment onDestroy");
    }

    /**
     * Affects the home page only if called before getRootFragment builds it.
     */
    public void setHomeListener(HomeFragment.ToolbarChangeListener homeListener) {
        this.homeListener = homeListener;
    }
}
