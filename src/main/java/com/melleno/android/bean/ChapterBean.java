/*
 * A plain chapter record with public fields; subChapters holds nested ChapterBean objects, so
 * chapters can form a tree of any depth.
 */
package com.melleno.android.bean;

import java.util.List;

public class ChapterBean {
    public String id;
    public String title;
    public List<StatusMessage> mediaList;
    public int score;
    public String code;
    public List<LabelBean> labels;
    public String iconUrl;
    public List<ChapterBean> subChapters;

    // 完成度
    public int progress;

    public String coverUrl;
    public String summary;

    public int totalCount;
    public int finishedCount;
    /**
     * Starts as true, while the other booleans here default to false.
     */
    public boolean expanded = true;
    public QuestionBean question;
    public boolean purchased;
    public boolean unlocked;
    public int level;
    public String note;
    public OrgInfoBean info;
    public int sortOrder;

    public List<QuestionBean> questions;
}
