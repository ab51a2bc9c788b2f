/*
 * Response carrying a list of ScheduleWeekInfo rows on top of BaseResponse.
 */
package com.melleno.android.newschedule.view;

import com.melleno.android.bean.BaseResponse;

import java.util.List;

public class ScheduleResponse extends BaseResponse {
	public List<ScheduleWeekInfo> rows;
}
