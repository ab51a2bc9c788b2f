package com.melleno.android.bean;

import java.util.List;

/**
 * A topic (post) of a nurse circle with its author, images and the viewer's rights on it.
 */
public class TopicDetail extends BaseResponse {
    public String id;
    public String title;
    public String content;
    public String time;
    public String checksum;
    public String shareUrl;
    public String requestKey;
    public boolean extra;
    public int status;
    public int flag;
    public UserInfo user;
    public NurseCircle talk;
    public CircleItem circle;
    public List<ImageItem> images;
    /**
     * imageCount is kept apart from images and can differ from images.size(); praiseCount likewise
     * from praiseUsers.
     */
    public int imageCount;
    public List<UserInfo> praiseUsers;
    public int praiseCount;
    public boolean praised;
    public boolean best;
    public boolean forbidden;
    public boolean admin;
    public boolean moderator;
    public List<BaseItemInfo> tags;
}
