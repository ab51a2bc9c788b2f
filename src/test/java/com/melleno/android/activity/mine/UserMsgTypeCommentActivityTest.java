/*
 * Seeds an author, a topic and two sessions in the shared StubServer, then posts three comments to
 * the server over HTTP: the author's own, another user's comment, and that user's reply to the
 * author's comment. Then it saves the author's session token and opens the message centre's
 * comment screen. It checks that only the two comments by the other user are listed, newest first,
 * and that the top-level comment shows the topic as its original text and an unread marker.
 */
package com.melleno.android.activity.mine;

import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Comments on my topic and replies to my comments show in the message centre's comment list, with the topic as the original. */
@RunWith(RobolectricTestRunner.class)
public class UserMsgTypeCommentActivityTest {
    /**
     * Used by comment() to build the request URL.
     */
    private StubServer server;

    @Test
    public void commentsAndRepliesToMeShowWithTheirOriginal() throws Exception {
        server = StubServer.shared();
        server.store.insert("users", new JSONObject().put("id", "f2-author").put("name", "赵护士"));
        String topic = server.store.insert("topics", new JSONObject().put("accountId", "f2-author")
                .put("circleId", "1").put("content", "夜班交接要点")).optString("id");
        // Maps a session token to a user id: "f2-author" signs in as the author, and "f2-reader"
        // signs in as user "1".
        server.store.sessions.put("f2-author", "f2-author");
        server.store.sessions.put("f2-reader", "1");
        // the author's own comment notifies nobody; another user's comment and reply notify the author
        String own = comment("f2-author", topic, "", "欢迎补充");
        comment("f2-reader", topic, "", "辛苦了");
        comment("f2-reader", topic, own, "收到");

        Context context = RuntimeEnvironment.getApplication();
        OrderInfo session = new OrderInfo();
        session.sessionToken = "f2-author";
        // The app reads this saved session token, so the screen loads as the author.
        SessionUtils.saveLoginSession(context, session);
        // Category "3" with the title 评论 selects the comment list of the message centre.
        Intent intent = ActivityNavigator.putCategoryExtras(new Intent(context, UserMsgTypeCommentActivity.class), "3", "评论", null);
        Activity screen = Robolectric.buildActivity(UserMsgTypeCommentActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.fragment_list_recyclerView);
        waitFor(() -> list.getChildCount() >= 2);
        // It waits for at least two rows and then asserts exactly two, so the author's own comment
        // is shown to be absent.
        assertEquals(2, list.getChildCount());
        // newest first
        assertEquals("回复了您：收到", text(list.getChildAt(0), R.id.item_comment_list_tv_content));
        assertEquals("辛苦了", text(list.getChildAt(1), R.id.item_comment_list_tv_content));
        assertEquals("原文: 夜班交接要点", text(list.getChildAt(1), R.id.item_comment_list_original_text_tv_content));
        assertEquals("话题", text(list.getChildAt(1), R.id.item_comment_list_original_text_tv_label));
        // isShown requires the marker and all of its parents to be visible.
        assertTrue(list.getChildAt(1).findViewById(R.id.item_msg_type_comment_red_circle).isShown());
    }

    /** Posts a comment on the topic as the session's user; the new comment's id. */
    private String comment(String session, String topic, String parentId, String content) throws Exception {
        JSONObject body = new JSONObject().put("sessionToken", session).put("topicId", topic)
                .put("parentId", parentId).put("content", content);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/v3/comments")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getJSONObject("user").getString("id");
        }
    }

    /**
     * Reads the text of the TextView with the given id in a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
