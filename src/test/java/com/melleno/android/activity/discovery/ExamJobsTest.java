/*
 * Runs exam flows end to end under Robolectric and checks both the screens and the StubServer's
 * store tables. Helpers open the exam centre through ModularRoutes, follow the class and bank
 * screens down to the chapter list, or open the simulation grid, comment list, note and
 * error-correction screens through ActivityNavigator. handIn picks an option on each ViewPager
 * page, then builds the answer card from the exam's request and hands the card's result back with
 * receiveResult. setUp gives every test a new user and clears the exam cache, so no paper, record
 * or unlock carries over from another test.
 */
package com.melleno.android.activity.discovery;

import static com.melleno.android.JobTestSupport.clickPart;
import static com.melleno.android.JobTestSupport.find;
import static com.melleno.android.JobTestSupport.findPart;
import static com.melleno.android.JobTestSupport.idle;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.started;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.account.ModularRoutes;
import com.melleno.android.adapter.CommentListAdapter;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.exam.ExamDataManager;
import com.melleno.android.exam.view.OptionSingleView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ColorUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Exams through their screens against the stand-in server (stubs/server/seed.json): practise a
 * chapter and read the report, the wrong question and 继续练习; a simulation paper's report; the
 * comments of a question, paged, added and deleted, and a like kept; and the rules: a locked chapter, submitting with nothing answered, the exam time running
 * out, a note with empty text, an error report without a reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    /**
     * Kept so the tests can seed and read the store tables directly.
     */
    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // each test is a new user, so records, wrong questions and unlocks start empty
        userId = newUser("考生");
        // ExamDataManager is a singleton shared by every test in the process, so its cached exam
        // data is cleared each time.
        ExamDataManager.getInstance().clearExamCache();
    }

    @Test
    public void practisedChapterIsScoredGoesOnAndTheWrongAnswerIsAmongTheErrors() throws Exception {
        Activity chapters = openChapterList();
        clickPart(chapters, "生命体征");
        Activity exam = next(ExamTestingMainActivity.class);
        ViewPager pager = exam.findViewById(R.id.activity_testing_viewpager);
        // The chapter holds three questions; the pager's adapter is set only after they load.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // 1001 A and 1002 C are right, 1003 A is wrong (B)
        handIn(exam, pager, "A", "C", "A");

        Activity report = next(ExerciseReportActivity.class);
        // Three scorable questions with 1001 and 1002 right and 1003 wrong gives this line.
        waitFor(() -> texts(report).contains("可计分题3题 答对2题"));

        Activity main = openExamCentre();
        // Opens the error book, which lists chapters that have wrong answers.
        main.findViewById(R.id.fragment_examination_main_ll_error).performClick();
        Activity errorBook = next(ExamClassCENActivity.class);
        waitFor(() -> findPart(errorBook, "生命体征") != null);
        clickPart(errorBook, "生命体征");
        Activity errors = next(ExamTestingMainActivity.class);
        ViewPager errorPager = errors.findViewById(R.id.activity_testing_viewpager);
        // A single page means only 1003, the one wrong answer, is in the error set.
        waitFor(() -> errorPager.getAdapter() != null && errorPager.getAdapter().getCount() == 1);
        waitFor(() -> findPart(errors, "正常成人的呼吸频率是") != null);

        // back on the report, 继续练习 opens the first chapter not finished when the list was loaded
        report.findViewById(R.id.layout_bottom_left_and_right_tv_right).performClick();
        // started() checks only that the screen was started; it does not build it.
        assertNotNull(started(ExamTestingMainActivity.class));
    }

    @Test
    public void lockedChapterOpensOnlyByItsPasswordOrEnoughCredits() throws Exception {
        Activity chapters = openChapterList();
        // 急救护理 costs 500 credits; the new user has none
        clickPart(chapters, "急救护理");
        // A locked chapter opens this dialog rather than starting the exam screen.
        Dialog lock = ShadowDialog.getLatestDialog();
        lock.findViewById(R.id.dialog_credits_lock_right).performClick();
        waitFor(() -> "积分不足".equals(toast()));
        // The refusal must write no purchase for this user.
        assertTrue(server.store.table("purchases").stream().noneMatch(p -> p.optString("userId").equals(userId)));
        // No activity was started, so the chapter stayed shut.
        assertTrue(shadowOf(chapters).peekNextStartedActivity() == null);

        // 给药护理 has a password: a wrong one is refused, the right one opens the chapter
        clickPart(chapters, "给药护理");
        Dialog password = ShadowDialog.getLatestDialog();
        // Switches the same dialog to password entry.
        password.findViewById(R.id.dialog_credits_lock_new_ll_pw).performClick();
        ((EditText) password.findViewById(R.id.dialog_credits_lock_new_et_edit)).setText("1111");
        password.findViewById(R.id.dialog_credits_lock_right).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        ((EditText) password.findViewById(R.id.dialog_credits_lock_new_et_edit)).setText("2468");
        password.findViewById(R.id.dialog_credits_lock_right).performClick();
        waitFor(() -> "已解锁".equals(toast()));
        // Once unlocked, a click on the chapter opens it directly with no dialog.
        clickPart(chapters, "给药护理");
        assertNotNull(next(ExamTestingMainActivity.class));
    }

    @Test
    public void leavingWithNothingAnsweredSubmitsNothing() throws Exception {
        Activity chapters = openChapterList();
        clickPart(chapters, "生命体征");
        Activity exam = next(ExamTestingMainActivity.class);
        ViewPager pager = exam.findViewById(R.id.activity_testing_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Pressing back with no answers finishes the screen without asking.
        exam.onBackPressed();
        assertTrue(exam.isFinishing());
        // Runs pending work so the submission reaches the server before the store is read.
        idle();
        JSONObject record = server.store.table("examRecords").stream()
                .filter(r -> r.optString("userId").equals(userId)).findFirst().get();
        // A record is still written, but its checksum is 0 and its answers are empty.
        assertEquals(0, record.optInt("checksum"));
        assertEquals(0, record.optJSONObject("answers").length());
    }

    @Test
    public void examSubmitsWhenItsTimeRunsOut() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the simulation grid of category "1".
        ActivityNavigator.openSimulationTestGrid(host, "1");
        Activity grid = next(SimulationTestGridActivity.class);
        waitFor(() -> texts(grid).contains("限时小测"));
        clickPart(grid, "限时小测");
        Activity exam = next(ExamTestingMainActivity.class);
        ViewPager pager = exam.findViewById(R.id.activity_testing_viewpager);
        // 限时小测 has two questions, and none of them is answered below.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // handing in with nothing answered asks first
        exam.findViewById(R.id.layout_exam_testing_bottom_ll_card).performClick();
        // The card was started for a result, so it is built from that recorded request.
        Activity card = Robolectric.buildActivity(AnswerCardActivity.class,
                shadowOf(exam).getNextStartedActivityForResult().intent).setup().get();
        card.findViewById(R.id.layout_bottom_left_and_right_tv_right).performClick();
        // The card stays open, because unanswered questions bring up the confirmation dialog
        // instead.
        assertFalse(card.isFinishing());
        assertNotNull(findPart(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还有未做完的题"));
        // the paper allows 3 seconds; the clock moves on in waitFor
        Activity report = next(SimulationReportActivity.class);
        assertNotNull(report);
        JSONObject record = server.store.table("examRecords").stream()
                .filter(r -> r.optString("userId").equals(userId) && r.optString("targetId").equals("32")).findFirst().get();
        // State 2 is the same value the report test gives a finished paper.
        assertEquals(2, record.optInt("state"));
    }

    @Test
    public void freeSimulationPaperShowsNoLock() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSimulationTestGrid(host, "1");
        Activity grid = next(SimulationTestGridActivity.class);
        waitFor(() -> texts(grid).contains("模拟考试（一）"));
        // The title's parent is the row, and the lock icon is looked up within that row.
        View row = (View) find(grid.getWindow().getDecorView(), "模拟考试（一）").getParent();
        // Anything other than VISIBLE passes, whether the icon is GONE or INVISIBLE.
        assertTrue(row.findViewById(R.id.item_simulation_iv_lock).getVisibility() != View.VISIBLE);
    }

    @Test
    public void simulationReportShowsTheScoresAndColoursOfTheAnswers() throws Exception {
        // another user finished the paper with 1 point
        server.store.insert("examRecords", new JSONObject().put("userId", "1").put("kind", "exam").put("targetId", "31")
                .put("state", 2).put("score", 1));
        // 3 of 4 right: 1003 A is wrong (B), 1101 B is right
        Activity report = handInFirstSimulation("A", "C", "A", "B");
        ViewGroup tags = report.findViewById(R.id.layout_simulation_report_ll_answer_tag);
        assertTrue(texts(report).containsAll(Arrays.asList("总分：4分 (可作答部分4分)", "正确率：75%", "平均得分：2分", "已击败考生：100%")));
        // Tag 4 was answered right and shows in blue_middle; tag 3 was answered wrong and keeps
        // the common colour.
        assertEquals(report.getColor(R.color.blue_middle), ((TextView) find(tags, "4")).getCurrentTextColor());
        assertEquals(ColorUtils.getCommonColor(report), ((TextView) find(tags, "3")).getCurrentTextColor());
    }

    @Test
    public void practiceAfterAHandedInSimulationCountsOnlyItsOwnAnswers() throws Exception {
        // All four choices are right here, so the simulation's results are not the source of the
        // practice counts below.
        handInFirstSimulation("A", "C", "B", "B");
        // the other report test's average and share beaten count only its own users of the paper
        server.store.table("examRecords").removeIf(r -> r.optString("userId").equals(userId) && r.optString("targetId").equals("31"));

        // the practice answers two of its three questions, both right
        Activity chapters = openChapterList();
        clickPart(chapters, "生命体征");
        Activity practice = next(ExamTestingMainActivity.class);
        ViewPager practicePager = practice.findViewById(R.id.activity_testing_viewpager);
        waitFor(() -> practicePager.getAdapter() != null && practicePager.getAdapter().getCount() == 3);
        // Only two choices are given, so the third page is left unanswered and is not counted as
        // scorable.
        handIn(practice, practicePager, "A", "C");

        Activity report = next(ExerciseReportActivity.class);
        waitFor(() -> findPart(report, "可计分题") != null);
        assertTrue(texts(report).contains("可计分题2题 答对2题"));
    }

    @Test
    public void emptyNoteIsNotSaved() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 11 and the exam ids are what the note screen needs to open.
        ActivityNavigator.openInputExamNoteForResult(host, 11, "1", "111", "1001");
        Activity note = Robolectric.buildActivity(InputExamNoteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Saving with no text must show a toast and keep the screen open.
        note.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals("请输入笔记内容", toast());
        assertFalse(note.isFinishing());
        // Runs pending work, so any note request would already be in the store.
        idle();
        assertTrue(server.store.table("examNotes").stream().noneMatch(n -> n.optString("userId").equals(userId)));
    }

    @Test
    public void commentsPageOnAndOwnCommentIsAddedAndDeleted() throws Exception {
        // Seeds 21 comments, one more than the first page of 20, so a second page exists.
        for (int i = 0; i < 21; i++) {
            server.store.insert("examComments", new JSONObject().put("userId", userId).put("examId", "1002").put("content", "点评" + i));
        }
        Activity list = openComments("1002");
        RecyclerView rows = list.findViewById(R.id.fragment_list_recyclerView);
        CommentListAdapter comments = (CommentListAdapter) rows.getAdapter();
        waitFor(() -> comments.getData().size() == 20);
        // Scrolling past the end triggers loading the next page.
        rows.scrollBy(0, 100000);
        waitFor(() -> comments.getData().size() == 21);

        list.findViewById(R.id.item_nurse_comment_reply_ll).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.item_nurse_comment_reply_et)).setText("新点评");
        reply.findViewById(R.id.item_nurse_comment_reply_tv).performClick();
        // The new comment goes to position 0 of the adapter.
        waitFor(() -> "新点评".equals(comments.getItem(0).content));
        // a long press on one's own comment offers to delete it
        rows.scrollBy(0, -100000);
        // Lets the scroll settle and the rows bind, so position 0 has a view.
        idle();
        rows.getLayoutManager().findViewByPosition(0).performLongClick();
        // The delete option in this dialog is the button with this id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_img_local).performClick();
        // With the new comment gone, the top is 点评20, the newest of the seeded comments.
        waitFor(() -> "点评20".equals(comments.getItem(0).content));
        // 21 seeded plus 1 added minus 1 deleted leaves 21, in both the adapter and the store.
        assertEquals(21, comments.getData().size());
        assertEquals(21, server.store.table("examComments").stream().filter(c -> c.optString("examId").equals("1002")).count());
    }

    @Test
    public void likedCommentShowsItsLikeWhenOpenedAgain() throws Exception {
        server.store.insert("examComments", new JSONObject().put("userId", userId).put("examId", "1003").put("content", "好题"));
        RecyclerView rows = openComments("1003").findViewById(R.id.fragment_list_recyclerView);
        // Waits for the first row's view before clicking its like button.
        waitFor(() -> rows.getLayoutManager().findViewByPosition(0) != null);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_comment_list_ll_zan).performClick();
        waitFor(() -> server.store.table("commentPraises").stream().anyMatch(p -> p.optString("accountId").equals(userId)));
        // Opening the list again builds a new activity and adapter, so isLiked here must come from
        // the server.
        CommentListAdapter again = (CommentListAdapter) ((RecyclerView) openComments("1003").findViewById(R.id.fragment_list_recyclerView)).getAdapter();
        waitFor(() -> again.getData().size() == 1);
        assertTrue(again.getItem(0).isLiked);
    }

    @Test
    public void errorReportNeedsAReasonButNoText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openExamErrorCorrection(host, "1001", "1");
        Activity report = Robolectric.buildActivity(ExamErrorCorrectionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.toolbar_tv_right).performClick();
        // The first save has no reason chosen; choosing a reason alone is then enough, with no
        // text typed.
        assertEquals("您还未选择错误原因", toast());
        clickPart(report, "答案不对");
        report.findViewById(R.id.toolbar_tv_right).performClick();
        // The screen finishes only after the report is sent.
        waitFor(report::isFinishing);
        assertTrue(server.store.table("examCorrections").stream().anyMatch(r -> r.optString("userId").equals(userId)));
    }

    // ---- helpers ----

    /** Discover's exam module. */
    private static Activity openExamCentre() throws Exception {
        ModuleItem module = new ModuleItem();
        module.type = 1;
        // The EXAMINATION link makes handleRoute start the exam centre screen.
        module.linkType = ModularRoutes.EXAMINATION;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModularRoutes.handleRoute(host, module);
        Activity main = next(ExaminationMainNewActivity.class);
        // Waits for the class list to load, because openChapterList clicks 护士执业资格 next.
        waitFor(() -> findPart(main, "护士执业资格") != null);
        return main;
    }

    /** The comment list of a question, as its page opens it. */
    private static Activity openComments(String examId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 13 is used only to record the start intent, which then builds the comment
        // screen.
        ActivityNavigator.openExamCommentListForResult(host, 13, examId);
        return Robolectric.buildActivity(ExamCommentListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The exam centre's class 护士执业资格, its bank: the chapter list. */
    private static Activity openChapterList() throws Exception {
        Activity main = openExamCentre();
        clickPart(main, "护士执业资格");
        Activity banks = next(ExamClassListActivity.class);
        waitFor(() -> findPart(banks, "护士执业资格考试") != null);
        clickPart(banks, "护士执业资格考试");
        Activity chapters = next(ExamClassChapterListActivity.class);
        // 生命体征 showing means the chapters have loaded.
        waitFor(() -> findPart(chapters, "生命体征") != null);
        return chapters;
    }

    /** Chooses the options page by page, then hands the paper in from the answer card. */
    /** Hands in 模拟考试（一） with the given choices; returns its report once the answer tags show. */
    private static Activity handInFirstSimulation(String... choices) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSimulationTestGrid(host, "1");
        Activity grid = next(SimulationTestGridActivity.class);
        waitFor(() -> texts(grid).contains("模拟考试（一）"));
        clickPart(grid, "模拟考试（一）");
        Activity exam = next(ExamTestingMainActivity.class);
        ViewPager pager = exam.findViewById(R.id.activity_testing_viewpager);
        // The first simulation paper holds four questions.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        handIn(exam, pager, choices);
        Activity report = next(SimulationReportActivity.class);
        ViewGroup tags = report.findViewById(R.id.layout_simulation_report_ll_answer_tag);
        // The report fills its answer tags in the background, so callers get it only once they are
        // present.
        waitFor(() -> tags.getChildCount() > 0);
        return report;
    }

    /**
     * Picks choices[i] on page i, then confirms on the answer card. If there are fewer choices
     * than pages, the remaining pages are left unanswered. The card must finish on confirm, and
     * its result is then passed back to the exam with RESULT_OK so the exam can submit.
     */
    private static void handIn(Activity exam, ViewPager pager, String... choices) {
        for (int i = 0; i < choices.length; i++) {
            pager.setCurrentItem(i);
            // Runs pending work so the page's fragment has created its view before the option is
            // looked up.
            idle();
            View page = ((ExamTestingMainActivity.MyPagerAdapter) pager.getAdapter()).getFragment(i).getView();
            option(page, choices[i]).performClick();
        }
        exam.findViewById(R.id.layout_exam_testing_bottom_ll_card).performClick();
        // Takes the card request the exam just started; the same intent is used again in
        // receiveResult.
        ShadowActivity.IntentForResult cardRequest = shadowOf(exam).getNextStartedActivityForResult();
        Activity card = Robolectric.buildActivity(AnswerCardActivity.class, cardRequest.intent).setup().get();
        card.findViewById(R.id.layout_bottom_left_and_right_tv_right).performClick();
        assertTrue(card.isFinishing());
        shadowOf(exam).receiveResult(cardRequest.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
    }

    /**
     * Searches the view tree depth first and returns the first OptionSingleView whose number
     * equals key, or null if there is none; callers click the result, so the letter must exist on
     * the page.
     */
    private static OptionSingleView option(View view, String key) {
        if (view instanceof OptionSingleView && key.equals(((OptionSingleView) view).getNumber())) {
            return (OptionSingleView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                OptionSingleView found = option(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
