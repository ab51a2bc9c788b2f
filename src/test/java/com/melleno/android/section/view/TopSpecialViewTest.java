/*
 * Inflates the special-topic header layout, gives its TopSpecialView twelve tags, then measures
 * and lays it out at a narrow width. The test checks that the tag group sits below the image, that
 * the tags wrap onto several rows, and that every tag stays inside the group's bounds.
 */
package com.melleno.android.section.view;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.news.fragment.model.NewsDetailResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopSpecialViewTest {

    @Test
    public void everyTagOfASpecialIsShownInsideItsGroupBelowTheImage() {
        // The theme wrapper lets the layout's themed attributes resolve when it is inflated
        // outside an activity.
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.AppTheme)).inflate(R.layout.item_special_top_layout, null);
        NewsDetailResult data = new NewsDetailResult();
        data.tagNames = Arrays.asList("护理", "内科护理学", "外科", "急救", "儿科护理", "妇产科",
                "护士资格考试", "药理", "基础护理", "社区护理", "心电图", "静脉输液");
        ((TopSpecialView) root.findViewById(R.id.item_top_special_top_vg)).setData(data, null);

        // An exact 240-pixel width forces the twelve tags to wrap; an unspecified height lets the
        // group grow to fit every row.
        root.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout assigns the positions that the checks below read; without it every top and bottom
        // would be zero.
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

        MyLayoutViewGroup group = root.findViewById(R.id.item_top_special_layoutvg_vg);
        assertTrue("the group sits below the image", group.getTop() > 0);
        View first = group.getChildAt(0);
        View last = group.getChildAt(group.getChildCount() - 1);
        assertTrue("the tags take several rows", last.getTop() > first.getTop());
        for (int i = 0; i < group.getChildCount(); i++) {
            View tag = group.getChildAt(i);
            // The message carries the tag's edges and the group's size, so a failure shows which
            // tag overflows and by how much.
            assertTrue("tag " + i + " at " + tag.getLeft() + "," + tag.getTop() + "-" + tag.getRight() + ","
                            + tag.getBottom() + " in " + group.getWidth() + "x" + group.getHeight(),
                    tag.getTop() >= 0 && tag.getBottom() <= group.getHeight() && tag.getRight() <= group.getWidth());
        }
    }
}
