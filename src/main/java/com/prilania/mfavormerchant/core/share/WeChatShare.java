package com.prilania.mfavormerchant.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prilania.mfavormerchant.base.BaseDelegate;

public class WeChatShare {
    
    /**
     * Shared static client, reassigned on every call to shareWebPage, so concurrent shares
     * overwrite each other's client.
     */
    private static IWXAPI api;
    
    /**
     * Created when the class loads, so it binds to the looper of whichever thread first touches
     * this class.
     */
    private static Handler handler = new Handler();
    

    /**
     * 分享网页
     *
     * @param title       网页标题.
     * @param imageUrl    分享的图片网址
     * @param description 网页描述信息.
     * @param webUrl      点击之后跳转的目标网址.
     * @param scene       1=会话，2=朋友圈
     */
    public static void shareWebPage(final BaseDelegate delegate, final Context context, final String title, final String imageUrl, final String description, final String webUrl,  final int scene) {
        
        // Loading is hidden once the request is handed on, and also when an empty imageUrl or a
        // thrown exception ends the share.
        delegate.showLoading();
                // 初始化
        api = WXAPIFactory.createWXAPI(context,
                "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // The blocking get() call is why this work runs on a background thread;
                        // the thumbnail is limited to 100 by 100.
                        Bitmap thumbBmp = Glide.with(context).asBitmap().load(imageUrl).submit(100, 100).get();
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = webUrl;
                        
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = description;
                        msg.thumbData = ShareUtil.toPngBytes(thumbBmp, true);
                        
                        SendMessageToWX.Req request = new SendMessageToWX.Req();
                        request.transaction = ShareUtil.appendTimestamp("webpage");
                        request.message = msg;
                        // Scene 1 maps to 0 and scene 2 maps to 1. Any other scene value leaves
                        // request.scene at its default.
                        if (scene == 1) {
                            request.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if (scene == 2) {
                            request.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        // The UI change is posted through the handler, while api.sendReq(request) runs
                        // right after it on the background thread.
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                delegate.hideLoading();
                            }
                        });
                        api.sendReq(request);
                    }
                    
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            delegate.hideLoading();
                        }
                    });
                }
            }
        }).start();
        
    }
    
}
