/*
 * Base response that also carries a list of statistics rows.
 */
package com.melleno.android.schedule.statistics;

import com.melleno.android.bean.BaseResponse;

import java.util.List;

public class StatisticsSummary extends BaseResponse {

    public List<StatisticsRow> rows;

}
