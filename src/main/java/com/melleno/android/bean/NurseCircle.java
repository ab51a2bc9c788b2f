/*
 * Parses circle JSON into NurseCircle objects and checks whether one is usable. parseCircle fills
 * a given or new instance, builds the follower and participant text with TextFormatUtil, and falls
 * back to the avatar when no background is given. parseCircles applies it to each array element.
 * isValidCircle requires both a title and the circle id.
 */
package com.melleno.android.bean;

import android.text.SpannableString;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melleno.android.utils.TextFormatUtil;

public class NurseCircle extends JsonParseable<NurseCircle> {
    public String id;
    public String userId;
    public String userName;
    public String iconUrl;
    public String talkCount;

    public String nurseCircleId;
    public String circleId;
    public String title;
    public String introduction;
    public String avatar;
    public String background;
    public String countText;
    public int membersCount;
    public int subscriberCount;
    public boolean followed;
    public SpannableString styledText;

    @Override
    public NurseCircle parse(JSONObject json, NurseCircle circle) {
        return parseCircle(json, circle);
    }

    /**
     * Returns null for a null object, even when an instance is passed in; the parse override
     * forwards here unchanged.
     */
    public static NurseCircle parseCircle(JSONObject json, NurseCircle circle) {
        if (json == null) {
            return null;
        }
        if (circle == null) {
            circle = new NurseCircle();
        }
        // The id key fills circleId, not the id field, and isValidCircle checks circleId.
        circle.circleId = json.optString("id");
        circle.nurseCircleId = json.optString("nurseCircleId");
        circle.title = json.optString("title");
        circle.introduction = json.optString("introduction");
        circle.avatar = json.optString("avatar");
        circle.background = json.optString("background");
        circle.subscriberCount = json.optInt("subscriberCount");
        circle.membersCount = json.optInt("membersCount");
        circle.followed = json.optBoolean("hasFollowed");
        circle.countText = TextFormatUtil.formatFollowersAndParticipants(circle.subscriberCount, circle.membersCount);
        // Example: empty background with an avatar set gives background equal to the avatar; when
        // both are empty, background stays empty.
        if (TextUtils.isEmpty(circle.background) && !TextUtils.isEmpty(circle.avatar)) {
            circle.background = circle.avatar;
        }
        return circle;
    }

    /**
     * Returns null for a null or empty array. Elements that are not objects are skipped.
     */
    public static List<NurseCircle> parseCircles(JSONArray topics) {
        int length = (topics == null ? 0 : topics.length());
        if (length > 0) {
            List<NurseCircle> circles = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                NurseCircle circle = parseCircle(topics.optJSONObject(i), null);
                if (circle != null) {
                    circles.add(circle);
                }
            }
            return circles;
        }
        return null;
    }

    public static boolean isValidCircle(NurseCircle circle) {
        return !(circle == null || TextUtils.isEmpty(circle.title) || TextUtils.isEmpty(circle.circleId));
    }
}
