/*
 * Plain holder for a name, a password and a remember flag. Fields stay null or false until set,
 * and the setters store values as given, with no checks.
 */
package com.lanmerix.soft.commonapp.utils.model;

/**
 * Credentials remembered for one Wi-Fi name.
 */
public class User {
    private String name;
    private String pwd;
    private boolean remember;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }
}
