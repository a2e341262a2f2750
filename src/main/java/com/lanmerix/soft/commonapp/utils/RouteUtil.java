package com.lanmerix.soft.commonapp.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.lanmerix.soft.common.utils.wifi.WifiAdmin;

import java.net.InetAddress;

/**
 * Addresses on the Wi-Fi network: a host name's address, the DHCP gateway and this phone's own.
 */
public class RouteUtil {
    private final Context context;

    public RouteUtil(Context context) {
        this.context = context;
    }

    /** The host's address, or "" when the name does not resolve. */
    public String HostToIp(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String GetMyGateWay() {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = manager.getDhcpInfo();
        return Formatter.formatIpAddress(info == null ? 0 : info.gateway);
    }

    public String GetMylocalIP() {
        return new WifiAdmin(context).getlocalip();
    }
}
