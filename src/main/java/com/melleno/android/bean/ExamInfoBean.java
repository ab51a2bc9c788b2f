package com.melleno.android.bean;

/**
 * Exam summary info.
 */
public class ExamInfoBean {
    public String title;
    public String description;
    public String name;
    public int status;
    public int total;
}
