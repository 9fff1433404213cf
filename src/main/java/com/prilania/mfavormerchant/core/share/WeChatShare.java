package com.prilania.mfavormerchant.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.a.a.c_2;
import com.b.a.a.d.d;
import com.b.a.a.d.g;
import com.b.a.a.d.i;
import com.prilania.mfavormerchant.base.BaseDelegate;

public class WeChatShare {
    
    /**
     * Shared static client, reassigned on every call to shareWebPage, so concurrent shares
     * overwrite each other's client.
     */
    private static com.b.a.a.f.a_2 api;
    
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
        
        // Loading is hidden only on the success path further down. An empty imageUrl or a thrown
        // exception leaves the loading indicator showing.
        delegate.showLoading();
                // 初始化
        api = com.b.a.a.f.d.a(context,
                "YOUR_WECHAT_APP_ID", false);
        api.a("YOUR_WECHAT_APP_ID");
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // The blocking get() call is why this work runs on a background thread;
                        // the thumbnail is limited to 100 by 100.
                        Bitmap thumbBmp = c_2.b(context).g().a(imageUrl).a(100, 100).get();
                        i webpage = new i();
                        webpage.a = webUrl;
                        
                        g msg = new g(webpage);
                        msg.b = title;
                        msg.c = description;
                        msg.d = ShareUtil.toPngBytes(thumbBmp, true);
                        
                        d.a_2 request = new d.a_2();
                        request.a = ShareUtil.appendTimestamp("webpage");
                        request.c = msg;
                        // Scene 1 maps to 0 and scene 2 maps to 1. Any other scene value leaves
                        // request.d at its default.
                        if (scene == 1) {
                            request.d = 0;
                        } else if (scene == 2) {
                            request.d = 1;
                        }
                        // The UI change is posted through the handler, while api.a(request) runs
                        // right after it on the background thread.
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                delegate.hideLoading();
                            }
                        });
                        api.a(request);
                    }
                    
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
        
    }
    
}
