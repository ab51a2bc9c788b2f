/*
 * A talk details screen that starts the main screen before it closes when it is the only screen in
 * its task.
 */
package com.melleno.android.push;

import com.melleno.android.activity.discovery.TalkDetailActivity;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 从推送打开的动态详情：返回时若没有其他界面，先回到主界面
 */
public class PushTalkDetailActivity extends TalkDetailActivity {

    @Override
    public void finish() {
        // As the task's root, finishing alone would leave the task empty, so the main screen
        // starts in a cleared task first.
        if (isTaskRoot()) {
            ActivityNavigator.openMainActivityClearTask(this);
        }
        super.finish();
    }
}
