/*
 * A node of a question tree. children nests further TreeNodeBean objects, and each node carries
 * its type, answer indexes, counts, scores and answer state.
 */
package com.melleno.android.bean;

import java.util.List;

public class TreeNodeBean {
    public boolean lockType;
    public List<Integer> rewardOptions;
    public int credits;

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    public static final int TYPE_JUDGE = 3;
    public ExamInfoBean info;
    public int type;
    public String title;
    public String id;
    public int rightCount;
    public int wrongCount;
    public int difficulty;
    public int score;
    public List<TreeNodeBean> children;

    public List<Integer> answerIndexes;

    public String analysis;
    public String userAnswer;
    public boolean answered;// 是否填写答案

    public int position;// 当前题目index
}
