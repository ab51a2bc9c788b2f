/*
 * Parses one reward record into an amount with its points text, an author parsed by
 * ResponseParser, and a relative created time.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TimeUtils;

import org.json.JSONObject;

public class Reward extends JsonParseable<Reward> {
    public String createdTime;
    public UserInfo author;
    public int amount;
    public String amountText;

    @Override
    public Reward parse(JSONObject jsonObject, Reward reward) {
        return parseReward(jsonObject, reward);
    }

    /**
     * Null JSON gives null; otherwise the given reward is filled or a new one is created. Only a
     * non-empty createAt is reformatted with formatTimeAgo.
     */
    public static Reward parseReward(JSONObject jsonObject, Reward reward) {
        if (jsonObject == null) {
            return null;
        }
        if (reward == null) {
            reward = new Reward();
        }
        reward.amount = jsonObject.optInt("amount");
        reward.amountText = TextFormatUtil.formatPoints(reward.amount);
        reward.author = ResponseParser.parseAuthor(jsonObject.optJSONObject("author"));
        reward.createdTime = jsonObject.optString("createAt");
        if (!TextUtils.isEmpty(reward.createdTime)) {
            reward.createdTime = TimeUtils.formatTimeAgo(reward.createdTime);
        }
        return reward;
    }
}
