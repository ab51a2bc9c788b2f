/*
 * Parses one points record and builds a signed amount text from its action code.
 */
package com.melleno.android.bean;

import org.json.JSONObject;

public class PointRecord extends JsonParseable<PointRecord> {
    public String remark;
    public String createdAt;
    public int action;
    public int amount;
    public String signedAmount;

    @Override
    public PointRecord parse(JSONObject json, PointRecord record) {
        return parseRecord(json, record);
    }

    /**
     * Returns null for a null object. Action 1 gives a plus sign and any other action a minus, so
     * amount 20 reads +20 or -20.
     */
    public static PointRecord parseRecord(JSONObject json, PointRecord record) {
        if (json == null) {
            return null;
        }
        if (record == null) {
            record = new PointRecord();
        }
        record.remark = json.optString("remark");
        record.createdAt = json.optString("createdAt");
        record.action = json.optInt("action");
        record.amount = json.optInt("amount");
        if (record.action == 1) {
            record.signedAmount = "+" + record.amount;
        } else {
            record.signedAmount = "-" + record.amount;
        }
        return record;
    }
}
