/*
 * A topic details screen that starts the main screen before it closes when it is the only screen
 * in its task.
 */
package com.melleno.android.push;

import com.melleno.android.activity.nursecircle.TopicDetailActivity;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 从推送打开的话题详情：返回时若没有其他界面，先回到主界面
 */
public class PushTopicDetailActivity extends TopicDetailActivity {

    @Override
    public void finish() {
        // Started before super.finish, so closing the last screen of the task shows the main
        // screen instead of leaving the app.
        if (isTaskRoot()) {
            ActivityNavigator.openMainActivityClearTask(this);
        }
        super.finish();
    }
}
