/*
 * Sends Retrofit calls for the app and turns each reply into callback events. One shared instance
 * builds a new OkHttp client and Retrofit service for every request, through one of three
 * factories: one adds the stored session cookie and puts the stored store id in the base URL, one
 * puts the store id from getStoreId in the URL and sends no cookie, and one uses the bare API URL.
 * init must supply a Context first, because the cookie header, the stored store id and cookie
 * saving all read it. enqueue calls onStart, then onSuccess or onFailure, then onFinish, and it
 * saves the Set-Cookie header after a successful CookieCallback call.
 */
package com.prilania.mfavormerchant.core.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.BaseModel;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

final public class ApiClient {

    /**
     * Created eagerly. getInstance is package-private, so only code in this package can reach it.
     */
    private static final ApiClient instance = new ApiClient();
    /**
     * Static and set only by init; it stays null until init runs.
     */
    private static Context appContext;

    /**
     * Holds the last Set-Cookie value seen on a successful cookie call.
     */
    private String sessionCookie;
    private ApiEndpoints cookieApi;
    private ApiEndpoints storeApi;

    static ApiClient getInstance() {
        return instance;
    }

    private Retrofit buildRetrofit(Interceptor interceptor, Converter.Factory factory, String baseUrl) {
        // Only the connect timeout is set, at 15 seconds; read and write timeouts keep the OkHttp
        // defaults.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(factory)
                .client(httpClient)
                .build();
    }

    private ApiEndpoints createService(Interceptor interceptor, Converter.Factory factory, String baseUrl) {
        return buildRetrofit(interceptor, factory, baseUrl)
                .create(ApiEndpoints.class);
    }

    public static void init(Context context) {
        appContext = context;
    }

    protected ApiEndpoints getCookieApi() {
        // Each call builds a new client. The interceptor reads the cookie each time a request is
        // sent, so a cookie saved later applies to later requests. Retrofit needs the base URL to
        // end in "/" so that relative paths resolve below the store id: a stored store id of 12
        // turns "store" into apiUrl + "12/store".
        cookieApi = createService(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request()
                        .newBuilder()
                        .addHeader("Cookie", UserSession.getInstance().getCookie(appContext))
                        .build());
            }
        }, GsonConverterFactory.create(), ApiConfig.apiUrl + UserSession.getInstance().getStoredStoreId(appContext) + "/");
        return cookieApi;
    }

    protected ApiEndpoints getStoreApi() {
        // Built the same way as the cookie service but adds no Cookie header. The store id comes
        // from getStoreId, which takes no Context, instead of getStoredStoreId.
        storeApi = createService(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request()
                        .newBuilder()
                        .build());
            }
        }, GsonConverterFactory.create(), ApiConfig.apiUrl + UserSession.getInstance().getStoreId() + "/");
        return storeApi;
    }

    protected ApiEndpoints getBaseApi() {
        return createService(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request()
                        .newBuilder()
                        .build());
            }
        }, GsonConverterFactory.create(), ApiConfig.apiUrl);
    }

    private ApiClient() {
    }

    <T extends BaseModel> void enqueue(Call<T> call, final BaseCallback callback) {
        // onStart fires before the call is queued, so listeners see the start even when the
        // request fails at once.
        callback.onStart();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                T ret = response.body();
                // Retrofit leaves the body null for non-2xx replies and for empty bodies. This
                // becomes a failure with code "4444" (ApiException.ERROR_FAIL) and a fixed
                // message, followed by onFinish.
                if (ret == null) {
                    callback.onFailure(new BaseModel(String.valueOf(ApiException.ERROR_FAIL), "数据获取失败!"));
                    callback.onFinish();
                    return;
                }
                // Success depends on the body's response code being "000", not on the HTTP status.
                if (ApiStatusCode.SUCCESS_CODE.equals(ret.getResponseCode())) {
                    callback.onSuccess(ret);
                    // Only CookieCallback instances save a cookie, and only after onSuccess has
                    // run. If the reply has several Set-Cookie headers, OkHttp returns only the
                    // last one; if it has none, the value saved is null.
                    if (callback instanceof ApiServiceImpl.CookieCallback) {
                        sessionCookie = response.headers().get("Set-Cookie");
                        ((ApiServiceImpl.CookieCallback) callback).saveCookie(appContext, sessionCookie);
                    }
                } else {
                    callback.onFailure(ret);
                }
                callback.onFinish();
            }

            @Override
            public void onFailure(@NonNull Call<T> call, Throwable t) {
                // Transport errors carry no server code, so the code is the throwable's hash code
                // as a decimal string. The message is getMessage, which can be null.
                callback.onFailure(new BaseModel(String.valueOf(t.hashCode()), t.getMessage()));
                callback.onFinish();
            }
        });
    }
}
