/*
 * Keeps a local file cache, per section, of exam and exercise question data and of the user's
 * saved replies. The cache sits under the storage root and splits into exercise and simulation
 * branches, each with a data folder and a userReply folder. Each save first has the cache delete
 * the section's folder and then writes one file named after the progress id. The name of the first
 * file found there later serves as that section's checksum. syncExamResult compares these
 * checksums with the server's and sets three flags and the current ids, which callers read back.
 * Replies are stored as JSON built from QuestionBean lists.
 */
package com.melleno.android.exam;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.common.util.NetworkUtils;
import com.melleno.android.app.MyApplication;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.QuestionListBean;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.data.CacheManager;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamDataManager {
    /**
     * Lazily built singleton; volatile makes the double-checked locking in getInstance publish a
     * fully built object.
     */
    private static volatile ExamDataManager INSTANCE;
    private static final String DIR_EXAM = "exam";
    private static final String DIR_EXERCISE = "exercise";
    private static final String DIR_SIMULATION = "simulation";
    private static final String DIR_DATA = "data";
    private static final String DIR_USER_REPLY = "userReply";
    /**
     * Application context taken from MyApplication in getInstance; used to reach the cache and to
     * check the network.
     */
    private Context context;
    /**
     * These flags are read by callers after a sync. They default to autoRefresh true, forceReload
     * false and syncEnabled true, and resetFlags restores those values.
     */
    private boolean autoRefresh;
    private boolean forceReload;
    private boolean syncEnabled;
    /**
     * Set only through setCurrentIds, which turns a null or empty value into "0".
     */
    private String currentSectionId;
    private String currentProgressId;

    /**
     * The null check is repeated inside the lock so that two threads racing past the outer check
     * cannot each build an instance.
     */
    public static ExamDataManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ExamDataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ExamDataManager(MyApplication.getContext());
                }
            }
        }
        return INSTANCE;
    }

    private ExamDataManager(Context context) {
        this.autoRefresh = true;
        this.forceReload = false;
        this.syncEnabled = true;
        this.context = context;
    }

    private CacheManager getCacheManager() {
        return CacheManager.getInstance(this.context);
    }

    /**
     * Removes the whole exam tree: question data and replies for both exercise and simulation.
     */
    public void clearExamCache() {
        getCacheManager().getCache().delete(getExamDir());
    }

    /**
     * Removes only the two userReply branches; cached question data is kept.
     */
    public void clearUserReplies() {
        getCacheManager().getCache().delete(getExerciseReplyDir());
        getCacheManager().getCache().delete(getSimulationReplyDir());
    }

    /**
     * Layout example: root/exam/exercise/data/<sectionId>/<progressId> holds question data, and
     * root/exam/simulation/userReply/<sectionId>/<progressId> holds a reply.
     */
    private String getExamDir() {
        return ToastUtils.getStorageRoot() + File.separator + DIR_EXAM;
    }

    private String getExerciseDir() {
        return getExamDir() + File.separator + DIR_EXERCISE;
    }

    private String getExerciseDataDir() {
        return getExerciseDir() + File.separator + DIR_DATA;
    }

    private String getExerciseReplyDir() {
        return getExerciseDir() + File.separator + DIR_USER_REPLY;
    }

    private String getSimulationDir() {
        return getExamDir() + File.separator + DIR_SIMULATION;
    }

    private String getSimulationDataDir() {
        return getSimulationDir() + File.separator + DIR_DATA;
    }

    private String getSimulationReplyDir() {
        return getSimulationDir() + File.separator + DIR_USER_REPLY;
    }

    private String getDataDirFor(boolean isExercise, String sectionId) {
        return isExercise ?
                getExerciseDataDir() + File.separator + sectionId :
                getSimulationDataDir() + File.separator + sectionId;
    }

    /**
     * An empty or null progress id maps to the file name "0". For example, exercise, section "12"
     * and progress "" give root/exam/exercise/data/12/0.
     */
    public String getDataFilePath(boolean isExercise, String sectionId, String progressId) {
        String fileName = progressId;
        if (TextUtils.isEmpty(progressId)) {
            fileName = "0";
        }
        return getDataDirFor(isExercise, sectionId) + File.separator + fileName;
    }

    /**
     * Returns the name of the first entry that listFiles reports, which is the progress id of the
     * last saved data. It returns null when the folder is missing or empty. listFiles gives no
     * order, so the result depends on the folder holding a single file, which saveExamData sets up
     * by deleting the folder before it writes.
     */
    public String getDataChecksum(boolean isExercise, String sectionId) {
        String dirPath = getDataDirFor(isExercise, sectionId);
        File file = new File(dirPath);
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                File firstFile = files[0];
                if (firstFile != null && firstFile.exists()) {
                    String name = firstFile.getName();
                    Logger.logInfo("info", "getExamDataCacheChecksum checksum name: " + name);
                    return name;
                }
            }
        }
        return null;
    }

    /**
     * The folder is deleted before the write so that an older progress file cannot be the one
     * getDataChecksum picks up.
     */
    public void saveExamData(boolean isExercise, String sectionId, String progressId, String data) {
        String dataDir = getDataDirFor(isExercise, sectionId);
        getCacheManager().getCache().delete(dataDir);
        String filePath = getDataFilePath(isExercise, sectionId, progressId);
        writeCacheFile(filePath, data);
    }

    /**
     * Returns whatever the cache's raw read gives for the path built by getDataFilePath.
     */
    public String readExamData(boolean isExercise, String sectionId, String progressId) {
        String filePath = getDataFilePath(isExercise, sectionId, progressId);
        return readCacheFile(filePath);
    }

    private String getReplyDirFor(boolean isExercise, String sectionId) {
        return isExercise ?
                getExerciseReplyDir() + File.separator + sectionId :
                getSimulationReplyDir() + File.separator + sectionId;
    }

    public String getReplyFilePath(boolean isExercise, String sectionId, String progressId) {
        String fileName = progressId;
        if (TextUtils.isEmpty(progressId)) {
            fileName = "0";
        }
        return getReplyDirFor(isExercise, sectionId) + File.separator + fileName;
    }

    /**
     * The reply-side twin of getDataChecksum: the file name under the section's userReply folder,
     * or null when nothing is stored.
     */
    public String getReplyChecksum(boolean isExercise, String sectionId) {
        String replyDir = getReplyDirFor(isExercise, sectionId);
        File file = new File(replyDir);
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                File firstFile = files[0];
                if (firstFile != null && firstFile.exists()) {
                    String name = firstFile.getName();
                    Logger.logInfo("info", "getExamDataCacheChecksum checksum name: " + name);
                    return name;
                }
            }
        }
        return null;
    }

    /**
     * As with saveExamData, the folder is cleared before the write, so its single file name
     * becomes the new reply checksum.
     */
    public void saveUserReply(boolean isExercise, String sectionId, String progressId, String reply) {
        String replyDir = getReplyDirFor(isExercise, sectionId);
        getCacheManager().getCache().delete(replyDir);
        String filePath = getReplyFilePath(isExercise, sectionId, progressId);
        writeCacheFile(filePath, reply);
    }

    public String readReplyData(boolean isExercise, String sectionId, String progressId) {
        String filePath = getReplyFilePath(isExercise, sectionId, progressId);
        return readCacheFile(filePath);
    }

    /**
     * Reads back the latest stored reply. It takes the reply file name as a checksum and then
     * parses that file. With no reply stored the checksum is null, and getReplyFilePath falls back
     * to the file "0".
     */
    public QuestionListBean getReplyResult(boolean isExercise, String sectionId) {
        ExamDataManager manager = getInstance();
        String checksum = manager.getReplyChecksum(isExercise, sectionId);
        return getExamResult(isExercise, sectionId, checksum);
    }

    /**
     * Parses the reply JSON cached for this progress id; the raw text is read from the cache
     * before parsing.
     */
    public QuestionListBean getExamResult(boolean isExercise, String sectionId, String progressId) {
        ExamDataManager manager = getInstance();
        String data = manager.readReplyData(isExercise, sectionId, progressId);
        return ResponseParser.parseExamResult(data);
    }

    /**
     * Clears autoRefresh and forceReload and keeps sync on. It then records the on-disk data and
     * reply file names as the current ids, with "0" standing in for a missing one.
     */
    public void syncCacheState(boolean isExercise, String sectionId) {
        setFlags(false, false);
        String dataChecksum = getDataChecksum(isExercise, sectionId);
        String replyChecksum = getReplyChecksum(isExercise, sectionId);
        setCurrentIds(dataChecksum, replyChecksum);
    }

    public boolean isAutoRefresh() {
        return this.autoRefresh;
    }

    public boolean isForceReload() {
        return this.forceReload;
    }

    public boolean isSyncEnabled() {
        return this.syncEnabled;
    }

    /**
     * Puts the three flags back to their constructor defaults; syncExamResult calls this before
     * any other step.
     */
    public void resetFlags() {
        setAutoRefresh(true);
        setForceReload(false);
        setSyncEnabled(true);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    /**
     * Turns syncEnabled back on every time; only setAllFlags can switch it off.
     */
    public void setFlags(boolean autoRefresh, boolean forceReload) {
        setAutoRefresh(autoRefresh);
        setForceReload(forceReload);
        setSyncEnabled(true);
    }

    public void setAllFlags(boolean autoRefresh, boolean forceReload, boolean syncEnabled) {
        setAutoRefresh(autoRefresh);
        setForceReload(forceReload);
        setSyncEnabled(syncEnabled);
    }

    /**
     * Example: setCurrentIds(null, "1650") stores "0" and "1650".
     */
    public void setCurrentIds(String sectionId, String progressId) {
        this.currentSectionId = sectionId;
        this.currentProgressId = progressId;
        if (TextUtils.isEmpty(sectionId)) {
            this.currentSectionId = "0";
        }
        if (TextUtils.isEmpty(progressId)) {
            this.currentProgressId = "0";
        }
    }

    public String getCurrentSectionId() {
        return this.currentSectionId;
    }

    public String getCurrentProgressId() {
        return this.currentProgressId;
    }

    /**
     * Short form of saveExamResult with no store id, no reply id and a consume time of 0.
     */
    public void saveExamResult(boolean isExercise, String sectionId, String progressId,
            String nextExamId, List<QuestionBean> questions) {
        saveExamResult(isExercise, sectionId, progressId, questions, null, null, nextExamId, 0);
    }

    public void saveExamResult(boolean isExercise, String sectionId, String progressId,
            List<QuestionBean> questions, String storeId, String replyId,
            String nextExamId, int consumeTime) {
        // The QuestionListBean only carries values into buildResultJson. totalCount 200 and
        // pageNumber 1 become "code" and "status". title becomes storeId, summary becomes
        // sectionId, type carries replyId under the key "progressId", url becomes nextExamId, and
        // total becomes consumeTime.
        QuestionListBean listBean = new QuestionListBean();
        listBean.questions = questions;
        listBean.totalCount = 200;
        listBean.pageNumber = 1;
        listBean.title = storeId;
        listBean.summary = sectionId;
        listBean.type = replyId;
        listBean.url = nextExamId;
        listBean.total = consumeTime;
        String json = buildResultJson(listBean);
        // If JSON building failed, json is null and that null is handed to the cache as the reply
        // content.
        saveUserReply(isExercise, sectionId, progressId, json);
    }

    /**
     * Builds the top-level reply object. It returns null when an exception or an OutOfMemoryError
     * is raised while building it.
     */
    private String buildResultJson(QuestionListBean listBean) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", listBean.pageNumber);
            json.put("error", listBean.message);
            json.put("code", listBean.totalCount);
            json.put("storeId", listBean.title);
            json.put("sectionId", listBean.summary);
            json.put("progressId", listBean.type);
            json.put("nextExamId", listBean.url);
            json.put("consumeTime", listBean.total);
            json.put("data", buildAnswerListJson(listBean.questions));
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces {"list": [...]} with one entry per question. For a null or empty list it gives an
     * empty object, and an exception part way through leaves "list" unset.
     */
    private JSONObject buildAnswerListJson(List<QuestionBean> questions) {
        JSONObject answerList = new JSONObject();
        if (ListUtil.isNotEmpty(questions)) {
            try {
                JSONArray list = new JSONArray();
                for (QuestionBean question : questions) {
                    JSONObject item = new JSONObject();
                    // The correct flag is stored as "result", the answer field as "examId" and the
                    // media options as the "answer" array.
                    item.put("result", question.correct);
                    item.put("examId", question.answer);
                    item.put("answer", buildOptionsJson(question.media));
                    list.put(item);
                }
                answerList.put("list", list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return answerList;
    }

    /**
     * Each option becomes {"id": code, "value": message}. If an exception stops the loop, the
     * entries added before it are still returned.
     */
    private JSONArray buildOptionsJson(List<StatusMessage> options) {
        JSONArray optionList = new JSONArray();
        if (ListUtil.isNotEmpty(options)) {
            try {
                for (int i = 0; i < options.size(); i++) {
                    StatusMessage option = options.get(i);
                    JSONObject item = new JSONObject();
                    item.put("id", option.code);
                    item.put("value", option.message);
                    optionList.put(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return optionList;
    }

    private void writeCacheFile(String path, String content) {
        getCacheManager().putRawCache(path, content);
    }

    private String readCacheFile(String path) {
        return getCacheManager().getRawCache(path);
    }

    /**
     * Receives the locally stored result when syncExamResult finds a local reply newer than the
     * server's.
     */
    public interface ExamSubmitCallback {
        void onExamResult(QuestionListBean result);
    }

    /**
     * Decides how the local cache relates to the server's exam and reply checksums and sets the
     * flags to match. It returns true only when the local reply is newer, holds questions and the
     * network is up; in that case the callback has already been given the local result.
     */
    public boolean syncExamResult(boolean isExercise, String sectionId, String examChecksum,
            String replyChecksum, ExamSubmitCallback callback) {
        ExamDataManager manager = getInstance();
        // Each call starts from the default flags, so a path that sets none leaves the defaults in
        // place.
        manager.resetFlags();
        boolean shouldSubmit = true;
        boolean result = false;
        String cachedChecksum = manager.getDataChecksum(isExercise, sectionId);
        // The local question data only counts when a cached checksum exists and equals the
        // server's exam checksum. Otherwise autoRefresh is set to true.
        if (!TextUtils.isEmpty(cachedChecksum) && cachedChecksum.equals(examChecksum)) {
            // 本地数据，checksum相同，比较replyChecksum。
            String localReplyChecksum = manager.getReplyChecksum(isExercise, sectionId);
            if (!TextUtils.isEmpty(localReplyChecksum)) {
                if (localReplyChecksum.equals(replyChecksum)) {
                    // 本地回答与服务端一致，不需要补做调用。
                    manager.setFlags(false, false);
                    shouldSubmit = false;
                } else {
                    // An empty server reply checksum is treated as "0", so any stored positive
                    // local checksum counts as newer.
                    if (TextUtils.isEmpty(replyChecksum)) {
                        replyChecksum = "0";
                    }
                    long serverChecksum = 0L;
                    long localChecksum = 0L;
                    // If parsing fails, the value not yet parsed stays 0. For example, a server
                    // value "abc" leaves both at 0, and the branch with forceReload true is taken.
                    try {
                        serverChecksum = Long.valueOf(replyChecksum);
                        localChecksum = Long.valueOf(localReplyChecksum);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Example: local "1700" and server "1650" give 1700 > 1650, so the local reply
                    // is the one to submit.
                    if (localChecksum > serverChecksum) {
                        // 本地提交的结果比服务器端的新
                        manager.setFlags(false, false);
                        QuestionListBean examResult = manager.getExamResult(isExercise, sectionId, localReplyChecksum);
                        // The local reply cannot be submitted when no result could be read, it has
                        // no questions, or there is no network. The stored consume time, when
                        // non-zero, goes into AppGlobals.pageNumber, the local reply checksum
                        // becomes the current progress id, and the method returns false.
                        if (examResult == null || !ListUtil.isNotEmpty(examResult.questions)
                                || !NetworkUtils.isNetworkAvailable(context)) {
                            if (examResult != null && examResult.total != 0) {
                                AppGlobals.pageNumber = examResult.total;
                            }
                            manager.setCurrentIds(examChecksum, localReplyChecksum);
                            return false;
                        }
                        // shouldSubmit is still true here, so result becomes true at the end of
                        // this branch.
                        if (callback != null) {
                            callback.onExamResult(examResult);
                        }
                    } else {
                        // 本地和服务端不一致，需要更新本地记录。
                        manager.setFlags(false, true);
                        // The server's reply is newer or the same as an unparsable value, so no
                        // submission is made and forceReload is set.
                        shouldSubmit = false;
                    }
                }
                result = shouldSubmit;
            } else {
                // 本地未缓存回答记录或已经清除，更新本地记录。
                manager.setFlags(false, true);
            }
        } else {
            // 本地没有缓存或者本地缓存的checksum与服务端不同。
            manager.setFlags(true, false);
        }
        // Records the server exam checksum and the reply checksum, which may by now have been
        // replaced by "0".
        manager.setCurrentIds(examChecksum, replyChecksum);
        return result;
    }
}
