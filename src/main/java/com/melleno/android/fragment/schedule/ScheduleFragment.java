/*
 * Hosts a schedule screen with a week child fragment and a month child fragment, stacked in one
 * container and switched by a two-segment control. The toolbar has a more-menu icon on the left
 * and an edit button on the right. Edit mode shows a title bar and is passed on to the week child.
 * One-time help tips run as a chain (week edit, then more menu, then floating button), each gated
 * by a preference flag. refreshViews re-reads group and permission preferences and runs from
 * initData, from a local refresh broadcast and from reloadData. All of these use views found in
 * initViews, so initViews must run first.
 */
package com.melleno.android.fragment.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.ScheduleExporter;
import com.melleno.android.dialog.UserHelpDialog;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.listener.TextViewListener;
import com.melleno.android.log.Logger;
import com.melleno.android.newschedule.fragment.ScheduleNewWeekFragment;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.MySegmentedView;

/**
 * weekMode picks which child is shown and which one export, share and activity results use;
 * editMode blocks leaving week mode while editing.
 */
@Deprecated
public class ScheduleFragment extends BaseNewFragment {

    private MySegmentedView segmentedView;
    private ImageView leftImageView;
    private PopupMenu popupMenu;
    /**
     * Created on the first export and reused after that; released in onDestroy only if one was
     * ever created.
     */
    private ScheduleExporter exporter;

    //周排班
    private ScheduleNewWeekFragment weekFragment;
    //月排班
    private ScheduleMonthFragment monthFragment;
    //是否周模式
    private boolean weekMode = true;
    //是否正在编辑班次
    private boolean editMode = false;

    private View titleView;
    private TextView rightTextView, editTitleTextView;
    private final String editText = "编辑";
    private final String doneText = "完成";

    /**
     * Each tip is built lazily, then released and set to null in its own onDismissed, so a later
     * call builds a fresh dialog.
     */
    private UserHelpDialog weekEditTip, weekMoreTip, floatButtonTip;

    public ScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the returned view is not added to parent here; parent only
        // supplies layout params.
        return inflater.inflate(R.layout.activity_fl_segment_content_schedule, parent, false);
    }

    @Override
    public void initViews() {

        //1.切换周／月
        segmentedView = findView(R.id.segmented_group);
        segmentedView.setLeftText("周");
        segmentedView.setRightText("月");
        // Left segment selects week and right segment selects month; see segmentListener.
        segmentedView.setOnSegmentedSelectListener(segmentListener);

        //2.更多菜单按钮
        leftImageView = findView(R.id.toolbar_iv_left);
        leftImageView.setImageResource(R.mipmap.ic_more);

        //3.编辑排班
        rightTextView = findView(R.id.toolbar_tv_right);
        rightTextView.setText(editText);

        //4.显示popupmenu
        popupMenu = new PopupMenu(activity, leftImageView);
        popupMenu.setOnMenuItemClickListener(menuListener);

        //5.编辑排班标题栏
        titleView = findView(R.id.act_fl_content_schedule_title_view);
        // The edit title bar stays hidden until the right edit button is tapped; showTitleView and
        // hideTitleView animate it.
        titleView.setVisibility(View.GONE);
        editTitleTextView = (TextView) findView(R.id.layout_schedule_edit_title_view_tv_right);
        editTitleTextView.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {

        //1.初始化月、周
        addFragment(ensureMonthFragment());
        addFragment(ensureWeekFragment());//默认显示周
        // The ensure methods return the same instances on every call, so these are the fragments
        // that were just added.
        switchFragment(ensureWeekFragment(), ensureMonthFragment());

        // Sets icon, menu and edit-button visibility from preferences, then may start the help
        // chain.
        refreshViews();
    }

    private void refreshViews() {
        updateLeftIcon();
        updateMoreMenu();
        checkWeekHelp();
    }

    private boolean canEditWeek() {
        return AppPreferences.isGroupAdmin(activity);
    }

    private boolean canFastMonth() {
        return AppPreferences.isAllowsScheduling(activity);
    }

    /**
     * Pairs with the receiver registration in onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
        if (exporter != null) {
            exporter.release();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        IntentFilter filter = new IntentFilter();
        // Must match the action checked in refreshReceiver, which ignores any other action.
        filter.addAction("com.melleno.android.schedule_week_and_month_refresh");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    //-----------------------------Help---------------------------

    private void checkWeekHelp() {
        // The help chain runs only while the week-edit flag is still true and the user has joined
        // a group.
        String groupId = AppPreferences.getGroupId(activity);
        boolean weekEdit = AppPreferences.isUserHelpShown(activity, "user_help_week_edit");
        if (!weekEdit || TextUtils.isEmpty(groupId)) {
            return;
        }

        showWeekEditHelp();
    }

    private void showWeekEditHelp() {
        //检查是否有编辑权限
        boolean allowSchedule = AppPreferences.isAllowsScheduling(activity);
        boolean groupAdmin = AppPreferences.isGroupAdmin(activity);
        // Users with neither permission skip the edit tip, since the edit button is hidden for
        // them, and go straight to the more-menu tip if it is still due.
        if (!allowSchedule && !groupAdmin) {
            //检查其他
            boolean weekMore = AppPreferences.isUserHelpShown(activity, "user_help_week_more");
            if (weekMore){
                showWeekMoreHelp();
            }
            return;
        }

        //还没初始化则先初始化
        if (weekEditTip == null) {
            weekEditTip = new UserHelpDialog(activity, getResources().getString(R.string.user_help_week_edit), 4) {
                @Override
                public void onDismissed() {
                    // Releases and clears the dialog first, then chains to the more-menu tip if
                    // its flag is still true.
                    if (weekEditTip != null) {
                        weekEditTip.release();
                        weekEditTip = null;
                    }
                    //检查是否要展示下一个提示
                    boolean weekMore = AppPreferences.isUserHelpShown(activity, "user_help_week_more");
                    if (weekMore) {
                        //显示下一个：更多菜单help
                        showWeekMoreHelp();
                    }
                }
            };
        }

        // Posting defers show until the view has been laid out, so getWidth is measured rather
        // than 0. For example, a width of 80 gives an x offset of 80 + 20 = 100.
        rightTextView.post(new Runnable() {
            @Override
            public void run() {
                weekEditTip.show(rightTextView, rightTextView.getWidth() + rightTextView.getWidth() / 4, 0.0F);
            }
        });
        //改为false，下次不本地不显示帮助了
        AppPreferences.setUserHelpShown(activity, "user_help_week_edit", false);
    }

    /**
     * 更多菜单帮助
     */
    private void showWeekMoreHelp() {
        if (weekMoreTip == null) {
            weekMoreTip = new UserHelpDialog(activity, getResources().getString(R.string.user_help_week_more), 3) {
                @Override
                public void onDismissed() {
                    // Same pattern as the edit tip: free this dialog, then chain to the
                    // floating-button tip if its flag is still set.
                    if (weekMoreTip != null) {
                        weekMoreTip.release();
                        weekMoreTip = null;
                    }

                    //检查是否要显示下一个帮助
                    boolean floatBtn = AppPreferences.isUserHelpShown(activity, "user_help_week_float_btn");
                    if (floatBtn) {
                        //显示下一个：周浮层help
                        showFloatButtonHelp();
                    }
                }
            };
        }

        leftImageView.post(new Runnable() {
            @Override
            public void run() {
                // The x offset is one sixth of the icon width; for example, 48 gives 8 by integer
                // division.
                weekMoreTip.show(leftImageView, leftImageView.getWidth() / 6, 0.0F);
            }
        });
        //改为false，下次不本地不显示帮助了
        AppPreferences.setUserHelpShown(activity, "user_help_week_more", false);
    }

    /**
     * API<21时返回视图高度的三分之一作为纵向偏移，否则为0
     */
    private int getPopupOffset(View view) {
        // For example, a 60 px tall view on an API level below 21 gives 20; on 21 and later the
        // offset is always 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return view.getHeight() / 3;
        }

        return 0;
    }

    /**
     * 浮层按钮显示
     */
    private void showFloatButtonHelp() {
        // The value is halved again at show time by integer division; if dpToPx returns 21, the x
        // offset is 10.
        final int halfWidth = ScreenUtils.dpToPx(activity, 10.5f);
        final FloatingActionButton floatButton = ensureWeekFragment().getAddFab();
        // Returns before clearing the flag, so the tip stays due and can show on a later refresh
        // once the week child has a button.
        if (floatButton == null) {
            return;
        }

        // The vertical offset is computed now, outside the posted runnable, so it uses the button
        // height at the moment this method is called.
        final int offsetY = getPopupOffset(floatButton);
        if (floatButtonTip == null) {
            floatButtonTip = new UserHelpDialog(activity, getResources().getString(R.string.user_help_week_float_btn), 2) {
                @Override
                public void onDismissed() {
                    if (floatButtonTip != null) {
                        floatButtonTip.release();
                        floatButtonTip = null;
                    }
                }
            };
        }

        floatButton.post(new Runnable() {
            @Override
            public void run() {
                floatButtonTip.show(floatButton, halfWidth / 2, offsetY);
            }
        });

        //改为false，下次不本地不显示帮助了
        AppPreferences.setUserHelpShown(activity, "user_help_week_float_btn", false);
    }

    //-----------------------------------------------------
    //--------------------更多---------------

    /**
     * 更新MoreMenu
     */
    private void updateMoreMenu() {
        // Three cases. With no group, the edit button is hidden and the menu is left as it was.
        // With a group but neither permission, a reduced menu is used and the edit button is
        // hidden. Otherwise the full menu is used and the edit button is shown only in week mode.
        String mGroupId = AppPreferences.getGroupId(activity);
        if (TextUtils.isEmpty(mGroupId)) {
            //没有加入班组，不可编辑
            rightTextView.setOnClickListener(null);
            rightTextView.setVisibility(View.GONE);
        } else {
            //加入了班组，但是没有权限
            if (!canEditWeek() && !canFastMonth()) {
                // PopupMenu.inflate appends items, so the menu is cleared first; without the
                // clear, every refresh would duplicate the items.
                popupMenu.getMenu().clear();
                popupMenu.inflate(R.menu.menu_week_more_no_allow_fasst_month);

                rightTextView.setOnClickListener(null);
                rightTextView.setVisibility(View.GONE);
            } else {
                popupMenu.getMenu().clear();
                popupMenu.inflate(R.menu.menu_week_more);

                rightTextView.setOnClickListener(clickListener);
                rightTextView.setVisibility(weekMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The more icon is shown and clickable only for users who have joined a group.
     */
    private void updateLeftIcon() {
        String groupId = AppPreferences.getGroupId(activity);
        if (TextUtils.isEmpty(groupId)) {
            leftImageView.setVisibility(View.GONE);
            leftImageView.setOnClickListener(null);
        } else {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setOnClickListener(clickListener);
        }
    }

    private void showTitleView() {
        // isShown is false while the bar is GONE, which keeps a repeated tap from replaying the
        // slide-in.
        if (!titleView.isShown()) {
            // Made visible before the in-animation starts so the animation has something to draw.
            titleView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_in_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            titleView.startAnimation(animation);
        }
    }

    private void hideTitleView() {
        // Guards against running the out-animation when the bar is already hidden.
        if (titleView.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_out_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden only after the slide-out ends, so the bar stays on screen while it
                    // animates away.
                    titleView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            titleView.startAnimation(animation);
        }
    }

    /**
     * 周／月 开始
     */
    private String getExportTitle() {
        // Returns the week start date or the month start date depending on mode, and an empty
        // string if that child was never created.
        String title = "";
        if (weekMode) {
            if (weekFragment != null) {
                title = weekFragment.getStartDate();
            }
        } else {
            if (monthFragment != null) {
                title = monthFragment.getMonthStartDate();
            }
        }
        return title;
    }

    /**
     * 周／月 结束
     */
    private String getExportSubtitle() {
        // The end-date counterpart of getExportTitle, with the same mode choice and the same empty
        // fallback.
        String subTitle = "";
        if (weekMode) {
            if (weekFragment != null) {
                subTitle = weekFragment.getEndDate();
            }
        } else {
            if (monthFragment != null) {
                subTitle = monthFragment.getMonthEndDate();
            }
        }
        return subTitle;
    }

    /**
     * 尾巴
     */
    private String getExportFooter() {
        // Only week mode has a footer; month mode always gets an empty string.
        return weekMode && weekFragment != null ? weekFragment.getWeekText() : "";
    }

    /**
     * Reuses one exporter and passes only the title and subtitle; the footer is used only by
     * share.
     */
    private void exportSchedule() {
        if (exporter == null) {
            exporter = new ScheduleExporter(activity);
        }
        String title = getExportTitle();
        String subTitle = getExportSubtitle();
        exporter.exportSchedule(title, subTitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result only to the child for the current mode.
        if (weekMode) {
            weekFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            monthFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 周／月 选择监听
     */
    MySegmentedView.OnSegmentedSelectListener segmentListener = new MySegmentedView.OnSegmentedSelectListener() {

        @Override
        public void onLeftSelected() {
            // Week is shown before weekMode is set.
            switchFragment(ensureWeekFragment(), ensureMonthFragment());

            weekMode = true;

            //已加入班组则显示编辑按钮
            String mGroupId = AppPreferences.getGroupId(activity);
            // The edit button is shown again only for users who have joined a group.
            if (!TextUtils.isEmpty(mGroupId)) {
                rightTextView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRightSelected() {
            // While editing, month cannot be chosen: the shown child and weekMode are left
            // unchanged, and the segment is reset through setSelectModeNoListener.
            if (editMode) {
                //正在编辑中
                segmentedView.setSelectModeNoListener(1);
            } else {
                switchFragment(ensureMonthFragment(), ensureWeekFragment());

                weekMode = false;
                rightTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * One listener serves the more icon, the edit button and the title bar's right text, and
     * dispatches on the view id.
     */
    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_iv_left:
                    //左边图标：
                    //1.未登录则跳转登录
                    //2.编辑中则保持周模式，否则显示更多菜单
                    if (ToastUtils.needLogin(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 27);
                    } else {
                        if (editMode) {
                            segmentedView.setSelectModeNoListener(1);
                        } else {
                            if (popupMenu != null) {
                                popupMenu.show();
                            }
                        }
                    }
                    break;
                case R.id.toolbar_tv_right:
                    // Starts editing: shows the title bar, sets the flag and tells the week child.
                    // weekFragment already exists because initData created it.
                    showTitleView();
                    editMode = true;
                    weekFragment.setEditMode(editMode);
                    break;
                case R.id.layout_schedule_edit_title_view_tv_right:
                    // Ends editing by reversing each step of the edit case above.
                    hideTitleView();
                    editMode = false;
                    weekFragment.setEditMode(editMode);
                    break;
                default:
                    break;
            }
        }
    };

    PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Read once per tap. Statistics, share and export send users without a group to the
            // schedule manage screen instead.
            String mGroupId = AppPreferences.getGroupId(activity);
            switch (item.getItemId()) {
                case R.id.menu_week_more_fast_month:
                    //快捷月排班
                    ActivityNavigator.openScheduleMonth(getContext());
                    break;
                case R.id.menu_week_more_use:
                    //使用说明
                    ActivityNavigator.openWebCommon(getContext(), getResources().getString(R.string.schedule_use2), ApiUrls.schedulesHelpUrl);
                    break;
                case R.id.menu_week_more_manager:
                    //班次设置
                    ActivityNavigator.openScheduleManageDefault(activity);
                    break;
                case R.id.menu_week_more_statistics:
                    //班次统计
                    if (TextUtils.isEmpty(mGroupId)) {
                        ActivityNavigator.openScheduleManageDefault(activity);
                        return true;
                    }
                    ActivityNavigator.openScheduleStatistics(activity);
                    break;
                case R.id.menu_week_more_share:
                    //分享排班表
                    if (TextUtils.isEmpty(mGroupId)) {
                        ActivityNavigator.openScheduleManageDefault(activity);
                        return true;
                    }
                    // Shares the current mode's start date, end date and, in week mode, the footer
                    // text.
                    ActivityNavigator.openWebShareSchedule(activity, getExportTitle(), getExportSubtitle(), getExportFooter());
                    break;
                case R.id.menu_week_more_export:
                    //导出排班表
                	if (TextUtils.isEmpty(mGroupId)) {
                        ActivityNavigator.openScheduleManageDefault(activity);
                        return true;
                    }
                    exportSchedule();
                    break;
                default:
                    break;
            }

            // Every item, including unknown ids, is reported as handled.
            return true;
        }
    };

    /**
     * Creates the week child once. Its back listener refreshes the month calendar when onTextStart
     * fires, but only if the month child exists; the other callbacks do nothing.
     */
    private ScheduleNewWeekFragment ensureWeekFragment() {
        if (weekFragment == null) {
            weekFragment = new ScheduleNewWeekFragment();
            weekFragment.setBackListener(new TextViewListener() {
                @Override
                public void onTextStart() {
                    if (monthFragment != null) {
                        monthFragment.refreshCalendar();
                    }
                }

                @Override
                public void onTextEnd() {

                }

                @Override
                public void onTextChanged(String text) {

                }

                @Override
                public void onBaseAction() {

                }

                @Override
                public void onBindTextView(TextView v) {

                }
            });
        }
        return weekFragment;
    }

    private ScheduleMonthFragment ensureMonthFragment() {
        if (monthFragment == null) {
            // Created once and reused for every switch and export.
            monthFragment = new ScheduleMonthFragment();
        }
        return monthFragment;
    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.activity_fl_content, fragment);
        // commitAllowingStateLoss does not throw if state is already saved, but the change can
        // then be lost when the fragment is restored.
        transaction.commitAllowingStateLoss();
    }

    private void switchFragment(Fragment show, Fragment hide) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hide and show are in one transaction, so both children change together.
        transaction.hide(hide);
        transaction.show(show);
        transaction.commitAllowingStateLoss();
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo("info","ScheduleFragment:       refreshReceiver...........");
            String action = intent.getAction();
            // On a match, refreshViews re-reads preferences and may start any help tip whose flag
            // is still set.
            if ("com.melleno.android.schedule_week_and_month_refresh".equals(action)) {
                //需要刷新
                refreshViews();
            }
        }
    };

    /**
     * Reloads only the children that were already created, then refreshes the toolbar and help
     * state.
     */
    public void reloadData() {
        if (weekFragment != null) {
            weekFragment.initData();
        }
        if (monthFragment != null) {
            monthFragment.initData();
        }
        refreshViews();
    }
}
