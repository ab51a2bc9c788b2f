/*
 * Form for adding or editing a shift, with name, start and end time, hours, remark and color. The
 * caller sets the fields through the setters, and initData copies them into the inputs and picks
 * add, edit or view-only behaviour. Save runs validateInput first. View-only mode then returns the
 * values through setResult and finishes, while other modes send a request. After that request
 * succeeds, the group's schedules are reloaded, and the second success shows a toast, broadcasts a
 * refresh and notifies backListener. Delete asks for confirmation and then either returns a delete
 * result or calls backListener. checkEditPermission may turn an existing shift read-only.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ListContentBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.TimePickerHelper;
import com.melleno.android.listener.DeletableListener;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.ListContentCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.GuideTipView;
import com.melleno.android.view.ScheduleAddColorsView;
import com.melleno.android.view.TopTipEditText;
import com.melleno.android.view.TopTipTextView;

import okhttp3.Call;

public class AddScheduleItemFragment extends BaseNetFragment {
    private TopTipEditText nameInput;
    private TopTipEditText remarkInput;
    private TopTipTextView startTimeInput;
    private TopTipTextView endTimeInput;
    private TopTipEditText hoursInput;

    private TimePickerHelper startPicker;
    private TimePickerHelper endPicker;
    private CommonTipDialog deleteDialog;

    private TextView deleteButton;
    private ScheduleAddColorsView colorView;
    private UserRequests scheduleRequester;
    private GuideTipView tipView;

    /**
     * Hex color string. When empty it falls back to "#4A4A4A" in getRequestUrl and in
     * finishWithResult.
     */
    private String color;
    /**
     * In this mode save and delete go back to the previous activity through an Intent result
     * instead of the network.
     */
    private boolean viewOnly;
    private boolean addMode;

    /**
     * Needed by checkEditPermission, which calls equals on it, by the add parameters and by the
     * schedule cache path.
     */
    private String groupId;
    private String scheduleName;
    /**
     * Identifies the shift in the update parameters and in the edit-mode request tag.
     */
    private String scheduleDate;
    /**
     * Set in initData and reused in the success toast. checkEditPermission may replace it with the
     * shift name.
     */
    private String titleText;

    /**
     * Lets a shift from another group stay editable. See checkEditPermission.
     */
    private boolean isForeign;

    private String startTime;
    private String endTime;
    private String remark;
    private String hours;

    ScheduleAddColorsView.OnColorSelectListener colorListener = new ScheduleAddColorsView.OnColorSelectListener() {
        @Override
        public void onColorSelected(String color, int colorValue) {
            // Keeps the chosen color for the request and tints the name input with its int value.
            AddScheduleItemFragment.this.color = color;
            nameInput.setContentColor(colorValue);
        }
    };

    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_tv_right:
                    // Nothing is saved or returned until all required inputs pass validateInput.
                    if (validateInput()) {
                        if (viewOnly) {
                            finishWithResult(false);
                        } else {
                            submit();
                        }
                    }
                    break;
                case R.id.fragment_add_schedule_ll_start:
                    startPicker.show();
                    break;
                case R.id.fragment_add_schedule_ll_end:
                    endPicker.show();
                    break;
                case R.id.fragment_add_schedule_tv_delete:
                    confirmDelete();
                    break;
                default:
                    break;
            }
        }
    };

    BaseResponseCallback saveCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleSaveResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleSaveResponse(BaseResponse response) {
            if (activity == null) {
                return;
            }
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // A successful save reloads the group's schedule list. Only when that reload
                // succeeds does scheduleCallback finish the flow.
                scheduleRequester.loadGroupSchedules(false, groupId, scheduleCallback);
            }
        }
    };

    ListContentCallback scheduleCallback = new ListContentCallback() {
        @Override
        public void onResponse(Object response) {
            handleScheduleResponse((ListContentBean) response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void writeToCache(String jsonString) {
            // Caches the reloaded list under schedulesUrl with groupId appended.
            String path = ApiUrls.schedulesUrl + groupId;
            getHttpManager().putCache(path, jsonString);
        }

        public void handleScheduleResponse(ListContentBean response) {
            if (activity == null) {
                return;
            }
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Builds the toast from the mode title, giving "已添加班次" after an add and "已编辑班次"
                // after an edit.
                ToastUtils.show(activity, "已" + titleText);
                // Tells other screens listening locally to refresh their schedule items.
                LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_item_refresh"));
                onScheduleSaved();
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_add_schedule_item, container, false);
    }

    public void setAddMode(boolean value) {
        this.addMode = value;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setScheduleDate(String value) {
        scheduleDate = value;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
        // Empty or null names are stored as "".
        if (TextUtils.isEmpty(this.scheduleName)) {
            this.scheduleName = "";
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setViewOnly(boolean val) {
        viewOnly = val;
    }

    public void setRemark(String remark) {
        this.remark = remark;
        if (TextUtils.isEmpty(this.remark)) {
            this.remark = "";
        }
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setForeign(boolean isForeign) {
        this.isForeign = isForeign;
    }

    @Override
    public String getRequestTag() {
        // Add requests use the list URL as tag. Edits use the detail URL with scheduleDate
        // appended.
        if (addMode) {
            return ApiUrls.scheduleListUrl;
        }
        return ApiUrls.scheduleDetailUrl + scheduleDate;
    }

    @Override
    public String getRequestUrl() {
        // Reads the values currently in the inputs, not the ones given through the setters. The
        // local variables hide the fields of the same name.
        String name = nameInput.getContent();
        String startTime = startTimeInput.getContent();
        String endTime = endTimeInput.getContent();
        String remark = remarkInput.getContent();
        String hours = hoursInput.getContent();

        if (addMode) {
            if (TextUtils.isEmpty(color)) {
                // Stores the default in the field itself, so later reads of color also see it.
                color = "#4A4A4A";
            }
            return getApiService().scheduleAddParams(groupId, name, startTime, endTime, color, remark, hours);
        }
        return getApiService().scheduleUpdateParams(scheduleDate, name, startTime, endTime, color, remark, hours);
    }

    @Override
    public void initViews() {
        scheduleRequester = new UserRequests(getHttpManager());
        tipView = findView(R.id.fragment_add_schedule_item_tv_tip);
        tipView.setTip(R.string.add_schedule_item_tip);
        tipView.setShown(false);
        nameInput = findView(R.id.fragment_add_schedule_et_name);
        nameInput.setTip(R.string.schedule_name);
        nameInput.setContentHint(R.string.schedule_name_tip);
        // Shift names are limited to 3 characters.
        nameInput.setContentMaxLength(3);

        remarkInput = findView(R.id.fragment_add_schedule_et_remark);
        remarkInput.setTip(R.string.schedule_remark);
        remarkInput.setContentHint(R.string.can_input);

        startTimeInput = findView(R.id.fragment_add_schedule_ll_start);
        startTimeInput.setTip(R.string.start_time);
        startTimeInput.setContentHint(R.string.start_tip);

        endTimeInput = findView(R.id.fragment_add_schedule_ll_end);
        endTimeInput.setTip(R.string.end_time);
        endTimeInput.setContentHint(R.string.end_tip);

        hoursInput = findView(R.id.fragment_add_schedule_et_hours);
        hoursInput.setDecimalEditVisible(true);
        hoursInput.setTip(R.string.schedule_hours);
        hoursInput.setContentHint(R.string.schedule_hours_tip);

        deleteButton = findView(R.id.fragment_add_schedule_tv_delete);
        startTimeInput.setOnClickListener(clickListener);
        endTimeInput.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        colorView = findView(R.id.layout_schedule_color_rootView);
        colorView.setOnColorSelectListener(colorListener);
    }

    @Override
    public void initData() {
        // The help tip is used in add and view-only modes. In plain edit mode it stays hidden, as
        // initViews left it.
        if (addMode || viewOnly) {
            tipView.setUserHelpType("user_help_add_schedule");
        } else {
            tipView.setShown(false);
        }
        if (addMode) {
            deleteButton.setVisibility(View.GONE);
            titleText = "添加班次";
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            titleText = "编辑班次";
            if (!TextUtils.isEmpty(scheduleName) && scheduleName.length() > 0) {
                nameInput.setContent(scheduleName);
                nameInput.setContentSelection(scheduleName.length());
            }
            if (!TextUtils.isEmpty(remark) && remark.length() > 0) {
                remarkInput.setContent(remark);
                remarkInput.setContentSelection(remark.length());
            }
            startTimeInput.setContent(startTime);
            endTimeInput.setContent(endTime);
            hoursInput.setContent(hours);
            colorView.setColorSelect(color);
            if (!TextUtils.isEmpty(color)) {
                nameInput.setContentColor(Color.parseColor(color));
            }
            // Plain edit mode locks the name and hides delete, so the delete button is visible
            // only in view-only editing.
            if (!viewOnly) {
                nameInput.setContentEnabled(false);
                deleteButton.setVisibility(View.GONE);
            }
        }
        setTitle(titleText, true);
        setRightText("保存", clickListener);
        // Runs after the inputs are filled, so the permission check sees the final remark when it
        // picks the placeholder hint.
        initPickers();
        checkEditPermission();
        colorView.loadColors();
    }

    // 没有编辑权限时改为只读
    private void checkEditPermission() {
        boolean isAdmin = AppPreferences.isGroupAdmin(activity);
        // When the schedule belongs to another group, it becomes read-only unless isForeign is
        // set. For the user's own group, it is read-only unless the user is an admin. Add and
        // view-only modes are never restricted. groupId must be non-null here or this throws.
        if ((!groupId.equals(AppPreferences.getGroupId(activity)) ? !isForeign : !isAdmin) && !addMode && !viewOnly) {
            // Read-only form: the title becomes the shift name, every input and the color choice
            // are disabled, the keyboard stays hidden and the save action is cleared.
            titleText = scheduleName;
            nameInput.setContentEnabled(false);
            startTimeInput.setEnabled(false);
            endTimeInput.setEnabled(false);
            remarkInput.setContentEnabled(false);
            hoursInput.setContentEnabled(false);
            if (TextUtils.isEmpty(remark)) {
                remarkInput.setContentHint("暂无班次备注");
            }
            colorView.setCanSelect(false);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setTitle(titleText, true);
            setRightText("", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePickers();
        if (scheduleRequester != null) {
            scheduleRequester.flushPendingUrls();
        }
    }

    // 确定是否删除日程类目
    private void confirmDelete() {
        // Created once and reused. releasePickers releases it in onDestroy.
        if (deleteDialog == null) {
            deleteDialog = new CommonTipDialog(activity, "确定要删除该班次?") {
                @Override
                public void onLeftClick() {
                    deleteDialog.hide();
                }

                @Override
                public void onRightClick() {
                    deleteDialog.hide();
                    if (viewOnly) {
                        finishWithResult(true);
                    } else {
                        onScheduleDeleted();
                    }
                }
            };
        }
        deleteDialog.show();
    }

    /**
     * Each picker is created once. When a time is picked it fills its field and moves focus to the
     * hours input.
     */
    private void initPickers() {
        if (startPicker == null) {
            startPicker = new TimePickerHelper(activity) {
                @Override
                public void onTimeFormatted(String time) {
                    startTimeInput.setContent(time);
                    hoursInput.requestContentFocus();
                }
            };
        }
        if (endPicker == null) {
            endPicker = new TimePickerHelper(activity) {
                @Override
                public void onTimeFormatted(String time) {
                    endTimeInput.setContent(time);
                    hoursInput.requestContentFocus();
                }
            };
        }
    }

    private void releasePickers() {
        if (startPicker != null) {
            startPicker.release();
            startPicker = null;
        }
        if (endPicker != null) {
            endPicker.release();
            endPicker = null;
        }
        if (deleteDialog != null) {
            deleteDialog.release();
            deleteDialog = null;
        }
    }

    /**
     * Checks name, start, end and hours in that order and stops at the first empty one with a
     * toast. Names are compared with AppGlobals.keywords: adding rejects any existing name, and
     * view-only editing rejects only a changed name. For example, with keywords [A, B], keeping A
     * is accepted and changing A to B is rejected.
     */
    private boolean validateInput() {
        String name = nameInput.getContent();
        String startTime = startTimeInput.getContent();
        String endTime = endTimeInput.getContent();
        String hours = hoursInput.getContent();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(activity, "请输入班次名字");
            return false;
        } else if (TextUtils.isEmpty(startTime)) {
            ToastUtils.show(activity, "请输入开始时间");
            return false;
        } else if (TextUtils.isEmpty(endTime)) {
            ToastUtils.show(activity, "请输入结束时间");
            return false;
        } else if (TextUtils.isEmpty(hours)) {
            ToastUtils.show(activity, "请输入班次时长");
            return false;
        }
        if (addMode) {
            if (ListUtil.isNotEmpty(AppGlobals.keywords) && AppGlobals.keywords.contains(name)) {
                ToastUtils.show(activity, "班次名称与已有班次重名");
                return false;
            }
        } else if (viewOnly && ListUtil.isNotEmpty(AppGlobals.keywords) && AppGlobals.keywords.contains(name) && !name.equals(scheduleName)) {
            ToastUtils.show(activity, "班次名称与已有班次重名");
            return false;
        }
        return true;
    }

    // 通过setResult把班次信息返回给上一页
    private void finishWithResult(boolean isDelete) {
        // Reads the inputs as they are now and sends back the default color when none was picked.
        String name = nameInput.getContent();
        String startTime = startTimeInput.getContent();
        String endTime = endTimeInput.getContent();
        String remark = remarkInput.getContent();
        String hours = hoursInput.getContent();
        Intent intent = new Intent();
        intent.putExtra("isDeleteSchedule", isDelete);
        intent.putExtra("name", name);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("color", !TextUtils.isEmpty(color) ? color : "#4A4A4A");
        intent.putExtra("remark", remark);
        intent.putExtra("hours", hours);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void submit() {
        // The method code depends on the mode. The same tag goes in both tag arguments, and the
        // body comes from getRequestUrl.
        int method = addMode ? 5 : 6;
        request(method, false, getRequestTag(), getRequestTag(), getRequestUrl(), saveCallback);
    }

    private void onScheduleSaved() {
        // backListener must be a DeletableListener, or this cast throws.
        if (backListener != null) {
            ((DeletableListener) backListener).onSuccess();
        }
    }

    private void onScheduleDeleted() {
        if (backListener != null) {
            ((DeletableListener) backListener).delete();
        }
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }
}
