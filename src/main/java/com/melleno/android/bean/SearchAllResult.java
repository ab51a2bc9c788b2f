package com.melleno.android.bean;

/**
 * Search-all results, one section per kind.
 */
public class SearchAllResult extends BaseResponse {
    public UserSearchResult userResult;
    public TopicSearchResult topicResult;
    public CircleSearchResult circleResult;
    public TalkSearchResult talkResult;
}
