/*
 * Plain data holder for one exam as read from a response. It has public fields only, plus two
 * nested holders for the charge terms and the user's attempt record.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * An exam (simulation or group exam) with its charge, lock and the user's record and state.
 */
public class AnswerBean extends BaseResponse {
    public String id;
    public String examId;
    public String progressId;
    public String groupId;
    public String title;
    public String subject;
    public ExamInfoBean summary;
    public ExamInfoBean examSummary;
    public ExamInfoBean state;
    public ChargeInfo chargeInfo;
    public ExamRecord record;
    public int type;
    public int duration;
    public int durationSeconds;
    public int questionCount;
    public int score;
    public int credit;
    public boolean unlocked;
    public List<Integer> unlockTypes;
    public int lockType;
    public boolean lockLevel;
    public int validityType;
    public String validUntil;
    public long startTime;
    public long endTime;

    /**
     * Charge terms of the exam: a charge type code and a time limit.
     */
    public static class ChargeInfo {
        public int chargeType;
        public int timeLimit;
    }

    /**
     * The user's attempt: a status code, the time used and an answer key.
     */
    public static class ExamRecord {
        public int status;
        public int usedTime;
        public String answerKey;
    }
}
