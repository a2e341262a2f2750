/*
 * Caches one wrapper per process and rebuilds it whenever a call passes a different base URL.
 */
package com.lanmerix.soft.common.http;

import android.content.Context;

/**
 * One shared RetrofitWrapper, made anew when the base URL changes.
 */
public class RetrofitWrapper1 extends RetrofitWrapper {
    private static RetrofitWrapper1 instance;
    private final String baseUrl;

    private RetrofitWrapper1(Context context, String baseUrl) {
        super(context, baseUrl);
        this.baseUrl = baseUrl;
    }

    public static synchronized RetrofitWrapper1 getInstance(String baseUrl, Context context) {
        // An equal URL reuses the cached client, and the context passed on that call is ignored.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new RetrofitWrapper1(context, baseUrl);
        }
        return instance;
    }
}
