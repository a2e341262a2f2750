/*
 * Logs in to the device found by LoadDevice by posting hashed credentials as a form. When
 * DeviceManager says the data must be reloaded, login first rescans and calls itself again from
 * the scan callback. Otherwise it salts username and password with the device's random value and
 * the local IP, hashes them with SHA-256 and calls doLogin. doLogin checks the stored WifiDevice,
 * posts to the device's IP with up to three delayed retries, and loginResult judges the reply.
 * Every outcome goes to the stored LoginConditionListener, which each login call replaces.
 */
package com.lanmerix.soft.commonapp.utils;

import android.content.Context;

import com.lanmerix.soft.common.http.RetrofitWrapper1;
import com.lanmerix.soft.common.http.api.RouteAPi;
import com.lanmerix.soft.common.utils.LogUtil;
import com.lanmerix.soft.common.utils.encode.Sha256;
import com.lanmerix.soft.common.utils.wifi.WifiAdmin;
import com.lanmerix.soft.commonapp.Constant;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.commonapp.utils.model.WifiDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 登录
 */

public class Loginer {
    /**
     * Holds the subscription of the latest login request, disposed on error or completion.
     */
    protected Disposable disposable;
    private Context context;
    private WifiAdmin wifiAdmin;
    /**
     * Read by the asynchronous callbacks, so it must be set before any request starts.
     */
    private LoginConditionListener mLoginConditionListener;

    public Loginer(Context context) {
        this.context = context;
        this.wifiAdmin = new WifiAdmin(context);
    }

    public void login(LoginConditionListener mLoginConditionListener,String username, String password) {
        this.mLoginConditionListener = mLoginConditionListener;
        // After a rescan, requestWifiInfo calls login again with the same plain credentials, so
        // the hashing below then runs on the fresh device.
        if (DeviceManager.getInstance(context).isNeedReloadData()) {
            requestWifiInfo(username, password);
            return;
        }
        username = Sha256.getSHA256StrJava(username + "," + DeviceManager.getInstance(context).getNewDevice().random +
                "," + wifiAdmin.getlocalip());
        password = Sha256.getSHA256StrJava(password + "," + DeviceManager.getInstance(context).getNewDevice().random +
                "," + wifiAdmin.getlocalip());
        LogUtil.e("用户名加密", username);
        LogUtil.e("random",
                DeviceManager.getInstance(context).getNewDevice().random == null ? "" : DeviceManager.getInstance(context).getNewDevice().random);
        doLogin(username, password);
    }

    /**
     * 没有随机数的情况下
     *
     * @param mLoginConditionListener
     */
    public void loginOld(LoginConditionListener mLoginConditionListener) {
        // Unsalted path: the credentials stored on the device are hashed as they are.
        String username = DeviceManager.getInstance(context).getNewDevice().username;
        String userpwd = DeviceManager.getInstance(context).getNewDevice().password;
        // Returns without calling the listener when either stored value is missing.
        if (null == username || username.length() == 0) {
            return;
        }
        if (null == userpwd || userpwd.length() == 0) {
            return;
        }
        String hashedName = Sha256.getSHA256StrJava(username);
        String hashedPass = Sha256.getSHA256StrJava(userpwd);
        // Set only after the checks, so an early return leaves the previous listener in place.
        this.mLoginConditionListener = mLoginConditionListener;
        doLogin(hashedName, hashedPass);
    }

    /**
     * Starts a fresh scan and, when a device is found, stores it in DeviceManager and retries
     * login.
     */
    private void requestWifiInfo(final String name, final String pwd) {
        new LoadDevice(context).StartCheck(new CallCheckBack() {
            @Override
            public void ShowStatus(boolean bFlag, WifiDevice device) {
                // A failed scan or a null device both end the login with fail().
                if (!bFlag) {
                    if (mLoginConditionListener != null) {
                        mLoginConditionListener.fail();
                    }
                } else {
                    if (device == null) {
                        if (mLoginConditionListener != null) {
                            mLoginConditionListener.fail();
                        }
                    } else {
                        // Stores the found device and the success flag before retrying login,
                        // which reads both through DeviceManager.
                        DeviceManager.getInstance(context).setNewDevice(device);
                        DeviceManager.getInstance(context).setbSuccessful(bFlag);
                        login(mLoginConditionListener, name, pwd);
                    }
                }
            }
        });
    }

    private void doLogin(String username, String userpass) {
        RouteUtil tools = new RouteUtil(context);
        //获取本机的IP地址
        String localip = tools.GetMylocalIP();
        //把用户名以及密码默认加密的；
        WifiDevice device =
                DeviceManager.getInstance(context).getNewDevice();

        // Requires a device with a command, a non-empty hashed password and a known IP; the
        // username is not checked.
        if (device == null || device.strCommand == null || device.strCommand.length() <= 0 ||
                userpass == null || userpass.length() <= 0||device.wifi_ip==null
                ||device.wifi_ip.length()<=0) {
            if (mLoginConditionListener != null) {
                mLoginConditionListener.fail();
            }
            return;
        }
        // The stored root listing must have a non-empty second line, the app login entry, or the
        // login fails.
        String[] urls = DeviceManager.getInstance(context).getNewDevice().getAllUrl().split("\\\r\n");
        if (urls.length < 2 || urls[1] == null || urls[1].length() <= 0) {
            if (mLoginConditionListener != null) {
                mLoginConditionListener.fail();
            }
            return;
        }
        // The form is posted to the device IP found by the scan, not to the host that was probed.
        String strBaseUrl = Constant.HTTP_METHOD + "://" + device.wifi_ip + "/";
        DeviceManager.getInstance(context).getNewDevice().getAppLogin().split("\\?");
        // Gives a tag such as "en_US", sent as the lang field.
        String language = Locale.getDefault().toString();
        LogUtil.e("当前语言", language);
        String formData = getFormData(username, localip, userpass, language);
        // Matches the key=value&… text built by getFormData.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formData);
        RetrofitWrapper1 retrofitWrapper =
                RetrofitWrapper1.getInstance(strBaseUrl, context);
        RouteAPi routeApi = retrofitWrapper.create(RouteAPi.class);
        routeApi.login(body)
                //在io线程中进行
                .subscribeOn(Schedulers.io())
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Observable<Throwable> throwableObservable) throws Exception {
                        // 将两个Observable变换成一个Observable 3
                        return throwableObservable.zipWith(Observable.range(1, 4), new BiFunction<Throwable, Integer,
                                Integer>() {
                            @Override
                            public Integer apply(@NonNull Throwable throwable, @NonNull Integer integer) throws Exception {
                                // 第4次失败时不再重试,把错误交给onError
                                if (integer > 3) {
                                    // The fourth failure is rethrown and reaches onError, which
                                    // reports fail().
                                    throw Exceptions.propagate(throwable);
                                }
                                return integer;
                            }
                        }).flatMap(new Function<Integer, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@NonNull Integer integer) throws Exception {
                                //几秒钟之后重新调用
                                return Observable.timer((long) Math.pow(3, integer), TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                //在主线程中展示数据
                .observeOn(AndroidSchedulers.mainThread())
                //一请求该方法
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody s) {
                        // Each reply is judged by loginResult on the main thread.
                        loginResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only after the retries are used up or a non-retried error
                        // occurs.
                        e.printStackTrace();
                        if (mLoginConditionListener != null) {
                            mLoginConditionListener.fail();
                        }

                        if (disposable != null && disposable.isDisposed() == false) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && disposable.isDisposed() == false) {
                            disposable.dispose();
                        }
                    }
                });
    }

    /**
     * Reads the reply body; an IOException leaves result null, which is reported as failure.
     */
    private void loginResult(ResponseBody s) {
        String result = null;
        try {
            result = s.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result == null || result.length() <= 0) {
            LogUtil.e("登陆失败", "--->");
            if (mLoginConditionListener != null) {
                mLoginConditionListener.fail();
            }
        } else {
            // Success requires a newline followed by "1": "ok\n1" succeeds, while "1" alone fails.
            if (result.contains("\n1")) {
                LogUtil.e("登陆成功", "--->");
                if (mLoginConditionListener != null) {
                    mLoginConditionListener.success();
                }
            } else {
                LogUtil.e("登陆失败", "--->");
                if (mLoginConditionListener != null) {
                    mLoginConditionListener.fail();
                }
            }
        }
    }

    private String getFormData(String username, String localip, String userpass, String language) {

        StringBuilder sb = new StringBuilder();

        sb.append("api").append("=").append("app1").
                append("&").
                append("password").
                append("=").
                append(userpass).
                append("&").
                append("username").
                append("=").
                append(username).
                append("&").
                append("ipaddr").
                append("=").
                append(localip).
                append("&").
                append("lang").
                append("=").
                append(language);
        return sb.toString();
    }



    /**
     * Outcome callback: success only for a reply accepted by loginResult, fail for every other
     * path that reaches it.
     */
    public interface LoginConditionListener {
        void success();

        void fail();
    }
}
