/*
 * Plain data holder for one group invitation row, including inviter, member count and status
 * display fields.
 */
package com.melleno.android.bean;

/**
 * An invitation to join a schedule group.
 */
public class GroupInvite {
    public String inviteId;
    public String groupName;
    public String adminName;
    public String userName;
    public String userIcon;
    public String time;
    public int memberCount;
    public int status;
    public String statusText;
    public boolean statusEnabled;
}
