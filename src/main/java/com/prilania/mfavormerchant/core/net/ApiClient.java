package com.prilania.mfavormerchant.core.net;

import a.ac;
import a.u;
import a.x;

import android.content.Context;
import android.support.annotation.NonNull;

import c.l;
import c.m;

import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.BaseModel;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

final public class ApiClient {

    /**
     * Created eagerly, but init must run before any call because the interceptors and store ids
     * read appContext.
     */
    private static final ApiClient instance = new ApiClient();
    private static Context appContext;

    /**
     * Holds the last login cookie; the interceptor reads UserSession instead of this field.
     */
    private String sessionCookie;
    private ApiEndpoints cookieApi;
    private ApiEndpoints storeApi;

    static ApiClient getInstance() {
        return instance;
    }

    private m buildRetrofit(u interceptor, c.e.a_2 factory, String baseUrl) {
        // 15 second timeout; the interceptor passed in is added to every request.
        x httpClient = new x.a_2()
                .a(15L, TimeUnit.SECONDS)
                .a(interceptor)
                .a();
        return new m.a_2()
                .a(baseUrl)
                .a(factory)
                .a(httpClient)
                .a();
    }

    private ApiEndpoints createService(u interceptor, c.e.a_2 factory, String baseUrl) {
        return buildRetrofit(interceptor, factory, baseUrl)
                .a(ApiEndpoints.class);
    }

    public static void init(Context context) {
        appContext = context;
    }

    protected ApiEndpoints getCookieApi() {
        // Built again on every call, so store id and cookie changes apply to the next request; the
        // cached field is only overwritten.
        cookieApi = createService(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                // Reads the cookie once per request, so a cookie saved after login is sent at
                // once.
                return chain.a(chain.a()
                        .e()
                        .b("Cookie", UserSession.getInstance().getCookie(appContext))
                        .a());
            }
        }, c.a.a.a_2.a(), ApiConfig.apiUrl + UserSession.getInstance().getStoredStoreId(appContext) + "/");
        return cookieApi;
    }

    protected ApiEndpoints getStoreApi() {
        storeApi = createService(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                return chain.a(chain.a()
                        .e()
                        .a());
            }
        }, c.a.a.a_2.a(), ApiConfig.apiUrl + UserSession.getInstance().getStoreId() + "/");
        return storeApi;
    }

    protected ApiEndpoints getBaseApi() {
        return createService(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                return chain.a(chain.a()
                        .e()
                        .a());
            }
        }, c.a.a.a_2.a(), ApiConfig.apiUrl);
    }

    private ApiClient() {
    }

    <T extends BaseModel> void enqueue(c.b_2<T> call, final BaseCallback callback) {
        // onStart runs on the calling thread before the call is queued.
        callback.onStart();
        call.a(new c.d<T>() {
            @Override
            public void a(c.b_2<T> call, l<T> response) {
                T ret = response.b();
                // A null body, such as from an HTTP error or an empty response, is reported as
                // code 4444 with a fixed message.
                if (ret == null) {
                    callback.onFailure(new BaseModel(String.valueOf(ApiException.ERROR_FAIL), "数据获取失败!"));
                    callback.onFinish();
                    return;
                }
                if (ApiStatusCode.SUCCESS_CODE.equals(ret.getResponseCode())) {
                    callback.onSuccess(ret);
                    // The cookie is saved only after a success code and after onSuccess, so
                    // listeners see the login result before the cookie is stored.
                    if (callback instanceof ApiServiceImpl.CookieCallback) {
                        sessionCookie = response.a().a("Set-Cookie");
                        ((ApiServiceImpl.CookieCallback) callback).saveCookie(appContext, sessionCookie);
                    }
                } else {
                    callback.onFailure(ret);
                }
                callback.onFinish();
            }

            @Override
            public void a(@NonNull c.b_2<T> call, Throwable t) {
                // Network failures use the Throwable's hash code as the error code, so the code
                // differs between failures and only the message is meaningful.
                callback.onFailure(new BaseModel(String.valueOf(t.hashCode()), t.getMessage()));
                callback.onFinish();
            }
        });
    }
}
