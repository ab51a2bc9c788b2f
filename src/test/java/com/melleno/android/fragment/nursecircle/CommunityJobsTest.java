/*
 * Runs nurse-circle and Q&A flows end to end under Robolectric against the StubServer from
 * StubServer.shared(), and checks both what the screens show and the rows in server.store. Each
 * test starts signed out, since setUp clears the session, and signs in with JobTestSupport.signIn
 * where it needs a user. askAnswerAndAdopt switches users in turn to act as asker, answerer and
 * adopter. The private steps at the end open the circle, topic and question screens from intents
 * and fill the publish and reply dialogs. waitFor polls until the server's asynchronous answers
 * reach the screens or the store.
 */
package com.melleno.android.fragment.nursecircle;

import static com.melleno.android.JobTestSupport.closeScreens;
import static com.melleno.android.JobTestSupport.idle;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.open;
import static com.melleno.android.JobTestSupport.signIn;
import static com.melleno.android.JobTestSupport.started;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melleno.android.R;
import com.melleno.android.activity.discovery.FocusRecommendActivity;
import com.melleno.android.activity.discovery.MainSquareActivity;
import com.melleno.android.activity.discovery.QADetailActivity;
import com.melleno.android.activity.discovery.QAMainListActivity;
import com.melleno.android.activity.discovery.QAPublishActivity;
import com.melleno.android.activity.discovery.TalkDetailActivity;
import com.melleno.android.activity.mine.UserLoginActivity;
import com.melleno.android.activity.nursecircle.NurseAllCircleActivity;
import com.melleno.android.activity.nursecircle.NurseCircleDetailActivity;
import com.melleno.android.activity.nursecircle.PublishTopicActivity;
import com.melleno.android.activity.nursecircle.TopicDetailActivity;
import com.melleno.android.adapter.TopicListAdapter;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * The nurse circle's and Q&amp;A's jobs through their screens against the stand-in server: publish
 * a topic in a circle and find it in the circle's list, comment on a topic and see the comment,
 * ask, answer and adopt, page on through the questions; and the refusals: empty text, a like
 * while logged out, a reward above the user's credits.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        // Tests below compare table sizes with counts read at their own start rather than with
        // fixed numbers, so rows already in the store do not matter.
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        // Clearing the session makes every test start logged out. aLoggedOutLikeGoesToLogin relies
        // on this, as it never signs in.
        SessionUtils.clearSession(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.CAMERA_PERMISSIONS);
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void publishATopicThenFindItInTheCirclesList() throws Exception {
        signIn("1");
        Activity publish = publishInCircle("夜班交接\n记得核对医嘱");
        // Publishing is answered asynchronously, so the wait polls until the screen finishes. The
        // result code RESULT_OK then marks a publish the app accepted.
        waitFor(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // A fresh circle screen loads its list from the server, so finding the full text, newline
        // included, shows the topic was stored under circle 1.
        Activity circle = openCircle();
        waitFor(() -> texts(circle).contains("夜班交接\n记得核对医嘱"));
    }

    /** 添加圈子, the last row of 我的圈子 on the circle tab, opens the all-circles screen. */
    @Test
    public void addCircleOpensAllCircles() throws Exception {
        signIn("1");
        Intent tab = new Intent(context, MainSquareActivity.class).putExtra(MainSquareActivity.EXTRA_SELECT_TAB_INDEX, MainSquareActivity.TAB_CIRCLE);
        ListView mine = open(MainSquareActivity.class, tab).findViewById(R.id.fragment_nurse_circle_list_mine);
        waitFor(() -> texts(mine).contains("添加圈子"));
        // The add row is the last row. With count rows its position is count - 1, and that value
        // is also passed as the item id.
        int last = mine.getCount() - 1;
        mine.performItemClick(mine.getChildAt(last), last, last);
        started(NurseAllCircleActivity.class);
    }

    @Test
    public void emptyTopicIsRefusedWithTheAppsMessage() throws Exception {
        signIn("1");
        // Counted first, so the check below holds whatever rows the store already has.
        int before = server.store.table("topics").size();
        // The text is two spaces only, so it is not empty. The refusal shows that blank content is
        // treated as empty.
        Activity publish = publishInCircle("  ");
        waitFor(() -> "请填写内容".equals(toast()));
        assertEquals(before, server.store.table("topics").size());
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void commentOnATopicThenSeeIt() throws Exception {
        signIn("1");
        Activity detail = openTopic("1");
        // Waiting for topic 1's content ensures the detail has loaded before its bottom bar is
        // used.
        waitFor(() -> texts(detail).contains("今晚夜班收了三个胸痛病人，大家注意休息"));
        // The bottom bar's publish opens the reply dialog that send fills.
        detail.findViewById(R.id.layout_comment_bottom_bar_tv_publish).performClick();
        send("辛苦了，注意休息");
        RecyclerView comments = detail.findViewById(R.id.fragment_talk_details_recyclerView);
        waitFor(() -> texts(comments).contains("辛苦了，注意休息"));
        // accountId "1" ties the stored comment to the user signed in at the start.
        assertEquals("1", server.store.find("comments", "content", "辛苦了，注意休息").optString("accountId"));
    }

    @Test
    public void aLoggedOutLikeGoesToLogin() throws Exception {
        // With no signIn here, the session cleared in setUp leaves the app logged out for the tap
        // below.
        Activity detail = openTopic("1");
        waitFor(() -> texts(detail).contains("今晚夜班收了三个胸痛病人，大家注意休息"));
        detail.findViewById(R.id.layout_qa_detail_head_ll_reward).performClick();
        // The tapped head view starts the login screen instead of acting, and the praises table
        // stays empty.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.store.table("praises").isEmpty());
    }

    /** Scrolled to its end, the Q&amp;A list adds the server's next page to the rows it shows. */
    @Test
    public void theQuestionListAddsItsNextPage() throws Exception {
        // Inserts 25 questions, more than one page of the list, all by user 1 in category 1.
        for (int i = 0; i < 25; i++) {
            server.store.insert("interlocutions", new JSONObject().put("title", "分页问题" + i).put("accountId", "1").put("cateId", "1"));
        }
        Activity list = open(QAMainListActivity.class, new Intent(context, QAMainListActivity.class));
        RecyclerView rows = list.findViewById(R.id.fragment_list_recyclerView);
        // More than 20 rows means the first page has arrived. Its size is kept to detect the next
        // page.
        waitFor(() -> rows.getAdapter().getItemCount() > 20);
        int firstPage = rows.getAdapter().getItemCount();
        // Scrolling 100000 pixels goes past any end, which asks the list for its next page.
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() > firstPage);
        // After the next page the list holds every question in the table, the ones already there
        // and the 25 added.
        assertEquals(server.store.table("interlocutions").size(), rows.getAdapter().getItemCount());
    }

    /** Scrolled to its end, a talk's page adds the talk's next page of topics. */
    @Test
    public void aTalkAddsItsNextPageOfTopics() throws Exception {
        // Inserts 25 topics under theme 2, the id the talk screen is opened with below.
        for (int i = 0; i < 25; i++) {
            server.store.insert("topics", new JSONObject().put("content", "话题分页" + i).put("accountId", "2").put("themeId", "2"));
        }
        Activity talk = open(TalkDetailActivity.class, new Intent(context, TalkDetailActivity.class).putExtra("id", "2"));
        RecyclerView rows = talk.findViewById(R.id.layout_talk_detail_recyclerView);
        // At least 20 rows marks the first page. After the scroll, at least 25 means the next page
        // was added.
        waitFor(() -> rows.getAdapter().getItemCount() >= 20);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() >= 25);
    }

    /** A topic's new comment count, sent to all lists by its id, lands on that topic's row in a talk. */
    @Test
    public void aTalkRowGetsItsTopicsNewCommentCount() throws Exception {
        // Two topics in talk 2, but only one gets the new count, so the other row shows that the
        // broadcast is matched by topic id.
        String otherId = server.store.insert("topics", new JSONObject().put("content", "话题计数一").put("accountId", "2").put("themeId", "2")).optString("id");
        String topicId = server.store.insert("topics", new JSONObject().put("content", "话题计数二").put("accountId", "2").put("themeId", "2")).optString("id");
        Activity talk = open(TalkDetailActivity.class, new Intent(context, TalkDetailActivity.class).putExtra("id", "2"));
        TopicListAdapter rows = (TopicListAdapter) ((RecyclerView) talk.findViewById(R.id.layout_talk_detail_recyclerView)).getAdapter();
        // Both rows must be on screen before the broadcast, or there would be no row to update.
        waitFor(() -> row(rows, topicId) != null && row(rows, otherId) != null);
        // The count goes out on the app's local broadcast, with the topic's id and 7 as the new
        // count.
        LocalBroadcastHelper.sendBroadcast(talk, new Intent("com.melleno.android.topic_list_comment_count_all_refresh")
                .putExtra(TopicDetailNewFragment.TOPIC_ID_EXTRA, topicId).putExtra(TopicDetailNewFragment.COMMENT_COUNT_EXTRA, 7));
        // idle() runs the broadcast's delivery before the rows are read.
        idle();
        // The count lands in the row's likeCount field, and the other topic keeps 0.
        assertEquals(7, row(rows, topicId).likeCount);
        assertEquals(0, row(rows, otherId).likeCount);
    }

    /** The recommended users show the ones that the user follows already as followed. */
    @Test
    public void aFollowedUserIsShownFollowedAmongTheRecommended() throws Exception {
        signIn("1");
        // User 1 follows user 2. The row is kept so it can be removed afterwards.
        JSONObject follow = server.store.insert("subscribes", new JSONObject().put("accountId", "1").put("subscribedId", "2"));
        Activity recommend = open(FocusRecommendActivity.class, new Intent(context, FocusRecommendActivity.class));
        RecyclerView rows = recommend.findViewById(R.id.fragment_list_recyclerView);
        waitFor(() -> texts(rows).contains("李护士长"));
        // Removing the follow once the list has loaded leaves the store as it was. The mark
        // checked next can then only come from the answer already shown.
        server.store.table("subscribes").remove(follow);
        assertTrue(texts(rows).contains("已关注"));
    }

    @Test
    public void askAnswerAndAdopt() throws Exception {
        signIn("1");
        Activity list = open(QAMainListActivity.class, new Intent(context, QAMainListActivity.class));
        // The floating button starts the publish screen. Its intent is taken from the shadow and
        // the screen is built from it.
        list.findViewById(R.id.fragment_list_fab).performClick();
        Activity ask = open(QAPublishActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) ask.findViewById(R.id.fragment_qa_publish_et_title)).setText("留置针冲管用什么液体？");
        GridView categories = ask.findViewById(R.id.fragment_qa_publish_gridView);
        waitFor(() -> categories.getChildCount() > 0);
        // Picks the first category once the grid has drawn its cells.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ask.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(ask::isFinishing);
        // The question's id is read from the store so the other users can open the same question.
        String questionId = server.store.find("interlocutions", "title", "留置针冲管用什么液体？").optString("id");

        // User 2 answers the question that user 1 asked.
        signIn("2");
        Activity answer = openQuestion(questionId);
        waitFor(() -> texts(answer).contains("留置针冲管用什么液体？"));
        answer.findViewById(R.id.layout_comment_bottom_bar_tv_publish).performClick();
        send("用生理盐水脉冲式冲管");
        waitFor(() -> server.store.find("answers", "content", "用生理盐水脉冲式冲管") != null);

        // Back as the asker, user 1, to adopt the answer.
        signIn("1");
        Activity adopt = openQuestion(questionId);
        RecyclerView answers = adopt.findViewById(R.id.fragment_qa_details_recyclerView);
        waitFor(() -> texts(answers).contains("用生理盐水脉冲式冲管"));
        // The only answer is the first row. Tapping it opens the reply dialog, whose accept leads
        // to a confirm dialog.
        answers.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qa_reply_select_tv_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tip_right).performClick();
        // The row is found once and then polled, so the wait ends only if adopting changes this
        // same object in the store.
        JSONObject adopted = server.store.find("answers", "content", "用生理盐水脉冲式冲管");
        waitFor(() -> adopted.optInt("progressRate") == 2);
        // Status 2 on the question, together with progressRate 2 on the answer, is how the store
        // records the adoption.
        assertEquals(2, server.store.get("interlocutions", questionId).optInt("status"));
    }

    /** An answer row of a user who gave no hospital shows the floor without a "null" hospital. */
    @Test
    public void anAnswerRowOfAUserWithoutHospitalShowsNoNull() throws Exception {
        // The new user has only a name, so the answer's author has no hospital.
        String userId = newUser("郑护士");
        server.store.insert("answers", new JSONObject().put("interlocutionId", "1").put("accountId", userId).put("content", "一般72到96小时").put("floor", 1));
        RecyclerView answers = openQuestion("1").findViewById(R.id.fragment_qa_details_recyclerView);
        waitFor(() -> texts(answers).contains("一般72到96小时"));
        // The list's string form covers every text in the rows, so "null" is caught even inside a
        // longer text.
        assertFalse(texts(answers).toString().contains("null"));
    }

    @Test
    public void aRewardAboveTheUsersCreditsIsRefused() throws Exception {
        signIn("1");
        // Counted first, because a refused reward must add no credit record.
        int records = server.store.table("integralRecords").size();
        Activity question = openQuestion("1");
        waitFor(() -> texts(question).contains("静脉留置针一般保留几天？"));
        question.findViewById(R.id.layout_qa_detail_head_ll_reward).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_credits_reward_et)).setText("50");
        // 50 is expected to exceed user 1's credits, so confirming is refused with the toast and
        // no record is written.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_credits_reward_ok).performClick();
        waitFor(() -> "积分不足".equals(toast()));
        assertEquals(records, server.store.table("integralRecords").size());
    }

    // ---- the steps ----

    /** The circle's page, as the circle list opens it (ActivityNavigator.openNurseCircleDetail). */
    private Activity openCircle() {
        Intent open = new Intent(context, NurseCircleDetailActivity.class).putExtra("title", "心内科护士圈").putExtra("id", "1");
        Activity circle = open(NurseCircleDetailActivity.class, open);
        // Robolectric's window has no status bar insets, after which a device lays the pager out again
        circle.findViewById(R.id.fragment_nurse_circle_detail_pager).requestLayout();
        return circle;
    }

    /** Publishes through the circle page's publish button. */
    private Activity publishInCircle(String text) {
        Activity circle = openCircle();
        // The circle's floating publish button starts PublishTopicActivity. That intent is taken
        // from the shadow and the screen is built from it, keeping the circle the topic belongs
        // to.
        circle.findViewById(R.id.activity_talk_detail_fab).performClick();
        Intent open = shadowOf(circle).getNextStartedActivity();
        Activity publish = open(PublishTopicActivity.class, open);
        ((EditText) publish.findViewById(R.id.fragment_publish_talk_content)).setText(text);
        // Returns right after the tap, so callers wait for the outcome themselves.
        publish.findViewById(R.id.toolbar_tv_right).performClick();
        return publish;
    }

    private Activity openTopic(String topicId) {
        Intent open = new Intent(context, TopicDetailActivity.class).putExtra("topicId", topicId);
        return open(TopicDetailActivity.class, open);
    }

    private Activity openQuestion(String questionId) {
        Intent open = new Intent(context, QADetailActivity.class).putExtra("qaId", questionId);
        return open(QADetailActivity.class, open);
    }

    /** The list's row of the topic with this id (NoteItem2.imageUrl holds the topic id), or null. */
    private static NoteItem2 row(TopicListAdapter rows, String topicId) {
        for (int i = 0; i < rows.getItemCount(); i++) {
            // Null rows are skipped, and the first row whose id matches is returned.
            if (rows.getItem(i) != null && topicId.equals(rows.getItem(i).imageUrl)) {
                return rows.getItem(i);
            }
        }
        return null;
    }

    /** Types the text into the reply box that the bottom bar opened and sends it. */
    private static void send(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.item_nurse_comment_reply_et)).setText(text);
        // Both steps use the latest dialog, so this must follow the tap that opened the reply box.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_nurse_comment_reply_tv).performClick();
    }
}
