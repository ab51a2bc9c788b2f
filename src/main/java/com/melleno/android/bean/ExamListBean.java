/*
 * An exam answer list result on ContentBean, with list, items and nextPage.
 */
package com.melleno.android.bean;

import java.util.List;

public class ExamListBean extends ContentBean {
    public List<AnswerBean> list;
    public String nextPage;

    public List<AnswerBean> items;
}
