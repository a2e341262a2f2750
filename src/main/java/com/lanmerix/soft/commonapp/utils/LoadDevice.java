/*
 * Finds a device on the local network over HTTPS and reports it through a CallCheckBack.
 * StartCheck runs a background thread that first probes the address resolved for "ap.setup" (or
 * the gateway) and waits until that probe ends. If nothing answered, it probes addresses .1 to
 * .254 under the local IP's prefix and polls until all have finished. Each loadData probe fetches
 * a root listing, stores a partial WifiDevice in DeviceManager, then fetches a detail page and
 * fills in SSID, IP, flag and random before calling back. The volatile fields are shared between
 * the worker thread and the Rx callbacks on the main thread, and the one disposable field is
 * overwritten by every new subscription.
 */
package com.lanmerix.soft.commonapp.utils;

import android.content.Context;

import com.lanmerix.soft.common.http.RetrofitWrapper;
import com.lanmerix.soft.common.http.api.RouteAPi;
import com.lanmerix.soft.common.utils.LogUtil;
import com.lanmerix.soft.common.utils.loadingDialog.LoadingDialog;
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
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public class LoadDevice {

    /**
     * Set by StartCheck; it receives ShowStatus(true, device) from a successful probe, or
     * ShowStatus(false, null) after a full subnet scan finds nothing.
     */
    private CallCheckBack callFun;
    /**
     * Created lazily and kept; since a Thread can be started only once, StartCheck can be called
     * only once per LoadDevice instance, or start() throws IllegalThreadStateException.
     */
    private ThreadIPCheckConn mThreadCheckConn = null;
    /**
     * Holds whichever subscription last reached an onSubscribe; with many probes in flight, each
     * dispose call affects only the most recent one.
     */
    protected Disposable disposable;
    /**
     * Static, so every new LoadDevice replaces the context seen by all instances; get() returns
     * null once the context has been collected.
     */
    private static WeakReference<Context> mContext;
    /**
     * Becomes true once a probe yields a device; it decides both whether the subnet scan runs and
     * whether failure is reported.
     */
    private volatile boolean isComplete = false;
    private volatile boolean isOver = false;
    /**
     * Count of finished loadData probes. All increments happen in callbacks moved to the main
     * thread, so they do not interleave. onNext jumps it to 254 to end both wait loops early.
     */
    private volatile int doNum = 0;
    /**
     * Created on first showLoading and set back to null by dismissLoading, so each show after a
     * dismiss builds a new dialog.
     */
    private LoadingDialog mLoadingDialog;


    /**
     * Only a weak reference is kept, so this helper does not hold the caller's context alive.
     */
    public LoadDevice(Context context)
    {
        mContext = new WeakReference<Context>(context);
    }

    //开始局域网扫描
    public void StartCheck(CallCheckBack callFun)
    {
        // Stored before the thread starts, so that results arriving on the main thread can already
        // reach it.
        this.callFun = callFun;
        if (mThreadCheckConn==null)
            mThreadCheckConn = new ThreadIPCheckConn();
        mThreadCheckConn.start();
    }

    /**
     * Worker that runs the two-phase search; its blocking sleeps keep the polling off the main
     * thread.
     */
    private class ThreadIPCheckConn extends  Thread
    {
        public ThreadIPCheckConn(){}

        @Override
        public void run() {

            // May be null if the context was collected; it is passed to RouteUtil as is.
            Context mcontext = mContext.get();
            RouteUtil tools = new RouteUtil(mcontext);
            // The name "ap.setup" is tried first; an empty or null resolution falls back to the
            // gateway address.
            String hostIP=tools.HostToIp("ap.setup");
            if(hostIP==null|| hostIP.length()==0)
                hostIP = tools.GetMyGateWay();
            // Reset before the single probe, so that the wait below counts only that probe.
            doNum = 0;
            isOver = false;
            loadData(hostIP);
            // 等待网关的请求结束
            while (doNum < 1) {
                try {
                    // Polls every 500 ms until onError, onComplete or a successful onNext moves
                    // doNum to at least 1.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 网关上没有找到设备时扫描整个网段
            if (!isComplete) {
                // Runs on this same worker thread, so the subnet scan also blocks here rather than
                // on the main thread.
                loadDataFromRepeater();
            }
        }
    }

    /**
     * Probes every host in the local address's last octet range, then reports failure if none
     * answered.
     */
    private void loadDataFromRepeater()
    {
        isOver = false;
        ArrayList<String> list = new ArrayList<>();
        Context mcontext = mContext.get();
        RouteUtil tools = new RouteUtil(mcontext);
        String strIP = tools.GetMylocalIP();
        String strNewIP = strIP.substring(0, strIP.lastIndexOf(".") + 1);
        // Reset so the loop below waits for exactly these 254 probes.
        doNum = 0;
        // All 254 probes are subscribed at once and run concurrently on the io scheduler; this
        // loop only starts them.
        for (int i = 1; i <= 254; i++) {
            loadData(strNewIP + i);
        }
        // Ends when all 254 probes have finished, or sooner when a found device sets doNum to 254;
        // e.g. a device at .5 ends the wait within 500 ms even while other probes are pending.
        while (doNum < 254) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }



        // Reached with isComplete false only when every probe ended without a device; only the
        // latest stored subscription is disposed.
        if(!isComplete) {
            LogUtil.e("返回的设备信息", "失败");
            if (callFun != null) {
                callFun.ShowStatus(false, null);
            }

            if (disposable != null && disposable.isDisposed() == false) {
                disposable.dispose();
            }
        }
    }

    /**
     * Emits the given addresses one by one on the io scheduler and starts a checkIP probe for each
     * on the main thread.
     */
    private void checkIP(ArrayList<String> list) {
        Observable.fromArray(list.toArray(new String[list.size()]))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(String strIP) {
                        checkIP(strIP);
                        // isComplete is set asynchronously by an earlier probe, so this only stops
                        // work after some probe has already answered; onComplete then disposes
                        // whatever subscription disposable currently holds.
                        if (isComplete) {
                            onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i("checkIP","IP错误");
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
     * Lighter probe: any response body from the root means a host is serving, so it reruns
     * loadData on that address for the full parse and marks the search complete; errors are
     * ignored.
     */
    private void checkIP(final String strIP){
        final String url = Constant.HTTP_METHOD + "://" + strIP + "/";
        Context mcontext = mContext.get();
        RetrofitWrapper retrofitWrapper = new RetrofitWrapper(mcontext,url);
        RouteAPi routeApi = retrofitWrapper.create(RouteAPi.class);
        routeApi.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        loadData(strIP);
                        isComplete = true;
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * Two chained requests per address: the root listing gives the detail path and login data, and
     * the detail page gives the device's identity. A probe ends in onNext with a device, or in
     * onError for every rejected case.
     */
    private void loadData(final String strIP)
    {
        final String url = Constant.HTTP_METHOD + "://" + strIP + "/";
        Context mcontext = mContext.get();
        // A new wrapper per call because each probe uses a different base URL.
        RetrofitWrapper retrofitWrapper = new RetrofitWrapper(mcontext,url);
        final RouteAPi routeApi = retrofitWrapper.create(RouteAPi.class);
        routeApi.getData().subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(@NonNull ResponseBody s) throws Exception {
                        // The body can be read only once, so the text is kept in result.
                        String result = s.string();
                        LogUtil.e("retrofit", result + "-->");
                        // In RxJava 2, just(null) throws a NullPointerException, so every "no
                        // device" branch ends the chain in onError, which still counts the probe
                        // in doNum.
                        if (result==null|| result.length() == 0|| result.contains("404"))
                        {
                            return Observable.just(null);
                        }
                        System.out.println(result);
                        // The regex is a backslash-escaped CR followed by LF, so it splits on
                        // CRLF: "a\r\nb\r\nc" gives [a, b, c].
                        String[] datas = result.split("\\\r\n");
                        if(datas!=null&&datas.length>=3)
                        {
                            //冲验证网址
                            if(datas[0]!=null && datas[0].length()!=0)
                            {
                                WifiDevice device = new WifiDevice();
                                device.setLiveSetting(datas[0]);
                                device.setAppLogin(datas[1]);
                                device.setSetPwd(datas[2]);
                                // The whole listing is kept because Loginer.doLogin splits it
                                // again and requires its second line.
                                device.setAllUrl(result);
                                //记录命名.
                                device.strCommand = datas[2];
                                // The partial device is stored before the detail request; the
                                // second stage fetches it back with getNewDevice and completes it
                                // in place.
                                DeviceManager.getInstance(mcontext).setNewDevice(device);
                                // The detail path is resolved against the same base URL as the
                                // probe.
                                return routeApi.getDetail(datas[0]);
                            }else
                            {
                                return Observable.just(null);
                            }

                        }else
                         return Observable.just(null);
                    }
                })
                .flatMap(new Function<ResponseBody, ObservableSource<WifiDevice>>() {
                    @Override
                    public ObservableSource<WifiDevice> apply(@NonNull ResponseBody s) throws Exception {
                        String result = s.string();
                        LogUtil.e("retrofit",result + "----->");
                        if (result==null|| result.length() == 0 || result.contains("404")) {
                            return Observable.just(null);
                        } else {
                            LogUtil.e("返回的数据", result);
                            if (result != null && result.length() != 0) {
                                //{Magic=58177.714708s\r\nSysup=0 days, 16:09:37\r\nModel=SL600\r\nWModel=SL600\r\nWDate=Dec  4 2017\r\nWTime=16:26:01\r\nSrv6jhop=-1\r\n      0\r\n\r\n}
                                String strData[] = result.split("\\\r\n");
                                if (strData != null && strData.length >= 4) {
                                    if (strData[0] != null && strData[0].length() != 0) {
                                        // Takes the value after "=", so "key=value" gives "value";
                                        // a line without "=" is used whole.
                                        String strDataSub[] = strData[0].split("\\=");
                                        String strWorkData = strData[0];
                                        if (strDataSub.length >= 2 && strDataSub[0] != null && strDataSub[0].length() > 0) {
                                            strWorkData = strDataSub[1];
                                        }
                                        // An empty value means no device, which ends the probe
                                        // through onError.
                                        if (strWorkData != null && strWorkData.length() != 0) {
                                                //加载到设备信息当中去
                                            WifiDevice device =
                                                    DeviceManager.getInstance(mcontext).getNewDevice();
                                            // The SSID comes from the phone's current Wi-Fi
                                            // connection, not from the device reply.
                                            WifiAdmin wadmin = new WifiAdmin(mcontext);
                                            device.wifi_ssid = wadmin.getWifiName();
                                            if (strData[3] != null && strData[3].length() > 0) {
                                                device.wifi_ip = strData[3];
                                            } else {
                                                device.wifi_ip = strIP;
                                            }
                                            if(strData!=null&&strData.length>=7)
                                            {
                                                if(strData[6]!=null&&strData[6].length()>0)
                                                {
                                                    try {
                                                        device.flag = Integer.valueOf(strData[6]);
                                                    } catch (NumberFormatException e) {
                                                        device.flag = 0;
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            if(strData!=null&&strData.length>=8)
                                            {
                                                device.random = strData[7];
                                            }

                                            return Observable.just(device);
                                        }else{
                                            return Observable.just(null);
                                        }

                                    } else {
                                        return Observable.just(null);
                                    }
                                }else
                                {
                                    return Observable.just(null);
                                }
                            } else {
                                return Observable.just(null);
                            }

                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WifiDevice>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed probe still counts as finished, so the wait loops can end.
                        doNum++;
                    }

                    @Override
                    public void onComplete() {
                        // Also runs after a successful onNext, moving doNum from 254 to 255; the
                        // loops test with "<", so they still end.
                        doNum++;
                        if (disposable != null && disposable.isDisposed() == false) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onNext(WifiDevice s) {
                        // s is never null here, since RxJava 2 does not deliver null items.
                        LogUtil.e("返回的设备信息", s.strCommand);
                        isComplete = true;
                        // Setting 254 ends both wait loops at once, and isComplete skips the
                        // subnet scan and the failure report.
                        doNum = 254;
                        isOver = true;
                        if (callFun!=null)
                        {
                            // Runs on the main thread; in a subnet scan every answering host
                            // reaches this point, so ShowStatus(true, …) can fire more than once.
                            callFun.ShowStatus(true,s);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overwrites the field for every probe, so only the newest subscription is
                        // kept.
                        disposable = d;
                    }
                });
    }

    /**
     * Reuses one dialog and shows it only if it is not already showing.
     */
    private void showLoading(Context context) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.createDialog(context);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Hides and dismisses the dialog, then drops the reference so the next showLoading starts
     * fresh.
     */
    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
