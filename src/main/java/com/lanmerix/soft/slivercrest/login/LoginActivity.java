/*
 * Hosts the login screen and adds a LoginFragment to its container only when none is there yet, so
 * a recreated activity keeps the restored fragment instead of stacking a second one. initData
 * creates a NetworkConnectChangedReceiver and registers it for Wi-Fi state, network state and
 * connectivity broadcasts, and onDestroy unregisters that same instance. The Back key finishes the
 * activity and ends the process.
 */
package com.lanmerix.soft.slivercrest.login;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import com.lanmerix.soft.common.BaseActivity;
import com.lanmerix.soft.common.utils.ActivityUtils;
import com.lanmerix.soft.common.utils.LogUtil;
import com.lanmerix.soft.common.utils.NetworkUtil;
import com.lanmerix.soft.common.utils.wifi.WifiAdmin;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.slivercrest.NetworkConnectChangedReceiver;
import com.lanmerix.soft.slivercrest.R;
import com.lanmerix.soft.slivercrest.login.view.LoginFragment;

public class LoginActivity extends BaseActivity {
    /**
     * Created in initData and registered by init; onDestroy unregisters it, so init must have run
     * for that call to succeed.
     */
    NetworkConnectChangedReceiver networkConnectChangedReceiver;

    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Covers Wi-Fi being switched on or off, Wi-Fi connection changes and general connectivity
        // changes.
        registerReceiver(networkConnectChangedReceiver, filter);
    }

    @Override
    public void initView() {
        LoginFragment loginFragment =
                (LoginFragment) getSupportFragmentManager().findFragmentById
                        (R.id.fragment_layout);

        // Null only on first creation; after recreation the fragment manager restores the earlier
        // fragment.
        if (loginFragment == null) {
            // Create the fragment
            loginFragment = LoginFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), loginFragment, R.id.fragment_layout);
        }

        setTitle(R.string.finish_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        WifiAdmin wifiAdmin = new WifiAdmin(getApplicationContext());



        // The Wi-Fi name is only logged, and only when the active network is Wi-Fi.
        if (NetworkUtil.isWifi(this)) {
            LogUtil.e("设备信息:",wifiAdmin.getWifiName());
        }
    }

    @Override
    public void initData() {
        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        init();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

            // Ends the whole process right after finish, so Back leaves the app rather than
            // returning to an earlier screen.
            System.exit(0);
            DeviceManager.getInstance(this).setNewDevice(null);
            DeviceManager.getInstance(this).setbSuccessful(false);

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkConnectChangedReceiver);
        super.onDestroy();
    }
}
