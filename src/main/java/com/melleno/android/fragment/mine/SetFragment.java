/*
 * Runs the settings screen: a push-message switch, cache size and clearing, about-us, the version
 * check and update, Sina Weibo binding through UMShareAPI, and a menu that switches the server
 * environment. initData builds the unbind dialog, reads the binding state, shows the version and
 * then checks for a newer one, loads the cache size and reads the saved push status. Clicks go
 * through settingsClickListener, which dispatches on the view id. Picking a server environment
 * saves the flags, clears the session and cache, finishes the activities and kills the process.
 * onDestroy releases the dialog, flushes settingsManager's pending URLs and cancels the delayed
 * progress hide.
 */
package com.melleno.android.fragment.mine;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.melleno.android.R;
import com.melleno.android.activity.news.MainActivity;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.AppUpdateChecker;
import com.melleno.android.data.AsyncCacheTask;
import com.melleno.android.data.CacheManager;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.exam.ExamDataManager;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.permission.PermissionRequester;
import com.melleno.android.listener.TabListener;
import com.melleno.android.log.AppConfig;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.MenuItemView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Call;

/**
 * 设置
 */
public class SetFragment extends BaseNewFragment {
    /**
     * Reflects msgEnabled through ViewUtils.setSwitchState; tapping it asks the server for the
     * opposite state.
     */
    private ImageView msgSwitchIcon;
    private MenuItemView aboutUsItem;
    private MenuItemView checkVersionItem;
    private MenuItemView socialItem;
    private MenuItemView devUrlItem;
    private View cacheItem;

    private TextView cacheSizeText;
    private ProgressBar cacheProgress;
    private PopupMenu devUrlMenu;

    /**
     * Mirrors whether UMShareAPI holds Sina authorization; it decides whether a tap asks to unbind
     * or starts OAuth.
     */
    private boolean socialBound = false;
    /**
     * The push state last confirmed: read from preferences in initData and changed only after the
     * server accepts a change.
     */
    private boolean msgEnabled;

    /**
     * Created lazily by initCacheManager; its callbacks write the size into cacheSizeText.
     */
    private AsyncCacheTask cacheManager;
    private ApiRequester settingsManager;
    /**
     * Set by the environment menu and saved by applyDevUrl; showDevUrl lets this flag win over
     * localDevUrl.
     */
    private boolean officialDevUrl;

    private boolean localDevUrl;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_set, container, false);
    }

    @Override
    public void initViews() {
        // Created in initViews because updateMsgSetting sends through it and onDestroy flushes it.
        settingsManager = new ApiRequester(CacheManager.getInstance(activity));
        msgSwitchIcon = findView(R.id.fragment_set_iv_msg);
        msgSwitchIcon.setOnClickListener(settingsClickListener);

        aboutUsItem = findView(R.id.fragment_set_rl_about_us);
        cacheItem = findView(R.id.fragment_set_rl_cache);
        checkVersionItem = findView(R.id.fragment_set_rl_checkVersion);

        aboutUsItem.setName(R.string.about_us);
        aboutUsItem.setRightTipVisibility(false);
        checkVersionItem.setName(R.string.checkVersion);
        checkVersionItem.setRightTipIconVisibility(false);

        cacheSizeText = findView(R.id.fragment_set_tv_cache);
        cacheProgress = findView(R.id.fragment_set_cache_progressBar);
        // Shown only for a moment after the cache item is tapped.
        cacheProgress.setVisibility(View.GONE);

        socialItem = findView(R.id.fragment_user_info_ll_social_name);
        socialItem.setName("新浪微博");

        aboutUsItem.setOnClickListener(settingsClickListener);
        cacheItem.setOnClickListener(settingsClickListener);
        checkVersionItem.setOnClickListener(settingsClickListener);
        socialItem.setOnClickListener(settingsClickListener);

        devUrlItem = findView(R.id.layout_set_ll_dev_switch);
        devUrlItem.setName(R.string.url_type);
        devUrlItem.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        setTitle("设置", true);
        // Must run before any social-item click, since the click handler calls unbindDialog.show()
        // without a null check.
        ensureUnbindDialog();
        refreshSocialState();
        showVersion();
        checkVersionTip();
        initCacheManager();
        // Runs in the background; the size arrives in onLoadFinished.
        cacheManager.loadCache();

        msgEnabled = AppPreferences.isPushTokenStatusOk(activity);
        setMsgIcon(msgEnabled);
    }

    private void createDevUrlMenu() {
        // The popup is anchored to the environment item's right text.
        devUrlMenu = new PopupMenu(activity, devUrlItem.getRightTextView());
        devUrlMenu.inflate(R.menu.menu_dev_url);
        devUrlMenu.setOnMenuItemClickListener(devMenuClickListener);
    }

    private void refreshSocialState() {
        // Both branches set the flag and the tip together, so the label always matches what a tap
        // will do.
        if (UMShareAPI.get(activity).isAuthorize(activity, SHARE_MEDIA.SINA)) {
            socialBound = true;
            socialItem.setRightTip("已绑定");
        } else {
            socialBound = false;
            socialItem.setRightTip("未绑定");
        }
    }

    /**
     * Checked in order: official, then local, then normal. With both flags true, the official
     * label shows.
     */
    private void showDevUrl(boolean isOfficialDev, boolean isLocalDev) {
        if (isOfficialDev) {
            devUrlItem.setRightTip(getResources().getString(R.string.official_dev_url));
        } else if (isLocalDev) {
            devUrlItem.setRightTip(getResources().getString(R.string.local_dev_url));
        } else {
            devUrlItem.setRightTip(getResources().getString(R.string.normal_dev_url));
        }
    }


    /**
     * 设置开关状态
     * @param open
     */
    private void setMsgIcon(boolean open){
        ViewUtils.setSwitchState(open,msgSwitchIcon);
    }


    private CommonTipDialog unbindDialog;
    private void ensureUnbindDialog() {
        if (unbindDialog == null) {
            // Built once: the left button only hides the dialog, and the right button hides it and
            // then starts unbinding.
            unbindDialog = new CommonTipDialog(activity, "确定解除绑定?") {
                @Override
                public void onLeftClick() {
                    unbindDialog.hide();
                }

                @Override
                public void onRightClick() {
                    unbindDialog.hide();
                    unbindSina();
                }
            };
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbindDialog != null) {
            unbindDialog.release();
            unbindDialog = null;
        }
        if (settingsManager != null) {
            settingsManager.flushPendingUrls();
        }
        if (cacheProgress != null) {
            // Stops the pending hide from touching the progress bar after the fragment is
            // destroyed.
            cacheProgress.removeCallbacks(hideCacheProgress);
        }
        PermissionRequester.dismissLoading();
    }

    private void updateMsgSetting(final boolean open) {
        // Sends the requested new state, and on success sets msgEnabled to that same state.
        String param = settingsManager.paramBuilder.appStatusParams(open);
        // pushUrl is both the tag and the address, and the built parameter string is sent as the
        // body.
        settingsManager.send(5,false,ApiUrls.pushUrl, ApiUrls.pushUrl,param,new BaseResponseCallback<BaseResponse>() {

            @Override
            public void onResponse(BaseResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call,Exception e) {
            }
            public void handleResponse(BaseResponse response){
                if (ResponseChecker.isSuccess(response)) {
                    // Set only on success, so a failed or erroring request leaves the switch
                    // and the saved preference unchanged.
                    msgEnabled=open;
                    setMsgIcon(msgEnabled);
                    AppPreferences.setPushTokenStatus(activity,msgEnabled);
                }
            }
        });
    }

    private void checkAppUpdate() {
        // The loading indicator is shown when the check starts and hidden when it ends.
        AppUpdateChecker.getInstance().checkUpdate(activity,
                new AppUpdateChecker.UpdateListener() {
                    @Override
                    public void onUpdateStart() {
                        getLoadingHelper().show();
                    }

                    @Override
                    public void onUpdateEnd() {
                        getLoadingHelper().hide();
                    }
                });
    }

    private void showVersion() {
        // Also resets the colour to grey, undoing the blue used for the new-version tip.
        checkVersionItem.setRightTip("V" + TimeUtils2.getVersionName(activity));
        checkVersionItem.setRightTipColor(ContextCompat.getColor(activity, R.color.grey_normal_color));
    }

    private void checkVersionTip() {
        // Once the result arrives, the tip either invites an update or falls back to the plain
        // version label.
        AppUpdateChecker.getInstance().checkUpdateWithResult(activity, new AppUpdateChecker.UpdateResultListener() {
            @Override
            public void onResult(boolean hasNewVersion) {
                if (hasNewVersion) {
                    checkVersionItem.setRightTip("发现新版本，快点我");
                    checkVersionItem.setRightTipColor(ContextCompat.getColor(activity, R.color.blue));
                } else {
                    showVersion();
                }
            }
        });
    }

    private void initCacheManager() {
        if (cacheManager == null) {
            cacheManager = new AsyncCacheTask(activity) {
                @Override
                public void onClearFinished() {
                    getLoadingHelper().hide();
                    // Sets the text straight to "0.0K" rather than reloading the size.
                    cacheSizeText.setText("0.0K");
                }

                @Override
                public void onLoadFinished(String cacheSize) {
                    // An empty size is ignored, so the previous text stays.
                    if (TextUtils.isEmpty(cacheSize)) {
                        return;
                    }
                    cacheSizeText.setText(cacheSize);
                }
            };
        }
    }

    /**
     * 绑定新浪
     */
    private void doSinaLogin() {
        // Progress and the result come through socialAuthListener; onComplete then refreshes
        // socialBound.
        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.SINA, socialAuthListener);
    }

    /**
     * 解绑新浪
     */
    private void unbindSina() {
        // Uses the same listener as binding, so a completed unbind flips the tip to unbound
        // through refreshSocialState.
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.SINA, socialAuthListener);
    }

    private void openAboutUs() {
        if (backListener != null) {
            // backListener is cast to TabListener, so a host that sets it must implement that
            // interface.
            TabListener listener = (TabListener) backListener;
            listener.onAboutUsClick();
        }
    }

    private void applyDevUrl() {
        AppPreferences.setDevSwitchMode(activity, officialDevUrl);
        AppPreferences.setLocalDevSwitchMode(activity, localDevUrl);
        Logger.logInfo("info", "setFragment--------->DebugBool.ISURL: " + AppConfig.useProductionServer);
        Logger.logInfo("info", "setFragment--------->DebugBool.isLocalDev: "
                + AppConfig.useLanServer);
        // The session is cleared before the restart so the next launch does not carry the old
        // login into the new environment.
        SessionUtils.clearSession(activity);
        restartApp();
    }

    private void restartApp() {
        // Order: onBeforeClear empties the exam cache, the cache clear runs, and only then are
        // this activity and MainActivity finished and the process killed.
        new AsyncCacheTask(activity) {

            @Override
            public void onBeforeClear() {
                ExamDataManager.getInstance().clearExamCache();
            }

            @Override
            public void onClearFinished() {
                getActivity().finish();
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onLoadFinished(String cacheSize) {

            }
        }.clearCache();
    }


    View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_set_iv_msg:
                    // Example: with msgEnabled true this asks for false; the icon keeps its old
                    // state until the server reports success.
                    boolean goOpen = !msgEnabled;
                    updateMsgSetting(goOpen);
                    break;
                case R.id.fragment_set_rl_cache:
                    // Ensures cacheManager exists even if initData has not created it.
                    initCacheManager();
                    cacheProgress.setVisibility(View.VISIBLE);
                    // The spinner is hidden after 1000 ms by hideCacheProgress, whether or not
                    // clearCache has finished by then.
                    cacheProgress.postDelayed(hideCacheProgress, 1000);
                    cacheManager.clearCache();
                    break;
                case R.id.fragment_set_rl_about_us:
                    openAboutUs();
                    break;
                case R.id.fragment_set_rl_checkVersion:
                    // The permission request runs when a permission is missing; otherwise the
                    // update check runs straight away.
                    if (PermissionChecker.lacksPermissions(activity, PermissionChecker.REQUIRED_PERMISSIONS)) {
                        requestPermissionAndUpdate();
                    } else {
                        checkAppUpdate();
                    }
                    break;
                case R.id.fragment_user_info_ll_social_name:
                    // Bound shows the confirmation dialog first; unbound goes straight to OAuth.
                    if (socialBound) {
                        unbindDialog.show();
                    } else {
                        doSinaLogin();
                    }
                    break;
                case R.id.layout_set_ll_dev_switch:
                    // The menu exists only after createDevUrlMenu has run.
                    if (devUrlMenu != null) {
                        devUrlMenu.show();
                    }
                    break;
            }
        }
    };

    PopupMenu.OnMenuItemClickListener devMenuClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The official item only sets officialDevUrl and leaves localDevUrl as it was; normal
            // clears both flags; local sets only localDevUrl.
            switch (item.getItemId()) {
                case R.id.menu_official_dev_url:
                    officialDevUrl = true;
                    break;
                case R.id.menu_normal_dev_url:
                    officialDevUrl = false;
                    localDevUrl = false;
                    break;
                case R.id.menu_local_dev_url:
                    officialDevUrl = false;
                    localDevUrl = true;
                    break;
            }
            // Runs for every item, so any choice saves the flags and restarts the app.
            applyDevUrl();
            return true;
        }
    };


    Runnable hideCacheProgress = new Runnable() {
        @Override
        public void run() {
            cacheProgress.setVisibility(View.GONE);
        }
    };

    /**
     * 授权监听器
     */
    UMAuthListener socialAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            getLoadingHelper().show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The state is read back from UMShareAPI rather than inferred from the action, so the
            // label matches the real authorization.
            getLoadingHelper().hide();
            refreshSocialState();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Bind and unbind errors both hide the loading indicator and show the same toast.
            getLoadingHelper().hide();
            ToastUtils.showToast(getActivity(), "解绑失败，请重新再试");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            getLoadingHelper().hide();
        }
    };

    PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            // The update check runs only after permission is granted.
            checkAppUpdate();
        }

        @Override
        public void onDenied() {

        }

        @Override
        public void onDeniedQuickly() {
            // Opens the app's system settings page so the permission can be granted there.
            PermissionChecker.openAppSettings(activity);
            onRationaleNeeded();
        }

        @Override
        public void onRationaleNeeded() {

        }
    };

    private void requestPermissionAndUpdate() {
        // Results arrive through onRequestPermissionsResult below, which passes them to
        // PermissionsManager.
        PermissionRequester.requestPermissions(null, this, PermissionChecker.REQUIRED_PERMISSIONS, permissionCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results so the pending request can resolve and call permissionCallback.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
