/*
 * Splash screen that requests an ad and then moves on after a fixed delay. onCreate drops
 * duplicate launcher starts and starts push setup. On the first launch it hands off and finishes;
 * otherwise it sets the layout. initView builds the loader, tracker and presenter on one shared
 * DatabaseHelper, asks the presenter to load, and then either requests the required permissions or
 * calls loadAd. loadAd picks a request form from device values and schedules the delayed jump to
 * the main page in every case. onDestroy releases what initView created.
 */
package com.melleno.android.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.anthonycr.grant.PermissionsManager;
import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.callback.api.AdActionListener;
import com.melleno.android.callback.api.AdCallback;
import com.melleno.android.callback.api.AdErrorListener;
import com.melleno.android.callback.api.AdListener;
import com.melleno.android.callback.api.AdLoadListener;
import com.melleno.android.callback.api.AdStateListener;
import com.melleno.android.data.AdLoader;
import com.melleno.android.data.AdPresenter;
import com.melleno.android.data.AdTracker;
import com.melleno.android.data.DatabaseHelper;
import com.melleno.android.log.Logger;
import com.melleno.android.permission.PermissionCallback;
import com.melleno.android.permission.PermissionConstants;
import com.melleno.android.permission.PermissionUtil;
import com.melleno.android.push.PushManager;
import com.melleno.android.util.ActivityUtils;
import com.melleno.android.util.AppUtils2;
import com.melleno.android.util.DeviceUtils;

public class AdActivity extends BaseActivity {

    AdLoader adLoader;
    DatabaseHelper dataHelper;

    /**
     * Each listener field is built with this activity at construction. Of them, adListener,
     * adCallback and permissionCallback are the ones handed to other objects in the code below.
     */
    AdListener adListener = new AdResultListener(this);

    private AdPresenter adPresenter;
    AdTracker adTracker;

    String adUrl;

    AdCallback adCallback = new AdRequestCallback(this);

    AdActionListener adActionListener = new AdActionHandler(this);

    AdStateListener adStateListener = new AdStateHandler(this);

    AdLoadListener adLoadListener = new AdLoadHandler(this);

    AdErrorListener adErrorListener = new AdErrorHandler(this);
    PermissionCallback permissionCallback = new AdPermissionCallback(this);

    @Override
    public void initView() {
        dataHelper = DatabaseHelper.getInstance(this);
        adLoader = new AdLoader(dataHelper);
        adTracker = new AdTracker(dataHelper);
        adPresenter = new AdPresenter(dataHelper);
        // The presenter load runs before the permission check, so it is issued whether or not
        // permissions still need granting.
        adPresenter.load(false, adListener);
        // 需要时先申请权限，否则直接加载广告
        if (PermissionConstants.needsRequest(context, PermissionConstants.REQUIRED_PERMISSIONS)) {
            // loadAd is not called on this branch, so neither the ad request nor the delayed jump
            // is scheduled here; what follows a permission answer goes through permissionCallback.
            requestPermission();
        }else {
            loadAd();
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Empty override, so back presses cannot close the splash screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.initWindow(this);
        useDefaultSetup = false;
        // When the app already has a task and this start came from the launcher's MAIN intent,
        // finishing here drops the extra copy and leaves the user in the existing task.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        PushManager pushHelper = new PushManager(getApplicationContext());
        pushHelper.init();
        // 判断app是否第一次打开
        if (DeviceUtils.isFirstLaunch(context)) {
            // The flag is cleared before handing off, so the next start takes the else branch;
            // finish then closes this screen without setting its layout.
            DeviceUtils.setFirstLaunch(context, false);
            AppUtils2.onFirstLaunch(context);
            finish();
        } else {
            setContentView(R.layout.activity_ad);
        }
    }

    /**
     * 加载广告
     */
    final void loadAd() {
        final String network = DeviceUtils.getNetwork(this);
        final String imei = DeviceUtils.getImei(this);
        final String appName = DeviceUtils.getAppName(this);
        final int venderId = DeviceUtils.getVenderId(this);
        // 根据可用参数选择请求方式
        if (TextUtils.isEmpty(network) && (!TextUtils.isEmpty(imei))
                && (!TextUtils.isEmpty(appName))) {
            adLoader.requestAdByDevice(imei, appName, adCallback);
        } else if ((!TextUtils.isEmpty(network)) && !TextUtils.isEmpty(appName)) {
            adLoader.requestAd(network, appName, venderId, adCallback);
        }
        goToMainDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionUtil.release();
        // The null checks cover the case where initView has not created these objects.
        if (adLoader != null) {
            adLoader.release();
        }
        if (adTracker != null) {
            adTracker.release();
        }
        if (adPresenter != null) {
            adPresenter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.logInfo("info",
                "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        // Forwards the result to the grant library's PermissionsManager so its pending permission
        // callbacks receive the answer; super is not called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * 显示广告图片
     */
    final void showAdImage() {
        ImageLoadTask loadTask = new ImageLoadTask(this, context);
        loadTask.start();
    }

    /**
     * 申请权限
     */
    final void requestPermission() {
        PermissionUtil.request(this, null, PermissionConstants.REQUIRED_PERMISSIONS,
                permissionCallback);
    }

    /**
     * 2秒后跳转到主页面
     */
    private void goToMainDelayed() {
        // The Handler binds to the calling thread's looper, and GoToMainRunnable runs once after
        // 2000 ms.
        new Handler().postDelayed(new GoToMainRunnable(this), 2000);
    }
}
