/*
 * Paged list of exam papers with a page key for the next request.
 */
package com.melleno.android.bean;

import java.util.List;

public class ExamPaperListResponse extends ContentBean{
    public String pageKey;


    public List<ExamPaper> papers;

}
