/*
 * Callback through which the network scan reports whether a device answered, and which one.
 */
package com.lanmerix.soft.commonapp.utils;

import com.lanmerix.soft.commonapp.utils.model.WifiDevice;

public interface CallCheckBack {
    void  ShowStatus(boolean bLink,WifiDevice device);
}
