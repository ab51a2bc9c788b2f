/*
 * A login screen that accepts either a phone number and password or a third-party account, and
 * then preloads the user's data before reporting success. Both kinds of login go through one
 * request, built by getRequestUrl, whose result reaches loginCallback. On success, startLoadData
 * saves the session and starts category, profile and group requests. The group request then chains
 * member and schedule requests. A background thread waits on a CountDownLatch until the four
 * counted callbacks finish, then posts to uiHandler, which hides the loading view and tells the
 * LoginListener the user is logged in.
 */
package com.melleno.android.fragment.mine;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.yo.umsharelibrary.ShareUser;
import com.common.util.ListUtil;
import com.common.util.ThreadPoolUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.CategoryResult;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.ListContentBean;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.listener.LoginListener;
import com.melleno.android.log.Logger;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.CategoryMerger;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.net.callback.GroupUsersCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.ScheduleListCallback;
import com.melleno.android.net.callback.UserInfoCallback;
import com.melleno.android.net.callback.LoginCallback;
import com.melleno.android.net.callback.CategoryResultCallback;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.NewsTextUtils;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.view.ClearEditText;
import com.melleno.android.view.ShowHidePasswordEditText;
import statusbar.lib.util.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Request;

public class UserLoginFragment extends BaseNetFragment {
    /**
     * Equals the number of countDown calls on the success path: the onAfter methods of the
     * profile, group list, group member and schedule callbacks. The category callback does not
     * count down.
     */
    private final int callbackCount = 4;
    private String loginAccount;
    /**
     * 0 means phone and password. The click handler sets 1 for WeChat, 2 for Sina and 3 for QQ.
     * Any nonzero value makes getRequestUrl send an account check instead of a password login.
     */
    private int loginType = 0;
    private ShareUser shareUser;
    private ClearEditText phoneEdit;
    private TextView loginButton;
    private ShowHidePasswordEditText passwordEdit;
    private TextView registerText;
    private TextView forgetPwText;
    private ImageView weixinIcon, qqIcon, sinaIcon;
    private ApiRequester userInfoLoader;
    private UserRequests groupLoader;
    private CategoryRequests categoryLoader;
    private SubCategoryList categoryCache;
    private String groupId;
    /**
     * Recreated by each startLoadData call, so the callbacks always count down the latch of the
     * most recent load.
     */
    private CountDownLatch loadLatch;
    /**
     * Message 1 is the only case handled. It is sent from the background thread once the latch
     * reaches zero.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.logInfo("info", "success....");
                    getLoadingHelper().hideLoading();
                    onLoginDone();
                    break;
            }
        }
    };

    private View contentView;
    private ImageView backgroundImage, closeIcon;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_login_new, container, false);
    }

    /**
     * The loaders are only created in initViews, so each is null-checked here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userInfoLoader != null) {
            userInfoLoader.flushPendingUrls();
        }
        if (groupLoader != null) {
            groupLoader.flushPendingUrls();
        }
        if (categoryLoader != null) {
            categoryLoader.flushPendingUrls();
        }
        // Removing pending messages and nulling the field keeps a latch that finishes late from
        // reporting login on a destroyed fragment.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public void initViews() {
        userInfoLoader = new ApiRequester(getHttpManager());
        groupLoader = new UserRequests(getHttpManager());
        categoryLoader = new CategoryRequests(getHttpManager());
        contentView = findView(R.id.fragment_user_login_ll_content);
        // Pads the content down by the status bar height so the layout is not drawn under it on
        // KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && contentView != null) {
            contentView.setPadding(0, StatusBarUtils.getHeight(activity), 0, 0);
        }
        backgroundImage = findView(R.id.fragment_user_login_new_bg);
        ImageLoader.loadImage(backgroundImage, R.drawable.bg_login);
        closeIcon = (ImageView) findView(R.id.fragment_user_login_iv_close);
        closeIcon.setOnClickListener(clickListener);


        phoneEdit = findView(R.id.fragment_user_login_phone);
        passwordEdit = findView(R.id.fragment_user_login_pw);
        loginButton = findView(R.id.fragment_user_login_ok);
        // Stays disabled until textWatcher finds both fields valid.
        loginButton.setEnabled(false);
        registerText = findView(R.id.fragment_user_login_register);
        forgetPwText = findView(R.id.fragment_user_login_forget_pw);
        weixinIcon = findView(R.id.fragment_user_login_weixin);
        qqIcon = (ImageView) findView(R.id.fragment_user_login_qq);
        sinaIcon = (ImageView) findView(R.id.fragment_user_login_sina);


        loginButton.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        forgetPwText.setOnClickListener(clickListener);
        weixinIcon.setOnClickListener(clickListener);
        qqIcon.setOnClickListener(clickListener);
        sinaIcon.setOnClickListener(clickListener);

        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        // Runs after the text watchers are attached, so a saved phone number also reevaluates the
        // button state.
        setPhone(AppPreferences.getLoginPhone(activity));
    }


    @Override
    public void initData() {

    }

    /**
     * An empty or null phone leaves the field untouched. Otherwise the text is set and the cursor
     * moved to the end.
     */
    public void setPhone(String phone) {

        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }

    }

    /**
     * Stores the third-party account, clears loginAccount, and at once sends the login request.
     * That request uses whatever loginType the last social icon click set.
     */
    public void setShareUser(ShareUser shareUser) {
        this.shareUser = shareUser;
        loginAccount = "";
        onRequestResult(false, getRequestTag());
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.sessionUrl;
    }

    @Override
    public String getRequestUrl() {
        // For a third-party login, shareUser must be set, or shareUser.uid throws.
        if (loginType != 0) {
            return getApiService().accountCheckParams(shareUser.uid, loginAccount, loginType);
        }
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        return getApiService().loginParams(phone, password);
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // Both the tag and the request key are the session URL, and every response goes to
        // loginCallback.
        request(5, cache, tag, tag, getRequestUrl(), loginCallback);
    }

    TextWatcher textWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Reevaluated on every edit to either field, since both fields share this watcher.
            if (isInputValid()) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * The phone needs at least 11 characters and the password at least 6. For example, a 10-digit
     * phone keeps the button disabled whatever the password is.
     */
    private boolean isInputValid() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            return false;
        }
        return true;
    }

    /**
     * The waiting thread is started before the requests, so no countDown can happen before a latch
     * exists to await.
     */
    private void startLoadData() {
        loadLatch = new CountDownLatch(callbackCount);
        Logger.logInfo("info", "countDownLatch: " + loadLatch);
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If interrupted, the thread still falls through and posts the message, so the
                    // screen does not stay on loading.
                    loadLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // the handler is cleared once the fragment is destroyed
                Handler handler = uiHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
        // The stored list is read before the category request, because categoryCallback may reuse
        // its items. A missing cache becomes an empty list so that access cannot be null.
        categoryCache = CacheManager.getInstance(activity).loadSubCategoryList();
        if (categoryCache == null) {
            categoryCache = new SubCategoryList();
        }
        // These three requests run in parallel. Member and schedule requests start later, from
        // groupListCallback.
        categoryLoader.loadCategories(false, categoryCallback);
        userInfoLoader.requestProfile(null, userInfoCallback);
        groupLoader.loadMyGroups(null, groupListCallback);
    }

    /**
     * Builds the sub-category list and saves it. It uses the server's list when one is present,
     * and otherwise the cached one.
     */
    CategoryResultCallback categoryCallback = new CategoryResultCallback<CategoryResult>() {
        @Override
        public void onResponse(CategoryResult response) {
            if (ResponseChecker.isSuccess(response)) {
                List<CategorySubBean> subCategories;
                int rawSize = 0;
                if (ListUtil.isNotEmpty(response.subCategories)) {
                    subCategories = response.subCategories;
                    rawSize = subCategories == null ? 0 : subCategories.size();
                } else if (TextUtils.isEmpty(response.iconUrl) || "0".equals(response.iconUrl)) {
                    subCategories = categoryCache.items;
                    categoryLoader.submitSubCategories(subCategories, noticeCallback);
                } else {
                    subCategories = null;
                }
                // A null or empty list is replaced so that the merge always gets a list it can
                // change.
                if (!ListUtil.isNotEmpty(subCategories)) {
                    subCategories = new ArrayList<>();
                }
                CategoryMerger.mergeCategories(subCategories, null, response.categories, NewsTextUtils.loadCategoryMap(activity));
                // Sends the list again only when the merge changed its size. For example, if the
                // server sent 5 items and the merge left 7, it is sent; if 5 remain, it is not.
                if (rawSize != subCategories.size()) {
                    categoryLoader.submitSubCategories(subCategories, noticeCallback);
                }
                getHttpManager().saveSubCategoryList(subCategories);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        // Stores the raw response under the categories URL.
        @Override
        public void writeToCache(String cache) {
            getHttpManager().putCachedValue(ApiUrls.categoriesUrl, cache);
        }
    };

    BaseResponseCallback noticeCallback = new BaseResponseCallback<BaseResponse>() {

        @Override
        public void onResponse(BaseResponse response) {

        }

        @Override
        public void onError(Call call, Exception e) {

        }

    };

    /**
     * Handles the one login request for both phone and third-party logins. A loading view is shown
     * in onBefore and hidden in onAfter.
     */
    LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onResponse(OrderInfo response) {
            if (ResponseChecker.isFailed(response)) {
                // For a third-party login, codes 8 and 15 start the bind-phone flow instead of
                // showing the server message. The flow is skipped if shareUser is missing.
                if (loginType > 0 && response.extraInfo != null && (response.extraInfo.code == 8 || response.extraInfo.code == 15)) {
                    if (shareUser != null) {
                        openThirdPartyLogin();
                    }
                } else {
                    ToastUtils.showToast(activity, response.message);
                }
            } else if (ResponseChecker.isSuccess(response)) {
                // The trimmed phone is saved so that setPhone can fill it in next time.
                String phone = phoneEdit.getText().toString().trim();
                AppPreferences.setLoginPhone(activity, phone);

                SessionUtils.saveLoginSession(activity, response);
                // The session is saved before startLoadData, whose requests run after it.
                startLoadData();
            }
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().showLoading();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hideLoading();
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToast(activity, "网络出问题了");
        }
    };

    /**
     * Saves the profile and the credential for the current login type. Its onAfter counts down the
     * latch whether or not the response succeeded.
     */
    UserInfoCallback userInfoCallback = new UserInfoCallback<UserInfo2>() {

        @Override
        public void onResponse(UserInfo2 response) {
            if (ResponseChecker.isSuccess(response)) {
                AppPreferences.saveUserInfo(activity, response);
                if (loginType == 0) {
                    String psw = passwordEdit.getText().toString();
                    AppPreferences.setPassword(activity, psw);
                } else {
                    // For a third-party login, the uid is saved and loginAccount is stored as the
                    // password.
                    AppPreferences.setUid(activity, shareUser == null ? "" : shareUser.uid);
                    AppPreferences.setPassword(activity, loginAccount);
                }
            }
        }

        // The countDown is in onAfter and not onResponse, so a failed profile response still
        // releases the latch.
        @Override
        public void onAfter() {
            super.onAfter();
            loadLatch.countDown();
            Logger.logInfo("info", "userInfoCallback...");
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Saves the team and its id, then starts the member and schedule requests for that id.
     */
    GroupCallback groupListCallback = new GroupCallback<NoteDetailResponse>() {

        @Override
        public void onResponse(NoteDetailResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                if (ListUtil.isNotEmpty(response.teams)) {
                    NoteDetail team = response.team;
                    AppPreferences.saveGroupInfo(activity, team);
                    if (team != null) {
                        groupId = team.id;
                    }
                }
            }
            // These two run even when the response failed. groupId then keeps its earlier value,
            // which may be null.
            groupLoader.loadGroupMembers(false, groupId, groupMemberCallback);
            groupLoader.loadGroupSchedules(false, groupId, scheduleCallback);
        }

        @Override
        public void writeToCache(String cache) {
            super.writeToCache(cache);
            getHttpManager().putCachedValue(UserRequests.getMineDirectory(), cache);
        }

        // Returns null, so caching goes only through writeToCache, under the mine directory.
        @Override
        public String getCacheKey() {
            return null;
        }

        @Override
        public void onAfter() {
            super.onAfter();
            loadLatch.countDown();
            Logger.logInfo("info", "groupListCallback...");
        }

        @Override
        public void onError(Call call, Exception e) {
            // Two counts stand in for the member and schedule callbacks, because those requests
            // are only started from onResponse.
            loadLatch.countDown();
            loadLatch.countDown();
            Logger.logInfo("info", "groupListCallback...       onError");
        }
    };

    GroupUsersCallback groupMemberCallback = new GroupUsersCallback<CalendarDataResponse>() {

        @Override
        public void onResponse(CalendarDataResponse response) {
            if (ResponseChecker.isSuccess(response) && ListUtil.isNotEmpty(response.members)) {
                AppPreferences.syncCurrentGroup(activity, response.members);
            }
        }

        // Cached under a path built from groupId, which is the value set before the member request
        // was sent.
        @Override
        public void writeToCache(String cache) {
            getHttpManager().putCachedValue(UserRequests.getGroupMembersPath(groupId), cache);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            super.onAfter();
            loadLatch.countDown();
            Logger.logInfo("info", "groupMemberListCallback...");
        }
    };

    ScheduleListCallback scheduleCallback = new ScheduleListCallback() {

        @Override
        public void onResponse(Object response) {
        }

        @Override
        public void writeToCache(String cache) {
            // Builds a cache key of the schedules URL, a separator, and the group id.
            String path = ApiUrls.schedulesUrl + File.separator + groupId;
            getHttpManager().putCachedValue(path, cache);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            super.onAfter();
            loadLatch.countDown();
            Logger.logInfo("info", "scheduleItemListCallback...");
        }
    };

    /**
     * Each open* method needs backListener to implement LoginListener. Otherwise the cast throws.
     * Each does nothing when no listener is set.
     */
    private void onLoginDone() {
        if (backListener != null) {
            ((LoginListener) backListener).onLoggedIn();
        }
    }

    private void openRegister() {
        if (backListener != null) {
            ((LoginListener) backListener).onRegister();
        }
    }

    private void openForgetPassword() {
        if (backListener != null) {
            ((LoginListener) backListener).onForgetPassword();
        }
    }

    private void openWeixinLogin() {
        if (backListener != null) {
            ((LoginListener) backListener).onWechatLogin();
        }
    }

    private void openQqLogin() {
        if (backListener != null) {
            ((LoginListener) backListener).onQQLogin();
        }
    }

    private void openSinaLogin() {
        if (backListener != null) {
            ((LoginListener) backListener).onSinaLogin();
        }
    }

    /**
     * Passes the platform type and the third-party name, uid and icon to the bind-phone step.
     * shareUser must be non-null here.
     */
    private void openThirdPartyLogin() {
        if (backListener != null) {
            ((LoginListener) backListener).onBindPhone(loginType, shareUser.userName, shareUser.uid, shareUser.iconUrl);
        }
    }

    /**
     * Social icons record loginType before handing off to the listener. A later setShareUser then
     * sends its request with that type.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fragment_user_login_weixin:
                    loginType = 1;
                    openWeixinLogin();
                    break;
                case R.id.fragment_user_login_qq:
                    loginType = 3;
                    openQqLogin();
                    break;
                case R.id.fragment_user_login_sina:
                    loginType = 2;
                    openSinaLogin();
                    break;
                case R.id.fragment_user_login_ok:
                    // Resets the type so getRequestUrl builds a phone and password request, even
                    // after an earlier social attempt.
                    loginType = 0;
                    onRequestResult(false, getRequestTag());
                    break;
                case R.id.fragment_user_login_register:
                    openRegister();
                    break;
                case R.id.fragment_user_login_forget_pw:
                    openForgetPassword();
                    break;
                case R.id.fragment_user_login_iv_close:
                    notifyBackClick();
                    break;
                default:
                    break;
            }
        }
    };

}
