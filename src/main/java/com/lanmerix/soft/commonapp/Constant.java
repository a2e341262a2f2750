/*
 * Holds the URL scheme that device probes and login requests are built with.
 */
package com.lanmerix.soft.commonapp;

public class Constant {
    public final static String HTTP_METHOD="https";
}
