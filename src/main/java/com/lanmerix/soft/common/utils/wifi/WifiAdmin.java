package com.lanmerix.soft.common.utils.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * Reads the name and the local address of the current Wi-Fi link.
 */
public class WifiAdmin {
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID without its quotes, or "No Connection" when there is none. */
    public String getWifiName() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.length() == 0 || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "No Connection";
        }
        return ssid.replace("\"", "");
    }

    public String getlocalip() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return Formatter.formatIpAddress(info == null ? 0 : info.getIpAddress());
    }
}
