package com.lanmerix.soft.slivercrest;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        try {
            Activity login = host.loginScreen(null);
            System.out.println(Host.screen(login));
            String user = System.getProperty("login.user");
            if (user != null) {
                Intent next = Host.login(login, user, System.getProperty("login.password", ""), false);
                System.out.println(next == null ? "Still on LoginActivity: " + ShadowToast.getTextOfLatestToast()
                        : Host.screen(host.start(next)));
            }
        } finally {
            host.close();
        }
    }
}
