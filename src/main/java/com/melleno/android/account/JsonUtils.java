/*
 * Converts Maps and Lists into org.json values by writing JSON text by hand and parsing it back.
 * toJsonObject and toJsonArrayString call each other for nested maps and lists. escapeQuotes
 * backslash-escapes double quotes inside string values.
 */
package com.melleno.android.account;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Each map becomes one element; an empty map yields null, which is put into the array as it
	 * is.
	 */
	public static JSONArray toJsonArray(
			List<Map> hashMaps) throws Exception {
		JSONArray jsonArray = new JSONArray();
		for (Map map : hashMaps) {
			JSONObject jsonObject = toJsonObject(map);
			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}

	public static JSONObject toJsonObject(Map hashMap)
			throws Exception {
		// An empty map returns null instead of {}, so a nested empty map is written as the text
		// null.
		if (hashMap.isEmpty())
			return null;
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("{");
		Set<Map.Entry<String, Object>> entrys = hashMap.entrySet();
		Iterator<Map.Entry<String, Object>> it = entrys.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> node = it.next();
			String key = node.getKey();
			// Entries with a null key or a null value are dropped entirely, not written as JSON
			// null.
			if(key == null){
				continue;
			}
			Object object = node.getValue();
			if (object == null) {
				continue;
			}
			jsonBuffer.append("\"" + key + "\":");
			// Long, Integer and Boolean are written bare, and any other type, such as Double, is
			// quoted as its toString(), so 1.5 becomes the string "1.5".
			if (object instanceof Map) {
				jsonBuffer.append(toJsonObject((Map) object)
						+ ",");
			} else if (object instanceof List) {
				jsonBuffer.append(toJsonArrayString((List) object) + ",");
			} else if(object instanceof Long){
				jsonBuffer.append(object + ",");
			} else if(object instanceof Integer){
				jsonBuffer.append(object + ",");
			} else if(object instanceof Boolean){
				jsonBuffer.append(object + ",");
			} else if(object instanceof String){
				jsonBuffer.append("\"" + escapeQuotes((String)object) + "\",");
			} else {
				jsonBuffer.append("\"" + object + "\",");
			}
		}
		// 去掉末尾多余的逗号
		String jsonString = null;
		// Every written entry ends with a comma, so the last character is cut; when all entries
		// were skipped, the buffer holds only "{" and is kept, giving {}.
		if (jsonBuffer.length() > 1) {
			jsonString = jsonBuffer.substring(0, jsonBuffer.length() - 1);
		} else {
			jsonString = jsonBuffer.toString();
		}
		jsonBuffer = new StringBuffer(jsonString);
		jsonBuffer.append("}");
		JSONObject jsonObject = new JSONObject(jsonBuffer.toString());
		return jsonObject;
	}

	public static String toJsonArrayString(List<Object> lists)
			throws Exception {
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("[");
		// Long, Integer and Boolean elements are written bare; other non-null elements are written
		// as their toString() in quotes, as for map values.
		for ( int i = 0; i < lists.size(); i++ ) {
			Object object = lists.get(i);
			if (object instanceof Map) {
				jsonBuffer.append(toJsonObject((Map) object));
			} else if(object instanceof List){
				jsonBuffer.append(toJsonArrayString((List<Object>) object));
			} else if(object instanceof String) {
				String val = (String) object;
				jsonBuffer.append("\"" + escapeQuotes(val) + "\"");
			} else if(object instanceof Long || object instanceof Integer
					|| object instanceof Boolean) {
				jsonBuffer.append(object);
			} else if(object != null) {
				jsonBuffer.append("\"" + object + "\"");
			}
			// Commas go only between elements here, so the buffer needs no trimming afterwards.
			if( i != lists.size() - 1){
				jsonBuffer.append(",");
			}
		}
		String jsonString = null;
		if (jsonBuffer.length() > 1) {
			jsonString = jsonBuffer.substring(0, jsonBuffer.length() - 0);
		} else {
			jsonString = jsonBuffer.toString();
		}
		jsonBuffer = new StringBuffer(jsonString);
		jsonBuffer.append("]");
		return jsonBuffer.toString();
	}
	
	private static final String QUOTE = "\"";
	private static final String ESCAPED_QUOTE = "\\\"";
	
	/**
	 * Empty or null input is returned unchanged; only double quotes are escaped, so a"b becomes
	 * a\"b.
	 */
	public static String escapeQuotes(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		return (s.contains(QUOTE)) ? s.replace(QUOTE, ESCAPED_QUOTE) : s;
	}
}
