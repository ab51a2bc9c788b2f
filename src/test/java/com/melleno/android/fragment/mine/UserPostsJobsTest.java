/*
 * Drives the Me tab's own lists against the shared StubServer. One test inserts the new user's
 * talks, comments, questions, answers, favourites and a follower. It then opens each list from the
 * Me tab and waits for those texts and for records the server already holds. Another opens the
 * favourite topics twice and checks that the second opening shows as many rows as the first. A
 * third opens a followed user's page from the follow list and unfollows there, checking both the
 * server and the button.
 */
package com.melleno.android.fragment.mine;

import static com.melleno.android.JobTestSupport.click;
import static com.melleno.android.JobTestSupport.findPart;
import static com.melleno.android.JobTestSupport.idle;
import static com.melleno.android.JobTestSupport.meTab;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.open;
import static com.melleno.android.JobTestSupport.started;
import static com.melleno.android.JobTestSupport.tapAgain;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.waitFor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.activity.mine.UserCollectActivity;
import com.melleno.android.activity.mine.UserCollectTopicActivity;
import com.melleno.android.activity.mine.UserFansActivity;
import com.melleno.android.activity.mine.UserQAActivity;
import com.melleno.android.activity.mine.UserTalkActivity;
import com.melleno.android.activity.nursecircle.PersonalDetailActivity;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The Me tab's own lists against the stand-in server: the user's talks and replies, questions and
 * answers, favourites and fans.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPostsJobsTest {

    @Test
    public void ownPostsAnswersFavouritesAndFansAreListed() throws Exception {
        StubServer server = StubServer.shared();
        String id = newUser("周护士");
        // Each record carries the new user's id, so it belongs to this user's lists; the
        // subscribes row makes account "2" a fan.
        server.store.insert("topics", new JSONObject().put("accountId", id).put("circleId", "1").put("content", "交班前记得核对医嘱"));
        server.store.insert("comments", new JSONObject().put("topicId", "2").put("accountId", id).put("content", "收到，马上执行"));
        server.store.insert("interlocutions", new JSONObject().put("accountId", id).put("cateId", "1").put("title", "留置针冲管用什么？").put("status", 1));
        server.store.insert("answers", new JSONObject().put("accountId", id).put("interlocutionId", "1").put("content", "生理盐水脉冲式冲管"));
        server.store.insert("favorites", new JSONObject().put("userId", id).put("resourceId", "1").put("type", 1));
        server.store.insert("subscribes", new JSONObject().put("accountId", "2").put("subscribedId", id));

        View me = meTab();
        tapAgain(me.findViewById(R.id.person_center_ll_talk));
        Activity talks = next(UserTalkActivity.class);
        // The third text isn't inserted here; it comes from records the server already holds for
        // the talks list.
        waitFor(() -> texts(talks).containsAll(List.of("交班前记得核对医嘱", "收到，马上执行", "分诊台新流程今天开始执行")));
        tapAgain(me.findViewById(R.id.person_center_ll_qa));
        Activity questions = next(UserQAActivity.class);
        waitFor(() -> texts(questions).containsAll(List.of("留置针冲管用什么？", "静脉留置针一般保留几天？", "生理盐水脉冲式冲管")));
        tapAgain(me.findViewById(R.id.person_center_ll_collect));
        Activity favourites = next(UserCollectActivity.class);
        waitFor(() -> texts(favourites).contains("动态"));
        // Favourites are grouped by type; this entry opens the favoured topics screen.
        click(favourites, "动态");
        Activity topics = next(UserCollectTopicActivity.class);
        waitFor(() -> texts(topics).contains("今晚夜班收了三个胸痛病人，大家注意休息"));
        tapAgain(me.findViewById(R.id.person_center_ll_fans));
        Activity fans = next(UserFansActivity.class);
        waitFor(() -> texts(fans).contains("李护士长"));
    }

    /** Opened again, the favourites list shows its saved first page, then the server's in its place. */
    @Test
    public void aListOpenedAgainIsNotDoubled() throws Exception {
        StubServer server = StubServer.shared();
        String id = newUser("郑护士");
        // Twenty-five favourites, more than the 20 rows the list waits for below.
        for (int i = 0; i < 25; i++) {
            server.store.insert("favorites", new JSONObject().put("userId", id).put("resourceId", "1").put("type", 1));
        }
        int[] rows = new int[2];
        for (int time = 0; time < 2; time++) {
            Activity topics = open(UserCollectTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCollectTopicActivity.class));
            RecyclerView list = topics.findViewById(R.id.fragment_list_recyclerView);
            waitFor(() -> list.getAdapter().getItemCount() >= 20);
            // Twenty rounds of idling with short sleeps leave time for both the saved page and the
            // server's page to land before the count is read.
            for (int i = 0; i < 20; i++) {
                idle();
                Thread.sleep(50);
            }
            rows[time] = list.getAdapter().getItemCount();
        }
        // Equal counts show the second opening replaced its saved rows rather than adding the
        // server's page to them.
        assertEquals(rows[0], rows[1]);
    }

    /** A followed user's row opens that user's page, and its button, showing the follow, undoes it. */
    @Test
    public void aFollowedUserOpensAndIsUnfollowed() throws Exception {
        StubServer server = StubServer.shared();
        String id = newUser("吴护士");
        String other = server.store.insert("users", new JSONObject().put("name", "被关注的护士")).optString("id");
        server.store.insert("subscribes", new JSONObject().put("accountId", id).put("subscribedId", other));
        tapAgain(meTab().findViewById(R.id.person_center_ll_fans));
        Activity follows = next(UserFansActivity.class);
        waitFor(() -> findPart(follows, "被关注的护士") != null);
        row(follows, "被关注的护士").performClick();
        // The row tap starts the personal page with the followed user's id as the extra.
        assertEquals(other, started(PersonalDetailActivity.class).getStringExtra("userId"));
        assertEquals("已关注", followButton(follows, "被关注的护士").getText().toString());
        followButton(follows, "被关注的护士").performClick();
        // The unfollow is checked on the server first, then the button must change back to the
        // follow text.
        waitFor(() -> server.store.find("subscribes", "accountId", id) == null);
        waitFor(() -> "关注".contentEquals(followButton(follows, "被关注的护士").getText()));
    }

    /** The list row that shows the text. */
    private static View row(Activity screen, String text) {
        View row = findPart(screen, text);
        // Climbs from the matching text view up to the view the RecyclerView holds directly, which
        // is the whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static TextView followButton(Activity screen, String name) {
        return row(screen, name).findViewById(R.id.item_user_info_tv_btn);
    }
}
