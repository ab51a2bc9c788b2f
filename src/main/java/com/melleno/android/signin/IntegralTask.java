/*
 * Builds point-earning task entries from a JSON object that keeps each task under one of a fixed
 * set of keys. parseList walks TASK_KEYS in order, hands each nested object to parse, and tags
 * each accepted task with the key it came from. parse rejects an entry whose name is empty or
 * whose type is not one of the three TYPE_ constants, then copies the fields and builds display
 * text. For repeatable tasks, a line with today's received count is appended to the detail text.
 */
package com.melleno.android.signin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * describe：积分任务
 */
public class IntegralTask {

    /**
     * Only these three values pass isValidType, so any other type makes parse drop the entry.
     */
    public static final int TYPE_REPEATABLE = 1; //可多次领取
    public static final int TYPE_ONE_OFF = 2;
    public static final int TYPE_LIMITED = 3;

    public String title;
    public String subTitle;
    public String action;
    public String icon;
    public int type;
    public int receiveLimit;    //可领取次数
    public int completed;    //已完成次数
    public int integral;    //单次积分
    public String integralText;    //单次积分
    public String detailText;
    public List<String> detailList;

    /**
     * Holds completed < receiveLimit, so 2 done out of 3 gives true and 3 out of 3 gives false.
     */
    public boolean finished;    //已完成次数是否少于可领取次数

    public String taskKey;

    /**
     * The order here fixes the order of parseList's result; keys missing from the JSON, and
     * entries that parse rejects, are skipped.
     */
    private static final String[] TASK_KEYS = {
            "taskPublishTopic"
            , "taskReplyTopic"
            , "taskShareNews"
            , "taskShareTopic"
            , "taskShareSchedule"
            , "taskPerfectProfile"
            , "taskPassedAuthenticate"
            , "taskGroupUsers"
            , "taskTopicActive"
            , "taskFansUsers"
            , "taskInviteUser"
            , "taskInviteUserAuthenticate"
    };

    /**
     * Returns null for a null object, otherwise a list that may be empty.
     */
    public static List<IntegralTask> parseList(JSONObject json){
        if(json == null){
            return null;
        }
        List<IntegralTask> list = new ArrayList<>();
        for(int i=0;i<TASK_KEYS.length;i++){
            IntegralTask task = parse(json.optJSONObject(TASK_KEYS[i]));
            if(task !=null){
                task.taskKey = TASK_KEYS[i];
                list.add(task);
            }
        }
        return list;
    }

    public static IntegralTask parse(JSONObject json){
        if(json == null){
            return null;
        }
        IntegralTask integralTask = new IntegralTask();

        String title = json.optString("name");
        int type = json.optInt("type");
        // optString gives an empty string for a missing name and optInt gives 0 for a missing
        // type, so either case rejects the entry.
        if(TextUtils.isEmpty(title) || !isValidType(type)){
            return null;
        }
        integralTask.title = title;
        integralTask.type = type;
        integralTask.subTitle = json.optString("subName");
        integralTask.icon = json.optString("icon");
        integralTask.action = json.optString("action");
        integralTask.receiveLimit = json.optInt("receiveLimit");
        integralTask.completed = json.optInt("completed");
        integralTask.integral = json.optInt("integral");
        //设置积分text
        integralTask.integralText = "+"+integralTask.integral;
        //拼接详情
        JSONArray detailArray = json.optJSONArray("detail");
        int size = detailArray !=null ? detailArray.length() : 0;
        if(size >0 ){
            List<String> details = new ArrayList<>();
            StringBuilder detailBuilder = new StringBuilder();
            for(int i=0;i<size;i++){
                String detail = detailArray.optString(i);
                details.add(detail);
                // Every line, including the last, ends in a newline, so text appended later for
                // repeatable tasks starts on its own line.
                detailBuilder.append(detail).append("\n");
            }
            integralTask.detailList = details;
            integralTask.detailText = detailBuilder.toString();
        }
        // 如果是可重复领取，拼接文字说明
        if(integralTask.type == TYPE_REPEATABLE){
            // detailText is still null when there was no detail array, so an empty prefix avoids
            // writing the word null into the text.
            String prefix = integralTask.detailText != null ? integralTask.detailText : "";
            integralTask.detailText = prefix + receivedText(integralTask.completed);
        }
        integralTask.finished = integralTask.completed < integralTask.receiveLimit;
        return integralTask;
    }


    /**
     * Builds the sentence for today's received count; 2 puts "2" between the fixed phrases.
     */
    private static String receivedText(int received) {
        StringBuilder builder = new StringBuilder();
        builder.append("今天已经领取了").append(received).append("次");
        return builder.toString();
    }

    /**
     * All three constants are checked, so a new task type must also be added here or parse will
     * drop it.
     */
    public static boolean isValidType(int type) {
        return type == IntegralTask.TYPE_REPEATABLE ||
                type == IntegralTask.TYPE_ONE_OFF ||
                type == IntegralTask.TYPE_LIMITED;
    }

}
