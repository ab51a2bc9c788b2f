/*
 * Tests a PagerSlidingTabStrip bound to a three-page pager. The tab row is built from the
 * adapter's page titles, and clicking a tab moves the pager and marks that tab selected. The click
 * listener is called only when the tab of the current page is clicked again.
 */
package com.melleno.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    @Test
    public void tabsFollowThePagerAndReselectCallsTheListener() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ViewPager pager = new ViewPager(context);
        // The adapter has three pages, and each title is the same prefix followed by its position.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own view, so matching is by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The adapter must add the page view to the container itself; the view is also
                // returned as the page's key.
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "标签" + position;
            }
        });
        // A one-element array lets the anonymous listener count the calls, since a captured local
        // variable cannot be reassigned.
        final int[] reselects = {0};
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(context);
        strip.setViewPager(pager, new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick() {
                reselects[0]++;
            }
        });
        // The strip's first child is the row that holds one tab view for each page.
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("标签2", ((TextView) tabs.getChildAt(2)).getText().toString());

        // Clicking tab 2 while page 0 is showing changes the page, and that does not count as a
        // reselect.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, reselects[0]);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // Clicking the tab of the page already showing calls the listener once.
        tabs.getChildAt(2).performClick();
        assertEquals(1, reselects[0]);
    }
}
