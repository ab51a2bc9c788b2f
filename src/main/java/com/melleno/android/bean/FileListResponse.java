/*
 * Parses folder and file listings into a FileListResponse. parseFolderList reads the "folders"
 * array under "data" through FileItemBean.getFolderBean. parseFileList reads the "files" array
 * through getFileBean. Both fill base fields with ResponseParser.parseBase, copy "nextUrl", and
 * keep only entries whose state equals FileItemBean.STATE_UP.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileListResponse extends ListResponse<FileItemBean> {
    /**
     * Neither parser here assigns this field.
     */
    public FileItemBean folder;


    public static FileListResponse parseFolderList(String jsonStr) {
        // Null or empty input returns null.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // rsp is created only after the string parses as JSON, so malformed input returns null
        // rather than a default-filled object.
        FileListResponse rsp = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                rsp = new FileListResponse();
                rsp = ResponseParser.parseBase(json, rsp);
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    // optString gives an empty string when "nextUrl" is missing, so callers see ""
                    // rather than null.
                    rsp.nextUrl = dataObj.optString("nextUrl");

                    JSONArray folderArray = dataObj.optJSONArray("folders");
                    int count = folderArray == null ? 0 : folderArray.length();
                    // When the array is missing or empty, items is left untouched instead of being
                    // set to an empty list.
                    if (count > 0) {
                        List<FileItemBean> list = new ArrayList<FileItemBean>();
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = folderArray.optJSONObject(i);
                            if (obj != null) {
                                FileItemBean folder = FileItemBean
                                        .getFolderBean(obj);
                                if (folder != null
                                        && folder.getState() == FileItemBean.STATE_UP) {
                                    list.add(folder);
                                }
                            }
                        }
                        // The list is assigned only after the loop, so partial results never
                        // appear in items.
                        rsp.items = list;
                    } // folderArray end
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * Mirrors parseFolderList but reads the "files" array and builds entries with getFileBean.
     */
    public static FileListResponse parseFileList(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        FileListResponse rsp = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                rsp = new FileListResponse();
                rsp = ResponseParser.parseBase(json, rsp);
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    rsp.nextUrl = dataObj.optString("nextUrl");

                    JSONArray fileArray = dataObj.optJSONArray("files");
                    int count = fileArray == null ? 0 : fileArray.length();
                    if (count > 0) {
                        List<FileItemBean> list = new ArrayList<FileItemBean>();
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = fileArray.optJSONObject(i);
                            if (obj != null) {
                                FileItemBean folder = FileItemBean
                                        .getFileBean(obj);
                                if (folder != null
                                        && folder.getState() == FileItemBean.STATE_UP) {
                                    list.add(folder);
                                }
                            }
                        }
                        // As with folders, items is set only once the whole array has been read.
                        rsp.items = list;
                    } // fileArray end
                }
            }
        } catch (Exception e) {
            // An exception after rsp is created returns that partially filled object.
            e.printStackTrace();
        }
        return rsp;
    }
}
