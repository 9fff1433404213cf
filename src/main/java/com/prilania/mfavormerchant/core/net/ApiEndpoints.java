/*
 * Declares the Retrofit HTTP calls the app makes; each returns a Call whose body Gson parses into
 * a response model. Paths are relative, so each method resolves under the base URL of whichever
 * ApiClient service created it: a URL ending in the store id for most calls, or the bare API URL
 * for checkUpdate. Map parameters are sent as JSON object bodies built by RequestParams, while
 * Query and Path parameters go into the URL.
 */
package com.prilania.mfavormerchant.core.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsBindWithdrawCard;
import com.prilania.mfavormerchant.core.model.RsChangePayPassword;
import com.prilania.mfavormerchant.core.model.RsCheckBindCode;
import com.prilania.mfavormerchant.core.model.RsCheckPayPassword;
import com.prilania.mfavormerchant.core.model.RsCheckUpdate;
import com.prilania.mfavormerchant.core.model.RsCreatePayPwd;
import com.prilania.mfavormerchant.core.model.RsHomeButtonAndRank;
import com.prilania.mfavormerchant.core.model.RsIdCertification;
import com.prilania.mfavormerchant.core.model.RsIsSetPayPwd;
import com.prilania.mfavormerchant.core.model.RsLogin;
import com.prilania.mfavormerchant.core.model.RsOrderInfo;
import com.prilania.mfavormerchant.core.model.RsQueryAccount;
import com.prilania.mfavormerchant.core.model.RsQueryBrands;
import com.prilania.mfavormerchant.core.model.RsQueryByMemberId;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.core.model.RsQueryExpectedTime;
import com.prilania.mfavormerchant.core.model.RsQueryFlows;
import com.prilania.mfavormerchant.core.model.RsQuerySingleWithdraw;
import com.prilania.mfavormerchant.core.model.RsQueryWithdraw;
import com.prilania.mfavormerchant.core.model.RsResetPayPwd4SMS;
import com.prilania.mfavormerchant.core.model.RsRetrievePayPwd4SMS;
import com.prilania.mfavormerchant.core.model.RsSearchKabin;
import com.prilania.mfavormerchant.core.model.RsSendBindCode;
import com.prilania.mfavormerchant.core.model.RsStore;
import com.prilania.mfavormerchant.core.model.RsVerifyPayPwd4SMS;
import com.prilania.mfavormerchant.core.model.RsWithdraw;

import java.util.Map;

/**
 * Package-private, so only code in this package can create or use these services.
 */
interface ApiEndpoints {

    /**
     * Retrofit substitutes both values into the path and URL-encodes them. The reply is a plain
     * BaseModel.
     */
    @POST("verification/{phoneNo}/{verificationBusinessCode}")
    Call<BaseModel> sendVerificationCode(@Path("phoneNo") String phoneNo, @Path("verificationBusinessCode") String verificationBusinessCode);

    /**
     * Creates a session with POST. When the callback is a CookieCallback, ApiClient saves the
     * Set-Cookie header from a successful reply.
     */
    @POST("session")
    Call<RsLogin> login(@Body Map<String, Object> params);

    /**
     * Same path as login but uses PUT, sent through the cookie service with the role and store
     * body.
     */
    @PUT("session")
    Call<RsLogin> updateSession(@Body Map<String, Object> params);

    /**
     * Retrofit omits a query parameter whose value is null, so a null lastReqTime sends only
     * technicianItemNum.
     */
    @GET("store/indexInfo")
    Call<RsHomeButtonAndRank> getHomeIndex(@Query("technicianItemNum") int itemNum, @Query("lastReqTime") Long lastReqTime);

    /**
     * @param dateTime 查询日期
     */
    @GET("order/list")
    Call<RsOrderInfo> getOrderList(@Query("dateTime") Long dateTime, @Query("pageSize") int size, @Query("pageNo") int page, @Query("orderType") String orderType);

    /**
     * Takes no parameters; the base URL it resolves under already ends in the store id.
     */
    @GET("store")
    Call<RsStore> getStore();

    /**
     * A GET with memberId in the query string, unlike most b2me calls, which post a JSON body.
     */
    @GET("b2me/queryAccount")
    Call<RsQueryAccount> queryAccount(@Query("memberId") String memberId);

    /**
     * Like the other b2me POST bodies, this one carries the service and requestTime fields that
     * RequestParams adds next to the call's own fields.
     */
    @POST("b2me/queryWithdraw")
    Call<RsQueryWithdraw> queryWithdrawals(@Body Map<String, Object> params);

    @POST("b2me/withdraw")
    Call<RsWithdraw> withdraw(@Body Map<String, Object> params);

    @GET("b2me/queryCards")
    Call<RsQueryCard> queryCards(@Query("memberId") String memberId);

    /**
     * Pages with pageNum, while order/list uses pageNo.
     */
    @GET("b2me/queryFlow")
    Call<RsQueryFlows> queryFlows(@Query("memberId") String memberId, @Query("pageSize") int pageSize, @Query("pageNum") int pageNum);

    @POST("b2me/isSetPayPassword")
    Call<RsIsSetPayPwd> isSetPayPassword(@Body Map<String, Object> params);

    @POST("b2me/createPayPassword")
    Call<RsCreatePayPwd> createPayPassword(@Body Map<String, Object> params);

    @POST("b2me/checkPayPassword")
    Call<RsCheckPayPassword> checkPayPassword(@Body Map<String, Object> params);

    @POST("b2me/searchKabin")
    Call<RsSearchKabin> searchKabin(@Body Map<String, Object> params);

    @POST("b2me/retrievePayPwd4SMS")
    Call<RsRetrievePayPwd4SMS> retrievePayPwd4SMS(@Body Map<String, Object> params);

    @POST("b2me/verifyPayPwd4SMS")
    Call<RsVerifyPayPwd4SMS> verifyPayPwd4SMS(@Body Map<String, Object> params);

    @POST("b2me/resetPayPwd4SMS")
    Call<RsResetPayPwd4SMS> resetPayPwd4SMS(@Body Map<String, Object> params);

    @POST("b2me/idCertification")
    Call<RsIdCertification> idCertification(@Body Map<String, Object> params);

    /**
     * A POST with no body; memberId travels as a query parameter.
     */
    @POST("b2me/queryByMemberId")
    Call<RsQueryByMemberId> queryByMemberId(@Query("memberId") String memberId);

    @POST("b2me/changePayPassword")
    Call<RsChangePayPassword> changePayPassword(@Body Map<String, Object> params);

    @POST("b2me/sendBindCode")
    Call<RsSendBindCode> sendBindCode(@Body Map<String, Object> params);

    @POST("b2me/queryBrands")
    Call<RsQueryBrands> queryBrands(@Body Map<String, Object> params);

    @POST("b2me/checkBindCode")
    Call<RsCheckBindCode> checkBindCode(@Body Map<String, Object> params);

    @POST("b2me/queryExpectedTime")
    Call<RsQueryExpectedTime> queryExpectedTime(@Body Map<String, Object> params);

    @POST("b2me/querySingleWithdraw")
    Call<RsQuerySingleWithdraw> querySingleWithdraw(@Body Map<String, Object> params);

    /**
     * A POST with no body or parameters. ApiServiceImpl sends it through the service on the bare
     * API URL, with no store id.
     */
    @POST("app/upgradeApp")
    Call<RsCheckUpdate> checkUpdate();

    /**
     * The card number in this body is already encrypted by RequestParams.
     */
    @POST("b2me/bindWithdrawCard")
    Call<RsBindWithdrawCard> bindWithdrawCard(@Body Map<String, Object> params);
}
