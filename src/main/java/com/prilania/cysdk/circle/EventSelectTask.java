/*
 * Posts a query string to the selected manager server's selectEventChange endpoint off the main
 * thread and passes the reply to a PageEditor. doInBackground hands the parameters to request,
 * which builds a POST through UploadRequestBuilder and returns the status code with the raw body.
 * onPostExecute then runs on the main thread and hands that pair to handleResult. Only the first
 * parameter is sent, and only a 200 reply that parses as JSON reaches the editor.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;
import android.util.Pair;

import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.http.UploadRequestBuilder;
import com.prilania.cysdk.util.LogUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSelectTask extends AsyncTask<String, Void, Pair<Integer, byte[]>>
{

    private PageEditor owner;

    public EventSelectTask(PageEditor pageEditor)
    {
        this.owner = pageEditor;
    }

    @Override
    protected Pair<Integer, byte[]> doInBackground(String... params)
    {
        return request(params);
    }

    @Override
    protected void onPostExecute(Pair<Integer, byte[]> pair)
    {
        handleResult(pair);
    }

    /**
     * With no parameters no request is made and the result is code 0 with an empty body, which
     * handleResult logs as a non-200 reply and drops. The body is the query's bytes in the
     * platform default charset.
     */
    protected Pair<Integer, byte[]> request(String... params)
    {
        Pair<Integer, byte[]> result;
        if (params != null && params.length > 0)
        {
            String query = params[0];
            String url = SdkConfig.selectedManagerUrl + "selectEventChange";
            UploadRequestBuilder builder = new UploadRequestBuilder();
            builder.setUrl(url).setMethod("POST").setBody(query.getBytes());
            result = builder.build().send();
        }
        else
        {
            result = new Pair<>(0, new byte[0]);
        }
        return result;
    }

    protected void handleResult(Pair<Integer, byte[]> result)
    {
        try
        {
            String respData = new String(result.second);
            LogUtils.info("", "===================返回结果：" + result.first + "  , " + respData);
            int respCode = result.first;
            if (HttpURLConnection.HTTP_OK != respCode)
            {
                LogUtils.error("", "=======================返回的数据出现问题：respCode = "
                        + respCode + "---------respData = " + respData);
                return;
            }
            // A reply without a status key leaves status empty. Either branch below hands the full
            // response text, not just the status, to onSelectResult.
            JSONObject json = new JSONObject(respData);
            String status = "";
            if (json.has("status"))
            {
                status = json.getString("status");
            }

            LogUtils.info("", "===================返回的状态吗：" + status);
            if ("1000".equals(status))
            {
                this.owner.onSelectResult(respData);
            }
            else
            {
                this.owner.onSelectResult(respData);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
