/*
 * A question list result on ContentBean that keeps questions both as a list and as a map keyed by
 * string.
 */
package com.melleno.android.bean;

import java.util.List;
import java.util.Map;

public class QuestionListBean extends ContentBean {
    public List<QuestionBean> questions;
    public Map<String, QuestionBean> questionMap;
    public String title;
    public String url;
    public String summary;
    public String type;
    public int total;
}
