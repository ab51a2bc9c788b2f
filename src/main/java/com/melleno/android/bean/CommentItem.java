package com.melleno.android.bean;

/**
 * A message of the message center (comment, reply or notice) with its read state.
 */
public class CommentItem {
    public String id;
    public int type;
    public String title;
    public String desc;
    public String time;
    public String url;
    /**
     * readState and readStatus are separate fields; nothing here keeps them in step.
     */
    public int readState;
    public int readStatus;
    public int selected;
    /**
     * extra and replyInfo start null until filled.
     */
    public Extra extra;
    public ReplyInfo replyInfo;

    public static class Extra {
        public String topicId;
        public ScheduleItem relatedItem;
        public String qaId;
        public String replyId;
    }

    public static class ReplyInfo {
        public NewsItem comment;
        public String originalText;
        public String originalLabel;
    }
}
