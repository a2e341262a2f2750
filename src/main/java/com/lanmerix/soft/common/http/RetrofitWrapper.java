/*
 * Builds one Retrofit with RxJava2 call adapters whose OkHttp client accepts any server
 * certificate chain and uses the given host name verifier. create then turns a service interface
 * such as RouteAPi into calls against the base URL.
 */
package com.lanmerix.soft.common.http;

import android.content.Context;

import com.lanmerix.soft.commonapp.utils.NullHostNameVerifier;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit with RxJava2 calls over OkHttp for one device. The device serves HTTPS with a
 * self-signed certificate, so its certificate and host name are accepted as they are.
 */
public class RetrofitWrapper {
    private final Retrofit retrofit;

    public RetrofitWrapper(Context context, String baseUrl) {
        // Both check methods return without throwing, which is how a trust manager accepts a
        // chain, and no issuers are advertised.
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        OkHttpClient.Builder client = new OkHttpClient.Builder().hostnameVerifier(new NullHostNameVerifier());
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // OkHttp needs the trust manager alongside the socket factory.
            client.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            // Setup failures become unchecked, so no wrapper is built without its client.
            throw new IllegalStateException(e);
        }
        // Retrofit rejects a base URL that does not end in a slash, and relative paths such as
        // appinfo.shtml resolve against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
