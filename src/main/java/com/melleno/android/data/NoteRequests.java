package com.melleno.android.data;

import android.text.TextUtils;

import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.Attachment;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.exam.ExamDataManager;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.List;

/**
 * Exam, study, dictionary and interlocution requests.
 */
public class NoteRequests extends BaseRequest {
    /**
     * All requests share the CacheManager's parameter builder, picked up by the base constructor.
     */
    public NoteRequests(CacheManager m) {
        super(m);
    }

    /**
     * Loads the exam category list. With flag set, the cached entry is keyed by a path URL (base +
     * "/" + flagId, or base + "/" when flagId is empty). Otherwise, a non-empty url (e.g. a
     * next-page link) is sent as given, and only an empty one is rebuilt from store parameters.
     */
    public void loadFile(boolean flag, String url, String flagId, Callback callback) {
        String a = ApiUrls.examCategoriesProduceUrl;
        if (flag)
            url = a + File.separator + (TextUtils.isEmpty(flagId) ? "" : flagId);
        else if (TextUtils.isEmpty(url))
            url = formatUrl(a, localStore.storeParams(flagId));
        // The same string serves as both the cache key and the network URL, so a cached response
        // matches only the exact URL.
        send(3, flag, url, url, null, callback);
    }

    /**
     * Same path-or-query rule as loadFile. The city and rank values only reach the query form, not
     * the path form.
     */
    public void loadFileWithNames(boolean flag, String url, String flagId, String cityId, String rank, Callback callback) {
        String a = ApiUrls.examinationUrl;
        if (flag)
            url = a + File.separator + (TextUtils.isEmpty(flagId) ? "" : flagId);
        else if (TextUtils.isEmpty(url))
            url = formatUrl(a, localStore.sectionProgressParams(flagId, cityId, rank));
        send(3, flag, url, url, null, callback);
    }

    /**
     * Here flag picks the open or the regular simulation endpoint, and internal alone chooses the
     * path form and the local read.
     */
    public void loadFileTyped(boolean flag, boolean internal, String url, String flagId, String duration, Callback callback) {
        String a = flag ? ApiUrls.openExamSimulationExaminationUrl : ApiUrls.examSimulationExaminationUrl;
        if (internal)
            url = a + File.separator + (TextUtils.isEmpty(flagId) ? "" : flagId);
        else if (TextUtils.isEmpty(url))
            url = formatUrl(a, localStore.simulationParams(flagId, duration));
        send(3, internal, url, url, null, callback);
    }

    /**
     * Same URL as loadFileWithNames but with exam-only query parameters, so the two cache entries
     * differ only when those parameters differ.
     */
    public void loadFileAlt(boolean flag, String url, String flagId, Callback callback) {
        String a = ApiUrls.examinationUrl;
        if (flag)
            url = a + File.separator + (TextUtils.isEmpty(flagId) ? "" : flagId);
        else if (TextUtils.isEmpty(url))
            url = formatUrl(a, localStore.examParams(flagId));
        send(3, flag, url, url, null, callback);
    }

    /**
     * A caller-supplied url, such as a paging link, takes precedence over the question id.
     */
    public void loadByKey(String url, String questionId, Callback callback) {
        String a = ApiUrls.examinationCommentsUrl;
        if (TextUtils.isEmpty(url))
            url = formatUrl(a, localStore.examIdParams(questionId));
        send(3, false, url, url, null, callback);
    }

    public void loadByFourKeys(String url, String examId, String groupId, String slot, Callback callback) {
        String a = ApiUrls.examinationNotesUrl;
        if (TextUtils.isEmpty(url))
            url = formatUrl(a, localStore.storeSectionParams(examId, groupId, slot));
        send(3, false, url, url, null, callback);
    }

    /**
     * The flag only switches the action name between "exercise_complete" and "exercise_single".
     * The endpoint and the other parameters stay the same.
     */
    public void submitExercise(boolean flag, String groupId, String slot, String user, String zone, List<QuestionBean> list, Callback callback) {
        String a = ApiUrls.examinationUsersUrl;
        String temp = flag ? "exercise_complete" : "exercise_single";
        send(METHOD_POST, false, a, a, localStore.examSubmitParams(temp, groupId, slot, user, zone, list), callback);
    }

    /**
     * mode selects the open or the regular users endpoint, complete selects the action name, and
     * duration is sent along with the answers.
     */
    public void submitExam(boolean mode, boolean complete, String groupId, String slot, String user, String zone, List<QuestionBean> list, int duration, Callback callback) {
        String a = mode ? ApiUrls.openExaminationUsersUrl : ApiUrls.examinationUsersUrl;
        String temp = complete ? "exam_complete" : "exam_single";
        send(METHOD_POST, false, a, a, localStore.examSubmitWithTimeParams(temp, groupId, slot, user, zone, list, duration), callback);
    }

    /**
     * Sends an empty action name and no user or zone, unlike the two methods above.
     */
    public void submitQuestions(String groupId, String slot, List<QuestionBean> list, Callback callback) {
        String a = ApiUrls.examinationUsersUrl;
        send(METHOD_POST, false, a, a, localStore.examSubmitParams("", groupId, slot, null, null, list), callback);
    }

    /**
     * The local branch reads a reply file path from ExamDataManager rather than a URL, so the path
     * is also what gets registered for cancellation.
     */
    public void loadRecord(boolean local, boolean flag, String checksum, String flagId, String duration, Callback callback) {
        String a = ApiUrls.examinationUsersAltUrl;
        if (local) {
            String b = ExamDataManager.getInstance().getReplyFilePath(flag, flagId, checksum);
            // Calls sendChecked directly so the second flag can be false. Every send() call passes
            // true there.
            sendChecked(3, true, false, b, b, null, callback);
        } else {
            String b = formatUrl(a, localStore.exerciseParams(flag, flagId, duration));
            send(3, false, b, b, null, callback);
        }
    }

    public void loadStatus(boolean mode, String flagId, Callback callback) {
        String a = mode ? ApiUrls.examinationFavAndNotesUrl : ApiUrls.examSimulationFavAndNotesUrl;
        String url = formatUrl(a, localStore.sectionMap(flagId));
        send(3, false, url, url, null, callback);
    }

    public void loadByName(boolean flag, String flagId, Callback callback) {
        String a = ApiUrls.drugCategoryUrl;
        // The path form appends flagId without an empty check, so a null id yields "…/null".
        String url = flag ? a + File.separator + flagId : formatUrl(a, localStore.parentParams(flagId));
        send(3, flag, url, url, null, callback);
    }

    public void loadByIdFlag(boolean flag, String url, Callback callback) {
        String a = ApiUrls.medicalDictCategoryUrl;
        String b = flag ? a + File.separator + url : formatUrl(a, localStore.typeMap(url));
        send(3, flag, b, b, null, callback);
    }

    public void loadPage(String url, int duration, int flags, Callback callback) {
        String a = ApiUrls.integralTradeUrl;
        send(METHOD_POST, false, a, a, localStore.productOrderParams(url, duration, flags), callback);
    }

    public void loadBrief(boolean flag, String url, Callback callback) {
        String a = ApiUrls.interlocutionCategoriesUrl;
        // The local form uses the bare endpoint as its key, so every cached category list shares
        // one entry.
        String b = flag ? a : formatUrl(a, localStore.checksumOnlyParams(url));
        send(3, flag, b, b, null, callback);
    }

    public void loadWithFallback(boolean flag, String flagId, String slot, String url, String duration, Callback callback) {
        String a = ApiUrls.interlocutionListUrl;
        // With flag set, flagId itself is the URL. Otherwise a non-empty slot is used verbatim,
        // and only an empty slot builds the list URL from url and duration.
        String b = flag ? flagId : (TextUtils.isEmpty(slot) ? formatUrl(a, localStore.cateKeyParams(url, duration)) : slot);
        send(3, flag, b, b, null, callback);
    }

    public void loadCounted(int count, String flagId, int duration, Callback callback) {
        String a = ApiUrls.interlocutionRewardUrl;
        send(METHOD_POST, false, a, a, localStore.resourceAmountParams(count, flagId, duration), callback);
    }

    public void submitNotes(String url, String questionId, List<Attachment> list, List<String> list3, Callback callback) {
        String a = ApiUrls.interlocutionAnswerListUrl;
        send(METHOD_POST, false, a, a, localStore.answerPostParams(url, questionId, list, list3), callback);
    }

    public void submitFour(String url, String receiverId, String rewardAmount, String rewardType, Callback callback) {
        String a = ApiUrls.interlocutionAnswerListUrl;
        send(METHOD_POST, false, a, a, localStore.answerCommentParams(url, receiverId, rewardAmount, rewardType), callback);
    }

    public void loadByText(String url, Callback callback) {
        String a = ApiUrls.interlocutionAnswerItemUrl;
        // url is appended straight onto the endpoint, so it must carry its own leading separator
        // if one is needed.
        String b = formatUrl(a + url, localStore.signedCommonParams());
        send(METHOD_DELETE, false, b, b, null, callback);
    }

    public void loadDetail(boolean flag, String url, Callback callback) {
        String a = ApiUrls.ebookDetailUrl + url;
        String b = flag ? a : formatUrl(a, getHandler().getLocalStore().signedCommonParams());
        send(3, flag, b, b, null, callback);
    }

    public void loadSummary(boolean flag, String url, Callback callback) {
        String a = ApiUrls.examClassUrl;
        // Non-empty url wins over the signed default, as in the other paging loaders.
        String b = flag ? a : (TextUtils.isEmpty(url) ? formatUrl(a, getHandler().getLocalStore().signedCommonParams()) : url);
        send(3, flag, b, b, null, callback);
    }

    public void loadPathed(boolean flag, String url, String flagId, Callback callback) {
        String a = ApiUrls.examCategoriesProduceUrl;
        // Unlike loadFile, an empty flagId here gives "…/null" or "…/" rather than being guarded.
        if (flag)
            url = a + File.separator + flagId;
        else if (TextUtils.isEmpty(url))
            url = formatUrl(a, getHandler().getLocalStore().classIdMap(flagId));
        send(3, flag, url, url, null, callback);
    }

    public void loadAll(boolean flag, Callback callback) {
        String a = ApiUrls.studyIndexUrl;
        String url = flag ? a : formatUrl(a, getHandler().getLocalStore().signedCommonParams());
        send(3, flag, url, url, null, callback);
    }

    public void loadMatch(String examId, String groupId, String slot, Callback callback) {
        String a = ApiUrls.examinationUnlockUrl + examId;
        String url = formatUrl(a, getHandler().getLocalStore().idCodeMap(groupId, slot));
        send(3, false, url, url, null, callback);
    }

    /**
     * A true flag posts a favorite. Otherwise it delegates to loadTyped with code 4, which selects
     * the favorite-item endpoint, and the action "single".
     */
    public void loadOptional(boolean flag, String flagId, String flag2, String groupId, Callback callback) {
        if (flag) {
            String a = ApiUrls.examinationFavoriteUrl;
            send(METHOD_POST, false, a, a, localStore.storeSectionExamIdParams(flagId, flag2, groupId), callback);
        } else {
            loadTyped(4, "single", groupId, callback);
        }
    }

    /**
     * Code 3 selects the incorrect-answers endpoint (with a trailing "/"), 5 the note endpoint,
     * and any other value the favorite-item endpoint.
     */
    public void loadTyped(int internal, String flagId, String flag, Callback callback) {
        String a;
        if (internal != 3)
            if (internal == 5)
                a = ApiUrls.examinationNoteUrl;
            else
                a = ApiUrls.examinationFavoriteItemUrl;
        else
            a = ApiUrls.examinationIncorrectUrl + "/";
        // The action "complete" replaces the id segment with the literal "complete". Any other
        // action appends the id held in flag.
        String groupId = formatUrl("complete".equals(flagId) ? a + "complete" : a + flag, localStore.typeOnlyMap(flagId));
        send(METHOD_DELETE, false, groupId, groupId, null, callback);
    }

    public void loadByTitle(String url, Callback callback) {
        String a = ApiUrls.fileDetailUrl + url;
        String b = formatUrl(a, localStore.signedCommonParams());
        send(3, false, b, b, null, callback);
    }
}
