/*
 * Response aggregating one section object each for questions, schedules, exams, news, topics,
 * videos and courses.
 */
package com.melleno.android.bean;

public class HomeData extends BaseResponse {
    public QuestionSection questions;
    public ScheduleSection schedules;

    public ExamSection exams;
    public NewsSection news;
    public TopicSection topics;
    public VideoSection videos;

    public CourseSection courses;
}
