package com.melleno.android.fragment.mine;

import static com.melleno.android.JobTestSupport.click;
import static com.melleno.android.JobTestSupport.meTab;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.tapAgain;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.waitFor;

import android.app.Activity;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.activity.mine.UserCollectActivity;
import com.melleno.android.activity.mine.UserCollectTopicActivity;
import com.melleno.android.activity.mine.UserFansActivity;
import com.melleno.android.activity.mine.UserQAActivity;
import com.melleno.android.activity.mine.UserTalkActivity;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        server.store.insert("topics", new JSONObject().put("accountId", id).put("circleId", "1").put("content", "交班前记得核对医嘱"));
        server.store.insert("comments", new JSONObject().put("topicId", "2").put("accountId", id).put("content", "收到，马上执行"));
        server.store.insert("interlocutions", new JSONObject().put("accountId", id).put("cateId", "1").put("title", "留置针冲管用什么？").put("status", 1));
        server.store.insert("answers", new JSONObject().put("accountId", id).put("interlocutionId", "1").put("content", "生理盐水脉冲式冲管"));
        server.store.insert("favorites", new JSONObject().put("userId", id).put("resourceId", "1").put("type", 1));
        server.store.insert("subscribes", new JSONObject().put("accountId", "2").put("subscribedId", id));

        View me = meTab();
        tapAgain(me.findViewById(R.id.person_center_ll_talk));
        Activity talks = next(UserTalkActivity.class);
        waitFor(() -> texts(talks).containsAll(List.of("交班前记得核对医嘱", "收到，马上执行", "分诊台新流程今天开始执行")));
        tapAgain(me.findViewById(R.id.person_center_ll_qa));
        Activity questions = next(UserQAActivity.class);
        waitFor(() -> texts(questions).containsAll(List.of("留置针冲管用什么？", "静脉留置针一般保留几天？", "生理盐水脉冲式冲管")));
        tapAgain(me.findViewById(R.id.person_center_ll_collect));
        Activity favourites = next(UserCollectActivity.class);
        waitFor(() -> texts(favourites).contains("动态"));
        click(favourites, "动态");
        Activity topics = next(UserCollectTopicActivity.class);
        waitFor(() -> texts(topics).contains("今晚夜班收了三个胸痛病人，大家注意休息"));
        tapAgain(me.findViewById(R.id.person_center_ll_fans));
        Activity fans = next(UserFansActivity.class);
        waitFor(() -> texts(fans).contains("李护士长"));
    }
}
