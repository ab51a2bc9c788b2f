/*
 * Shows and edits the signed-in user's profile: avatar, signature, name, gender, birthday, phone,
 * password, school, enrollment year, identity, hospital, department, job title and a hide switch.
 * Loading first binds the copy cached in AppPreferences, then requests the server profile through
 * apiRequester and binds that result over it. Each edit comes back through a dialog callback,
 * onActivityResult or onUploadSuccess, which stores the new value in a field and sets actionType
 * before calling submitChange. submitChange turns actionType into request parameters with
 * buildUpdateValue. A successful update fetches the profile again, so the screen and the cache
 * follow the server.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.FileUtils;
import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseUploadImgFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ScoreBean;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.data.AsyncCacheTask;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.DatePickerBase;
import com.melleno.android.dialog.GenderSelectDialog;
import com.melleno.android.dialog.SelectImageDialog;
import com.melleno.android.listener.ProfileActions;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.BaseResponseParseCallback;
import com.melleno.android.net.callback.UserInfoCallback;
import com.melleno.android.push.PushManager;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ProfileViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.TempListHolder;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.MenuItemView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Every use of backListener casts it to ProfileActions, so a host that sets a listener of another
 * type gets a ClassCastException on the first tap that reaches it.
 */
public class UserInfoFragment extends BaseUploadImgFragment implements
        View.OnClickListener {

    /**
     * Request codes for choosing a gallery image. REQUEST_PICK_IMAGE is used below API 24 and
     * REQUEST_PICK_IMAGE_PROVIDER from API 24 on, where the result must be turned into a
     * FileProvider content Uri before cropping.
     */
    private static final int REQUEST_PICK_IMAGE = 100;
    private static final int REQUEST_PICK_IMAGE_PROVIDER = 101;

    private ImageView hideIcon;
    private CircleImageView avatarView;
    private TextView identityView;
    private TextView logoutView;

    private MenuItemView signatureItem;
    private MenuItemView nameItem;
    private MenuItemView genderItem;
    private MenuItemView bornItem;
    private MenuItemView phoneItem;
    private MenuItemView passwordItem;
    private MenuItemView schoolItem;
    private MenuItemView schoolTimeItem;
    private MenuItemView hospitalItem;
    private MenuItemView departmentItem;
    private MenuItemView jobTypeItem;
    private LinearLayout identityLayout;


    private UserInfo2 userInfo;
    /**
     * Code of the change waiting to be sent. submitChange reads it and so does
     * updateCallback.onAfter. onAfter reads the field when the response arrives, so it sees
     * whatever the latest submitChange set.
     */
    private int actionType;
    /**
     * Read only in initViews, so setCompleteMode has to be called before the views are initialised
     * for it to take effect.
     */
    private boolean completeMode;
    private ApiRequester apiRequester;

    /**
     * Request codes for the crop step and the camera capture; onActivityResult tells the avatar
     * steps apart by these codes.
     */
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 4;
    private SelectImageDialog selectImageDialog;
    private GenderSelectDialog genderDialog;
    private DatePickerBase bornDialog;
    private DatePickerBase schoolTimeDialog;
    private CommonTipDialog logoutDialog;
    /**
     * Timestamped file name of the avatar image. getPhotoPath and getPhotoUri build on it, so it
     * must be set, as onSelectCamera and onSelectLocal do, before either is called.
     */
    private String photoFileName;
    private String photoPath;
    private boolean avatarChanged = false;

    private String avatarUrl; // 上传成功后得到的url。（不一定保存成功）
    /**
     * Index returned by GenderSelectDialog; buildUpdateValue sends it for action 19.
     */
    private int genderIndex;
    private String schoolName; // 选择的学校
    private String schoolId;
    private String identityName;
    private String identityCode;
    /**
     * Taken from the identity result's "isSelect" extra; only when it is true are the identity
     * fields replaced and submitted.
     */
    private boolean isSelect = false;
    private String hospitalName; // 选择的医院
    private String hospitalId;
    private String departmentName;
    /**
     * Filled from the "id" extra of a department result, or -1 when that extra is missing.
     */
    private int departmentId;
    private int blackColor;
    private int greyColor;

    private String jobTypeName;
    /**
     * Filled from the "id" extra of a job title result, or 0 when missing; it is sent as a string.
     */
    private int jobTypeId;

    /**
     * Hint text put into empty profile fields by setHints after every bind.
     */
    private String goCompleteText;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public String getRequestUrl() {
        // A null URL here means the base class does no request of its own; loading is done by
        // loadUserInfo instead.
        return null;
    }

    @Override
    public String getRequestTag() {
        // The profile URL is the tag for this fragment and also the target that submitChange and
        // the hide toggle send updates to.
        return ApiUrls.userProfileUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
    }

    /**
     * Call this before initViews runs. In complete mode the logout button is hidden and the title
     * bar gets a skip action that goes to the home screen.
     */
    public void setCompleteMode(boolean completeMode) {
        this.completeMode = completeMode;
    }

    @Override
    public void initViews() {
        // The colours have to be resolved before the applyNameColor and applyRightTipColor calls
        // below, which read these fields.
        blackColor = ContextCompat.getColor(activity, R.color.black);
        greyColor = ContextCompat.getColor(activity, R.color.grey_normal_color);
        goCompleteText = activity.getResources().getString(R.string.go_complete);
        // Wraps the base class's HTTP manager. It serves profile loads and logout, and onDestroy
        // flushes it.
        apiRequester = new ApiRequester(getHttpManager());
        avatarView = findView(R.id.fragment_user_info_icon);
        avatarView.setOnClickListener(this);
        hideIcon = findView(R.id.fragment_set_iv_hide);
        identityView = findView(R.id.fragment_user_info_identity);
        logoutView = findView(R.id.fragment_user_info_logout);
        signatureItem = findView(R.id.fragment_user_info_ll_signature);
        nameItem = findView(R.id.fragment_user_info_ll_name);
        genderItem = findView(R.id.fragment_user_info_ll_sexy);
        bornItem = findView(R.id.fragment_user_info_ll_born);
        phoneItem = findView(R.id.fragment_user_info_ll_phone);
        passwordItem = findView(R.id.fragment_user_info_ll_password);
        schoolItem = findView(R.id.fragment_user_info_ll_school);
        schoolTimeItem = findView(R.id.fragment_user_info_ll_school_time);
        hospitalItem = findView(R.id.fragment_user_info_ll_hosptial);
        departmentItem = findView(R.id.fragment_user_info_ll_department);
        jobTypeItem = findView(R.id.fragment_user_info_ll_job_type);
        identityLayout = findView(R.id.fragment_user_info_ll_identity);

        // Item labels are shown in grey.
        applyNameColor(signatureItem);
        applyNameColor(nameItem);
        applyNameColor(genderItem);
        applyNameColor(bornItem);
        applyNameColor(phoneItem);
        applyNameColor(passwordItem);
        applyNameColor(schoolItem);
        applyNameColor(schoolTimeItem);
        applyNameColor(hospitalItem);
        applyNameColor(departmentItem);
        applyNameColor(jobTypeItem);

        // The value text on the right of each item is shown in black.
        applyRightTipColor(signatureItem);
        applyRightTipColor(nameItem);
        applyRightTipColor(genderItem);
        applyRightTipColor(bornItem);
        applyRightTipColor(phoneItem);
        applyRightTipColor(passwordItem);
        applyRightTipColor(schoolItem);
        applyRightTipColor(schoolTimeItem);
        applyRightTipColor(hospitalItem);
        applyRightTipColor(departmentItem);
        applyRightTipColor(jobTypeItem);

        signatureItem.setName("个性签名");
        nameItem.setName("姓名");
        genderItem.setName("性别");
        bornItem.setName("出生日期");
        phoneItem.setName("手机号");
        passwordItem.setName("修改密码");
        schoolItem.setName("学校");
        schoolTimeItem.setName("入学年份");
        hospitalItem.setName("单位");
        departmentItem.setName("科室");
        jobTypeItem.setName("职称");

        // Only the signature, phone, password and hide controls always respond to taps. The fields
        // that can be locked get their listeners in applyStatus, depending on the authentication
        // status.
        signatureItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        hideIcon.setOnClickListener(this);
        // Complete mode is for filling in the profile after sign-up: skipping goes straight home
        // and there is no logout.
        if (completeMode) {
            logoutView.setVisibility(View.GONE);
            setTitle("完善资料", false);
            setRightText("跳过", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityNavigator.navigateHome(activity);
                }
            });
        } else {
            setTitle("我的账户", true);
            logoutView.setVisibility(View.VISIBLE);
            logoutView.setOnClickListener(this);
        }

    }


    @Override
    public void initData() {
        super.initData();
        // The cached profile is shown at once, and the server copy replaces it when it arrives.
        loadUserInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are released before the fragment goes so they do not keep a reference to the
        // activity.
        releaseDialogs();
        if (apiRequester != null) {
            apiRequester.flushPendingUrls();
        }
    }

    /**
     * Accepts a plain TextView as well as a MenuItemView; any other view type is left as it is.
     */
    private void applyNameColor(View view) {
        if (view instanceof MenuItemView) {
            ((MenuItemView) view).setNameColor(greyColor);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(greyColor);
        }
    }

    private void applyRightTipColor(View view) {
        if (view instanceof MenuItemView) {
            ((MenuItemView) view).setRightTipColor(blackColor);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(blackColor);
        }
    }


    private void loadUserInfo() {
        // While this flag is true, bindUserInfo does not write the profile back to AppPreferences,
        // and applyStatus shows its status toasts. Those toasts therefore appear once, for the
        // cached copy, and not again when the server copy is bound.
        requestLocalCache = true;
        bindUserInfo(AppPreferences.getUserInfo(activity));
        requestLocalCache = false;
        // Passing null appears to mean no extra argument. The callback shows loading while the
        // request runs and binds the response.
        apiRequester.requestProfile(null, profileCallback);
    }

    /**
     * Handles every profile fetch: the first load, and the refresh after each successful update.
     */
    UserInfoCallback profileCallback = new UserInfoCallback() {

        @Override
        public void onResponse(Object response) {
            handleUserInfo((UserInfo2) response);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            hideLoading();
        }

        // Errors are ignored, so a failed fetch leaves the cached or previous values on screen.
        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleUserInfo(UserInfo2 entity) {
            bindUserInfo(entity);
        }
    };

    /**
     * Maps an action code to the update parameters made by getApiService. Text fields read their
     * value back from the item view, while picked values come from the fields onActivityResult or
     * the dialogs set. An unknown code returns "", which submitChange treats as nothing to send.
     */
    public String buildUpdateValue(int action) {
        String params = "";
        switch (action) {
            case 12:
                params = getApiService().nameParams(nameItem.getRightTip());
                break;
            case 19:
                params = getApiService().genderParams(genderIndex);
                break;
            case 11:
                params = getApiService().introductionParams(signatureItem.getRightTip());
                break;
            case 21:
                // 取反
                boolean isHide = !userInfo.isHide;
                params = getApiService().hideParams(isHide);
                break;
            case 22:
                // avatarUrl is the uploaded image's URL, set in onUploadSuccess just before this
                // action is submitted.
                params = getApiService().avatarParams(avatarUrl);
                break;
            case 13:
                params = getApiService().identityIdsParams(identityCode);
                break;
            case 20:
                params = getApiService().birthdayParams(bornItem.getRightTip());
                break;
            case 23:
                params = getApiService().enrollmentYearParams(schoolTimeItem.getRightTip());
                break;
            case 15:
                params = getApiService().schoolParams(schoolId, schoolName);
                break;
            case 16:
                params = getApiService().hospitalParams(hospitalId, hospitalName);
                break;
            case 17:
                params = getApiService().sectionParams(departmentId, departmentName);
                break;
            case 18:
                // The int id becomes a string, so 7 is sent as "7".
                params = getApiService().titleParams(jobTypeId + "", jobTypeName);
                break;
        }
        return params;
    }

    /**
     * Built once and reused. Confirming closes the dialog and asks the server to log out, and
     * logoutCallback carries on from there.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new CommonTipDialog(activity, "确定退出?") {

                @Override
                public void onLeftClick() {
                    logoutDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    logoutDialog.dismiss();
                    apiRequester.logout(logoutCallback);
                }
            };
        }
        logoutDialog.show();
    }

    /**
     * The dialog offers the camera or the gallery. Both paths first pick a new photoFileName and
     * then go on to cropImage through onActivityResult.
     */
    private void showAvatarDialog() {
        if (selectImageDialog == null) {
            selectImageDialog = new SelectImageDialog(activity) {

                @Override
                public void onSelectCamera() {
                    // For example, a current time of 12345 ms gives "12345touxiang.jpg" in the
                    // image directory.
                    photoFileName = System.currentTimeMillis() + "touxiang.jpg";
                    try {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 设置系统相机拍摄照片完成后图片文件的存放地址
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
                        // From API 24 getPhotoUri returns a content Uri, and the camera app needs
                        // read and write grants on it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            grantUriPermissions(intent);
                        }
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSelectLocal() {
                    try {
                        photoFileName = System.currentTimeMillis()
                                + "touxiang.jpg";
                        // The request code tells onActivityResult whether the picked Uri must go
                        // through the FileProvider conversion, which is only needed from API 24.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setType("image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            grantUriPermissions(intent);
                            startActivityForResult(intent, REQUEST_PICK_IMAGE_PROVIDER);
                        } else {
                            startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // Shown when no app on the device can handle the pick intent.
                        ToastUtils.showToast(activity, "找不到本地相册");
                    }
                }
            };
        }
        selectImageDialog.show();
    }

    /**
     * The text the picker returns is shown and sent as it is, as the birthday, under action 20.
     */
    private void showBornDialog() {
        if (bornDialog == null) {
            bornDialog = new DatePickerBase(activity) {

                @Override
                public void onDateSelected(String text) {
                    bornItem.setRightTip(text);
                    actionType = 20;
                    submitChange();
                }
            };
        }
        bornDialog.showPicker();
    }

    /**
     * Sets actionType and genderIndex before submitChange, because buildUpdateValue(19) reads
     * both.
     */
    private void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new GenderSelectDialog(activity) {

                @Override
                public void onGenderSelected(String gender, int index) {
                    genderItem.setRightTip(gender);
                    actionType = 19;
                    genderIndex = index;
                    submitChange();
                }
            };
        }
        genderDialog.show();
    }

    /**
     * A second date picker for the enrollment year. Its text goes to schoolTimeItem and is sent
     * under action 23.
     */
    private void showSchoolTimeDialog() {
        if (schoolTimeDialog == null) {
            schoolTimeDialog = new DatePickerBase(activity) {

                @Override
                public void onDateSelected(String text) {
                    schoolTimeItem.setRightTip(text);
                    actionType = 23;
                    submitChange();
                }
            };
        }
        schoolTimeDialog.showPicker();
    }

    /**
     * Each dialog is set to null after being destroyed, so a later show call would build a new one
     * instead of reusing a destroyed instance.
     */
    private void releaseDialogs() {
        if (selectImageDialog != null) {
            selectImageDialog.destroy();
            selectImageDialog = null;
        }
        if (genderDialog != null) {
            genderDialog.destroy();
            genderDialog = null;
        }
        if (bornDialog != null) {
            bornDialog.release();
            bornDialog = null;
        }
        if (schoolTimeDialog != null) {
            schoolTimeDialog.release();
            schoolTimeDialog = null;
        }
        if (logoutDialog != null) {
            logoutDialog.destroy();
            logoutDialog = null;
        }
    }

    private void bindUserInfo(UserInfo2 entity) {
        // A null profile, such as an empty cache, leaves the screen and userInfo as they were.
        if (entity == null) {
            return;
        }
        userInfo = entity;
        // Only server responses are persisted. Binding the cached copy does not save it back.
        if (!requestLocalCache) {
            AppPreferences.saveUserInfo(activity, entity);
        }
        applyStatus(entity.authStatus);
        setHideIconState(entity.isHide);
        // When the avatar URL is empty the current image stays as it is.
        if (!TextUtils.isEmpty(entity.avatar)) {
            ImageLoader.loadGreyImage(avatarView, entity.avatar);
        }

        signatureItem.setRightTip(entity.signature);
        phoneItem.setRightTip(entity.phone);
        nameItem.setRightTip(entity.name);
        // ProfileViewUtils turns the sex value into display text and writes it straight into the
        // item's right text view.
        ProfileViewUtils.setGenderText(genderItem.getRightTextView(), entity.sex);
        bornItem.setRightTip(entity.birthday);
        schoolTimeItem.setRightTip(entity.enrollYear);
        if (TextUtils.isEmpty(entity.identityName)) {
            identityView.setText("");
        } else {
            identityView.setText(entity.identityName);
        }
        // Posting defers the check until the text has been laid out; before layout
        // TextView.getLineCount returns 0. One line is aligned right like the other values, and a
        // wrapped identity list is aligned left.
        identityView.post(new Runnable() {

            @Override
            public void run() {
                Logger.logInfo(
                        "info",
                        "mTvIdentity.getLineCount() : "
                                + identityView.getLineCount());
                if (identityView.getLineCount() == 1) {
                    identityView.setGravity(Gravity.RIGHT);
                } else {
                    identityView.setGravity(Gravity.LEFT);
                }
            }
        });
        // Called on every bind, so the identity lists held for other screens always match the
        // latest profile.
        cacheIdentityLists(entity.identityList);
        if (entity.school != null) {
            schoolItem.setRightTip(entity.school.name);
        }
        if (entity.hospital != null) {
            hospitalItem.setRightTip(entity.hospital.name);
        }
        if (entity.department != null) {
            departmentItem.setRightTip(entity.department.name);
        }
        if (entity.jobType != null) {
            jobTypeItem.setRightTip(entity.jobType.name);
        }
        // Runs after the values are filled, so only fields still empty get the hint. Signature,
        // name and phone never get one.
        setHints(goCompleteText);
    }

    private void setHints(String hint) {
        // getRightTip is read back from the view, so a field counts as empty if it has no text,
        // whatever the profile held.
        if (TextUtils.isEmpty(genderItem.getRightTip())) {
            genderItem.setRightTipHint(hint);
        }
        if (TextUtils.isEmpty(bornItem.getRightTip())) {
            bornItem.setRightTipHint(hint);
        }
        if (TextUtils.isEmpty(schoolTimeItem.getRightTip())) {
            schoolTimeItem.setRightTipHint(hint);
        }
        if (TextUtils.isEmpty(identityView.getText() + "")) {
            identityView.setHint(hint);
        }
        if (TextUtils.isEmpty(schoolItem.getRightTip())) {
            schoolItem.setRightTipHint(hint);
        }
        if (TextUtils.isEmpty(hospitalItem.getRightTip())) {
            hospitalItem.setRightTipHint(hint);
        }
        if (TextUtils.isEmpty(departmentItem.getRightTip())) {
            departmentItem.setRightTipHint(hint);
        }
        if (TextUtils.isEmpty(jobTypeItem.getRightTip())) {
            jobTypeItem.setRightTipHint(hint);
        }
    }

    /**
     * Status decides whether identity-related fields can be edited. When
     * ProfileViewUtils.isIdentityType(status) is true, or the status is 2, those items are
     * disabled and their arrow icons are hidden; otherwise they get click listeners.
     */
    private void applyStatus(int status) {
        // Toasts explain the lock: 2 means authentication is under review, 3 means it has passed
        // and changes go through the authentication screen, 5 means supplementary material is
        // under review.
        if (requestLocalCache) {
            switch (status) {
                case 2:
                    ToastUtils.showToast(activity, "认证审核中，无法修改个人信息");
                    break;
                case 3:
                    ToastUtils
                            .showToast(activity, "已通过职业认证，如需修改，请在“我的认证”中补充资料");
                    break;
                case 5:
                    ToastUtils.showToast(activity, "补充资料审核中，无法修改个人信息");
                    break;
            }
        }

        if (ProfileViewUtils.isIdentityType(status) || status == 2) {
            nameItem.setEnabled(false);
            genderItem.setEnabled(false);
            bornItem.setEnabled(false);
            identityLayout.setEnabled(false);
            schoolItem.setEnabled(false);
            schoolTimeItem.setEnabled(false);
            hospitalItem.setEnabled(false);
            departmentItem.setEnabled(false);
            jobTypeItem.setEnabled(false);
            identityView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);

            nameItem.setRightTipIconVisibility(false);
            genderItem.setRightTipIconVisibility(false);
            bornItem.setRightTipIconVisibility(false);
            schoolTimeItem.setRightTipIconVisibility(false);

            schoolItem.setRightTipIconVisibility(false);
            hospitalItem.setRightTipIconVisibility(false);
            departmentItem.setRightTipIconVisibility(false);
            jobTypeItem.setRightTipIconVisibility(false);
        } else {
            // Listeners are only ever added here, never removed; the locked branch relies on
            // setEnabled(false), because a disabled view does not deliver clicks.
            nameItem.setOnClickListener(this);
            genderItem.setOnClickListener(this);
            bornItem.setOnClickListener(this);
            identityLayout.setOnClickListener(this);
            schoolItem.setOnClickListener(this);
            schoolTimeItem.setOnClickListener(this);
            hospitalItem.setOnClickListener(this);
            departmentItem.setOnClickListener(this);
            jobTypeItem.setOnClickListener(this);
        }
    }

    /**
     * Copies the identity list into two parallel static lists in TempListHolder, where index i of
     * numberList is the id and index i of stringList is the name of the same entry. A null or
     * empty list sets both to null.
     */
    private void cacheIdentityLists(List<ScoreBean> identityList) {
        if (ListUtil.isNotEmpty(identityList)) {
            TempListHolder.numberList = new ArrayList<Integer>();
            TempListHolder.stringList = new ArrayList<String>();
            for (int i = 0; i < identityList.size(); i++) {
                TempListHolder.numberList.add(identityList.get(i).id);
                TempListHolder.stringList.add(identityList.get(i).name);
            }
        } else {
            TempListHolder.numberList = null;
            TempListHolder.stringList = null;
        }
    }

    private void setHideIconState(boolean isHide) {
        ViewUtils.updateSwitchIcon(isHide, hideIcon);
    }

    /**
     * Only the first URL is used, since a single cropped avatar is uploaded; it is then saved to
     * the profile as action 22.
     */
    @Override
    public void onUploadSuccess(List<String> url) {
        avatarUrl = url.get(0);
        actionType = 22;
        submitChange();
    }

    /**
     * A failed upload has no message, and the loading view shown before the upload is not
     * dismissed here.
     */
    @Override
    public void onUploadFailed() {
        // 不提示
    }

    /**
     * Loading is shown during the logout request. After a successful response the session is
     * cleared, push is stopped and the local cache is cleared before the host is told.
     */
    BaseResponseCallback logoutCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().dismiss();
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleResponse(BaseResponse entity) {
            // checkResponse runs whether or not the call succeeded; isSuccess then gates the local
            // cleanup.
            ResponseChecker.checkResponse(activity, entity);
            if (ResponseChecker.isSuccess(entity)) {
                SessionUtils.clearSession(activity);
                // 取消推送服务
                PushManager pushManager = new PushManager(activity);
                pushManager.stopPush();
                logout();
            }
        }

    };

    /**
     * Clears the cache asynchronously, and only in onClearFinished hands control to the host's
     * onExitClick, so the exit happens after the cache is gone.
     */
    private void logout() {
        new AsyncCacheTask(activity) {

            @Override
            public void onLoadFinished(String result) {

            }

            @Override
            public void onClearFinished() {
                // Dismisses the loading view again, since the cache clearing runs after
                // logoutCallback.onAfter has already dismissed it.
                getLoadingHelper().dismiss();
                if (backListener != null) {
                    // 退出登录
                    ((ProfileActions) backListener).onExitClick();
                }
            }
        }.clearCache();
    }

    /**
     * Returns null if the stream cannot be opened or decoded. The crop result treats null as a
     * failed crop.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeStream(activity.getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the image to the system crop activity, which writes a 1:1, 300x300 JPEG to
     * getPhotoPath(). The input Uri is shaped to the API level: on 24+ it is passed as it is with
     * grants, on 19 to 23 it is resolved to a file path, and below 19 it is passed as it is.
     */
    public void cropImage(Uri uri) {
        if (uri == null) {
            Logger.logError("error", "The uri is not exist.");
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Output always goes to the file named by photoFileName. The PHOTO_REQUEST_CUT result
        // reads it back through getPhotoUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoPath())));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uri, "image/*");
            grantUriPermissions(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // If the real path cannot be resolved, the Uri's own path is used as a file path.
            String path = media.UriPathUtils.getRealPath(activity, uri);
            if (TextUtils.isEmpty(path)) {
                path = uri.getPath();
            }
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        intent.putExtra("crop", "true");// 可剪裁
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the crop result is not in the intent extras; it is read from the
        // EXTRA_OUTPUT file.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled or failed result of any kind is dropped
     * without notice. The numeric codes 11 to 18 carry field edits and match the action numbers
     * that buildUpdateValue accepts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CUT:
                    // Reads the crop output back from the same file it was written to. The loading
                    // view shown after saving stays up until updateCallback.onAfter sees action
                    // 22.
                    Uri uri = getPhotoUri();
                    Bitmap cutBitmap = loadBitmap(uri);
                    if (cutBitmap != null) {
                        saveAvatar(cutBitmap);
                        getLoadingHelper().show();
                        List<String> images = new ArrayList<String>();
                        images.add(photoPath);
                        uploadImages(images);
                    } else {
                        ToastUtils.showToast(activity, "裁剪图片失败，请重试");
                    }
                    break;
                case 13:
                    if (data != null) {
                        isSelect = data.getBooleanExtra("isSelect", false);
                        String result = data.getStringExtra("result");
                        if (isSelect) {
                            // "_" with nothing on either side clears the identity. Otherwise
                            // "code_name" is split on "_", so "7_Nurse" gives code "7" and name
                            // "Nurse".
                            if ("_".equals(result)) {
                                identityCode = "";
                                identityName = "";
                            } else {
                                String[] split = result.split("_");
                                identityCode = split[0];
                                identityName = split[1];
                            }

                            identityView.setText(identityName);
                            actionType = 13;
                            submitChange();
                        }
                    }
                    break;
                case 12:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        nameItem.setRightTip(result);
                        actionType = 12;
                        submitChange();
                    }
                    break;
                case 11:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        signatureItem.setRightTip(result);
                        actionType = 11;
                        submitChange();
                    }
                    break;
                case 15:
                    if (data != null) {
                        schoolName = data.getStringExtra("result");
                        schoolId = data.getStringExtra("id");
                        schoolItem.setRightTip(schoolName);
                        actionType = 15;
                        submitChange();
                    }
                    break;
                // The phone number is changed on another screen; here it is only re-read from
                // AppPreferences and shown, with no update sent.
                case 14:
                    String number = AppPreferences.getPhone(activity);
                    phoneItem.setRightTip(number);
                    break;
                // The camera wrote its photo to getPhotoUri(), so that Uri is cropped; the result
                // intent is not read.
                case PHOTO_REQUEST_TAKEPHOTO:
                    Uri photoUri = getPhotoUri();
                    cropImage(photoUri);
                    break;
                case REQUEST_PICK_IMAGE:
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                // Turns the picked image's real path into a FileProvider content Uri so the crop
                // app can be given access to it. If the path cannot be resolved, the Uri from the
                // picker is used as it is.
                case REQUEST_PICK_IMAGE_PROVIDER:
                    if (data != null) {
                        String realPath = media.UriPathUtils.getRealPath(activity, data.getData());
                        Uri fileUri = data.getData();
                        if (!TextUtils.isEmpty(realPath)) {
                            File file = new File(realPath);
                            fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                        }
                        cropImage(fileUri);
                    }
                    break;
                case 16:
                    if (data != null) {
                        hospitalName = data.getStringExtra("result");
                        hospitalId = data.getStringExtra("id");
                        hospitalItem.setRightTip(hospitalName);
                        actionType = 16;
                        submitChange();
                    }
                    break;
                case 17:
                    if (data != null) {
                        actionType = 17;
                        departmentName = data.getStringExtra("result");
                        // A missing "id" extra gives -1, which is sent with the department name.
                        departmentId = data.getIntExtra("id", -1);
                        departmentItem.setRightTip(departmentName);
                        submitChange();
                    }
                    break;
                case 18:
                    if (data != null) {
                        jobTypeId = data.getIntExtra("id", 0);
                        jobTypeName = data.getStringExtra("result");
                        jobTypeItem.setRightTip(jobTypeName);
                        actionType = 18;
                        submitChange();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the change named by actionType, or does nothing when buildUpdateValue returns "". The
     * fields that action reads must be set before this call.
     */
    private void submitChange() {
        String params = buildUpdateValue(actionType);
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // The profile URL is passed as both of the string arguments that follow the flag.
        request(6, false, getRequestTag(), getRequestTag(), params,
                updateCallback);
    }

    /**
     * Handles every profile update, including the hide toggle. On success it saves the response
     * text, shows a confirmation and fetches the profile again.
     */
    BaseResponseParseCallback updateCallback = new BaseResponseParseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onAfter() {
            // Only avatar updates dismiss loading here, because only the avatar path showed it,
            // when the cropped image was uploaded.
            if (actionType == 22) {
                getLoadingHelper().dismiss();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToast(activity, "网络出问题啦");
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // The raw response text is saved through ContentSaver before the profile is
                // fetched again.
                ContentSaver.save(activity, response.textContent);
                ToastUtils.showToast(activity, "已修改");
                // 修改后需要重新刷新个人信息
                apiRequester.requestProfile(null, profileCallback);
            }
        }
    };

    /**
     * Fields edited on other screens hand off to the host through ProfileActions, and their
     * results come back through onActivityResult. Gender, birthday and enrollment year use dialogs
     * in this fragment. Each backListener call is skipped when no listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_user_info_ll_signature:
                if (backListener != null) {
                    ((ProfileActions) backListener).onSignatureClick(signatureItem.getRightTip());
                }
                break;
            case R.id.fragment_user_info_ll_name:
                if (backListener != null) {
                    ((ProfileActions) backListener).onNameClick(nameItem.getRightTip());
                }
                break;
            case R.id.fragment_user_info_ll_sexy:
                showGenderDialog();
                break;
            case R.id.fragment_user_info_ll_phone:
                if (backListener != null) {
                    ((ProfileActions) backListener).onPhoneClick();
                }
                break;
            case R.id.fragment_user_info_ll_password:
                if (backListener != null) {
                    ((ProfileActions) backListener).onPasswordClick();
                }
                break;
            case R.id.fragment_user_info_logout:
                showLogoutDialog();
                break;
            case R.id.fragment_user_info_icon:
                // If any permission in CAMERA_PERMISSIONS is missing, a permission request is made
                // and the tap ends there. onPermissionGranted then opens the avatar dialog.
                if (PermissionChecker.lacksPermissions(activity, PermissionChecker.CAMERA_PERMISSIONS)) {
                    requestStoragePermission();
                    return;
                }
                showAvatarDialog();
                break;
            case R.id.fragment_user_info_ll_identity:
                if (backListener != null) {
                    ((ProfileActions) backListener).onIdentityTagClick();
                }
                break;
            case R.id.fragment_user_info_ll_born:
                showBornDialog();
                break;
            case R.id.fragment_user_info_ll_school:
                if (backListener != null) {
                    ((ProfileActions) backListener).onSchoolClick();
                }
                break;
            case R.id.fragment_user_info_ll_school_time:
                showSchoolTimeDialog();
                break;
            case R.id.fragment_user_info_ll_hosptial:
                if (backListener != null) {
                    ((ProfileActions) backListener).onHospitalClick();
                }
                break;
            case R.id.fragment_user_info_ll_department:
                if (backListener != null) {
                    ((ProfileActions) backListener).onSectionClick();
                }
                break;
            case R.id.fragment_set_iv_hide:
                // The hide toggle is sent at once, without changing actionType.
                request(6, false, getRequestTag(), getRequestTag(),
                        buildUpdateValue(21),
                        updateCallback);
                break;
            case R.id.fragment_user_info_ll_job_type:
                if (backListener != null) {
                    ((ProfileActions) backListener).onJobClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Carries on the avatar tap that was waiting for permission.
     */
    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        showAvatarDialog();
    }

    @Override
    public void onPermissionRationale() {
        super.onPermissionRationale();
    }

    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
    }

    @Override
    public void onPermissionNeverAsk() {
        super.onPermissionNeverAsk();
    }


    /**
     * 保存裁剪的头像
     */
    public void saveAvatar(Bitmap avatarBmp) {
        // Records that the avatar changed and remembers the path, which the crop result then
        // uploads.
        avatarChanged = true;
        photoPath = getPhotoPath();
        File f = new File(photoPath);
        // A failed write is only printed, so the upload still goes ahead with whatever is at
        // photoPath.
        try {
            FileUtils.saveBitmap(avatarBmp, f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The directory comes from ToastUtils.getImageDir. If photoFileName is still null the name
     * ends in "null".
     */
    private String getPhotoPath() {
        return ToastUtils.getImageDir() + File.separator + photoFileName;
    }

    private Uri getPhotoUri() {
        String photoPath = getPhotoPath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = activity.getPackageName() + ".provider";
            File photoFile = new File(photoPath);
            return FileProvider.getUriForFile(activity, authority, photoFile);
        } else {
            return Uri.fromFile(new File(photoPath));
        }
    }

    /**
     * The receiving camera, gallery or crop app needs both grants to read the input and write to a
     * content Uri it does not own.
     */
    private void grantUriPermissions(Intent intent) {
        //允许app获得Uri的读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

}
