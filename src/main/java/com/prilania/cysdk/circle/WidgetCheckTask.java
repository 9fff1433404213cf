/*
 * Posts a body to the manager's selectEventCheck endpoint in the background and, on the UI thread,
 * tells CircleWindow what the server said about the captured nodes. request returns a (code, body
 * bytes) pair. handleResult acts only on HTTP 200 with a non-empty node list. It then passes rule
 * data or an undefined-widget report, along with the stored element id, nodes and page name. Other
 * codes and JSON errors are only logged.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无痕埋点事件监测
 */
public class WidgetCheckTask extends AsyncTask {

	private CircleWindow owner;

	/**
	 * Passed unchanged to onListWidgetUndefined or onSingleWidgetUndefined.
	 */
	private String elemId;

	private List<ViewNode> nodes;

	/**
	 * Used only for status "1012", where it goes to onRuleData.
	 */
	private String pageName;

	@Override
	protected Object doInBackground(Object[] objects) {
		return request((String[]) objects);
	}

	@Override
	protected void onPostExecute(Object o) {
		handleResult((Pair) o);
	}

	public WidgetCheckTask(CircleWindow owner, String elemId, List<ViewNode> nodes, String pageName) {
		this.owner = owner;
		this.elemId = elemId;
		this.nodes = nodes;
		this.pageName = pageName;
	}

	/**
	 * Only params[0] is sent. With no params, a (0, empty body) placeholder is returned and no
	 * request is made.
	 */
	protected Pair request(String... params) {
		Pair resultPair = null;
		if (params != null && params.length > 0) {
			LogUtils.info("", "=======================CheckWidgetHasDefined======params = " + params[0]);
			String url = SdkConfig.selectedManagerUrl + "selectEventCheck";
			UploadRequestBuilder builder = new UploadRequestBuilder();
			builder.setUrl(url)
					.setMethod("POST")
					.setBody(params[0].getBytes());

			resultPair = builder.build().send();
		} else {
			// The placeholder code 0 is never 200, so handleResult only logs it.
			resultPair = new Pair(0, "".getBytes());
		}
		return resultPair;
	}

	/**
	 * 处理服务端返回的结果
	 */
	protected void handleResult(Pair result) {
		try {

			String respData = new String((byte[]) result.second);
			LogUtils.info("", "===================查询结果：" + result.first + "  , " +respData);
			int respCode = (int) result.first;
			if (HttpURLConnection.HTTP_OK != respCode){
				LogUtils.error("", "=======================返回的数据出现问题：respCode = " + respCode + "---------respData = " + respData);
			}else{
				//返回的数据解析
				JSONObject jsonObject = new JSONObject(respData);
				String status = "";
				if (jsonObject.has("status")) {
					status = jsonObject.getString("status");
				}

				// This check runs after parsing, so a non-JSON body still throws and is printed
				// even when there are no nodes.
				if (nodes == null || nodes.size() == 0) {
					return;
				}

				ViewNode viewNode = nodes.get(0);

				// Status 1012 with a data1 array returns rule data. For status 1000, the first
				// node's multiple flag decides whether the widget is reported as undefined in a
				// list or on its own.
				if ("1012".equals(status)) {
					// Status "1012" without a data1 array sends no callback.
					if (jsonObject.has("data1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data1");
						owner.onRuleData(nodes, jsonArray, pageName);
					}
				} else if ("1000".equals(status)) {
					if (viewNode.multiple) {
						owner.onListWidgetUndefined(elemId, nodes, respData);
					} else {
						owner.onSingleWidgetUndefined(elemId, nodes, respData);
					}
				}

			}

		}catch (JSONException e){
			// Parse failures are only printed; the window gets no callback.
			e.printStackTrace();
		}
	}
}
