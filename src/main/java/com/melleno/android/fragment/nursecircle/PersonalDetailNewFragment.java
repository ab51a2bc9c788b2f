/*
 * Shows one user's profile page and lets the viewer follow that user or invite them to a group.
 * initData compares userId with the stored user id; when they match, isSelf is set and the
 * follow/invite bottom bar stays invisible. It then requests the profile, and profileCallback
 * binds a successful reply into the header, the counts and the detail rows. The follow button
 * flips isFollowAction from the server's followed flag, and each successful follow or unfollow
 * adjusts the locally kept fansCount. When a group id is stored, group members load from cache and
 * then from the network, and the invite button hides if the viewed user is already a member.
 */
package com.melleno.android.fragment.nursecircle;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.base.util.image.ImageUtils;
import com.melleno.android.R;
import com.melleno.android.account.CollapsingToolbarHelper;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.UserRequests;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.listener.StatusListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.UserInfoCallback;
import com.melleno.android.net.callback.GroupUsersCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ProfileViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.MenuItemView;
import com.melleno.android.view.UserNameAndVerifyView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 个人资料
 */
public class PersonalDetailNewFragment extends BaseNetFragment {

    /**
     * Resolved at the top of initViews, before tintNameColor and tintRightColor read them. Grey is
     * used for row labels and black for row values.
     */
    private int colorBlack, colorGrey;

    private ApiRequester profileApi;
    private UserRequests userRequests;

    /**
     * Set through setUserId before initData runs; initData turns a null or empty id into "" so the
     * equals check there cannot throw.
     */
    private String userId;

    //是否是个人本身
    private boolean isSelf = false;

    /**
     * Local copy of the server's fan count. After a follow or unfollow, updateFansCount adjusts it
     * so the number changes without reloading the profile.
     */
    private int fansCount;
    /**
     * True while the cache pass started by loadGroup(true) is in flight;
     * groupUsersCallback.onAfter reads it to start the network pass.
     */
    private boolean groupFromCache;
    /**
     * Read from preferences in initData and used as the cache key in
     * groupUsersCallback.writeToCache; the invite click reads its own fresh copy instead.
     */
    private String groupId;

    //切换用：是关注用户还是取消关注？followAction => true关注
    private boolean isFollowAction = true;
    private CircleImageView avatarView;
    private UserNameAndVerifyView nameView;
    private TextView idView, descView, fansCountView, focusCountView, identityView, rightButton, leftButton, signatureView;
    //底部bar
    private LinearLayout bottomBar;
    private MenuItemView activityItem, sexItem, birthItem, schoolItem, hospitalItem, departmentItem, jobItem;


    /**
     * Gets a grey filter in initViews and shows the avatar, or a default drawable when there is
     * none.
     */
    private ImageView backgroundImage;
    //头像
    private String avatarUrl;
    private Toolbar headerToolbar;
    /**
     * Built lazily by showAvatar from avatarUrl on the first avatar tap and reused on later taps.
     */
    private List<ImageItem> photos;

    /**
     * Optional listener that receives the toolbar collapse and expand events; it may stay null, so
     * every use is guarded.
     */
    private StatusListener callback;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private CollapsingToolbarHelper statusBarHelper;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_personal_detail_new, container,
                false);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void initViews() {
        // These must be resolved before the tint calls below, which read the two fields.
        colorBlack = ContextCompat.getColor(activity, R.color.black);
        colorGrey = ContextCompat.getColor(activity, R.color.grey_normal_color);
        profileApi = new ApiRequester(getHttpManager());
        userRequests = new UserRequests(getHttpManager());

        avatarView = findView(R.id.fragment_personal_detail_icon);
        nameView = findView(R.id.layout_user_name_and_verify);
        nameView.setNameTextSize(19);
        nameView.setNameTextColor(ContextCompat.getColor(activity, R.color.white));
        descView = (TextView) findView(R.id.fragment_personal_detail_desc);
        idView = findView(R.id.fragment_personal_detail_Id);
        rightButton = (TextView) findView(R.id.layout_bottom_left_and_right_tv_right);
        leftButton = (TextView) findView(R.id.layout_bottom_left_and_right_tv_left);
        bottomBar = findView(R.id.layout_bottom_left_and_right_rootView);

        // These are the initial labels; the right button's look is later driven by
        // ToastUtils.updateFollowButton through setFollowing.
        leftButton.setText("邀请加入小组");
        rightButton.setText("关注");

        fansCountView = (TextView) findView(R.id.fragment_personal_detail_fans_count);
        focusCountView = (TextView) findView(R.id.fragment_personal_detail_focus_count);
        activityItem = findView(R.id.fragment_personal_detail_ll_act);

        signatureView = (TextView) findView(R.id.fragment_personal_detail_signature);
        sexItem = (MenuItemView) findView(R.id.fragment_personal_detail_ll_sexy);
        birthItem = (MenuItemView) findView(R.id.fragment_personal_detail_ll_born);
        identityView = (TextView) findView(R.id.fragment_personal_detail_indentity);
        schoolItem = (MenuItemView) findView(R.id.fragment_personal_detail_ll_school);
        hospitalItem = (MenuItemView) findView(R.id.fragment_personal_detail_ll_hospital);
        departmentItem = (MenuItemView) findView(R.id.fragment_personal_detail_ll_department);
        jobItem = (MenuItemView) findView(R.id.fragment_personal_detail_ll_job);
        // For MenuItemView rows the two passes colour the label and the value separately. For
        // plain TextViews such as signatureView and identityView, both passes set the whole text
        // colour, so the second pass wins and they end up black.
        tintNameColor(activityItem);
        tintNameColor(signatureView);
        tintNameColor(sexItem);
        tintNameColor(birthItem);
        tintNameColor(identityView);
        tintNameColor(schoolItem);
        tintNameColor(hospitalItem);
        tintNameColor(departmentItem);
        tintNameColor(jobItem);

        tintRightColor(activityItem);
        tintRightColor(signatureView);
        tintRightColor(sexItem);
        tintRightColor(birthItem);
        tintRightColor(identityView);
        tintRightColor(schoolItem);
        tintRightColor(hospitalItem);
        tintRightColor(departmentItem);
        tintRightColor(jobItem);

        activityItem.setName("Ta的动态");
        sexItem.setName("性别");
        birthItem.setName("出生日期");
        schoolItem.setName("学校");
        hospitalItem.setName("单位");
        departmentItem.setName("科室");
        jobItem.setName("职称");
        // Only activityItem keeps its right tip icon, and it is the only detail row that gets a
        // click listener below.
        sexItem.setRightTipIconVisibility(false);
        birthItem.setRightTipIconVisibility(false);
        schoolItem.setRightTipIconVisibility(false);
        hospitalItem.setRightTipIconVisibility(false);
        departmentItem.setRightTipIconVisibility(false);
        jobItem.setRightTipIconVisibility(false);


        // All six views share one SafeClickListener, which dispatches on the view id.
        fansCountView.setOnClickListener(clickListener);
        focusCountView.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        activityItem.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);

        backgroundImage = findView(R.id.activity_talk_detail_iv_bg);
        ImageUtils.setGrayFilter(true, backgroundImage);

        headerToolbar = findView(R.id.toolbar);
        headerToolbar.setNavigationIcon(R.mipmap.ic_btn_back);
        headerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyBackClick();
            }
        });

        collapsingToolbar = findView(R.id.activity_talk_detail_collapsingToolbarLayout);
        appBarLayout = findView(R.id.activity_talk_detail_app_bar);
        statusBarHelper = new CollapsingToolbarHelper(activity);
        // The helper ties the toolbar to the app bar's collapse state. Its getTitle returns the
        // bound name, which is empty until the profile response arrives.
        statusBarHelper.setup(headerToolbar, appBarLayout, collapsingToolbar);
        statusBarHelper.setCallback(new CollapsingToolbarHelper.ToolbarCallback() {
            @Override
            public void onIntermediate() {

            }

            @Override
            public void onCollapsed() {
                // Collapsing sends onStatusStart and expanding sends onStatusStop to whoever
                // registered through setStatusListener.
                if (callback != null) {
                    callback.onStatusStart();
                }
            }

            @Override
            public void onExpanded() {
                if (callback != null) {
                    callback.onStatusStop();
                }
            }

            @Override
            public String getTitle() {
                return nameView.getName();
            }
        });
    }

    @Override
    public void initData() {
        // This normalises a missing id so the equals call below is safe and requests get an empty
        // id instead of null.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        String savedUserId = AppPreferences.getUserId(activity);
        // Viewing your own profile hides the bar with INVISIBLE, which keeps its space. Because
        // bindProfile skips setFollowing when isSelf is set, nothing makes the bar visible again.
        if (userId.equals(savedUserId)) {
            isSelf = true;
            bottomBar.setVisibility(View.INVISIBLE);
        }
        // Shows zeros until the profile reply replaces them.
        setCounts(0, 0);
        // The reply reaches bindProfile only on success; onBefore and onAfter in profileCallback
        // drive the loading view.
        profileApi.requestProfile(userId, profileCallback);

        //检查Ta是否已在小组中
        groupId = AppPreferences.getGroupId(activity);
        // With a group, loadGroup(true) starts the cache-then-network pair, and groupUsersCallback
        // decides the invite button's visibility. Without a group the button is shown, and tapping
        // it only shows a toast.
        if (!TextUtils.isEmpty(groupId)) {
            loadGroup(true);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These fields are assigned in initViews and stay null if that never ran. Flushing
        // releases this page's pending requests.
        if (profileApi != null) {
            profileApi.flushPendingUrls();
        }
        if (userRequests != null) {
            userRequests.flushPendingUrls();
        }
    }

    /**
     * Only MenuItemView and TextView are handled; other view types are left unchanged.
     */
    private void tintNameColor(View view) {
        if (view instanceof MenuItemView) {
            ((MenuItemView) view).setNameColor(colorGrey);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(colorGrey);
        }
    }

    private void tintRightColor(View view) {
        if (view instanceof MenuItemView) {
            ((MenuItemView) view).setRightTipColor(colorBlack);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(colorBlack);
        }
    }

    /**
     * Both counts pass through TextFormatUtil.formatCount before display.
     */
    private void setCounts(int fansCount, int focusCount) {
        setFansCount(fansCount);
        focusCountView.setText(com.melleno.android.utils.TextFormatUtil.formatCount(focusCount));
    }

    /**
     * This is split out so follow changes can refresh the fan count without touching the focus
     * count.
     */
    private void setFansCount(int fansCount) {
        fansCountView.setText(com.melleno.android.utils.TextFormatUtil.formatCount(fansCount));
    }

    private void bindProfile(UserInfo2 resp) {
        // Kept for showAvatar, which opens the full-size image from this URL.
        avatarUrl = resp.avatar;
        //个人背景
        if (!TextUtils.isEmpty(resp.avatar)) {
            ImageLoader.loadUserIcon(avatarView, resp.avatar);//用户头像
            ImageLoader.loadGreyImage(backgroundImage, resp.avatar);//背景
        } else {
            com.bratevel.imageloader.ImageLoader.loadImage(backgroundImage, R.drawable.bg_talk_detail);//背景
        }

        nameView.setName(resp.name);
        nameView.setVerifyIcon(resp.verifyType);
        ProfileViewUtils.setNoteNumberText(idView, resp.noteNumber);

        // A missing hospital or department object is passed as a null name rather than
        // dereferenced.
        ProfileViewUtils.setTextWithPrefix(descView, resp.descPrefix, resp.hospital == null ? null : resp.hospital.name,
                resp.department == null ? null : resp.department.name);

        //数字部分
        fansCount = resp.fansCount;
        // fansCount, stored just above, becomes the base for later follow and unfollow
        // adjustments.
        setCounts(resp.fansCount, resp.focusCount);

        //---------------详细资料--------------
        activityItem.setRightTipHint(resp.dynamicCount + "条动态");

        // 个人简介
        if (TextUtils.isEmpty(resp.signature)) {
            // The text is cleared so the "nothing yet" hint shows instead of stale text.
            signatureView.setText("");
            signatureView.setHint(R.string.signature_nothing_tip);
        } else {
            signatureView.setText(resp.signature);
        }
        // A single line is right-aligned like the other row values, and longer text is
        // left-aligned. getLineCount returns 0 before the TextView has a layout, which also counts
        // as one line here.
        if (signatureView.getLineCount() <= 1) {
            signatureView.setGravity(Gravity.RIGHT);
        } else {
            signatureView.setGravity(Gravity.LEFT);
        }

        ProfileViewUtils.setGenderText(sexItem.getRightTextView(), resp.gender);
        // The birthday string is shown as the server sent it, with no formatting.
        birthItem.setRightTip(resp.birthday);
        // 身份
        if (TextUtils.isEmpty(resp.identity)) {
            // An empty identity still clears the text so a previous value does not linger.
            identityView.setText("");
        } else {
            identityView.setText(resp.identity);
        }
        if (identityView.getLineCount() <= 1) {
            identityView.setGravity(Gravity.RIGHT);
        } else {
            identityView.setGravity(Gravity.LEFT);
        }
        //其他角色信息
        schoolItem.setRightTip(resp.school == null ? "" : resp.school.name);
        // A missing school, hospital, department or job title object shows an empty value.
        hospitalItem.setRightTip(resp.hospital == null ? "" : resp.hospital.name);
        departmentItem.setRightTip(resp.department == null ? "" : resp.department.name);
        jobItem.setRightTip(resp.jobTitle == null ? "" : resp.jobTitle.name);
        // setFollowing also reveals the bottom bar, so skipping it for your own profile keeps the
        // bar hidden.
        if (!isSelf) {
            setFollowing(resp.followed);
        }
    }


    /**
     * Does nothing without an avatar. The first tap wraps avatarUrl into a one-item list used as
     * both full and thumbnail URL, then opens the viewer at index 0.
     */
    private void showAvatar() {
        if (!TextUtils.isEmpty(avatarUrl)) {
            if (!ListUtil.isNotEmpty(photos)) {
                ImageItem item = new ImageItem();
                item.url = avatarUrl;
                item.thumbUrl = avatarUrl;
                photos = new ArrayList<>();
                photos.add(item);
            }
            ActivityNavigator.openImageReadList(activity, photos, 0);
        }
    }


    /**
     * 设置是否关注的状态
     */
    private void setFollowing(boolean following) {
        // The field holds the next action, not the current state. If the user is already followed,
        // isFollowAction becomes false and the next button tap sends an unfollow.
        isFollowAction = (!following);
        // The bar may be invisible here, so it is forced visible once follow state is known.
        if (!bottomBar.isShown()) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        ToastUtils.updateFollowButton(activity, following, rightButton, true);
    }

    /**
     * 手动更新粉丝数
     *
     * @param isFollowing 是否关注
     */
    private void updateFansCount(boolean isFollowing) {
        // The count moves by one locally and is clamped at zero. For example, a stale count of 0
        // followed by an unfollow goes to -1 and is reset to 0.
        if (isFollowing) {
            fansCount++;
        } else {
            fansCount--;
            if (fansCount < 0) {
                fansCount = 0;
            }
        }
        setFansCount(fansCount);
    }

    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // The fans count opens openFansOrFocus with 2 and the focus count with 1, both for the
            // viewed userId.
            switch (v.getId()) {
                case R.id.fragment_personal_detail_fans_count:
                    ActivityNavigator.openFansOrFocus(activity, 2, userId);
                    break;
                case R.id.fragment_personal_detail_focus_count:
                    ActivityNavigator.openFansOrFocus(activity, 1, userId);
                    break;
                case R.id.layout_bottom_left_and_right_tv_right:
                    // A viewer who is not logged in is sent to login with request code 31, and the
                    // follow request is not sent.
                    if (ToastUtils.needsLogin(activity)) {
                        //未登录先登录
                        ActivityNavigator.openLoginForResult(activity, 31);
                        return;
                    }
                    // Follow and unfollow use separate callbacks. Each changes the button and
                    // count only on a successful reply.
                    if (isFollowAction) {
                        profileApi.followOrUnfollow(true, userId, followCallback);
                    } else {
                        profileApi.followOrUnfollow(false, userId, unfollowCallback);
                    }
                    break;
                case R.id.layout_bottom_left_and_right_tv_left:
                    //邀请
                    String groupId = AppPreferences.getGroupId(activity);
                    if (TextUtils.isEmpty(groupId)) {
                        ToastUtils.showToast(activity, "您没有加入任何小组，暂不能邀请别人");
                    } else {
                        userRequests.inviteToGroup(groupId, userId, inviteCallback);
                    }
                    break;
                case R.id.fragment_personal_detail_ll_act:
                    //动态
                    ActivityNavigator.openPersonalDynamic(activity, userId);
                    break;
                case R.id.fragment_personal_detail_icon:
                    //查看头像
                    showAvatar();
                    break;
            }
        }
    };

    /**
     * On success the button switches to following and the fan count rises by one. onError does
     * nothing, so a failed request leaves the button unchanged.
     */
    BaseResponseCallback followCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse resp) {
            handleResult(resp);
        }

        public void handleResult(BaseResponse resp) {
            ResponseChecker.showMessage(activity, resp);
            if (ResponseChecker.isSuccess(resp)) {
                setFollowing(true);
                updateFansCount(true);
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    /**
     * This mirrors followCallback: on success the button switches back to follow and the fan count
     * drops by one, never below zero.
     */
    BaseResponseCallback unfollowCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse resp) {
            handleResult(resp);
        }

        public void handleResult(BaseResponse resp) {
            ResponseChecker.showMessage(activity, resp);
            if (ResponseChecker.isSuccess(resp)) {
                setFollowing(false);
                updateFansCount(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    /**
     * The server message is shown first, and the profile is bound only on a successful reply.
     * onBefore shows the loading view and onAfter hides it.
     */
    UserInfoCallback profileCallback = new UserInfoCallback<UserInfo2>() {
        @Override
        public void onResponse(UserInfo2 resp) {
            handleProfile(resp);
        }

        public void handleProfile(UserInfo2 resp) {
            ResponseChecker.showMessage(activity, resp);
            if (ResponseChecker.isSuccess(resp)) {
                bindProfile(resp);
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);

            getLoadingHelper().showLoading();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            //这里结束加载动画的情形：A.正常获取到数据；B.网络错误；C.没有数据
            getLoadingHelper().hideLoading();
        }

    };


    /**
     * On success a confirmation toast follows the server message; the invite button stays as it
     * is.
     */
    BaseResponseCallback inviteCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse resp) {

            handleResult(resp);
        }

        public void handleResult(BaseResponse resp) {
            ResponseChecker.showMessage(activity, resp);
            if (ResponseChecker.isSuccess(resp)) {
                ToastUtils.showToast(activity, "已邀请好友");
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    /**
     * Serves both passes of loadGroup; writeToCache stores the raw reply under the members path of
     * groupId.
     */
    GroupUsersCallback groupUsersCallback = new GroupUsersCallback<CalendarDataResponse>() {
        @Override
        public void writeToCache(String json) {
            getHttpManager().saveCache(
                    UserRequests.getGroupMembersPath(groupId), json);
        }

        @Override
        public void onResponse(CalendarDataResponse resp) {

            handleGroupUsers(resp);
        }

        public void handleGroupUsers(CalendarDataResponse resp) {
            // A failed reply leaves the invite button as it was.
            if (!ResponseChecker.isSuccess(resp)) {
                return;
            }
            // userMap is looked up by the viewed userId. A hit hides the invite button, and a null
            // map or missing key shows it.
            if (resp.userMap != null) {
                //有结果表示Ta在群组中
                if (resp.userMap.get(userId) != null) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                }
            } else {
                leftButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Two-pass load: the first call reads the cache (useCache true), and its onAfter
            // starts a network load (false), which does not chain again because groupFromCache is
            // then false.
            if (groupFromCache) {
                loadGroup(false);
            }
        }
    };

    /**
     * The flag must be set before the request, because onAfter reads it to tell the cache pass
     * from the network pass.
     */
    private void loadGroup(boolean useCache) {
        groupFromCache = useCache;
        userRequests.loadGroupMembers(groupFromCache, groupId, groupUsersCallback);
    }

    /**
     * Pass null to stop collapse and expand notifications; the toolbar callbacks check for null.
     */
    public void setStatusListener(StatusListener callback) {
        this.callback = callback;
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }
}
