/*
 * Hosts the app's four bottom tabs, each a lazily created fragment in main_content_layout: a tab
 * is added on its first selection and afterwards only shown or hidden, with selectedTabId and
 * selectedTabIndex tracking the current one. initView reads and routes the launch intent and wires
 * the tab views; initData then shows the home tab and starts the update check, unread-count and
 * config requests, whose callbacks set the Mine badge or open a web dialog. Back keys, activity
 * results and the status bar style follow the selected tab, while a local broadcast receiver and
 * an ActionBus listener handle update downloads, login reloads and the overlay layout above the
 * tabs.
 */
package com.melleno.android.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.melleno.android.app.MyApplication;
import com.melleno.android.R;
import com.melleno.android.account.ModuleRouter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.bean.ActivityResponse;
import com.melleno.android.bean.CheckResult;
import com.melleno.android.data.AppUpdateChecker;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.WebViewDialog;
import com.melleno.android.download.DownloadQueue;
import com.melleno.android.download.FileDownloadManager;
import com.melleno.android.events.ActionBus;
import com.melleno.android.fragment.main.DiscoveryMainFragment;
import com.melleno.android.fragment.main.HomeMainFragment;
import com.melleno.android.fragment.main.ScheduleMainFragment;
import com.melleno.android.fragment.main.SettingMainFragment;
import com.melleno.android.fragment.news.HomeFragment;
import com.melleno.android.listener.ColorProvider;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.CheckResultCallback;
import com.melleno.android.net.callback.RequestCallback;
import com.melleno.android.oss.OssUploader;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.UserInfoCache;
import com.melleno.android.view.BottomTabView;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements ColorProvider {

    /**
     * Tab indexes used by getFragmentAt, setTabSelected and updateStatusBar; the tab views' ids
     * are the other key, kept in selectedTabId.
     */
    public static final int TAB_MAIN = 0;
    public static final int TAB_SCHEDULE = 1;
    public static final int TAB_DISCOVERY = 2;
    public static final int TAB_MINE = 3;

    /**
     * Set to this activity in onCreate and cleared in onDestroy; readLaunchIntent passes it to
     * ModuleRouter.open.
     */
    public static MainActivity instance;

    /**
     * Intent extra keys read by readLaunchIntent; when absent, the action defaults to 0, the
     * target to null and the login check to false.
     */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_TARGET = "target";
    public static final String EXTRA_CHECK_LOGIN = "checkLogin";

    // 入口页面接收的参数
    private int launchAction;
    private String launchTarget;
    private boolean needCheckLogin;

    // 四大主页
    private HomeMainFragment homeFragment;
    private ScheduleMainFragment scheduleFragment;
    private DiscoveryMainFragment discoveryFragment;
    private SettingMainFragment settingFragment;

    // 分别指向四个导航栏
    private BottomTabView tabMain;
    private BottomTabView tabSchedule;
    private BottomTabView tabDiscovery;
    private BottomTabView tabMine;

    private FrameLayout scheduleLayout;
    private ApiRequester apiClient;

    /**
     * View id of the shown tab; it stays -1 until selectHomeTab sets the home tab id, so before
     * that no case in onActivityResult or handleChildBack matches.
     */
    private int selectedTabId = -1;
    /**
     * Index form of the same tab; homeStatusListener reads it to ignore toolbar changes while
     * another tab is shown.
     */
    private int selectedTabIndex = TAB_MAIN;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Held so later config replies reuse one dialog; its onDismissed clears the field, and
     * onDestroy releases it.
     */
    private WebViewDialog updateDialog;
    // 处理接口返回的配置信息
    RequestCallback configCallback = new RequestCallback() {

        // A valid reply with a non-empty activityUrl has that url rebuilt by convertUrl with
        // signed common parameters, written back into the reply and opened in the web dialog;
        // errors are ignored.
        @Override
        public void onResponse(Object response) {
            handleActivity((ActivityResponse) response);
        }

        public void handleActivity(ActivityResponse response) {
            // 配置类接口请求结果
            if (ResponseChecker.isValid(response)) {
                if (!TextUtils.isEmpty(response.activityUrl)) {
                    String url;
                    response.activityUrl = url = convertUrl(response.activityUrl);
                    showUpdateDialog(url);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };
    /**
     * A valid unread result with a positive total or a true valid flag shows the Mine badge; any
     * other result, and any error, leaves the badge as it is.
     */
    CheckResultCallback unreadCallback = new CheckResultCallback() {

        @Override
        public void onResponse(Object response) {
            handleCheckResult((CheckResult) response);
        }

        public void handleCheckResult(CheckResult response) {
            // 判断是否有新提醒，有则显示提醒的小圆点
            if (ResponseChecker.isValid(response)) {
                if (response.total > 0 || response.valid) {
                    setMineBadge(true);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Last toolbar state reported by the home tab while it was shown; applyStatusBar turns it into
     * the status bar style.
     */
    private boolean statusBarDark;
    private int statusBarColor;

    // 处理点击某个底部导航栏
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Tapping the selected tab again resets the inner fragments of the schedule, discovery or
        // mine tab and does nothing for home. Otherwise the old tab comes from selectedTabId and
        // the new one from the tapped view; a tab whose fragment is still null is created and
        // added, an existing one is only shown.
        @Override
        public void onClick(View v) {
            if (v.getId() == selectedTabId) {
                switch (v.getId()) {
                    case R.id.main_bottombar_layout_schedule:
                        scheduleFragment.clearFragments();
                        break;
                    case R.id.main_bottombar_layout_discovery:
                        discoveryFragment.clearFragments();
                        break;
                    case R.id.main_bottombar_layout_user:
                        settingFragment.clearFragments();
                        break;
                }
                return;
            }
            Fragment newFragment = null;
            Fragment oldFragment = null;
            int newIndex = TAB_MAIN;
            int oldIndex = TAB_MAIN;

            switch (selectedTabId) {
                case R.id.main_bottombar_layout_main:
                    oldFragment = homeFragment;
                    oldIndex = TAB_MAIN;
                    break;
                case R.id.main_bottombar_layout_schedule:
                    oldFragment = scheduleFragment;
                    oldIndex = TAB_SCHEDULE;
                    break;
                case R.id.main_bottombar_layout_discovery:
                    oldFragment = discoveryFragment;
                    oldIndex = TAB_DISCOVERY;
                    break;
                case R.id.main_bottombar_layout_user:
                    oldFragment = settingFragment;
                    oldIndex = TAB_MINE;
                    break;
            }

            switch (v.getId()) {
                case R.id.main_bottombar_layout_main:
                    MobclickAgent.onEvent(activity, "tab_main");
                    newFragment = homeFragment;
                    newIndex = TAB_MAIN;
                    break;
                case R.id.main_bottombar_layout_schedule:
                    MobclickAgent.onEvent(activity, "tab_schedule");
                    newFragment = scheduleFragment;
                    newIndex = TAB_SCHEDULE;
                    break;
                case R.id.main_bottombar_layout_discovery:
                    MobclickAgent.onEvent(activity, "tab_found");
                    newFragment = discoveryFragment;
                    newIndex = TAB_DISCOVERY;
                    break;
                case R.id.main_bottombar_layout_user:
                    MobclickAgent.onEvent(activity, "tab_mine");
                    newFragment = settingFragment;
                    // Opening the Mine tab clears its badge.
                    setMineBadge(false);
                    newIndex = TAB_MINE;
                    break;
            }

            // Both selection fields change together; back handling, activity results and the home
            // toolbar listener all read them afterwards.
            selectedTabId = v.getId();
            selectedTabIndex = newIndex;

            // Example: on the first tap of the schedule tab, oldFragment is homeFragment and
            // newFragment is null, so getFragmentAt(1) creates scheduleFragment and adds it while
            // home is hidden, and updateStatusBar(1, 0) sets the colored bar; a later tap on home
            // only hides schedule and shows home.
            if (newFragment == null) {
                addFragment(getFragmentAt(newIndex), oldFragment);
            } else {
                switchFragment(newFragment, oldFragment);
            }
            updateStatusBar(newIndex, oldIndex);
            setTabSelected(newIndex);
        }
    };

    /**
     * Reacts only to action_open and action_close from ActionBus: opening moves the bus's view
     * into scheduleLayout and slides the layout in, closing fades it out.
     */
    ActionBus.ActionListener overlayListener = new ActionBus.ActionListener() {

        @Override
        public boolean accepts(String action) {
            return ("action_open".equals(action) || "action_close".equals(action));
        }

        @Override
        public void update(String action) {
            Logger.logInfo("info", "action: " + action);
            if ("action_open".equals(action)) {
                // Clears whatever an earlier open left in the layout before the new view is added.
                scheduleLayout.removeAllViews();
                View view = ActionBus.getInstance().getView();
                if (view != null) {
                    // A view can have only one parent, so it is detached from its current one
                    // first; addView would otherwise throw IllegalStateException.
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    scheduleLayout.addView(view);
                    showBottomLayout();
                }
            } else if ("action_close".equals(action)) {
                hideBottomLayout();
            }
        }
    };

    /**
     * Registered in initData for two actions: an update-download finish runs onUpdateDownloaded,
     * and a login success reloads the data of each tab fragment created so far.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BRATEVEL_BROADCAST_UPDATE_DOWNLOAD_FINISH".equals(intent.getAction())) {
                Logger.logInfo("info", "BROADCAST_UPDATE_DOWNLOAD_FINISH....");
                onUpdateDownloaded();
            } else if ("com.melleno.android.login_success".equals(intent.getAction())) {
                Logger.logInfo("info", "BROADCAST_LOGIN_SUCCESS....");
                if (homeFragment != null) {
                    homeFragment.loadData();
                }
                if (scheduleFragment != null) {
                    scheduleFragment.loadData();
                }
                if (settingFragment != null) {
                    settingFragment.loadData();
                }
                if (discoveryFragment != null) {
                    discoveryFragment.loadData();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the global debuggable flag on creation; exitOnDoubleBack sets it back to false
        // before closing.
        MyApplication.debuggable = true;
        instance = this;
        setContentView(R.layout.activity_main);
    }

    /**
     * Reads the launch extras and hands them to ModuleRouter.open; with no intent the fields keep
     * 0, null and false and open is still called.
     */
    private void readLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            launchAction = intent.getIntExtra(EXTRA_ACTION, 0);
            launchTarget = intent.getStringExtra(EXTRA_TARGET);
            needCheckLogin = intent.getBooleanExtra(EXTRA_CHECK_LOGIN, false);
        }
        ModuleRouter.open(instance, launchAction, launchTarget, needCheckLogin);
    }

    @Override
    public void initView() {
        readLaunchIntent();
        // apiClient is created here and requestConfig uses it without a null check, so initView
        // has to run before initData.
        apiClient = new ApiRequester(CacheManager.getInstance(this));
        scheduleLayout = findView(R.id.main_bottom_schedule_layout);
        tabMain = findView(R.id.main_bottombar_layout_main);
        tabSchedule = findView(R.id.main_bottombar_layout_schedule);
        tabDiscovery = findView(R.id.main_bottombar_layout_discovery);
        tabMine = findView(R.id.main_bottombar_layout_user);

        tabMain.setText("首页");
        tabMain.setColors(this.getAccentColor(), this.getPrimaryColor());
        tabMain.setIcons(R.mipmap.ic_main_info_select, R.mipmap.ic_main_info_new);
        tabSchedule.setText("护士站");
        tabSchedule.setColors(this.getAccentColor(), this.getPrimaryColor());
        tabSchedule.setIcons(R.mipmap.ic_main_schedule_select, R.mipmap.ic_main_schedule_new);
        tabDiscovery.setText("发现");
        tabDiscovery.setColors(this.getAccentColor(), this.getPrimaryColor());
        tabDiscovery.setIcons(R.mipmap.ic_main_discovery_select, R.mipmap.ic_main_discovery_new);
        tabMine.setText("我的");
        tabMine.setColors(this.getAccentColor(), this.getPrimaryColor());
        tabMine.setIcons(R.mipmap.ic_main_mine_select, R.mipmap.ic_main_mine_new);
        tabMine.getBadgeViewHelper().setBadgeHorizontalMarginDp(22);

        tabMain.setOnClickListener(tabClickListener);
        tabSchedule.setOnClickListener(tabClickListener);
        tabDiscovery.setOnClickListener(tabClickListener);
        tabMine.setOnClickListener(tabClickListener);
        // The badge starts hidden; the unread check and a finished update download can show it
        // later.
        setMineBadge(false);

        // The starting bar is transparent with setStatusBarLightMode(true), which stays until the
        // home fragment reports a toolbar state or another tab is chosen.
        statusbar.lib.util.StatusBarUtils.setTransparent(this);
        setStatusBarLightMode(true);
    }

    /**
     * The broadcast receiver is registered before the home tab is shown and before the update
     * check, unread-count and config requests start.
     */
    @Override
    public void initData() {
        OssUploader.getInstance(activity).refresh();
        registerUpdateReceiver();
        selectHomeTab();
        checkAppUpdate();
        requestUnread();
        requestConfig();
    }

    /**
     * All cleanup steps share one try, so an exception in any of them skips the rest, including
     * clearing instance and unregistering the receiver, and is only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AppUpdateChecker.getInstance().release();
            ActionBus.getInstance().removeListener(overlayListener);
            ActionBus.getInstance().reset();
            if (updateDialog != null) {
                updateDialog.release();
                updateDialog = null;
            }
            if (apiClient != null) {
                apiClient.flushPendingUrls();
            }
            DownloadQueue.getInstance().release(this);
            FileDownloadManager.getInstance().release();
            instance = null;
            unregisterUpdateReceiver();
            //退出的时候清除缓存
            UserInfoCache.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both actions go to the single updateReceiver, which tells them apart by action string.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BRATEVEL_BROADCAST_UPDATE_DOWNLOAD_FINISH");
        filter.addAction("com.melleno.android.login_success");
        LocalBroadcastHelper.registerReceiver(activity, updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        if (updateReceiver != null) {
            LocalBroadcastHelper.unregisterReceiver(activity, updateReceiver);
        }
    }

    /**
     * When a dialog is already open, the new url is loaded into it instead of opening a second
     * one; dismissing clears the field so the next call builds a fresh dialog.
     */
    private void showUpdateDialog(String url) {
        if (updateDialog == null) {
            updateDialog = new WebViewDialog(activity) {
                @Override
                public void onDismissed() {
                    super.onDismissed();
                    updateDialog = null;
                }
            };
        }
        updateDialog.showWebPage(url, null);
    }

    /**
     * Adds the signed common parameters to the config url; the formatted url is passed as both url
     * arguments of send, and configCallback handles the reply.
     */
    private void requestConfig() {
        String url = ApiUrls.categoriesSpecialUrl;
        url = apiClient.formatUrl(url, apiClient.paramBuilder.signedCommonParams());
        apiClient.send(3, false, url, url, null, configCallback);
    }

    /**
     * Adds CacheManager's signed common parameters to a url, such as the activityUrl from the
     * config reply before it is shown.
     */
    private String convertUrl(String url) {
        return CacheManager.getInstance(activity).buildUrl(url, CacheManager.getInstance(activity).getParamBuilder().signedCommonParams());
    }

    /**
     * 判断当前用户是否有新提醒
     */
    private void requestUnread() {
        // When isNetworkUnavailable reports true the unread request is skipped, so the badge keeps
        // its current state.
        if (ToastUtils.isNetworkUnavailable(activity)) return;
        if (apiClient != null) {
            apiClient.requestNoticeCount(unreadCallback);
        }
    }

    // 判断是否有新版本更新
    private void checkAppUpdate() {
        AppUpdateChecker.getInstance().checkUpdateIfNetworkAvailable(activity);
    }

    // 检查更新情况
    private void checkUpdateStatus() {
        // Runs a full update check after a download finishes; both listener callbacks are empty,
        // so nothing here reacts to its start or end.
        AppUpdateChecker.getInstance().checkUpdate(activity, new AppUpdateChecker.UpdateListener() {

            @Override
            public void onUpdateStart() {

            }

            @Override
            public void onUpdateEnd() {

            }
        });
    }

    private void setMineBadge(boolean show) {
        if (show) {
            tabMine.showBadge();
        } else {
            tabMine.hideBadge();
        }
    }

    /**
     * Called when an update download finishes: calls popAndGetPrevious on the Mine fragment if it
     * exists, shows the badge unless the Mine tab is already selected, and runs the update check
     * again.
     */
    private void onUpdateDownloaded() {
        // 通知用户下载完新版本
        if (settingFragment != null) {
            settingFragment.popAndGetPrevious();
        }
        if (R.id.main_bottombar_layout_user != selectedTabId) {
            setMineBadge(true);
        } else {
            setMineBadge(false);
        }
        checkUpdateStatus();
    }

    /**
     * Shows the overlay with the bottom-in animation only when it isn't already shown; the
     * animation listener does nothing.
     */
    private void showBottomLayout() {
        if (!scheduleLayout.isShown()) {
            scheduleLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.bottom_in_anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            scheduleLayout.startAnimation(anim);
        }
    }

    /**
     * Fades the overlay out; its views are removed and it becomes GONE only when the fade ends, so
     * its content stays visible during the animation.
     */
    private void hideBottomLayout() {
        if (scheduleLayout.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scheduleLayout.removeAllViews();
                    scheduleLayout.setVisibility(View.GONE);
                }
            });
            scheduleLayout.startAnimation(anim);
        }
    }

    // 默认启动显示首页Tab
    private void selectHomeTab() {
        // Home is added with the single-argument addFragment since no previous tab exists to hide;
        // selectedTabId is then set so the first tap on another tab hides home.
        addFragment(getHomeFragment());
        selectedTabId = R.id.main_bottombar_layout_main;
        setTabSelected(TAB_MAIN);
    }

    /**
     * Maps a tab index to its fragment, creating it on first use; any other index gives null.
     */
    private Fragment getFragmentAt(int index) {
        switch (index) {
            case TAB_MAIN:
                return getHomeFragment();
            case TAB_SCHEDULE:
                return getScheduleFragment();
            case TAB_DISCOVERY:
                return getDiscoveryFragment();
            case TAB_MINE:
                return getSettingFragment();
            default:
                return null;
        }
    }

    /**
     * Created once; the home fragment gets homeStatusListener so its toolbar changes can drive the
     * status bar.
     */
    private HomeMainFragment getHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new HomeMainFragment();
            homeFragment.setHomeListener(homeStatusListener);
        }
        return homeFragment;
    }

    private ScheduleMainFragment getScheduleFragment() {
        if (scheduleFragment == null) {
            scheduleFragment = new ScheduleMainFragment();
        }
        return scheduleFragment;
    }

    private DiscoveryMainFragment getDiscoveryFragment() {
        if (discoveryFragment == null) {
            discoveryFragment = new DiscoveryMainFragment();
        }
        return discoveryFragment;
    }

    private SettingMainFragment getSettingFragment() {
        if (settingFragment == null) {
            settingFragment = new SettingMainFragment();
        }
        return settingFragment;
    }

    /**
     * Hides the old tab and shows the new one in one transaction; commitAllowingStateLoss lets it
     * commit even after state has been saved, though the change is then not kept if that state is
     * restored.
     */
    public void switchFragment(Fragment newFragment, Fragment oldFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(oldFragment);
        transaction.show(newFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Used the first time a tab is shown: adds it to main_content_layout and hides the old tab in
     * the same transaction.
     */
    public void addFragment(Fragment newFragment, Fragment oldFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(oldFragment);
        transaction.add(R.id.main_content_layout, newFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Deselects all four tabs, then selects the one for the index; an index outside 0 to 3 leaves
     * none selected.
     */
    private void setTabSelected(int mode) {
        tabMain.setTabSelect(false);
        tabSchedule.setTabSelect(false);
        tabDiscovery.setTabSelect(false);
        tabMine.setTabSelect(false);

        switch (mode) {
            case TAB_MAIN:
                tabMain.setTabSelect(true);
                break;
            case TAB_SCHEDULE:
                tabSchedule.setTabSelect(true);
                break;
            case TAB_DISCOVERY:
                tabDiscovery.setTabSelect(true);
                break;
            case TAB_MINE:
                tabMine.setTabSelect(true);
                break;
        }
    }

    /**
     * Passes the result only to the selected tab's fragment; fragments of other tabs don't receive
     * it from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("info", "MainActivity:-------------onActivityResult----------------: " + selectedTabId);
        switch (selectedTabId) {
            case R.id.main_bottombar_layout_main:
                homeFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case R.id.main_bottombar_layout_schedule:
                scheduleFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case R.id.main_bottombar_layout_discovery:
                discoveryFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case R.id.main_bottombar_layout_user:
                settingFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Gives the selected schedule, discovery or mine fragment the first chance at back; the home
     * tab never consumes it here.
     */
    private boolean handleChildBack() {
        switch (selectedTabId) {
            case R.id.main_bottombar_layout_schedule:
                if (scheduleFragment.handleBackPress()) {
                    return true;
                }
                break;
            case R.id.main_bottombar_layout_discovery:
                if (discoveryFragment.handleBackPress()) {
                    return true;
                }
                break;
            case R.id.main_bottombar_layout_user:
                if (settingFragment.handleBackPress()) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Back is always consumed: a tab that handles it keeps the app open, otherwise the
     * double-press exit check runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleChildBack()) {
                exitOnDoubleBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A press more than 2000 ms after the last toast shows the toast again and restarts the
     * window; a closer one exits. Example: presses at 10000 and 11500 ms exit, presses at 10000
     * and 12500 ms only show the toast twice.
     */
    private void exitOnDoubleBack() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(this, "再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MyApplication.debuggable = false;
            MobclickAgent.onKillProcess(activity);
            finish();
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    /**
     * Cached primary color with -1 meaning not loaded; a resolved color equal to -1 (opaque white)
     * would be looked up again on every call.
     */
    private int textColor = -1;


    @Override
    public int getPrimaryColor() {
        if (textColor == -1) {
            textColor = ContextCompat.getColor(activity, R.color.black);
        }
        return textColor;
    }

    /**
     * Caches the accent color from ColorUtils.getCommonColor in statusBarHeight, with -1 meaning
     * not loaded yet.
     */
    @Override
    public int getAccentColor() {
        if (statusBarHeight == -1) {
            statusBarHeight = ColorUtils.getCommonColor(this);
        }
        return statusBarHeight;
    }

    private int statusBarHeight = -1;

    /**
     * Equal indexes leave the bar unchanged; home gets its stored toolbar style, any other tab
     * gets getStatusBarColor with setStatusBarLightMode(true).
     */
    private void updateStatusBar(int newIndex, int oldIndex) {
        if (newIndex == oldIndex) {
            return;
        }
        if (newIndex == TAB_MAIN) {
            applyStatusBar();
        } else {
            statusbar.lib.util.StatusBarUtils.setColor(activity, this.getStatusBarColor());
            setStatusBarLightMode(true);
        }
    }

    /**
     * A dark home toolbar gets a transparent bar; otherwise the stored statusBarColor is used,
     * falling back to getStatusBarColor when it is -1.
     */
    private void applyStatusBar() {
        if (statusBarDark) {
            statusbar.lib.util.StatusBarUtils.setTransparent(activity);
        } else {
            if (statusBarColor == -1) {
                statusBarColor = this.getStatusBarColor();
            }
            statusbar.lib.util.StatusBarUtils.setColor(activity, statusBarColor);

            setStatusBarLightMode(true);
        }
    }

    /**
     * Only reports made while the home tab is shown are applied; others are dropped without being
     * stored, so returning home uses the last state reported while home was visible.
     */
    HomeFragment.ToolbarChangeListener homeStatusListener = new HomeFragment.ToolbarChangeListener() {
        @Override
        public void onToolbarChange(boolean isDark, @ColorInt int color) {
            if (selectedTabIndex != TAB_MAIN) {
                return;
            }
            statusBarDark = isDark;
            statusBarColor = color;
            applyStatusBar();
        }
    };

    /**
     * Container id that holds the tab fragments, the same one addFragment adds into.
     */
    @Override
    protected int getContentViewId() {
        return R.id.main_content_layout;
    }
}
