/*
 * A news details screen that starts the main screen before it closes when it is the only screen in
 * its task.
 */
package com.melleno.android.push;

import com.melleno.android.activity.news.InformationDetailsActivity;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 从推送打开的资讯详情：返回时若没有其他界面，先回到主界面
 */
public class PushNewsDetailsActivity extends InformationDetailsActivity {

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
