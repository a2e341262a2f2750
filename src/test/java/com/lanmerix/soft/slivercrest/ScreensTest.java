/*
 * Drives the screens reached after logging in to the router that host starts: the main screen's
 * rows and header, WebActivity's URL handling, event-bus reactions and back key, SSL error
 * handling, About's version and logout, and the Wi-Fi setup guide. afterLogin produces the
 * starting screen. row gives the list a manual layout pass so that row views exist under
 * Robolectric, and clickRow taps a row and returns the activity intent it started, or null.
 * Intents are read from Robolectric's started-activity queue, so each assertion takes the intent
 * the last action produced.
 */
package com.lanmerix.soft.slivercrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanmerix.soft.common.MessageEvent;
import com.lanmerix.soft.common.utils.CertificateCheck;
import com.lanmerix.soft.common.utils.encode.Sha256;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.slivercrest.about.AboutActivity;
import com.lanmerix.soft.slivercrest.login.LoginActivity;
import com.lanmerix.soft.slivercrest.web.WebActivity;
import com.lanmerix.soft.slivercrest.wifiSetting.view.WifiSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.security.cert.X509Certificate;

import okhttp3.tls.HeldCertificate;

/** The screens after login: main screen, router pages, About, and the Wi-Fi setup guide. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    /** Logs in to the stand-in router and starts the screen reached. */
    private Activity afterLogin(String routerPassword) throws Exception {
        // A null router password keeps the router's default, so logging in with admin reaches the
        // set-password page instead of the main screen.
        String password = routerPassword == null ? "admin" : routerPassword;
        return host.start(Host.login(host.loginScreen(routerPassword), "admin", password, false));
    }

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // RecyclerView creates view holders only in a layout pass, so the list is measured and
        // laid out at 480 by 2000 px. Without this, findViewHolderForAdapterPosition gives null,
        // as it does for any row that falls outside those bounds.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static Intent clickRow(Activity activity, int position) {
        // Clears earlier toasts so that a toast read after this click comes from the click alone;
        // the Wi-Fi-off checks depend on this.
        ShadowToast.reset();
        row(activity, position).itemView.performClick();
        Host.idle();
        // Robolectric removes the intent from its queue when reading it, and gives null when the
        // click started nothing, as with the refused clicks below.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void wizardButtonOpensItsPage() throws Exception {
        Activity main = afterLogin("secret");

        Intent page = clickRow(main, 2);
        assertStarts(WebActivity.class, page);
        // Row 2 opens the wizard page inside WebActivity, with the URL passed in the "data" extra.
        assertEquals("https://127.0.0.1/wizard.shtml", page.getStringExtra("data"));
    }

    @Test
    public void mainScreenButtonsFooterAndHeader() throws Exception {
        Activity main = afterLogin("secret");

        assertEquals(Host.SSID, ((TextView) main.findViewById(R.id.wifi_name_tv)).getText().toString());
        assertEquals("https://127.0.0.1/wifi_base.shtml", clickRow(main, 3).getStringExtra("data"));
        assertEquals("https://127.0.0.1/devicestat.shtml", clickRow(main, 4).getStringExtra("data"));
        // Row 5 does not go to WebActivity. It sends a plain ACTION_VIEW intent for the router's
        // base address.
        Intent setup = clickRow(main, 5);
        assertEquals(Intent.ACTION_VIEW, setup.getAction());
        assertEquals("https://127.0.0.1", setup.getDataString());

        main.findViewById(R.id.more_iv).performClick();
        assertStarts(AboutActivity.class, shadowOf(main).getNextStartedActivity());

        // Wi-Fi that is disconnected but still enabled gives no_connect. Turning the Wi-Fi adapter
        // off as well gives the different wifi_notavalable toast. In both cases no activity
        // starts.
        Host.wifi(false);
        assertEquals(null, clickRow(main, 2));
        assertEquals(Host.app().getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());
        ((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertEquals(null, clickRow(main, 2));
        assertEquals(Host.app().getString(R.string.wifi_notavalable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setPasswordPageReturnsToLoginWhenDone() throws Exception {
        Activity page = afterLogin(null);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://127.0.0.1/setpwd.shtml", web.getUrl());

        // Returning true means the page handles the URL itself. The login_ok address ends the
        // set-password flow: it starts a fresh login task and clears the need-to-set-password
        // flag.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1/changepassok.shtml?login_ok"));
        Intent login = shadowOf(page).getNextStartedActivity();
        assertStarts(LoginActivity.class, login);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(DeviceManager.getInstance(Host.app()).isNeedSetPwd());
    }

    @Test
    public void routerPageNavigationEventsAndBack() throws Exception {
        WebActivity page = (WebActivity) host.start(clickRow(afterLogin("secret"), 2));
        WebView web = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Ordinary router pages load in the WebView, while apptimeout.shtml is taken over and
        // sends the user back to login.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/wifi_base.shtml"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/apptimeout.shtml?flage=0"));
        assertStarts(LoginActivity.class, shadowOf(page).getNextStartedActivity());

        // Each intent is asserted straight after the post, so the page handles these events on the
        // posting thread. UNLINK leads to login, and LINK_FAIL to the Wi-Fi guide.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.UNLINK));
        assertStarts(LoginActivity.class, shadowOf(page).getNextStartedActivity());
        EventBus.getDefault().post(new MessageEvent(MessageEvent.LINK_FAIL));
        assertStarts(WifiSettingActivity.class, shadowOf(page).getNextStartedActivity());

        shadowOf(web).pushEntryToHistory("https://127.0.0.1/wizard.shtml");
        shadowOf(web).pushEntryToHistory("https://127.0.0.1/wifi_base.shtml");
        // With two pages in history, the back key steps the WebView back once and reports the key
        // as handled instead of closing the page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Once the device link is marked as failed, any URL load is taken over and the page
        // finishes.
        DeviceManager.getInstance(Host.app()).setbSuccessful(false);
        assertTrue(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/wifi_base.shtml"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void sslErrorsProceedOnlyForThePinnedCertificate() throws Exception {
        X509Certificate x509 = new HeldCertificate.Builder().build().certificate();
        SslCertificate cert = new SslCertificate(x509);
        // The pin is the upper-case hex SHA-256 of the certificate's DER encoding. A different
        // fingerprint or a null certificate is rejected.
        assertTrue(CertificateCheck.isSSLCertOk(cert, Sha256.getSHA256Str(x509.getEncoded()).toUpperCase()));
        assertFalse(CertificateCheck.isSSLCertOk(cert, "c464cb5193f2ee400b9b9a60d5bf97464618869160939a4db487f07884269992"));
        assertFalse(CertificateCheck.isSSLCertOk(null, "c464cb"));

        Host.wifi(true);
        Activity page = host.start(new Intent(Host.app(), WebActivity.class).putExtra("data", "https://127.0.0.1/"));
        WebView web = page.findViewById(R.id.webview);
        // The page receives a newly generated certificate that it is not configured to accept, so
        // for every listed error kind the handler must be cancelled and never allowed to proceed.
        for (int kind : new int[]{SslError.SSL_UNTRUSTED, SslError.SSL_INVALID, SslError.SSL_EXPIRED}) {
            // SslErrorHandler has no public constructor, so Robolectric builds the instance.
            SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
            shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(kind, cert, "https://127.0.0.1/"));
            assertTrue(shadowOf(handler).wasCancelCalled());
            assertFalse(shadowOf(handler).wasProceedCalled());
        }
    }

    @Test
    public void aboutShowsVersionAndLogsOut() throws Exception {
        Activity main = afterLogin("secret");
        main.findViewById(R.id.more_iv).performClick();
        Activity about = host.start(shadowOf(main).getNextStartedActivity());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        // The session must still be open here, so the wait below shows that logging out closes it.
        assertTrue(host.router.isLoggedIn("127.0.0.1"));

        // About's row 0 logs out. It starts a fresh login task at once, and the router session
        // ends asynchronously, hence the wait.
        Intent login = clickRow(about, 0);
        assertStarts(LoginActivity.class, login);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Host.waitFor(() -> !host.router.isLoggedIn("127.0.0.1"), 10000));
    }

    @Test
    public void setupGuideFollowsTheLinkAndOpensWifiSettings() throws Exception {
        host.startRouter(null);
        Host.wifi(false);
        host.launch();
        Host.broadcast();
        Activity guide = host.start(new Intent(Host.app(), WifiSettingActivity.class));
        TextView name = row(guide, 3).itemView.findViewById(R.id.net_name_tv);
        // With Wi-Fi off, row 3 of the guide shows the no_connect text in place of a network name.
        assertEquals(Host.app().getString(R.string.no_connect), name.getText().toString());

        guide.findViewById(R.id.login_tv).performClick();
        // The guide's button opens the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());

        Host.wifi(true);
        Host.broadcast();
        // When Wi-Fi returns and a broadcast arrives, the guide closes itself and row 3 shows the
        // current SSID.
        assertTrue(Host.waitFor(guide::isFinishing, 20000));
        assertEquals(Host.SSID, ((TextView) row(guide, 3).itemView.findViewById(R.id.net_name_tv)).getText().toString());
    }
}
