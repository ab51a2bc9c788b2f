/*
 * Groups exam chapters into sections by question level and works out an answer status for each
 * chapter, storing it in ChapterBean.score. The status comes from the answers shown in the UI,
 * from AnswerCache, or from the questions attached to the chapter. Levels 2, 3 and 7 are
 * composite: their subChapters are scored one by one instead of the parent. Levels 8 and 9 always
 * count as subjective. Any other level is scored from its options, either by whether they are
 * filled or by the question's correct flag. hasPendingItems and hasUnfinished then read these
 * scores and levels to decide whether work remains.
 */
package com.melleno.android.exam;

import static com.melleno.android.exam.ExamConstants.STATUS_CORRECT;
import static com.melleno.android.exam.ExamConstants.STATUS_PARTIAL;
import static com.melleno.android.exam.ExamConstants.STATUS_SUBJECTIVE;
import static com.melleno.android.exam.ExamConstants.STATUS_UNANSWERED;
import static com.melleno.android.exam.ExamConstants.STATUS_WRONG;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.activity.discovery.ExamTestingMainActivity;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.SectionListBean;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.fragment.discovery.ExamTestingFragment;
import com.melleno.android.utils.TextFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExamSectionHelper {

    /**
     * Returns null for a null or empty list. Otherwise it returns one section for each non-empty
     * level bucket, ordered by each section's sort key.
     */
    public static List<SectionListBean> groupBySection(List<ChapterBean> items) {
        if (!ListUtil.isNotEmpty(items)) {
            return null;
        }
        List<SectionListBean> rs = new ArrayList<>();
        List<ChapterBean> questions1 = new ArrayList<>();
        List<ChapterBean> questions2 = new ArrayList<>();
        List<ChapterBean> questions3 = new ArrayList<>();
        List<ChapterBean> questions4 = new ArrayList<>();
        List<ChapterBean> questions5 = new ArrayList<>();
        List<ChapterBean> questions6 = new ArrayList<>();
        List<ChapterBean> questions7 = new ArrayList<>();
        List<ChapterBean> questions8 = new ArrayList<>();
        List<ChapterBean> questions9 = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ChapterBean item = items.get(i);
            // For composite levels 2, 3 and 7 the subChapters are added instead of the item, which
            // flattens them into the bucket. Items with a level outside 1 to 9 are dropped.
            switch (item.level) {
                case 1:
                    questions1.add(item);
                    break;
                case 2:
                    if (ListUtil.isNotEmpty(item.subChapters)) {
                        questions2.addAll(item.subChapters);
                    }
                    break;
                case 3:
                    if (ListUtil.isNotEmpty(item.subChapters)) {
                        questions3.addAll(item.subChapters);
                    }
                    break;
                case 4:
                    questions4.add(item);
                    break;
                case 5:
                    questions5.add(item);
                    break;
                case 6:
                    questions6.add(item);
                    break;
                case 7:
                    if (ListUtil.isNotEmpty(item.subChapters)) {
                        questions7.addAll(item.subChapters);
                    }
                    break;
                case 8:
                    questions8.add(item);
                    break;
                case 9:
                    questions9.add(item);
                    break;
            }
        }
        // Empty buckets yield no section. Each section's sort key is the totalCount of its first
        // chapter, so section order follows that chapter rather than the level number.
        if (ListUtil.isNotEmpty(questions1)) {
            SectionListBean section = new SectionListBean();
            section.type = 1;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions1;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        if (ListUtil.isNotEmpty(questions2)) {
            SectionListBean section = new SectionListBean();
            section.type = 2;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions2;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        if (ListUtil.isNotEmpty(questions3)) {
            SectionListBean section = new SectionListBean();
            section.type = 3;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions3;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        if (ListUtil.isNotEmpty(questions4)) {
            SectionListBean section = new SectionListBean();
            section.type = 4;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions4;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        if (ListUtil.isNotEmpty(questions5)) {
            SectionListBean section = new SectionListBean();
            section.type = 5;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions5;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        if (ListUtil.isNotEmpty(questions6)) {
            SectionListBean section = new SectionListBean();
            section.type = 6;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions6;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        if (ListUtil.isNotEmpty(questions7)) {
            SectionListBean section = new SectionListBean();
            section.type = 7;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions7;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        if (ListUtil.isNotEmpty(questions8)) {
            SectionListBean section = new SectionListBean();
            section.type = 8;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions8;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        if (ListUtil.isNotEmpty(questions9)) {
            SectionListBean section = new SectionListBean();
            section.type = 9;
            section.title = TextFormatUtil.formatQuestionType(section.type);
            section.chapters = questions9;
            section.sortKey = section.chapters.get(0).totalCount;
            rs.add(section);
        }
        // Sorts ascending by getSortKey. For example, sections whose first chapters have counts
        // 30, 10 and 20 end up in the order 10, 20, 30.
        Collections.sort(rs, new Comparator<SectionListBean>() {
            @Override
            public int compare(SectionListBean lhs, SectionListBean rhs) {
                return lhs.getSortKey().compareTo(rhs.getSortKey());
            }
        });
        return rs;
    }

    /**
     * Scores each chapter from the best source available. Its own questions come first when
     * showCorrectTips is set. Next come the user's answers in AnswerCache. Last come locally
     * stored answers, and only when useLocalData is true. A chapter with none of these keeps its
     * current score.
     */
    public static void updateStatuses(List<ChapterBean> items, boolean showCorrectTips,
            boolean useLocalData) {
        if (!ListUtil.isNotEmpty(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ChapterBean item = items.get(i);
            List<ChapterBean> questions = item.subChapters;
            if (ListUtil.isNotEmpty(item.questions) && showCorrectTips) {
                // Composite chapters score their subChapters; with useIndex false, each sub is
                // scored from its own question field rather than from item.questions.
                if (isCompositeType(item.level)) {
                    applyStatuses(questions, item.questions, false);
                } else {
                    item.score = getStatusForAnswers(item.level, item.questions);
                }
            } else {
                // Cached user answers are matched to subChapters by position, so the list must
                // have at least as many entries as the chapter has subChapters.
                List<QuestionBean> answers = AnswerCache.getInstance().getUserAnswers(item.id);
                if (ListUtil.isNotEmpty(answers)) {
                    if (isCompositeType(item.level)) {
                        applyStatuses(questions, answers, true);
                    } else {
                        item.score = getStatusForAnswers(item.level, answers);
                    }
                } else {
                    // Local answers go through updateSectionStatus, which matches subChapters by
                    // id and only records whether something was entered, not whether it is
                    // correct.
                    if (useLocalData) {
                        answers = AnswerCache.getInstance().getLocalAnswers(item.id);
                        if (ListUtil.isNotEmpty(answers)) {
                            updateSectionStatus(item, answers);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets each item's score with getStatusCode. When answers is null or empty, every score is
     * left as it was.
     */
    private static void applyStatuses(List<ChapterBean> items,
            List<QuestionBean> answers,
            boolean useIndex) {
        if (!ListUtil.isNotEmpty(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ChapterBean item = items.get(i);
            if (ListUtil.isNotEmpty(answers)) {
                // Pairs item i with answers.get(i), which needs answers to be at least as long as
                // items.
                if (useIndex) {
                    item.score = getStatusCode(item.level, answers.get(i));
                } else {
                    item.score = getStatusCode(item.level, item.question);
                }
            }
        }
    }

    /**
     * Rescores the section shown by each page of the adapter. It prefers the fragment's user
     * answers and falls back to the section's own questions. Every fragment in the adapter must be
     * an ExamTestingFragment, or the cast fails.
     */
    public static void refreshFragments(ExamTestingMainActivity.MyPagerAdapter pagerAdapter) {
        List<Object> fragments = new ArrayList<>();
        if (pagerAdapter != null) {
            fragments.addAll(pagerAdapter.getFragments());
        }
        if (!ListUtil.isNotEmpty(fragments)) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            ExamTestingFragment fragment = (ExamTestingFragment) fragments.get(i);
            if (fragment != null) {
                ChapterBean section = fragment.getExamItem();
                List<QuestionBean> answers = fragment.getUserAnswers();
                if (!ListUtil.isNotEmpty(answers)) {
                    answers = section.questions;
                }
                updateSectionStatus(section, answers);
            }
        }
    }

    /**
     * Rescores each non-null chapter from its own questions; null entries are skipped.
     */
    public static void refreshStatuses(List<ChapterBean> items) {
        if (ListUtil.isNotEmpty(items)) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ChapterBean item = items.get(i);
                if (item != null) {
                    updateSectionStatus(item, item.questions);
                }
            }
        }
    }

    /**
     * Records entry status only: composite chapters score each sub-chapter, and other chapters
     * score from the first answer.
     */
    private static void updateSectionStatus(ChapterBean item, List<QuestionBean> answers) {
        List<ChapterBean> subjectives = item.subChapters;
        boolean isCompositeQuestion = isCompositeType(item.level);
        QuestionBean question = null;
        if (isCompositeQuestion) {
            if (ListUtil.isNotEmpty(subjectives)) {
                for (int k = 0; k < subjectives.size(); k++) {
                    ChapterBean subjective = subjectives.get(k);
                    if (ListUtil.isNotEmpty(answers)) {
                        int answersSize = answers.size();
                        for (int m = 0; m < answersSize; m++) {
                            question = answers.get(m);
                            if (question != null) {
                                // An answer belongs to a sub-chapter when its content equals the
                                // sub's id. The first match wins, and a sub with no match keeps
                                // its previous score.
                                if (!TextUtils.isEmpty(question.content) && question.content.equals(subjective.id)) {
                                    subjective.score = getStatusForAnswer(subjective.level, question);
                                    break;
                                }
                            }
                        }
                    } else {
                        // With no answers at all, each sub gets the empty-answer status: 5 for
                        // levels 8 and 9, and 4 otherwise.
                        subjective.score = getStatusForAnswer(subjective.level, null);
                    }
                }
            }
        } else {
            // Only the first answer is looked at; with none, the status is computed for a null
            // answer.
            if (ListUtil.isNotEmpty(answers)) {
                question = answers.get(0);
            }
            item.score = getStatusForAnswer(item.level, question);
        }
    }

    /**
     * Never returns correct or wrong. For levels 1, 4, 5 and 6 it gives 3 as soon as any option
     * has a non-empty message, and 4 otherwise. Levels 8 and 9 give 5, and every other level gives
     * 4. Example: options with messages "" and "B" give 3.
     */
    public static int getStatusForAnswer(int type, QuestionBean answer) {
        int status = STATUS_UNANSWERED;
        switch (type) {
            case 1:
            case 4:
            case 5:
            case 6:
                if (answer != null && ListUtil.isNotEmpty(answer.media)) {
                    for (int i = 0; i < answer.media.size(); i++) {
                        StatusMessage option = answer.media.get(i);
                        if (option != null) {
                            if (!TextUtils.isEmpty(option.message)) {
                                status = STATUS_PARTIAL;
                                break;
                            }
                        }
                    }
                }
                break;
            case 8:
            case 9:
                status = STATUS_SUBJECTIVE;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Grades one question. Levels 1, 4 and 6 use the correct flag once the first option is filled.
     * Level 5 only checks whether any option is filled. Levels 8 and 9 give 5, and any other level
     * gives 4.
     */
    public static int getStatusCode(int type, QuestionBean item) {
        int statusCode;
        switch (type) {
            case 1:
            case 4:
            case 6:
                statusCode = getStatusFromFirstOption(item);
                break;
            case 5:
                statusCode = getStatusFromOptions(item);
                break;
            case 8:
            case 9:
                statusCode = STATUS_SUBJECTIVE;
                break;
            default:
                statusCode = STATUS_UNANSWERED;
                break;
        }
        return statusCode;
    }

    /**
     * Does the same as getStatusCode, but grades only the first entry of the list; a null or empty
     * list is graded as a null question, which gives 4 for levels 1, 4, 5 and 6.
     */
    public static int getStatusForAnswers(int type, List<QuestionBean> answers) {
        int status = STATUS_UNANSWERED;
        QuestionBean question = null;
        switch (type) {
            case 1:
            case 4:
            case 6:
                if (ListUtil.isNotEmpty(answers)) {
                    question = answers.get(0);
                }
                status = getStatusFromFirstOption(question);
                break;
            case 5:
                if (ListUtil.isNotEmpty(answers)) {
                    question = answers.get(0);
                }
                status = getStatusFromOptions(question);
                break;
            case 8:
            case 9:
                status = STATUS_SUBJECTIVE;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Returns 3 if any option carries a non-empty message, otherwise 4; a null item or empty
     * option list gives 4.
     */
    private static int getStatusFromOptions(QuestionBean item) {
        if (item != null) {
            List<StatusMessage> options = item.media;
            if (ListUtil.isNotEmpty(options)) {
                for (int i = 0; i < options.size(); i++) {
                    StatusMessage option = options.get(i);
                    if (!TextUtils.isEmpty(option.message)) {
                        return STATUS_PARTIAL;
                    }
                }
            }
        }
        return STATUS_UNANSWERED;
    }

    /**
     * Only the first option decides whether the question was answered. When it has a message, the
     * result is 1 if correct is set and 2 if not.
     */
    private static int getStatusFromFirstOption(QuestionBean item) {
        if (item != null) {
            List<StatusMessage> options = item.media;
            if (ListUtil.isNotEmpty(options)) {
                StatusMessage firstOption = options.get(0);
                if (firstOption != null && !TextUtils.isEmpty(firstOption.message)) {
                    return item.correct ? STATUS_CORRECT : STATUS_WRONG;
                }
            }
        }
        return STATUS_UNANSWERED;
    }

    /**
     * Returns true while any work remains on the chapter and false for a null chapter. The
     * chapter's level decides how that is judged, and composite and other levels recurse into
     * subChapters.
     */
    public static boolean hasUnfinished(ChapterBean question) {
        boolean hasUnfinished = false;
        if (question == null) {
            return hasUnfinished;
        }
        switch (question.level) {
            case 1:
            case 4:
            case 6:
                // For levels 1, 4 and 6 the chapter counts as finished only when its question
                // exists and is marked correct.
                hasUnfinished = question.question == null || !question.question.correct;
                break;
            // Levels 5, 8 and 9 are always treated as unfinished, whatever their answers.
            case 5:
            case 8:
            case 9:
                hasUnfinished = true;
                break;
            // Any other level is unfinished if any sub-chapter is. For example, subs at levels 1
            // (correct) and 5 give true because of the level 5 sub.
            default:
                List<ChapterBean> subjectives = question.subChapters;
                if (ListUtil.isNotEmpty(subjectives)) {
                    for (int k = 0; k < subjectives.size(); k++) {
                        if (hasUnfinished(subjectives.get(k))) {
                            hasUnfinished = true;
                            break;
                        }
                    }
                } else {
                    // 有子项，但是子项为空。可能有问题，标识为未完成。
                    hasUnfinished = true;
                }
                break;
        }
        return hasUnfinished;
    }

    /**
     * True as soon as any non-null chapter in any section has score 4 (unanswered). Null sections,
     * empty sections and null chapters are skipped.
     */
    public static boolean hasPendingItems(List<SectionListBean> sectionItems) {
        if (ListUtil.isNotEmpty(sectionItems)) {
            for (int i = 0; i < sectionItems.size(); i++) {
                SectionListBean item = sectionItems.get(i);
                if (item != null && ListUtil.isNotEmpty(item.chapters)) {
                    List<ChapterBean> questionItems = item.chapters;
                    for (int j = 0; j < questionItems.size(); j++) {
                        ChapterBean question = questionItems.get(j);
                        if (question != null) {
                            if (question.score == ExamConstants.STATUS_UNANSWERED) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starting status for a chapter that has no answer yet: 5 for levels 8 and 9, and 4 for all
     * others.
     */
    public static int getStatusForType(int type) {
        int status;
        switch (type) {
            case 8:
            case 9:
                status = STATUS_SUBJECTIVE;
                break;
            default:
                status = STATUS_UNANSWERED;
                break;
        }
        return status;
    }

    /**
     * Levels 1, 4 and 6 are the ones graded by the first option and the correct flag.
     */
    public static boolean isObjectiveType(int type) {
        return type == 1 || type == 4 || type == 6;
    }

    /**
     * Composite levels are scored through their subChapters rather than directly.
     */
    public static boolean isCompositeType(int type) {
        return type == 2 || type == 3 || type == 7;
    }

    /**
     * Together with the objective and composite sets, this covers levels 1 to 9 with no overlap.
     */
    public static boolean isSubjectiveType(int type) {
        return type == 5 || type == 8 || type == 9;
    }
}
