package com.melleno.android.bean;

/**
 * 体格检查的详细信息
 */
public class ExamQuestion {

    /**
     * 体格检查的id
     */
    public String id;

    /**
     * 体格检查标题
     */
    public String body;

    /**
     * 标准答案
     */
    public String answer;

    /**
     * 具体的解析
     */
    public String analysis;


    /**
     * 体格检查评论的用户
     */
    public NewsItem user;



}
