/*
 * An exam paper result extending BaseResponse. It carries the exam's scores, rates, duration,
 * question count, state, rank and attempts, plus its question list, answer record and
 * ExamInfoBean.
 */
package com.melleno.android.bean;

import java.util.List;

public class ExamPaperBean extends BaseResponse {
    public int resultId;
    public int score;
    public double rightRate;
    public AnswerBean.ExamRecord record;
    public int progress;
    public int answerableScore;// 可作答部分的分数
    public double beatRate;// 已击败考生的百分比

    public int duration;// 时长
    public int questionCount;// 题数
    public double totalScore;// 总分
    public double passScore;// 及格分
    public double averageScore;// 平均分

    public int state;// 考试状态
    public int rank;//排名
    public int attempts;// 考试次数

    public List<QuestionBean> questions;
    public String title;
    public ExamInfoBean info;
}
