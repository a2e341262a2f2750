/*
 * Contract for loading a WifiDevice, reporting each result together with a finish flag.
 */
package com.lanmerix.soft.slivercrest.login.data;

import com.lanmerix.soft.commonapp.utils.model.WifiDevice;

public interface DataSource {

    interface DataLoadBack {
        void callback(WifiDevice device , boolean isFinish);
    }

    void loadData(DataLoadBack back);


}
