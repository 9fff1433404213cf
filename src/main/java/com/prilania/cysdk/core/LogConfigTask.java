/*
 * Fetches this app's log configuration with a GET to the configured URL. It stores the reply
 * through SdkConfig only when the reply is non-empty and the status is HTTP 200. DeviceInfo.init
 * must have run, since the app id comes from its instance.
 */
package com.prilania.cysdk.core;

import android.util.Pair;

import com.prilania.cysdk.http.UploadRequestBuilder;
import com.prilania.cysdk.task.BaseTask;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.StringUtils;

import java.net.HttpURLConnection;

public class LogConfigTask extends BaseTask {
    @Override
    public void execute() {

        UploadRequestBuilder builder = new UploadRequestBuilder();
        builder.setMethod("GET");

        String appId = DeviceInfo.getInstance().getAppId();
        LogUtils.info("", "=================appid==" + appId);

        String param = "appid=" + appId + "&op=logconfig";
        // The query string is passed as the request body, not appended to the URL.
        builder.setBody(param.getBytes());
        builder.setUrl(com.prilania.cysdk.config.SdkConfig.configUrl);
        Pair<Integer, byte[]> resp = builder.build().send();
        // The reply is decoded with the platform default charset before the checks below.
        String cysdkconfigStr = new String(resp.second);
        LogUtils.info("", "============prop=" + cysdkconfigStr);
        if(!StringUtils.isEmpty(cysdkconfigStr)) {
            if(HttpURLConnection.HTTP_OK == resp.first){
                SdkConfig.getInstance().saveSystemServerProp(cysdkconfigStr);
                LogUtils.info("", "============prop=" + SdkConfig.getInstance().getSystemServerProp());
            }
        }

    }

}
