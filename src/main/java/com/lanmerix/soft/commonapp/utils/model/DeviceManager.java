package com.lanmerix.soft.commonapp.utils.model;

import android.content.Context;

import com.lanmerix.soft.common.utils.NetworkUtil;

/**
 * Holds the device found on the current Wi-Fi link and whether it was found.
 */
public class DeviceManager {
    private static DeviceManager instance;

    private final Context context;
    private WifiDevice newDevice;
    private boolean bSuccessful;

    private DeviceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    /** Never null: an empty device stands in until one is found. */
    public synchronized WifiDevice getNewDevice() {
        if (newDevice == null) {
            newDevice = new WifiDevice();
        }
        return newDevice;
    }

    public synchronized void setNewDevice(WifiDevice device) {
        newDevice = device;
    }

    public synchronized void setbSuccessful(boolean bSuccessful) {
        this.bSuccessful = bSuccessful;
    }

    /** The device must be looked for again before a login. */
    public synchronized boolean isNeedReloadData() {
        return !bSuccessful;
    }

    /** The phone is on a Wi-Fi link. */
    public boolean isLinkToWifi() {
        return NetworkUtil.isWifi(context);
    }

    /** The device was found on the Wi-Fi link. */
    public synchronized boolean isLinkToWifiSuccess() {
        return bSuccessful;
    }

    public synchronized boolean isNeedSetPwd() {
        return getNewDevice().flag == 1;
    }

    public synchronized void setNoNeedPwd() {
        getNewDevice().flag = 0;
    }
}
