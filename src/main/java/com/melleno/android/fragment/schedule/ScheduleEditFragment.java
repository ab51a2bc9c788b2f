/*
 * Hosts a schedule editing screen that puts a week child fragment and a month child fragment in
 * one container and shows one at a time, driven by a two-tab switch in the toolbar. Group state
 * from AppPreferences (group id, admin and share flags) and the experience-mode flag decide
 * whether the more button appears, which popup menu resource is inflated and whether the week
 * view's edit text is shown and clickable. A local broadcast receiver and refreshData re-run that
 * refresh, which also walks a chain of first-run help tips. Week fragment callbacks drive a select
 * mode in which a separate title bar slides in and blocks back, the month tab and the more menu.
 */
package com.melleno.android.fragment.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.melleno.android.account.ExpModeConfig;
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
import com.melleno.android.view.TabTwoSwitchLayout;

public class ScheduleEditFragment extends BaseNewFragment {
    private ImageView backButton;
	private TabTwoSwitchLayout tabSwitch;
	private PopupMenu moreMenu;
	/**
	 * True while the week child is shown; it picks which child supplies the share and export text
	 * and which child receives onActivityResult.
	 */
	private boolean isWeekMode = true;
	private TextView weekTitleView;
	private ScheduleNewWeekFragment weekFragment;
	private ScheduleMonthFragment monthFragment;
	private ScheduleExporter exporter;
	private  final String title = "编辑";

	private View titleBar;
	private TextView titleText;
	private TextView titleRightText;
	private ImageView moreButton;
	/**
	 * Set by onTextEnd and cleared by the title bar's right text; isTitleShowing needs it and a
	 * visible title bar together.
	 */
	private boolean isSelectMode = false;
	/**
	 * Snapshot of the experience-mode flag taken in initViews; updateMenu, updateMoreButton and
	 * checkHelpTips read this copy, not the live flag.
	 */
	private boolean isReadOnly;

	/**
	 * Each tip is built lazily, then released and nulled in its own onDismissed, so a later call
	 * builds a fresh dialog.
	 */
	private UserHelpDialog weekHelpTip;
	private UserHelpDialog moreHelpTip;
	private UserHelpDialog floatButtonHelpTip;

	/**
	 * Only stores the flag; if set before the week title view is bound, onBindTextView then clicks
	 * that title once.
	 */
	public void setSelectMode(boolean selectMode) {
		isSelectMode = selectMode;
	}

	public ScheduleEditFragment() {
	}

	 /**
	  * 子类复写此方法实现View的创建
	  */
	 @Override
	 public View createContentView(LayoutInflater inflater, ViewGroup content) {
		 return inflater.inflate(
				 R.layout.activity_fl_segment_content_schedule_edit, content,
				 false);
	 }

	 /**
	  * 子类复写此方法实现View的初始化
	  */
	 @Override
	 public void initViews() {
		 isReadOnly = ExpModeConfig.experienceMode;
		 tabSwitch = findView(R.id.layout_toolbar_tab);
		 tabSwitch.setVisibility(View.VISIBLE);
		 tabSwitch.setLeftText("周");
		 tabSwitch.setRightText("月");
		 tabSwitch.setOnTabChangeListener(tabChangeListener);
		 setBackButtonEnabled(true);

		 // No click listener is set here; updateMoreButton attaches toolbarClickListener only when
		 // not read-only and a group id exists.
		 moreButton = ((ImageView) findView(R.id.toolbar_iv_right));
		 moreButton.setImageResource(R.mipmap.ic_more);
		 ((TextView) findView(R.id.toolbar_tv_right)).setVisibility(View.GONE);
		 // The popup starts with no items until updateMenu inflates a menu resource into it.
		 moreMenu = new PopupMenu(activity, moreButton);
		 moreMenu.setOnMenuItemClickListener(menuClickListener);

		 titleBar = findView(R.id.act_fl_content_schedule_title_view);
		 // Hidden until onTextEnd calls showTitleBar to enter select mode.
		 titleBar.setVisibility(View.GONE);
		 titleRightText = ((TextView) findView(R.id.layout_schedule_edit_title_view_tv_right));
		 titleRightText.setOnClickListener(toolbarClickListener);

		 backButton = ((ImageView) findView(R.id.layout_schedule_edit_title_view_tv_back));
		 backButton.setVisibility(View.VISIBLE);
		 backButton.setClickable(true);
		 backButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				activity.finish();
			 }
		 });

		 titleText = findView(R.id.layout_schedule_edit_title_view_tv_title);
		 titleText.setOnClickListener(toolbarClickListener);
	 }

	 /**
	  * 子类复写此方法实现数据初始化
	  */
	 @Override
	 public void initData() {
		 // Both children are added to the same container once, and switchFragment only hides and
		 // shows them, so each keeps its state across tab changes; week is shown first to match
		 // isWeekMode starting true.
		 addFragment(getMonthFragment());
		 addFragment(getWeekFragment());
		 switchFragment(getWeekFragment(), getMonthFragment());
	 }

	 TabTwoSwitchLayout.TabChangeListener tabChangeListener = new TabTwoSwitchLayout.TabChangeListener() {
		 @Override
		 public void onLeftSelected() {
			 switchFragment(getWeekFragment(), getMonthFragment());
			 isWeekMode = true;

			 // With no group id the edit text visibility is left as updateMenu last set it.
			 if(!TextUtils.isEmpty(AppPreferences.getGroupId(activity))){
				 //当前周数据可编辑
				 if(canShare() || canManage()){
					 weekFragment.setEditTextVisible(true);
				 }else {
					 weekFragment.setEditTextVisible(false);
				 }
			 }
		 }

		 @Override
		 public void onRightSelected() {
			 // While the select title bar is showing, the month tab is refused: selectTab(1) is
			 // called and nothing is switched and isWeekMode is left unchanged.
			 if(isTitleShowing()){
				 tabSwitch.selectTab(1);
				 return;
			 }
			 switchFragment(getMonthFragment(), getWeekFragment());
			 isWeekMode = false;
			 // onLeftSelected restores this only for users who can share or manage a group.
			 weekFragment.setEditTextVisible(false);
		 }

	 };

	/**
	 * One listener serves the title right text, the title text and the more button, dispatched by
	 * view id.
	 */
	SafeClickListener toolbarClickListener = new SafeClickListener() {
		@Override public void onSafeClick(View v) {
			switch (v.getId()) {
				case R.id.layout_schedule_edit_title_view_tv_right:
					// If checkExperienceMode returns true, the title bar and select mode stay as
					// they are.
					if(ExpModeConfig.checkExperienceMode(activity))
						return;
					// Leaves select mode; isSelectMode is cleared at once, so isTitleShowing turns
					// false before the slide-out animation ends.
					hideTitleBar();
					isSelectMode = false;
					weekFragment.setEditMode(isSelectMode);
					break;
				case R.id.layout_schedule_edit_title_view_tv_title:
					weekFragment.clickDateText();
					ToastUtils.toggleTitleState(titleText);
					break;
				// The unsynced check runs first, so it wins even during select mode; only then
				// does the select-mode guard stop the menu.
				case R.id.toolbar_iv_right:
					//  更多
					if(ToastUtils.hasUnsyncedPaperSchedule(activity)){
						//纸质班次未同步
						ActivityNavigator.openPaperSchedule(activity, 27);
						return;
					}
					if(isTitleShowing()){
						tabSwitch.selectTab(1);
						return;
					}
					if(moreMenu!= null)
					moreMenu.show();
					break;
			}
		}
	};

	/**
	 * Export, share and statistics need a group id and otherwise open the group guide; fast month,
	 * help page and manager open without that check. Every path returns true, consuming the click.
	 */
	PopupMenu.OnMenuItemClickListener menuClickListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			String groupId = AppPreferences.getGroupId(activity);
			switch (item.getItemId()) {
				case R.id.menu_week_more_export:
					//  导出班次
					if(TextUtils.isEmpty(groupId)) {
						ActivityNavigator.openGroupGuide(activity);
						return true;
					}
					exportSchedule();
					break;
				case R.id.menu_week_more_fast_month:
					//  快速填充月
					ActivityNavigator.openFastMonth(getContext());
					break;
				case R.id.menu_week_more_share:
					if(TextUtils.isEmpty(groupId)) {
						ActivityNavigator.openGroupGuide(activity);
						return true;
					}
					// In month mode getShareUrl yields an empty string, so only the title and
					// content carry month dates.
					ActivityNavigator.openShare(activity, getShareTitle(), getShareContent(), getShareUrl());
					break;
				case R.id.menu_week_more_use:
					ActivityNavigator.openWebPage(getContext(), getResources().getString(R.string.schedule_use2), ApiUrls.schedulesHelpUrl);
					break;
				case R.id.menu_week_more_manager:
					boolean isGroupAdmin = AppPreferences.isGroupAdmin(activity);
					ActivityNavigator.openGroupManager(activity, isGroupAdmin, groupId);
					break;
				case R.id.menu_week_more_statistics:
					if(TextUtils.isEmpty(groupId)) {
						ActivityNavigator.openGroupGuide(activity);
						return true;
					}
					ActivityNavigator.openStatistics(activity);
					break;
			}
			return true;
		}
	};

	/**
	 * Registered for the two actions in onAttach; the refresh action re-runs refreshAll and the
	 * group-exit action goes through the same back handling as a back press.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logInfo("info",  "ScheduleFragment:       refreshReceiver...........");
			if("com.melleno.android.schedule_week_and_month_refresh"
									.equals(intent.getAction())) {
				refreshAll();
			}else if("com.melleno.android.schedule_group_exit"
					.equals(intent.getAction())){
				notifyBackClick();
			}
		}
	};

	/**
	 * Returns early until initViews has created the more button and menu; otherwise updates
	 * button, then menu, then help tips.
	 */
	private void refreshAll(){
		if(moreButton == null || moreMenu == null)
			return;
		updateMoreButton();
		updateMenu();
		checkHelpTips();
	}

	private boolean canManage(){
		return AppPreferences.isGroupAdmin(activity);
	}

	private boolean canShare(){
		return AppPreferences.canShare(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
		if(exporter != null)
			exporter.release();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registered in onAttach and unregistered in onDestroy, so broadcasts can arrive before
		// initViews; refreshAll then returns early while the views are still null.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melleno.android.schedule_week_and_month_refresh");
		filter.addAction("com.melleno.android.schedule_group_exit");
		LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
	}

	@Override
	public void notifyBackClick() {
		if(isTitleShowing()){
			return;
		}
		super.notifyBackClick();
	}

	/**
	 * 检测帮助提示框
	 */
	private void checkHelpTips(){
		String groupId = AppPreferences.getGroupId(activity);
		// A true flag means the tip has not yet been shown; tips are skipped in read-only or
		// select mode and without a group id.
		boolean weekHelpKey = AppPreferences.getBoolean(activity, "user_help_week_edit");
		if(!isReadOnly && !isSelectMode && weekHelpKey && !TextUtils.isEmpty(groupId))
			showWeekHelp();
	}

	/**
	 * Users who can neither share nor manage skip the edit tip and go straight to the more tip;
	 * that path returns before the week edit flag is cleared, so it is checked again on the next
	 * refresh.
	 */
	private void showWeekHelp() {

		boolean canShare = AppPreferences.canShare(activity);
		boolean canManage = AppPreferences.isGroupAdmin(activity);
		//当前周数据可编辑
		if(!canShare && !canManage){
			boolean morekey = AppPreferences.getBoolean(activity, "user_help_week_more");
			if(morekey)
				showMoreHelp();
			return;
		}

		if(weekHelpTip == null){
			weekHelpTip = new UserHelpDialog(activity,
					getResources().getString(R.string.user_help_week_edit), 4) {
				@Override
				public void onDismissed() {
					if(weekHelpTip != null){
						weekHelpTip.release();
						weekHelpTip = null;
					}
					boolean morekey = AppPreferences.getBoolean(activity, "user_help_week_more");
					if(morekey)
						showMoreHelp();
				}
			};
		}
		// Showing is posted to the view's queue so its width is measured; the tip's x offset
		// equals the full width of the week title view.
		weekTitleView.post(new Runnable() {
			@Override
			public void run() {
				weekHelpTip.show(weekTitleView, weekTitleView.getWidth(), 0);
			}
		});

		// The flag is cleared as soon as the show is posted, not when the tip is dismissed.
		AppPreferences.putBoolean(activity,
				"user_help_week_edit", false);
	}

	private void showMoreHelp() {
		if(moreHelpTip == null){
			moreHelpTip = new UserHelpDialog(activity,
					getResources().getString(R.string.user_help_week_more), 4) {
				@Override
				public void onDismissed() {
					if(moreHelpTip != null){
						moreHelpTip.release();
						moreHelpTip = null;
					}
					boolean floatBtnKey = AppPreferences.getBoolean(activity, "user_help_week_float_btn");
					if(floatBtnKey)
						showFloatButtonHelp();
				}
			};
		}
		moreButton.post(new Runnable() {
			@Override
			public void run() {
				int width = moreButton.getWidth();
				// The x offset is three quarters of the button width, e.g. width 48 px gives 48 -
				// 12 = 36.
				moreHelpTip.show(moreButton, width - (width/4), 0);
			}
		});
		AppPreferences.putBoolean(activity,
				"user_help_week_more", false);
	}

	/**
	 * Below API 21 the offset is a third of the anchor height, e.g. 60 px gives 20; from API 21 on
	 * it is 0.
	 */
	private int getAnchorYOffset(View anchor){
		int offsetY;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			offsetY = anchor.getHeight()/3;
		}else{
			offsetY = 0;
		}
		return offsetY;
	}

	private void showFloatButtonHelp() {
		// Halved when shown, so the tip sits about 5.25 dp in from the button.
		final int offsetX = ScreenUtils.dpToPx(activity, 10.5f);
		final FloatingActionButton fab = getWeekFragment().getAddFab();
		// With no floating button yet, returns without clearing the flag, so this tip can show on
		// a later attempt.
		if(fab == null)
			return;
		final int offsetY = getAnchorYOffset(fab);
		if(floatButtonHelpTip == null){
			floatButtonHelpTip = new UserHelpDialog(activity,
					getResources().getString(R.string.user_help_week_float_btn), 2) {
				@Override
				public void onDismissed() {
					if(floatButtonHelpTip != null){
						floatButtonHelpTip.release();
						floatButtonHelpTip = null;
					}
				}
			};
		}
		fab.post(new Runnable() {
				@Override
				public void run() {
					floatButtonHelpTip.show(fab, offsetX/2, offsetY);
				}
			});
		AppPreferences.putBoolean(activity,
				"user_help_week_float_btn", false);
	}

	/**
	 * Both are needed: select mode alone does not count once the title bar is gone, and a visible
	 * bar does not count once select mode is cleared.
	 */
	private boolean isTitleShowing(){
		return isSelectMode && titleBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Read-only: select mode empties the menu and enables week editing, otherwise only hides the
	 * edit text. Otherwise, without a group id editing is disabled and the menu is left as is;
	 * with one, admins and sharers get the full menu and editing, and others get the reduced menu
	 * with editing off.
	 */
	private void updateMenu(){
		if(isReadOnly){
			if(isSelectMode){
				moreMenu.getMenu().clear();
				weekFragment.setEditClickable(true);
				weekFragment.setEditTextVisible(true);
			}else{
				weekFragment.setEditTextVisible(false);
			}
		}else{
			if(TextUtils.isEmpty(AppPreferences.getGroupId(activity))) {
				weekFragment.setEditClickable(false);
				weekFragment.setEditTextVisible(false);
			}else{
				if(canManage() || canShare()){
					moreMenu.getMenu().clear();
					moreMenu.inflate(R.menu.menu_week_more);
					weekFragment.setEditClickable(true);
					weekFragment.setEditTextVisible(true);
				}else {
					moreMenu.getMenu().clear();
					moreMenu.inflate(R.menu.menu_week_more_no_allow_fasst_month);
					weekFragment.setEditClickable(false);
					weekFragment.setEditTextVisible(false);
				}
			}
		}
	}

	/**
	 * The more button is visible and clickable only when not read-only and a group id exists.
	 */
	private void updateMoreButton(){
		if(isReadOnly){
			moreButton.setVisibility(View.GONE);
			moreButton.setOnClickListener(null);
		}else{
			if(TextUtils.isEmpty(AppPreferences.getGroupId(activity))) {
				moreButton.setVisibility(View.GONE);
				moreButton.setOnClickListener(null);
			}else{
				moreButton.setVisibility(View.VISIBLE);
				moreButton.setOnClickListener(toolbarClickListener);
			}
		}
	}

	private void showTitleBar(){
		// isShown also checks ancestors, so a bar under a hidden parent would be made visible and
		// animated again.
		if(!titleBar.isShown()){
			titleBar.setVisibility(View.VISIBLE);

			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.top_in_anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationEnd(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
			});
			titleBar.startAnimation(anim);
		}
	}

	private void hideTitleBar(){
		// Visibility turns GONE only when the animation ends, so the slide-out stays visible while
		// it plays.
		if(titleBar.isShown()){

			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.top_out_anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationEnd(Animation animation) {
					titleBar.setVisibility(View.GONE);
				}
				@Override public void onAnimationRepeat(Animation animation) {}
			});
			titleBar.startAnimation(anim);
		}
	}

	/**
	 * Week mode uses the week start date and month mode the month start date; a child that is null
	 * yields an empty string.
	 */
	private String getShareTitle(){
		String title = "";
		if(isWeekMode){
			if(weekFragment != null)
				title = weekFragment.getStartDate();
		}else {
			if(monthFragment != null)
				title = monthFragment.getMonthStartDate();
		}
		return title;
	}

	private String getShareContent(){
		String content = "";
		if(isWeekMode){
			if(weekFragment != null)
				content = weekFragment.getEndDate();
		}else{
			if(monthFragment != null)
				content = monthFragment.getMonthEndDate();
		}
		return content;
	}

	private String getShareUrl(){
		String url = "";
		if(isWeekMode) {
			if (weekFragment != null)
				url = weekFragment.getWeekText();
		}
		return url;
	}

	/**
	 * The exporter is built once and reused, and onDestroy releases it.
	 */
	private void exportSchedule(){
		if(exporter == null)
			exporter = new ScheduleExporter(activity);
		String title = getShareTitle();
		String content = getShareContent();
		exporter.exportSchedule(title, content);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result only to the child shown now, so a result returning after a tab
		// switch goes to the other child.
		if(isWeekMode)
			weekFragment.onActivityResult(requestCode, resultCode, data);
		else
			monthFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Creates the week child once and wires its callbacks to the month calendar, the title text
	 * and select mode.
	 */
	private ScheduleNewWeekFragment getWeekFragment() {
		if (weekFragment == null) {
			weekFragment = new ScheduleNewWeekFragment();
			weekFragment.setBackListener(new TextViewListener() {
				@Override public void onTextReset() {}
				// Keeps the month calendar in step when the week view starts a change.
				@Override public void onTextStart() {
					if(monthFragment != null)
						monthFragment.refreshCalendar();
				}
				@Override public void onTextChanged(String text) {
					titleText.setText(text);
								ToastUtils.applyTitleState(titleText);
				}
				@Override
				public void onBindTextView(TextView view) {
					// Stores the title view that showWeekHelp anchors to, then refreshes; a preset
					// select mode is applied by clicking the title after layout.
					weekTitleView = view;
					refreshAll();
					if(isSelectMode)
						weekTitleView.post(new Runnable() {
							@Override public void run() {
								weekTitleView.performClick();
							}
						});
				}
				@Override
				public void onTextEnd() {
					// Enters select mode: shows the title bar, puts the week child in edit mode
					// and copies its date text into the title.
					if(isTitleShowing())
						return;
					showTitleBar();
					isSelectMode = true;
					weekFragment.setEditMode(isSelectMode);
					titleText.setText(weekFragment.getDateText());
					ToastUtils.applyTitleState(titleText);
				}
			});
			weekFragment.setExpMode(ExpModeConfig.experienceMode);
		}

		return weekFragment;
	}

	private ScheduleMonthFragment getMonthFragment() {
		if (monthFragment == null) {
			monthFragment = new ScheduleMonthFragment();
		}

		return monthFragment;
	}

	private void addFragment(Fragment fragment) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.activity_fl_content, fragment);
		// Commits even after state has been saved, so the transaction can be lost if the activity
		// is later restored.
		ft.commitAllowingStateLoss();
	}

	private void switchFragment(Fragment showFragment, Fragment hideFragment) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.hide(hideFragment);
		ft.show(showFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Reloads whichever children exist, then refreshes the button, menu and help tips.
	 */
	public void refreshData(){
		if(weekFragment != null)
			weekFragment.initData();
		if(monthFragment != null)
			monthFragment.initData();
		refreshAll();
	}
}
