/*
 * Drives a screen that finds a blood pressure meter over Bluetooth LE, connects to it, shows its
 * reading and hands that reading back to the calling activity. A single state field decides which
 * of four layouts is visible and what the action button does, and apart from the failed-retry
 * click it is changed only through setState. BleBloodPressureManager reports scan, connection and
 * data events through two listeners, and these move the state forward. A Handler steps a dot
 * animation only while that state is scanning. A reading comes either from the meter through the
 * data listener or from a manual-entry screen through onActivityResult, and both leave through
 * finishWithResult with the same extras.
 */
package com.melleno.android.fragment.news;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.permission.PermissionRequester;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.BleBloodPressureManager;

import java.util.List;

public class BloodPressureFragment extends BaseNewFragment {

    /**
     * One of the STATE_ constants below. The click handler, the connection callbacks and the
     * animation handler all read it, so it must be changed through setState whenever the layouts
     * have to follow it.
     */
    private int state = STATE_IDLE;
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DATA_READY = 4;

    private View noConnectLayout;
    private View connectingLayout;
    private View connectedLayout;
    private View hasDataLayout;

    private LinearLayout connectingCircle;

    private TextView systolicText;
    private TextView diastolicText;
    private TextView pulseText;

    /**
     * Position of the next dot in connectingCircle to reveal. It goes back to 0 once it reaches
     * the child count.
     */
    private int animationIndex;
    private Handler handler;
    private static final int MSG_TICK = 0;
    /**
     * Gap between two ticks. With three dots, all three are visible after 1800 ms, and the next
     * tick hides them and shows the first one again.
     */
    private static final int TICK_DELAY_MS = 600;

    private TextView actionButton;
    private TextView restartButton;
    private TextView cantConnectButton;

    /**
     * The list last reported by onLeScanDevices. It is read and then cleared in onLeScanStop.
     */
    private List<BluetoothDevice> scannedDevices;

    private BleBloodPressureManager bleManager;

    private TextView statusText;
    private TextView failedTipText;

    /**
     * onActivityResult acts only on results that carry this code, which is the one used to open
     * the manual-entry screen.
     */
    private static final int REQUEST_CODE_RESULT = 14;
    private int colorWhite;
    private int colorPrimary;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_blood_pressure, container, false);
    }

    @Override
    public void initViews() {
        setTitle("", true);
        colorWhite = ContextCompat.getColor(activity, R.color.white);
        colorPrimary = ContextCompat.getColor(activity, R.color.common_color);

        initHandler();

        // The manager comes from getInstance and this fragment installs its own listeners on it.
        // onDestroy closes it and drops the reference.
        bleManager = BleBloodPressureManager.getInstance();
        bleManager.init(activity);
        bleManager.setConnectionListener(connectionListener);
        bleManager.setDataListener(dataListener);

        actionButton = findView(R.id.fg_blood_pressure_tv_btn);
        actionButton.setOnClickListener(buttonClickListener);

        restartButton = findView(R.id.fg_blood_pressure_tv_btn_restart);
        restartButton.setOnClickListener(buttonClickListener);

        cantConnectButton = findView(R.id.fg_blood_pressure_tv_btn_cant_connect);
        cantConnectButton.setOnClickListener(buttonClickListener);

        statusText = findView(R.id.fg_blood_tv_status);
        //State UI
        noConnectLayout = findView(R.id.fg_blood_ll_connect_no_or_failed);
        connectingLayout = findView(R.id.fg_blood_ll_connecting);
        connectedLayout = findView(R.id.fg_blood_ll_connect);
        hasDataLayout = findView(R.id.fg_blood_ll_has_data);

        failedTipText = findView(R.id.fg_blood_tv_connect_no_or_failed);

        //Data layout
        connectingCircle = findView(R.id.fg_blood_ll_connecting_circle);
        systolicText = findView(R.id.fg_blood_tv_has_data_1);
        diastolicText = findView(R.id.fg_blood_tv_has_data_2);
        pulseText = findView(R.id.fg_blood_tv_has_data_3);

    }

    @Override
    public void initData() {
        // Shows the idle layout before any Bluetooth activity, since every layout's visibility is
        // set only inside setState.
        setState(STATE_IDLE);
    }

    /**
     * What the action button does depends on state: idle starts a scan once permissions are held,
     * scanning or connected stops and returns to idle, failed retries, and data ready submits the
     * reading.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fg_blood_pressure_tv_btn:
                    if (state == STATE_IDLE) {
                        // If permissions are missing, the scan does not start here;
                        // permissionCallback.onGranted starts it later.
                        if(PermissionChecker.lacksPermissions(activity, PermissionChecker.BLE_PERMISSIONS)){
                            requestBlePermissions();
                        }else{
                            startScan();
                        }

                    } else if (state == STATE_SCANNING) {
                        bleManager.scanLeDevice(false);
                        bleManager.disconnect();
                        setState(STATE_IDLE);
                    } else if (state == STATE_CONNECTED) {
                        bleManager.scanLeDevice(false);
                        bleManager.disconnect();
                        setState(STATE_IDLE);
                    } else if (state == STATE_FAILED) {
                        // Sets idle directly, without a layout change, so that performClick
                        // re-enters the idle branch and runs the permission check and scan in the
                        // same tap.
                        state = STATE_IDLE;
                        actionButton.performClick();
                    } else if (state == STATE_DATA_READY) {
                        // dataListener stores resultValues before it switches to data ready, so a
                        // reading is present here. A metered reading is sent without images.
                        finishWithResult(resultValues, null);
                    }

                    break;
                case R.id.fg_blood_pressure_tv_btn_restart:
                    // Stops any scan and shows the idle layout, but does not disconnect. The user
                    // then taps the action button to scan again.
                    bleManager.scanLeDevice(false);
                    setState(STATE_IDLE);
                    break;
                case R.id.fg_blood_pressure_tv_btn_cant_connect:
                    // Opens the manual-entry fallback; its result comes back through
                    // onActivityResult.
                    ActivityNavigator.openBloodPressureInputForResult(activity, REQUEST_CODE_RESULT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The last complete meter reading, in the order systolic, diastolic, pulse, matching the three
     * texts it fills.
     */
    private String[] resultValues;

    BleBloodPressureManager.DataListener dataListener = new BleBloodPressureManager.DataListener() {
        @Override
        public void onDataReceived(final String[] datas) {
            // Arrays whose length is not DATA_COUNT are ignored and the state does not change. The
            // fixed indexes read below assume an array of that length.
            if (null == datas || datas.length != BleBloodPressureManager.DATA_COUNT) {
                return;
            }

            resultValues = datas;
            // Switches to the data layout first and fills its three texts within the same
            // callback.
            setState(STATE_DATA_READY);

            systolicText.setText(datas[0]);
            diastolicText.setText(datas[1]);
            pulseText.setText(datas[2]);
        }
    };

    BleBloodPressureManager.ConnectionListener connectionListener = new BleBloodPressureManager.ConnectionListener() {
        @Override
        public void onLeScanStart() {
            Logger.logInfo("onLeScanStart");
            setState(STATE_SCANNING);
        }

        @Override
        public void onLeScanStop() {
            // Picks the first scanned device whose name equals DEVICE_NAME and connects to it by
            // its position; for example, the list [A, meter, B] gives connect(1). No match, an
            // empty list or no list at all gives the failed state.
            boolean isFound = false;
            int size = scannedDevices == null ? 0 : scannedDevices.size();
            Logger.logInfo("onLeScanStop---> " + size + "-----> " + Thread.currentThread().getId());
            for (int i = 0; i < size; i++) {
                BluetoothDevice bluetoothDevice = scannedDevices.get(i);
                Logger.logInfo("", "name: " + bluetoothDevice.getName() + " address: " + bluetoothDevice.getAddress());
                if (BleBloodPressureManager.DEVICE_NAME.equals(bluetoothDevice.getName())) {
                    bleManager.connect(i);
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                setState(STATE_FAILED);
            }

            // Clears the stored list once it has been checked, so the next stop looks only at
            // devices reported after this point.
            if(scannedDevices != null){
                scannedDevices.clear();
            }
        }

        @Override
        public void onLeScanDevices(List<BluetoothDevice> scannedDevices) {
            Logger.logInfo("", "onLeScanDevices size: " + (scannedDevices == null ? 0 : scannedDevices.size()));

            // Keeps the reference itself for onLeScanStop; nothing is copied here.
            BloodPressureFragment.this.scannedDevices = scannedDevices;
        }

        @Override
        public void onConnected(BluetoothDevice device) {
            Logger.logInfo("onConnected");
            setState(STATE_CONNECTED);
        }

        @Override
        public void onDisConnected(BluetoothDevice device) {
            Logger.logInfo("onDisConnected");
            // The meter hangs up by itself once it has sent a reading; the reading stays to submit.
            if (state != STATE_DATA_READY) {
                // Any other disconnect, such as one while scanning or connected, resets the screen
                // to idle.
                setState(STATE_IDLE);
            }
        }

        @Override
        public void onConnecting(BluetoothDevice device) {
            Logger.logInfo("onConnecting");
        }

        @Override
        public void onDisConnecting(BluetoothDevice device) {
            Logger.logInfo("onDisConnecting");
            // Like onDisConnected, keeps a received reading on screen; any other disconnect that
            // is starting counts as a failure.
            if (state != STATE_DATA_READY) {
                setState(STATE_FAILED);
            }
        }

        @Override
        public void onRssiRead(int rssi) {

        }

        @Override
        public void onStatusChanged(int status) {

        }
    };


    /**
     * Creates the handler only once. The no-argument Handler binds to the looper of the thread
     * that calls initViews, so ticks run on that thread.
     */
    private void initHandler() {
        if (handler == null) {
            // Steps the connecting dots animation while scanning
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_TICK) {
                        // A tick that arrives after scanning has ended stops the cycle instead of
                        // posting the next tick.
                        if (state != STATE_SCANNING) {
                            cancelAnimationTick();
                            return;
                        }

                        int childCount = connectingCircle.getChildCount();
                        // Once every dot is shown, hides them all and starts again from the first.
                        // With three dots, ticks one to three show one, two and three dots, and
                        // tick four hides all of them and shows the first again.
                        if (animationIndex >= childCount) {
                            animationIndex = 0;
                            for (int i = 0; i < childCount; i++) {
                                View child = connectingCircle.getChildAt(i);
                                child.setVisibility(View.INVISIBLE);
                            }
                        }

                        View child = connectingCircle.getChildAt(animationIndex);
                        child.setVisibility(View.VISIBLE);
                        animationIndex++;

                        scheduleAnimationTick();
                    }
                }
            };
        }
    }

    /**
     * Hides every dot and queues the first tick, so the first dot appears TICK_DELAY_MS after
     * scanning begins.
     */
    private void resetAnimation() {
        animationIndex = 0;
        int childCount = connectingCircle.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = connectingCircle.getChildAt(i);
            child.setVisibility(View.INVISIBLE);
        }

        scheduleAnimationTick();
    }

    /**
     * Drops any pending tick before posting, so at most one tick is queued. startScan and
     * onLeScanStart both set scanning, and because of this the animation does not run at double
     * speed.
     */
    private void scheduleAnimationTick() {
        if (handler.hasMessages(MSG_TICK)) {
            handler.removeMessages(MSG_TICK);
        }
        handler.sendEmptyMessageDelayed(MSG_TICK, TICK_DELAY_MS);
    }

    private void cancelAnimationTick() {
        if (handler.hasMessages(MSG_TICK)) {
            handler.removeMessages(MSG_TICK);
        }
    }

    /**
     * Shows the scanning layout at once instead of waiting for onLeScanStart, which sets it again.
     */
    private void startScan() {
        bleManager.scanLeDevice(true);
        setState(STATE_SCANNING);
    }

    /**
     * Undoes what initViews set up: it stops the scan, disconnects and closes the manager, and
     * removes every queued tick before dropping both references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bleManager != null) {
            bleManager.scanLeDevice(false);
            bleManager.disconnect();
            bleManager.close();
            bleManager = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        PermissionRequester.dismissLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the manual-entry screen is passed on. A cancelled entry
        // leaves this screen in its current state.
        if (requestCode == REQUEST_CODE_RESULT && resultCode == Activity.RESULT_OK && data != null) {
            String[] resultDatas = data.getStringArrayExtra("resultDatas");
            String resultImages = data.getStringExtra("resultImages");
            finishWithResult(resultDatas, resultImages);
        }
    }

    /**
     * Both exit paths use the same keys: "resultDatas" as a String array and "resultImages" as a
     * String, which is null for a meter reading. It then calls notifyBackClick.
     */
    private void finishWithResult(String[] resultDatas, String resultImages) {
        Intent intent = new Intent();
        intent.putExtra("resultDatas", resultDatas);
        intent.putExtra("resultImages", resultImages);
        activity.setResult(Activity.RESULT_OK, intent);
        notifyBackClick();
    }

    /**
     * true selects the stroke background and false the solid one. Scanning and connected use the
     * stroke background with primary text; the other states use the solid background with white
     * text.
     */
    private void setActionButtonStyle(boolean isReadyStyle) {
        actionButton.setBackgroundResource(isReadyStyle ?
                R.drawable.bg_red_stroke_corner_20dp_shape : R.drawable.bg_red_solid_corner_20dp_shape);
    }

    /**
     * Stores the state and then shows exactly one of the four layouts. Only scanning restarts the
     * dot animation; every other state cancels it. A value that is not one of the constants is
     * stored, but the UI does not change.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_IDLE:
                //status text
                statusText.setText("");
                // In Java all cases of a switch share one scope, so d, declared here, is assigned
                // again by the later cases.
                Drawable d = ContextCompat.getDrawable(activity, R.mipmap.ic_ble_failed);
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

                failedTipText.setText(R.string.ble_connect_no_tip_long);

                //show main UI
                noConnectLayout.setVisibility(View.VISIBLE);
                connectingLayout.setVisibility(View.GONE);
                connectedLayout.setVisibility(View.GONE);
                hasDataLayout.setVisibility(View.GONE);

                restartButton.setVisibility(View.GONE);
                actionButton.setText("");
                actionButton.setTextColor(colorWhite);
                setActionButtonStyle(false);

                cantConnectButton.setVisibility(View.VISIBLE);
                cancelAnimationTick();
                break;
            case STATE_SCANNING:
                //status text
                statusText.setText("正在连接设备...");
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                //show main UI
                noConnectLayout.setVisibility(View.GONE);
                connectingLayout.setVisibility(View.VISIBLE);
                connectedLayout.setVisibility(View.GONE);
                hasDataLayout.setVisibility(View.GONE);

                restartButton.setVisibility(View.GONE);
                actionButton.setText("");
                actionButton.setTextColor(colorPrimary);
                setActionButtonStyle(true);

                cantConnectButton.setVisibility(View.GONE);

                resetAnimation();
                break;
            // Differs from idle only in its tip text.
            case STATE_FAILED:
                //status text
                statusText.setText("");
                d = ContextCompat.getDrawable(activity, R.mipmap.ic_ble_failed);
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

                failedTipText.setText(R.string.ble_connect_failed_tip_long);

                //show main UI
                noConnectLayout.setVisibility(View.VISIBLE);
                connectingLayout.setVisibility(View.GONE);
                connectedLayout.setVisibility(View.GONE);
                hasDataLayout.setVisibility(View.GONE);

                restartButton.setVisibility(View.GONE);
                actionButton.setText("");
                actionButton.setTextColor(colorWhite);
                setActionButtonStyle(false);

                cantConnectButton.setVisibility(View.VISIBLE);
                cancelAnimationTick();
                break;
            case STATE_CONNECTED:
                //status text
                statusText.setText("");
                d = ContextCompat.getDrawable(activity, R.mipmap.ic_ble_success);
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

                //show main UI
                noConnectLayout.setVisibility(View.GONE);
                connectingLayout.setVisibility(View.GONE);
                connectedLayout.setVisibility(View.VISIBLE);
                hasDataLayout.setVisibility(View.GONE);

                restartButton.setVisibility(View.GONE);
                actionButton.setText("");
                actionButton.setTextColor(colorPrimary);
                setActionButtonStyle(true);

                cantConnectButton.setVisibility(View.GONE);
                cancelAnimationTick();
                break;
            case STATE_DATA_READY:
                //status text
                statusText.setText("");
                d = ContextCompat.getDrawable(activity, R.mipmap.ic_ble_success);
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

                //show main UI
                noConnectLayout.setVisibility(View.GONE);
                connectingLayout.setVisibility(View.GONE);
                connectedLayout.setVisibility(View.GONE);
                hasDataLayout.setVisibility(View.VISIBLE);

                // The restart button appears only in this state, and the can't-connect button only
                // in idle and failed.
                restartButton.setVisibility(View.VISIBLE);
                actionButton.setText("");
                actionButton.setTextColor(colorWhite);
                setActionButtonStyle(false);

                cantConnectButton.setVisibility(View.GONE);
                cancelAnimationTick();
                break;
        }
    }


    /**
     * Requests BLE permissions through PermissionRequester and shows a loading indicator;
     * permissionCallback decides what happens next.
     */
    private void requestBlePermissions() {
        PermissionRequester.requestPermissions(null, BloodPressureFragment.this,PermissionChecker.BLE_PERMISSIONS, permissionCallback);
        PermissionRequester.showLoading("");
    }

    PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            startScan();
        }

        // A plain denial asks again. A quick denial instead opens the app settings screen.
        @Override
        public void onDenied() {
            requestBlePermissions();
        }

        @Override
        public void onDeniedQuickly() {
            PermissionChecker.openAppSettings(activity);
            onRationaleNeeded();
        }

        @Override
        public void onRationaleNeeded() {

        }
    };

    /**
     * Passes the permission result to the grant library's PermissionsManager singleton, which
     * notifies the requests registered with it.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        Logger.logInfo("info","Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
