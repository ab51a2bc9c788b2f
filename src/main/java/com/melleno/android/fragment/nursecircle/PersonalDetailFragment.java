/*
 * Shows a user's profile screen: it requests the user's details by id, fills the header, count and
 * info rows, and lets the viewer follow or unfollow, invite the user into the viewer's group, open
 * the user's dynamics or fan and follow lists, and preview the avatar. setUserId must be called
 * before initData, which reads userId to decide whether the profile is the viewer's own and to
 * request it. Group members are loaded twice, first from cache and then from the network, chained
 * through the group callback's onAfter, and the result decides whether the invite button shows.
 * The canFollow flag is set from the profile and from the follow responses, and it picks which
 * request the follow button sends.
 */
package com.melleno.android.fragment.nursecircle;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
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
import com.melleno.android.view.MyCropImageView;
import com.melleno.android.view.UserNameAndVerifyView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class PersonalDetailFragment extends BaseNetFragment {
  /**
   * True when userId equals the id stored in AppPreferences; initData then hides the bottom follow
   * and invite bar.
   */
  private boolean isSelf = false;
  private String userId;
  /**
   * Inverse of the server's followed flag: true means the button sends a follow request, false an
   * unfollow request.
   */
  private boolean canFollow = true;
  // 顶部布局
  private MyCropImageView blurView;
  private CircleImageView iconView;
  private ImageView genderIconView;
  private UserNameAndVerifyView nameView;
  private TextView idView;
  private TextView descView;
  private TextView followButton;
  private TextView inviteButton;
  private LinearLayout bottomLayout;
  // 统计布局
  private TextView fansCountView;
  private TextView focusCountView;
  private LinearLayout actLayout;
  private TextView actCountView;
  // 信息布局
  private TextView signatureView;
  private TextView genderView;
  private TextView bornView;
  private TextView identityView;
  private TextView schoolView;
  private TextView hospitalView;
  private TextView departmentView;
  private TextView jobView;

  // 请求接口。
  private ApiRequester userPresenter;
  private UserRequests circleDataLoader;
  /**
   * Holds the fan count from the profile, not the follow count; updateFocusCount adjusts it and
   * writes it back into the fans label.
   */
  private int focusCount;
  /**
   * Built lazily from iconUrl on the first preview and reused on later taps.
   */
  private List<ImageItem> pictureList;// 头像大图
  private String groupId;
  /**
   * Whether the group-member request in flight reads the cache; onAfter uses it to chain the
   * network reload once.
   */
  private boolean fromCache;
  private StatusListener circleCallback;


  private String iconUrl;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_personal_detail, container, false);
  }
  public void setUserId(String userId) {
    this.userId = userId;
  }
  @Override
  public void initViews() {
    // Both request helpers share this fragment's HTTP manager, and onDestroy flushes their pending
    // URLs.
    userPresenter = new ApiRequester(getHttpManager());
    circleDataLoader = new UserRequests(getHttpManager());
    blurView = findView(R.id.layout_personal_detail_iv_blur);
    iconView = findView(R.id.fragment_personal_detail_icon);
    genderIconView = findView(R.id.fragment_personal_detail_sexy_icon);
    nameView = findView(R.id.layout_user_name_and_verify);
    nameView.setNameTextSize(19f);
    descView = findView(R.id.fragment_personal_detail_desc);
    idView = findView(R.id.fragment_personal_detail_Id);
    followButton = findView(R.id.layout_bottom_left_and_right_tv_right);
    inviteButton = findView(R.id.layout_bottom_left_and_right_tv_left);
    bottomLayout = findView(R.id.layout_bottom_left_and_right_rootView);
    inviteButton.setText("邀请加入小组");
    followButton.setText("关注");
    fansCountView = findView(R.id.fragment_personal_detail_fans_count);
    focusCountView = findView(R.id.fragment_personal_detail_focus_count);
    actLayout = findView(R.id.fragment_personal_detail_ll_act);
    actCountView = findView(R.id.fragment_personal_detail_act);
    signatureView = findView(R.id.fragment_personal_detail_signature);
    genderView = findView(R.id.fragment_personal_detail_sexy);
    bornView = findView(R.id.fragment_personal_detail_born);
    identityView = findView(R.id.fragment_personal_detail_indentity);
    schoolView = findView(R.id.fragment_personal_detail_school);
    hospitalView = findView(R.id.fragment_personal_detail_hospital);
    departmentView = findView(R.id.fragment_personal_detail_department);
    jobView = findView(R.id.fragment_personal_detail_job);
    // 设置点击事件
    fansCountView.setOnClickListener(clickListener);
    focusCountView.setOnClickListener(clickListener);
    followButton.setOnClickListener(clickListener);
    inviteButton.setOnClickListener(clickListener);
    actLayout.setOnClickListener(clickListener);
    iconView.setOnClickListener(clickListener);
  }

  /**
   * Requires initViews to have run, because it touches bottomLayout, the count views and both
   * request helpers.
   */
  @Override
  public void initData() {
    setTitle("", true);
    // A null or empty id becomes "" so that equals below cannot throw, and an empty id is only
    // treated as self if the stored id is also empty.
    if (TextUtils.isEmpty(userId)) {
      userId = "";
    }
    String mUserId = AppPreferences.getUserId(activity);
    if (userId.equals(mUserId)) {
      isSelf = true;
      bottomLayout.setVisibility(View.GONE);
    }
    // 显示默认值
    showCounts(0, 0);
    // 通过接口获取信息。
    userPresenter.requestProfile(userId, detailCallback);
    // 获取小组信息
    groupId = AppPreferences.getGroupId(activity);
    // With a stored group the invite button's visibility waits for the member list; without one
    // the button is shown, and tapping it just shows a toast.
    if (!TextUtils.isEmpty(groupId)) {
      loadDetail(true);
    } else {
      // 显示邀请加入小组的按钮。
      inviteButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Guarded because the helpers are only created in initViews, which may not have run before
    // destruction.
    if (userPresenter != null) {
      userPresenter.flushPendingUrls();
    }
    if (circleDataLoader != null) {
      circleDataLoader.flushPendingUrls();
    }
  }

  /**
   * For example, showCounts(0, 0) gives "粉丝(0)" and "关注(0)", the placeholders shown until the
   * profile arrives.
   */
  private void showCounts(int fansCount, int focusCount) {
    showFansCount(fansCount);
    focusCountView.setText("关注(" + focusCount + ")");
  }

  private void showFansCount(int fansCount) {
    fansCountView.setText("粉丝(" + fansCount + ")");
  }

  private void bindDetail(UserInfo2 userInfo) {
    // Stored even when empty, so that previewIcon then does nothing.
    iconUrl = userInfo.avatar;
    if (!TextUtils.isEmpty(userInfo.avatar)) {
      ImageLoader.loadGreyImage(iconView, userInfo.avatar);
    }
    ProfileViewUtils.setGenderIcon(genderIconView, userInfo.gender);
    nameView.setName(userInfo.nickname);
    nameView.setVerifyVisible(userInfo.verified);
    ProfileViewUtils.setNoteNumberText(idView, userInfo.noteNumber);
    ProfileViewUtils.setTextWithPrefix(descView, userInfo.descPrefix, userInfo.hospital, userInfo.department);
    // Seeds the local counter from the fan count, so a later follow or unfollow changes the fans
    // label by one without refetching.
    focusCount = userInfo.fansCount;
    showCounts(userInfo.fansCount, userInfo.focusCount);
    actCountView.setText(userInfo.dynamicCount + "条动态");
    // 添加简介信息
    signatureView.setText(userInfo.signature);
    // The gravity depends on the line count the TextView reports right after setText: one line or
    // fewer aligns right, more aligns left.
    if (signatureView.getLineCount() <= 1) {
      signatureView.setGravity(Gravity.RIGHT);
    } else {
      signatureView.setGravity(Gravity.LEFT);
    }
    ProfileViewUtils.setGenderText(genderView, userInfo.gender);
    bornView.setText(userInfo.born);
    if (TextUtils.isEmpty(userInfo.identity)) {
      identityView.setText("");
    } else {
      identityView.setText(userInfo.identity);
    }
    if (identityView.getLineCount() <= 1) {
      identityView.setGravity(Gravity.RIGHT);
    } else {
      identityView.setGravity(Gravity.LEFT);
    }
    // Each of these nested objects may be null, and the row is then cleared to "".
    schoolView.setText(userInfo.school == null ? "" : userInfo.school.name);
    hospitalView.setText(userInfo.hospital == null ? "" : userInfo.hospital.name);
    departmentView.setText(userInfo.department == null ? "" : userInfo.department.name);
    jobView.setText(userInfo.job == null ? "" : userInfo.job.name);

    // 不是本人时显示关注状态。
    if (!isSelf) {
      setFollowState(userInfo.followed);
    }
  }

  private void previewIcon() {
    if (!TextUtils.isEmpty(iconUrl)) {
      // Only the first preview builds the list, so later avatar changes do not replace the image
      // it holds.
      if (!ListUtil.isNotEmpty(pictureList)) {
        ImageItem imageItem = new ImageItem();
        imageItem.url = iconUrl;
        imageItem.originalUrl = iconUrl;
        pictureList = new ArrayList<>();
        pictureList.add(imageItem);
      }
      ActivityNavigator.openImageReadList(activity, pictureList, 0);
    }
  }

  private void setFollowState(boolean isFollow) {
    canFollow = !isFollow;// 修改是否可以关注的标识。
    // isShown is false when the bar or any ancestor is hidden; the bar itself is forced visible
    // here so the follow button can be used.
    if (!bottomLayout.isShown()) {
      bottomLayout.setVisibility(View.VISIBLE);
    }
    if (canFollow) {
      followButton.setText("加关注");
    } else {
      followButton.setText("取消关注");
    }
  }

  /**
   * Worked case: with 3 fans, a successful follow shows "粉丝(4)" and a later unfollow shows
   * "粉丝(3)"; an unfollow at 0 stays at 0.
   */
  private void updateFocusCount(boolean isFollow) {
    if (isFollow) {
      focusCount += 1;
    } else {
      focusCount -= 1;
      if (focusCount < 0) {
        focusCount = 0;
      }
    }
    showFansCount(focusCount);
  }

  /**
   * Calling with true starts the cache-then-network sequence: onAfter sees fromCache true and
   * calls this again with false, which stops the chain.
   */
  private void loadDetail(boolean fromCache) {
    this.fromCache = fromCache;
    circleDataLoader.loadGroupMembers(this.fromCache, groupId, cacheCallback);
  }

  // 处理点击事件
  SafeClickListener clickListener = new SafeClickListener() {
    @Override
    public void onSafeClick(View v) {
      switch (v.getId()) {
        case R.id.layout_bottom_left_and_right_tv_right:
          // 加关注
          if (ToastUtils.isTokenEmpty(activity)) {// 没有登陆打开登录
            ActivityNavigator.openLoginForResult(activity, 31);
            return;
          }
          // Follow and unfollow go through the same method with separate callbacks, so each
          // success path sets the matching state and count.
          if (canFollow) {// 加关注
            userPresenter.followOrUnfollow(true, userId, followCallback);
          } else {// 取消关注
            userPresenter.followOrUnfollow(false, userId, unfollowCallback);
          }
          break;
        case R.id.layout_bottom_left_and_right_tv_left:
          // 邀请加入小组
          String groupId = AppPreferences.getGroupId(activity);
          if (TextUtils.isEmpty(groupId)) {
            ToastUtils.showToast(activity, "您没有加入任何小组，暂不能邀请别人");
            return;
          }
          circleDataLoader.inviteToGroup(
              groupId, userId, inviteCallback);
          break;
        case R.id.fragment_personal_detail_ll_act:
          // 查看所有动态数据
          ActivityNavigator.openPersonalDynamic(activity, userId);
          break;
        case R.id.fragment_personal_detail_icon:
          previewIcon();
          break;
        // The focus-count view opens the list with type 1 and the fans view with type 2, both for
        // the profiled user.
        case R.id.fragment_personal_detail_focus_count:
          ActivityNavigator.openFansOrFocus(activity, 1, userId);
          break;
        case R.id.fragment_personal_detail_fans_count:
          ActivityNavigator.openFansOrFocus(activity, 2, userId);
          break;
        default:
          break;
      }
    }
  };

  // 获取用户信息的回调。
  UserInfoCallback detailCallback = new UserInfoCallback() {

    @Override
    public void onResponse(Object response) {
      // The callback delivers an Object, which is cast to the profile type before it is checked.
      UserInfo2 data = (UserInfo2) response;
      handleDetail(data);
    }

    @Override
    public void onBefore(Request request) {
      super.onBefore(request);
      // The loading indicator stays up from the moment the request starts until onAfter hides it,
      // whatever the result.
      getLoadingHelper().showLoading();
    }

    @Override
    public void onError(Call call, Exception e) {

    }

    @Override
    public void onAfter() {
      super.onAfter();
      getLoadingHelper().hideLoading();
    }

    // ResponseChecker.check runs first for every response; the views are only bound when the
    // response is valid.
    public void handleDetail(UserInfo2 response) {
      ResponseChecker.check(activity, response);
      if (ResponseChecker.isValid(response)) {
        bindDetail(response);
      }
    }
  };
  // 关注回调
  BaseResponseCallback followCallback = new BaseResponseCallback() {

    @Override
    public void onResponse(Object response) {
      BaseResponse data = (BaseResponse) response;
      handleFollow(data);
    }

    @Override
    public void onError(Call call, Exception e) {
    }

    // On success the button switches to "取消关注" and the fans label goes up by one; an invalid
    // response changes nothing.
    public void handleFollow(BaseResponse response) {
      ResponseChecker.check(activity, response);
      if (ResponseChecker.isValid(response)) {
        setFollowState(true);
        updateFocusCount(true);
      }
    }
  };
  // 取消关注回调
  BaseResponseCallback unfollowCallback = new BaseResponseCallback() {

    @Override
    public void onResponse(Object response) {
      BaseResponse data = (BaseResponse) response;
      handleUnfollow(data);
    }

    @Override
    public void onError(Call call, Exception e) {
    }

    // On success the button switches back to "加关注" and the fans label goes down by one, never
    // below zero.
    public void handleUnfollow(BaseResponse response) {
      ResponseChecker.check(activity, response);
      if (ResponseChecker.isValid(response)) {
        setFollowState(false);
        updateFocusCount(false);
      }
    }
  };
  // 邀请加入小组回调
  BaseResponseCallback inviteCallback = new BaseResponseCallback() {

    @Override
    public void onResponse(Object response) {
      BaseResponse data = (BaseResponse) response;
      handleInvite(data);
    }

    @Override
    public void onError(Call call, Exception e) {
    }

    // The viewer only gets a toast on success; the invite button is not hidden here.
    public void handleInvite(BaseResponse response) {
      ResponseChecker.check(activity, response);
      if (ResponseChecker.isValid(response)) {
        ToastUtils.showToast(activity, "已邀请好友");
      }
    }
  };
  // 获取小组成员的回调
  GroupUsersCallback cacheCallback = new GroupUsersCallback() {

    @Override
    public void writeToCache(String content) {
      // Stores the raw response under the group-members path for the current groupId, which the
      // next cached load reads back.
      getHttpManager().putCache(
          UserRequests.getGroupMembersPath(groupId), content);
    }

    @Override
    public void onResponse(Object response) {
      CalendarDataResponse calendar = (CalendarDataResponse) response;
      handleGroupUsers(calendar);
    }

    @Override
    public void onError(Call call, Exception e) {
    }
    @Override
    public void onAfter() {
      super.onAfter();
      if (fromCache) {
        loadDetail(false);
      }
    }

    // The invite button is hidden only when the member map contains the profiled userId; a missing
    // map or a missing entry shows it, and an invalid response leaves it unchanged.
    public void handleGroupUsers(CalendarDataResponse calendar) {
      if (ResponseChecker.isValid(calendar)) {// 请求成功，处理数据。
        if (calendar.usersById != null) {
          if (calendar.usersById.get(userId) != null) {
            inviteButton.setVisibility(View.GONE);
          } else {
            inviteButton.setVisibility(View.VISIBLE);
          }
        } else {
          inviteButton.setVisibility(View.VISIBLE);
        }
      }
    }
  };

  public void setCircleCallback(StatusListener callback) {
    this.circleCallback = callback;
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
