/*
 * Shows one group member's profile and role, and for group admins offers role change, removal and
 * card-name editing. setMemberInfo must be called before initData; with no member set, bindData
 * returns and the views keep their layout defaults. Role change and removal make no request here.
 * They put "type" 1 or 2 and the needed ids in the activity result, then finish, which leaves the
 * work to the caller. Card-name editing opens an input screen with request code 27. The returned
 * text is written into the card-name view and then posted to groupUsersBaseUrl, and a successful
 * reply sends local broadcasts. Profile details come from ApiRequester.requestProfile, using the
 * member's department field as the account id.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.UserInfoCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ProfileViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.UserNameAndVerifyView;

import okhttp3.Call;
import okhttp3.Request;

// 小组成员信息
public class GroupMemberInfoFragment extends BaseNetFragment {
    /**
     * Extra key holding the new card name in the broadcast sent when the current account's own
     * card name changes.
     */
    public static final String EXTRA_CARD_NAME = "cardName";

    // 成员信息
    private GroupUser memberInfo;
    // 显示成员信息
    private CircleImageView avatarView;
    private UserNameAndVerifyView nameView;
    private TextView idView;
    private ImageView sexIcon;
    private TextView groupNameView;
    private TextView identityView;
    private View bottomBar;
    private View cardNameLayout;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout userLayout;

    private CommonTipDialog deleteDialog;
    private ApiRequester memberApi;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_group_member_info, container, false);
    }

    @Override
    public void initViews() {
        setTitle("成员信息", true);
        // Created here and flushed in onDestroy.
        memberApi = new ApiRequester(CacheManager.getInstance(activity));
        bottomBar = findView(R.id.layout_bottom_left_and_right_rootView);
        cardNameLayout = findView(R.id.fragment_group_member_info_ll_cardName);
        userLayout = findView(R.id.fragment_group_member_info_ll_user);
        avatarView = findView(R.id.fragment_group_member_info_user_icon);
        sexIcon = findView(R.id.fragment_group_member_info_user_sexy);
        nameView = findView(R.id.fragment_group_member_info_name);
        nameView.setNameTextSize(19);
        idView = findView(R.id.fragment_group_member_info_id);
        groupNameView = findView(R.id.fragment_group_member_info_group_name);
        identityView = findView(R.id.fragment_group_member_info_group_identity);
        leftButton = findView(R.id.layout_bottom_left_and_right_tv_left);
        rightButton = findView(R.id.layout_bottom_left_and_right_tv_right);
        leftButton.setText("设为管理员");
        rightButton.setText("删除该成员");
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        userLayout.setOnClickListener(clickListener);

        // Hidden at first; the profile reply passes it to setGenderIcon.
        sexIcon.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        bindData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null) {
            deleteDialog.release();
            deleteDialog = null;
        }
        if (memberApi != null) {
            memberApi.flushPendingUrls();
        }
    }

    private void bindData() {
        if (memberInfo == null) {
            return;
        }

        // Admin controls are set before the profile request, so a non-admin never sees the bottom
        // bar.
        updateCardNameState();
        // The department field is used as the member's account id, here and in the role, removal
        // and profile actions.
        memberApi.requestProfile(memberInfo.department, memberInfoCallback);

        // enabled marks an admin, so the left button offers the opposite role.
        if (memberInfo.enabled) {
            leftButton.setText("设为普通成员");
            identityView.setText("管理员");
        } else {
            leftButton.setText("设为管理员");
            identityView.setText("普通成员");
        }

        ImageLoader.loadUserIcon(avatarView, memberInfo.mobile);
        nameView.setName(memberInfo.title);
        // The card name comes from the avatarUrl field; getRequestUrl later reads this view's text
        // back as the name to save.
        groupNameView.setText(memberInfo.avatarUrl);
    }

    private void updateCardNameState() {
        // Only group admins get the bottom bar, a clickable card-name row and the arrow; other
        // users see a plain white row.
        if (AppPreferences.isGroupAdmin(activity)) {
            bottomBar.setVisibility(View.VISIBLE);
            cardNameLayout.setOnClickListener(clickListener);

            groupNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(activity, R.mipmap.ic_triangle_right_new), null);
        } else {
            bottomBar.setVisibility(View.GONE);
            cardNameLayout.setOnClickListener(null);
            cardNameLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

            groupNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    // 删除小组成员弹框
    private void showDeleteDialog() {
        // The dialog is built once and keeps its message from that moment; it reads the member's
        // avatarUrl field, not the edited card name.
        if (deleteDialog == null) {
            deleteDialog = new CommonTipDialog(activity, buildDeleteMessage()) {
                @Override
                public void onLeftClick() {
                    // Only hidden here; onDestroy releases it.
                    deleteDialog.hide();
                }

                @Override
                public void onRightClick() {
                    deleteDialog.hide();
                    // 删除排班记录
                    Intent intent = new Intent();
                    // Type 2 tells the caller to remove the member; the id sent is the phone
                    // field.
                    intent.putExtra("type", 2);
                    intent.putExtra("groupMemberId", memberInfo.phone);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            };
        }
        deleteDialog.show();
    }

    private String buildDeleteMessage() {
        return "确认删除 " + memberInfo.avatarUrl + " 和他/她的排班记录吗?";
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.fragment_group_member_info_ll_cardName: {
                    // 小组名片
                    ActivityNavigator.openInputMsgForResult(activity, 27, "小组名片", "");
                    break;
                }

                case R.id.layout_bottom_left_and_right_tv_left: {
                    // 设置管理员、普通成员

                    // 切换成员身份
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    // Inverts the current role: for example, enabled true sends isSetAdmin false,
                    // which asks the caller to make the member an ordinary member.
                    intent.putExtra("isSetAdmin", !memberInfo.enabled);
                    intent.putExtra("groupId", memberInfo.name);
                    intent.putExtra("accountId", memberInfo.department);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    break;
                }
                case R.id.layout_bottom_left_and_right_tv_right: {
                    // 删除成员
                    String userId = AppPreferences.getUserId(activity);
                    // The member's account id is compared with the signed-in user id, so a user
                    // cannot remove themselves; a toast explains why and no dialog opens.
                    if (memberInfo.department.equals(userId)) {
                        ToastUtils.showToast(activity, "不能删除自己");
                        return;
                    }
                    showDeleteDialog();
                    break;
                }

                case R.id.fragment_group_member_info_ll_user: {
                    // 跳转到个人主页
                    ActivityNavigator.openPersonalDetail(activity, memberInfo.department);
                    break;
                }
            }
        }
    };

    // 成员信息
    UserInfoCallback memberInfoCallback = new UserInfoCallback() {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().showLoading();
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((UserInfo2) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hideLoading();
        }

        public void handleResponse(UserInfo2 response) {
            // Only a successful reply fills the verify mark, number and gender; on failure these
            // views stay as laid out.
            ResponseChecker.check(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                nameView.setVerifyVisible(response.verified);
                ProfileViewUtils.setNoteNumberText(idView, response.noteNumber);
                ProfileViewUtils.setGenderIcon(sexIcon, response.gender);
            }
        }
    };

    // 修改小组名片
    BaseResponseCallback operationCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.check(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Only when the edited member is the signed-in account is the new name sent with
                // EXTRA_CARD_NAME, taken from the view's current text.
                if (memberInfo != null && ToastUtils.isCurrentAccount(activity, memberInfo.department)) {
                    Intent intent = new Intent("com.melleno.android.schedule_group_member_card_name");
                    intent.putExtra(EXTRA_CARD_NAME, groupNameView.getText().toString());
                    LocalBroadcastHelper.sendBroadcast(activity, intent);
                }
                // 通知其他界面刷新
                LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_group_member_card_name_all"));
            }
        }
    };

    public void setMemberInfo(GroupUser memberInfo) {
        this.memberInfo = memberInfo;
    }

    @Override
    public String getRequestUrl() {
        // The trimmed card name; with no member set, the group and account ids are sent as empty
        // strings.
        String cardName = groupNameView.getText().toString().trim();
        if (memberInfo != null) {
            // Despite its name, this returns the request body parameters, built from the card
            // name, the member's name field and the department field.
            return getApiService().identityWithAccountParams(cardName, memberInfo.name, memberInfo.department);
        } else {
            return getApiService().identityWithAccountParams(cardName, "", "");
        }
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.groupUsersBaseUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String requestTag) {
        // groupUsersBaseUrl is used as both URL and tag.
        String url = getRequestTag();
        request(6, false, url, url,
                getRequestUrl(), operationCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 27 with data applies. If the "result" extra is
        // missing, setText(null) leaves the view empty and that empty name is still posted.
        if (resultCode == Activity.RESULT_OK && requestCode == 27 && data != null) {
            String result = data.getStringExtra("result");
            groupNameView.setText(result);
            onRequestResult(false, getRequestTag());
        }
    }
}
