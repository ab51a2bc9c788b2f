/*
 * Drives the blood pressure screen under Robolectric, with location permissions granted and the
 * shadow Bluetooth adapter switched on, and taps its one button to start a scan. One test lets the
 * scan run out with nothing heard and checks the failure view and its long tip. The other feeds
 * the registered scan callback a device that carries the meter's name, then connects through the
 * shadow GATT. It pushes one measurement, hangs the meter up and checks that the reading survives
 * to be returned as the activity's result.
 */
package com.melleno.android.fragment.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.activity.news.BloodPressureActivity;
import com.melleno.android.utils.BleBloodPressureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureFragmentTest {

    @Test
    public void scanFindingNoMeterShowsTheFailure() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        activity.findViewById(R.id.fg_blood_pressure_tv_btn).performClick();
        // Running the posted work once is enough to show the connecting view. The looper's clock
        // has not moved yet, so the scan is still under way.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fg_blood_ll_connecting).getVisibility());

        // Moving the main looper's clock ten seconds on runs the scan's delayed work. With no
        // device reported, the failure view with the long tip takes the place of the connecting
        // view.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fg_blood_ll_connect_no_or_failed).getVisibility());
        assertEquals(activity.getString(R.string.ble_connect_failed_tip_long),
                ((TextView) activity.findViewById(R.id.fg_blood_tv_connect_no_or_failed)).getText().toString());
    }

    @Test
    public void meterHangingUpAfterItsReadingKeepsTheReadingToSubmit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity activity = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        activity.findViewById(R.id.fg_blood_pressure_tv_btn).performClick();
        ShadowLooper.idleMainLooper();
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meter).setName(BleBloodPressureManager.DEVICE_NAME);
        // The shadow keeps the one LE scan callback the screen registered. Calling it reports the
        // device named DEVICE_NAME at -50 dBm with an empty advertisement, as a scan result would.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -50, new byte[0]);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The connection change goes to the gatt the screen opened on the meter, which the shadow
        // then lists first in getBluetoothGatts.
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper();

        // Blood Pressure Measurement with a pulse: 120/80 mmHg, mean 93, pulse 70
        BluetoothGattCharacteristic reading = new BluetoothGattCharacteristic(
                UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb"), 0, 0);
        // Flag byte 0x04 sets only the pulse-present bit of the standard measurement layout, with
        // units in mmHg. Each value is a two-byte little-endian field, so 120,0 reads 120 and 70,0
        // reads the pulse.
        reading.setValue(new byte[]{0x04, 120, 0, 80, 0, 93, 0, 70, 0});
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, reading);
        ShadowLooper.idleMainLooper();
        // The meter hangs up in two steps, disconnecting and then disconnected. The reading must
        // outlive both.
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTING);
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fg_blood_ll_has_data).getVisibility());
        // With a reading held, the same button submits. The activity finishes, and its result
        // holds systolic, diastolic and pulse as strings, with the mean 93 left out.
        activity.findViewById(R.id.fg_blood_pressure_tv_btn).performClick();
        assertTrue(activity.isFinishing());
        assertArrayEquals(new String[]{"120", "80", "70"},
                shadowOf(activity).getResultIntent().getStringArrayExtra("resultDatas"));
    }
}
