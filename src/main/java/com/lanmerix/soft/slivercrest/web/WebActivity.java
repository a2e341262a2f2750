/*
 * Shows one device web page in a WebView and ties what the page does back to the app's own
 * screens. initData reads the page address from the intent extra "data" and registers this
 * activity with EventBus. initView loads that address and installs a WebViewClient that does three
 * things: it shows and hides a loading dialog around each page, turns logout and timeout pages
 * into a return to the login screen, and accepts certificate errors only for a fixed fingerprint.
 * shouldOverrideUrlLoading, the back key and the home button all check
 * DeviceManager.isNeedReloadData first and close the screen when it is set. onDestroy unregisters
 * from EventBus and releases the dialog.
 */
package com.lanmerix.soft.slivercrest.web;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerix.soft.common.BaseActivity;
import com.lanmerix.soft.common.MessageEvent;
import com.lanmerix.soft.common.utils.CertificateCheck;
import com.lanmerix.soft.common.utils.JumpUtils;
import com.lanmerix.soft.common.utils.LogUtil;
import com.lanmerix.soft.common.utils.loadingDialog.LoadingDialog;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.slivercrest.R;
import com.lanmerix.soft.slivercrest.login.LoginActivity;
import com.lanmerix.soft.slivercrest.wifiSetting.view.WifiSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebActivity extends BaseActivity {

    /**
     * Empty until initData copies the "data" extra into it; initView loads whatever this field
     * holds at the moment it runs.
     */
    String url = "";

    @Override
    public void initView() {
        ButterKnife.bind(this);
        webview.loadUrl(url);
        mAManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        setTitle("");
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // These callbacks run for every navigation inside this WebView, so the loading dialog and
        // the URL checks also apply to links the page follows, not only the first load.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("连接地址", url);
                // Returning true stops the WebView from loading url; the reload check comes first,
                // so a pending reload closes the screen before any other URL rule is tried.
                if (DeviceManager.getInstance(WebActivity.this).isNeedReloadData()) {
                    //是否需要重新加载
                    finish();
                    return true;
                }
                // A URL containing "changepassok.shtml?login_ok" is never shown; the user goes to
                // the login screen and the device is marked with setNoNeedPwd.
                if (url != null && url.contains("changepassok.shtml?login_ok")) {

                    //退出登录到本地登录页去
                    logout();
                    DeviceManager.getInstance(WebActivity.this).setNoNeedPwd();
                    return true;
                }
                //session约束
                if (url != null && url.contains("apptimeout.shtml?flage=0")) {
                    // A URL containing "apptimeout.shtml?flage=0" also returns to the login
                    // screen, but leaves the password flag unchanged.
                    logout();
                    return true;
                }
                // Every other URL goes to the default handling, which lets the WebView load it
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only untrusted and invalid certificate errors can be accepted; any other primary
                // error, such as an expired certificate, is cancelled at once.
                if (error.getPrimaryError() == SslError.SSL_UNTRUSTED || error.getPrimaryError() == SslError.SSL_INVALID) {
                    // 只信任与设备证书指纹一致的证书
                    String signature = "c464cb5193f2ee400b9b9a60d5bf97464618869160939a4db487f07884269992";
                    // CertificateCheck.isSSLCertOk compares the server certificate with the fixed
                    // fingerprint string above, and the load continues only when it returns true.
                    if (CertificateCheck.isSSLCertOk(error.getCertificate(), signature)) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                } else {
                    handler.cancel();
                }
            }
        });

        //设置支持js
        webSettings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        //使得webview能显示文件
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        //获取屏幕信息
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The default zoom depends on exact density buckets: high, extra-high and TV get FAR, low
        // gets CLOSE and medium gets MEDIUM; any other value, such as DENSITY_XXHIGH (480), falls
        // to the last branch and also gets MEDIUM.
        int densityDpi = metrics.densityDpi;
        LogUtil.d("maomao", "densityDpi = " + densityDpi);
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {//默认
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // This call replaces the SINGLE_COLUMN algorithm set earlier, so NARROW_COLUMNS is the
        // layout the WebView ends up using.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * Opens LoginActivity through JumpUtils.startActivityClear. It is the shared exit for the
     * password-change page, the timeout page and the UNLINK event.
     */
    private void logout() {
        JumpUtils jumpUtils = new JumpUtils(WebActivity.this);
        jumpUtils.startActivityClear(LoginActivity.class);
    }

    /**
     * Opens WifiSettingActivity when EventBus reports LINK_FAIL.
     */
    private void jumpToSetting() {
        JumpUtils jumpUtils = new JumpUtils(WebActivity.this);
        jumpUtils.startActivity(WifiSettingActivity.class);
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("data");
        // Paired with unregister in onDestroy; onMessageEvent receives events only between these
        // two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_web;
    }

    //监测回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The reload check runs for any key code, not only back, and closes the activity before
        // the WebView history is considered.
        if (DeviceManager.getInstance(this).isNeedReloadData()) {
            //是否需要重新加载
            finish();
            return true;
        }
        // Only the first event of a back press steps the WebView back one page; repeat events from
        // a held key fall through to super.
        if (webview.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            webview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * EventBus calls this on the main thread: UNLINK returns to the login screen, LINK_FAIL opens
     * Wi-Fi settings, and other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getState() == MessageEvent.UNLINK) {
            logout();
        } else if (event.getState() == MessageEvent.LINK_FAIL) {
            jumpToSetting();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button mirrors the back key. A pending reload closes the screen; otherwise the
        // WebView steps back through its history, and the screen closes only when no history is
        // left.
        if (id == android.R.id.home) {
            //是否需要重新加载
            if (DeviceManager.getInstance(this).isNeedReloadData()) {
                finish();
                return true;
            }
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                finish();
            }
        }
        // Every menu item is reported as handled, including ids other than home, which do nothing.
        return true;
    }

    @BindView(R.id.webview)
    WebView webview;

    /**
     * Set in initView and read by showLoading to find the top activity of the running task.
     */
    private ActivityManager mAManager;

    /**
     * 展示加载框
     */
    private void showLoading() {
        // The dialog is shown only when the top task's top activity is this class, so pages that
        // load while another screen covers this one show no dialog; the dialog is created lazily
        // and not shown twice.
        if (TextUtils.equals(mAManager.getRunningTasks(1).get(0).topActivity
                .getClassName(), getClass().getName())) {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.createDialog(this);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * 隐藏加载框
     */
    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
            mLoadingDialog.dismiss();
        }
        // Clearing the field makes the next showLoading create a fresh dialog; with no dialog
        // present, the method only leaves the field null.
        mLoadingDialog = null;
    }

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The dialog is dismissed before super.onDestroy, so it does not stay attached to the
        // destroyed activity.
        dismissLoading();
        super.onDestroy();
    }
}
