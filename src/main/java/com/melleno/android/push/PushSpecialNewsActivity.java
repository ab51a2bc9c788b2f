/*
 * A special topic screen that starts the main screen before it closes when it is the only screen
 * in its task.
 */
package com.melleno.android.push;

import com.melleno.android.activity.news.SpecialNewsActivity;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 从推送打开的专题：返回时若没有其他界面，先回到主界面
 */
public class PushSpecialNewsActivity extends SpecialNewsActivity {

    @Override
    public void finish() {
        // With no other screen in the task, the main screen is started in a cleared task before
        // this one finishes.
        if (isTaskRoot()) {
            ActivityNavigator.openMainActivityClearTask(this);
        }
        super.finish();
    }
}
