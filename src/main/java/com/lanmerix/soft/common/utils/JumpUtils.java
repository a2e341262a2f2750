package com.lanmerix.soft.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's activities from one activity.
 */
public class JumpUtils {
    private final Activity activity;

    public JumpUtils(Activity activity) {
        this.activity = activity;
    }

    public void startActivity(Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /** Starts the activity as the only one of a new task. */
    public void startActivityClear(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** The string goes in the extra "data". */
    public void startActivityWithString(Class<?> cls, String data) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }
}
