package com.melleno.android.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginActivityTest {

    /** QQ (112) and Sina (113) sign-in go through Umeng, which cancels: the screen closes with no user. */
    @Test
    public void cancelledThirdPartyLoginClosesWithoutAUser() {
        for (int requestCode : new int[]{112, 113}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsoLoginActivity.class);
            intent.putExtra("requestCode", requestCode);
            Activity activity = Robolectric.buildActivity(SsoLoginActivity.class, intent).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertNull(shadowOf(activity).getResultIntent());
        }
    }
}
