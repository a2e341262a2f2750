package com.lanmerix.soft.common;

/**
 * A change of the Wi-Fi link, posted on EventBus by NetworkConnectChangedReceiver.
 */
public class MessageEvent {
    public static final int UNLINK = 1;
    public static final int LINKED = 2;
    public static final int RELINK = 3;
    public static final int LINK_FAIL = 4;

    private final int state;

    public MessageEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
