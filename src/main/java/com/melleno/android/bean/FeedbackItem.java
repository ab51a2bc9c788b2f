/*
 * Holds one feedback entry. fromJson maps its fields and rewrites "createAt" for display. The time
 * is parsed with FULL_DATE_PATTERN, then printed with SHORT_DATE_PATTERN when DateUtils.isSameYear
 * accepts it, otherwise with MINUTE_DATE_PATTERN.
 */
package com.melleno.android.bean;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melleno.android.calendar.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FeedbackItem {
    /**
     * 标准的标识具体日期的字符串格式
     */
    public static final String FULL_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 不带年份的日期和时间的字符串格式（用于当年的日期）
     */
    public static final String SHORT_DATE_PATTERN = "MM-dd HH:mm";
    /**
     * 带年份、精确到分钟的日期和时间的字符串格式
     */
    public static final String MINUTE_DATE_PATTERN = "yyyy-MM-dd HH:mm";

    public static final int TYPE_TEXT = 1;//文本

    public static final int TYPE_IMAGE = 2;//图片

    public static final int TYPE_VOICE = 3;//语音

    public static final int TYPE_UNKNOWN = 0;//未知

    /**
     * The default type is the text type, value 1.
     */
    public static final int TYPE_DEFAULT = TYPE_TEXT;//缺省类型

    public String id;

    public int adminReply;//是否有后台回复（新回复）

    public String content;

    /**
     * fromJson does not set this field; it stays null after parsing.
     */
    public SpannableStringBuilder styledContent;

    public int status;

    public String createTime;


    public static FeedbackItem fromJson(JSONObject json){
        if(json==null){
            return null;
        }
        FeedbackItem item = new FeedbackItem();
        item.id = json.optString("id");
        item.content = json.optString("content");
        item.status = json.optInt("status");
        item.adminReply = json.optInt("adminReply");
        String createStr = json.optString("createAt");
        try {
            // A missing "createAt" gives an empty string from optString, so createTime stays null.
            if(!TextUtils.isEmpty(createStr)){
                SimpleDateFormat sdFull = new SimpleDateFormat(FULL_DATE_PATTERN);
                Date create = sdFull.parse(createStr);
                SimpleDateFormat sdNew = null;
                // A time in the current year loses its year and seconds; any other time loses only
                // its seconds.
                if(DateUtils.isSameYear(create)){
                    sdNew = new SimpleDateFormat(SHORT_DATE_PATTERN);
                }
                else {
                    sdNew = new SimpleDateFormat(MINUTE_DATE_PATTERN);
                }
                item.createTime = sdNew.format(create);
            }
        }
        catch (ParseException pe){
            pe.printStackTrace();
            // A string that does not match FULL_DATE_PATTERN is kept as it arrived instead of
            // being dropped.
            item.createTime = createStr;
        }
        return item;
    }
}
