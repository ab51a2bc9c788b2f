/*
 * Builds group, member, schedule and group-exam requests over BaseRequest, choosing an ApiUrls
 * endpoint and RequestParamBuilder output for each and passing them to send. Local reads key on
 * endpoint + "/" + groupId, a form the static path helpers rebuild for callers. The schedule user
 * loads send nothing unless all three arguments are non-empty, and writes go out as JSON bodies.
 */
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
    public UserRequests(CacheManager cacheManager) {
        super(cacheManager);
    }

    public void loadMyGroups(String url, Callback callback) {
        String endpoint = ApiUrls.groupMyUrl;
        // The url argument is ignored; the URL with the signed common parameters is always sent.
        String requestUrl = formatUrl(endpoint, paramBuilder.signedCommonParams());
        send(3, false, requestUrl, requestUrl, null, callback);
    }

    public static String getMineDirectory() {
        // Static, so callers can build this path without an instance.
        return ApiUrls.groupManageUrl + File.separator + "mine";
    }

    public void loadGroupMembers(boolean local, String groupId, Callback callback) {
        // The third argument is null, which the four-argument form ignores anyway.
        loadGroupMembers(local, groupId, null, callback);
    }

    /**
     * A local read uses base + "/" + groupId as its key. unusedId is not sent.
     */
    public void loadGroupMembers(boolean local, String groupId, String unusedId, Callback callback) {
        String endpoint = ApiUrls.groupMembersUrl;
        String requestUrl = local ? endpoint + File.separator + groupId : formatUrl(endpoint, paramBuilder.groupIdParams(groupId));
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    /**
     * Matches the key built by loadGroupMembers's local branch, so callers can locate the cached
     * member entry.
     */
    public static String getGroupMembersPath(String groupId) {
        return ApiUrls.groupMembersUrl + File.separator + groupId;
    }

    public void loadGroupSchedules(boolean local, String groupId, Callback callback) {
        String endpoint = ApiUrls.schedulesUrl;
        // Same local-path versus query rule as loadGroupMembers, on the schedules endpoint; with
        // groupId g1 the local key is schedulesUrl + "/g1".
        String requestUrl = local ? endpoint + File.separator + groupId : formatUrl(endpoint, paramBuilder.groupIdParams(groupId));
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    public void applyToGroup(String groupId, String remark, Callback callback) {
        String endpoint = ApiUrls.groupUsersApplyUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.groupRemarkParams(groupId, remark), callback);
    }

    public void inviteToGroup(String groupId, String userId, Callback callback) {
        String endpoint = ApiUrls.groupUsersInvitorUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.groupUserParams(groupId, userId), callback);
    }

    /**
     * Invitation call without a user id, which is passed to the builder as null.
     */
    public void joinGroup(String groupId, Callback callback) {
        inviteToGroup(groupId, null, callback);
    }

    public void removeGroupMember(String userId, Callback callback) {
        String endpoint = ApiUrls.groupMembersUrl;
        // The member is addressed by userId as a path segment, with no group id in the URL.
        String requestUrl = formatUrl(endpoint + File.separator + userId, paramBuilder.signedCommonParams());
        send(METHOD_DELETE, false, requestUrl, requestUrl, null, callback);
    }

    public void loadGroupMessages(String url, Callback callback) {
        // A fixed id segment is appended to the list endpoint, so a built URL always targets that
        // one list with type 2. A non-empty url is sent unchanged instead.
        String endpoint = ApiUrls.groupMessageListUrl + "59770bf7ce4ae4b4462e73a0";
        String requestUrl = TextUtils.isEmpty(url) ? formatUrl(endpoint, paramBuilder.typeParams(2)) : url;
        send(3, false, requestUrl, requestUrl, null, callback);
    }

    public void loadRemarks(String start, String end, String groupId, Callback callback) {
        String endpoint = ApiUrls.remarksUrl;
        // start, end and groupId go into the query as given, with no empty check, unlike the
        // schedule user loads.
        String url = formatUrl(endpoint, paramBuilder.dateGroupParams(start, end, groupId));
        send(3, false, url, url, null, callback);
    }

    public void loadScheduleUsers(String groupId, String start, String end, Callback callback) {
        // If any of the three is null or empty, the method returns without sending and the
        // callback is never invoked.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            String endpoint = ApiUrls.scheduleUsersUrl;
            String url = formatUrl(endpoint, paramBuilder.groupDateParams(groupId, start, end));
            send(3, false, url, url, null, callback);
        }
    }

    /**
     * Same guard as loadScheduleUsers, aimed at the V1 schedule endpoint.
     */
    public void loadScheduleUsersV1(String groupId, String start, String end, Callback callback) {
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            String endpoint = ApiUrls.scheduleUsersV1Url;
            String url = formatUrl(endpoint, paramBuilder.groupDateParams(groupId, start, end));
            send(3, false, url, url, null, callback);
        }

    }

    public void submitNoteItems(String groupId, List<TagItem> list, Callback callback) {
        // Both submit methods post to the V2 endpoint; they differ only in which builder call
        // turns their list into the JSON body.
        String endpoint = ApiUrls.scheduleUsersV2Url;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.scheduleUsersDataParams(groupId, list), callback);
    }

    public void submitScheduleCells(String groupId, List<List<ScheduleRow>> rows, Callback callback) {
        String endpoint = ApiUrls.scheduleUsersV2Url;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.scheduleUsersParams(groupId, rows), callback);
    }

    public void loadGroupExamSimulation(String examId, Callback callback) {
        String endpoint = ApiUrls.groupExamSimulationUrl;
        // examId goes only into the builder's query map; no path segment is added.
        String url = formatUrl(endpoint, paramBuilder.idPlainMap(examId));
        send(3, false, url, url, null, callback);
    }

    public void loadOpenExamSimulationDetail(String examId, Callback callback) {
        // examId is appended to the endpoint with no separator before the signed query is added.
        String endpoint = ApiUrls.openExamSimulationDetailUrl + examId;
        String requestUrl = formatUrl(endpoint, paramBuilder.signedCommonParams());
        send(3, false, requestUrl, requestUrl, null, callback);
    }
}
