/*
 * Shows a three-step Wi-Fi setup list under a header, with a button that opens the system Wi-Fi
 * settings. initData builds the step models and the adapter; initView then binds the views,
 * attaches that adapter and marks the Wi-Fi step as not connected. The BaseFragment network hooks
 * rewrite the second step's network name and icon through setNetReady or setNetError. After a
 * successful link the host activity is finished and, depending on the argument set by newInstance,
 * LoginActivity is started with startActivityClear.
 */
package com.lanmerix.soft.slivercrest.wifiSetting.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.adpater.RecyclerCommonAdapter;
import com.jcodecraeer.xrecyclerview.adpater.RecyclerViewHolder;
import com.lanmerix.soft.common.BaseFragment;
import com.lanmerix.soft.common.utils.JumpUtils;
import com.lanmerix.soft.common.utils.LogUtil;
import com.lanmerix.soft.common.utils.NetworkUtil;
import com.lanmerix.soft.common.utils.RoundTextView;
import com.lanmerix.soft.common.utils.wifi.WifiAdmin;
import com.lanmerix.soft.slivercrest.R;
import com.lanmerix.soft.slivercrest.login.LoginActivity;
import com.lanmerix.soft.slivercrest.wifiSetting.model.SetModel;

import java.util.ArrayList;

public class WifiSettingFragment extends BaseFragment {
	@BindView(R.id.recycler_view)
	XRecyclerView recyclerView;
	RecyclerCommonAdapter<SetModel> adapter;
	private LinearLayoutManager manager;
	private ArrayList<SetModel> datas = new ArrayList<>();
	@BindView(R.id.login_tv)
	RoundTextView loginTv;
	Unbinder unbinder;
	private static final String NEED_JUMP_TO_LOGIN="need_dimiss";
	boolean mIsNeedJumpToLogin;
	public WifiSettingFragment() {
	}

	/**
	 * The flag is stored in the arguments bundle rather than a field, so it survives fragment
	 * recreation.
	 */
	public static WifiSettingFragment newInstance(boolean mIsNeedJumpToLogin) {
		WifiSettingFragment fragment = new WifiSettingFragment();
		Bundle args = new Bundle();
		args.putBoolean(NEED_JUMP_TO_LOGIN,mIsNeedJumpToLogin);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void unLinkNet() {
		setNetError();
	}

	@Override
	public void linkedNet() {
		setNetReady();
		getActivity().finish();
		jumpToLoginActivity();
	}

	@Override
	public void reLinkNet() {
		setNetReady();
		// Only this path reads the flag: true finishes the activity and opens login, false only
		// finishes it.
		if (mIsNeedJumpToLogin) {
			getActivity().finish();
			jumpToLoginActivity();
		}else {
			getActivity().finish();
		}
	}

	@Override
	public void linkFail() {
		setNetError();
	}

	/**
	 * Index 1 is the Wi-Fi step in the list that initData builds, so initData must have run first.
	 * Example: a reported name of "Home" is shown as is, while null, "" or any name containing "No
	 * Connection" shows the no_connect string.
	 */
	private void setNetReady() {
		WifiAdmin wifiAdmin = new WifiAdmin(getContext());
		SetModel setModel = datas.get(1);
		final String name = wifiAdmin.getWifiName();
		String realName="";
		if (name==null||name.length()==0||name.contains("No Connection")) {
			realName = getResources().getString(R.string.no_connect);
		} else {
			realName = name;
		}
		setModel.setNetName(realName);
		setModel.setNetId(R.mipmap.wifi_linked);
		// The list entry is changed in place, so the adapter must be told to rebind.
		adapter.notifyDataSetChanged();
		loginTv.setText(R.string.finish_setting);
	}


	private void setNetError() {
		WifiAdmin wifiAdmin = new WifiAdmin(getContext());
		SetModel setModel = datas.get(1);
		final String name = wifiAdmin.getWifiName();
		String realName="";
		if (name==null||name.length()==0||name.contains("No Connection")) {
			realName = getResources().getString(R.string.no_connect);
		} else {
			realName = name;
		}
		// On top of setNetReady's rule, a known name is replaced by no_connect when Wi-Fi is
		// turned off; for example, "Home" with Wi-Fi disabled shows no_connect.
		realName= NetworkUtil.isWifiEnabled(getContext())?realName:getResources().getString(R.string.no_connect);
		setModel.setNetName(realName);
		setModel.setNetId(R.mipmap.wifi_icon_error);
		adapter.notifyDataSetChanged();
		loginTv.setText(R.string.finish_setting);
	}

	private void jumpToLoginActivity(){
		new JumpUtils(getActivity()).startActivityClear(LoginActivity.class);
	}
	@Override
	public void initView(View rootView) {
		unbinder=ButterKnife.bind(this, rootView);
		manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		// Pull-to-refresh and load-more are both turned off, because the list is fixed.
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLoadingMoreEnabled(false);
		SetHeaderView headerView=new SetHeaderView(getContext());
		recyclerView.addHeaderView(headerView);
		// adapter is created in initData, so initData must run before this line or the list
		// receives a null adapter.
		recyclerView.setAdapter(adapter);
		loginTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setWifi();
			}
		});
		// The list starts in the error state until a network hook reports otherwise.
		setNetError();
	}

	private void setWifi() {
		// Builds from API 11 on use the public settings action; older builds name the settings
		// component directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		} else {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings",
					"com.android.settings.wifi.WifiSettings");
			startActivity(intent);
		}
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		mIsNeedJumpToLogin = bundle.getBoolean(NEED_JUMP_TO_LOGIN,false);
		SetModel setModel1 = new SetModel();
		setModel1.setStepName(R.string.finish_step1);
		setModel1.setSetImgId(R.mipmap.setting_icon);
		setModel1.setTitle(R.string.finish_title1);
		setModel1.setSubTitle(R.string.finish_content1);
		setModel1.setShowNet(true);
		setModel1.setShowLine(false);
		datas.add(setModel1);
		SetModel setModel2 = new SetModel();
		setModel2.setStepName(R.string.finish_step2);
		setModel2.setNetId(R.mipmap.wifi_icon_error);
		setModel2.setSetImgId(R.mipmap.wifi_iflag);
		setModel2.setTitle(R.string.finish_title2);
		setModel2.setSubTitle(R.string.finish_content2);
		setModel2.setShowNet(true);
		setModel2.setNetName(getResources().getString(R.string.no_connect));
		setModel2.setShowLine(true);
		datas.add(setModel2);
		SetModel setModel3 = new SetModel();
		setModel3.setStepName(R.string.finish_step3);
		setModel3.setSetImgId(R.mipmap.logo_icon);
		setModel3.setTitle(R.string.finish_title3);
		setModel3.setSubTitle(R.string.finish_content3);
		setModel3.setShowNet(true);
		setModel3.setShowLine(true);
		datas.add(setModel3);
		adapter = new RecyclerCommonAdapter<SetModel>(getContext(), R.layout.wifi_settingitem_layout, datas) {

			@Override
			public void convert(RecyclerViewHolder holder, SetModel setModel) {
				holder.setText(R.id.step_tv, setModel.getStepName());
				holder.setImageResource(R.id.set_iv, setModel.getSetImgId());
				holder.setText(R.id.title_tv, setModel.getTitle());
				holder.setText(R.id.titlesub_tv, setModel.getSubTitle());
				holder.setText(R.id.net_name_tv, setModel.getNetName());
				holder.setImageResource(R.id.net_iv, setModel.getNetId());
				holder.getView(R.id.net_rl).setVisibility(setModel.isShowNet() ? View.VISIBLE : View.GONE);
				holder.getView(R.id.line_tv).setVisibility(setModel.isShowLine()?View.VISIBLE:View.GONE);
			}
		};
	}

	@Override
	public int initLayout() {
		return R.layout.fragment_wifi_setting;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the ButterKnife bindings once the view is gone; loginTv and recyclerView are null
		// after this call.
		unbinder.unbind();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(getClass().getSimpleName()+"OnDestroy()","-->");
	}
}
