/*
 * Shows the "mine" page: the signed-in user's avatar, name, ID and verification state, plus menu
 * rows whose clicks are mostly forwarded to the host activity through MineActions. initViews
 * registers the unread-count broadcast receiver and builds the ApiRequester that every later
 * network call goes through. refreshAll draws the cached profile, sets the settings badge, then
 * asks the server for the notice count. The message row's red badge is fed by the count reply, by
 * the local broadcast and by the drag-to-clear request. onDestroy releases the dialogs, flushes
 * pending requests, unregisters the receiver and releases the share objects.
 */
package com.melleno.android.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CheckResult;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.config.AppFlags;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.OneButtonTipDialog;
import com.melleno.android.listener.MineActions;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.CheckResultCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ProfileViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TimeUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.MenuItemView;
import com.melleno.android.view.UserNameAndVerifyView;

import okhttp3.Call;

/**
 * Holds view references found in initViews, so every method below that touches a view needs
 * initViews to have run first.
 */
public class PersonCenterFragment extends BaseNewFragment {

    /**
     * Set by showUserInfo from the cached profile and read by the verify click. It only matters
     * when the stored auth state is not 2, 3, 4 or 5. The logged-out branch of refreshUserInfo
     * leaves it as it was.
     */
    private boolean needsProfileCompletion = false;

    private LinearLayout verifyLayout, creditsLayout;
    private MenuItemView talkItem, msgItem, collectItem, fansItem, inviteItem, feedbackItem, qaItem;
    private LinearLayout integralLayout;
    private BGABadgeImageView settingsBadge;

    private CircleImageView userIcon;
    private ImageView userSexIcon;
    private UserNameAndVerifyView userNameView;
    private TextView userIdText, verifyText;
    private LinearLayout loginNoLayout, loginLayout;

    /**
     * The dialogs and share objects are built lazily on first use and released in onDestroy.
     */
    private OneButtonTipDialog verifyPendingDialog;
    private CommonTipDialog verifyGuideDialog;
    private ShareChooseDialog shareDialog;
    private ShareActionController shareHelper;
    /**
     * Built in initViews and null before that, so clearNotices and requestUserInfo both check it
     * before use.
     */
    private ApiRequester profileRequester;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_person_center_new, container, false);
    }

    @Override
    public void initViews() {
        // Paired with the unregisterReceiver call in onDestroy.
        registerMsgReceiver();
        profileRequester = new ApiRequester(CacheManager.getInstance(activity));
        verifyLayout = findView(R.id.person_center_ll_verify);
        talkItem = findView(R.id.person_center_ll_talk);
        msgItem = (MenuItemView) findView(R.id.person_center_ll_msg);
        collectItem = (MenuItemView) findView(R.id.person_center_ll_collect);
        fansItem = (MenuItemView) findView(R.id.person_center_ll_fans);
        inviteItem = (MenuItemView) findView(R.id.person_center_ll_invite);
        settingsBadge = findView(R.id.person_center_ll_set);
        feedbackItem = (MenuItemView) findView(R.id.person_center_ll_feedback);
        qaItem = (MenuItemView) findView(R.id.person_center_ll_qa);
        integralLayout = findView(R.id.fragment_person_center_tv_integral);
        // Every clickable view shares the one clickListener, which dispatches on the view id.
        integralLayout.setOnClickListener(clickListener);
        verifyLayout.setOnClickListener(clickListener);
        talkItem.setOnClickListener(clickListener);
        msgItem.setOnClickListener(clickListener);
        collectItem.setOnClickListener(clickListener);
        fansItem.setOnClickListener(clickListener);
        inviteItem.setOnClickListener(clickListener);
        settingsBadge.setOnClickListener(clickListener);
        feedbackItem.setOnClickListener(clickListener);
        qaItem.setOnClickListener(clickListener);
        creditsLayout = (LinearLayout) findView(R.id.person_center_ll_credits);
        creditsLayout.setOnClickListener(clickListener);

        userIcon = findView(R.id.person_center_user_icon);
        userSexIcon = findView(R.id.person_center_user_sexy);
        userNameView = findView(R.id.person_center_user_name);
        userNameView.setNameTextSize(19);
        userIdText = findView(R.id.person_center_user_Id);
        verifyText = (TextView) findView(R.id.person_center_ll_verify_tv);
        loginNoLayout = findView(R.id.person_center_ll_login_no);
        loginLayout = (LinearLayout) findView(R.id.person_center_ll_login);
        loginNoLayout.setOnClickListener(clickListener);
        loginLayout.setOnClickListener(clickListener);

        // Five labels are literal text; the invite and feedback rows take string resources.
        msgItem.setName("我的消息");
        qaItem.setName("我的问答");
        talkItem.setName("我的动态");
        collectItem.setName("我的收藏");
        fansItem.setName("我的关注与粉丝");
        inviteItem.setName(R.string.share_us);
        feedbackItem.setName(R.string.feed_back);
        feedbackItem.setRedCircleVisibility(false);
        msgItem.setRightTipVisibility(false);
        qaItem.setRightTipVisibility(false);
        talkItem.setRightTipVisibility(false);
        collectItem.setRightTipVisibility(false);
        fansItem.setRightTipVisibility(false);

        inviteItem.setRightTipVisibility(false);
        feedbackItem.setRightTipVisibility(false);
        // The settings badge starts hidden until updateSettingsBadge reads the flag during
        // refreshAll.
        settingsBadge.hiddenBadge();
        initRedCircle();

    }

    @Override
    public void initData() {
        refreshAll();
    }

    @Override
    public void onDestroy() {
        // Releasing the dialogs, flushing the requester's pending URLs and unregistering the
        // receiver stops late replies and broadcasts from reaching this fragment after it is gone.
        super.onDestroy();
        if (verifyPendingDialog != null) {
            verifyPendingDialog.release();
            verifyPendingDialog = null;
        }
        if (verifyGuideDialog != null) {
            verifyGuideDialog.release();
            verifyGuideDialog = null;
        }
        if (profileRequester != null) {
            profileRequester.flushPendingUrls();
        }
        LocalBroadcastHelper.unregisterReceiver(activity, msgReceiver);
        releaseShare();
    }

    private void refreshAll() {
        // The order is local first, then network. The header is filled at once from cached
        // preferences, and the unread count comes back later through profileCallback.
        refreshUserInfo();
        updateSettingsBadge();
        requestUserInfo();
    }

    /**
     * Makes the message badge draggable. The visible count is later set by showUnreadCount.
     */
    private void initRedCircle() {
        msgItem.setRedCircleDragable(true);
        // Starts the draggable badge at "0". Dragging it away calls clearNotices, whose
        // success callback hides the badge.
        msgItem.getRedCircle().showTextBadge("0");
        msgItem.getRedCircle().setDragDismissDelegage(new BGADragDismissDelegate() {
            @Override
            public void onDismiss(BGABadgeable badgeView) {
                // This sends a request through clearAllNotices with clearNoticesCallback.
                clearNotices();
            }
        });
    }

    private void showVerifyPendingDialog() {
        // After the button is pressed, the dialog hides and the field is cleared, so the next call
        // builds a fresh dialog. onDestroy's null check covers that case.
        if (verifyPendingDialog == null) {
            verifyPendingDialog = new OneButtonTipDialog(activity, "您的认证申请正在审核中，请勿重复提交") {
                @Override
                public void onButtonClick() {
                    verifyPendingDialog.hide();
                    verifyPendingDialog = null;
                }
            };
            verifyPendingDialog.setButtonText("我知道了");
        }
        verifyPendingDialog.show();
    }

    private void showCompleteInfoDialog() {
        // Unlike the pending dialog, this one is kept after hiding and reused. Its right button
        // opens the host's user-info screen through goLogin so the profile can be completed.
        if (verifyGuideDialog == null) {
            verifyGuideDialog = new CommonTipDialog(activity, "职业身份认证需要您先完善个人信息，是否现在去完善？") {
                @Override
                public void onLeftClick() {
                    verifyGuideDialog.hide();
                }

                @Override
                public void onRightClick() {
                    verifyGuideDialog.hide();
                    goLogin();
                }
            };
        }
        verifyGuideDialog.show();
    }

    /**
     * Public so the host can call it again after the static AppFlags.showSettingsBadge flag
     * changes. The flag is re-read on each call.
     */
    public void updateSettingsBadge() {
        if (AppFlags.showSettingsBadge) {
            setSettingsBadge(true);
        } else {
            setSettingsBadge(false);
        }
    }

    private void setSettingsBadge(boolean isShow) {
        if (isShow) {
            settingsBadge.showCirclePointBadge();
        } else {
            settingsBadge.hiddenBadge();
        }
    }

    /**
     * Driven by the valid flag of a successful notice-count reply.
     */
    private void setFeedbackEnabled(boolean enabled) {
        if (enabled) {
            feedbackItem.setRedCircleBadge(true);
        } else {
            feedbackItem.setRedCircleBadge(false);
        }
    }

    /**
     * All rows except invite and settings check login first and call onLoginRequired when logged
     * out, so the host can show its login flow.
     */
    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.person_center_ll_login_no:
                case R.id.person_center_ll_login:
                    // When logged in, the header opens goLogin as well. The host decides what
                    // onUserInfo shows for a user who is already signed in.
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        goLogin();
                    }
                    break;
                case R.id.person_center_ll_verify:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        // Uses the auth value stored in AppPreferences, not the profile's field,
                        // so the two can differ until the preferences are updated.
                        int auth = AppPreferences.getAuthentication(activity);
                        // 2：审核中，5：补审核中，3：已认证，4：认证失败
                        if (auth == 2 || auth == 5) {
                            showVerifyPendingDialog();
                        } else if (auth == 4 || auth == 3) {
                            goVerify();
                        } else {
                            // Any other auth value, for example 0, lands here. An incomplete
                            // profile gets the guide dialog, and a complete one goes straight to
                            // verification.
                            if (needsProfileCompletion) {
                                showCompleteInfoDialog();
                            } else {
                                goVerify();
                            }
                        }
                    }
                    break;
                case R.id.person_center_ll_talk:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        goTalk();
                    }
                    break;
                case R.id.person_center_ll_msg:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        goMsg();
                    }
                    break;
                case R.id.person_center_ll_collect:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        goCollect();
                    }
                    break;
                case R.id.person_center_ll_fans:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        goFans();
                    }
                    break;
                case R.id.person_center_ll_invite:
                    // Sharing needs no login.
                    showShareDialog();
                    break;
                case R.id.person_center_ll_set:
                    goSettings();
                    break;
                case R.id.person_center_ll_feedback:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        goFeedback();
                    }
                    break;
                // The integral row opens the sign-in page, not a points list.
                case R.id.fragment_person_center_tv_integral:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        ActivityNavigator.openUserSignIn(activity);
                    }
                    break;
                case R.id.person_center_ll_qa:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        ActivityNavigator.openUserQA(activity);
                    }
                    break;
                case R.id.person_center_ll_credits:
                    if (ToastUtils.isLoggedOut(activity)) {
                        onLoginRequired();
                    } else {
                        String url = ApiUrls.integralMallUrl;
                        // Opens a generic web page titled "积分商城" at the URL held in ApiUrls.
                        ActivityNavigator.openWebCommon(activity, "积分商城", url);
                    }
                    break;
            }
        }
    };

    /**
     * The dialog is created once and reused. Its listener dismisses it and, only for a non-empty
     * share type, prepares the lazily created ShareActionController by setting the static class
     * name and the action id, key and param fields.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {

                @Override
                public void onShareChosen(String shareType) {
                    shareDialog.dismiss();
                    if (!TextUtils.isEmpty(shareType)) {
                        if (shareHelper == null) {
                            shareHelper = new ShareActionController(activity);
                        }
                        ShareActionController.currentClassName = activity.getClass().getSimpleName();
                        shareHelper.actionId = "5";
                        // The key is the current time text, so each chosen share gets a fresh key.
                        shareHelper.actionKey = TimeUtils.getCurrentTimeText();
                        shareHelper.actionParam = shareType;
                    }
                }


            });
        }

        String title = getResources().getString(R.string.app_name);
        // Shows the fixed URL from getShareUrl, with the app name as title and text from
        // buildShareText. The second argument is passed as null.
        shareDialog.show(getShareUrl(), null, title, ShareChooseDialog.buildShareText(activity));
    }

    private String getShareUrl() {
        return "http://www.app.example";
    }

    /**
     * Unregisters and drops the controller, then dismisses and drops the dialog, so a later
     * showShareDialog would rebuild both.
     */
    private void releaseShare() {
        if (shareHelper != null) {
            shareHelper.unregister();
            shareHelper = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * backListener is cast to MineActions, so a host that sets it without implementing that
     * interface throws ClassCastException here. When it is null, the click does nothing.
     */
    private void onLoginRequired() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onLogin();
        }
    }

    /**
     * Despite its name, this calls onUserInfo, not onLogin.
     */
    private void goLogin() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onUserInfo();
        }
    }

    /**
     * The go* methods below follow the same pattern. Each forwards one MineActions callback and
     * does nothing when backListener is null.
     */
    private void goVerify() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onVerify();
        }
    }

    private void goTalk() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onTalk();
        }
    }

    private void goMsg() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onMsg();
        }
    }

    private void goCollect() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onCollect();
        }
    }

    private void goFans() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onFans();
        }
    }

    private void goSettings() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onSettings();
        }
    }

    private void goFeedback() {
        if (backListener != null) {
            MineActions actions = (MineActions) backListener;
            actions.onFeedback();
        }
    }

    /**
     * Public and also called from refreshAll and onActivityResult. When logged out, it resets the
     * header to the placeholder icon, an empty name and "我要认证"; when logged in, it switches
     * layouts and draws the cached profile.
     */
    public void refreshUserInfo() {
        if (ToastUtils.isLoggedOut(activity)) {
            userIcon.setImageResource(R.mipmap.ic_user_icon);
            userNameView.setName("");
            userSexIcon.setVisibility(View.GONE);
            userNameView.setVerifyVisible(false);
            verifyText.setText("我要认证");
            loginNoLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        } else {
            loginNoLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            // If no profile is cached, showUserInfo returns early, and the header fields keep
            // whatever they last showed.
            showUserInfo(AppPreferences.getUserInfo(activity));
        }
    }

    private void showUserInfo(UserInfo2 userInfo) {
        if (userInfo == null) {
            return;
        }
        needsProfileCompletion = ProfileViewUtils.isProfileIncomplete(userInfo);

        String iconUrl = userInfo.avatar;
        // An empty or null avatar URL falls back to the placeholder icon.
        if (TextUtils.isEmpty(iconUrl)) {
            userIcon.setImageResource(R.mipmap.ic_user_icon);
        } else {
            ImageLoader.loadGreyImage(userIcon, iconUrl);
        }
        ProfileViewUtils.setGenderIcon(userSexIcon, userInfo.gender);
        if (!TextUtils.isEmpty(userInfo.name)) {
            userNameView.setName(userInfo.name);
        } else {
            userNameView.setName("");
        }

        ProfileViewUtils.setNoteNumberText(userIdText, userInfo.userId);
        // States 3 and 5 show the verified mark next to the name, while 2, 4 and any other value
        // hide it. Only the label text separates 2 from the default case.
        final int authState = userInfo.authentication;
        switch (authState) {
            case 2:
                userNameView.setVerifyVisible(false);
                verifyText.setText("审核中");
                break;
            case 4:
                userNameView.setVerifyVisible(false);
                verifyText.setText("认证失败");
                break;
            case 3:
                userNameView.setVerifyVisible(true);
                verifyText.setText("已认证");
                break;
            case 5:
                userNameView.setVerifyVisible(true);
                verifyText.setText("补审核中");
                break;
            default:
                userNameView.setVerifyVisible(false);
                verifyText.setText("我要认证");
                break;
        }
    }

    /**
     * Called from the drag-dismiss delegate. With no requester, nothing is sent.
     */
    private void clearNotices() {
        if (profileRequester != null) {
            profileRequester.clearAllNotices(clearNoticesCallback);
        }
    }

    /**
     * A network failure shows the no-network toast. A server error is shown by ResponseChecker,
     * and the badge is hidden only when the reply reports success.
     */
    BaseResponseCallback clearNoticesCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse t) {
            handleResponse(t);
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        public void handleResponse(BaseResponse result) {
            ResponseChecker.showErrorIfNeeded(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                msgItem.setRedCircleVisibility(false);
            }
        }
    };

    /**
     * Despite the name, this requests the notice count, not the profile, and it sends nothing
     * while logged out.
     */
    public void requestUserInfo() {
        if (ToastUtils.isLoggedOut(activity)) {
            return;
        }
        if (profileRequester != null) {
            profileRequester.requestNoticeCount(profileCallback);
        }
    }

    /**
     * On success it updates both the unread badge and the feedback badge. A failed reply hides the
     * unread badge and leaves the feedback badge alone, while a network error changes nothing.
     */
    CheckResultCallback profileCallback = new CheckResultCallback<CheckResult>() {
        @Override
        public void onResponse(CheckResult t) {
            handleResult(t);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResult(CheckResult result) {
            if (ResponseChecker.isSuccess(result)) {
                showUnreadCount(result.total);
                setFeedbackEnabled(result.valid);
            } else {
                showUnreadCount(0);
            }
        }
    };

    /**
     * Examples: 0 or a negative value hides the badge, 7 shows "7", and 120 shows "99+".
     */
    private void showUnreadCount(int num) {
        if (num > 0) {
            msgItem.setRedCircleVisibility(true);
            if (num > 99) {
                msgItem.setRedCircleText("99+");
            } else {
                msgItem.setRedCircleText("" + num);
            }
        } else {
            msgItem.setRedCircleVisibility(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on any result, whatever the request and result codes, so returning from any
        // started screen redraws the header and re-requests the count.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("info", "PersonCenterFragment:   onActivityResult.................");
        refreshUserInfo();
        requestUserInfo();
    }

    /**
     * Public entry points so the host can trigger a full refresh or only the count request.
     */
    public void reloadAll() {
        refreshAll();
    }

    public void reloadUserInfo() {
        requestUserInfo();
    }

    /**
     * 接收未读消息数广播
     */
    BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.melleno.android.user_msg_refresh".equals(intent.getAction())) {
                // A broadcast without the extra reads as 0, which hides the badge.
                int count = intent.getIntExtra("count", 0);
                Logger.logInfo("info", "count: " + count);
                showUnreadCount(count);
            }
        }
    };

    private void registerMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melleno.android.user_msg_refresh");
        LocalBroadcastHelper.registerReceiver(activity, msgReceiver, intentFilter);
    }

}
