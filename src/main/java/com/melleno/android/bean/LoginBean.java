package com.melleno.android.bean;

import java.util.List;

/**
 * Detail of a nurse circle: name, icon, counts, admins and the follow state.
 */
public class LoginBean extends BaseResponse {
    public String id;
    public String name;
    public String icon;
    public String iconUrl;
    public String intro;
    public int memberCount;
    public int todayCount;
    public int topicCount;
    public boolean followed;
    /**
     * admins stays null until set, so check it before looping over it.
     */
    public List<UserInfo> admins;
}
