/*
 * Parses share responses for a folder or a file. parseFolder reads the "folder" object under
 * "data" through FileItemBean.getFolderBean, plus the url, title and content of "share". parseFile
 * reads "file" through getFileBean and leaves the share fields null. Both fill base fields through
 * ResponseParser.parseBase first.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import org.json.JSONObject;

public class FolderShareResponse extends BaseResponse {

    public FileItemBean folder;

    public String shareUrl;

    public String shareContent;

    public String shareTitle;

    public static FolderShareResponse parseFolder(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // rsp is created only after the JSON parses, so malformed input yields null.
        FolderShareResponse rsp = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                rsp = new FolderShareResponse();
                rsp = ResponseParser.parseBase(json, rsp);
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    JSONObject folderObj = dataObj.optJSONObject("folder");
                    if (folderObj != null) {
                        FileItemBean folder = FileItemBean
                                .getFolderBean(folderObj);
                        // When the bean builder returns null, folder simply stays null.
                        if (folder != null) {
                            rsp.folder = folder;
                        }
                    }
                    JSONObject shareObj = dataObj.optJSONObject("share");
                    if (shareObj != null) {
                        // Missing share keys become empty strings, but a missing "share" object
                        // leaves all three fields null.
                        rsp.shareUrl = shareObj.optString("url");
                        rsp.shareTitle = shareObj.optString("title");
                        rsp.shareContent = shareObj.optString("content");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * Returns the file in the folder field; shareUrl, shareTitle and shareContent are not read
     * here.
     */
    public static FolderShareResponse parseFile(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        FolderShareResponse rsp = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                rsp = new FolderShareResponse();
                rsp = ResponseParser.parseBase(json, rsp);
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    JSONObject folderObj = dataObj.optJSONObject("file");
                    if (folderObj != null) {
                        FileItemBean folder = FileItemBean
                                .getFileBean(folderObj);
                        if (folder != null) {
                            rsp.folder = folder;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception after creation returns the partially filled rsp.
            e.printStackTrace();
        }
        return rsp;
    }
}
