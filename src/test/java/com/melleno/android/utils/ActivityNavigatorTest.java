/*
 * Checks that openSimulateExam starts the simulation test grid and passes the store id in its
 * extra.
 */
package com.melleno.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melleno.android.activity.discovery.SimulationTestGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    @Test
    public void simulateExamOpensTheTestGridOfTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The id is an arbitrary value; the test checks only that it arrives in the extra
        // unchanged.
        ActivityNavigator.openSimulateExam(activity, "store-7");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimulationTestGridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("store-7", next.getStringExtra(SimulationTestGridActivity.EXTRA_STORE_ID));
    }
}
