package com.prilania.mfavormerchant.core.net;

import c.b.o;
import c.b.p;
import c.b.s;
import c.b.t;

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

interface ApiEndpoints {

    /**
     * Sent as a POST with both values in the path and no body.
     */
    @o(a = "verification/{phoneNo}/{verificationBusinessCode}")
    c.b_2<BaseModel> sendVerificationCode(@s(a = "phoneNo") String phoneNo, @s(a = "verificationBusinessCode") String verificationBusinessCode);

    @o(a = "session")
    c.b_2<RsLogin> login(@c.b.a_2 Map<String, Object> params);

    /**
     * PUT to session changes role and store on the existing session.
     */
    @p(a = "session")
    c.b_2<RsLogin> updateSession(@c.b.a_2 Map<String, Object> params);

    /**
     * lastReqTime is a boxed Long, so it may be null.
     */
    @c.b.f(a = "store/indexInfo")
    c.b_2<RsHomeButtonAndRank> getHomeIndex(@t(a = "technicianItemNum") int itemNum, @t(a = "lastReqTime") Long lastReqTime);

    /**
     * @param dateTime 查询日期
     */
    @c.b.f(a = "order/list")
    c.b_2<RsOrderInfo> getOrderList(@t(a = "dateTime") Long dateTime, @t(a = "pageSize") int size, @t(a = "pageNo") int page, @t(a = "orderType") String orderType);

    @c.b.f(a = "store")
    c.b_2<RsStore> getStore();

    @c.b.f(a = "b2me/queryAccount")
    c.b_2<RsQueryAccount> queryAccount(@t(a = "memberId") String memberId);

    /**
     * Map-body endpoints serialize the map from RequestParams, including the service and
     * requestTime keys.
     */
    @o(a = "b2me/queryWithdraw")
    c.b_2<RsQueryWithdraw> queryWithdrawals(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/withdraw")
    c.b_2<RsWithdraw> withdraw(@c.b.a_2 Map<String, Object> params);

    @c.b.f(a = "b2me/queryCards")
    c.b_2<RsQueryCard> queryCards(@t(a = "memberId") String memberId);

    @c.b.f(a = "b2me/queryFlow")
    c.b_2<RsQueryFlows> queryFlows(@t(a = "memberId") String memberId, @t(a = "pageSize") int pageSize, @t(a = "pageNum") int pageNum);

    @o(a = "b2me/isSetPayPassword")
    c.b_2<RsIsSetPayPwd> isSetPayPassword(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/createPayPassword")
    c.b_2<RsCreatePayPwd> createPayPassword(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/checkPayPassword")
    c.b_2<RsCheckPayPassword> checkPayPassword(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/searchKabin")
    c.b_2<RsSearchKabin> searchKabin(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/retrievePayPwd4SMS")
    c.b_2<RsRetrievePayPwd4SMS> retrievePayPwd4SMS(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/verifyPayPwd4SMS")
    c.b_2<RsVerifyPayPwd4SMS> verifyPayPwd4SMS(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/resetPayPwd4SMS")
    c.b_2<RsResetPayPwd4SMS> resetPayPwd4SMS(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/idCertification")
    c.b_2<RsIdCertification> idCertification(@c.b.a_2 Map<String, Object> params);

    /**
     * POST with a query parameter only and no body.
     */
    @o(a = "b2me/queryByMemberId")
    c.b_2<RsQueryByMemberId> queryByMemberId(@t(a = "memberId") String memberId);

    @o(a = "b2me/changePayPassword")
    c.b_2<RsChangePayPassword> changePayPassword(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/sendBindCode")
    c.b_2<RsSendBindCode> sendBindCode(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/queryBrands")
    c.b_2<RsQueryBrands> queryBrands(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/checkBindCode")
    c.b_2<RsCheckBindCode> checkBindCode(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/queryExpectedTime")
    c.b_2<RsQueryExpectedTime> queryExpectedTime(@c.b.a_2 Map<String, Object> params);

    @o(a = "b2me/querySingleWithdraw")
    c.b_2<RsQuerySingleWithdraw> querySingleWithdraw(@c.b.a_2 Map<String, Object> params);

    /**
     * POST with no body to app/upgradeApp, relative to the base URL, which carries no store id.
     */
    @o(a = "app/upgradeApp")
    c.b_2<RsCheckUpdate> checkUpdate();

    @o(a = "b2me/bindWithdrawCard")
    c.b_2<RsBindWithdrawCard> bindWithdrawCard(@c.b.a_2 Map<String, Object> params);
}
