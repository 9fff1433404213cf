package com.prilania.mfavormerchant.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.prilania.mfavormerchant.TestServer;
import com.prilania.mfavormerchant.core.common.PrefsHelper;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsHomeButtonAndRank;
import com.prilania.mfavormerchant.core.model.RsIdCertification;
import com.prilania.mfavormerchant.core.model.RsIsSetPayPwd;
import com.prilania.mfavormerchant.core.model.RsLogin;
import com.prilania.mfavormerchant.core.model.RsOrderInfo;
import com.prilania.mfavormerchant.core.model.RsQueryAccount;
import com.prilania.mfavormerchant.core.model.RsQueryBrands;
import com.prilania.mfavormerchant.core.model.RsQueryByMemberId;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.core.model.RsQueryFlows;
import com.prilania.mfavormerchant.core.model.RsQuerySingleWithdraw;
import com.prilania.mfavormerchant.core.model.RsQueryWithdraw;
import com.prilania.mfavormerchant.core.model.RsRetrievePayPwd4SMS;
import com.prilania.mfavormerchant.core.model.RsSearchKabin;
import com.prilania.mfavormerchant.core.model.RsSendBindCode;
import com.prilania.mfavormerchant.core.model.RsStore;
import com.prilania.mfavormerchant.core.model.RsVerifyPayPwd4SMS;
import com.prilania.mfavormerchant.core.model.RsWithdraw;
import com.prilania.mfavormerchant.core.model.UserInfo;
import com.prilania.mfavormerchant.core.net.ApiClient;
import com.prilania.mfavormerchant.core.net.ApiService;
import com.prilania.mfavormerchant.core.net.ApiServiceImpl;
import com.prilania.mfavormerchant.core.model.RsCheckUpdate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The merchant API jobs through ApiServiceImpl as the screens call it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MerchantApiTest {

    static {
        TestServer.start();
    }

    private static final String EXPERIENCE = "13800000000";
    private static final String FRESH = "13900000001";

    private final List<Object> events = new ArrayList<>();
    private final ApiService api = ApiServiceImpl.getInstance();
    private Context context;

    // Subscribers as the screens write them.
    @Subscribe
    public void onSuccess(DataEvent<BaseModel> event) {
        events.add(event);
    }

    @Subscribe
    public void onError(ValueEvent<BaseModel> event) {
        events.add(event);
    }

    @Subscribe
    public void onComplete(NotifyEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ApiClient.init(context);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Waits for the call's NotifyEvent and returns its answer: a DataEvent's or ValueEvent's model. */
    @SuppressWarnings("unchecked")
    private <T> T answer(int eventId, boolean success) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = null;
            boolean done = false;
            for (Object e : events) {
                if (e instanceof DataEvent && ((DataEvent) e).getEventId() == eventId) {
                    result = e;
                } else if (e instanceof ValueEvent && ((ValueEvent) e).getEventId() == eventId) {
                    result = e;
                } else if (e instanceof NotifyEvent && ((NotifyEvent) e).getEventId() == eventId) {
                    done = true;
                }
            }
            if (done) {
                events.clear();
                assertEquals("event " + eventId + " success", success, result instanceof DataEvent);
                return (T) (success ? ((DataEvent) result).getData() : ((ValueEvent) result).getData());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no answer for event " + eventId);
        return null;
    }

    /** Requests a code, logs in with it and keeps the session, as LoginActivity does. */
    private RsLogin login(String phone) {
        api.requestVerifyCode(phone, "3");
        answer(10000, true);
        api.login(phone, TestServer.lastCode(phone));
        RsLogin rsLogin = answer(10001, true);
        UserSession.getInstance().setLoginPhone(context, phone);
        UserSession.getInstance().saveLogin(context, rsLogin);
        return rsLogin;
    }

    private String memberId() {
        return "" + UserSession.getInstance().getMemberId2(context);
    }

    @Test
    public void smsLoginGivesTheStoresAndSavesTheCookieAndAWrongCodeFails() {
        api.requestVerifyCode(EXPERIENCE, "3");
        answer(10000, true);
        String code = TestServer.lastCode(EXPERIENCE);
        api.login(EXPERIENCE, code.equals("111111") ? "222222" : "111111");
        BaseModel error = answer(10001, false);
        assertEquals("102", error.getResponseCode());

        api.login(EXPERIENCE, code);
        RsLogin rsLogin = answer(10001, true);
        List<UserInfo> stores = rsLogin.getData().getUserInfoDTO();
        assertEquals(2, stores.size());
        assertTrue(stores.get(0).isSelected());
        assertEquals("体验门店", stores.get(0).getStoreName());
        assertTrue(UserSession.getInstance().getCookie(context).startsWith("SESSION="));
    }

    @Test
    public void splashChecksUpdateAndAutoLogsInWithTheSavedToken() {
        api.checkUpdate();
        RsCheckUpdate update = answer(100026, true);
        assertEquals(1, update.getData().getAndroid());

        login(EXPERIENCE);
        UserSession session = UserSession.getInstance();
        String token = PrefsHelper.getString2(context, "token", "");
        api.autoLogin(session.getLoginPhone(context), memberId(), token, session.getRoleId2(context),
                session.getStoredStoreId(context));
        RsLogin rsLogin = answer(10002, true);
        assertEquals(1001, rsLogin.getData().getMemberId());

        api.autoLogin(EXPERIENCE, memberId(), token + "x", 2, 11);
        assertEquals("103", ((BaseModel) answer(10002, false)).getResponseCode());
    }

    @Test
    public void homeOrdersStoreAccountCardsAndFlowsCarryTheServersData() {
        login(EXPERIENCE);
        api.queryHomeHead(0L);
        RsHomeButtonAndRank head = answer(10003, true);
        assertEquals(3, head.getData().getButtons().size());
        assertEquals("王芳", head.getData().getTechnicians().get(0).getName());
        assertEquals(new BigDecimal("1280.00"), head.getData().getOrderAchievement().getTodayAmount());

        api.queryOrderList(2, 1);
        RsOrderInfo orders = answer(10006, true);
        assertEquals(3, orders.getData().getCount());
        assertEquals(2, orders.getData().getOrderListDTOList().size());
        assertEquals("wechatPay", orders.getData().getOrderListDTOList().get(0).getPayMode());

        api.getStore();
        assertEquals("体验门店", ((RsStore) answer(100027, true)).getData().getName());

        api.queryAccount(memberId());
        BigDecimal balance = ((RsQueryAccount) answer(10007, true)).getAccounts().get(0).getBalance();
        api.queryFlows(memberId(), 20, 1);
        RsQueryFlows flows = answer(100009, true);
        assertEquals(0, balance.compareTo(flows.getFlows().get(0).getBalance()));

        api.queryBankCard(memberId());
        RsQueryCard.CardsBean card = ((RsQueryCard) answer(10008, true)).getCards().get(0);
        assertEquals("工商银行", card.getBankName());
    }

    @Test
    public void changingTheStoreSelectsItInTheSession() {
        login(EXPERIENCE);
        api.changeStore("3", "12");
        RsLogin rsLogin = answer(10005, true);
        assertTrue(rsLogin.getData().getUserInfoDTO().get(1).isSelected());
        assertEquals(3, rsLogin.getData().getRoleId());

        api.changeStore("2", "21");
        assertEquals("999", ((BaseModel) answer(10005, false)).getResponseCode());
    }

    @Test
    public void payPasswordIsSetCheckedAndChanged() {
        login(FRESH);
        api.queryPayPwdStatus(memberId());
        assertFalse(((RsIsSetPayPwd) answer(100012, true)).isSetPayPassword());
        api.setPayPwd(memberId(), "135790");
        answer(100011, true);
        api.verifyPayPwd(memberId(), "135790");
        answer(100016, true);
        api.verifyPayPwd(memberId(), "000000");
        assertEquals("mb04", ((BaseModel) answer(100016, false)).getResponseCode());

        api.modifyPayPwd(memberId(), "000000", "246800");
        assertEquals("mb04", ((BaseModel) answer(100020, false)).getResponseCode());
        api.modifyPayPwd(memberId(), "135790", "246800");
        answer(100020, true);
        api.verifyPayPwd(memberId(), "246800");
        answer(100016, true);
    }

    @Test
    public void forgottenPayPasswordIsResetAfterIdAndSmsChecks() {
        login(EXPERIENCE);
        api.queryMemberInfo(memberId());
        assertEquals("体验商户", ((RsQueryByMemberId) answer(100017, true)).getMember().getCertName());
        api.verifyIdCard(memberId(), "体验商户", "110101199001019999");
        assertFalse(((RsIdCertification) answer(100018, true)).isIdCertification());
        api.verifyIdCard(memberId(), "体验商户", "110101199001011234");
        assertTrue(((RsIdCertification) answer(100018, true)).isIdCertification());

        api.requestVerifyCode(memberId());
        RsRetrievePayPwd4SMS sms = answer(100013, true);
        assertEquals("138****0000", sms.getMp());
        String code = TestServer.lastCode(EXPERIENCE);
        api.verifySmsCode(memberId(), code + "1", sms.getUuid());
        assertFalse(((RsVerifyPayPwd4SMS) answer(100014, true)).isPassVerify());
        api.verifySmsCode(memberId(), code, sms.getUuid());
        assertTrue(((RsVerifyPayPwd4SMS) answer(100014, true)).isPassVerify());
        api.resetPayPwd(memberId(), code, sms.getUuid(), "123456");
        answer(100015, true);
        api.verifyPayPwd(memberId(), "123456");
        answer(100016, true);
    }

    @Test
    public void aBoundCardAppearsInTheCardList() {
        login(FRESH);
        api.searchKabin(memberId(), "6214830012345678");
        RsSearchKabin kabin = answer(100019, true);
        assertEquals("CMB", kabin.getBankCode());
        assertEquals("debit", kabin.getCardType());
        api.searchKabin(memberId(), "6225750012345678");
        assertEquals("credit", ((RsSearchKabin) answer(100019, true)).getCardType());

        api.queryBrands("quickPay");
        RsQueryBrands.BrandsBean brand = ((RsQueryBrands) answer(100022, true)).getBrands().get(1);
        api.sendBindCode(memberId(), "" + brand.getId(), "6214830012345678", "", "", "13911112222",
                brand.getBankCode(), brand.getCategoryCode(), brand.getToolCode());
        String cardId = "" + ((RsSendBindCode) answer(100021, true)).getCardId();
        String code = TestServer.lastCode("13911112222");
        api.verifyBindCode(code + "9", cardId);
        answer(100023, false);
        api.verifyBindCode(code, cardId);
        answer(100023, true);

        api.queryBankCard(memberId());
        List<RsQueryCard.CardsBean> cards = ((RsQueryCard) answer(10008, true)).getCards();
        RsQueryCard.CardsBean card = cards.get(cards.size() - 1);
        assertEquals("招商银行", card.getBankName());
        assertEquals("" + card.getId(), cardId);
        assertTrue(card.getCardNum().endsWith("5678"));
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndShowsInTheRecords() {
        login(EXPERIENCE);
        api.queryAccount(memberId());
        BigDecimal before = ((RsQueryAccount) answer(10007, true)).getAccounts().get(0).getBalance();

        api.withdraw(memberId(), "301", "100.00", "654321");
        assertEquals("mb04", ((BaseModel) answer(100010, false)).getResponseCode());
        api.withdraw(memberId(), "301", "100.00", "123456");
        String tradeId = ((RsWithdraw) answer(100010, true)).getTradeId();

        api.queryAccount(memberId());
        BigDecimal after = ((RsQueryAccount) answer(10007, true)).getAccounts().get(0).getBalance();
        assertEquals(0, before.subtract(new BigDecimal("100")).compareTo(after));
        api.queryRecords(memberId(), 20, 1);
        assertEquals(tradeId, ((RsQueryWithdraw) answer(10004, true)).getData().get(0).getTradeId());
        api.queryFlows(memberId(), 20, 1);
        RsQueryFlows.FlowsBean flow = ((RsQueryFlows) answer(100009, true)).getFlows().get(0);
        assertEquals(2, flow.getType());
        assertEquals(0, after.compareTo(flow.getBalance()));

        api.querySingleWithdraw(tradeId);
        RsQuerySingleWithdraw.DataBean detail = ((RsQuerySingleWithdraw) answer(100025, true)).getData();
        assertEquals("processing", detail.getStatus());
        assertEquals(new BigDecimal("98.00"), detail.getRealAmount());
        assertEquals("工商银行", detail.getCard().getBankName());
        assertNotNull(Long.valueOf(detail.getExpectedTime()));
    }

    @Test
    public void walletCallsWithoutASessionAskForLogin() {
        UserSession.getInstance().setCookie(context, "SESSION=none");
        api.queryAccount("1001");
        assertEquals("beauty04", ((BaseModel) answer(10007, false)).getResponseCode());
    }
}
