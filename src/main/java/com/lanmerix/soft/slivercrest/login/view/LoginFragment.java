/*
 * Login form for the current Wi-Fi: it fills the user name, password and remember box from
 * preferences keyed by the Wi-Fi name, and shows a linked or error icon from DeviceManager. Login
 * checks both fields and sends the user to Wi-Fi settings when no link exists; otherwise it calls
 * Loginer behind a loading dialog. On success it saves or clears the stored credentials, records
 * them on the current device, starts LoginService, and opens either the password-change web page
 * or the main screen. The network callbacks refresh the icon, and all of them except disconnect
 * also reload the form.
 */
package com.lanmerix.soft.slivercrest.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanmerix.soft.common.BaseFragment;
import com.lanmerix.soft.common.utils.JumpUtils;
import com.lanmerix.soft.common.utils.Prefs;
import com.lanmerix.soft.common.utils.RoundTextView;
import com.lanmerix.soft.common.utils.encode.AESUtil;
import com.lanmerix.soft.common.utils.loadingDialog.LoadingDialog;
import com.lanmerix.soft.common.utils.wifi.WifiAdmin;
import com.lanmerix.soft.commonapp.utils.Loginer;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.commonapp.utils.model.User;
import com.lanmerix.soft.slivercrest.R;
import com.lanmerix.soft.slivercrest.login.LoginService;
import com.lanmerix.soft.slivercrest.web.WebActivity;
import com.lanmerix.soft.slivercrest.webmain.WebMainActivity;
import com.lanmerix.soft.slivercrest.wifiSetting.view.WifiSettingActivity;

public class LoginFragment extends BaseFragment {

    /**
     * Preferences file that holds the per-Wi-Fi credential entries.
     */
    public static final String USER_INFO = "user_info";
    public static final String NAME = "name";
    public static final String PWD  = "pwd";
    /**
     * Key prefix for the remember flag; like NAME and PWD, it is joined with the Wi-Fi name.
     */
    public static final String REMEMBER = "rember";
    /**
     * The same key is used by AESUtil.encrypt in saveUser and AESUtil.decrypt in readUser, so
     * changing it makes previously saved entries unreadable.
     */
    public static final String ENCODE_KEY = "AES_KEY_PLACEHOLDER_0000";
    @BindView(R.id.ssid_tv)
    TextView ssidTv;
    @BindView(R.id.input_user_et)
    EditText inputUserEt;
    @BindView(R.id.pwd_et)
    EditText pwdEt;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.round_text)
    RoundTextView roundText;
    @BindView(R.id.net_iv)
    ImageView netIv;

    Unbinder unbinder;
    @BindView(R.id.pwd_iv)
    ImageView pwdIv;

    /**
     * True while the password is masked; it starts masked and each pwd_iv tap flips it.
     */
    boolean isHide = true;

    private LoadingDialog mLoadingDialog;


    Loginer loginer;

    /**
     * Set once LoginService has been started from here; it is used to start the service only once
     * and to stop it in onDestroy.
     */
    Intent intentService;

    public static LoginFragment newInstance() {
        Bundle bundle = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    JumpUtils jumpUtils;


    @Override
    public void unLinkNet() {
        // Only the icon changes on disconnect; the form is not reloaded.
        netIv.setImageResource(R.mipmap.wifi_icon_error);

    }

    @Override
    public void linkedNet() {
        netIv.setImageResource(R.mipmap.wifi_linked);
        // Reloading the form also picks up the credentials stored for the newly joined Wi-Fi.
        bindDataToView();

    }

    @Override
    public void reLinkNet() {
        netIv.setImageResource(R.mipmap.wifi_linked);
        bindDataToView();
    }

    @Override
    public void linkFail() {
        netIv.setImageResource(R.mipmap.wifi_icon_error);
        bindDataToView();
    }

    @Override
    public void initView(View view) {
        unbinder = ButterKnife.bind(this,view);

        // Runs right after binding, because bindDataToView writes into the bound views.
        bindDataToView();
    }

    @Override
    public void initData() {


        loginer = new Loginer(getContext());
        jumpUtils = new JumpUtils(getActivity());
    }

    /**
     * Overwrites whatever the user typed with the values stored for the current Wi-Fi.
     */
    private void bindDataToView() {
        WifiAdmin wifiAdmin = new WifiAdmin(getActivity());

        User user = readUser();

        inputUserEt.setText(user.getName());
        pwdEt.setText(user.getPwd());
        checkbox.setChecked(user.isRemember());

        // An unknown Wi-Fi name is shown as empty text.
        ssidTv.setText(wifiAdmin.getWifiName() == null ? "" : wifiAdmin.getWifiName());

        if(DeviceManager.getInstance(getContext()).isLinkToWifiSuccess()){
            netIv.setImageResource(R.mipmap.wifi_linked);
        }else{
            netIv.setImageResource(R.mipmap.wifi_icon_error);
        }
    }

    private User readUser() {
        WifiAdmin wifiAdmin = new WifiAdmin(getActivity());
        // Keys are a prefix plus the Wi-Fi name, so a network named Home uses nameHome, pwdHome
        // and remberHome, and each network keeps its own entry.
        String wifiName = wifiAdmin.getWifiName();


        // A missing entry defaults to an empty string, and the decrypted text is trimmed.
        String name = AESUtil.decrypt(ENCODE_KEY,Prefs.with(getContext(), USER_INFO).read(NAME+wifiName, "")).trim();
        String pwd = AESUtil.decrypt(ENCODE_KEY,Prefs.with(getContext(),USER_INFO).read(PWD+wifiName , "")).trim();
        boolean isRem = Prefs.with(getContext(), USER_INFO).readBoolean(REMEMBER+wifiName, false);

        User user = new User();

        user.setName(name);
        user.setRemember(isRem);
        user.setPwd(pwd);

        return user;
    }

    private void saveUser() {
        WifiAdmin wifiAdmin = new WifiAdmin(getActivity());
        String wifiName = wifiAdmin.getWifiName();

        // The raw, untrimmed field text is encrypted and stored, while login uses the trimmed
        // text.
        String name = AESUtil.encrypt(ENCODE_KEY,inputUserEt.getText().toString());
        String pwd =  AESUtil.encrypt(ENCODE_KEY,pwdEt.getText().toString());

        Prefs.with(getContext(), USER_INFO).write(NAME+wifiName,name );
        Prefs.with(getContext(), USER_INFO).write(PWD+wifiName,pwd );
        Prefs.with(getContext(), USER_INFO).writeBoolean(REMEMBER+wifiName,checkbox.isChecked());

    }

    private void clearUser() {
        WifiAdmin wifiAdmin = new WifiAdmin(getActivity());
        String wifiName = wifiAdmin.getWifiName();
        // Clears this network's entries only; entries saved under other Wi-Fi names remain.
        Prefs.with(getContext(), USER_INFO).write(NAME+wifiName,"" );
        Prefs.with(getContext(), USER_INFO).write(PWD+wifiName,"" );
        Prefs.with(getContext(), USER_INFO).writeBoolean(REMEMBER+wifiName,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references and click listeners set at bind time.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {

        dismissLoading();
        // Stops the LoginService started after a successful login, ending its periodic re-login.
        stopService();

        super.onDestroy();
    }

    @OnClick({R.id.round_text, R.id.pwd_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.round_text:
                // Both fields are trimmed before the empty checks, so input made only of
                // whitespace counts as empty.
                final String userName = inputUserEt.getText().toString().trim();

                final String strPwd = pwdEt.getText().toString().trim();

                if (userName == null || userName.length() == 0) {
                    Toast.makeText(getContext(), R.string.input_username, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (strPwd == null || strPwd.length() == 0) {
                    Toast.makeText(getContext(), R.string.input_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }

                login(userName, strPwd);

                break;
            case R.id.pwd_iv:

                // Changing the input type switches the same text between masked and plain display.
                isHide = !isHide;

                if(isHide){
                    pwdIv.setImageResource(R.mipmap.unselecty);
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    pwdIv.setImageResource(R.mipmap.selecty);
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

                break;
        }

    }

    private void login(final String userName, final String strPwd) {
        // Without a Wi-Fi link no request is made; the user is sent to WifiSettingActivity
        // instead.
        if (!DeviceManager.getInstance(getContext()).isLinkToWifi()) {
            Toast.makeText(getContext(), R.string.no_connect, Toast.LENGTH_SHORT).show();
            jumpToSettingActivity();
        } else {


            showLoading();

            loginer.login(new Loginer.LoginConditionListener() {
                @Override
                public void success() {
                    dismissLoading();
                    // A checked remember box stores the entered values; an unchecked one wipes
                    // this network's stored entry.
                    if (checkbox.isChecked()) {
                        saveUser();
                    } else {
                        clearUser();
                    }

                    // The trimmed credentials are stored on DeviceManager's current device, which
                    // must be non-null after a successful login.
                    DeviceManager.getInstance(getContext()).getNewDevice().password = strPwd;
                    DeviceManager.getInstance(getContext()).getNewDevice().username = userName;
                    // Starts LoginService at most once per fragment instance, guarded by
                    // intentService.
                    startService();

                    JumpUtils utils = new JumpUtils(getActivity());
                    if (DeviceManager.getInstance(getContext()).isNeedSetPwd()) {//需要修改用户密码 加载修改密面面的干活链接
                        // WebActivity receives the device's main URL as a string extra.
                        utils.startActivityWithString(WebActivity.class, DeviceManager.getInstance(getContext()).getNewDevice().GetMainUrl());
                    } else {//直接进行主界面操作
                        utils.startActivity(WebMainActivity.class);

                    }
                }

                @Override
                public void fail() {
                    Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                    dismissLoading();

                }
            }, userName, strPwd);

        }
    }

    private void jumpToSettingActivity() {
        jumpUtils.startActivity(WifiSettingActivity.class);
    }


    private void startService() {
        if (intentService == null) {
            intentService = new Intent(getActivity(), LoginService.class);
            getActivity().startService(intentService);
        }
    }

    private void stopService() {
        if (intentService != null) {
            getActivity().stopService(intentService);
            intentService = null;
        }
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            // A new dialog is created whenever dismissLoading has dropped the previous one.
            mLoadingDialog = LoadingDialog.createDialog(getActivity());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
            mLoadingDialog.dismiss();
        }
        // Always cleared, so each showLoading call builds a fresh dialog.
        mLoadingDialog = null;
    }
}
