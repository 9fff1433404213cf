/*
 * Sends a string body to the manager's selectEventChange endpoint off the main thread and routes
 * the answer back to a WidgetRuleDialog. doInBackground hands its arguments to request, which
 * returns a (response code, body bytes) pair, and onPostExecute passes that pair to handleResult
 * on the UI thread. Only HTTP 200 with status "1000" opens the editor with the stored nodes; a
 * non-200 code, another status or unparsable JSON all end in onQueryFailed.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;
import android.util.Pair;

import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.http.UploadRequestBuilder;
import com.prilania.cysdk.util.LogUtils;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventChangeTask extends AsyncTask {

	private WidgetRuleDialog owner;
	private List<ViewNode> nodes;

	@Override
	protected Object doInBackground(Object[] objects) {
		// The cast needs the argument array itself to be a String[], not just to hold strings.
		return request((String[]) objects);
	}

	@Override
	protected void onPostExecute(Object o) {
		handleResult((Pair) o);
	}

	public EventChangeTask(WidgetRuleDialog owner, List<ViewNode> nodes){
		this.owner = owner;
		this.nodes = nodes;
	}

	protected Pair request(String... params) {
		Pair resultPair;
		// Only params[0] is sent. With no params, a (0, empty body) placeholder is returned without
		// any network call.
		if (params != null && params.length > 0) {
			String url = SdkConfig.selectedManagerUrl + "selectEventChange";
			UploadRequestBuilder builder = new UploadRequestBuilder();
			builder.setUrl(url)
					.setMethod("POST")
					.setBody(params[0].getBytes());

			resultPair = builder.build().send();
		}else{
			resultPair = new Pair(0, "".getBytes());
		}
		return resultPair;
	}

	/**
	 * 处理服务端返回的结果
	 */
	protected void handleResult(Pair result) {
		try {

			// The placeholder has the types of a real response, so it ends as a failure below.
			String respData = new String((byte[]) result.second);
			LogUtils.info("", "===================返回结果：" + result.first + "  , " +respData);
			int respCode = (int) result.first;
			if (HttpURLConnection.HTTP_OK != respCode){
				LogUtils.error("", "=======================返回的数据出现问题：respCode = " + respCode + "---------respData = " + respData);
				owner.onQueryFailed(respData);
			}else{
				//返回的数据解析
				JSONObject jsonObject = new JSONObject(respData);
				// A missing status stays empty, which never equals "1000", so such a reply is
				// reported as failed.
				String status = "";
				if (jsonObject.has("status")) {
					status = jsonObject.getString("status");
				}

				LogUtils.info("", "===================返回的状态吗：" + status);

				if ("1000".equals(status)) {
					// On success the stored nodes and the raw response text go to the dialog's
					// editor with the element type "elem".
					owner.showEditor("elem", nodes, respData);
				}else{
					owner.onQueryFailed(respData);
				}

			}

		}catch (JSONException e){
			e.printStackTrace();
			// Unparsable JSON reports failure with an empty message instead of the raw body.
			owner.onQueryFailed("");
		}
	}

}
