package com.lanmerix.soft.slivercrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmerix.soft.common.utils.encode.AESUtil;
import com.lanmerix.soft.common.utils.encode.Sha256;
import com.lanmerix.soft.commonapp.utils.LoadDevice;
import com.lanmerix.soft.commonapp.utils.Loginer;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.commonapp.utils.model.WifiDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/** The rules the login jobs rest on, against a device whose answers each test writes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Host host = new Host();
    private final MockWebServer device = new MockWebServer();
    /**
     * This is the body of /devinfo.shtml, which find() sets before each check.
     */
    private String detail;
    /**
     * The body for login requests: "\n1" leads to success, and "\n0" to failure even with status
     * 200.
     */
    private String loginAnswer = "\n1";
    private int loginCode = 200;

    @Before
    public void start() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        device.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        device.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/appinfo.shtml":
                        return new MockResponse().setBody("devinfo.shtml\r\napplogin.cgi\r\nsetpwd.shtml");
                    case "/devinfo.shtml":
                        return new MockResponse().setBody(detail);
                    default:
                        // Any path not listed, including applogin.cgi, gets the configurable login
                        // answer.
                        return new MockResponse().setResponseCode(loginCode).setBody(loginAnswer);
                }
            }
        });
        device.start(InetAddress.getByName("127.0.0.1"), 443);
        // LoadDevice reports the SSID of the current Wi-Fi, which the detail test compares with
        // Host.SSID, so Wi-Fi is turned on before every test.
        Host.wifi(true);
    }

    @After
    public void stop() throws Exception {
        // RxJavaPlugins hooks are global static state, so the scheduler hook from the retry test
        // must be cleared or later tests would keep its zero delays.
        RxJavaPlugins.reset();
        device.shutdown();
        host.close();
    }

    private WifiDevice[] find(String answer) throws Exception {
        detail = answer;
        final WifiDevice[] found = {null, null};
        // The callback stores the device in slot 0 when linked and slot 1 when not. A null device
        // is replaced by an empty WifiDevice so that any call, even one without a device, shows as
        // a non-null slot.
        new LoadDevice(Host.app()).StartCheck((bLink, device) -> found[bLink ? 0 : 1] = device == null ? new WifiDevice() : device);
        assertTrue(Host.waitFor(() -> found[0] != null || found[1] != null, 30000));
        return found;
    }

    @Test
    public void loadDeviceReadsTheDetailLines() throws Exception {
        WifiDevice device = find("Magic=5s\r\nSysup=5\r\nModel=m\r\n127.0.0.1\r\nA\r\nB\r\n1\r\n8642\r\n")[0];
        assertEquals("127.0.0.1", device.wifi_ip);
        assertEquals(1, device.flag);
        assertEquals("8642", device.random);
        assertEquals(Host.SSID, device.wifi_ssid);
        assertEquals("https://127.0.0.1/setpwd.shtml", device.GetMainUrl());

        // A non-numeric flag line ("x") is read as 0 instead of failing the link.
        assertEquals(0, find("Magic=5s\r\nSysup=5\r\nModel=m\r\n127.0.0.1\r\nA\r\nB\r\nx\r\n8642\r\n")[0].flag);

        // With only two lines the check reports not linked. wifi_ip is null whether LoadDevice
        // passed an empty device or null, which find replaces.
        WifiDevice[] tooFew = find("Magic=5s\r\nSysup=5\r\n");
        assertNull(tooFew[0]);
        assertNull(tooFew[1].wifi_ip);
    }

    @Test
    public void loginSendsTheHashedFormReadsTheAnswerAndFailsAfterThreeRetries() throws Exception {
        // Fills DeviceManager as if a device check had linked, so the login goes straight to
        // applogin.cgi. The first request the server records is therefore the login form.
        WifiDevice known = new WifiDevice();
        known.random = "8642";
        known.wifi_ip = "127.0.0.1";
        known.strCommand = "setpwd.shtml";
        known.setAppLogin("applogin.cgi");
        known.setAllUrl("devinfo.shtml\r\napplogin.cgi\r\nsetpwd.shtml");
        DeviceManager.getInstance(Host.app()).setNewDevice(known);
        DeviceManager.getInstance(Host.app()).setbSuccessful(true);
        final Boolean[] result = {null};
        Loginer.LoginConditionListener listener = new Loginer.LoginConditionListener() {
            @Override
            public void success() {
                result[0] = true;
            }

            @Override
            public void fail() {
                result[0] = false;
            }
        };

        new Loginer(Host.app()).login(listener, "admin", "pw");
        assertTrue(Host.waitFor(() -> result[0] != null, 10000));
        assertTrue(result[0]);
        assertEquals("api=app1&password=" + Sha256.getSHA256StrJava("pw,8642,127.0.0.1")
                        + "&username=" + Sha256.getSHA256StrJava("admin,8642,127.0.0.1")
                        + "&ipaddr=127.0.0.1&lang=" + Locale.getDefault(),
                device.takeRequest().getBody().readUtf8());

        loginAnswer = "\n0";
        result[0] = null;
        new Loginer(Host.app()).login(listener, "admin", "pw");
        assertTrue(Host.waitFor(() -> result[0] != null, 10000));
        assertEquals(false, result[0]);

        // A 500 status leads to retries instead of an answer.
        loginCode = 500;
        final List<Long> waits = new ArrayList<>();
        // The hooked scheduler records each delayed scheduleDirect call's delay in seconds and
        // then runs the task at once, so the retries finish without real waiting. createWorker
        // passes straight through and is not recorded.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new Scheduler() {
            @Override
            public Worker createWorker() {
                return scheduler.createWorker();
            }

            @Override
            public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
                waits.add(unit.toSeconds(delay));
                return scheduler.scheduleDirect(run);
            }
        });
        result[0] = null;
        new Loginer(Host.app()).login(listener, "admin", "pw");
        assertTrue(Host.waitFor(() -> result[0] != null, 10000));
        assertEquals(false, result[0]);
        // The login retries three times, after 3, 9 and 27 seconds, each three times the one
        // before, then reports failure.
        assertEquals(Arrays.asList(3L, 9L, 27L), waits);
    }

    @Test
    public void aesRoundTripsAndReadsEmptyAsEmpty() {
        String key = "AES_KEY_PLACEHOLDER_0000";
        // The round trip covers a non-ASCII character, so the text has to survive byte encoding
        // both ways.
        String secret = AESUtil.encrypt(key, "pässword");
        assertNotEquals("pässword", secret);
        assertEquals("pässword", AESUtil.decrypt(key, secret));
        // An empty cipher text decrypts to an empty string instead of throwing.
        assertEquals("", AESUtil.decrypt(key, ""));
    }
}
