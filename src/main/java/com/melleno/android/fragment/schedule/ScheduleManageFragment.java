/*
 * Settings screen for a schedule group. It shows the group name, category, template, the user's
 * card name in the group and a scheduling switch, and it lets the user edit these, leave the group
 * or, as admin, dissolve it. The host must call setRole and setGroup before initData, because
 * initData uses role to choose the admin or member layout and uses group to fill the rows. Edits
 * come back through onActivityResult, which shows the new text and then sends a request; its
 * callback shows the server message and, on success, updates preferences and broadcasts a refresh.
 * Leaving and dissolving both end in dissolveCallback, which reloads the user's groups through
 * exitCallback, broadcasts the exit and closes the page.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.MenuItemView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/*
 * 小组设置
 */
public class ScheduleManageFragment extends BaseNetFragment {
    private LinearLayout adminLayout, qrcodeLayout;
    private MenuItemView inviteGroupItem, hospitalItem, departmentItem,
            idCardItem, groupNameItem, groupCardNameItem, groupMemberItem, scheduleInfoItem;
    private ImageView switchImage;
    private TextView logoutText, adminLogoutText, dissolveText;
    private LinearLayout switchLayout;
    private UserRequests scheduleApi;
    /**
     * Group being managed. setGroup never leaves it null, and buildUrl, isAdmin, the click
     * handlers and the receiver all read its fields directly.
     */
    private NoteDetail group;
    private int blackColor, nameColor, adminTipColor; // menu显示颜色
    private CommonTipDialog dissolveDialog, logoutDialog; // 解散
    /**
     * 1 for group admin and 2 for ordinary member, as switched on in updateRoleView. Any other
     * value, including the default 0, leaves the views as initViews set them.
     */
    private int role; // 角色
    /**
     * Local copy of group.liked. toggleSwitch sends its negation without changing it, and only
     * switchCallback flips it, after the server reports success.
     */
    private boolean switchOn;
    /**
     * Request code for the group-name input screen, matched in onActivityResult. The card-name
     * input uses the literal 27 instead.
     */
    public static final int REQUEST_CODE_GROUP_NAME = 55;
    // buildUrl 的类型
    private final int URL_TYPE_CARD_NAME = 1;
    /**
     * DISSOLVE is the only type whose URL carries signed parameters. The other types return a bare
     * endpoint, and their parameters are passed separately to request.
     */
    private final int URL_TYPE_DISSOLVE = 2;
    private final int URL_TYPE_GROUP_NAME = 3;
    private final int URL_TYPE_SWITCH = 4;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_schedule_manage, parent,
                false);
    }

    @Override
    protected void afterAttach() {
        super.afterAttach();
        // Both actions arrive on the app-local broadcast bus. The receiver is registered against
        // the activity here and unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melleno.android.schedule_group_member_card_name");
        intentFilter.addAction("broadcast_group_module_upload_success");
        LocalBroadcastHelper.registerReceiver(activity, cardNameReceiver, intentFilter);
    }

    @Override
    public void initViews() {
        // Created first because onDestroy checks it for null before flushing, and the dialogs and
        // callbacks use it later.
        scheduleApi = new UserRequests(getHttpManager());
        blackColor = ContextCompat.getColor(activity, R.color.black);
        nameColor = ColorUtils.getGreyNormalColor(activity);
        adminTipColor = ColorUtils.getCommonColor(activity);
        dissolveText = (TextView) findView(R.id.layout_schedule_manage_tv_dissolve);
        logoutText = findView(R.id.layout_schedule_manage_tv_logout);
        adminLogoutText = (TextView) findView(R.id.layout_schedule_manage_tv_admin_logout);
        idCardItem = (MenuItemView) findView(R.id.fragment_schedule_manage_tv_group_id_card);
        idCardItem.setName(R.string.my_id);
        idCardItem.setNameColor(nameColor);
        idCardItem.setRightTipColor(blackColor);
        idCardItem.setRightTipIconVisibility(false); // 右icon
        hospitalItem = (MenuItemView) findView(R.id.fragment_schedule_manage_tv_hospital);
        hospitalItem.setName(R.string.hospital);
        hospitalItem.setNameColor(nameColor);
        hospitalItem.setRightTipColor(blackColor);
        hospitalItem.setRightTipIconVisibility(false); // 右icon
        departmentItem = (MenuItemView) findView(R.id.fragment_schedule_manage_tv_department);
        departmentItem.setName(R.string.department);
        departmentItem.setNameColor(nameColor);
        departmentItem.setRightTipColor(blackColor);
        departmentItem.setRightTipIconVisibility(false); // 右icon
        adminLayout = findView(R.id.layout_schedule_manage_ll_admin);
        qrcodeLayout = (LinearLayout) findView(R.id.fragment_schedule_manage_ll_group_qrcode);
        inviteGroupItem = findView(R.id.fragment_schedule_manage_ll_invite_group);
        inviteGroupItem.setName(R.string.schedule_module_info);
        inviteGroupItem.setNameColor(nameColor);
        inviteGroupItem.setRightTipColor(blackColor);
        scheduleInfoItem  = (MenuItemView) findView(R.id.fragment_schedule_manage_ll_schedule_info);
        scheduleInfoItem.setName(R.string.schedule_info);
        scheduleInfoItem.setNameColor(nameColor);
        scheduleInfoItem.setRightTipColor(blackColor);
        groupMemberItem = (MenuItemView) findView(R.id.fragment_schedule_manage_ll_group_member);
        groupMemberItem.setName(R.string.group_member);
        groupMemberItem.setNameColor(nameColor);
        groupMemberItem.setRightTipColor(blackColor);
        groupCardNameItem = (MenuItemView) findView(R.id.fragment_schedule_manage_ll_group_card_name);
        groupCardNameItem.setName(R.string.my_group_card_name);
        groupCardNameItem.setRightTipHint(R.string.set_group_card_name);
        groupCardNameItem.setNameColor(nameColor);
        groupCardNameItem.setRightTipColor(blackColor);
        groupNameItem = (MenuItemView) findView(R.id.fragment_schedule_manage_ll_group_name);
        groupNameItem.setName(R.string.group_name);
        groupNameItem.setNameColor(nameColor);
        groupNameItem.setRightTipColor(blackColor);
        switchLayout  = findView(R.id.fragment_schedule_manage_ll_switch);
        switchImage = findView(R.id.fragment_schedule_manage_iv_switch);
        // The switch starts hidden and drawn as on. updateRoleView shows it only for role 1, and
        // refreshGroupInfo redraws it from group.liked.
        switchImage.setOnClickListener(clickListener);
        switchLayout.setVisibility(View.GONE);
        setSwitchIcon(true);

        // Every click goes through the shared clickListener, which dispatches on view id.
        // groupNameItem is left out here because updateRoleView attaches the listener only for
        // admins.
        logoutText.setOnClickListener(clickListener);
        dissolveText.setOnClickListener(clickListener);
        adminLogoutText.setOnClickListener(clickListener);
        inviteGroupItem.setOnClickListener(clickListener);
        scheduleInfoItem.setOnClickListener(clickListener);
        qrcodeLayout.setOnClickListener(clickListener);
        groupMemberItem.setOnClickListener(clickListener);
        groupCardNameItem.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        // updateRoleView must run after initViews has looked up the views it toggles, and
        // refreshGroupInfo fills the rows from the group given to setGroup.
        setTitle("小组管理", true);
        updateRoleView();
        refreshGroupInfo();
    }

    @Override
    public void onDestroy() {
        // Each dialog is released and set to null, so the show methods would build a fresh one.
        // The receiver registered in afterAttach is removed here.
        super.onDestroy();
        if (scheduleApi != null) {
            scheduleApi.flushPendingUrls();
        }
        if (logoutDialog != null) {
            logoutDialog.release();
            logoutDialog = null;
        }
        if (dissolveDialog != null) {
            dissolveDialog.release();
            dissolveDialog = null;
        }
        LocalBroadcastHelper.unregisterReceiver(activity, cardNameReceiver);
    }

    /**
     * Keeps the screen in step with other pages. A card-name broadcast rewrites the row, with null
     * or empty shown as blank. An upload-success broadcast copies AppGlobals.indexTitles into
     * group.tags.
     */
    BroadcastReceiver cardNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.melleno.android.schedule_group_member_card_name"
                    .equals(intent.getAction())) {
                String name = intent.getStringExtra("cardName"); // 名片
                if (TextUtils.isEmpty(name)) { // 为空,清除
                    name = "";
                }
                groupCardNameItem.setRightTip(name);
            } else if ("broadcast_group_module_upload_success"
                    .equals(intent.getAction())) { // 上传成功后,添加进组信息
                group.tags = AppGlobals.indexTitles;
            }
        }
    };

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * A null argument becomes an empty NoteDetail, so later reads of group fields need no null
     * guard.
     */
    public void setGroup(NoteDetail group) {
        this.group = group;
        if (this.group == null) {
            this.group = new NoteDetail();
        }
    }

    private void updateCardName() { // 更新名片
        // Passes the card-name endpoint for both URL arguments, plus parameters from
        // getRequestUrl. getRequestUrl reads the text of the card-name row, so onActivityResult
        // must set that row before this call.
        request(6, false, buildUrl(URL_TYPE_CARD_NAME),
                buildUrl(URL_TYPE_CARD_NAME),
                getRequestUrl(), cardNameCallback);
    }

    private void dissolveGroup() { // 解散
        // No separate parameters are passed because buildUrl already puts the signed common
        // parameters into the URL. The reply goes to dissolveCallback, the same path used for
        // leaving.
        request(4, false, buildUrl(URL_TYPE_DISSOLVE),
                buildUrl(URL_TYPE_DISSOLVE), null, dissolveCallback);
    }

    private void refreshGroupInfo() { // 更新信息
        // The category and template rows are overwritten only when a name is present; otherwise
        // they keep what they already show. group.createTime is displayed as the group name, and
        // the switch mirrors group.liked.
        if (group == null) {
            return;
        }
        groupNameItem.setRightTip(group.createTime); // 名称
        if (group.category != null && !TextUtils.isEmpty(group.category.name)) {
            hospitalItem.setRightTip(group.category.name);
        }
        if (group.template != null && !TextUtils.isEmpty(group.template.name)) {
            departmentItem.setRightTip(group.template.name);
        }
        groupCardNameItem.setRightTip(group.content); // 名片
        switchOn = group.liked;
        setSwitchIcon(switchOn); // 开关
    }

    @Override
    public String getRequestUrl() {
        // Returns request parameters rather than a URL: the identity parameters for the card name
        // now shown in the row and for the group id.
        String name = groupCardNameItem.getRightTip();
        return getApiService().identityParams(name, group.id);
    }

    /**
     * For example, with group.id "42", types 3 and 4 both return groupManageUrl + "/42" on
     * Android, where File.separator is "/". Type 2 passes that same path together with the signed
     * parameters to the two-argument buildUrl, and any unknown type yields an empty string.
     */
    public String buildUrl(int type) {
        switch (type) {
            case URL_TYPE_CARD_NAME: // 名片
                return ApiUrls.groupUsersBaseUrl;
            case URL_TYPE_DISSOLVE: // 解散
                return buildUrl(ApiUrls.groupManageUrl + File.separator + group.id,
                        getApiService().signedCommonParams());
            case URL_TYPE_GROUP_NAME: // 小组名称
            case URL_TYPE_SWITCH: // 开关
                return ApiUrls.groupManageUrl + File.separator + group.id;
        }
        return "";
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    /**
     * An admin (1) gets the admin layout, the admin label, an editable group name, the switch and
     * the module entry. A member (2) gets only the leave button. Because the group-name listener
     * is set or cleared here, name editing is reachable only by an admin.
     */
    private void updateRoleView() { // 根据权限更新
        switch (role) {
            case 1: // 小组管理员
                logoutText.setVisibility(View.GONE);
                adminLayout.setVisibility(View.VISIBLE);
                scheduleInfoItem.setName("管理班次");
                idCardItem.setRightTip("管理员");
                idCardItem.setRightTipColor(adminTipColor);
                groupNameItem.setOnClickListener(clickListener); // 显示编辑小组名称
                groupNameItem.setRightTipIconVisibility(true);
                switchLayout.setVisibility(View.VISIBLE); // 显示开关
                inviteGroupItem.setVisibility(View.VISIBLE);
                break;
            case 2: // 小组成员
                logoutText.setVisibility(View.VISIBLE); // 只需要"退出"
                adminLayout.setVisibility(View.GONE);
                scheduleInfoItem.setName("班次信息");
                idCardItem.setRightTip("普通小组成员");
                idCardItem.setRightTipColor(blackColor);
                groupNameItem.setOnClickListener(null); // 不需编辑"小组名"
                groupNameItem.setRightTipIconVisibility(false);
                switchLayout.setVisibility(View.GONE); // 隐藏开关
                inviteGroupItem.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * On success it saves the name from the group-name row to preferences when isAdmin holds, then
     * broadcasts so that other screens reload the group name. The server message is shown for each
     * response.
     */
    BaseResponseCallback nameCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            BaseResponse baseResponse = (BaseResponse) response;
            handleResult(baseResponse);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResult(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) { // 更新信息
                if (isAdmin()) { // 小组组长才需要修改
                    AppPreferences.setGroupName(activity, groupNameItem.getRightTip());
                }
                // 更新小组名
                LocalBroadcastHelper.sendBroadcast(activity,
                        new Intent("com.melleno.android.schedule_group_name"));
            }
        }
    };

    /**
     * Only shows the server message. The row already holds the new card name from
     * onActivityResult, so nothing else is updated here.
     */
    BaseResponseCallback cardNameCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            BaseResponse baseResponse = (BaseResponse) response;
            handleResult(baseResponse);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResult(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            ResponseChecker.isSuccess(response);
        }
    };

    /**
     * Shared by dissolve and leave. On success it clears an admin's stored group info, then
     * reloads the user's groups through exitCallback, which saves or clears the group info again
     * and closes this page.
     */
    BaseResponseCallback dissolveCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            BaseResponse baseResponse = (BaseResponse) response;
            handleResult(baseResponse);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResult(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) { // 更新信息
                if (isAdmin()) {
                    AppPreferences.clearGroupInfo(activity);
                }
                scheduleApi.loadMyGroups(null, exitCallback); // 又获取一次个人信息
            }
        }
    };

    /**
     * A loading indicator is shown around the group reload. onAfter broadcasts the exit and closes
     * the page without looking at the response.
     */
    GroupCallback exitCallback = new GroupCallback() {
        @Override
        public void onResponse(Object response) {
            NoteDetailResponse detailResponse = (NoteDetailResponse) response;
            handleDetail(detailResponse);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public String getCacheKey() {
            // The reload is cached under the group id stored in preferences.
            return AppPreferences.getGroupId(activity);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hide();
            LocalBroadcastHelper.sendBroadcast(activity, // 退出成功后广播
                    new Intent("com.melleno.android.schedule_group_exit"));
            notifyBackClick(); // 页面关闭
        }

        public void handleDetail(NoteDetailResponse response) {
            // Group info is saved only when the response succeeds and ListUtil.isNotEmpty(items) holds; every
            // other case clears it.
            if (ResponseChecker.isSuccess(response)
                    && ListUtil.isNotEmpty(response.items)) {
                NoteDetail detail = response.detail;
                AppPreferences.saveGroupInfo(activity, detail);
            } else {
                AppPreferences.clearGroupInfo(activity);
            }
        }
    };

    /**
     * The card-name input opens empty with request code 27, and the group-name input is prefilled
     * with the current name. Both results come back through onActivityResult.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_schedule_manage_tv_logout: // 退出
                case R.id.layout_schedule_manage_tv_admin_logout:
                    showLogoutDialog();
                    break;
                case R.id.layout_schedule_manage_tv_dissolve: // 解散
                    showDissolveDialog();
                    break;
                case R.id.fragment_schedule_manage_ll_invite_group:
                    // The module manager receives the group through a global set just before it
                    // opens, together with the group id as an argument.
                    AppGlobals.currentCatalog = group;
                    ActivityNavigator.openScheduleModuleManager(activity, group.id);
                    break;
                case R.id.fragment_schedule_manage_ll_group_qrcode: // 二维码
                    ActivityNavigator.openCodeActivityWithName(activity,
                            group.id, group.createTime);
                    break;
                case R.id.fragment_schedule_manage_ll_group_member: // 小组成员
                    ActivityNavigator.openGroupMemberList(activity, group.id);
                    break;
                case R.id.fragment_schedule_manage_ll_group_card_name: // 个人名片
                    ActivityNavigator.openInputMsgForResult(activity,
                        27, "小组名片",
                        "");
                    break;
                case R.id.fragment_schedule_manage_iv_switch: // 开关
                    toggleSwitch();
                    break;
                case R.id.fragment_schedule_manage_ll_group_name: // 小组名称
                    ActivityNavigator.openInputMsgForResult(activity,
                        REQUEST_CODE_GROUP_NAME, "小组名称",
                        groupNameItem.getRightTip()); // 原来的名称
                    break;
                case R.id.fragment_schedule_manage_ll_schedule_info: // 班次信息
                    ActivityNavigator.openWebCommon(activity, group.link,
                            group.id);
                    break;
            }
        }
    };

    /**
     * The dialog is built once and reused, and onDestroy releases it. Confirming hides the dialog
     * before the request starts.
     */
    private void showDissolveDialog() { // 解散提示框
        if (dissolveDialog == null) {
            dissolveDialog = new CommonTipDialog(activity, "确定解散小组?") {
                @Override
                public void onLeftClick() {
                    dissolveDialog.hide();
                }

                @Override
                public void onRightClick() {
                    dissolveDialog.hide();
                    dissolveGroup(); // 解散
                }
            };
        }
        dissolveDialog.show();
    }

    private void showLogoutDialog() { // 退出提示
        if (logoutDialog == null) {
            logoutDialog = new CommonTipDialog(activity, "确定退出小组?") {
                @Override
                public void onLeftClick() {
                    logoutDialog.hide();
                }

                @Override
                public void onRightClick() {
                    logoutDialog.hide();
                    if (group != null) {
                        // Leaving passes group.date along with dissolveCallback, so a successful
                        // leave follows the same reload-and-close path as dissolving.
                        scheduleApi.removeGroupMember(group.date, dissolveCallback); // 退出小组
                    }
                }
            };
        }
        logoutDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 27: // 小组名片
                if (data != null) {
                    String content = data.getStringExtra("result");
                    groupCardNameItem.setRightTip(content); // 先显示,再请求
                    updateCardName(); // 更新名片
                }
                break;
            case REQUEST_CODE_GROUP_NAME: // 编辑小组名称
                if (data != null) {
                    String okContent = data.getStringExtra("result");
                    groupNameItem.setRightTip(okContent);
                    updateGroupName(okContent);
                }
                break;
        }
    }

    private void setSwitchIcon(boolean on) {
        ViewUtils.setSwitchState(on, switchImage);
    }

    /**
     * Sends the new name to this group's manage endpoint. nameCallback then saves it for an admin
     * and broadcasts the change.
     */
    private void updateGroupName(String name) {
        request(6, false, buildUrl(URL_TYPE_GROUP_NAME),
                buildUrl(URL_TYPE_GROUP_NAME),
                getApiService().groupNameParams(name), nameCallback);
    }

    /**
     * switchOn is left unchanged here. A second tap before the reply therefore sends the same
     * target state again; for example, with switchOn false, both taps send true.
     */
    private void toggleSwitch() {
        request(6, false, buildUrl(URL_TYPE_SWITCH),
                buildUrl(URL_TYPE_SWITCH),
                getApiService().scheduleToggleParams(!switchOn), switchCallback);
    }

    /**
     * The only callback here that reports a network error, with a toast. On success it flips
     * switchOn, redraws the icon, stores the new state for an admin and broadcasts so the week and
     * month schedule views refresh.
     */
    BaseResponseCallback switchCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            BaseResponse baseResponse = (BaseResponse) response;
            handleResult(baseResponse);
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.show(activity, R.string.no_net_tip);
        }

        public void handleResult(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) { // 更新信息
                switchOn = !switchOn;
                setSwitchIcon(switchOn);
                if (isAdmin()) { // 只需要修改组长
                    AppPreferences.setAllowsScheduling(activity, switchOn);
                }
                LocalBroadcastHelper.sendBroadcast(activity,
                        new Intent("com.melleno.android.schedule_week_and_month_refresh"));
            }
        }
    };

    /**
     * Admin status comes from the group id stored in preferences, not from role. For example, a
     * stored "42" with group.id "42" returns true.
     */
    private boolean isAdmin() {
        if (AppPreferences.getGroupId(activity).equals(group.id)) { // 小组id相同则为管理员
            return true;
        }
        return false;
    }

}
