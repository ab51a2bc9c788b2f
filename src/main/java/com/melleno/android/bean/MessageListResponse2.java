/*
 * Parses the message list response into a fixed-order items list plus a separate messages list.
 * After the shared fields, items is filled in this order from data: a notice item, a schedule
 * item, and an exam item when the exam object parses. The notice becomes a placeholder when it is
 * missing or has no id, and the schedule item is always added. The messages array then fills
 * messages, with the content of each message collected in parallel.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse2 extends ListResponse<MessageItem> {
    public List<String> contents;
    public List<MessageItem> messages;

    public static MessageListResponse2 parse(String responseText) {
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        // An instance exists before parsing starts, so invalid JSON returns an empty response
        // rather than null; null comes back only for empty text.
        MessageListResponse2 listResponse = new MessageListResponse2();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            if (jsonObject == null) {
                return listResponse;
            }
            listResponse = ResponseParser.parseBaseResponse(jsonObject, listResponse);
            JSONObject listObject = jsonObject.optJSONObject("data");
            if (listObject == null) {
                return listResponse;
            }

            List<MessageItem> listData = new ArrayList<MessageItem>();
            MessageItem noticeItem = MessageItem.parseMessage(listObject.optJSONObject("notice"), null);
            // A missing notice, or one with no id, still takes the first slot as a placeholder, so
            // the notice always comes first.
            if (noticeItem == null || TextUtils.isEmpty(noticeItem.id)) {
                noticeItem = new MessageItem();
                noticeItem.isPlaceholder = true;
            }
            noticeItem.type = MessageItem.TYPE_NOTICE;
            listData.add(noticeItem);

            JSONObject scheduleObject = listObject.optJSONObject("schedule");
            // The schedule item gets TYPE_SCHEDULE before parsing, which is what makes
            // parseMessage build its week rows. With no schedule object, the item is added
            // unparsed with only its type set.
            MessageItem scheduleItem = new MessageItem();
            scheduleItem.type = MessageItem.TYPE_SCHEDULE;
            listData.add(MessageItem.parseMessage(scheduleObject, scheduleItem));

            MessageItem examItem = MessageItem.parseMessage(listObject.optJSONObject("examsimulation"), null);
            // parseMessage returns null for a null or empty exam object, so the exam slot is added
            // only when that object has content.
            if (examItem != null) {
                examItem.type = MessageItem.TYPE_EXAM;
                listData.add(examItem);
            }

            JSONArray listArray = listObject.optJSONArray("messages");
            int length = listArray == null ? 0 : listArray.length();
            if (length > 0) {
                List<MessageItem> list = new ArrayList<MessageItem>();
                List<String> contentList = new ArrayList<String>();
                for (int i = 0; i < length; ++i) {
                    JSONObject itemObject = listArray.optJSONObject(i);
                    MessageItem item = MessageItem.parseMessage(itemObject, null);
                    if (item == null) {
                        continue;
                    }
                    // contents and messages stay index-aligned because both are appended in the
                    // same step, and a null item is skipped in both.
                    contentList.add(item.content);
                    list.add(item);
                }
                listResponse.messages = list;
                listResponse.contents = contentList;
            }
            // listData holds at least the notice and schedule entries at this point, so items is
            // set whenever data exists.
            if (ListUtil.isNotEmpty(listData)) {
                listResponse.items = listData;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listResponse;
    }
}
