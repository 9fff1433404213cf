/*
 * Implements ApiService by pairing each API call with a callback that posts events. Each method
 * builds the request from RequestParams or its own arguments, picks one of ApiClient's three
 * services, and passes the Call and a callback to ApiClient.enqueue. Each callback is created from
 * a distinct event id, which EventFactory turns into an EventSender. The callback then posts an
 * empty event on start, the data or failure model, and a notify event at the end. Both login
 * methods use CookieCallback, so the cookie from a successful reply is saved for later calls on
 * the cookie service.
 */
package com.prilania.mfavormerchant.core.net;

import android.content.Context;

import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.event.EventSender;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.settings.EventFactory;

import java.util.Calendar;

/**
 * {@link ApiService} impl.
 */
public class ApiServiceImpl implements ApiService {

    /**
     * Private constructor; instances come only from getInstance.
     */
    private ApiServiceImpl() {
    }

    /**
     * Returns a new instance on every call. Instances hold no fields, so any one can be used.
     */
    public static ApiServiceImpl getInstance() {
        return new ApiServiceImpl();
    }

    @Override
    public void sendVerificationCode(String phoneNo, String verification) {
        // Uses the store service, which sends no Cookie header and builds its base URL from
        // getStoreId.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getStoreApi().sendVerificationCode
                        (phoneNo, verification),
                new RequestCallback(10000));
    }

    @Override
    public void login(String phoneNo, String verification) {
        // CookieCallback makes ApiClient save the Set-Cookie header when the reply's code is
        // "000".
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getStoreApi().login
                        (RequestParams.buildLoginParams(phoneNo, verification)),
                new CookieCallback(10001));
    }

    @Override
    public void loginWithRole(String phoneNo, String memberId, String token, int roleId, int storeId) {
        // Uses the same POST session endpoint as login, but sends member id, token, role and store
        // instead of a verification code. It also saves the cookie.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getStoreApi().login
                        (RequestParams.buildSessionParams(phoneNo, memberId, token, roleId, storeId)),
                new CookieCallback(10002));
    }

    @Override
    public void updateRoleStore(String roleId, String storeId) {
        // Switches role and store with a PUT on the cookie service. This is a plain
        // RequestCallback, so any Set-Cookie in the reply is not saved.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().updateSession
                        (RequestParams.buildRoleStoreParams(roleId, storeId)),
                new RequestCallback(10005));
    }

    @Override
    public void getStore() {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().getStore(),
                new RequestCallback(100027));
    }

    @Override
    public final void getHomeInfo(Long lastReqTime) {
        // Asks for 5 technician items. A null lastReqTime drops that query parameter.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().getHomeIndex(5, lastReqTime),
                new RequestCallback(10003));
    }

    @Override
    public void getOrders(int pageSize, int pageNo) {
        // dateTime is the current epoch time in milliseconds, read when the call is made;
        // orderType is fixed to "1,2,3".
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .getOrderList(Calendar.getInstance().getTime().getTime(), pageSize, pageNo, "1,2,3"),
                new RequestCallback(10006));
    }

    @Override
    public void queryAccount(String memberId) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().queryAccount(memberId),
                new RequestCallback(10007));
    }

    @Override
    public void queryWithdrawals(String memberId, int pageSize, int pageNo) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .queryWithdrawals(RequestParams.buildQueryWithdrawParams(memberId, pageSize, pageNo)),
                new RequestCallback(10004));
    }

    @Override
    public void withdraw(String memberId, String cardId, String amount, String payPassword) {
        // The amount is passed through unchanged; RequestParams encrypts only the pay password.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .withdraw(RequestParams.buildWithdrawParams(memberId, cardId, amount, payPassword)),
                new RequestCallback(100010));
    }

    @Override
    public void queryCards(String memberId) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().queryCards(memberId),
                new RequestCallback(10008));
    }

    @Override
    public void queryFlows(String memberId, int pageSize, int pageNum) {
        // Passes the page number under the name pageNum, while queryWithdrawals sends pageNo.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().queryFlows(memberId, pageSize, pageNum),
                new RequestCallback(100009));
    }

    @Override
    public void createPayPassword(String memberId, String payPassword) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .createPayPassword(RequestParams.buildCreatePayPasswordParams(memberId, payPassword)),
                new RequestCallback(100011));
    }

    @Override
    public void isSetPayPassword(String memberId) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .isSetPayPassword(RequestParams.buildIsSetPayPasswordParams(memberId)),
                new RequestCallback(100012));
    }

    @Override
    public void checkPayPassword(String memberId, String payPassword) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .checkPayPassword(RequestParams.buildCheckPayPasswordParams(memberId, payPassword)),
                new RequestCallback(100016));
    }

    @Override
    public void searchKabin(String memberId, String cardNum) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .searchKabin(RequestParams.buildSearchKabinParams(memberId, cardNum)),
                new RequestCallback(100019));
    }

    @Override
    public void retrievePayPwd4SMS(String memberId) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .retrievePayPwd4SMS(RequestParams.buildRetrievePayPwdParams(memberId)),
                new RequestCallback(100013));
    }

    @Override
    public void verifyPayPwd4SMS(String memberId, String verifyCode, String uuid) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .verifyPayPwd4SMS(RequestParams.buildVerifyPayPwdParams(memberId, verifyCode, uuid)),
                new RequestCallback(100014));
    }

    @Override
    public void resetPayPwd4SMS(String memberId, String verifyCode, String uuid, String newPassword) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .resetPayPwd4SMS(RequestParams.buildResetPayPwdParams(memberId, verifyCode, uuid, newPassword)),
                new RequestCallback(100015));
    }

    @Override
    public void idCertification(String memberId, String certName, String certNumber) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .idCertification(RequestParams.buildIdCertificationParams(memberId, certName, certNumber)),
                new RequestCallback(100018));
    }

    @Override
    public void queryByMemberId(String memberId) {
        // memberId goes as a query parameter on a POST with no body.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().queryByMemberId(memberId),
                new RequestCallback(100017));
    }

    @Override
    public void changePayPassword(String memberId, String oldPassword, String newPassword) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .changePayPassword(RequestParams.buildChangePayPasswordParams(memberId, oldPassword, newPassword)),
                new RequestCallback(100020));
    }

    @Override
    public void sendBindCode(String memberId, String brandId, String cardNumber,
                             String reserved3, String reserved4, String mobile,
                             String bankCode, String categoryCode, String toolCode) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().sendBindCode(RequestParams
                        .buildSendBindCodeParams(memberId, brandId, cardNumber, reserved3, reserved4,
                                mobile, bankCode, categoryCode, toolCode)),
                new RequestCallback(100021));
    }

    @Override
    public void queryBrands(String toolCode) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().queryBrands(RequestParams
                        .buildQueryBrandsParams(toolCode)),
                new RequestCallback(100022));
    }

    @Override
    public void checkBindCode(String verifyCode, String cardId) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().checkBindCode(RequestParams
                        .buildCheckBindCodeParams(verifyCode, cardId)),
                new RequestCallback(100023));
    }

    @Override
    public void queryExpectedTime(String memberId) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().queryExpectedTime(RequestParams
                        .buildQueryExpectedTimeParams(memberId)),
                new RequestCallback(100024));
    }

    @Override
    public void querySingleWithdraw(String tradeId) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi().querySingleWithdraw(RequestParams
                        .buildQuerySingleWithdrawParams(tradeId)),
                new RequestCallback(100025));
    }

    @Override
    public void checkUpdate() {
        // The only call made on the base service: its URL has no store id and no cookie is sent.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getBaseApi().checkUpdate(),
                new RequestCallback(100026));
    }

    @Override
    public void bindWithdrawCard(String memberId, String cardNum) {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().getCookieApi()
                        .bindWithdrawCard(RequestParams.buildBindWithdrawCardParams(memberId, cardNum)),
                new RequestCallback(100028));
    }

    /**
     * An inner class bound to an ApiServiceImpl instance. ApiClient detects it with instanceof to
     * save the cookie after a successful reply.
     */
    class CookieCallback<T> extends RequestCallback<T> {

        CookieCallback(int eventId) {
            super(eventId);
        }

        /**
         * ApiClient.enqueue calls this with the Context given to init and the last Set-Cookie
         * value, which is null if the reply had none.
         */
        void saveCookie(Context context, String cookie) {
            UserSession.getInstance().setCookie(context, cookie);
        }
    }

    /**
     * Connects the BaseCallback lifecycle to the EventSender for its event id. Each override calls
     * super first and then posts.
     */
    class RequestCallback<T> extends BaseCallback<T> {

        private EventSender listener;

        RequestCallback(int eventId) {
            // One EventSender per request, created in the constructor before the call is queued.
            listener = EventFactory.create(eventId);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Posted before the request is sent, ahead of any data or failure event.
            listener.postEmpty();
        }

        @Override
        public void onSuccess(T t) {
            super.onSuccess(t);
            // The data event carries the parsed body, whose code ApiClient has already checked to
            // be "000".
            listener.postData(t);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Posted last on every path: success, server failure, empty body or transport error.
            listener.postNotify();
        }

        @Override
        public void onFailure(BaseModel model) {
            super.onFailure(model);
            // Carries either the server's model or one that ApiClient built for an empty body or a
            // transport error.
            listener.postValue(model);
        }
    }
}
