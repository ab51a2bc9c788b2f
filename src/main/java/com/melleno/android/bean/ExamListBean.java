package com.melleno.android.bean;

import java.util.List;

/**
 * Exam answer list.
 */
public class ExamListBean extends ContentBean {
    public List<AnswerBean> items;
}
