// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The stand-in server's exams and practice (part of StubServer): exam classes, question banks
 * ("stores") and their chapters, the questions of a chapter or a simulation paper, submitting
 * answers (scored here from the stored correct answers), the answer records, wrong questions,
 * favourites and notes per user, comments, error reports and contributed parsings, and the
 * unlocking of locked chapters, banks and papers by credits, password or share. Seed tables in
 * seed.json: examClasses, examStores, examSections, examQuestions, examSimulations; the study index, dictionary and toolbox are in Library.
 *
 * The app reads the answers with bean field names (account/ResponseParser), so a chapter node goes
 * out as a TreeNodeBean (analysis = name, type = question count, difficulty = questions done,
 * answered = unlocked, answerIndexes = unlock ways 1 share 2 credits 3 password, position = credits,
 * userAnswer = data checksum, info = the user's record), a question as a ChapterBean (title = bank,
 * code = chapter, level = type, summary = stem, totalCount = number, finishedCount = index,
 * labels = options, mediaList = correct options, coverUrl = parsing, note = error rate,
 * purchased = favourite, info = the user's note) and a paper as an AnswerBean.
 */
public class Exams {
    private static final String LOCKED = "请先解锁";

    public static void register(StubServer server) {
        server.route("GET", "/v1/examclass", Exams::classes);
        server.route("GET", "/v1/examclass/record/*", Exams::classRecords);
        server.route("GET", "/v1/examcategories/produce", Exams::categories);
        server.route("GET", "/v1/examination", Exams::questions);
        server.route("GET", "/v1/examsimulation", Exams::simulations);
        server.route("GET", "/v1/examsimulation/examination", Exams::simulationQuestions);
        server.route("GET", "/v1/examsimulation/detail/*", Exams::simulation);
        server.route("POST", "/v1/examination/users", Exams::submit);
        server.route("GET", "/v1/examination/users", Exams::replies);
        server.route("GET", "/v1/examination/favandnotes", call -> new JSONObject());
        server.route("GET", "/v1/examsimulation/favandnotes", call -> new JSONObject());
        server.route("POST", "/v1/examination/favorite", call -> mark(call, "examFavorites"));
        server.route("GET", "/v1/examination/favorite", call -> marked(call, "examFavorites"));
        server.route("DELETE", "/v1/examination/favorite/*", call -> unmark(call, "examFavorites"));
        server.route("GET", "/v1/examination/incorrect", call -> marked(call, "examIncorrect"));
        server.route("DELETE", "/v1/examination/incorrect/*", call -> unmark(call, "examIncorrect"));
        server.route("GET", "/v1/examination/notes", Exams::notes);
        server.route("POST", "/v1/examination/notes", Exams::addNote);
        server.route("PUT", "/v1/examination/notes", Exams::editNote);
        server.route("DELETE", "/v1/examination/notes/*", call -> unmark(call, "examNotes"));
        server.route("GET", "/v1/examination/comments", Exams::comments);
        server.route("POST", "/v1/examination/comments", Exams::addComment);
        server.route("DELETE", "/v1/examination/comments/*", Exams::deleteComment);
        server.route("POST", "/v1/examination/correction", call -> keep(call, "examCorrections", "type", "您还未选择错误原因"));
        server.route("POST", "/v1/examination/devoteresolve", call -> keep(call, "examParses", "content", "请输入解析内容"));
        server.route("POST", "/v1/examination/share", Exams::shared);
        server.route("GET", "/v1/examination/unlock/*", Exams::unlockByPassword);
        server.route("POST", "/v2/integral/trade", Exams::trade);
    }

    // ---- helpers ----

    static List<JSONObject> where(Call call, String table, String field, String value) {
        return Community.where(call.store, table, field, value);
    }

    /** The user's records of a table (field userId). */
    static List<JSONObject> mine(Call call, String table) {
        return where(call, table, "userId", call.requireUser().optString("id"));
    }

    static JSONObject object(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            StubServer.put(object, (String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    /** True when the item costs nothing and has no password, or the user has bought or shared it. */
    static boolean unlocked(Call call, JSONObject item) {
        if (item.optInt("credits") <= 0 && item.optString("password").isEmpty()) {
            return true;
        }
        for (JSONObject purchase : mine(call, "purchases")) {
            String product = purchase.optString("productId");
            if (product.equals(item.optString("id")) || product.equals(item.optString("name"))) {
                return true;
            }
        }
        return false;
    }

    /** The ways a locked item opens: 1 share, 2 credits, 3 password (when it has one). */
    static JSONArray unlockTypes(JSONObject item) {
        JSONArray types = new JSONArray();
        types.put(2);
        types.put(1);
        if (!item.optString("password").isEmpty()) {
            types.put(3);
        }
        return types;
    }

    static void lockFields(Call call, JSONObject item, JSONObject node, String unlockedKey, String typesKey, String creditsKey) {
        boolean open = unlocked(call, item);
        StubServer.put(node, unlockedKey, open);
        StubServer.put(node, typesKey, open ? new JSONArray() : unlockTypes(item));
        StubServer.put(node, creditsKey, item.optInt("credits"));
    }

    /** The user's record of a chapter (kind exercise) or paper (kind exam), created on first use. */
    static JSONObject record(Call call, String kind, String targetId) {
        String userId = call.requireUser().optString("id");
        for (JSONObject record : call.store.table("examRecords")) {
            if (record.optString("userId").equals(userId) && record.optString("kind").equals(kind)
                    && record.optString("targetId").equals(targetId)) {
                return record;
            }
        }
        return call.store.insert("examRecords", object("userId", userId, "kind", kind, "targetId", targetId,
                "answers", new JSONObject(), "state", 0, "nextExamId", "", "checksum", 0, "consumeTime", 0));
    }

    /** The record as an ExamInfoBean: reply checksum, state (1 begun, 2 done), where to go on. */
    static JSONObject recordInfo(JSONObject record, JSONObject target) {
        return object("id", target.optString("id"), "resultId", checksum(record), "stateCode", record.optInt("state"),
                "targetId", record.optString("nextExamId"), "pageNumber", record.optInt("consumeTime"),
                "message", target.optString("id"), "title", target.optString("name"));
    }

    static String checksum(JSONObject record) {
        return record.optInt("checksum") == 0 ? "" : String.valueOf(record.optInt("checksum"));
    }

    static JSONObject section(Call call, String id) {
        return call.store.get("examSections", id);
    }

    static List<JSONObject> sectionQuestions(Call call, String sectionId) {
        return where(call, "examQuestions", "sectionId", sectionId);
    }

    // ---- classes, banks and chapters ----

    static Object classes(Call call) {
        return object("list", StubServer.array(call.store.table("examClasses")), "nextUrl", "");
    }

    /**
     * Without storeId or classId: the banks; with classId: the banks of that class, locked or
     * not; with storeId: the bank's chapters and their sections with the user's progress, and
     * the root.
     */
    static Object categories(Call call) {
        List<JSONObject> nodes = new ArrayList<>();
        String classId = call.param("classId");
        String storeId = call.param("storeId");
        JSONObject root = null;
        if (!storeId.isEmpty()) {
            nodes = chapterTree(call, storeId, null);
            // root: the first section the user hasn't finished, which the practice report goes on with
            for (JSONObject section : where(call, "examSections", "storeId", storeId)) {
                if (root == null && !section.optString("parentId").isEmpty()
                        && record(call, "exercise", section.optString("id")).optInt("state") != 2) {
                    root = sectionNode(call, section);
                    lockFields(call, section, root, "lockType", "rewardOptions", "credits");
                }
            }
        } else {
            for (JSONObject store : call.store.table("examStores")) {
                if (classId.isEmpty() || store.optString("classId").equals(classId)) {
                    JSONObject node = object("id", store.optString("id"), "title", "", "analysis", store.optString("name"),
                            "type", where(call, "examSections", "storeId", store.optString("id")).size());
                    lockFields(call, store, node, "answered", "answerIndexes", "position");
                    nodes.add(node);
                }
            }
        }
        return object("nodes", StubServer.array(nodes), "root", root, "nextUrl", "", "pageKey", "", "showTop", !classId.isEmpty());
    }

    /**
     * The chapters of a bank with their sections; with a table of marks (wrong, favourite, note)
     * only the sections that have the user's marks, counted in score, rightCount and wrongCount.
     */
    static List<JSONObject> chapterTree(Call call, String storeId, String marks) {
        List<JSONObject> chapters = new ArrayList<>();
        for (JSONObject chapter : where(call, "examSections", "storeId", storeId)) {
            if (!chapter.optString("parentId").isEmpty()) {
                continue;
            }
            List<JSONObject> children = new ArrayList<>();
            for (JSONObject section : where(call, "examSections", "parentId", chapter.optString("id"))) {
                JSONObject node = sectionNode(call, section);
                if (marks == null || node.optInt(countField(marks)) > 0) {
                    children.add(node);
                }
            }
            if (marks == null || !children.isEmpty()) {
                chapters.add(object("id", chapter.optString("id"), "title", chapter.optString("title"),
                        "analysis", chapter.optString("name"), "type", children.size(), "children", StubServer.array(children)));
            }
        }
        return chapters;
    }

    static String countField(String marks) {
        return marks.equals("examIncorrect") ? "score" : marks.equals("examFavorites") ? "rightCount" : "wrongCount";
    }

    static JSONObject sectionNode(Call call, JSONObject section) {
        String id = section.optString("id");
        JSONObject record = record(call, "exercise", id);
        JSONObject node = object("id", id, "title", section.optString("title"), "analysis", section.optString("name"),
                "type", sectionQuestions(call, id).size(), "difficulty", record.optJSONObject("answers").length(),
                "userAnswer", section.optString("checksum"), "info", recordInfo(record, section),
                "score", countMarks(call, "examIncorrect", id), "rightCount", countMarks(call, "examFavorites", id),
                "wrongCount", countMarks(call, "examNotes", id));
        lockFields(call, section, node, "answered", "answerIndexes", "position");
        return node;
    }

    static int countMarks(Call call, String table, String sectionId) {
        return where(call, table, "sectionId", sectionId).stream()
                .filter(mark -> mark.optString("userId").equals(call.requireUser().optString("id"))).toArray().length;
    }

    /** Wrong questions, favourites or notes of the exam classes, across all banks. */
    static Object classRecords(Call call) {
        String kind = call.segment(0);
        String table = kind.equals("incorrect") ? "examIncorrect" : kind.equals("favorite") ? "examFavorites" : "examNotes";
        List<JSONObject> nodes = new ArrayList<>();
        for (JSONObject store : call.store.table("examStores")) {
            nodes.addAll(chapterTree(call, store.optString("id"), table));
        }
        return object("nodes", StubServer.array(nodes), "nextUrl", "", "pageKey", "");
    }

    // ---- questions ----

    /** A question as a ChapterBean, with the user's favourite and note. */
    static JSONObject question(Call call, JSONObject question, int index) {
        JSONObject section = section(call, question.optString("sectionId"));
        JSONArray labels = new JSONArray();
        JSONArray options = question.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++) {
            labels.put(object("key", String.valueOf((char) ('A' + i)), "value", options.optString(i)));
        }
        JSONArray correct = new JSONArray();
        JSONArray answer = question.optJSONArray("answer");
        for (int i = 0; answer != null && i < answer.length(); i++) {
            correct.put(object("code", i + 1, "message", answer.optString(i)));
        }
        String userId = call.requireUser().optString("id");
        String id = question.optString("id");
        JSONObject note = null;
        boolean favourite = false;
        for (JSONObject mark : where(call, "examNotes", "examId", id)) {
            if (mark.optString("userId").equals(userId)) {
                note = noteView(call, mark);
            }
        }
        for (JSONObject mark : where(call, "examFavorites", "examId", id)) {
            favourite |= mark.optString("userId").equals(userId);
        }
        int answered = question.optInt("answered");
        String errorRate = answered == 0 ? "" : String.valueOf(question.optInt("wrong") * 100 / answered);
        return object("id", id, "title", section == null ? "" : section.optString("storeId"),
                "code", question.optString("sectionId"), "level", question.optInt("type", 1),
                "summary", question.optString("stem"), "totalCount", index + 1, "finishedCount", index,
                "labels", labels, "mediaList", correct, "coverUrl", question.optString("analysis"),
                "note", errorRate, "purchased", favourite, "info", note);
    }

    static JSONObject paper(Call call, String paperId, List<JSONObject> questions, JSONObject record) {
        List<JSONObject> chapters = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < questions.size(); i++) {
            chapters.add(question(call, questions.get(i), i));
            if (record != null && questions.get(i).optString("id").equals(record.optString("nextExamId"))) {
                current = i;
            }
        }
        return object("chapters", StubServer.array(chapters), "paperId", paperId, "currentIndex", current,
                "total", chapters.size(), "progress", record == null ? 0 : record.optInt("consumeTime"));
    }

    /**
     * A chapter's questions; with filter the user's wrong ("incorrect") or favourite questions of
     * the chapter; with examId that one question. A locked chapter is refused.
     */
    static Object questions(Call call) {
        String userId = call.requireUser().optString("id");
        String examId = call.param("examId");
        if (!examId.isEmpty()) {
            JSONObject question = Community.find(call, "examQuestions", examId, "试题不存在");
            List<JSONObject> one = new ArrayList<>();
            one.add(question);
            return paper(call, examId, one, null);
        }
        String sectionId = call.require("sectionId", "试题不存在");
        String filter = call.param("filter");
        if (!filter.isEmpty()) {
            String table = filter.equals("favorite") ? "examFavorites" : "examIncorrect";
            List<JSONObject> picked = new ArrayList<>();
            for (JSONObject mark : where(call, table, "sectionId", sectionId)) {
                JSONObject question = call.store.get("examQuestions", mark.optString("examId"));
                if (mark.optString("userId").equals(userId) && question != null) {
                    picked.add(question);
                }
            }
            return paper(call, sectionId, picked, null);
        }
        JSONObject section = Community.find(call, "examSections", sectionId, "章节不存在");
        JSONObject store = call.store.get("examStores", section.optString("storeId"));
        if (!unlocked(call, section) || (store != null && !unlocked(call, store))) {
            throw new StubServer.Failure(Call.REFUSED, LOCKED);
        }
        return paper(call, sectionId, sectionQuestions(call, sectionId), record(call, "exercise", sectionId));
    }

    static Object simulations(Call call) {
        List<JSONObject> papers = new ArrayList<>();
        String storeId = call.param("storeId");
        // a group's papers (groupId, for its members) or the papers of no group
        String groupId = call.param("groupId").isEmpty() ? "" : Groups.memberGroup(call, call.param("groupId")).optString("id");
        for (JSONObject simulation : call.store.table("examSimulations")) {
            if (!storeId.isEmpty() && !simulation.optString("storeId").equals(storeId)
                    || !simulation.optString("groupId").equals(groupId)) {
                continue;
            }
            papers.add(paperInfo(call, simulation));
        }
        return object("list", StubServer.array(papers), "nextPage", "");
    }

    /** One paper (/v1/examsimulation/detail/ID), as the group exam's card opens it. */
    static Object simulation(Call call) {
        JSONObject simulation = Community.find(call, "examSimulations", call.segment(0), "试卷不存在");
        return paperInfo(call, simulation);
    }

    /** A paper with the user's record and lock; a group's paper also has its group, time type and window. */
    static JSONObject paperInfo(Call call, JSONObject simulation) {
        JSONObject record = record(call, "exam", simulation.optString("id"));
        int duration = simulation.optInt("duration");
        JSONObject paper = object("id", simulation.optString("id"), "examId", simulation.optString("id"),
                "progressId", simulation.optString("checksum"), "title", simulation.optString("name"),
                "questionCount", simulation.optJSONArray("questions").length(), "duration", duration,
                "durationSeconds", duration, "score", record.optInt("score"), "state", recordInfo(record, simulation),
                "record", object("status", record.optInt("state"), "usedTime", record.optInt("consumeTime"),
                        "answerKey", checksum(record)));
        for (String key : new String[]{"groupId", "type", "startTime", "endTime"}) {
            StubServer.put(paper, key, simulation.opt(key));
        }
        lockFields(call, simulation, paper, "unlocked", "unlockTypes", "credit");
        return paper;
    }

    static Object simulationQuestions(Call call) {
        JSONObject simulation = Community.find(call, "examSimulations", call.require("simulationId", "试卷不存在"), "试卷不存在");
        if (!unlocked(call, simulation)) {
            throw new StubServer.Failure(Call.REFUSED, LOCKED);
        }
        return paper(call, simulation.optString("id"), simulationQuestionList(call, simulation),
                record(call, "exam", simulation.optString("id")));
    }

    static List<JSONObject> simulationQuestionList(Call call, JSONObject simulation) {
        List<JSONObject> questions = new ArrayList<>();
        JSONArray ids = simulation.optJSONArray("questions");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject question = call.store.get("examQuestions", ids.optString(i));
            if (question != null) {
                questions.add(question);
            }
        }
        return questions;
    }

    // ---- answers ----

    static Set<String> values(JSONArray answer) {
        Set<String> values = new HashSet<>();
        for (int i = 0; answer != null && i < answer.length(); i++) {
            Object item = answer.opt(i);
            values.add(item instanceof JSONObject ? ((JSONObject) item).optString("value") : String.valueOf(item));
        }
        return values;
    }

    /**
     * Scores the answers (examList: examId and answer [{id, value}]) against the stored correct
     * options and keeps them in the user's record of the chapter (action exercise_*) or paper
     * (exam_*); unanswered questions don't count; a wrong answer goes into the user's wrong questions, a right one in the wrong
     * questions' review (no action) takes it out. *_complete ends the attempt; a request without
     * answers and progressId starts it again.
     */
    static Object submit(Call call) {
        JSONObject user = call.requireUser();
        String action = call.param("action");
        String targetId = call.require("sectionId", "数据为空");
        boolean exam = action.startsWith("exam_");
        JSONArray list = call.params.optJSONArray("examList");
        boolean review = action.isEmpty();
        JSONObject record = review ? null : record(call, exam ? "exam" : "exercise", targetId);
        if (record != null && (list == null || list.length() == 0) && call.param("progressId").isEmpty()
                && !action.endsWith("complete")) {
            StubServer.put(record, "answers", new JSONObject());
            StubServer.put(record, "state", 0);
            StubServer.put(record, "nextExamId", "");
            StubServer.put(record, "consumeTime", 0);
        }
        int scored = 0;
        int right = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            JSONObject question = item == null ? null : call.store.get("examQuestions", item.optString("examId"));
            // an unanswered question (no option chosen) is neither scored nor marked
            if (question == null || values(item.optJSONArray("answer")).isEmpty()) {
                continue;
            }
            boolean correct = values(item.optJSONArray("answer")).equals(values(question.optJSONArray("answer")));
            scored++;
            right += correct ? 1 : 0;
            StubServer.put(question, "answered", question.optInt("answered") + 1);
            StubServer.put(question, "wrong", question.optInt("wrong") + (correct ? 0 : 1));
            if (record != null) {
                StubServer.put(record.optJSONObject("answers"), question.optString("id"),
                        object("result", correct, "answer", item.optJSONArray("answer")));
            }
            markAnswer(call, user, question, correct, review);
        }
        if (record != null) {
            boolean complete = action.endsWith("complete");
            StubServer.put(record, "state", complete ? 2 : record.optJSONObject("answers").length() > 0 ? 1 : 0);
            StubServer.put(record, "nextExamId", complete ? "" : call.param("nextExamId"));
            StubServer.put(record, "consumeTime", call.intParam("consumeTime", record.optInt("consumeTime")));
            StubServer.put(record, "checksum", record.optInt("checksum") + 1);
            StubServer.put(record, "score", right);
        }
        double rate = scored == 0 ? 0 : Math.round(right * 1000.0 / scored) / 10.0;
        JSONObject target = exam ? call.store.get("examSimulations", targetId) : section(call, targetId);
        int total = exam && target != null ? target.optJSONArray("questions").length() : scored;
        // the paper's other finished records: the average with this score and the share beaten
        int takers = 1;
        int sum = right;
        int beaten = 0;
        for (JSONObject other : where(call, "examRecords", "targetId", targetId)) {
            if (exam && other != record && other.optString("kind").equals("exam") && other.optInt("state") == 2) {
                takers++;
                sum += other.optInt("score");
                beaten += other.optInt("score") < right ? 1 : 0;
            }
        }
        JSONObject result = object("resultId", scored, "score", right, "rightRate", rate, "progress",
                record == null ? 0 : record.optInt("consumeTime"), "questionCount", total, "totalScore", total,
                "answerableScore", total, "passScore", Math.round(total * 6) / 10.0,
                "averageScore", Math.round(sum * 10.0 / takers) / 10.0,
                "beatRate", takers == 1 ? 0 : Math.round(beaten * 1000.0 / (takers - 1)) / 10.0,
                "duration", target == null ? 0 : target.optInt("duration"), "title", target == null ? "" : target.optString("name"));
        if (record != null) {
            StubServer.put(result, "state", record.optInt("state"));
            StubServer.put(result, "record", object("status", record.optInt("state"), "usedTime", record.optInt("consumeTime"),
                    "answerKey", checksum(record)));
            StubServer.put(result, "info", recordInfo(record, target == null ? new JSONObject() : target));
        } else {
            StubServer.put(result, "record", object("status", 0, "usedTime", 0, "answerKey", ""));
        }
        return result;
    }

    static void markAnswer(Call call, JSONObject user, JSONObject question, boolean correct, boolean review) {
        String userId = user.optString("id");
        JSONObject found = null;
        for (JSONObject mark : where(call, "examIncorrect", "examId", question.optString("id"))) {
            if (mark.optString("userId").equals(userId)) {
                found = mark;
            }
        }
        if (!correct && found == null) {
            JSONObject section = section(call, question.optString("sectionId"));
            call.store.insert("examIncorrect", object("userId", userId, "examId", question.optString("id"),
                    "sectionId", question.optString("sectionId"), "storeId", section == null ? "" : section.optString("storeId")));
        } else if (correct && review && found != null) {
            call.store.table("examIncorrect").remove(found);
        }
    }

    /** The answers kept in the user's record, as the app stores them (data.list). */
    static Object replies(Call call) {
        JSONObject record = record(call, call.param("action").equals("exam") ? "exam" : "exercise", call.require("sectionId", "数据为空"));
        JSONArray list = new JSONArray();
        JSONObject answers = record.optJSONObject("answers");
        for (Iterator<String> ids = answers.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject answer = answers.optJSONObject(id);
            list.put(object("result", answer.optBoolean("result"), "examId", id, "answer", answer.optJSONArray("answer")));
        }
        return object("list", list);
    }

    // ---- favourites, wrong questions and notes ----

    static Object mark(Call call, String table) {
        String userId = call.requireUser().optString("id");
        String examId = call.require("examId", "数据为空");
        JSONObject question = Community.find(call, "examQuestions", examId, "试题不存在");
        JSONObject section = section(call, question.optString("sectionId"));
        call.store.insert(table, object("userId", userId, "examId", examId, "sectionId", question.optString("sectionId"),
                "storeId", section == null ? "" : section.optString("storeId")));
        return null;
    }

    /** The banks' chapters with the user's marks of the table, for storeId or all banks. */
    static Object marked(Call call, String table) {
        List<JSONObject> nodes = new ArrayList<>();
        String storeId = call.param("storeId");
        for (JSONObject store : call.store.table("examStores")) {
            if (storeId.isEmpty() || store.optString("id").equals(storeId)) {
                nodes.addAll(chapterTree(call, store.optString("id"), table));
            }
        }
        return object("nodes", StubServer.array(nodes), "nextUrl", "");
    }

    /**
     * Removes the user's marks: type single the one of the question (or note id) in the path,
     * store those of the bank in the path, complete all of them.
     */
    static Object unmark(Call call, String table) {
        String type = call.param("type");
        String id = call.segment(0);
        List<JSONObject> marks = mine(call, table);
        for (JSONObject mark : marks) {
            boolean match = type.equals("complete") || (type.equals("store") && mark.optString("storeId").equals(id))
                    || (!type.equals("store") && (mark.optString("examId").equals(id) || mark.optString("id").equals(id)));
            if (match) {
                call.store.table(table).remove(mark);
            }
        }
        return null;
    }

    static JSONObject noteView(Call call, JSONObject note) {
        JSONObject question = call.store.get("examQuestions", note.optString("examId"));
        return object("id", note.optString("id"), "title", question == null ? "" : question.optString("stem"),
                "content", note.optString("content"), "logo", note.optString("content"),
                "ltime", note.optString("examId"), "code", note.optString("sectionId"), "name", note.optString("createAt"));
    }

    /** With storeId the chapters that have notes; else the notes of a question (examId) or chapter (sectionId). */
    static Object notes(Call call) {
        if (!call.param("storeId").isEmpty() && call.param("sectionId").isEmpty() && call.param("examId").isEmpty()) {
            return marked(call, "examNotes");
        }
        List<JSONObject> notes = new ArrayList<>();
        for (JSONObject note : mine(call, "examNotes")) {
            if ((call.param("examId").isEmpty() || note.optString("examId").equals(call.param("examId")))
                    && (call.param("sectionId").isEmpty() || note.optString("sectionId").equals(call.param("sectionId")))) {
                notes.add(noteView(call, note));
            }
        }
        JSONArray list = StubServer.array(notes);
        return object("notes", list, "items", list, "count", notes.size(), "total", notes.size(), "empty", notes.isEmpty());
    }

    static Object addNote(Call call) {
        String userId = call.requireUser().optString("id");
        String content = call.require("content", "请输入笔记内容");
        String examId = call.require("examId", "数据为空");
        JSONObject question = call.store.get("examQuestions", examId);
        String sectionId = question == null ? call.param("sectionId") : question.optString("sectionId");
        JSONObject section = section(call, sectionId);
        for (JSONObject note : mine(call, "examNotes")) {
            if (note.optString("examId").equals(examId)) {
                StubServer.put(note, "content", content);
                return null;
            }
        }
        call.store.insert("examNotes", object("userId", userId, "examId", examId, "sectionId", sectionId,
                "storeId", section == null ? call.param("storeId") : section.optString("storeId"), "content", content));
        return null;
    }

    static Object editNote(Call call) {
        String content = call.require("content", "请输入笔记内容");
        for (JSONObject note : mine(call, "examNotes")) {
            if (note.optString("id").equals(call.param("notesId"))) {
                StubServer.put(note, "content", content);
                return null;
            }
        }
        throw new StubServer.Failure(Call.NOT_FOUND, "笔记不存在");
    }

    // ---- comments, error reports, parsings ----

    static Object comments(Call call) {
        String accountId = call.user() == null ? "" : call.user().optString("id");
        List<JSONObject> comments = new ArrayList<>();
        List<JSONObject> all = where(call, "examComments", "examId", call.require("examId", "试题不存在"));
        for (int i = all.size() - 1; i >= 0; i--) {
            comments.add(comment(call, all.get(i), accountId));
        }
        JSONObject page = call.page(comments);
        StubServer.put(page, "page", comments.size());
        StubServer.put(page, "title", page.optString("nextUrl"));
        return page;
    }

    static Object addComment(Call call) {
        String userId = call.requireUser().optString("id");
        String examId = call.require("examId", "试题不存在");
        String content = call.require("content", "请输入点评内容");
        JSONObject comment = call.store.insert("examComments", object("userId", userId, "examId", examId, "content", content,
                "parentId", call.param("parentId")));
        return object("user", comment(call, comment, userId));
    }

    /** A comment as the list shows it (a NewsItem), its author marked isSelf for the account. */
    static JSONObject comment(Call call, JSONObject comment, String accountId) {
        JSONObject author = call.store.get("users", comment.optString("userId"));
        return object("id", comment.optString("id"), "commentId", comment.optString("id"),
                "content", comment.optString("content"), "publishTime", comment.optString("createAt"),
                "parentCommentId", comment.optString("parentId"), "isReply", !comment.optString("parentId").isEmpty(),
                "likeCount", Community.count(call.store, "commentPraises", "commentId", comment),
                "isLiked", Community.has(call.store, "commentPraises", "commentId", comment.optString("id"), accountId),
                "user", author == null ? null : object("accountId", author.optString("id"), "id", author.optString("id"),
                        "name", author.optString("name"), "avatar", author.optString("avatar"),
                        "isSelf", author.optString("id").equals(accountId)));
    }

    static Object deleteComment(Call call) {
        for (JSONObject comment : mine(call, "examComments")) {
            if (comment.optString("id").equals(call.segment(0))) {
                call.store.table("examComments").remove(comment);
                return null;
            }
        }
        throw new StubServer.Failure(Call.REFUSED, "只能删除自己的点评");
    }

    /**
     * Keeps an error report (its reasons in type, the text optional) or contributed parsing (its
     * text) of a question; the required field must not be empty.
     */
    static Object keep(Call call, String table, String required, String emptyMessage) {
        String userId = call.requireUser().optString("id");
        call.require(required, emptyMessage);
        call.store.insert(table, object("userId", userId, "examId", call.require("examId", "试题不存在"),
                "storeId", call.param("storeId"), "content", call.param("content"), "type", call.param("type")));
        return null;
    }

    // ---- unlocking ----

    /** The lockable item (chapter, bank or paper) with this id or paper name, or null. */
    static JSONObject lockable(Call call, String id) {
        JSONObject item = call.store.get("examSections", id);
        if (item == null) {
            item = call.store.get("examStores", id);
        }
        if (item == null) {
            item = call.store.get("examSimulations", id);
        }
        if (item == null) {
            item = call.store.find("examSimulations", "name", id);
        }
        return item;
    }

    static void unlock(Call call, String productId, int channelId, int amount) {
        call.store.insert("purchases", object("userId", call.requireUser().optString("id"), "productId", productId,
                "channelId", channelId, "amount", amount));
    }

    /** A share of a locked item (the section, else the bank) opens it. */
    static Object shared(Call call) {
        call.requireUser();
        String id = call.param("sectionId").isEmpty() ? call.param("storeId") : call.param("sectionId");
        JSONObject item = lockable(call, id);
        if (item != null && !unlocked(call, item)) {
            unlock(call, item.optString("id"), 0, 0);
        }
        return null;
    }

    static Object unlockByPassword(Call call) {
        JSONObject item = lockable(call, call.require("id", "数据为空"));
        String code = call.require("code", "请输入密码");
        if (item == null || item.optString("password").isEmpty() || !item.optString("password").equals(code)) {
            throw new StubServer.Failure(Call.REFUSED, "密码错误");
        }
        if (!unlocked(call, item)) {
            unlock(call, item.optString("id"), 0, 0);
        }
        return null;
    }

    /**
     * Buys a product with credits (productId, channelId, amount): the user's credits must cover
     * the price, which for a lockable exam item is its own credits and else the amount sent. The
     * purchase is kept in "purchases"; the credits are taken from the Me tab's balance (Community.pay).
     */
    static Object trade(Call call) {
        JSONObject user = call.requireUser();
        String productId = call.require("productId", "数据为空");
        JSONObject item = lockable(call, productId);
        if (item != null && unlocked(call, item)) {
            return null;
        }
        int price = item != null ? item.optInt("credits") : call.intParam("amount", 0);
        Community.pay(call, user, price, "兑换");
        unlock(call, item != null ? item.optString("id") : productId, call.intParam("channelId", 0), price);
        return null;
    }
}
