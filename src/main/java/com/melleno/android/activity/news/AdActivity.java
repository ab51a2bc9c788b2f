/*
 * Splash screen that decides where the app goes at launch and loads session and category data in
 * the background. On a first launch it hands off to the guide. Otherwise initViews posts an advert
 * request for 1.2 s later, loads categories and, once the start permissions are held, runs
 * autoLogin, which starts a login and posts opening the main screen for 6 s later. A successful
 * login chains profile, group and group-member requests; a failed one logs out and clears the
 * session and cache. Tapping the advert or skip opens the main screen at once, after clearing
 * every pending post on the shared handler.
 */
package com.melleno.android.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.anthonycr.grant.PermissionsManager;
import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.bean.AdvertResponse;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.CategoryResult;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.AsyncCacheTask;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.CategoryMerger;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.data.UserRequests;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BeanCallback;
import com.melleno.android.net.callback.CategoryCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.UserInfoCallback;
import com.melleno.android.net.callback.OrderInfoCallback;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.net.callback.GroupUsersCallback;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.permission.PermissionRequester;
import com.melleno.android.push.PushManager;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.NewsTextUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 启动页-广告，登录
 */

public class AdActivity extends BaseActivity {

    /**
     * Delay from autoLogin to opening the main screen when the user taps nothing.
     */
    private final int mainDelayMillis = 6000;

    /**
     * Delay from initViews to the first advert request.
     */
    private final int adDisplayMillis = 1200;

    private TextView skipButton;

    private ImageView adImage;

    private ImageView tipImage;

    private Handler handler;

    /**
     * Jump target passed to the main screen: taken from the advert on an image tap, reset to 0 and
     * null on skip.
     */
    private String adTargetUrl;
    private int adTargetType;
    private ImageItem adInfo;
    /**
     * 主页展示广告
     */
    private boolean showAdFlag;

    /**
     * Holds what ToastUtils.needLogin returns; it is passed as the last argument of the category
     * merge.
     */
    private boolean networkAvailable = false;

    /**
     * 获取缓存数据
     */
    private CacheManager cacheStore;
    /**
     * 服务器请求，包括登录，广告
     */
    private ApiRequester loginHelper;
    /**
     * 圈子信息及当前圈子用户的请求
     */
    private UserRequests cacheHelper;

    private CategoryRequests categoryHelper;
    /**
     * Locally stored sub-category list, or an empty one when nothing is stored. Its items are used
     * when the server sends no sub-categories.
     */
    private SubCategoryList cachedConfig;

    /**
     * Records the flag of the latest requestAd call; the error path in adCallback reads it to
     * decide on a retry.
     */
    private boolean timerFinished;


    /**
     * 广告请求，失败时再次请求
     */
    BeanCallback adCallback = new BeanCallback() {
        @Override
        public void onResponse(Object response) {
            handleAdvert((AdvertResponse) response);
        }

        @Override
        public void writeToCache(String json) {
            cacheStore.putCachedValue(ApiUrls.advertsUrl, json);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed advert request is retried once with true; an error on that retry is not
            // retried again.
            setTipVisible(false);
            if (!timerFinished) {
                requestAd(true);
            }
        }

        // A failed response only hides the tip. Otherwise the tip and showAdFlag follow the
        // response, and the skip button appears only when there is an image URL to load.
        public void handleAdvert(AdvertResponse response) {
            if (!ResponseChecker.isSuccess(response)) {
                setTipVisible(false);
                return;
            }
            setTipVisible(response.advert);
            showAdFlag = response.checkLogin;
            ImageItem img = response.medias;
            if (img == null) {
                return;
            }
            if (TextUtils.isEmpty(img.imageUrl)) {
                return;
            }
            ImageLoader.loadImageWithFade(adImage, img.imageUrl, R.drawable.bg_ad_new);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(clickListener);
            adInfo = img;
            // The image becomes tappable only for a valid jump type other than 0; 0 is also what
            // the skip path sends to the main screen.
            if (ImageItem.isValidJumpType(adInfo.jumpType)) {
                if (adInfo.jumpType != 0) {
                    adImage.setOnClickListener(clickListener);
                }
            }
        }
    };
    /**
     * Guards against opening the main screen twice when the image and skip button are tapped
     * quickly.
     */
    private boolean openingMain = false;

    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            int id = v.getId();
            // An image tap carries the advert's jump type and URL to the main screen; a skip tap
            // sends type 0 and no URL.
            if (id == R.id.activity_ad_img) {
                if (openingMain) return;
                if (adInfo != null) {
                    adTargetType = adInfo.jumpType;
                    adTargetUrl = adInfo.jumpUrl;
                }

                openingMain = true;
                openMainActivity();
            } else if (id == R.id.activity_ad_tv_switch) {

                if (openingMain) return;
                adTargetType = 0;
                adTargetUrl = null;

                openingMain = true;
                openMainActivity();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusbar.lib.util.StatusBarUtils.setTransparent(this);
        // When the launcher starts the app while its task already exists, this extra copy of the
        // splash finishes at once instead of running again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        new PushManager(activity).init();



        // The first-launch flag is cleared before the guide opens, so later launches reach the
        // advert screen.
        if (AppPreferences.isFirstLaunch(activity)) {
            AppPreferences.setFirstLaunch(activity, false);
            ActivityNavigator.openGuideActivity(activity);
            finish();
            return;
        }

        setContentView(R.layout.activity_ad_new);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    public boolean useSwipeBack() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void initViews() {
        handler = new Handler();
        cacheStore = CacheManager.getInstance(this);
        loginHelper = new ApiRequester(cacheStore);
        cacheHelper = new UserRequests(cacheStore);
        categoryHelper = new CategoryRequests(cacheStore);

        skipButton = findView(R.id.activity_ad_tv_switch);
        skipButton.setVisibility(View.GONE);
        // setAlpha takes 0 to 255, so 80 leaves the skip button background about 31% opaque (80 /
        // 255).
        skipButton.getBackground().setAlpha(80);
        adImage = findView(R.id.activity_ad_img);
        ImageLoader.loadImage(adImage, R.drawable.bg_ad_new);
        tipImage = findView(R.id.activity_ad_iv_tip);
        setTipVisible(false);
        ImageView logo = findView(R.id.activity_ad_iv_logo);
        ImageLoader.loadImage(logo, R.mipmap.ic_ad_logo_new_2);
        // openMainRunnable runs requestAd(false) after adDisplayMillis, 1200 ms.
        handler.postDelayed(openMainRunnable, adDisplayMillis);

        networkAvailable = ToastUtils.needLogin(activity);
        cachedConfig = cacheStore.loadSubCategoryList();
        if (cachedConfig == null) {
            cachedConfig = new SubCategoryList();
        }
        categoryHelper.loadCategories(false, categoryCallback);

        // Login, and with it the 6 s timer to the main screen, waits until the start permissions
        // are granted.
        if (PermissionChecker.lacksPermissions(activity, PermissionChecker.START_PERMISSIONS)) {
            requestStartPermissions();
        } else {
            autoLogin();
        }
    }

    Runnable openMainRunnable = new Runnable() {
        @Override
        public void run() {
            requestAd(false);
        }
    };

    @Override
    protected void onDestroy() {
        // Pending posts are removed before teardown so no delayed runnable runs on a destroyed
        // activity; the helpers then flush their pending URLs.
        cancelPendingOpen();
        super.onDestroy();
        PermissionRequester.dismissLoading();
        if (loginHelper != null) {
            loginHelper.flushPendingUrls();
        }
        if (cacheHelper != null) {
            cacheHelper.flushPendingUrls();
        }
        if (categoryHelper != null) {
            categoryHelper.flushPendingUrls();
        }
    }

    /**
     * The flag is stored before the request so adCallback's error path can tell the timed request
     * from the retry.
     */
    private void requestAd(boolean timerFinished) {
        this.timerFinished = timerFinished;
        if (loginHelper != null) {
            loginHelper.loadAdverts(timerFinished, adCallback);
        }
    }

    private void setTipVisible(boolean visible) {
        if (visible) {
            tipImage.setVisibility(View.VISIBLE);
        } else {
            tipImage.setVisibility(View.GONE);
        }
    }

    private boolean permissionHandled = false;
    /**
     * The first denial asks once more. A later denial or a quick denial shows the denied notice,
     * then ends the process through onRationaleNeeded.
     */
    PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            autoLogin();
        }

        @Override
        public void onDenied() {
            if (!permissionHandled) {
                requestStartPermissions();
                permissionHandled = true;
            } else {
                onDeniedQuickly();
            }

        }

        @Override
        public void onDeniedQuickly() {
            PermissionChecker.notifyDenied(activity);
            onRationaleNeeded();
        }

        @Override
        public void onRationaleNeeded() {
            AdActivity.this.finish();
            // System.exit(0) ends the whole process, not just this screen, so the app does not go
            // on without the start permissions.
            System.exit(0);
        }
    };

    private void requestStartPermissions() {
        PermissionRequester.requestPermissions(this, null, PermissionChecker.START_PERMISSIONS, permissionCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Logger.logInfo("info", "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        // Results are handed to the grant library's PermissionsManager, which dispatches them to
        // its registered permission actions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    Runnable delayedOpenRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.logInfo("info", "run----------------------------------");
            openMainActivity();
        }
    };

    /**
     * The main screen opens 6 s after autoLogin unless a tap opens it sooner. The login runs
     * alongside and does not hold this back.
     */
    private void scheduleOpenMain() {
        Logger.logInfo("info", "openMain----------------------------------");

        handler.postDelayed(delayedOpenRunnable, mainDelayMillis);
    }

    private void openMainActivity() {
        Logger.logInfo("info", "openMainAct----------------------------------");

        // removeCallbacksAndMessages(null) drops every runnable posted on handler, including a
        // pending advert request and the 6 s timer, so the main screen is not opened a second
        // time.
        cancelPendingOpen();

        ActivityNavigator.openMainActivity(this, adTargetType, adTargetUrl, showAdFlag);
        overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
        finish();
    }

    private void cancelPendingOpen() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Phone login is used only when no open id is stored and both phone and password are. A stored
     * open id takes precedence. With neither, no login is sent, but the timer still starts.
     */
    private void autoLogin() {
        Logger.logInfo("info", "autoLogin----------------------------------");

        String openId = AppPreferences.getOpenId(this);
        String phone = AppPreferences.getPhone(this);
        String password = AppPreferences.getPassword(this);
        int userType = AppPreferences.getUserType(this);
        if (TextUtils.isEmpty(openId) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            loginHelper.loginByPhone(phone, password, loginCallback);
        } else {
            if (!TextUtils.isEmpty(openId)) {
                loginHelper.loginByUid(openId, password, userType, loginCallback);
            }
        }
        scheduleOpenMain();
    }


    CategoryCallback categoryCallback = new CategoryCallback() {
        @Override
        public void onResponse(Object response) {
            handleCategory((CategoryResult) response);
        }

        @Override
        public void writeToCache(String json) {
            cacheStore.putCachedValue(ApiUrls.categoriesUrl, json);
        }

        // Example: the server sends 5 sub-categories and the merge leaves 7, so 7 ≠ 5 and the list
        // is submitted. With none from the server and iconUrl empty or "0", the stored items are
        // submitted and used. oldSize then stays 0, so a non-empty merged list is submitted again.
        // On every successful response the merged list is saved locally.
        public void handleCategory(CategoryResult result) {
            if (!ResponseChecker.isSuccess(result)) {
                return;
            }
            int oldSize = 0;
            List<CategorySubBean> subList = null;

            if (ListUtil.isNotEmpty(result.subCategories)) {
                subList = result.subCategories;
                if (subList != null) {
                    oldSize = subList.size();
                }
            } else {
                boolean needRequestSubs = false;
                if (TextUtils.isEmpty(result.iconUrl) || "0".equals(result.iconUrl)) {
                    needRequestSubs = true;
                }

                if (needRequestSubs) {
                    subList = cachedConfig.items;

                    categoryHelper.submitSubCategories(subList, subCallback);
                }
            }

            if (!ListUtil.isNotEmpty(subList)) {
                subList = new ArrayList<>();
            }

            CategoryMerger.mergeCategoriesWithFlag(subList,
                    null,
                    result.categories,
                    NewsTextUtils.loadCategoryMap(activity),
                    networkAvailable
            );
            //同步分类
            if (oldSize != subList.size()) {
                categoryHelper.submitSubCategories(subList, subCallback);
            }

            cacheStore.saveSubCategoryList(subList);
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    BaseResponseCallback subCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {

        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };


    OrderInfoCallback loginCallback = new OrderInfoCallback() {
        @Override
        public void onResponse(Object response) {
            handleOrderInfo((OrderInfo) response);
        }

        // Success stores the session, then requests the profile and the user's groups side by
        // side. Failure logs out, clears the session and runs showNoticeDialog, which clears the
        // cache.
        public void handleOrderInfo(OrderInfo loginResponse) {
            if (ResponseChecker.isSuccess(loginResponse)) {
                SessionUtils.saveLoginSession(activity, loginResponse);
                loginHelper.requestProfile(null, userInfoCallback);
                cacheHelper.loadMyGroups(null, groupCallback);
            } else {
                loginHelper.logout(logoutCallback);
                SessionUtils.clearSession(activity);
                showNoticeDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    BaseResponseCallback logoutCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        public void handleResponse(BaseResponse response) {
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    UserInfoCallback userInfoCallback = new UserInfoCallback() {
        @Override
        public void onResponse(Object response) {
            handleUserInfo((UserInfo2) response);
        }

        public void handleUserInfo(UserInfo2 userInfo) {
            if (ResponseChecker.isSuccess(userInfo)) {

                AppPreferences.saveUserInfo(getApplicationContext(), userInfo);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Current group id, set from a successful group response. It stays null until then, so group
     * members are not requested before a group is known.
     */
    private String groupId;

    GroupCallback groupCallback = new GroupCallback() {
        @Override
        public void onResponse(Object response) {
            handleGroup((NoteDetailResponse) response);
        }

        // The cache key is the group id saved earlier in preferences.
        @Override
        public String getCacheKey() {
            return AppPreferences.getGroupId(activity);
        }

        @Override
        public void writeToCache(String json) {
            super.writeToCache(json);
            cacheStore.putCachedValue(UserRequests.getMineDirectory(), json);
        }

        public void handleGroup(NoteDetailResponse detailResponse) {

            // groupId is replaced only when the response succeeds with a non-empty list and a
            // non-null detail; otherwise the previous value drives the member request.
            if (ResponseChecker.isSuccess(detailResponse) && ListUtil.isNotEmpty(detailResponse.dataList)) {
                NoteDetail innerGroup = detailResponse.detail;
                AppPreferences.saveGroupInfo(getApplicationContext(), innerGroup);
                if (innerGroup != null) {
                    groupId = innerGroup.id;
                }
            }
            // groupId is also the cache key used in groupUsersCallback, so it must be set before
            // the users request.
            if (!TextUtils.isEmpty(groupId)) {
                cacheHelper.loadGroupMembers(false, groupId, groupUsersCallback);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    GroupUsersCallback groupUsersCallback = new GroupUsersCallback() {
        @Override
        public void onResponse(Object response) {
            handleGroupUsers((CalendarDataResponse) response);
        }

        @Override
        public void writeToCache(String json) {
            // Member data is cached under a path built from groupId as it stands when the response
            // arrives.
            cacheStore.putCachedValue(UserRequests.getGroupMembersPath(groupId), json);
        }

        public void handleGroupUsers(CalendarDataResponse groupUsers) {
            if (ResponseChecker.isSuccess(groupUsers) && ListUtil.isNotEmpty(groupUsers.groupUsers)) {
                AppPreferences.syncCurrentGroup(getApplicationContext(), groupUsers.groupUsers);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    @Override
    public void initData() {

    }

    /**
     * Back does nothing here; the screen is left through the skip button, the advert or the timer.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs AsyncCacheTask.clearCache with empty completion handlers; nothing is shown.
     */
    private void showNoticeDialog() {
        new AsyncCacheTask(activity) {

            @Override
            public void onClearFinished() {

            }

            @Override
            public void onLoadFinished(String cached) {

            }
        }.clearCache();
    }
}
