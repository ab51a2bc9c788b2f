/*
 * Shows a group's schedule for the current user and switches between a joined view and a
 * not-joined view based on what the group load returns. initData, a refresh broadcast or a
 * successful join each call loadMyGroups with scheduleCallback. Its result sets joinState and
 * scheduleInfo and replaces the displayed fragment. Each schedule result then triggers a
 * group-message load, and that load's hasMore flag toggles the invite control on the not-joined
 * fragment. A QR scan result returned to this activity is turned into a group id and joined, which
 * reloads the groups.
 */
package com.melleno.android.activity.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.bean.NoteListResponse;
import com.melleno.android.fragment.schedule.ScheduleManageFragment;
import com.melleno.android.fragment.schedule.ScheduleManageNoJoinFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.UserRequests;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.GroupInviteListCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ApplyStatusUtils;
import com.melleno.android.utils.AppPreferences;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 排班表
 */
public class ScheduleManageActivity extends BaseNewSwipeActivity {

  public static final String GROUP_ID_EXTRA = "groupId";

  /**
   * Group whose schedule is requested; it is also the cache key that scheduleCallback returns, and
   * it may come from the intent, the saved work group, a QR scan or a refresh broadcast.
   */
  private String groupId;

  private UserRequests scheduleLoader;
  private ScheduleManageNoJoinFragment noJoinFragment;
  private ScheduleManageFragment joinedFragment;
  /**
   * 0 until the first schedule result, then 1 for an anonymous group, 2 for an ordinary group, or
   * 3 when no group came back.
   */
  private int joinState;
  private NoteDetail scheduleInfo;
  /**
   * Together with joined, this decides whether a schedule result sends the week/month refresh: it
   * fires on the first result and, once a join has succeeded, on every result after that, since
   * joined is never set back to false.
   */
  private boolean firstLoad = true;
  private boolean joined = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fl_content);
  }

  /**
   * The not-joined fragment is shown until the first schedule result picks the real one.
   */
  @Override public Fragment createFragment() {
    return getNoJoinFragment();
  }

  @Override public void initViews() {
    if (getIntent() != null) {
      // Reads the same key as GROUP_ID_EXTRA.
      groupId = getIntent().getStringExtra("groupId");
    }

    scheduleLoader = new UserRequests(CacheManager.getInstance(activity));

    //注册刷新广播
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.melleno.android.schedule_manage_refresh");
    // The receiver is unregistered in onDestroy, so this registration is matched there.
    LocalBroadcastHelper.registerReceiver(this, refreshReceiver, filter);
  }

  @Override public void initData() {
    if (TextUtils.isEmpty(groupId)) {
      // Falls back to the saved work group id when the intent gave none or an empty one.
      groupId = AppPreferences.getWorkGroupID(activity);
    }

    // groupId is not passed here; scheduleCallback exposes it as its cache key.
    scheduleLoader.loadMyGroups(null, scheduleCallback);
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    LocalBroadcastHelper.unregisterReceiver(this, refreshReceiver);
    if (scheduleLoader != null) {
      scheduleLoader.flushPendingUrls();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    //在这里处理二维码扫描结果
    if (requestCode == 101 && data != null) {
      String result = data.getStringExtra("result");
      Logger.logInfo("info", "QR_result: " + result);
      handleQrResult(result);
      return;
    }

    // Any state other than 3, including 0 before the first load, forwards to the joined fragment
    // and creates it if none exists yet.
    if (joinState == 3) {
      getNoJoinFragment().onActivityResult(requestCode, resultCode, data);
    } else {
      getJoinedFragment().onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * An id that parses empty is ignored, so an unreadable code leaves the current group unchanged.
   */
  private void handleQrResult(String qrResult) {
    String groupId = ApplyStatusUtils.parseGroupId(activity, qrResult);
    if (!TextUtils.isEmpty(groupId)) {
      switchGroup(groupId);
    }
  }

  /**
   * The id is stored before the join request so that the reload in joinCallback uses it as its
   * cache key.
   */
  public void switchGroup(String groupId) {
    this.groupId = groupId;
    scheduleLoader.joinGroup(groupId, joinCallback);
  }

  /**
   * Does nothing if the not-joined fragment has not been created.
   */
  private void updateNoJoinFragment(boolean hasMore) {
    if (noJoinFragment != null) {
      noJoinFragment.setInviteVisible(hasMore);
    }
  }

  private ScheduleManageFragment getJoinedFragment() {
    if (joinedFragment == null) {
      joinedFragment = new ScheduleManageFragment();
      joinedFragment.setBackListener(new BaseListener() {
        @Override public void onBaseAction() {
          finish();
        }
      });
      // Role and group are only applied when the fragment is created, so each detail load drops
      // the old instance in handleScheduleResult and shows a new one.
      joinedFragment.setRole(joinState);
      joinedFragment.setGroup(scheduleInfo);
    }

    return joinedFragment;
  }

  private ScheduleManageNoJoinFragment getNoJoinFragment() {
    if (noJoinFragment == null) {
      noJoinFragment = new ScheduleManageNoJoinFragment();
      noJoinFragment.setBackListener(new BaseListener() {
        @Override public void onBaseAction() {
          finish();
        }
      });
    }

    return noJoinFragment;
  }

  BaseResponseCallback joinCallback = new BaseResponseCallback<BaseResponse>() {
    @Override public void onResponse(BaseResponse response) {
      handleJoinResult(response);
    }

    @Override public void onError(Call call, Exception e) {
    }

    // The response goes through ResponseChecker.checkResponse before the success test; only a
    // success sets joined, shows the toast and reloads the groups.
    private void handleJoinResult(BaseResponse response) {
      ResponseChecker.checkResponse(activity, response);
      if (ResponseChecker.isSuccess(response)) {
        joined = true;

        ToastUtils.showToast(activity, "已加入小组");

        scheduleLoader.loadMyGroups(null, scheduleCallback);
      }
    }
  };

  GroupCallback scheduleCallback = new GroupCallback<NoteDetailResponse>() {
    @Override public String getCacheKey() {
      return groupId;
    }

    // A loading indicator is shown before each schedule request and hidden again in onAfter.
    @Override public void onBefore(Request request) {
      super.onBefore(request);

      getLoadingHelper().showLoading();
    }

    @Override public void onAfter() {
      super.onAfter();
      getLoadingHelper().hideLoading();
    }

    @Override public void onResponse(NoteDetailResponse response) {
      handleScheduleResult(response);
    }

    @Override public void onError(Call call, Exception e) {
    }

    // Both branches end with the optional refresh broadcast and a group-message request, so the
    // invite flag is refreshed after every schedule response that reaches here.
    private void handleScheduleResult(NoteDetailResponse response) {
      // A success with an empty list counts as not joined: the saved current group is cleared and
      // the not-joined fragment is shown.
      if (ResponseChecker.isSuccess(response) && ListUtil.isNotEmpty(response.list)) {
        scheduleInfo = response.detail;
        //将排班表保存
        AppPreferences.setCurrentGroup(activity, scheduleInfo);

        if (scheduleInfo.anonymous) {
          //匿名小组
          joinState = 1;
        } else {
          //普通小组
          joinState = 2;
        }

        // Clearing the field makes getJoinedFragment build a new fragment from the joinState and
        // scheduleInfo just set.
        joinedFragment = null;
        replaceFragment(getJoinedFragment());
      } else {
        AppPreferences.clearCurrentGroup(activity);

        joinState = 3;
        replaceFragment(getNoJoinFragment());
      }

      if (firstLoad || joined) {
        firstLoad = false;
        //通知周/月视图刷新
        LocalBroadcastHelper.sendBroadcast(activity,
            new Intent("com.melleno.android.schedule_week_and_month_refresh"));
      }

      //拉取通知，是否有更多消息
      scheduleLoader.loadGroupMessages(null, statusCallback);
    }
  };

  BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      Logger.logInfo("info", "ScheduleManageActivity:       refreshReceiver...........");
      if ("com.melleno.android.schedule_manage_refresh".equals(intent.getAction())) {
        // The broadcast re-reads the saved work group id and replaces any id taken from the intent
        // or a QR scan.
        groupId = AppPreferences.getWorkGroupID(activity);
        scheduleLoader.loadMyGroups(null, scheduleCallback);
      }
    }
  };

  GroupInviteListCallback statusCallback = new GroupInviteListCallback() {
    @Override public void onResponse(NoteListResponse response) {
      handleStatusResult(response);
    }

    @Override public void onError(Call call, Exception e) {
    }

    private void handleStatusResult(NoteListResponse response) {
      // A failed message response leaves the invite control as it was.
      if (ResponseChecker.isSuccess(response)) {
        updateNoJoinFragment(response.hasMore);
      }
    }
  };
}
