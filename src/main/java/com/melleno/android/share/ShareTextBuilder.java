/*
 * Builds promotional share texts: two read format strings from resources and fill in a random
 * target name, and one returns fixed text chosen by origin.
 */
package com.melleno.android.share;

import android.content.Context;

import com.melleno.android.R;
import com.melleno.android.utils.TextFormatUtil;

public class ShareTextBuilder {

    public static String buildExamShareText(Context context) {
        String tip = context.getResources().getString(R.string.share_exam_tip);
        // The resource string needs a format placeholder; without one the text comes back
        // unchanged.
        String tip2 = String.format(tip, TextFormatUtil.randomShareTarget());
        return tip2;
    }

    public static String buildSimulationShareText(Context context) {
        String tip = context.getResources().getString(R.string.share_simulation_tip);
        String tip2 = String.format(tip, TextFormatUtil.randomShareTarget());
        return tip2;
    }

    public static String buildShareContent(boolean fromMain) {
        String content;
        if (fromMain) {
            content = "#2018护士资格考试#" + "#护士资格#" + "不用愁，"
                    + "#题库宝#题库免费10000题，手机随时随地练习，小伙伴们练起来吧（分享自@题库宝），戳链接下载 ";
        } else {
            content = "再也不担心考试了，免费10000题题库，2018年题库宝陪你死磕职称考试";
        }
        return content;
    }

}
