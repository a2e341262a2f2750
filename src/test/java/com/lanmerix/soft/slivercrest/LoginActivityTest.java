package com.lanmerix.soft.slivercrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerix.soft.slivercrest.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void launchShowsWifiNameAndForm() throws Exception {
        Host.wifi(true);
        Activity activity = host.launch();

        assertTrue(activity instanceof LoginActivity);
        assertEquals(Host.SSID, ((TextView) activity.findViewById(R.id.ssid_tv)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.input_user_et)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.pwd_et)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        assertEquals(R.mipmap.wifi_icon_error,
                shadowOf(((ImageView) activity.findViewById(R.id.net_iv)).getDrawable()).getCreatedFromResId());
    }
}
