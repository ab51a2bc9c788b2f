/*
 * Main screen whose bottom tab bar switches four page fragments inside one container. initView
 * binds the tab views and attaches one shared click listener. initData then shows the info page,
 * registers the event listener, starts DataManager and subscribes push tags through an AdLoader,
 * so initView must run first. Pages are created lazily and are hidden and shown rather than
 * replaced, and fragments restored after recreation are reused. currentTabId stores the selected
 * tab's layout id and drives back-key handling and result forwarding, while updateTabs takes a 0-3
 * index.
 */
package com.melleno.android.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.app.MyApplication;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.callback.api.PushListener;
import com.melleno.android.data.AdLoader;
import com.melleno.android.data.DataManager;
import com.melleno.android.data.DatabaseHelper;
import com.melleno.android.event.EventBusHelper;
import com.melleno.android.event.EventListener;
import com.melleno.android.fragment.main.InfoMainFragment;
import com.melleno.android.fragment.main.NurseCircleMainFragment;
import com.melleno.android.fragment.main.ScheduleMainFragment;
import com.melleno.android.fragment.main.SettingMainFragment;
import com.melleno.android.log.Logger;
import com.melleno.android.util.AppUtils;
import com.melleno.android.view.MyMaskImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Assigned in onCreate to the most recently created instance.
     */
    public static MainActivity instance;
    FrameLayout adLayer;
    private AdLoader presenter;
    /**
     * Time in ms of the last back press that showed the exit hint; it is 0 until the first press.
     */
    private long lastBackPressTime;
    private MyMaskImageView tabIconInfo, tabIconSchedule, tabIconNurseCircle,
            tabIconExtra, tabIconSetting;
    private TextView tabTextInfo, tabTextSchedule, tabTextNurseCircle,
            tabTextExtra, tabTextSetting;
    private RelativeLayout tabLayoutInfo, tabLayoutSchedule,
            tabLayoutNurseCircle, tabLayoutExtra, tabLayoutSetting;
    private View headerView, fragmentContainer;
    private View footerView;
    private View loadingView;
    ScheduleMainFragment scheduleFragment;
    NurseCircleMainFragment nurseCircleFragment;
    SettingMainFragment settingFragment;
    InfoMainFragment infoFragment;
    /**
     * Holds the layout id of the selected tab, such as R.id.ll_tab_info, not a 0-3 index; it stays
     * -1 until showInfoTab runs.
     */
    int currentTabId = -1;
    PushListener pushListener = new MainPushListener(this);
    EventListener dataListener = new MainEventListener(this);
    private View.OnClickListener tabClickListener = new TabClickListener(this);

    private void addFragment(Fragment fragment) {
        FragmentTransaction fragTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragTransaction.add(R.id.fl_container, fragment);
        // commitAllowingStateLoss lets this run after state has been saved, but the add may then
        // be missing from the saved state.
        fragTransaction.commitAllowingStateLoss();
    }

    // 供同包的监听类调用
    static void toggleLoading(MainActivity activity, boolean visible) {
        activity.setLoadingVisible(visible);
    }

    /**
     * isShown also checks ancestors, so visibility is changed only when the view's on-screen state
     * differs from the one requested.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            if (!loadingView.isShown()) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps index 0-3 to info, schedule, nurse circle and setting. Any other index, including one
     * for the extra tab, gives null. Each getter creates its page once and keeps it in its field.
     */
    private Fragment getFragmentByTab(int index) {
        BaseMainFragment fragment;
        switch (index) {
            case 0:
                fragment = getInfoFragment();
                break;
            case 1:
                fragment = getScheduleFragment();
                break;
            case 2:
                fragment = getNurseCircleFragment();
                break;
            case 3:
                fragment = getSettingFragment();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    // 供同包的监听类调用
    static Fragment fragmentForTab(MainActivity activity, int index) {
        return activity.getFragmentByTab(index);
    }

    /**
     * Only the four page tabs are reset and highlighted; the extra tab is never touched. An index
     * outside 0-3 leaves all four unselected.
     */
    final void updateTabs(int index) {
        // 重置所有tab的图标和文字颜色
        tabIconInfo.setImageResource(R.mipmap.tab_icon_info_none);
        tabIconSchedule.setImageResource(R.mipmap.tab_icon_schedule_none);
        tabIconNurseCircle
                .setImageResource(R.mipmap.tab_icon_nurse_circle_none);
        tabIconSetting.setImageResource(R.mipmap.tab_icon_setting_none);
        tabTextInfo.setTextColor(ContextCompat.getColor(this, R.color.color_main_tab_text_none));
        tabTextSchedule.setTextColor(ContextCompat.getColor(this, R.color.color_main_tab_text_none));
        tabTextNurseCircle.setTextColor(ContextCompat.getColor(this, R.color.color_main_tab_text_none));
        tabTextSetting.setTextColor(ContextCompat.getColor(this, R.color.color_main_tab_text_none));
        switch (index) {
            case 0:
                tabIconInfo.setImageResource(R.mipmap.tab_icon_info);
                tabTextInfo.setTextColor(ContextCompat.getColor(this, R.color.color_main_tab_text));
                break;
            case 1:
                tabIconSchedule.setImageResource(R.mipmap.tab_icon_schedule);
                tabTextSchedule.setTextColor(ContextCompat.getColor(this, R.color.color_main_tab_text));
                break;
            case 2:
                tabIconNurseCircle
                        .setImageResource(R.mipmap.tab_icon_nurse_circle);
                tabTextNurseCircle.setTextColor(ContextCompat.getColor(this, R.color.color_main_tab_text));
                break;
            case 3:
                tabIconSetting.setImageResource(R.mipmap.tab_icon_setting);
                tabTextSetting.setTextColor(ContextCompat.getColor(this, R.color.color_main_tab_text));
                break;
            default:
                break;
        }
    }

    private void subscribeTags() {
        // Subscribes pushListener to a fixed comma-separated tag list through the AdLoader built
        // in initView, so presenter must already exist.
        presenter.subscribe("1,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21", pushListener);
    }

    private void initDataListener() {
        DataManager.getInstance().init(context, new MainDataCallback(this));
    }

    final void showAdLayer() {
        if (!adLayer.isShown()) {
            // The layer is made visible before the drop-in animation starts so that the animation
            // can be seen; the isShown check skips the call when the layer is already up.
            adLayer.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.in_from_top);
            animation.setAnimationListener(new AdLayerShowListener(this));
            adLayer.startAnimation(animation);
        }
    }

    final void hideAdLayer() {
        if (adLayer.isShown()) {
            // This method only starts the slide-out animation with AdLayerHideListener attached;
            // it does not change the visibility itself.
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.out_to_top);
            animation.setAnimationListener(new AdLayerHideListener(this));
            adLayer.startAnimation(animation);
        }
    }

    private void showInfoTab() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> restored = fm.getFragments();
        if (restored != null) {
            // Fragments restored from saved state are reused; info is shown, the others hidden.
            FragmentTransaction fragTransaction = fm.beginTransaction();
            for (Fragment f : restored) {
                if (f instanceof InfoMainFragment) {
                    infoFragment = (InfoMainFragment) f;
                    fragTransaction.show(f);
                } else if (f instanceof ScheduleMainFragment) {
                    scheduleFragment = (ScheduleMainFragment) f;
                    fragTransaction.hide(f);
                } else if (f instanceof NurseCircleMainFragment) {
                    nurseCircleFragment = (NurseCircleMainFragment) f;
                    fragTransaction.hide(f);
                } else if (f instanceof SettingMainFragment) {
                    settingFragment = (SettingMainFragment) f;
                    fragTransaction.hide(f);
                }
            }
            fragTransaction.commitAllowingStateLoss();
        }
        // Fields are filled from restored fragments first, so getInfoFragment returns the restored
        // page and isAdded stops it from being added twice. On a fresh start a new page is created
        // and added.
        if (!getInfoFragment().isAdded()) {
            addFragment(getInfoFragment());
        }
        // Selection is recorded both as the layout id and as index 0.
        currentTabId = R.id.ll_tab_info;
        updateTabs(0);
    }

    private InfoMainFragment getInfoFragment() {
        if (infoFragment == null) {
            infoFragment = new InfoMainFragment();
        }
        return infoFragment;
    }

    private ScheduleMainFragment getScheduleFragment() {
        if (scheduleFragment == null) {
            scheduleFragment = new ScheduleMainFragment();
        }
        return scheduleFragment;
    }

    private NurseCircleMainFragment getNurseCircleFragment() {
        if (nurseCircleFragment == null) {
            nurseCircleFragment = new NurseCircleMainFragment();
        }
        return nurseCircleFragment;
    }

    private SettingMainFragment getSettingFragment() {
        if (settingFragment == null) {
            settingFragment = new SettingMainFragment();
        }
        return settingFragment;
    }

    /**
     * Lets the current page consume the back key. The info tab has no case, so on that tab back
     * always falls through to the exit check.
     */
    private boolean canBackInFragment() {
        switch (currentTabId) {
            case R.id.ll_tab_schedule:
                if (scheduleFragment.handleBackKey()) {
                    return true;
                }
                break;
            case R.id.ll_tab_nurse_circle:
                if (nurseCircleFragment.handleBackKey()) {
                    return true;
                }
                break;
            case R.id.ll_tab_setting:
                if (settingFragment.handleBackKey()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void handleBackExit() {
        // Two presses within 2000 ms exit. With lastBackPressTime at 10000, a press at 11500 gives
        // 1500 and exits, while a press at 12500 gives 2500, shows the hint again and resets the
        // time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            AppUtils.showToast(this, "再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The debuggable flag set in onCreate is cleared and the analytics session is closed
            // before finish.
            MyApplication.debuggable = false;
            MobclickAgent.onKillProcess(context);
            finish();
        }
    }

    /**
     * Hides and shows in one transaction, so both pages stay attached and keep their state;
     * toFragment must already be added.
     */
    public void switchFragment(Fragment toFragment, Fragment fromFragment) {
        FragmentTransaction fragTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragTransaction.hide(fromFragment);
        fragTransaction.show(toFragment);
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds a page not yet in the container and hides the current one in a single transaction.
     */
    public void addAndHideFragment(Fragment toFragment, Fragment fromFragment) {
        FragmentTransaction fragTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragTransaction.hide(fromFragment);
        fragTransaction.add(R.id.fl_container, toFragment);
        fragTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initView() {
        // The AdLoader is created here; subscribeTags and onDestroy use it later.
        presenter = new AdLoader(DatabaseHelper.getInstance(this));
        adLayer = findView(R.id.fl_ad_layer);
        headerView = findView(R.id.rl_header);
        fragmentContainer = findView(R.id.fl_container);
        footerView = findView(R.id.rl_footer);
        tabIconInfo = findView(R.id.iv_tab_info);
        tabIconSchedule = (MyMaskImageView) findView(R.id.iv_tab_schedule);
        tabIconNurseCircle = (MyMaskImageView) findView(R.id.iv_tab_nurse_circle);
        tabIconExtra = (MyMaskImageView) findView(R.id.iv_tab_extra);
        tabIconSetting = (MyMaskImageView) findView(R.id.iv_tab_setting);
        tabTextInfo = findView(R.id.tv_tab_info);
        tabTextSchedule = (TextView) findView(R.id.tv_tab_schedule);
        tabTextNurseCircle = (TextView) findView(R.id.tv_tab_nurse_circle);
        tabTextExtra = (TextView) findView(R.id.tv_tab_extra);
        tabTextSetting = (TextView) findView(R.id.tv_tab_setting);
        tabLayoutInfo = findView(R.id.ll_tab_info);
        tabLayoutSchedule = (RelativeLayout) findView(R.id.ll_tab_schedule);
        tabLayoutNurseCircle = (RelativeLayout) findView(R.id.ll_tab_nurse_circle);
        tabLayoutExtra = (RelativeLayout) findView(R.id.ll_tab_extra);
        tabLayoutSetting = (RelativeLayout) findView(R.id.ll_tab_setting);
        // All five tab layouts share tabClickListener.
        tabLayoutInfo.setOnClickListener(tabClickListener);
        tabLayoutSchedule.setOnClickListener(tabClickListener);
        tabLayoutNurseCircle.setOnClickListener(tabClickListener);
        tabLayoutExtra.setOnClickListener(tabClickListener);
        tabLayoutSetting.setOnClickListener(tabClickListener);
        loadingView = findView(R.id.iv_loading);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // The info page is shown before the listeners and subscriptions start.
        showInfoTab();
        EventBusHelper.getInstance().register(dataListener);
        initDataListener();
        subscribeTags();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("info", "MainActivity:-------------onActivityResult----------------: " + currentTabId);
        // Only the selected tab's page receives the result. With currentTabId still -1, or on the
        // extra tab, no case matches and the result is dropped.
        switch (currentTabId) {
            case R.id.ll_tab_info:
                infoFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case R.id.ll_tab_schedule:
                scheduleFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case R.id.ll_tab_nurse_circle:
                nurseCircleFragment.onActivityResult(requestCode, resultCode,
                        data);
                break;
            case R.id.ll_tab_setting:
                settingFragment.onActivityResult(requestCode, resultCode,
                        data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays true while this screen lives and is set false again on a double-back exit.
        MyApplication.debuggable = true;
        instance = this;
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        Logger.logInfo("info", "MainActivity onDestroy 1");
        // Cleanup runs inside try, so a failure such as presenter still being null is logged, and
        // finally still calls super.onDestroy.
        try {
            Logger.logInfo("info", "MainActivity onDestroy try");
            DataManager.getInstance().destroy();
            EventBusHelper.getInstance().unregister(dataListener);
            EventBusHelper.getInstance().clear();
            presenter.release();
            Logger.logInfo("info", "MainActivity onDestroy 2");
        } catch (Exception e) {
            Logger.logInfo("info", "MainActivity onDestroy Exception");
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
        Logger.logInfo("info", "MainActivity onDestroy 3");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, whether a page handles it or the exit check runs;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canBackInFragment()) {
                handleBackExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
