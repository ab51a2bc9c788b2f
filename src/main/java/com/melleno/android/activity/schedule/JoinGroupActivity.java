package com.melleno.android.activity.schedule;

/**
 * 加入小组：未加入小组时搜索、查看邀请或扫码加入，已加入时进入小组管理
 */
public class JoinGroupActivity extends ScheduleManageActivity {
}
