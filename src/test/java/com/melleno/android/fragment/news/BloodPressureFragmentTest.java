package com.melleno.android.fragment.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.activity.news.BloodPressureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A meter scan that finds nothing ends on the failure panel with the long failure text.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureFragmentTest {

    @Test
    public void scanFindingNoMeterShowsTheFailure() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Bluetooth enabled and location granted, so the tap starts a scan instead of stopping
        // short. No device is ever reported here.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        activity.findViewById(R.id.fg_blood_pressure_tv_btn).performClick();
        // Runs the posted UI work so the connecting panel is shown.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fg_blood_ll_connecting).getVisibility());

        // Advances ten seconds of main-looper time, which is long enough for the scan to give up
        // without a meter.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fg_blood_ll_connect_no_or_failed).getVisibility());
        assertEquals(activity.getString(R.string.ble_connect_failed_tip_long),
                ((TextView) activity.findViewById(R.id.fg_blood_tv_connect_no_or_failed)).getText().toString());
    }
}
