/*
 * Runs the group home screen: a custom toolbar with a group title and popup menu, a header view of
 * schedule modules, and a paged feed of posts below it, or a no-group layout when no group id is
 * stored. A refresh calls loadGroupList, and groupListCallback stores module visibility and group
 * info. Its onAfter then calls loadSchedule, which picks the layout and starts both the
 * module-list request and the post-feed request. On refresh, each of those two requests first
 * reads a per-group cache path and then chains one network request. In experience mode the same
 * callbacks are fed locally read responses instead, and local broadcasts and activity results
 * trigger reloads or in-place list updates.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.HeaderViewRecyclerAdapter;

import com.anthonycr.grant.PermissionsManager;
import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.adapter.TopicListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ExamSimulationResponse;
import com.melleno.android.bean.MessageItem;
import com.melleno.android.bean.MessageListResponse2;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.bean.QuestionItem;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.OrderInfoDialog;
import com.melleno.android.listener.AnswerActionListener;
import com.melleno.android.listener.MessageListener;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.ExamSimulationCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.GroupIndexCallback;
import com.melleno.android.net.callback.TopicFeedCallback;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.net.callback.AnswerCallback;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.permission.PermissionRequester;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ApplyStatusUtils;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.ScheduleHeadView;
import com.melleno.android.view.ScheduleNoGroupView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Inherits toolbarLayout, toolbar, recyclerView, activity, getPageKey, setRefreshing and the
 * request(...) helper from its base class hierarchy, and overrides the hooks that build the
 * adapter, views and data loading.
 */
public class ScheduleNewFragment extends BaseListFragment {

    private static final String SCHEDULE_TAG = "schedule";
    /**
     * Request codes handed to ActivityNavigator and matched again in onActivityResult.
     * REQUEST_SCAN and REQUEST_SCAN_RESULT share one branch there.
     */
    private static final int REQUEST_SCAN = 100;
    private static final int REQUEST_SCAN_RESULT = 101;
    private static final int REQUEST_SELECT_GROUP = 102;

    /**
     * A second set of request codes. REQUEST_REFRESH comes back from topic detail and
     * REQUEST_ADD_ITEM from the publish screen. REQUEST_MESSAGE is matched, but its branch does
     * nothing.
     */
    private static final int REQUEST_REFRESH = 78;
    private static final int REQUEST_ADD_ITEM = 79;
    private static final int REQUEST_MESSAGE = 80;
    //申请加入小组时输入的理由
    private static final int REQUEST_NOTICE_INPUT = 81;

    /**
     * The post adapter. It is wrapped by headerAdapter, which shows headView as the first row of
     * the recycler view.
     */
    private TopicListAdapter scheduleAdapter;
    private HeaderViewRecyclerAdapter headerAdapter;
    private ScheduleHeadView headView;

    private ImageView moreIcon;
    private TextView leftTextView;
    private TextView titleView;
    private int commonBgColor;
    private int greyBgColor;

    private View hasGroupView;
    private PopupMenu popupMenu;
    private ScheduleNoGroupView noGroupView;
    private FloatingActionButton fab;

    /**
     * Usually re-read from AppPreferences by loadCurrentGroupId. joinGroup, onInfoClick and the
     * group-select refresh listener assign it directly, and groupListCallback returns it as its
     * cache key.
     */
    private String currentGroupId;
    /**
     * Created in initViews. The other two requesters are created lazily by their getters. All
     * three are flushed and nulled in onDestroy.
     */
    private CourseRequests scheduleLoader;
    private UserRequests groupRequest;
    private ApiRequester scheduleRequest;

    /**
     * Stored before openScanner so that cameraPermissionCallback.onGranted can open the capture
     * screen with the same request code later.
     */
    private int scanRequestCode;

    //首次加载时以刷新方式请求
    private boolean firstLoad = true;
    /**
     * True while a refresh load is reading from the cache path. handleSchedule and
     * handleScheduleList read these flags to start exactly one follow-up network load.
     */
    private boolean postsFromCache;
    private boolean scheduleListFromCache;
    /**
     * Copied once from ExpModeConfig in initViews, ahead of super.initViews. The callbacks'
     * isLocalMode/isLocal overrides read ExpModeConfig directly instead of this field.
     */
    private boolean experienceMode;

    private NoteDetail groupInfo;

    /**
     * The messages list from the last successful module-list reply, before filtering. onInfoClick
     * indexes into it by position.
     */
    private List<MessageItem> scheduleItems;
    private CommonTipDialog joinDialog;
    /**
     * Group id from a scanned exam whose user is not a member. Set in showJoinDialog and used when
     * the REQUEST_NOTICE_INPUT result arrives.
     */
    private String pendingGroupId;

    /**
     * Maps a module type to a string. A non-empty value for a type marks that module as hidden. It
     * is filled from response.detail.tags in handleGroupList. If it is null, nothing is hidden.
     */
    private Map<Integer, String> moduleVisibility;

    /**
     * Created once and reused. examStartAnswer holds the latest answer because the dialog's click
     * handler reads the field, not the parameter of the first showExamStartDialog call that built
     * the dialog.
     */
    private OrderInfoDialog examStartDialog;
    private AnswerBean examStartAnswer;

    /**
     * Builds a two-layer adapter: posts in TopicListAdapter, wrapped by HeaderViewRecyclerAdapter
     * with headView as the one header. setHeaderCount passes that header count (1) down so the
     * inner adapter knows posts start after it.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        scheduleAdapter = new TopicListAdapter(activity, dialogListener, 3);
        headerAdapter = new HeaderViewRecyclerAdapter(scheduleAdapter);
        headView = (ScheduleHeadView) LayoutInflater.from(activity).inflate(R.layout.layout_schedule_head_view, toolbarLayout, false);
        headView.setScheduleModuleClickListener(moduleClickListener);
        headView.setExpMode(experienceMode);
        headerAdapter.addHeaderView(headView);
        scheduleAdapter.setHeaderCount(headerAdapter.getHeadersCount());
        return headerAdapter;
    }

    /**
     * Flushes pending URLs on all three requesters, releases the join dialog, dismisses any
     * permission loading view, and unregisters both receivers that afterAttach registered. The
     * requesters are nulled so the lazy getters would build new ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduleLoader != null) {
            scheduleLoader.flushPendingUrls();
            scheduleLoader = null;
        }
        if (groupRequest != null) {
            groupRequest.flushPendingUrls();
            groupRequest = null;
        }
        if (scheduleRequest != null) {
            scheduleRequest.flushPendingUrls();
            scheduleRequest = null;
        }
        if (joinDialog != null) {
            joinDialog.release();
            joinDialog = null;
        }
        PermissionRequester.dismissLoading();
        LocalBroadcastHelper.unregisterReceiver(activity, praiseReceiver);
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    /**
     * Registers two local receivers. praiseReceiver handles like and comment-count updates for
     * single posts. refreshReceiver handles group, schedule, exam and notice changes that need a
     * reload.
     */
    @Override
    protected void afterAttach() {
        super.afterAttach();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.topic_list_praise_status_refresh");
        filter.addAction("com.melleno.android.topic_list_praise_status_all_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_all_refresh");
        LocalBroadcastHelper.registerReceiver(activity, praiseReceiver, filter);

        filter = new IntentFilter();
        filter.addAction("broadcast_group_module_upload_success");
        filter.addAction("com.melleno.android.schedule_week_and_month_refresh");
        filter.addAction("com.melleno.android.schedule_group_exit");
        filter.addAction("com.melleno.android.schedule_main_schedule_edit_upload_success");
        filter.addAction("com.melleno.android.exam_progress_refresh");
        filter.addAction("broadcast_group_notice_list_refresh");
        filter.addAction("broadcast_group_notice_delete");
        filter.addAction("com.melleno.android.schedule_month_fast_edit_upload_success");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    /**
     * Replaces the default toolbar with the big-left-text layout and wires its more icon, left
     * title and popup menu. It then wires the FAB and both content layouts and starts in the
     * has-group layout.
     */
    @Override
    public void initViews() {
        experienceMode = ExpModeConfig.experienceMode;

        super.initViews();

        greyBgColor = ContextCompat.getColor(activity, R.color.grey_bg_deep);
        commonBgColor = ContextCompat.getColor(activity, R.color.common_bg);
        scheduleLoader = new CourseRequests(getHttpManager());
        // The removed toolbar is replaced by the inflated layout, inserted at index 0 so it sits
        // above the other children of toolbarLayout.
        toolbarLayout.removeToolbar();
        View view = LayoutInflater.from(activity).inflate(R.layout.toolbar_left_big_text, toolbarLayout, false);
        toolbarLayout.addView(view, 0);
        moreIcon = view.findViewById(R.id.toolbar_iv_right);
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(R.mipmap.ic_more);
        moreIcon.setOnClickListener(toolbarClickListener);

        // The popup menu is anchored to the more icon. setNoGroupMode later swaps its items
        // between the group and no-group menus.
        popupMenu = new PopupMenu(activity, moreIcon);
        popupMenu.inflate(R.menu.menu_schedule_main);
        popupMenu.setOnMenuItemClickListener(menuItemClickListener);

        leftTextView = view.findViewById(R.id.toolbar_tv_left);
        leftTextView.setOnClickListener(toolbarClickListener);
        titleView = view.findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.GONE);

        // If the base class gave no toolbar, the one in the inflated layout is used. Tapping it
        // scrolls the list back to the top.
        if (toolbar == null) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        }
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToPosition(0);
            }
        });

        fab = findView(R.id.fragment_schedule_new_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAB does nothing when module type 4 is hidden. isModuleHidden has already
                // shown the explanatory toast in that case.
                if (isModuleHidden(4)) {
                    return;
                }
                openPublish();
            }
        });

        hasGroupView = findView(R.id.fragment_schedule_new_has_group_view);
        noGroupView = findView(R.id.layout_schedule_home_no_group);
        noGroupView.setOnOperaListener(noGroupListener);

        // Both branches start in the has-group layout. Experience mode also keeps the more icon
        // visible and enables the back button.
        if (experienceMode) {
            setNoGroupMode(false);
            showExperienceEntry();
        } else {
            setNoGroupMode(false);
        }

        //默认隐藏该FAB
        fab.setVisibility(View.GONE);
    }

    /**
     * Installs the pull-to-refresh listener. It re-reads the stored group id and reloads the group
     * list. The REQUEST_SELECT_GROUP branch of onActivityResult can later replace this listener.
     */
    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentGroupId();
                loadGroupList();
            }
        });
    }

    /**
     * Experience mode has no remote data, so the refresh spinner stops and nothing loads.
     */
    @Override
    public void refreshData() {
        if (experienceMode) {
            Logger.logInfo("info", "----> onRefreshIng---> IS_EXPERIENCE_MODE");
            setRefreshing(false);
            return;
        }
        Logger.logInfo("info", "----> onRefreshIng");
        // Only the group list is requested here. The module list and post feed start from
        // groupListCallback.onAfter once that reply is handled.
        loadGroupList();
    }

    /**
     * Used for paging. The refresh argument is ignored, and the next page is always loaded as a
     * non-refresh request keyed by the base class's current page key.
     */
    @Override
    public void loadData(boolean refresh) {
        loadPosts(false, getPageKey());
    }

    /**
     * Public entry that does the same as the initial refresh listener: re-read the group id, then
     * reload the group list.
     */
    public void reloadGroups() {
        loadCurrentGroupId();
        loadGroupList();
    }

    /**
     * Created on first use, and again after onDestroy has nulled it.
     */
    private UserRequests getGroupRequest() {
        if (groupRequest == null) {
            groupRequest = new UserRequests(getHttpManager());
        }
        return groupRequest;
    }

    private void showExperienceEntry() {
        moreIcon.setVisibility(View.VISIBLE);
        //返回按钮可用
        setBackButtonEnabled(true);
    }

    /**
     * Reads AppPreferences on every call, so changes written by saveGroupInfo or clearGroupInfo
     * are seen. Any id that was assigned directly to currentGroupId is overwritten.
     */
    private String loadCurrentGroupId() {
        currentGroupId = AppPreferences.getGroupId(activity);
        return currentGroupId;
    }

    /**
     * Chooses the layout and starts both content loads. In experience mode the group info is read
     * locally by calling the callback's readResponse, onResponse and onAfter by hand. An exception
     * there is printed, and the schedule still loads.
     */
    private void loadSchedule(boolean refresh) {
        if (experienceMode) {
            fab.setVisibility(View.VISIBLE);
            //体验模式下, groupInfo从本地读取
            try {
                NoteDetailResponse response = groupInfoCallback.readResponse((Response) null);
                groupInfoCallback.onResponse(response);
                groupInfoCallback.onAfter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadGroupAndSchedule(false);
            return;
        }
        // updateTitle runs before the empty-id check, so the toolbar is correct in both layouts.
        updateTitle();
        // An empty stored group id switches to the no-group layout and stops the refresh spinner. No
        // requests are sent.
        if (TextUtils.isEmpty(loadCurrentGroupId())) {
            setRefreshing(false);
            setNoGroupMode(true);
        } else {
            setNoGroupMode(false);
            loadGroupAndSchedule(refresh);
        }
    }

    /**
     * Toggles the two content layouts and the FAB. The popup menu is cleared before inflating
     * because PopupMenu.inflate adds items to the existing menu, so switching layouts would
     * otherwise repeat items.
     */
    private void setNoGroupMode(boolean noGroup) {
        if (noGroup) {
            noGroupView.setVisibility(View.VISIBLE);
            hasGroupView.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            popupMenu.getMenu().clear();
            popupMenu.inflate(R.menu.menu_schedule_main_no_group);
        } else {
            noGroupView.setVisibility(View.GONE);
            hasGroupView.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            popupMenu.getMenu().clear();
            popupMenu.inflate(R.menu.menu_schedule_main);
        }
    }

    /**
     * With no stored group id, the centred title view shows fixed text, the left text is cleared,
     * and its arrow is removed. With an id, the stored group name goes on the left with a down
     * arrow, and the centred title is hidden.
     */
    private void updateTitle() {
        String title;
        if (TextUtils.isEmpty(loadCurrentGroupId())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("\u62a4\u58eb\u7ad9");
            leftTextView.setText("");
            clearTitleArrow();
        } else {
            title = AppPreferences.getGroupName(activity);
            leftTextView.setText(title);
            titleView.setVisibility(View.GONE);
            setTitleArrow(false);
        }
    }

    /**
     * Puts detail.createTime into the left title view and shows the down arrow. A null detail
     * leaves the title unchanged.
     */
    private void showGroupInfo(NoteDetail detail) {
        if (detail != null) {
            String title = detail.createTime;
            leftTextView.setText(title);
            setTitleArrow(false);
        }
    }

    /**
     * The arrow is shown up while the group selector is open. The REQUEST_SELECT_GROUP branch sets
     * it back down whatever the result.
     */
    private void setTitleArrow(boolean isUp) {
        Drawable drawable = null;
        if (isUp) {
            drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_triangle_up_bold);
        } else {
            drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_triangle_down_bold);
        }
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void clearTitleArrow() {
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    /**
     * Created on first use. It is used only for the mark-read calls in moduleClickListener.
     */
    private ApiRequester getScheduleRequest() {
        if (scheduleRequest == null) {
            scheduleRequest = new ApiRequester(getHttpManager());
        }
        return scheduleRequest;
    }

    /**
     * Routes each result by request code. Most branches act only on RESULT_OK or a non-null data
     * intent. The two scan codes share one branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REFRESH:
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK from topic detail, opened with REQUEST_REFRESH in onOpenTopic,
                    // makes the adapter remove its current item.
                    scheduleAdapter.removeCurrent();
                }
                break;
            case REQUEST_ADD_ITEM:
                if (resultCode == Activity.RESULT_OK) {
                    // The publish screen leaves the new note in AppGlobals.currentExam. It is
                    // inserted at adapter position 0 and then cleared so a later result cannot
                    // insert it twice. The scroll goes to position 1 because the header occupies
                    // position 0 of the outer adapter.
                    NoteItem2 noteItem = AppGlobals.currentExam;
                    if (noteItem != null) {
                        scheduleAdapter.insertItem(0, noteItem);
                        recyclerView.smoothScrollToPosition(1);
                        AppGlobals.currentExam = null;
                    }
                }
                break;
            case REQUEST_MESSAGE:
                break;
            case REQUEST_SCAN:
            case REQUEST_SCAN_RESULT:
                // Scan results are ignored in experience mode. A group code joins that group. An
                // exam code with a non-empty id loads the exam simulation into examListCallback.
                // Any other result, or an exam code with an empty id, shows the invalid-code
                // toast.
                if (data != null) {
                    if (ExpModeConfig.checkExperienceMode(activity)) return;
                    String result = data.getStringExtra("result");
                    Logger.logInfo("info", "QR_result: " + result);
                    if (ApplyStatusUtils.isGroupQr(result)) {
                        String groupId = ApplyStatusUtils.parseGroupQr(activity, result);
                        if (!TextUtils.isEmpty(groupId)) {
                            joinGroup(groupId);
                        }
                    } else if (ApplyStatusUtils.isExamQr(result)) {
                        String examId = ApplyStatusUtils.parseExamQr(result);
                        Logger.logInfo("info", "examId: " + examId);
                        if (!TextUtils.isEmpty(examId)) {
                            getGroupRequest().loadGroupExamSimulation(examId, examListCallback);
                        } else {
                            ToastUtils.showToastResource(activity, R.string.qr_code_invalid);
                        }
                    } else {
                        ToastUtils.showToastResource(activity, R.string.qr_code_invalid);
                    }
                }
                break;
            case REQUEST_NOTICE_INPUT:
                // The reason text comes back in the content extra. The apply request goes out only
                // if showJoinDialog recorded a pending group id.
                if (data != null) {
                    String tip = data.getStringExtra("content");
                    if (!TextUtils.isEmpty(pendingGroupId)) {
                        getGroupRequest().applyToGroup(pendingGroupId, tip, groupActionCallback);
                    }
                }
                break;
            case REQUEST_SELECT_GROUP:
                // When a group different from the current one is picked, the refresh listener is
                // replaced. The next pull-to-refresh sets currentGroupId to the picked id and
                // reloads the group list without re-reading preferences. An empty or identical id
                // leaves the listener unchanged.
                setTitleArrow(false);
                if (resultCode == Activity.RESULT_OK) {
                    String groupId = data.getStringExtra("select_group_id");
                    if (!TextUtils.isEmpty(groupId) && !groupId.equals(currentGroupId)) {
                        final String newGroupId = groupId;
                        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
                            @Override
                            public void onRefresh() {
                                currentGroupId = newGroupId;
                                loadGroupList();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Logged-out users go to login with code 31. Otherwise the publish screen opens for the stored
     * group id, and its result comes back as REQUEST_ADD_ITEM.
     */
    private void openPublish() {
        if (ToastUtils.needLogin(activity)) {
            ActivityNavigator.openLoginForResult(activity, 31);
        } else {
            ActivityNavigator.openGroupPublishTopicForResult(activity, AppPreferences.getGroupId(activity), REQUEST_ADD_ITEM);
        }
    }

    /**
     * A type counts as hidden when moduleVisibility has a non-empty string for it. For example,
     * with a non-empty value under key 4 and a non-admin user, type 4 shows the contact-admin
     * toast and returns true. Admins get the set-visible toast for any hidden type. Callers stop
     * when this returns true.
     */
    private boolean isModuleHidden(int type) {
        if (moduleVisibility != null && !TextUtils.isEmpty(moduleVisibility.get(type))) {
            if (AppPreferences.isGroupAdmin(activity)) {
                ToastUtils.showToast(activity, "\u8bf7\u5148\u8bbe\u7f6e\u8be5\u6a21\u5757\u4e3a\u53ef\u89c1");
            } else if (type == 4) {
                ToastUtils.showToast(activity, "\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u8bbe\u7f6e\u8be5\u6a21\u5757\u4e3a\u53ef\u89c1");
            } else {
                ToastUtils.showToastResource(activity, R.string.group_notice_only_admin_can_publish_tip);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the admin-only toast and returns false for non-admins. In the menu this check runs
     * before isModuleHidden(1), so non-admins never see the hidden-module toast for notices.
     */
    private boolean checkAdminPermission() {
        if (AppPreferences.isGroupAdmin(activity)) {
            return true;
        }
        ToastUtils.showToastResource(activity, R.string.group_notice_only_admin_can_publish_tip);
        return false;
    }

    private void openPublishNotice() {
        ActivityNavigator.openGroupPublishNotice(activity, AppPreferences.getGroupId(getContext()));
    }

    private void openCreateGroup() {
        ActivityNavigator.openJoinGroup(activity);
    }

    private void openExamDetail(final AnswerBean answer) {
        if (answer != null) {
            ActivityNavigator.openCheckGroupExamTime(activity, answer);
        }
    }

    /**
     * Stores the answer, builds the dialog on first use, rebinds it to the new answer and shows
     * it. The right button opens the exam time screen for examStartAnswer.
     */
    private void showExamStartDialog(final AnswerBean answer) {
        examStartAnswer = answer;
        if (examStartDialog == null) {
            examStartDialog = new OrderInfoDialog(activity, "") {
                @Override
                public void onLeftClick() {
                    examStartDialog.hide();
                }

                @Override
                public void onRightClick() {
                    examStartDialog.hide();
                    ActivityNavigator.openCheckGroupExamTime(activity, examStartAnswer);
                }
            };
            examStartDialog.setLeftText("\u53d6\u6d88");
            examStartDialog.setRightText("\u5f00\u59cb");
        }
        examStartDialog.bindInfo(answer);
        examStartDialog.show();
    }

    /**
     * pendingGroupId is set before the dialog shows. The right button opens the reason-input
     * screen, whose result (REQUEST_NOTICE_INPUT) sends the apply request for that id.
     */
    private void showJoinDialog(String groupId) {
        pendingGroupId = groupId;
        if (joinDialog == null) {
            joinDialog = new CommonTipDialog(activity, "\u9700\u4e3a\u5c0f\u7ec4\u6210\u5458\u624d\u53ef\u8fdb\u5165\u8bd5\u9898") {
                @Override
                public void onLeftClick() {
                    joinDialog.hide();
                }

                @Override
                public void onRightClick() {
                    joinDialog.hide();
                    ActivityNavigator.openGroupApplyInputTipForResult(activity, REQUEST_NOTICE_INPUT);
                }
            };
            joinDialog.setLeftText("\u53d6\u6d88");
            joinDialog.setRightText("\u7533\u8bf7\u52a0\u5165");
        }
        joinDialog.show();
    }

    /**
     * currentGroupId is set before the request, so groupListCallback, which reloads on join
     * success, reports the joined group as its cache key.
     */
    public void joinGroup(String groupId) {
        currentGroupId = groupId;
        getGroupRequest().joinGroup(groupId, joinGroupCallback);
    }

    /**
     * The first argument is passed as null. The reply goes to groupListCallback, whose cache key
     * comes from currentGroupId.
     */
    private void loadGroupList() {
        getGroupRequest().loadMyGroups(null, groupListCallback);
    }

    /**
     * The cache path for a group's first post page: groupDynamicUrl, the file separator, then the
     * stored group id. For id g1 on Android this is groupDynamicUrl + "/g1".
     */
    private String groupCachePath() {
        return ApiUrls.groupDynamicUrl + File.separator + loadCurrentGroupId();
    }

    /**
     * The cache path for a group's module list, built the same way from groupIndexUrl and the
     * stored group id.
     */
    private String scheduleCachePath() {
        return ApiUrls.groupIndexUrl + File.separator + loadCurrentGroupId();
    }

    /**
     * Both loads share the refresh flag. With true, each reads its cache path and then chains its
     * own network load.
     */
    private void loadGroupAndSchedule(boolean refresh) {
        loadScheduleList(refresh);
        loadPosts(refresh, null);
    }

    /**
     * In experience mode the response is built from a null network response and pushed through the
     * callback by hand, and no request is made.
     */
    private void loadScheduleList(boolean refresh) {
        //体验模式调用
        if (experienceMode && scheduleListCallback != null) {
            try {
                MessageListResponse2 response = scheduleListCallback.fromResponse((Response) null);
                scheduleListCallback.onResponse(response);
                scheduleListCallback.onAfter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Set before request() because handleScheduleList reads it to decide whether to chain the
        // network load after this reply.
        scheduleListFromCache = refresh;
        String url = buildUrl(ApiUrls.groupIndexUrl, getApiService().groupIdParams(loadCurrentGroupId()));
        // A refresh reads the per-group cache path. A normal load uses the full URL. In both cases
        // the cache key equals the path.
        String localPath = refresh ? scheduleCachePath() : url;
        String cacheKey = localPath;
        request(3, refresh, localPath, cacheKey, null, scheduleListCallback);
    }

    /**
     * Loads posts into the adapter. In experience mode the response is read locally. When module
     * type 4 is hidden, the list is emptied and no request is made.
     */
    private void loadPosts(boolean refresh, String pageKey) {
        //体验模式调用
        if (experienceMode && scheduleCallback != null) {
            try {
                NoteListResponse2 response = scheduleCallback.readResponse((Response) null);
                scheduleCallback.onResponse(response);
                scheduleCallback.onAfter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (moduleVisibility != null && !TextUtils.isEmpty(moduleVisibility.get(4))) {
            //清除自定义内容
            scheduleAdapter.setData((List<NoteItem2>) null);
            return;
        }
        // Read by scheduleCallback.handleSchedule. It must be set before request() for the same
        // reason as scheduleListFromCache.
        postsFromCache = refresh;
        String url = buildUrl(ApiUrls.groupDynamicUrl, getApiService().groupIdParams(loadCurrentGroupId()));
        String localPath;
        String cacheKey;
        if (refresh) {
            localPath = groupCachePath();
            cacheKey = localPath;
        } else {
            // When paging, loadData passes the base class's page key, and it is used as both the
            // path and the cache key. Otherwise the first-page URL is used.
            if (!TextUtils.isEmpty(pageKey)) {
                localPath = pageKey;
            } else {
                localPath = url;
            }
            cacheKey = localPath;
        }
        request(3, refresh, localPath, cacheKey, null, scheduleCallback);
    }

    /**
     * 移除被设为隐藏的模块
     */
    private MessageListResponse2 filterHiddenModules(MessageListResponse2 response) {
        //体验模式下不处理
        if (experienceMode) return response;
        if (response == null) return response;
        if (!ListUtil.isNotEmpty(response.items)) return response;
        List<MessageItem> items = new ArrayList<>();
        int size = response.items.size();
        for (int i = 0; i < size; ++i) {
            MessageItem item = response.items.get(i);
            if (moduleVisibility == null || TextUtils.isEmpty(moduleVisibility.get(item.type))) {
                items.add(item);
            }
        }
        response.items = items;
        return response;
    }

    /**
     * Requests the camera permission with cameraPermissionCallback and shows a loading view with
     * the camera-permission text. The callback's handlers, or onDestroy, dismiss that view.
     */
    private void openScanner() {
        PermissionRequester.requestPermissions(
                null,
                this,
                PermissionChecker.CAMERA_PERMISSION,
                cameraPermissionCallback);
        PermissionRequester.showLoading(getResources().getString(R.string.camera_permission));
    }

    /**
     * Forwards the grant results to the PermissionsManager singleton so the pending request
     * started in openScanner can complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_new;
    }

    /**
     * The more icon opens the popup menu. The left title opens the group selector and flips its
     * arrow up, but only in experience mode or when a group id is stored.
     */
    SafeClickListener toolbarClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            int resId = v.getId();
            if (resId == R.id.toolbar_iv_right) {
                if (popupMenu != null) {
                    popupMenu.show();
                }
            } else if (resId == R.id.toolbar_tv_left) {
                if (!experienceMode && TextUtils.isEmpty(loadCurrentGroupId())) {
                    return;
                }
                setTitleArrow(true);
                ActivityNavigator.openGroupSelectForResult(activity, REQUEST_SELECT_GROUP);
            }
        }
    };

    /**
     * Every item except help sends a logged-out user to login with code 27. Each case returns
     * early when its own check (experience mode, admin, hidden module) fails, and the listener
     * always reports the click as handled.
     */
    PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (ToastUtils.needLogin(activity) && item.getItemId() != R.id.menu_schedule_new_user_help) {
                ActivityNavigator.openLoginForResult(activity, 27);
                return true;
            }
            switch (item.getItemId()) {
                case R.id.menu_schedule_new_publish_act:
                    if (isModuleHidden(4)) return true;
                    openPublish();
                    break;
                case R.id.menu_schedule_new_publish_announcement:
                    if (!checkAdminPermission()) return true;
                    if (isModuleHidden(1)) return true;
                    openPublishNotice();
                    break;
                case R.id.menu_schedule_new_add_member:
                    if (ExpModeConfig.checkExperienceMode(activity)) return true;
                    ActivityNavigator.openGroupManager(activity);
                    break;
                case R.id.menu_schedule_new_create_group:
                    if (ExpModeConfig.checkExperienceMode(activity)) return true;
                    openCreateGroup();
                    break;
                // scanRequestCode is stored so onGranted can reuse it after the permission prompt.
                case R.id.menu_schedule_new_scan:
                    // With the camera permission missing, the permission request runs and the
                    // scanner opens from onGranted. Otherwise the capture screen opens directly
                    // with REQUEST_SCAN.
                    if (PermissionChecker.lacksPermissions(activity, PermissionChecker.CAMERA_PERMISSION)) {
                        scanRequestCode = REQUEST_SCAN;
                        openScanner();
                    } else {
                        ActivityNavigator.openCaptureForResult(activity, REQUEST_SCAN, 0);
                    }
                    break;
                case R.id.menu_schedule_new_msg:
                    if (ExpModeConfig.checkExperienceMode(activity)) return true;
                    // With no stored group id, the message item opens the join/create screen
                    // instead of messages.
                    if (TextUtils.isEmpty(loadCurrentGroupId())) {
                        openCreateGroup();
                    } else {
                        ActivityNavigator.openUserMsgNewForResult(activity, currentGroupId, REQUEST_MESSAGE);
                    }
                    break;
                case R.id.menu_schedule_new_user_help:
                    ActivityNavigator.openWebCommon(getContext(), getResources().getString(R.string.use_help), ApiUrls.stationHelpUrl);
                    break;
            }
            return true;
        }
    };

    /**
     * Handles the reply to an apply-to-group request. Server errors are shown by showErrorIfAny,
     * success shows a pending-review toast, and network errors show nothing.
     */
    BaseResponseCallback groupActionCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            handleResult(response);
        }

        public void handleResult(BaseResponse response) {
            ResponseChecker.showErrorIfAny(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.showToast(activity, "\u5df2\u7533\u8bf7\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u7ba1\u7406\u5458\u5ba1\u6838");
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * A successful reply whose groupUser has a non-empty name shows the exam start dialog, or a
     * no-exam toast if there is no exam. Otherwise an exam with a group id offers the join dialog
     * for that group, else the same toast.
     */
    ExamSimulationCallback examListCallback = new ExamSimulationCallback<ExamSimulationResponse>() {
        @Override
        public void onResponse(ExamSimulationResponse response) {
            handleExamSimulation(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        public void handleExamSimulation(ExamSimulationResponse response) {
            ResponseChecker.showErrorIfAny(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                if (response.groupUser != null && !TextUtils.isEmpty(response.groupUser.name)) {
                    if (response.examSimulation != null) {
                        showExamStartDialog(response.examSimulation);
                    } else {
                        ToastUtils.showToast(activity, "\u6682\u65e0\u8bd5\u5377\u4fe1\u606f");
                    }
                } else {
                    if (response.examSimulation != null && !TextUtils.isEmpty(response.examSimulation.groupId)) {
                        //显示tip框
                        showJoinDialog(response.examSimulation.groupId);
                    } else {
                        ToastUtils.showToast(activity, "\u6682\u65e0\u8bd5\u5377\u4fe1\u606f");
                    }
                }
            }
        }
    };

    /**
     * Actions of the no-group layout. Create and invite require login (code 27), while the
     * experience entry opens without it.
     */
    ScheduleNoGroupView.OnOperaListener noGroupListener = new ScheduleNoGroupView.OnOperaListener() {
        @Override
        public void onCreateGroup() {
            if (ToastUtils.needLogin(activity)) {
                ActivityNavigator.openLoginForResult(activity, 27);
            } else {
                ActivityNavigator.openCreateGroup(activity);
            }
        }

        @Override
        public void onInvite() {
            if (ToastUtils.needLogin(activity)) {
                ActivityNavigator.openLoginForResult(activity, 27);
            } else {
                ActivityNavigator.openScheduleManageDefault(activity);
            }
        }

        @Override
        public void onExperience() {
            ActivityNavigator.openScheduleExpMode(activity);
        }
    };

    /**
     * Handles clicks in the header view. Index and type values 1, 2 and 3 pick notices, schedule
     * editing and the exam simulation. Most paths return early in experience mode.
     */
    AnswerActionListener moduleClickListener = new AnswerActionListener() {
        @Override
        public void onModuleContentClick(int indexId, String tips, MessageItem item) {
            switch (indexId) {
                case 1:
                    //进入群通知
                    if (experienceMode) return;
                    // Notice content given as text opens directly. Otherwise the message's title,
                    // content and update time are copied into a QuestionItem for the detail
                    // screen. A null item opens nothing.
                    if (!TextUtils.isEmpty(tips)) {
                        ActivityNavigator.openGroupNoticeDetailByText(activity, tips);
                    } else {
                        if (item != null) {
                            QuestionItem questionItem = new QuestionItem();
                            questionItem.title = item.title;
                            questionItem.content = item.content;
                            questionItem.updateAt = item.updatedTime;
                            ActivityNavigator.openGroupNoticeDetail(activity, questionItem);
                        }
                    }
                    break;
                case 2:
                    ActivityNavigator.openScheduleEdit(activity, false);
                    break;
                case 3:
                    //进入模拟考试
                    if (experienceMode) return;
                    // For the exam content click, tips is passed as the id to the open-exam detail
                    // request, and examInfoCallback opens the result.
                    getGroupRequest().loadOpenExamSimulationDetail(tips, examInfoCallback);
                    break;
            }
        }

        @Override
        public void onModuleTopClick(int type) {
            switch (type) {
                case 1:
                    //进入群通知
                    if (ExpModeConfig.checkExperienceMode(activity)) return;
                    ActivityNavigator.openGroupNoticeList(activity, AppPreferences.getGroupId(getContext()));
                    break;
                case 2:
                    //进入排班
                    ActivityNavigator.openScheduleEdit(activity, false);
                    break;
                case 3:
                    //进入模拟考试
                    if (ExpModeConfig.checkExperienceMode(activity)) return;
                    ActivityNavigator.openSimulationTestGridForGroup(activity, null, currentGroupId);
                    break;
            }
        }

        @Override
        public void onInfoClick(int count) {
            // count is a position in scheduleItems, and invalid positions are ignored. Choosing a
            // message from another group switches currentGroupId and reloads the group list before
            // the message is marked read with a null type.
            if (experienceMode) return;
            if (ListUtil.isValidIndex(scheduleItems, count)) {
                MessageItem item = scheduleItems.get(count);
                if (item != null) {
                    String groupId = item.groupId;
                    if (TextUtils.isEmpty(groupId)) return;

                    String id = item.id;
                    //切换小组时, 需要更新currentGroupId
                    if (!groupId.equals(currentGroupId)) {
                        currentGroupId = groupId;
                        loadGroupList();
                    }
                    String type = null;
                    getScheduleRequest().markGroupMessagesRead(id, type, refreshCallback);
                }
            }
        }

        @Override
        public void onModuleActionClick(int count) {

        }

        @Override
        public void onInfoDeleteClick() {
            if (experienceMode) return;
            // Sends a fixed type value with no id. The reply is checked only for success and shows
            // nothing.
            getScheduleRequest().markGroupMessagesRead(null, "42", refreshCallback);
        }

        @Override
        public void onExitClick() {
            notifyBackClick();
        }
    };

    /**
     * Opens the exam detail from the reply. On a null reply or a network error it falls back to
     * the exam bean the header view already holds, and openExamDetail skips a null bean.
     */
    AnswerCallback examInfoCallback = new AnswerCallback<AnswerBean>() {
        @Override
        public void onResponse(AnswerBean response) {
            handleExamInfo(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            openExamDetail(headView.getExamSimulationBean());
        }

        public void handleExamInfo(AnswerBean response) {
            if (response != null) {
                openExamDetail(response);
            } else {
                openExamDetail(headView.getExamSimulationBean());
            }
        }
    };

    /**
     * Receives mark-read replies. The result of isSuccess is not used, so neither success nor
     * failure shows anything.
     */
    BaseResponseCallback refreshCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            handleRefreshResult(response);
        }

        public void handleRefreshResult(BaseResponse response) {
            ResponseChecker.isSuccess(response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Actions raised by the post list. onOpenTopic records the schedule tag in AppGlobals so
     * praiseReceiver applies pending like and comment updates only when this screen opened the
     * topic.
     */
    MessageListener dialogListener = new MessageListener() {
        @Override
        public void onUserClick(String userId) {
            if (ExpModeConfig.checkExperienceMode(activity)) return;
            ActivityNavigator.openPersonalDetail(activity, userId);
        }

        @Override
        public void onOpenTopic(String noteId, String authorId, Bundle extras) {
            AppGlobals.rememberTag(activity, SCHEDULE_TAG);
            ActivityNavigator.openTopicDetailWithMode(activity, noteId, authorId, 3, REQUEST_REFRESH, extras);
        }

        @Override
        public void onLikeChanged(String noteId, String pressedText, boolean modifyReward) {
            // Like changes go through scheduleLoader with a null callback, so no reply is handled
            // here.
            scheduleLoader.setPraise(3, modifyReward, noteId, pressedText, null);
        }

        @Override
        public void onCircleClick(String userId, String name) {
            if (ExpModeConfig.checkExperienceMode(activity)) return;
            ActivityNavigator.openUserMsgTypeMsg(activity, userId, name);
        }

        @Override
        public void onShareClick(String userId) {

        }
    };

    /**
     * On a successful join it toasts and reloads the group list, which then reloads the schedule
     * through groupListCallback.onAfter. Network errors show nothing.
     */
    BaseResponseCallback joinGroupCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            handleJoinResult(response);
        }

        public void handleJoinResult(BaseResponse response) {
            ResponseChecker.showErrorIfAny(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.showToast(activity, "\u5df2\u52a0\u5165\u5c0f\u7ec4");
                loadGroupList();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Reply to the group-list request. Its onAfter continues the load chain, so the schedule and
     * posts follow each group-list reply.
     */
    GroupCallback groupListCallback = new GroupCallback<NoteDetailResponse>() {
        @Override
        public void onResponse(NoteDetailResponse response) {
            handleGroupList(response);
        }

        @Override
        public String getCacheKey() {
            return currentGroupId;
        }

        // The first call after creation loads with refresh=true (cache first, then network). Every
        // later call loads with refresh=false straight from the network. firstLoad is cleared
        // before the call, so the refresh path happens once per fragment.
        @Override
        public void onAfter() {
            super.onAfter();
            if (firstLoad) {
                firstLoad = false;
                loadSchedule(true);
            } else {
                loadSchedule(false);
            }
        }

        // moduleVisibility is replaced only by a successful reply with a detail, so a failure
        // keeps the previous visibility. Group info is saved only when the reply lists members,
        // otherwise it is cleared. loadSchedule then reads the group id from preferences again in
        // onAfter.
        public void handleGroupList(NoteDetailResponse response) {
            if (ResponseChecker.isSuccess(response) && response.detail != null) {
                moduleVisibility = response.detail.tags;
            }
            if (ResponseChecker.isSuccess(response) && ListUtil.isNotEmpty(response.members)) {
                AppPreferences.saveGroupInfo(activity, response.detail);
            } else {
                AppPreferences.clearGroupInfo(activity);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Group detail reply. In the shown code it is driven only by the experience-mode path in
     * loadSchedule. A successful reply with a detail is stored in groupInfo and written into the
     * title.
     */
    GroupCallback<NoteDetailResponse> groupInfoCallback = new GroupCallback<NoteDetailResponse>() {
        @Override
        public void onResponse(NoteDetailResponse response) {
            handleGroupInfo(response);
        }

        @Override
        public boolean isLocalMode() {
            //体验模式下, 进行本地读取...
            return ExpModeConfig.experienceMode;
        }

        @Override
        public String getCacheKey() {
            return null;
        }

        public void handleGroupInfo(NoteDetailResponse response) {
            if (ResponseChecker.isSuccess(response) && response.detail != null) {
                groupInfo = response.detail;
                showGroupInfo(response.detail);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Reply to the module-list request. Successful data goes to the header view, and the spinner
     * stops in onAfter.
     */
    GroupIndexCallback<MessageListResponse2> scheduleListCallback = new GroupIndexCallback<MessageListResponse2>() {
        @Override
        public void onResponse(MessageListResponse2 response) {
            handleScheduleList(response);
        }

        @Override
        public boolean isLocalMode() {
            //体验模式下, 进行本地读取...
            return ExpModeConfig.experienceMode;
        }

        // Besides the normal cache write, the JSON is also saved under scheduleCachePath, which is
        // where the next refresh load reads first.
        @Override
        public void writeToCache(String json) {
            super.writeToCache(json);
            //用于小组首页的缓存
            getHttpManager().saveCache(scheduleCachePath(), json);
        }

        @Override
        public void onError(Call call, Exception e) {
            Logger.logInfo("info", "e: " + e);
        }

        // The refresh spinner stops after each reply, whether it succeeded or failed.
        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        public void handleScheduleList(MessageListResponse2 response) {
            if (ResponseChecker.isSuccess(response)) {
                // The unfiltered messages are kept so that onInfoClick can index them. Only
                // the header gets the filtered list.
                scheduleItems = response.messages;
                MessageListResponse2 filterResponse = filterHiddenModules(response);

                headView.setData(filterResponse);
            }
            // A refresh load reads from the group-index cache path first. scheduleListFromCache is still
            // true at that point, so it starts a second, non-refresh load of the real URL. That
            // load sets scheduleListFromCache to false, which stops the chain after one extra request.
            if (scheduleListFromCache) {
                //重新更新
                loadScheduleList(false);
            }
        }
    };

    /**
     * Reply to the post-feed request for both refresh and paging loads.
     */
    TopicFeedCallback<NoteListResponse2> scheduleCallback = new TopicFeedCallback<NoteListResponse2>() {
        @Override
        public void onResponse(NoteListResponse2 response) {
            handleSchedule(response);
        }

        @Override
        public boolean isLocal() {
            //体验模式下, 进行本地读取...
            return ExpModeConfig.experienceMode;
        }

        @Override
        public void writeToCache(String json) {
            // Only the first page, when isLoadingMore() is false, is stored under the per-group
            // path. This keeps the refresh cache holding page one and not a later page.
            if (!isLoadingMore()) {
                getHttpManager().saveCache(groupCachePath(), json);
            }
        }

        // A network error ends the load-more state and turns paging off until a later successful
        // reply turns it back on.
        @Override
        public void onError(Call call, Exception e) {
            finishLoadMore();
            scheduleAdapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        // On success, an exam detail is opened if the reply carries an answer, and the notes are
        // merged or cleared. load-more is enabled only when isValidData accepts the page. It stays
        // off when the reply is not a success.
        public void handleSchedule(NoteListResponse2 response) {
            boolean hasData = false;
            ResponseChecker.showErrorIfAny(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                openExamDetail(response.answer);

                // A non-empty page is merged; paging state comes from isLoadingMore(). An empty
                // first page clears the list, while an empty later page leaves existing items.
                if (ListUtil.isNotEmpty(response.notes)) {
                    scheduleAdapter.updateData(response.notes, isLoadingMore());
                } else {
                    if (!isLoadingMore()) {
                        scheduleAdapter.setData((List<NoteItem2>) null);
                    }
                }
                // The page key passed here is the base class's current one, which isValidData
                // checks together with this page's notes.
                hasData = scheduleAdapter.isValidData(getPageKey(), response.notes);
            }
            scheduleAdapter.setLoadMoreEnabled(hasData);
            finishLoading();
            // Same two-step pattern as the schedule list: a refresh served from groupCachePath()
            // is followed by one network load. The network load clears postsFromCache, so it does
            // not repeat.
            if (postsFromCache) {
                //重新更新
                loadPosts(false, null);
            }
        }
    };

    /**
     * Result of the camera permission request from openScanner. Every path ends by dismissing the
     * loading view. onDeniedQuickly opens the app's settings screen first.
     */
    PermissionRequester.PermissionCallback cameraPermissionCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            // Uses the request code stored just before openScanner, so the result lands in the
            // scan branch of onActivityResult.
            ActivityNavigator.openCaptureForResult(activity, scanRequestCode, 0);
        }

        @Override
        public void onDenied() {
            onRationaleNeeded();
        }

        @Override
        public void onDeniedQuickly() {
            PermissionChecker.openAppSettings(activity);
            onRationaleNeeded();
        }

        @Override
        public void onRationaleNeeded() {
            PermissionRequester.dismissLoading();
        }
    };

    /**
     * Group-exit and week/month changes re-read the stored group id and reload the group list, and
     * through it everything else. Schedule, exam progress and notice changes reload only the
     * module list. A module upload reloads only when its isCurGroup extra is true, with false as
     * the default.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;

            if ("com.melleno.android.schedule_week_and_month_refresh".equals(action)) {
                loadCurrentGroupId();
                loadGroupList();
            } else if ("com.melleno.android.schedule_group_exit".equals(action)) {
                loadCurrentGroupId();
                loadGroupList();
            } else if ("com.melleno.android.schedule_main_schedule_edit_upload_success".equals(action)) {
                loadScheduleList(false);
            } else if ("com.melleno.android.exam_progress_refresh".equals(action)) {
                Logger.logInfo("BROADCAST_EXAM_PROGRESS_REFRESH----> ");
                loadScheduleList(false);
            } else if ("broadcast_group_notice_list_refresh".equals(action) || "broadcast_group_notice_delete".equals(action)) {
                Logger.logInfo("BROADCAST_GROUP_NOTICE_LIST_REFRESH----> ");
                loadScheduleList(false);
            } else if ("com.melleno.android.schedule_month_fast_edit_upload_success".equals(action)) {
                loadScheduleList(false);
            } else if ("broadcast_group_module_upload_success".equals(action)) {
                boolean isCurGroup = intent.getBooleanExtra("isCurGroup", false);
                if (isCurGroup) {
                    Logger.logInfo("BROADCAST_GROUP_MODULE_UPLOAD_SUCCESS----> isCurGroup");
                    loadGroupList();
                }
            }
        }
    };

    /**
     * Single-post like and comment updates apply to the adapter's pending item only while
     * AppGlobals.isPlaying is false and the remembered tag is this screen's. The all-refresh
     * variants clear isPlaying and update whichever item matches the topicId extra. A missing
     * comment count reads as 0.
     */
    BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melleno.android.topic_list_praise_status_refresh".equals(intent.getAction()) && !AppGlobals.isPlaying) {
                if (AppGlobals.isSameTag(activity, SCHEDULE_TAG)) {
                    scheduleAdapter.toggleLikeAtPending();
                }
            } else if ("com.melleno.android.topic_list_praise_status_all_refresh".equals(intent.getAction())) {
                AppGlobals.isPlaying = false;
                String id = intent.getStringExtra("topicId");
                scheduleAdapter.toggleLikeByKey(id);
            } else if ("com.melleno.android.topic_list_comment_count_refresh".equals(intent.getAction()) && !AppGlobals.isPlaying) {
                if (AppGlobals.isSameTag(activity, SCHEDULE_TAG)) {
                    int commentCount = intent.getIntExtra("commentCount", 0);
                    scheduleAdapter.applyCommentCount(commentCount);
                }
            } else if ("com.melleno.android.topic_list_comment_count_all_refresh".equals(intent.getAction())) {
                AppGlobals.isPlaying = false;
                int commentCount = intent.getIntExtra("commentCount", 0);
                String id = intent.getStringExtra("topicId");
                scheduleAdapter.updateCommentCountByKey(id, commentCount);
            }
        }
    };

}
