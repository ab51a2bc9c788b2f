/*
 * Gets a one-off address fix from the Baidu location client and hands province, city and district
 * to a callback. start creates the client, registers a listener, applies the options and starts
 * it. The listener waits for the first fix with a non-empty address, tears everything down through
 * stopLocation, then stores the result in the static lastAddress and calls back. Teardown also
 * drops the singleton, so the next getInstance builds a new helper.
 */
package com.melleno.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melleno.android.bean.ShareInfo;
import com.melleno.android.log.Logger;

public class LocationHelper {

    public LocationClient client = null;
    public LocationReceiver listener = null;
    /**
     * Set while a client is running; start ignores calls while it is true.
     */
    public boolean started = false;

    private static LocationHelper instance;
    private Context context;

    /**
     * Holds the last delivered address; stopLocation resets it to null.
     */
    public static ShareInfo lastAddress;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public interface LocationCallback {
        void onLocated(ShareInfo location);
    }

    private void startLocation(LocationCallback callback) {
        started = true;
        client = new LocationClient(context);
        listener = new LocationReceiver(callback);
        client.registerLocationListener(listener);
        configureOption();
        client.start();
    }

    private void stopLocation() {
        if (client != null && listener != null) {
            client.unRegisterLocationListener(listener);
        }
        if (client != null && client.isStarted()) {
            client.stop();
        }
        started = false;
        lastAddress = null;
        listener = null;
        client = null;
        // Dropping the singleton makes the next getInstance return a new helper bound to the
        // context passed then.
        instance = null;
    }

    private void configureOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // Requests a fix every 5000 ms, so the client keeps reporting until one carries an
        // address.
        option.setScanSpan(5000);
        option.disableCache(true);
        client.setLocOption(option);
    }

    public class LocationReceiver extends BDAbstractLocationListener {

        private LocationCallback callback;

        public LocationReceiver(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            String addrStr = location.getAddrStr();
            if (!TextUtils.isEmpty(addrStr)) {
                ShareInfo info = new ShareInfo();
                // ShareInfo fields are reused: title carries the province, link the city and
                // imageUrl the district.
                info.title = location.getProvince();
                info.link = location.getCity();
                info.imageUrl = location.getDistrict();

                // Stopping must come before lastAddress is set, because stopLocation clears
                // lastAddress.
                stopLocation();

                lastAddress = info;

                if (callback != null) {
                    callback.onLocated(lastAddress);
                }
            }

            Logger.logInfo("info", "addr: " + addrStr);
        }
    }

    public void start(LocationCallback callback) {
        if (started) {
            return;
        }
        startLocation(callback);
    }

    public void release() {
        stopLocation();
    }
}
