/*
 * Runs LoginActivity under Robolectric against the router that host starts, and checks the form at
 * launch, which screen or toast each login outcome gives, remember-me storage, the password eye
 * toggle, the link icon's response to Wi-Fi broadcasts, and the LoginService started after login.
 * Host.wifi and Host.broadcast set the phone state the screen reads, so the order of those calls
 * against launch and login decides what each assertion sees. Most tests reach the screen through
 * host.loginScreen, whose argument is the router password; null keeps the default admin password.
 */
package com.lanmerix.soft.slivercrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerix.soft.commonapp.utils.Loginer;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.slivercrest.login.LoginActivity;
import com.lanmerix.soft.slivercrest.login.LoginService;
import com.lanmerix.soft.slivercrest.web.WebActivity;
import com.lanmerix.soft.slivercrest.webmain.WebMainActivity;
import com.lanmerix.soft.slivercrest.wifiSetting.view.WifiSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own Host, and
     * close() releases it after the test.
     */
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    /**
     * Casts to TextView, so an id that is absent from the layout or is not a TextView fails the
     * test with an exception rather than an assertion message.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares drawables by the resource id Robolectric recorded when each one was loaded, so
     * icons are checked against R.mipmap ids without comparing bitmaps.
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Only the newest toast is read, so each call must come straight after the action that should
     * raise that toast.
     */
    private static void assertToast(int stringId) {
        assertEquals(Host.app().getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchShowsWifiNameAndForm() throws Exception {
        Host.wifi(true);
        Activity activity = host.launch();

        assertTrue(activity instanceof LoginActivity);
        assertEquals(Host.SSID, text(activity, R.id.ssid_tv));
        assertEquals("", text(activity, R.id.input_user_et));
        assertEquals("", text(activity, R.id.pwd_et));
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        // Even with Wi-Fi on, the link icon starts as the error icon.
        // wifiBroadcastsTurnTheLinkIcon shows that it changes only after a broadcast while a
        // router is running.
        assertEquals(R.mipmap.wifi_icon_error, image(activity, R.id.net_iv));
    }

    @Test
    public void rightAccountOpensMainScreen() throws Exception {
        Intent next = Host.login(host.loginScreen("secret"), "admin", "secret", false);

        assertEquals(WebMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(host.router.isLoggedIn("127.0.0.1"));
    }

    @Test
    public void loginThatMustFindTheRouterSucceedsOnTheFirstTap() throws Exception {
        Host.wifi(true);
        Host.broadcast();
        // The router is started only after the screen is up, so DeviceManager has no link yet. The
        // tap itself has to find the device before it can log in, and it must still succeed the
        // first time.
        Activity activity = host.launchLinked();
        assertFalse(DeviceManager.getInstance(Host.app()).isLinkToWifiSuccess());
        host.startRouter("secret");

        Intent next = Host.login(activity, "admin", "secret", false);
        assertEquals(WebMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void defaultPasswordOpensSetPasswordPage() throws Exception {
        Intent next = Host.login(host.loginScreen(null), "admin", "admin", false);

        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The default password admin/admin leads to WebActivity on the router's set-password page
        // rather than to the main screen, with the URL passed in the "data" extra.
        assertEquals("https://127.0.0.1/setpwd.shtml", next.getStringExtra("data"));
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndNoWifi() throws Exception {
        Activity activity = host.loginScreen("secret");

        // A user name of a single space is refused as empty, so blank input counts as missing.
        assertEquals(null, Host.login(activity, " ", "secret", false));
        assertToast(R.string.input_username);
        assertEquals(null, Host.login(activity, "admin", "", false));
        assertToast(R.string.input_pwd);
        assertEquals(null, Host.login(activity, "admin", "wrong", false));
        assertToast(R.string.login_fail);
        // None of the three refusals may open a session on the router.
        assertFalse(host.router.isLoggedIn("127.0.0.1"));

        // With Wi-Fi off, even correct credentials are refused. Unlike the refusals above, this
        // one also returns an intent, to the Wi-Fi setup guide.
        Host.wifi(false);
        Intent next = Host.login(activity, "admin", "secret", false);
        assertToast(R.string.no_connect);
        assertEquals(WifiSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rememberMeFillsTheFormAgainOnlyWhenChecked() throws Exception {
        Activity activity = host.loginScreen("secret");
        // Logging in with remember-me checked stores the form, so the next launch restores it.
        Host.login(activity, "admin", "secret", true);

        Activity again = host.launchLinked();
        assertEquals("admin", text(again, R.id.input_user_et));
        assertEquals("secret", text(again, R.id.pwd_et));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
        // The restored password must not appear as plain text anywhere in the user_info
        // preferences.
        String stored = Host.app().getSharedPreferences("user_info", 0).getAll().toString();
        assertFalse(stored, stored.contains("secret"));

        // Logging in again with the box unchecked erases what was remembered, so the third launch
        // shows an empty form.
        Host.login(again, "admin", "secret", false);
        Activity third = host.launchLinked();
        assertEquals("", text(third, R.id.input_user_et));
        assertEquals("", text(third, R.id.pwd_et));
    }

    @Test
    public void passwordToggleShowsAndHidesThePassword() throws Exception {
        Host.wifi(true);
        Activity activity = host.launch();
        EditText pwd = activity.findViewById(R.id.pwd_et);

        activity.findViewById(R.id.pwd_iv).performClick();
        // The first tap on the eye shows the password as visible text and switches the icon to
        // selecty. The second tap restores the password input type and unselecty.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        assertEquals(R.mipmap.selecty, image(activity, R.id.pwd_iv));

        Host.idle();
        activity.findViewById(R.id.pwd_iv).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        assertEquals(R.mipmap.unselecty, image(activity, R.id.pwd_iv));
    }

    @Test
    public void wifiBroadcastsTurnTheLinkIcon() throws Exception {
        host.startRouter(null);
        Host.wifi(true);
        Activity activity = host.launch();
        assertEquals(R.mipmap.wifi_icon_error, image(activity, R.id.net_iv));

        Host.broadcast();
        // The linked icon appears asynchronously once the router answers, so the test waits up to
        // 20 s and asserts that the wait ended in success.
        assertTrue(Host.waitFor(() -> image(activity, R.id.net_iv) == R.mipmap.wifi_linked, 20000));

        Host.wifi(false);
        Host.broadcast();
        // Losing Wi-Fi turns the icon back at once, so no wait is needed.
        assertEquals(R.mipmap.wifi_icon_error, image(activity, R.id.net_iv));
    }

    @Test
    public void loginStartsTheServiceWhoseReloginSucceeds() throws Exception {
        Host.login(host.loginScreen("secret"), "admin", "secret", false);

        // Robolectric records started services, so this reads the service that the successful
        // login started.
        assertEquals(LoginService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        // A one-element array lets the anonymous listener store its result, because Java lambdas
        // and inner classes may only capture effectively final locals.
        final String[] result = {null};
        // loginOld is given no user name or password. It is expected to succeed only because of
        // the login done above.
        new Loginer(Host.app()).loginOld(new Loginer.LoginConditionListener() {
            @Override
            public void success() {
                result[0] = "success";
            }

            @Override
            public void fail() {
                result[0] = "fail";
            }
        });
        // The result of the wait is not checked here; a timeout leaves null, which the next
        // assertion reports as a mismatch.
        Host.waitFor(() -> result[0] != null, 10000);
        assertEquals("success", result[0]);
    }
}
