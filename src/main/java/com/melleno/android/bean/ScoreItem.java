/*
 * Credit summary with a name and total, completed and required credits, plus code, message and
 * text strings.
 */
package com.melleno.android.bean;

public class ScoreItem {
    public int code;
    public String message;
    public String text;


    public String name;
    //总学分
    public int score;
    //完成学分
    public int completed;
    //所需学分
    public int total;

}
