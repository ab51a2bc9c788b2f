/*
 * Base response holding the list of exam items as sections.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 考试科目列表
 */
public class ExamListResponse extends BaseResponse {

	public List<ExamItem> sections;
}
