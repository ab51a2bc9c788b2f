/*
 * Holds one account's sign-in summary: login state, whether today is signed, total points, streak
 * length, and the points for today and tomorrow. parse fills it from a JSON object whose keys
 * differ from some field names, for example todayIsSignIn and continueDay.
 */
package com.melleno.android.signin;

import org.json.JSONObject;

/**
 * describe：用户账户签到总体数据
 */
public class AccountIntegral{
    public boolean isLogin;                 //是否登录
    public boolean todaySignedIn;           //今日是否签到
    public int accountIntegral;             //账户总积分
    public int continueDays;                //签到连续天数
    public int todayCanReceive;             //今日能领取的签到积分
    public int tomorrowCanReceive;          //明日签到能领取的积分

    /**
     * Returns null only for a null object; a missing key leaves false or 0 because the opt getters
     * fall back to those defaults.
     */
    public static AccountIntegral parse(JSONObject json){
        if(json == null){
            return null;
        }
        AccountIntegral account = new AccountIntegral();
        account.isLogin = json.optBoolean("isLogin");
        account.todaySignedIn = json.optBoolean("todayIsSignIn");
        account.accountIntegral = json.optInt("accountIntegral");
        account.continueDays = json.optInt("continueDay");
        account.todayCanReceive = json.optInt("todayCanReceive");
        account.tomorrowCanReceive = json.optInt("tomorrowCanReceive");
        return account;
    }
}
