/*
 * Plain data holder for a user profile, with public fields only. Several facts come in more than
 * one field: gender and sex, status and state, and two pairs of follower and following counts.
 * Code reading a profile has to use the field its source fills.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * A user profile: the signed-in user (saved in AppPreferences) or another user's page.
 */
public class UserInfo2 extends BaseResponse {
    public String id;
    public String userId;
    public String uid;
    public String noteId;
    public String noteNumber;
    public String username;
    public String password;
    public String name;
    public String nickname;
    public String avatar;
    public String avatarUrl;
    public String signature;
    public String introduction;
    public String descPrefix;
    public String identity;
    public String identityName;
    /**
     * Identity entries kept as a list, separate from the single identity and identityName strings.
     */
    public List<ScoreBean> identityList;
    public String phone;
    public String birthday;
    public String enrollYear;
    public String schoolTime;
    public String createdAt;
    public String updatedAt;
    public int gender;
    public int sex;
    public int status;
    public int state;
    public int authStatus;
    public int authentication;
    public int verifyType;
    public boolean verified;
    public int userType;
    public int level;
    public int experience;
    public int fansCount;
    public int focusCount;
    public int dynamicCount;
    public int dynamicsCount;
    public int followedsCount;
    public int followingsCount;
    public boolean followed;
    public boolean canFollow;
    public boolean hide;
    public boolean isHide;
    public boolean hasGroup;
    /**
     * Hospital, school, section and department are nested holders of different types, not plain
     * ids.
     */
    public PrimaryInfo hospital;
    public SecondaryInfo school;
    public TargetRef section;
    public TargetRef department;
    public ExtraItem title;
    public ExtraItem jobTitle;
    public ExtraItem jobType;
}
