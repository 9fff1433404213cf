/*
 * Sends one analytics record to the server or stores it locally, depending on the record's class
 * and the configured server type. upload serializes the record into a one-element array under a
 * key chosen by its class. It then either posts it at once through a gzip-enabled
 * UploadRequestBuilder, falling back to EventDatabase when sending is not possible or fails, or
 * saves it first and starts a HistoryLogUploadTask once the stored count reaches the sample limit.
 * All of this runs under one static lock, which also guards the shared realtimeUpload flag.
 */
package com.prilania.cysdk.core;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prilania.cysdk.beans.BaseInfo;
import com.prilania.cysdk.beans.DeviceBean;
import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.beans.ExtendedInfoBean;
import com.prilania.cysdk.beans.ExtraInfoBean;
import com.prilania.cysdk.beans.SessionLog;
import com.prilania.cysdk.beans.UserEventLog;
import com.prilania.cysdk.collect.DeviceConfig;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.http.UploadRequestBuilder;
import com.prilania.cysdk.task.HistoryLogUploadTask;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.NetworkUtils;

public class Uploader {
    /**
     * Serializes upload calls across threads, so one call cannot change realtimeUpload while
     * another is reading it.
     */
    private static Object LOCK = new Object();
    private static boolean realtimeUpload = false;

    public static void upload(BaseInfo baseInfo) {
        synchronized (LOCK) {
            // Reset on every call because the flag is static; only ExtraInfoBean and SessionLog
            // set it back to true below.
            realtimeUpload = false;
            UploadRequestBuilder builder = new UploadRequestBuilder();
            builder.setGzipEnabled(true);

            try {
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(baseInfo.toJson());

                String urlType = "";
                // The first matching class fixes both the JSON key and the category passed to
                // saveEvent. ExtraInfoBean and SessionLog also force an immediate send whatever
                // the server type is.
                if (baseInfo instanceof ExtraInfoBean) {
                    urlType = "client_start";
                    realtimeUpload = true;

                } else if (baseInfo instanceof ExtendedInfoBean) {
                    urlType = "pagepath";

                } else if (baseInfo instanceof EventLog) {
                    urlType = "client_event";

                } else if (baseInfo instanceof UserEventLog) {
                    urlType = "client_eventu";

                } else if (baseInfo instanceof DeviceBean) {
                    urlType = "abnormal";

                } else if (baseInfo instanceof SessionLog) {
                    urlType = "aidalog";
                    realtimeUpload = true;
                }

                json.put(urlType, jsonArray);

                LogUtils.info("", "===============上传策略 : UploadType = " + SdkConfig.getInstance().getServerType()
                        + "======uploadValue = " + SdkConfig.getInstance().getSampleLimit()+"-------historyLogCount = "+SdkConfig.eventCount);
                // 根据不同上传频次进行上传或者存下
                if (SdkConfig.getInstance().getServerType() == 1 || realtimeUpload) { //实时上传
                    // Sending needs both DeviceConfig permission and a connected network;
                    // otherwise the record is saved to the local store instead.
                    if (DeviceConfig.isAllowed() && NetworkUtils.isNetworkConnected(DeviceInfo.getInstance().getAppContext())) {
                        byte[] bytes = null;
                        try {
                            bytes = json.toString().getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            bytes = json.toString().getBytes();
                        }
                        builder.setBody(bytes);

                        LogUtils.info("****", "===============上传日志 : " + json.toString());
                        Pair<Integer, byte[]> response = builder.build().send();
                        // The response body is decoded with the platform default charset and is
                        // used only for logging.
                        String responseText = new String(response.second);
                        LogUtils.info("*******", "===========response.first = " + response.first + "----- response.second = " + responseText);
                        // Any status other than 200, including other 2xx codes, counts as a
                        // failure, and the record is kept in the store.
                        if (response.first != HttpURLConnection.HTTP_OK) {
                            LogUtils.info("*******", "=================上传失败 ， 需要缓存本日志到本地数据库= ");
                            getStore().saveEvent(urlType, true, baseInfo.toJson());
                        }

                        String logType = (response.first == HttpURLConnection.HTTP_OK ? "成功" : "失败");
                        LogUtils.info("", baseInfo.toJson() + "-------上传实时日志-----" + logType, response.first == HttpURLConnection.HTTP_OK);
                    } else {
                        getStore().saveEvent(urlType, true, baseInfo.toJson());
                    }

                    // Once a realtime-type record has been handled, whatever the outcome, the
                    // crash report flag on the config-package SdkConfig is cleared.
                    if (realtimeUpload) {
                        com.prilania.cysdk.config.SdkConfig.enableCrashReport = false;
                    }
                } else if(SdkConfig.getInstance().getServerType() == 2){ // 先缓存，达到条数后上传历史日志

                    getStore().saveEvent(urlType, true, baseInfo.toJson());
                    // A zero count never triggers the history upload. For example, with a limit of
                    // 20 the task starts on any call where eventCount is 20 or more after this
                    // save, provided sending is allowed and the network is up.
                    if (SdkConfig.eventCount != 0 && SdkConfig.eventCount >= SdkConfig.getInstance().getSampleLimit()
                            && DeviceConfig.isAllowed() && NetworkUtils.isNetworkConnected(DeviceInfo.getInstance().getAppContext())) {
                        LogUtils.info("", "========================按照条数上报历史日志");
                        TaskExecutor.execute(new HistoryLogUploadTask(false));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the shared EventDatabase, initializing it with the SdkManager context whenever
     * getInstance yields null.
     */
    static EventDatabase getStore() {
        EventDatabase obj = EventDatabase.getInstance();
        if (obj == null) {
            EventDatabase.init(SdkManager.getInstance().getContext());
            obj = EventDatabase.getInstance();
        }

        return obj;
    }


}
