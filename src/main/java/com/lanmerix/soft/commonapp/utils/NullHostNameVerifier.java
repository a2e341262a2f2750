/*
 * HostnameVerifier that accepts every hostname, logging each one under the RestUtilImpl tag before
 * returning true.
 */
package com.lanmerix.soft.commonapp.utils;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        Log.i("RestUtilImpl", "Approving certificate for " + hostname);
        return true;
    }

}
