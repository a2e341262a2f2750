/*
 * Compares the Wi-Fi state in each broadcast with the last one seen and acts only on a change. A
 * loss posts UNLINK and marks the device not found in DeviceManager. A link either posts at once
 * or, when loading is on, runs LoadDevice and posts from its callback after storing any device
 * found.
 */
package com.lanmerix.soft.slivercrest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmerix.soft.common.MessageEvent;
import com.lanmerix.soft.common.utils.NetworkUtil;
import com.lanmerix.soft.commonapp.utils.CallCheckBack;
import com.lanmerix.soft.commonapp.utils.LoadDevice;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.commonapp.utils.model.WifiDevice;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns Wi-Fi and connectivity broadcasts into MessageEvents. A link is LINKED the first time and
 * RELINK after a loss; when the receiver loads the device, a link whose device does not answer is
 * LINK_FAIL instead.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private final boolean isLoadDevice;
    /** null until the first broadcast. */
    private Boolean linked;
    /**
     * Set by the first loss and never cleared, so every later link reports RELINK.
     */
    private boolean wasUnlinked;

    public NetworkConnectChangedReceiver() {
        this(true);
    }

    public NetworkConnectChangedReceiver(boolean isLoadDevice) {
        this.isLoadDevice = isLoadDevice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isWifi = NetworkUtil.isWifi(context);
        // Repeated broadcasts with an unchanged state return here; for example, two broadcasts
        // while on Wi-Fi post LINKED only once.
        if (linked != null && linked == isWifi) {
            return;
        }
        linked = isWifi;
        final DeviceManager manager = DeviceManager.getInstance(context);
        if (!isWifi) {
            wasUnlinked = true;
            manager.setbSuccessful(false);
            EventBus.getDefault().post(new MessageEvent(MessageEvent.UNLINK));
            return;
        }
        // The state is chosen before the lookup, so the callback posts the kind of link as it was
        // when the broadcast came.
        final int state = wasUnlinked ? MessageEvent.RELINK : MessageEvent.LINKED;
        if (!isLoadDevice) {
            EventBus.getDefault().post(new MessageEvent(state));
            return;
        }
        new LoadDevice(context.getApplicationContext()).StartCheck(new CallCheckBack() {
            @Override
            public void ShowStatus(boolean bLink, WifiDevice device) {
                boolean found = bLink && device != null;
                if (found) {
                    manager.setNewDevice(device);
                }
                // The flag is set before posting, so a subscriber that reads DeviceManager sees
                // the result; a failed lookup keeps the old device.
                manager.setbSuccessful(found);
                EventBus.getDefault().post(new MessageEvent(found ? state : MessageEvent.LINK_FAIL));
            }
        });
    }
}
