/*
 * Hosts WifiSettingFragment and, when the launching intent's boolean extra "data" is true, listens
 * for Wi-Fi and connectivity broadcasts while it is alive. The same flag goes to the fragment as
 * its jump-to-login setting, and it guards both registering in onCreate and unregistering in
 * onDestroy, so the two stay paired.
 */
package com.lanmerix.soft.slivercrest.wifiSetting.view;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.lanmerix.soft.common.BaseActivity;
import com.lanmerix.soft.slivercrest.NetworkConnectChangedReceiver;
import com.lanmerix.soft.slivercrest.R;

public class WifiSettingActivity extends BaseActivity {
	boolean isNeedBroadCast=false;
	NetworkConnectChangedReceiver networkConnectChangedReceiver;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkConnectChangedReceiver=new NetworkConnectChangedReceiver(false);
		isNeedBroadCast=getIntent().getBooleanExtra("data",false);
		FragmentManager manager = getSupportFragmentManager();
		// On a fresh start the fragment is added under the tag "setting_fragment". After
		// recreation the fragment manager has already restored it, so it is looked up by that tag
		// and shown rather than added a second time.
		if (savedInstanceState == null) {
			WifiSettingFragment mainFrag = WifiSettingFragment.newInstance(isNeedBroadCast);
			manager.beginTransaction().add(R.id.fragment_layout, mainFrag, "setting_fragment").commit();
		} else {
			WifiSettingFragment mainFrag = (WifiSettingFragment) manager.findFragmentByTag("setting_fragment");
			manager.beginTransaction().show(mainFrag).commit();
		}
		if(isNeedBroadCast){
			init();
		}
	}

	private void init(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkConnectChangedReceiver,intentFilter);
	}
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws for a receiver that was never registered, so this check uses
		// the same flag as onCreate.
		if(isNeedBroadCast) {
			unregisterReceiver(networkConnectChangedReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void initData() {

	}

	@Override
	public int initLayout() {
		return R.layout.activity_login;
	}

	@Override
	public void initView() {

	}

}
