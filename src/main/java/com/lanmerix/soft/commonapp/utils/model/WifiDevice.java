package com.lanmerix.soft.commonapp.utils.model;

import com.lanmerix.soft.commonapp.Constant;

/**
 * The router found on the Wi-Fi network: its paths, address, flag, random and the last login.
 */
public class WifiDevice {
    public String strCommand;
    public String wifi_ssid;
    public String wifi_ip;
    /** 1 while the device still has its default password. */
    public int flag;
    public String random;
    public String username;
    public String password;

    private String liveSetting;
    private String appLogin;
    private String setPwd;
    private String allUrl;

    public void setLiveSetting(String liveSetting) {
        this.liveSetting = liveSetting;
    }

    public String getAppLogin() {
        return appLogin;
    }

    public void setAppLogin(String appLogin) {
        this.appLogin = appLogin;
    }

    public void setSetPwd(String setPwd) {
        this.setPwd = setPwd;
    }

    public String getAllUrl() {
        return allUrl;
    }

    public void setAllUrl(String allUrl) {
        this.allUrl = allUrl;
    }

    /** The device's set-password page. */
    public String GetMainUrl() {
        return Constant.HTTP_METHOD + "://" + wifi_ip + "/" + setPwd;
    }
}
