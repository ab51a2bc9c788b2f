/*
 * Base screen for the app's activities, built on a swipe-back activity and acting as its own
 * status bar host. onCreate locks the screen to portrait and sets up swipe back.
 * setContentView(int) then styles the status bar and runs the subclass hooks initView,
 * getFirstFragment and initData in turn. The lifecycle overrides forward events to the Umeng
 * analytics and share SDKs and stop image loads on destroy. Restoring saved state does not rebuild
 * the screen: it restarts the app and ends the process.
 */
package com.melleno.android.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.any.myswipeback.SwipebackUtils;
import com.bratevel.any.ui.activity.BaseSwipeActivity;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.callback.StatusBarHost;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.AppUtils;
import com.melleno.android.utils.ColorUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import statusbar.lib.util.StatusBarMode;
import statusbar.lib.util.StatusBarUtils;

public abstract class BaseActivity extends BaseSwipeActivity implements StatusBarHost {

    /**
     * Set to this at the very start of onCreate, before super.onCreate, so subclass code run from
     * there on can use it.
     */
    protected AppCompatActivity activity;
    public Toolbar toolbar;

    private LoadingDialog helper;

    /**
     * 简化View
     */
    protected final <E extends View> E findView(@IdRes int id) {
        // Unchecked cast: the caller's target type decides E, so a wrong type fails with
        // ClassCastException at the call site, and an id missing from the layout yields null.
        return (E) findViewById(id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activity = this;
        // Any exception from super.onCreate is logged and swallowed, so the orientation and
        // swipe-back setup below still run.
        try {
            Logger.logInfo("info", "BaseActivity ---------> end onCreate: ");
            super.onCreate(savedInstanceState);
        } catch (IllegalStateException e){
            Logger.logInfo("info", "BaseActivity ---------> end onCreate: IllegalStateException");
            e.printStackTrace();
        } catch (Exception e){
            Logger.logInfo("info", "BaseActivity ---------> end onCreate: Exception");
            e.printStackTrace();
        }

        // 固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Swipe back starts within 10 dp of the left edge.
        initWindow(10);
        Logger.logInfo("info", "BaseActivity ---------> end onCreate: " + savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logInfo("info", "BaseActivity ---------> onSaveInstanceState: " + outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.logInfo("info", "BaseActivity ---------> onRestoreInstanceState: " + savedInstanceState);
        // 恢复状态时重启应用并结束当前进程
        recoverState(this, savedInstanceState, true);
        // With force true, recoverState always calls AppUtils.restart for a non-null activity. The
        // process is then killed at once, so the restored state is never applied to this instance
        // and super.onRestoreInstanceState is not reached.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * force为true或存在保存的状态时重启应用
     */
    public static boolean recoverState(Activity activity, Bundle savedInstanceState, boolean force) {
        // Returns true only when a restart was requested: always when force is true, otherwise
        // only when saved state exists; a null activity gives false.
        if (null != activity) {
            if (force) {
                AppUtils.restart(activity);
                return true;
            } else {
                if (null != savedInstanceState) {
                    AppUtils.restart(activity);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this layout-id overload runs the hooks below; setContentView(View) goes straight to
        // the framework.
        super.setContentView(layoutResID);

        // Styling runs after super.setContentView so the window decor exists. Subclasses then get
        // initView, the content fragment, then initData, in that order: the screens' initData
        // loads into the views and fields that their initView sets up.
        if (isImmersive()) {
            // 设置状态栏颜色
            setStatusBarColor(getStatusBarColor());
        }

        if (isLightStatusBar()) {
            setStatusBarLightMode(true);
        }

        initView();

        // 添加界面的fragment内容
        if (getFirstFragment() != null) {
            // getFirstFragment is called twice, so an override that builds a new fragment each
            // time adds the second instance.
            addFragment(getFirstFragment());
        }

        // 初始化数据
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this activity's use of the share API; until then onActivityResult forwards
        // results to the same object.
        UMShareAPI.get(this).release();
        LoadingDialog.dismiss(helper);
        // Uses the activity field, which onCreate set to this.
        ImageLoader.stopRequests(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause are paired so the analytics SDK can time each visit to this screen.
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
        // Passes every result on to the share SDK, whatever the request code, so share and login
        // flows started here get their replies.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 子类实现初始化界面数据的回调接口
     */
    public abstract void initData();

    /**
     * 子类实现初始化界面与监听的回调接口（子类可用 initView 或 initViews）
     */
    public void initView() {
        // Default bridge: a subclass may override either initView or initViews, but one that
        // overrides initView without calling super skips initViews.
        initViews();
    }

    public void initViews() {
    }

    /**
     * 子类提供的界面fragment，为空时不添加
     */
    protected Fragment getFirstFragment() {
        return null;
    }

    /**
     * 滑动返回：左边缘 edgeSize dp 内向右拖动关闭界面，useSwipeBack 为 false 的界面不滑动
     */
    protected void initWindow(int edgeSize) {
        if (useSwipeBack()) {
            setSwipeEdgeSize(edgeSize);
        } else {
            // Here the page's swipe is turned off outright, so edgeSize is ignored.
            SwipebackUtils.getPage(this).setSwipeEnabled(false);
        }
    }

    /**
     * 是否支持滑动返回
     */
    public boolean useSwipeBack() {
        return true;
    }

    /**
     * 是否设置状态栏颜色
     */
    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * 是否设置状态栏模式
     */
    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    /**
     * 设置界面布局的容器id
     */
    protected int getContentViewId() {
        // When getFirstFragment returns non-null, the layout given to setContentView must contain
        // this id, because addFragment adds into it.
        return R.id.activity_fl_content;
    }

    protected LoadingDialog getHelper() {
        // Created on first use and kept; onDestroy dismisses it.
        if (null == helper) {
            helper = new LoadingDialog(this);
        }
        return this.helper;
    }

    @Override
    public void setStatusBarLightMode(boolean lightMode) {
        StatusBarMode.set(this, lightMode);
    }

    /**
     * 支持修改全屏后的statusBar颜色，-1时使用主题颜色
     */
    @Override
    public void setStatusBarColor(@ColorInt int color) {
        // As a color int, -1 is also opaque white, so passing white gives the theme background
        // color instead. The default getStatusBarColor already returns that background color.
        StatusBarUtils.setColor(this, color == -1 ? ColorUtils.getBackgroundColor(this) : color);
    }

    /**
     * 支持颜色变化
     */
    @Override
    public int getStatusBarColor() {
        return ColorUtils.getBackgroundColor(this);
    }

    /**
     * 添加Activity界面的fragment内容
     */
    protected void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(getContentViewId(), fragment);
        // Allows the commit after onSaveInstanceState without throwing; such a change may be lost
        // if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化自定义标题栏
     *
     * @param resId_title   标题id
     * @param isNeedShowArrowBack    true 带返回箭头
     */
    public void initToolbar(@StringRes int resId_title, boolean isNeedShowArrowBack) {
        initToolbar(getResources().getString(resId_title), isNeedShowArrowBack);
    }

    public void setToolbarTitle(String title, boolean isNeedShowArrowBack) {
        initToolbar(title, isNeedShowArrowBack);
    }

    public void initToolbar(String title, boolean isNeedShowArrowBack) {

        // A null or empty title becomes "", which clears any earlier text.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        TextView toolbarTitle = findView(R.id.toolbar_title);
        // A layout without toolbar_title is accepted; only the text is skipped.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }

        if (toolbar == null) {
            // Looked up once and cached in the public field; later calls reuse it.
            toolbar = findView(R.id.toolbar);
        }

        // When the back arrow is requested, the layout must contain R.id.toolbar, or this throws
        // NullPointerException.
        if (isNeedShowArrowBack) {
            toolbar.setNavigationIcon(R.mipmap.ic_btn_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this screen, with no other back handling.
                    BaseActivity.this.finish();
                }
            });
        }
    }

    /**
     * 设置标题栏的右侧图标
     *
     * @param resId    资源id
     * @param listener View.OnClickListener
     */
    public void setToolbarRightIcon(@DrawableRes int resId, View.OnClickListener listener) {
        ImageView ivRight = findView(R.id.toolbar_iv_right);
        // Needs toolbar_iv_right in the current layout; without it this line throws
        // NullPointerException.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(resId);
        ivRight.setOnClickListener(listener);
    }
}
