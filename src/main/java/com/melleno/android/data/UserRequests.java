package com.melleno.android.data;

import android.text.TextUtils;

import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.TagItem;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.List;

/**
 * Group, member and schedule requests.
 */
public class UserRequests extends BaseRequest {
    public UserRequests(CacheManager m) {
        super(m);
    }

    public void loadProfile(String url, Callback callback) {
        String a = ApiUrls.groupMyUrl;
        String b = formatUrl(a, localStore.signedCommonParams());
        send(3, false, b, b, null, callback);
    }

    /**
     * Builds the same "/mine" path that is used as a local key, without sending anything.
     */
    public static String getMineDirectory() {
        return ApiUrls.groupManageUrl + File.separator + "mine";
    }

    public void loadUserFlag(boolean flag, String userId, Callback callback) {
        loadUserPair(flag, userId, null, callback);
    }

    /**
     * A local read uses base + "/" + url as its key. groupId only affects the query form.
     */
    public void loadUserPair(boolean local, String url, String groupId, Callback callback) {
        String a = ApiUrls.groupMembersUrl;
        String b = local ? a + File.separator + url : formatUrl(a, localStore.groupIdParams(url));
        send(3, local, b, b, null, callback);
    }

    /**
     * Matches the key built by loadUserPair's local branch, so callers can locate the cached
     * member entry.
     */
    public static String getUserPath(String userId) {
        return ApiUrls.groupMembersUrl + File.separator + userId;
    }

    /**
     * The path form takes the group id as the last segment, and the query form passes it as a
     * parameter.
     */
    public void loadUserByName(boolean flag, String url, Callback callback) {
        String a = ApiUrls.schedulesUrl;
        String temp = flag ? a + File.separator + url : formatUrl(a, localStore.groupIdParams(url));
        send(3, flag, temp, temp, null, callback);
    }

    public void loadUserRecords(String url, String groupId, Callback callback) {
        String a = ApiUrls.groupUsersApplyUrl;
        send(METHOD_POST, false, a, a, localStore.groupRemarkParams(url, groupId), callback);
    }

    public void loadUserDetail(String url, String groupId, Callback callback) {
        String a = ApiUrls.groupUsersInvitorUrl;
        send(METHOD_POST, false, a, a, localStore.groupUserParams(url, groupId), callback);
    }

    /**
     * Invitation call without a group id, which is passed to the builder as null.
     */
    public void loadUserDefault(String url, Callback callback) {
        loadUserDetail(url, null, callback);
    }

    public void loadUserPath(String userId, Callback callback) {
        String a = ApiUrls.groupMembersUrl;
        String b = formatUrl(a + File.separator + userId, localStore.signedCommonParams());
        send(METHOD_DELETE, false, b, b, null, callback);
    }

    public void loadDefaultCourse(String url, Callback callback) {
        // The message list is fixed to one group id that is hard-coded into the path.
        String a = ApiUrls.groupMessageListUrl + "59770bf7ce4ae4b4462e73a0";
        // A non-empty url (next page) bypasses the type 2 query.
        String temp = TextUtils.isEmpty(url) ? formatUrl(a, localStore.typeParams(2)) : url;
        send(3, false, temp, temp, null, callback);
    }

    public void loadUserTriple(String groupId, String slot, String userId, Callback callback) {
        String a = ApiUrls.remarksUrl;
        String url = formatUrl(a, localStore.dateGroupParams(groupId, slot, userId));
        send(3, false, url, url, null, callback);
    }

    public void loadIfComplete(String slot, String examId, String groupId, Callback callback) {
        // If any of the three ids is empty, nothing is sent and the callback is never invoked, so
        // the caller gets no result at all.
        if (!TextUtils.isEmpty(slot) && !TextUtils.isEmpty(examId) && !TextUtils.isEmpty(groupId)) {
            String a = ApiUrls.scheduleUsersUrl;
            String url = formatUrl(a, localStore.groupDateParams(slot, examId, groupId));
            send(3, false, url, url, null, callback);
        }
    }

    /**
     * Same guard as loadIfComplete, aimed at the V1 schedule endpoint.
     */
    public void loadIfCompleteAlt(String slot, String examId, String groupId, Callback callback) {
        if (!TextUtils.isEmpty(slot) && !TextUtils.isEmpty(examId) && !TextUtils.isEmpty(groupId)) {
            String a = ApiUrls.scheduleUsersV1Url;
            String url = formatUrl(a, localStore.groupDateParams(slot, examId, groupId));
            send(3, false, url, url, null, callback);
        }

    }

    public void submitNoteItems(String groupId, List<TagItem> list, Callback callback) {
        String a = ApiUrls.scheduleUsersV2Url;
        send(METHOD_POST, false, a, a, localStore.scheduleUsersDataParams(groupId, list), callback);
    }

    /**
     * Posts to the same V2 endpoint as submitNoteItems, but with a list of rows instead of tag
     * items.
     */
    public void submitScheduleCells(String groupId, List<List<ScheduleRow>> rows, Callback callback) {
        String a = ApiUrls.scheduleUsersV2Url;
        send(METHOD_POST, false, a, a, localStore.scheduleUsersParams(groupId, rows), callback);
    }

    public void loadByDate(String examId, Callback callback) {
        String a = ApiUrls.groupExamSimulationUrl;
        String url = formatUrl(a, localStore.idPlainMap(examId));
        send(3, false, url, url, null, callback);
    }

    public void loadUserPrefix(String url, Callback callback) {
        String a = ApiUrls.openExamSimulationDetailUrl + url;
        String b = formatUrl(a, localStore.signedCommonParams());
        send(3, false, b, b, null, callback);
    }
}
