package com.melleno.android.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.account.ModularRoutes;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.data.CacheManager;
import com.melleno.android.exam.ExamDataManager;
import com.melleno.android.http.HttpManager;
import com.melleno.android.exam.view.OptionSingleView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Exams through their screens against the stand-in server (stubs/server/seed.json): practise a
 * chapter and read the report and the wrong question; and the rules: a locked chapter, submitting
 * with nothing answered, the exam time running out, a note with empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    private static int users;
    private StubServer server;
    private Context context;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        // each test is a new user, so records, wrong questions and unlocks start empty
        userId = "e4-" + (++users);
        server.store.insert("users", new JSONObject().put("id", userId).put("name", "考生"));
        server.store.sessions.put(userId, userId);
        OrderInfo session = new OrderInfo();
        session.sessionToken = userId;
        SessionUtils.saveLoginSession(context, session);
        ExamDataManager.getInstance().clearExamCache();
        // the request managers keep the first test's application (and so its signed-in user)
        CacheManager.INSTANCE = null;
        java.lang.reflect.Field screens = HttpManager.class.getDeclaredField("instance");
        screens.setAccessible(true);
        screens.set(null, null);
    }

    @Test
    public void practisedChapterIsScoredAndTheWrongAnswerIsAmongTheErrors() throws Exception {
        Activity chapters = openChapterList();
        click(chapters, "生命体征");
        Activity exam = start(chapters, ExamTestingMainActivity.class);
        ViewPager pager = exam.findViewById(R.id.activity_testing_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // 1001 A and 1002 C are right, 1003 A is wrong (B)
        String[] choices = {"A", "C", "A"};
        for (int i = 0; i < choices.length; i++) {
            pager.setCurrentItem(i);
            idle();
            View page = ((ExamTestingMainActivity.MyPagerAdapter) pager.getAdapter()).getFragment(i).getView();
            option(page, choices[i]).performClick();
        }

        exam.findViewById(R.id.layout_exam_testing_bottom_ll_card).performClick();
        ShadowActivity.IntentForResult cardRequest = shadowOf(exam).getNextStartedActivityForResult();
        Activity card = Robolectric.buildActivity(AnswerCardActivity.class, cardRequest.intent).setup().get();
        card.findViewById(R.id.layout_bottom_left_and_right_tv_right).performClick();
        assertTrue(card.isFinishing());
        shadowOf(exam).receiveResult(cardRequest.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());

        Activity report = start(exam, ExerciseReportActivity.class);
        waitFor(() -> texts(report).contains("可计分题3题 答对2题"));

        Activity main = openExamCentre();
        main.findViewById(R.id.fragment_examination_main_ll_error).performClick();
        Activity errorBook = start(main, ExamClassCENActivity.class);
        waitFor(() -> joined(errorBook).contains("生命体征"));
        click(errorBook, "生命体征");
        Activity errors = start(errorBook, ExamTestingMainActivity.class);
        ViewPager errorPager = errors.findViewById(R.id.activity_testing_viewpager);
        waitFor(() -> errorPager.getAdapter() != null && errorPager.getAdapter().getCount() == 1);
        waitFor(() -> joined(errors).contains("正常成人的呼吸频率是"));
    }

    @Test
    public void lockedChapterOpensOnlyByItsPasswordOrEnoughCredits() throws Exception {
        Activity chapters = openChapterList();
        // 急救护理 costs 500 credits; the new user has none
        click(chapters, "急救护理");
        Dialog lock = ShadowDialog.getLatestDialog();
        lock.findViewById(R.id.dialog_credits_lock_right).performClick();
        waitFor(() -> "积分不足".equals(toast()));
        assertTrue(server.store.table("purchases").stream().noneMatch(p -> p.optString("userId").equals(userId)));
        assertTrue(shadowOf(chapters).peekNextStartedActivity() == null);

        // 给药护理 has a password: a wrong one is refused, the right one opens the chapter
        click(chapters, "给药护理");
        Dialog password = ShadowDialog.getLatestDialog();
        password.findViewById(R.id.dialog_credits_lock_new_ll_pw).performClick();
        ((EditText) password.findViewById(R.id.dialog_credits_lock_new_et_edit)).setText("1111");
        password.findViewById(R.id.dialog_credits_lock_right).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        ((EditText) password.findViewById(R.id.dialog_credits_lock_new_et_edit)).setText("2468");
        password.findViewById(R.id.dialog_credits_lock_right).performClick();
        waitFor(() -> "已解锁".equals(toast()));
        click(chapters, "给药护理");
        assertNotNull(start(chapters, ExamTestingMainActivity.class));
    }

    @Test
    public void leavingWithNothingAnsweredSubmitsNothing() throws Exception {
        Activity chapters = openChapterList();
        click(chapters, "生命体征");
        Activity exam = start(chapters, ExamTestingMainActivity.class);
        ViewPager pager = exam.findViewById(R.id.activity_testing_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        exam.onBackPressed();
        assertTrue(exam.isFinishing());
        idle();
        JSONObject record = server.store.table("examRecords").stream()
                .filter(r -> r.optString("userId").equals(userId)).findFirst().get();
        assertEquals(0, record.optInt("checksum"));
        assertEquals(0, record.optJSONObject("answers").length());
    }

    @Test
    public void examSubmitsWhenItsTimeRunsOut() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSimulationTestGrid(host, "1");
        Activity grid = start(host, SimulationTestGridActivity.class);
        waitFor(() -> texts(grid).contains("限时小测"));
        click(grid, "限时小测");
        Activity exam = start(grid, ExamTestingMainActivity.class);
        ViewPager pager = exam.findViewById(R.id.activity_testing_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // handing in with nothing answered asks first
        exam.findViewById(R.id.layout_exam_testing_bottom_ll_card).performClick();
        Activity card = Robolectric.buildActivity(AnswerCardActivity.class,
                shadowOf(exam).getNextStartedActivityForResult().intent).setup().get();
        card.findViewById(R.id.layout_bottom_left_and_right_tv_right).performClick();
        assertFalse(card.isFinishing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还有未做完的题"));
        // the paper allows 3 seconds; the clock moves on in waitFor
        Activity report = start(exam, SimulationReportActivity.class);
        assertNotNull(report);
        JSONObject record = server.store.table("examRecords").stream()
                .filter(r -> r.optString("userId").equals(userId) && r.optString("targetId").equals("32")).findFirst().get();
        assertEquals(2, record.optInt("state"));
    }

    @Test
    public void emptyNoteIsNotSaved() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openInputExamNoteForResult(host, 11, "1", "111", "1001");
        Activity note = Robolectric.buildActivity(InputExamNoteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        note.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals("请输入笔记内容", toast());
        assertFalse(note.isFinishing());
        idle();
        assertTrue(server.store.table("examNotes").stream().noneMatch(n -> n.optString("userId").equals(userId)));
    }

    // ---- helpers ----

    /** Discover's exam module. */
    private static Activity openExamCentre() throws Exception {
        ModuleItem module = new ModuleItem();
        module.type = 1;
        module.linkType = ModularRoutes.EXAMINATION;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModularRoutes.handleRoute(host, module);
        Activity main = start(host, ExaminationMainNewActivity.class);
        waitFor(() -> joined(main).contains("护士执业资格"));
        return main;
    }

    /** The exam centre's class 护士执业资格, its bank: the chapter list. */
    private static Activity openChapterList() throws Exception {
        Activity main = openExamCentre();
        click(main, "护士执业资格");
        Activity banks = start(main, ExamClassListActivity.class);
        waitFor(() -> joined(banks).contains("护士执业资格考试"));
        click(banks, "护士执业资格考试");
        Activity chapters = start(banks, ExamClassChapterListActivity.class);
        waitFor(() -> joined(chapters).contains("生命体征"));
        return chapters;
    }

    /** The activity of the given class that from started next (waiting for it), built and set up. */
    private static Activity start(Activity from, Class<? extends Activity> type) throws Exception {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Clicks the innermost clickable view that holds a text containing the given one. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.performClick()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(text, view);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static String joined(Activity activity) {
        return String.join("\n", texts(activity));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of the latest toast (the app's toasts show it in their own view). */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.new_data_toast_message)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }
}
