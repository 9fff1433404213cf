package com.prilania.mfavormerchant.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilania.meilibang.business.b.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXEntryActivityTest {

    @Test
    public void theShareResultIsToastedAndTheScreenCloses() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // In the WeChat SDK, -2 means the user cancelled. Any other failing code, such as 7, gives
        // the failure toast. The screen finishes after a response.
        resp.errCode = -2;
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        resp.errCode = 7;
        activity.onResp(resp);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
