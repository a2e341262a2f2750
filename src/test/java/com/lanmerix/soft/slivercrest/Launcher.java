package com.lanmerix.soft.slivercrest;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import router.Router;

/**
 * Starts the app as Android would (Robolectric is Android here) and prints what the screen shows.
 * Not a test: README's start command runs it. With -Dlogin.user and -Dlogin.password it types
 * them, taps login and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.router = Router.start();
        try {
            Host.wifi(true);
            Host.broadcast();
            Activity login = host.launch();
            Host.waitFor(() -> false, 3000);
            System.out.println(Host.screen(login));
            String user = System.getProperty("login.user");
            if (user != null) {
                ((EditText) login.findViewById(R.id.input_user_et)).setText(user);
                ((EditText) login.findViewById(R.id.pwd_et)).setText(System.getProperty("login.password", ""));
                login.findViewById(R.id.round_text).performClick();
                Host.waitFor(() -> false, 3000);
                Activity next = host.startNext(login);
                System.out.println(next == null ? "Still on LoginActivity: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                        : Host.screen(next));
            }
        } finally {
            host.close();
        }
    }
}
