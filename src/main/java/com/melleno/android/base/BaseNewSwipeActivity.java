/*
 * Abstract base activity built on BaseSwipeActivity. It locks the screen to portrait, colors the
 * status bar, hosts a content fragment in activity_fl_content and sends network requests through a
 * CacheManager. setContentView drives setup: after the layout is set it applies the status bar
 * color and light mode, calls initViews, then adds the fragment from createFragment; initData
 * follows later from onPostCreate. Tags recorded by request are cancelled through the CacheManager
 * in onDestroy, together with the loading dialog, image loads and share API. A swipe-out reaches
 * finish through close, and finish plays a slide-out transition unless isFinishAnimated returns
 * false.
 */
package com.melleno.android.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.bratevel.any.ui.activity.BaseSwipeActivity;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.account.RequestParamBuilder;
import com.melleno.android.callback.StatusBarHost;
import com.melleno.android.data.CacheManager;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ColorUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.Callback;

import statusbar.lib.util.StatusBarMode;
import statusbar.lib.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseNewSwipeActivity extends BaseSwipeActivity implements StatusBarHost {

    /**
     * Set before super.onCreate, so getLoadingHelper and getDataManager have an activity even when
     * they are called during the superclass setup.
     */
    protected AppCompatActivity activity;
    private LoadingDialog dialogHelper;
    /**
     * Obtained by getDataManager on first use; onDestroy cancels requests only when it exists.
     */
    private CacheManager dataManager;
    /**
     * Records the showDialog flag of the latest request; nothing in this class reads it.
     */
    protected boolean loading = false;
    /**
     * Distinct, non-empty tags of the requests started through request; onDestroy cancels them.
     */
    private List<String> requestTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        // Exceptions from super.onCreate are printed and swallowed, so orientation and swipe edge
        // are still set.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        //set orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setSwipeEdgeSize(10);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logInfo("info", "BaseActivity ---------> onSaveInstanceState: " + outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        Logger.logInfo("info", "BaseNewSwipeActivity ---------> onRestoreInstanceState");
        // The saved state goes to BaseActivity.recoverState, and then the current process is
        // killed, so super.onRestoreInstanceState never runs and nothing after this call executes.
        BaseActivity.recoverState(this, state, true);
        Process.killProcess(Process.myPid());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // isImmersive and isLightStatusBar always return true here, so both the color and the status bar
        // mode are always applied unless a subclass overrides them.
        if (isImmersive()) {
            setStatusBarColor(getStatusBarColor());
        }
        if (isLightStatusBar()) {
            setStatusBarLightMode(true);
        }
        // initViews runs from here, so a subclass must call setContentView in onCreate; the views
        // exist before the content fragment is added.
        initViews();
        // Each call to setContentView adds another fragment; calling it twice stacks two fragments
        // in the same container.
        if (shouldAttachFragment()) {
            addContentFragment();
        }
    }

    /**
     * Return false to keep setContentView from calling createFragment.
     */
    public boolean shouldAttachFragment() {
        return true;
    }

    /**
     * Called when a swipe back has dragged the screen out. By default the screen closes;
     * screens whose back key does more (saving edits, asking the fragment) override this.
     */
    @Override
    public void close() {
        onBackRequested();
    }

    public void onBackRequested() {
        finish();
    }

    /**
     * Return false to finish without the slide-out transition.
     */
    public boolean isFinishAnimated() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so views created by setContentView and initViews are
        // in place.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancellation uses requestTags, so the list is cleared only after cancelRequests has
        // received it.
        UMShareAPI.get(this).release();
        LoadingDialog.dismiss(dialogHelper);
        ImageLoader.stopRequests(activity);
        if (dataManager != null) {
            dataManager.cancelRequests(requestTags);
        }
        // An empty list is left in place; only a non-empty one is cleared and dropped.
        if (ListUtil.isNotEmpty(requestTags)) {
            requestTags.clear();
            requestTags = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics agent sees each foreground period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so that share or login flows started from this
        // screen get their result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public abstract void initViews();

    public abstract void initData();

    @SuppressWarnings("unchecked")
    protected final <E extends View> E findView(@IdRes int id) {
        // No null check: an id missing from the layout returns null, and the cast is unchecked.
        return (E) findViewById(id);
    }

    protected LoadingDialog getLoadingHelper() {

        if (dialogHelper == null) {
            dialogHelper = new LoadingDialog(activity);
        }
        return dialogHelper;
    }

    protected CacheManager getDataManager() {
        // The tag list is created together with the manager, so onDestroy always has a list to
        // pass once the manager exists.
        if (dataManager == null) {
            dataManager = CacheManager.getInstance(activity);
            if (requestTags == null) {
                requestTags = new ArrayList<String>();
            }
        }
        return dataManager;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void setStatusBarLightMode(boolean lightMode) {
        StatusBarMode.set(this, lightMode);
    }

    @Override
    public void setStatusBarColor(@ColorInt int color) {
        // -1 is the int value of opaque white (0xFFFFFFFF), so a request for pure white also falls
        // back to the theme background color.
        if (color == -1) {
            color = ColorUtils.getBackgroundColor(this);
        }
        StatusBarUtils.setColor(this, color);
    }

    @Override
    public int getStatusBarColor() {
        return ColorUtils.getBackgroundColor(this);
    }

    public abstract Fragment createFragment();

    /**
     * Uses commitAllowingStateLoss, so adding after the state was saved does not throw, but the
     * change may be missing after a restore.
     */
    public void addContentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.activity_fl_content, createFragment());
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.activity_fl_content, fragment);
        transaction.commitAllowingStateLoss();
    }
    /**
     * Removes every fragment in activity_fl_content before adding the given one.
     */
    public void replaceFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.activity_fl_content,fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Both fragments must already be added; only their visibility changes, so each keeps its
     * state.
     */
    public void switchFragment(Fragment showFragment, Fragment hideFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(hideFragment);
        transaction.show(showFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Requires both toolbar_title and toolbar in the layout. The back arrow calls onBackPressed
     * rather than onBackRequested.
     */
    public void setToolbarTitle(String title, boolean showBack) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        TextView tvTitle = findView(R.id.toolbar_title);
        tvTitle.setText(title);
        Toolbar toolbar = findView(R.id.toolbar);
        if (showBack) {
            toolbar.setNavigationIcon(R.mipmap.ic_btn_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Requires a toolbar in the layout; the arrow calls onBackPressed.
     */
    public void enableBackButton() {
        Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }
    
    /**
     * Requires toolbar_iv_right in the layout.
     */
    public void setRightIcon(@DrawableRes int resId,View.OnClickListener listener) {
        ImageView img = findView(R.id.toolbar_iv_right);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(resId);
        img.setOnClickListener(listener);
    }

    /**
     * Requires toolbar_tv_right; a null or empty text is shown as an empty string.
     */
    public void setRightText(String text,View.OnClickListener listener){
        if (TextUtils.isEmpty(text)) {
			text = "";
		}
        TextView tv = findView(R.id.toolbar_tv_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        tv.setOnClickListener(listener);
    }

    protected RequestParamBuilder getSettings() {
        return getDataManager().getParamBuilder();
    }
    
    protected String buildUrl(String url,
                           Map<String, String> params) {
        return getDataManager().buildUrl(url, params);
    }

    /**
     * A null or empty param sends requestNormal, and any other param sends requestByJson with
     * param as the body. Tags are stored once: two requests tagged "a" leave ["a"]. Untagged
     * requests are not recorded, so onDestroy cannot cancel them.
     */
    public void request(int type, boolean showDialog, String url, String requestTag, String param, Callback callback) {
        loading = showDialog;
        if (requestTags == null) {
            requestTags = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(requestTag) && !requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        if (TextUtils.isEmpty(param)) {
            getDataManager().requestNormal(type, showDialog, url, requestTag, callback);
        }else{
            getDataManager().requestByJson(type, showDialog, url, requestTag, param, callback);
        }
    }
    @Override
    public void finish() {
        // The transition override comes after super.finish, and it also applies when a swipe-out
        // ends the screen through close.
        super.finish();
        if(isFinishAnimated()){
            overridePendingTransition(R.anim.fade_no, R.anim.right_out_anim);
        }
    }
}
