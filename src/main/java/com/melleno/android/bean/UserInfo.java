/*
 * User bean with two overlapping sets of identity fields, parsed through
 * ResponseParser.parseAuthor; isSelf starts false and signature starts empty.
 */
package com.melleno.android.bean;

import com.melleno.android.account.ResponseParser;

import org.json.JSONObject;

public class UserInfo extends JsonParseable<UserInfo> {
    public String id;
    public String name;
    public String userName;
    public String avatar;
    public String hospitalName;
    public int verifyType;
    public boolean isOfficial;
    public boolean isAuthor;

    public String userId;
    public String accountId;
    public String nickname;
    public String avatarUrl;
    public int role;
    public boolean verified;
    public String department;
    public String hospital;
    public String signature = "";
    public boolean isSelf = false;

    @Override
    public UserInfo parse(JSONObject jsonObject, UserInfo item) {
        return parseUser(jsonObject, item);
    }

    /**
     * Delegates wholly to ResponseParser.parseAuthor and returns what that builds. Comment sets
     * isSelf on the result afterwards to mark the current account.
     */
    public static UserInfo parseUser(JSONObject jsonObject, UserInfo user) {
        return ResponseParser.parseAuthor(jsonObject);
    }
}
