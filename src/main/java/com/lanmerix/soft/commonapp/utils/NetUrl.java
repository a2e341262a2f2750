/*
 * Mutable holder for a device address and a login address, both starting as empty strings, with
 * plain getters and setters and no checks.
 */
package com.lanmerix.soft.commonapp.utils;

/**
 * 后台url地址
 *
 */

public class NetUrl {
    private String deviceUrl = "";

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public String getLoginUrl() {
        return LoginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        LoginUrl = loginUrl;
    }

    private String LoginUrl = "";
}
