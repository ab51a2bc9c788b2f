/*
 * A paged chapter list result on top of ContentBean, carrying chapters and questions plus paperId,
 * currentIndex and progress.
 */
package com.melleno.android.bean;

import java.util.List;

public class ChapterListBean extends ContentBean {
    public String paperId;
    public int currentIndex;
    public int progress;


    public List<ChapterBean> chapters;
    public int total;
    public int pageCount;
    public List<QuestionBean> questions;
}
