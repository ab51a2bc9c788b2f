/*
 * A plain exam summary record with public fields and no logic; stateCode is a separate field from
 * status.
 */
package com.melleno.android.bean;

public class ExamInfoBean {
    public String id;
    public String resultId;
    public String message;
    // 1 in progress, 2 finished
    public int stateCode;
    public int pageNumber;
    public String targetId;

    public String title;
    public String description;
    public String name;
    public int status;
    public int total;
}
