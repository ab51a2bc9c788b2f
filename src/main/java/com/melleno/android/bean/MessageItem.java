/*
 * Parses one message JSON object and, for schedule messages, builds a two-row week grid from its
 * schedules. parseMessage fills the basic text fields, formats updateAt, attaches exam-paper
 * statistics when any count is positive, and only then checks type. type is never read from JSON,
 * so callers must set TYPE_SCHEDULE on the instance before parsing to get weekRows. The grid
 * always has a date row and a name row of seven cells each, filled from the data only when exactly
 * seven schedules arrived.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.calendar.week.model.CellData;
import com.melleno.android.calendar.week.model.MemberBean;
import com.melleno.android.calendar.week.model.RowData;
import com.melleno.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageItem extends JsonParseable<MessageItem> {
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_SCHEDULE = 2;
    public static final int TYPE_EXAM = 3;
    public static final int TYPE_MESSAGE = 4;
    /**
     * Fixed cell count per grid row; schedule data of any other length is replaced by blank cells.
     */
    private static final int WEEK_DAY_COUNT = 7;
    public int type;
    public String id;
    public String groupId;
    public String content;
    public String updatedTime;
    public String title;
    public AnswerBean statistics;
    public List<RowData> weekRows;
    public boolean isPlaceholder;
    public boolean visible = true;

    @Override
    public MessageItem parse(JSONObject jsonObject, MessageItem messageItem) {
        return parseMessage(jsonObject, messageItem);
    }

    /**
     * A null or empty object returns messageItem unchanged, which may be null. Otherwise the given
     * instance is filled in place, or a new one is created when none is given.
     */
    public static MessageItem parseMessage(JSONObject jsonObject, MessageItem messageItem) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return messageItem;
        }
        if (messageItem == null) {
            messageItem = new MessageItem();
        }
        messageItem.id = jsonObject.optString("id");
        messageItem.groupId = jsonObject.optString("groupId");
        messageItem.content = jsonObject.optString("content");
        messageItem.title = jsonObject.optString("title");
        messageItem.updatedTime = jsonObject.optString("updateAt");
        // Timestamps beginning with 0001 are treated as unset and become null; other non-empty
        // values go through formatSmartDateString.
        if (!TextUtils.isEmpty(messageItem.updatedTime)) {
            if (!messageItem.updatedTime.startsWith("0001")) {
                messageItem.updatedTime = TimeUtils.formatSmartDateString(messageItem.updatedTime);
            } else {
                messageItem.updatedTime = null;
            }
        }
        int subjectCount = jsonObject.optInt("subjectCount");
        int timeLimit = jsonObject.optInt("timeLimit");
        int totalScore = jsonObject.optInt("totalScore");
        // Statistics are parsed from this same object only when subjectCount, timeLimit or
        // totalScore is above zero; when all three are zero, statistics stays null.
        if (subjectCount > 0 || timeLimit > 0 || totalScore > 0) {
            messageItem.statistics = ResponseParser.parseExamPaper(jsonObject);
        }
        // Depends on the type the caller set beforehand; a freshly created item has type 0 and
        // skips this block.
        if (messageItem.type == TYPE_SCHEDULE) {
            JSONArray scheduleArray = jsonObject.optJSONArray("schedules");
            int length = scheduleArray == null ? 0 : scheduleArray.length();
            List<CellData> data = null;
            if (length > 0) {
                data = new ArrayList<CellData>();
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder colorBuilder = new StringBuilder();
                for (int i = 0; i < length; ++i) {
                    CellData cellData = new CellData();
                    JSONObject scheduleObj = scheduleArray.optJSONObject(i);
                    String dataValue = scheduleObj.optString("data");
                    if (TextUtils.isEmpty(dataValue)) {
                        dataValue = "";
                    }
                    // Keeps the second dash-separated part of the data string. Example: x-y-z
                    // gives y, a value with no dash is kept whole, and missing data gives an empty
                    // cell date.
                    String[] values = dataValue.split("-");
                    if (values != null && values.length > 1) {
                        dataValue = values[1];
                    }
                    cellData.date = dataValue;

                    JSONArray innerScheduleArray = scheduleObj.optJSONArray("schedule");
                    int innerScheduleCount = innerScheduleArray == null ? 0 : innerScheduleArray.length();
                    if (innerScheduleCount > 0) {
                        // The builders are reused from day to day, so they are cleared for each
                        // day. A day with no inner schedules keeps null text and color.
                        nameBuilder.delete(0, nameBuilder.length());
                        colorBuilder.delete(0, colorBuilder.length());
                        for (int j = 0; j < innerScheduleCount; ++j) {
                            JSONObject innerScheduleObj = innerScheduleArray.optJSONObject(j);
                            if (innerScheduleObj == null) {
                                continue;
                            }
                            String itemName = innerScheduleObj.optString("name");
                            String itemColor = innerScheduleObj.optString("color");
                            // Names are joined with commas and colors with dashes, and the
                            // trailing separator is removed below. Example: (a, red) and (b, blue)
                            // give text a,b and color red-blue; null entries add nothing.
                            nameBuilder.append(itemName + ",");
                            colorBuilder.append(itemColor + "-");
                        }
                        if (nameBuilder.length() > 0) {
                            nameBuilder.deleteCharAt(nameBuilder.length() - 1);
                        }
                        if (colorBuilder.length() > 0) {
                            colorBuilder.deleteCharAt(colorBuilder.length() - 1);
                        }
                        cellData.color = colorBuilder.toString();
                        cellData.text = nameBuilder.toString();
                    }
                    data.add(cellData);
                }
            }

            List<RowData> weekData = new ArrayList<RowData>();
            // Each header row carries a bold label and a color, and its cells are attached after
            // the day cells are built.
            RowData rowDate = createWeekHeader("日期", "#9B9B9B", true);
            RowData rowName = createWeekHeader("我", "#4A4A4A", true);
            List<CellData> cellDate = new ArrayList<CellData>();
            List<CellData> cellName = new ArrayList<CellData>();
            // Exactly seven parsed days map one-to-one into the two rows. Any other count,
            // including none, gives seven blank cells per row, so both rows always hold seven
            // cells.
            if (ListUtil.isNotEmpty(data) && data.size() == WEEK_DAY_COUNT) {
                for (int i = 0; i < data.size(); ++i) {
                    CellData oldCell = data.get(i);
                    String dateText = oldCell.date;
                    cellDate.add(createWeekCell(dateText, "#4A4A4A"));
                    // The name row takes each day's joined names and dash-joined color string as
                    // they are.
                    cellName.add(createWeekCell(oldCell.text, oldCell.color));
                }
            } else {
                for (int i = 0; i < WEEK_DAY_COUNT; ++i) {
                    cellDate.add(createWeekCell("", "#4A4A4A"));
                    cellName.add(createWeekCell("", ""));
                }
            }
            rowDate.cells = cellDate;
            rowName.cells = cellName;
            weekData.add(rowDate);
            weekData.add(rowName);
            messageItem.weekRows = weekData;
        }
        return messageItem;
    }

    /**
     * Builds a row whose header is a MemberBean with the given text, color and bold flag; the
     * caller assigns the cells.
     */
    private static RowData createWeekHeader(String text, String color, boolean isBold) {
        RowData row = new RowData();
        MemberBean memberBean = new MemberBean();
        memberBean.text = text;
        memberBean.bold = isBold;
        memberBean.color = color;
        row.header = memberBean;
        return row;
    }

    private static CellData createWeekCell(String text, String color) {
        CellData cell = new CellData();
        cell.text = text;
        cell.color = color;
        return cell;
    }

    /**
     * Prefixes itemName with the label for index 0 to 6, separated by CRLF when noItem is true;
     * any other index returns itemName unchanged.
     */
    private static String formatWeekday(int index, String itemName, boolean noItem) {
        String weekdayName = "";
        boolean isValid = true;
        switch (index) {
            case 0:
                weekdayName = "一";
                break;
            case 1:
                weekdayName = "二";
                break;
            case 2:
                weekdayName = "三";
                break;
            case 3:
                weekdayName = "四";
                break;
            case 4:
                weekdayName = "五";
                break;
            case 5:
                weekdayName = "六";
                break;
            case 6:
                weekdayName = "日";
                break;
            default:
                isValid = false;
                break;
        }
        if (isValid) {
            if (noItem) {
                itemName = weekdayName + "\r\n" + itemName;
            } else {
                itemName = weekdayName + itemName;
            }
        }
        return itemName;
    }
}
