package com.prilania.mfavormerchant.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.gson.Gson;
import com.prilania.mfavormerchant.core.common.PrefsHelper;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.RsLogin;
import com.prilania.mfavormerchant.core.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserSessionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final UserSession session = UserSession.getInstance();

    @Before
    public void forgetTheCurrentUser() throws Exception {
        // The singleton outlives tests in one sandbox; start each from a cold process.
        Field field = UserSession.class.getDeclaredField("currentUser");
        field.setAccessible(true);
        field.set(session, null);
    }

    /**
     * Wraps the data in a success answer with code "000".
     */
    private static RsLogin login(String json) {
        return new Gson().fromJson("{\"responseCode\":\"000\",\"data\":" + json + "}", RsLogin.class);
    }

    @Test
    public void saveLoginKeepsTheTokenAndSelectsTheLastSelectedStore() {
        // Two stores are marked selected, and the last one, 13, wins. It becomes the current store
        // and is also saved under "storeId".
        session.saveLogin(context, login("{\"token\":\"tk\",\"memberId\":7,\"roleId\":2,\"userInfoDTO\":["
                + "{\"storeId\":11,\"selected\":true},{\"storeId\":12},{\"storeId\":13,\"selected\":true}]}"));
        assertEquals("tk", PrefsHelper.getString(context, "token", ""));
        assertEquals(7, session.getMemberId(context));
        assertEquals(2, session.getRoleId(context));
        assertEquals(13, session.getStoreId());
        assertEquals(13, PrefsHelper.getInt(context, "storeId", 0));
    }

    @Test
    public void anEmptyStoreListKeepsTheCurrentUser() {
        session.saveLogin(context, login("{\"userInfoDTO\":[{\"storeId\":11,\"selected\":true}]}"));
        UserInfo current = session.getCurrentUser();
        // Both an empty list and null leave the current user and the stored store id unchanged.
        session.setUserInfoList(context, Collections.<UserInfo>emptyList());
        session.setUserInfoList(context, null);
        assertSame(current, session.getCurrentUser());
        assertEquals(11, session.getStoredStoreId(context));
    }
}
