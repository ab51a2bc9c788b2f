/*
 * One shared instance holds a single scan and a single GATT connection; init must run first,
 * because scans use the adapter it finds and connect needs its context. scanLeDevice fills a list
 * of distinct devices, which connect picks from by index. Once connected, services are discovered,
 * indications are turned on for the measurement, and each reading is parsed into three strings.
 * Bluetooth callbacks arrive on other threads and are posted to a main-looper handler before any
 * listener runs. close drops the connection, the pending posts and both listeners.
 */
package com.melleno.android.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙血压计：扫描一段时间，连接选中的设备，订阅血压测量值（标准 BLE 血压服务 0x1810，
 * 测量特征 0x2A35），把收缩压、舒张压、脉搏交给 DataListener。回调都在主线程。
 */
public class BleBloodPressureManager {

    /** 血压计广播的设备名 */
    public static final String DEVICE_NAME = "BPM";
    /** 一次读数的个数：收缩压、舒张压、脉搏 */
    public static final int DATA_COUNT = 3;
    /** 返回给网页的读数个数，同 DATA_COUNT */
    public static final int RESULT_DATA_COUNT = DATA_COUNT;

    /**
     * Ten seconds from a successful start until scanTimeout ends the scan.
     */
    private static final long SCAN_PERIOD_MS = 10 * 1000;
    /**
     * Standard 16-bit Bluetooth ids widened by uuid16; 0x2902 is the client characteristic
     * configuration descriptor.
     */
    private static final UUID SERVICE_BLOOD_PRESSURE = uuid16(0x1810);
    private static final UUID CHAR_MEASUREMENT = uuid16(0x2A35);
    private static final UUID DESCRIPTOR_CONFIG = uuid16(0x2902);
    /**
     * Used when flag bit 0 marks kPa: 16 kPa times 7.50062 is about 120.01, sent as 120.
     */
    private static final float KPA_TO_MMHG = 7.50062f;

    public interface ConnectionListener {
        void onLeScanStart();

        /** The scan ran its full time; onLeScanDevices gave what it found. */
        void onLeScanStop();

        void onLeScanDevices(List<BluetoothDevice> scannedDevices);

        void onConnected(BluetoothDevice device);

        void onDisConnected(BluetoothDevice device);

        void onConnecting(BluetoothDevice device);

        void onDisConnecting(BluetoothDevice device);

        void onRssiRead(int rssi);

        void onStatusChanged(int status);
    }

    public interface DataListener {
        void onDataReceived(String[] datas);
    }

    private static BleBloodPressureManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The last scan's devices in the order they were found; connect's index refers to this list,
     * and onLeScanDevices gets this same list, not a copy.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    /**
     * Blocks a second start, and drops scan results that reach the main thread after the scan has
     * stopped.
     */
    private boolean scanning;
    private ConnectionListener connectionListener;
    private DataListener dataListener;

    public static synchronized BleBloodPressureManager getInstance() {
        if (instance == null) {
            instance = new BleBloodPressureManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Posted once per scan and removed by stopScan, so a scan stopped early never reports
     * onLeScanStop.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (connectionListener != null) {
                connectionListener.onLeScanStop();
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results come in on a Bluetooth thread and are added on the main thread; contains
            // skips a device that advertises again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && !devices.contains(device)) {
                        devices.add(device);
                        if (connectionListener != null) {
                            connectionListener.onLeScanDevices(devices);
                        }
                    }
                }
            });
        }
    };

    /**
     * true starts a scan that ends by itself after SCAN_PERIOD_MS (then onLeScanStop); false stops
     * it early without onLeScanStop. With Bluetooth off or missing the scan ends at once with
     * nothing found.
     */
    public void scanLeDevice(boolean enable) {
        if (!enable) {
            stopScan();
            return;
        }
        // A start while a scan runs is ignored, with no second onLeScanStart.
        if (scanning) {
            return;
        }
        devices.clear();
        scanning = true;
        // Posted so that onLeScanStart runs on the main thread, ahead of the timeout posted below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionListener != null) {
                    connectionListener.onLeScanStart();
                }
            }
        });
        // With the adapter missing or off, or a scan that fails to start, the timeout runs next:
        // the listener gets start, then stop, with no devices.
        if (adapter == null || !adapter.isEnabled() || !adapter.startLeScan(scanCallback)) {
            handler.post(scanTimeout);
        } else {
            handler.postDelayed(scanTimeout, SCAN_PERIOD_MS);
        }
    }

    private void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanning) {
            scanning = false;
            if (adapter != null && adapter.isEnabled()) {
                adapter.stopLeScan(scanCallback);
            }
        }
    }

    /** Connects to the device at this index of the last scan's list. */
    public void connect(int index) {
        // An index outside the last scan's list is ignored, with no callback.
        if (index < 0 || index >= devices.size()) {
            return;
        }
        final BluetoothDevice device = devices.get(index);
        if (connectionListener != null) {
            connectionListener.onConnecting(device);
        }
        // Releases a previous connection but keeps the listeners, unlike close().
        close(false);
        // With autoConnect false this is one direct attempt, and its outcome arrives in
        // onConnectionStateChange.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void disconnect() {
        if (gatt != null) {
            // The connection object stays until close; the drop is reported through
            // onDisConnected.
            gatt.disconnect();
        }
    }

    /** Releases the connection and forgets the listeners of the screen that is closing. */
    public void close() {
        close(true);
    }

    private void close(boolean forgetListeners) {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (forgetListeners) {
            stopScan();
            // Drops scan results, state changes and readings that are still waiting to be
            // delivered.
            handler.removeCallbacksAndMessages(null);
            connectionListener = null;
            dataListener = null;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery starts on the callback thread at once; onServicesDiscovered then
                // subscribes to readings.
                g.discoverServices();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener == null) {
                        return;
                    }
                    connectionListener.onStatusChanged(status);
                    BluetoothDevice device = g.getDevice();
                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            connectionListener.onConnected(device);
                            break;
                        case BluetoothProfile.STATE_CONNECTING:
                            connectionListener.onConnecting(device);
                            break;
                        case BluetoothProfile.STATE_DISCONNECTING:
                            connectionListener.onDisConnecting(device);
                            break;
                        default:
                            connectionListener.onDisConnected(device);
                            break;
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_BLOOD_PRESSURE);
            BluetoothGattCharacteristic measurement = service == null ? null : service.getCharacteristic(CHAR_MEASUREMENT);
            // A device without the blood pressure service or its measurement gets no subscription
            // and sends no readings, and no listener is told.
            if (measurement == null) {
                return;
            }
            // 测量值用 indication 推送
            g.setCharacteristicNotification(measurement, true);
            // The device sends indications only after this descriptor is written;
            // setCharacteristicNotification only routes them to this callback.
            BluetoothGattDescriptor config = measurement.getDescriptor(DESCRIPTOR_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                g.writeDescriptor(config);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (!CHAR_MEASUREMENT.equals(characteristic.getUuid())) {
                return;
            }
            // Parsed on the callback thread; only the finished strings go to the main thread.
            final String[] datas = parseMeasurement(characteristic);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) {
                        dataListener.onDataReceived(datas);
                    }
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, final int rssi, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener != null) {
                        connectionListener.onRssiRead(rssi);
                    }
                }
            });
        }
    };

    /**
     * Blood Pressure Measurement: flags, systolic, diastolic and mean pressure as SFLOAT, then an
     * optional 7-byte time stamp and an optional pulse rate. Values in kPa are given in mmHg.
     */
    private static String[] parseMeasurement(BluetoothGattCharacteristic c) {
        // Byte 0 holds the flags; systolic at 1, diastolic at 3 and mean at 5 take two bytes each,
        // so optional fields start at 7 and the mean is not returned.
        int flags = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        float unit = (flags & 0x01) != 0 ? KPA_TO_MMHG : 1f;
        float systolic = c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1) * unit;
        float diastolic = c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3) * unit;
        int offset = 7;
        // Bit 1 adds the 7-byte time stamp: flags 0x06 put the pulse at 14, and flags 0x04 put it
        // at 7.
        if ((flags & 0x02) != 0) {
            offset += 7;
        }
        // Without bit 2 the pulse is an empty string, so the array always has DATA_COUNT entries.
        String pulse = "";
        if ((flags & 0x04) != 0) {
            pulse = String.valueOf(Math.round(c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset)));
        }
        return new String[]{String.valueOf(Math.round(systolic)), String.valueOf(Math.round(diastolic)), pulse};
    }

    private static UUID uuid16(int shortUuid) {
        // Places the short id in the Bluetooth base UUID: 0x1810 gives
        // 00001810-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
