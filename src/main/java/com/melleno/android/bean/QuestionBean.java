/*
 * One question with its media, content, answer, analysis and a correct flag.
 */
package com.melleno.android.bean;

import java.util.List;

public class QuestionBean {
    public List<StatusMessage> media;
    public String content;
    public String answer;
    public String analysis;
    public boolean correct;
}
