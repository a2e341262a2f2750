package com.lanmerix.soft.slivercrest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerix.soft.common.MessageEvent;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import router.Router;

/** The host's part: the emulated Wi-Fi, the stand-in router, the activities started and the main looper. */
public class Host {
    public static final String SSID = "HomeNet";
    /** 127.0.0.1 as Android keeps an IPv4 address in an int. */
    private static final int LOOPBACK = 0x0100007f;

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private int events;
    public Router router;

    public Host() {
        EventBus.getDefault().register(this);
    }

    /** Counts the link events, delivered on the main thread as the fragments get them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        events++;
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Wi-Fi on and linked to SSID, this phone and its DHCP gateway at 127.0.0.1; or Wi-Fi on and unlinked. */
    public static void wifi(boolean linked) throws Exception {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (linked) {
            shadowOf(info).setSSID(SSID);
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        }
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = linked ? LOOPBACK : 0;
        dhcp.ipAddress = dhcp.gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(linked ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The sticky broadcasts Android sends when the link changes. */
    public static void broadcast() {
        app().sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Starts the app on a Wi-Fi link and waits until its receiver has looked for the device. */
    public Activity launchLinked() throws Exception {
        int before = events;
        Activity activity = launch();
        assertTrue(waitFor(() -> events > before, 20000));
        return activity;
    }

    /** Starts the app from its launch intent, as the launcher does. */
    public Activity launch() throws ClassNotFoundException {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the stand-in router with this admin password, or its default when null. */
    public void startRouter(String routerPassword) throws IOException {
        if (routerPassword != null) {
            System.setProperty("router.password", routerPassword);
        }
        router = Router.start();
        System.clearProperty("router.password");
    }

    /** The login screen with the stand-in router running and found on the Wi-Fi link. */
    public Activity loginScreen(String routerPassword) throws Exception {
        startRouter(routerPassword);
        wifi(true);
        broadcast();
        Activity activity = launchLinked();
        assertTrue(DeviceManager.getInstance(app()).isLinkToWifiSuccess());
        return activity;
    }

    /** Types the credentials, sets the checkbox, taps login and returns the activity it started. */
    public static Intent login(Activity activity, String user, String pwd, boolean remember) throws Exception {
        ((EditText) activity.findViewById(R.id.input_user_et)).setText(user);
        ((EditText) activity.findViewById(R.id.pwd_et)).setText(pwd);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(remember);
        ShadowToast.reset();
        activity.findViewById(R.id.round_text).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0, 10000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Destroys the activities started, stops the router and forgets the device. */
    public void close() {
        idle();
        EventBus.getDefault().unregister(this);
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (router != null) {
            router.stop();
        }
        DeviceManager.getInstance(app()).setNewDevice(null);
        DeviceManager.getInstance(app()).setbSuccessful(false);
    }

    /** What the screen shows: each text, field, checkbox, image and page, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n");
        dump(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof CheckBox) {
            out.append(id).append(": [").append(((CheckBox) view).isChecked() ? "x" : " ").append("] ")
                    .append(((CheckBox) view).getText()).append('\n');
        } else if (view instanceof TextView && (view.getId() > 0 || ((TextView) view).length() > 0)) {
            TextView text = (TextView) view;
            out.append(id).append(": \"").append(text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text)).append("\"\n");
        } else if (view instanceof ImageView && view.getId() > 0) {
            android.graphics.drawable.Drawable image = ((ImageView) view).getDrawable();
            int res = image == null ? 0 : shadowOf(image).getCreatedFromResId();
            out.append(id).append(": image ").append(res > 0 ? view.getResources().getResourceEntryName(res) : "none").append('\n');
        } else if (view instanceof WebView) {
            out.append(id).append(": page ").append(((WebView) view).getUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
