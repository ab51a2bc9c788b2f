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
    public NoteRequests(CacheManager cacheManager) {
        super(cacheManager);
    }

    /**
     * Loads the exam category list. With local set, the cached entry is keyed by a path URL (base +
     * "/" + storeId, or base + "/" when storeId is empty). Otherwise, a non-empty url (e.g. a
     * next-page link) is sent as given, and only an empty one is rebuilt from store parameters.
     */
    public void loadExamCategories(boolean local, String url, String storeId, Callback callback) {
        String endpoint = ApiUrls.examCategoriesProduceUrl;
        if (local)
            url = endpoint + File.separator + (TextUtils.isEmpty(storeId) ? "" : storeId);
        else if (TextUtils.isEmpty(url))
            url = formatUrl(endpoint, paramBuilder.storeParams(storeId));
        // The same string serves as both the cache key and the network URL, so a cached response
        // matches only the exact URL.
        send(3, local, url, url, null, callback);
    }

    /**
     * Same path-or-query rule as loadExamCategories. The progress and filter values only reach the query form, not
     * the path form.
     */
    public void loadExaminationBySection(boolean local, String url, String sectionId, String progressId, String filter, Callback callback) {
        String endpoint = ApiUrls.examinationUrl;
        if (local)
            url = endpoint + File.separator + (TextUtils.isEmpty(sectionId) ? "" : sectionId);
        else if (TextUtils.isEmpty(url))
            url = formatUrl(endpoint, paramBuilder.sectionProgressParams(sectionId, progressId, filter));
        send(3, local, url, url, null, callback);
    }

    /**
     * Here open picks the open or the regular simulation endpoint, and local alone chooses the
     * path form and the local read.
     */
    public void loadSimulationExamination(boolean open, boolean local, String url, String simulationId, String progressId, Callback callback) {
        String endpoint = open ? ApiUrls.openExamSimulationExaminationUrl : ApiUrls.examSimulationExaminationUrl;
        if (local)
            url = endpoint + File.separator + (TextUtils.isEmpty(simulationId) ? "" : simulationId);
        else if (TextUtils.isEmpty(url))
            url = formatUrl(endpoint, paramBuilder.simulationParams(simulationId, progressId));
        send(3, local, url, url, null, callback);
    }

    /**
     * Same URL as loadExaminationBySection but with exam-only query parameters, so the two cache entries
     * differ only when those parameters differ.
     */
    public void loadExaminationByExam(boolean local, String url, String examId, Callback callback) {
        String endpoint = ApiUrls.examinationUrl;
        if (local)
            url = endpoint + File.separator + (TextUtils.isEmpty(examId) ? "" : examId);
        else if (TextUtils.isEmpty(url))
            url = formatUrl(endpoint, paramBuilder.examParams(examId));
        send(3, local, url, url, null, callback);
    }

    /**
     * A caller-supplied url, such as a paging link, takes precedence over the question id.
     */
    public void loadExamComments(String url, String questionId, Callback callback) {
        String endpoint = ApiUrls.examinationCommentsUrl;
        if (TextUtils.isEmpty(url))
            url = formatUrl(endpoint, paramBuilder.examIdParams(questionId));
        send(3, false, url, url, null, callback);
    }

    public void loadExamNotes(String url, String storeId, String sectionId, String examId, Callback callback) {
        String endpoint = ApiUrls.examinationNotesUrl;
        if (TextUtils.isEmpty(url))
            url = formatUrl(endpoint, paramBuilder.storeSectionParams(storeId, sectionId, examId));
        send(3, false, url, url, null, callback);
    }

    /**
     * complete only switches the action name between "exercise_complete" and "exercise_single".
     * The endpoint and the other parameters stay the same.
     */
    public void submitExercise(boolean complete, String storeId, String sectionId, String progressId, String nextExamId, List<QuestionBean> list, Callback callback) {
        String endpoint = ApiUrls.examinationUsersUrl;
        String action = complete ? "exercise_complete" : "exercise_single";
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.examSubmitParams(action, storeId, sectionId, progressId, nextExamId, list), callback);
    }

    /**
     * open selects the open or the regular users endpoint, complete selects the action name, and
     * duration is sent along with the answers.
     */
    public void submitExam(boolean open, boolean complete, String storeId, String sectionId, String progressId, String nextExamId, List<QuestionBean> list, int duration, Callback callback) {
        String endpoint = open ? ApiUrls.openExaminationUsersUrl : ApiUrls.examinationUsersUrl;
        String action = complete ? "exam_complete" : "exam_single";
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.examSubmitWithTimeParams(action, storeId, sectionId, progressId, nextExamId, list, duration), callback);
    }

    /**
     * Sends an empty action name and no progressId or nextExamId, unlike the two methods above.
     */
    public void submitQuestions(String storeId, String sectionId, List<QuestionBean> list, Callback callback) {
        String endpoint = ApiUrls.examinationUsersUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.examSubmitParams("", storeId, sectionId, null, null, list), callback);
    }

    /**
     * The local branch reads a reply file path from ExamDataManager rather than a URL, so the path
     * is also what gets registered for cancellation.
     */
    public void loadUserAnswers(boolean local, boolean exercise, String answerKey, String sectionId, String progressId, Callback callback) {
        String endpoint = ApiUrls.examinationUsersAltUrl;
        if (local) {
            String replyFilePath = ExamDataManager.getInstance().getReplyFilePath(exercise, sectionId, answerKey);
            // Calls sendChecked directly so the second flag can be false. Every send() call passes
            // true there.
            sendChecked(3, true, false, replyFilePath, replyFilePath, null, callback);
        } else {
            String requestUrl = formatUrl(endpoint, paramBuilder.exerciseParams(exercise, sectionId, progressId));
            send(3, false, requestUrl, requestUrl, null, callback);
        }
    }

    public void loadFavAndNotes(boolean exercise, String sectionId, Callback callback) {
        String endpoint = exercise ? ApiUrls.examinationFavAndNotesUrl : ApiUrls.examSimulationFavAndNotesUrl;
        String url = formatUrl(endpoint, paramBuilder.sectionMap(sectionId));
        send(3, false, url, url, null, callback);
    }

    public void loadDrugCategories(boolean local, String parentId, Callback callback) {
        String endpoint = ApiUrls.drugCategoryUrl;
        // The path form appends parentId without an empty check, so a null id yields "…/null".
        String url = local ? endpoint + File.separator + parentId : formatUrl(endpoint, paramBuilder.parentParams(parentId));
        send(3, local, url, url, null, callback);
    }

    public void loadMedicalDictCategories(boolean local, String typeId, Callback callback) {
        String endpoint = ApiUrls.medicalDictCategoryUrl;
        String requestUrl = local ? endpoint + File.separator + typeId : formatUrl(endpoint, paramBuilder.typeMap(typeId));
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    public void loadPage(String url, int duration, int flags, Callback callback) {
        String endpoint = ApiUrls.integralTradeUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.productOrderParams(url, duration, flags), callback);
    }

    public void loadInterlocutionCategories(boolean local, String checksum, Callback callback) {
        String endpoint = ApiUrls.interlocutionCategoriesUrl;
        // The local form uses the bare endpoint as its key, so every cached category list shares
        // one entry.
        String requestUrl = local ? endpoint : formatUrl(endpoint, paramBuilder.checksumOnlyParams(checksum));
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    public void loadInterlocutionList(boolean local, String cacheUrl, String pageUrl, String cateId, String key, Callback callback) {
        String endpoint = ApiUrls.interlocutionListUrl;
        // With local set, cacheUrl itself is the URL. Otherwise a non-empty pageUrl is used verbatim,
        // and only an empty pageUrl builds the list URL from cateId and key.
        String requestUrl = local ? cacheUrl : (TextUtils.isEmpty(pageUrl) ? formatUrl(endpoint, paramBuilder.cateKeyParams(cateId, key)) : pageUrl);
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    public void loadCounted(int count, String flagId, int duration, Callback callback) {
        String endpoint = ApiUrls.interlocutionRewardUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.resourceAmountParams(count, flagId, duration), callback);
    }

    public void postInterlocutionAnswer(String interlocutionId, String content, List<Attachment> list, List<String> list3, Callback callback) {
        String endpoint = ApiUrls.interlocutionAnswerListUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.answerPostParams(interlocutionId, content, list, list3), callback);
    }

    public void postAnswerComment(String interlocutionId, String answerId, String parentId, String content, Callback callback) {
        String endpoint = ApiUrls.interlocutionAnswerListUrl;
        send(METHOD_POST, false, endpoint, endpoint, paramBuilder.answerCommentParams(interlocutionId, answerId, parentId, content), callback);
    }

    public void deleteAnswer(String answerId, Callback callback) {
        String endpoint = ApiUrls.interlocutionAnswerItemUrl;
        // answerId is appended straight onto the endpoint, so it must carry its own leading separator
        // if one is needed.
        String requestUrl = formatUrl(endpoint + answerId, paramBuilder.signedCommonParams());
        send(METHOD_DELETE, false, requestUrl, requestUrl, null, callback);
    }

    public void loadEbookDetail(boolean local, String bookId, Callback callback) {
        String endpoint = ApiUrls.ebookDetailUrl + bookId;
        String requestUrl = local ? endpoint : formatUrl(endpoint, getHandler().getParamBuilder().signedCommonParams());
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    public void loadExamClasses(boolean local, String url, Callback callback) {
        String endpoint = ApiUrls.examClassUrl;
        // Non-empty url wins over the signed default, as in the other paging loaders.
        String requestUrl = local ? endpoint : (TextUtils.isEmpty(url) ? formatUrl(endpoint, getHandler().getParamBuilder().signedCommonParams()) : url);
        send(3, local, requestUrl, requestUrl, null, callback);
    }

    public void loadExamCategoriesByClass(boolean local, String url, String classId, Callback callback) {
        String endpoint = ApiUrls.examCategoriesProduceUrl;
        // Unlike loadExamCategories, an empty classId here gives "…/null" or "…/" rather than being guarded.
        if (local)
            url = endpoint + File.separator + classId;
        else if (TextUtils.isEmpty(url))
            url = formatUrl(endpoint, getHandler().getParamBuilder().classIdMap(classId));
        send(3, local, url, url, null, callback);
    }

    public void loadStudyIndex(boolean local, Callback callback) {
        String endpoint = ApiUrls.studyIndexUrl;
        String url = local ? endpoint : formatUrl(endpoint, getHandler().getParamBuilder().signedCommonParams());
        send(3, local, url, url, null, callback);
    }

    public void loadMatch(String examId, String groupId, String slot, Callback callback) {
        String endpoint = ApiUrls.examinationUnlockUrl + examId;
        String url = formatUrl(endpoint, getHandler().getParamBuilder().idCodeMap(groupId, slot));
        send(3, false, url, url, null, callback);
    }

    /**
     * A true favorite posts a favorite. Otherwise it delegates to deleteExamRecords with code 4, which selects
     * the favorite-item endpoint, and the action "single".
     */
    public void setExamFavorite(boolean favorite, String storeId, String sectionId, String examId, Callback callback) {
        if (favorite) {
            String endpoint = ApiUrls.examinationFavoriteUrl;
            send(METHOD_POST, false, endpoint, endpoint, paramBuilder.storeSectionExamIdParams(storeId, sectionId, examId), callback);
        } else {
            deleteExamRecords(4, "single", examId, callback);
        }
    }

    /**
     * Code 3 selects the incorrect-answers endpoint (with a trailing "/"), 5 the note endpoint,
     * and any other value the favorite-item endpoint.
     */
    public void deleteExamRecords(int listType, String action, String targetId, Callback callback) {
        String endpoint;
        if (listType != 3)
            if (listType == 5)
                endpoint = ApiUrls.examinationNoteUrl;
            else
                endpoint = ApiUrls.examinationFavoriteItemUrl;
        else
            endpoint = ApiUrls.examinationIncorrectUrl + "/";
        // The action "complete" replaces the id segment with the literal "complete". Any other
        // action appends the id held in targetId.
        String requestUrl = formatUrl("complete".equals(action) ? endpoint + "complete" : endpoint + targetId, paramBuilder.typeOnlyMap(action));
        send(METHOD_DELETE, false, requestUrl, requestUrl, null, callback);
    }

    public void loadFileDetail(String fileId, Callback callback) {
        String endpoint = ApiUrls.fileDetailUrl + fileId;
        String requestUrl = formatUrl(endpoint, paramBuilder.signedCommonParams());
        send(3, false, requestUrl, requestUrl, null, callback);
    }
}
