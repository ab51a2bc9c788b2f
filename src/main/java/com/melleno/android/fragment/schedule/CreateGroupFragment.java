/*
 * Collects a group name, a unit and a department, then hands the group parameters to the schedule
 * item screen. A unit and department stored in preferences are preloaded and flagged as already
 * saved; new picks arrive from chooser screens through onActivityResult. On next, input is
 * validated first. If both were saved, the schedule parameters are passed on directly. Otherwise
 * only the missing parts are posted to the profile URL; on success the profile is reloaded and
 * stored, and the same hand-off follows.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.PrimaryInfo;
import com.melleno.android.bean.TargetRef;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.UserInfoCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.TopTipEditText;
import com.melleno.android.view.TopTipTextView;

import okhttp3.Call;

public class CreateGroupFragment extends BaseNetFragment {
    private TopTipEditText nameInput;
    private TopTipTextView hospitalInput;
    private TopTipTextView departmentInput;
    private String hospitalId;
    private String hospitalName;
    private int departmentId;
    private String departmentName;

    /**
     * Type keys shared by getUrlByType and buildRequest; modeNew selects the profile update and
     * modeSchedule the group parameters.
     */
    private final int modeNew = 1;
    private final int modeSchedule = 2;

    /**
     * Set only by loadSavedData, so they mean the value came from stored preferences; a later pick
     * in onActivityResult changes the ids and names but not these flags.
     */
    private boolean hasSavedHospital = false;
    private boolean hasSavedDepartment = false;

    /**
     * Built in initViews from the fragment's HTTP manager; its pending URLs are flushed in
     * onDestroy.
     */
    private ApiRequester createGroupPresenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_create_group, container, false);
    }

    /**
     * Both hooks return null and onRequestResult is empty, because this screen passes explicit
     * URLs to request().
     */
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

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_tv_right:// 提交
                    if (!validateInput()) {
                        return;
                    }

                    // When both values were preloaded, nothing has to be written to the profile,
                    // so the screen skips straight to the hand-off.
                    if (hasSavedHospital && hasSavedDepartment) {
                        goToSuccess();
                    } else {
                        submitCreate();
                    }
                    break;
                case R.id.fragment_create_group_ll_depart:// 科室
                    // The request codes 17 and 16 are matched again in onActivityResult to tell a
                    // department result from a unit result.
                    ActivityNavigator.openSectionListForResult(activity, 17);
                    break;
                case R.id.fragment_create_group_ll_hosp:// 单位
                    ActivityNavigator.openHospitalOrSchoolForResult(activity, 16);
                    break;
                default:break;
            }
        }
    };

    /**
     * An unknown type yields "", not null.
     */
    public String getUrlByType(int type) {
        String url;

        switch (type) {
            case modeNew:
                url = ApiUrls.userProfileUrl;
                break;
            case modeSchedule:
                url = ApiUrls.groupManageUrl;
                break;
            default:
                url = "";
                break;
        }

        return url;
    }

    public String buildRequest(int type) {
        String params = "";

        switch (type) {
            case modeNew:
                // Only what is missing is sent; for example, a saved unit with no saved department
                // sends only the department params. When both are saved, no branch matches and ""
                // is returned, but submitCreate is not reached in that case.
                if (hasSavedHospital && !hasSavedDepartment) {
                    params = getApiService().sectionParams(departmentId, departmentName);
                } else if (!hasSavedHospital && hasSavedDepartment) {
                    params = getApiService().hospitalParams(hospitalId, hospitalName);
                } else if (!hasSavedHospital && !hasSavedDepartment) {
                    params = getApiService().hospitalSectionParams(hospitalId, hospitalName,
                            departmentId, departmentName);
                }
                break;
            case modeSchedule:
                // The name is read from the input at build time, so edits made after validation
                // are included.
                String name = nameInput.getContent();
                params = getApiService().scheduleSectionParams(name, hospitalId, hospitalName,
                        departmentId, departmentName);
                break;
            default:
                break;
        }

        return params;
    }

    @Override
    public void initViews() {
        createGroupPresenter = new ApiRequester(getHttpManager());
        nameInput = findView(R.id.fragment_create_group_name);
        nameInput.setTip(R.string.group_name);
        // Limits the group name to 10 characters.
        nameInput.setContentMaxLength(10);
        nameInput.setContentHint(R.string.create_group_name_tip);

        hospitalInput = findView(R.id.fragment_create_group_ll_hosp);
        hospitalInput.setRightIconVisible(true);
        hospitalInput.setTip(R.string.hospital);
        hospitalInput.setContentHint(R.string.select_hospital_tip);
        hospitalInput.setOnClickListener(clickListener);

        departmentInput = findView(R.id.fragment_create_group_ll_depart);
        departmentInput.setRightIconVisible(true);
        departmentInput.setTip(R.string.department);
        departmentInput.setContentHint(R.string.select_depart_tip);
        departmentInput.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        setTitle("创建小组", true);
        setRightText("下一步", clickListener);
        loadSavedData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (createGroupPresenter != null) {
            createGroupPresenter.flushPendingUrls();
        }
    }

    /**
     * Each preference that is present sets the id, name, displayed text and saved flag; an absent
     * one leaves them at their defaults.
     */
    private void loadSavedData() {
        PrimaryInfo data = AppPreferences.getHospital(activity);
        if (data != null) {
            hospitalId = data.id;
            hospitalName = data.name;
            // A null stored name is displayed as "" so the field still counts as empty during
            // validation.
            hospitalInput.setContent(TextUtils.isEmpty(hospitalName) ? "" : hospitalName);

            hasSavedHospital = true;
        }

        TargetRef ref = AppPreferences.getSection(activity);
        if (ref != null) {
            departmentId = ref.id;
            departmentName = ref.name;
            departmentInput.setContent(TextUtils.isEmpty(departmentName) ? "" : departmentName);

            hasSavedDepartment = true;
        }
    }

    // 新用户保存单位或科室或单位科室
    private void submitCreate() {
        // The profile URL serves as both the tag and the URL; createCallback handles the reply.
        request(6, false, getUrlByType(modeNew), getUrlByType(modeNew), buildRequest(modeNew),
                createCallback);
    }

    private void goToSuccess() {
        String params = buildRequest(modeSchedule);
        // An empty parameter string stops the hand-off and shows an error toast.
        if (!TextUtils.isEmpty(params)) {
            ActivityNavigator.openCreateGroupScheduleItemJson(activity, params);
        } else {
            ToastUtils.showToast(activity, "创建小组出错，请重试");
        }
    }

    /**
     * Checks run in order: name, then unit, then department. The first empty one shows its toast
     * and returns false. Only the displayed text is checked, not the ids.
     */
    private boolean validateInput() {
        String name = nameInput.getContent();
        String hospital = hospitalInput.getContent();
        String department = departmentInput.getContent();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(activity, "请输入小组名称");
            return false;
        }

        if (TextUtils.isEmpty(hospital)) {
            ToastUtils.showToast(activity, "请输入单位");
            return false;
        }

        if (TextUtils.isEmpty(department)) {
            ToastUtils.showToast(activity, "请输入科室");
            return false;
        }

        return true;
    }

    /**
     * Shows the server's message, and on success reloads the profile so the stored user info
     * includes the new unit or department.
     */
    BaseResponseCallback createCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            handleBaseResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleBaseResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);

            if (ResponseChecker.isSuccess(response)) {
                createGroupPresenter.requestProfile(null, scheduleCallback);
            }
        }
    };

    /**
     * Stores the reloaded profile and continues to the schedule screen; an unsuccessful reply
     * stops the flow silently.
     */
    UserInfoCallback scheduleCallback = new UserInfoCallback<UserInfo2>() {
        @Override
        public void onResponse(UserInfo2 response) {
            handleUserInfo(response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleUserInfo(UserInfo2 userInfo) {
            if (ResponseChecker.isSuccess(userInfo)) {
                AppPreferences.saveUserInfo(activity, userInfo);
                goToSuccess();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read; a cancelled chooser keeps the previous id and name.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 17:
                    departmentName = data.getStringExtra("result");
                    // The department id defaults to -1 when the extra is absent.
                    departmentId = data.getIntExtra("id", -1);
                    if (TextUtils.isEmpty(departmentName)) {
                        departmentName = "";
                    }
                    departmentInput.setContent(departmentName);
                    break;
                case 16:
                    hospitalName = data.getStringExtra("result");
                    hospitalId = data.getStringExtra("id");
                    if (TextUtils.isEmpty(hospitalName)) {
                        hospitalName = "";
                    }
                    // Unlike the department id, the unit id is a string, so a missing one is
                    // normalized to "".
                    if (TextUtils.isEmpty(hospitalId)) {
                        hospitalId = "";
                    }
                    hospitalInput.setContent(hospitalName);
                    break;
                default:break;
            }
        }
    }
}
