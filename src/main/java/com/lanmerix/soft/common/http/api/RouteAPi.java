package com.lanmerix.soft.common.http.api;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The device's HTTP interface.
 */
public interface RouteAPi {
    /** Three CRLF lines: the detail path, the app-login path and the set-password page. */
    @GET("appinfo.shtml")
    Observable<ResponseBody> getData();

    @GET
    Observable<ResponseBody> getDetail(@Url String url);

    @POST("applogin.cgi")
    Observable<ResponseBody> login(@Body RequestBody body);

    @POST("applogin.cgi")
    Observable<ResponseBody> logout(@Body RequestBody body);
}
