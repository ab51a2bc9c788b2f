// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's data, in memory: named tables of JSON records, seeded from the seed
 * file's arrays of the same names ("users", ...), plus sessions and sent SMS codes. Record ids
 * are strings; new ones count on from the highest seeded id of their table.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    /** Session token to user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Phone number to the last SMS identify code sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();

    Store(JSONObject seed) {
        for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray records = seed.optJSONArray(name);
            for (int i = 0; records != null && i < records.length(); i++) {
                insert(name, records.optJSONObject(i));
            }
        }
    }

    /** The records of a table, oldest first; the live list, empty for an unknown table. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    /** The first record of the table whose field has the given text, or null. */
    public synchronized JSONObject find(String table, String field, String value) {
        for (JSONObject record : table(table)) {
            if (!record.isNull(field) && record.optString(field).equals(value)) {
                return record;
            }
        }
        return null;
    }

    public JSONObject get(String table, String id) {
        return find(table, "id", id);
    }

    /** Stores the record, giving it an id and a creation time when it has none. */
    public synchronized JSONObject insert(String table, JSONObject record) {
        int last = lastIds.containsKey(table) ? lastIds.get(table) : 0;
        String id = record.optString("id");
        if (id.isEmpty()) {
            id = String.valueOf(++last);
            StubServer.put(record, "id", id);
        } else if (id.matches("\\d{1,9}")) {
            last = Math.max(last, Integer.parseInt(id));
        }
        lastIds.put(table, last);
        if (record.isNull("createAt")) {
            StubServer.put(record, "createAt", now());
        }
        table(table).add(record);
        return record;
    }

    public synchronized boolean delete(String table, String id) {
        return table(table).remove(get(table, id));
    }

    /** The time as the server writes it and the app reads it (utils/TimeUtils), "yyyy-MM-dd HH:mm:ss ZZZ". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ").format(new Date());
    }
}
