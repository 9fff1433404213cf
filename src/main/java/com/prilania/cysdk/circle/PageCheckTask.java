/*
 * Posts a page query to the manager's selectPageCheck endpoint in the background and acts on the
 * reply on the UI thread. request returns a (code, body bytes) pair, and handleResult reads the
 * status field from an HTTP 200 JSON body. Statuses "1011" and "1013" pass the name, image and
 * control fields to CircleWindow.onPageInfo. Status "1000" builds a PageEditor for the current
 * activity, shows it through the circle manager and hides the window. Non-200 codes and bad JSON
 * are only logged, and other statuses do nothing.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.prilania.cysdk.beans.TagBean;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.http.UploadRequestBuilder;
import com.prilania.cysdk.util.LogUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查界面是否已经甄别
 */
public class PageCheckTask extends AsyncTask {

	private CircleWindow owner;
	/**
	 * Passed unchanged to PageEditor.setCheck when the reply has status "1000"; no other path
	 * reads it.
	 */
	private boolean isCheck;

	@Override
	protected Object doInBackground(Object[] objects) {
		return request((String[]) objects);
	}

	@Override
	protected void onPostExecute(Object o) {
		handleResult((Pair) o);
	}

	public PageCheckTask(CircleWindow owner, boolean isCheck){
		this.owner = owner;
		this.isCheck = isCheck;
	}

	/**
	 * 根据指标查询页面
	 */
	protected Pair request(String... params) {
		// Only params[0] is sent as the request body. With no params, no request is made and a
		// (0, empty body) pair is returned instead.
		Pair resultPair;
		if (params != null && params.length > 0) {
			String url = SdkConfig.selectedManagerUrl + "selectPageCheck";
			LogUtils.info("", "===================圈选页面url ：" + url +"------params  = " + joinParams(params));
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
	 * Each param is followed by " , ", so the result keeps a trailing separator; for example {"a",
	 * "b"} gives "a , b , ".
	 */
	private String joinParams(String[] params) {
		StringBuilder builder = new StringBuilder();
		for (String param :params){
			builder.append(param + " , ");
		}

		return builder.toString();
	}


	/**
	 * The placeholder pair from an empty request has the types of a response from send(), so it
	 * is handled as a failed response.
	 */
	protected void handleResult(Pair result) {
		try {

			String respData = new String((byte[]) result.second);
			LogUtils.info("", "===================上传结果：" + result.first + "  , " +respData);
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


				// status starts as "", so a reply without the field falls to default and nothing
				// happens.
				switch (status) {
					case "1013" :
					case "1011" :
						showPage(respData);
						break;
					case "1000" :
						openPage(respData, isCheck);
						break;
					default:
						break;
				}

			}


		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	private void showPage(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			LogUtils.error("", "====================解析json异常(page)" + e.getMessage());
			return ;
		}

		// optString returns "" for an absent field, so onPageInfo gets empty strings, not null,
		// for missing values.
		String name = jsonObject.optString("name");
		String image = jsonObject.optString("image");
		String control = jsonObject.optString("control");

		owner.onPageInfo(result, name, image, control);
	}


	private void openPage(String response, boolean isCheck) {
		PageEditor pageEditor = new PageEditor();

		// Without a current activity no editor is shown and the window stays visible.
		Activity currentActivity = owner.getCircleManager().getCurrentActivity();
		if (currentActivity != null) {
			DeviceInfo deviceInfo = DeviceInfo.getInstance();
			// The page tag is looked up or created from the package name and activity description,
			// and the editor is rooted at its parent when one exists.
			TagBean rootTag = TagStore.getInstance()
					.getOrCreatePageTag(deviceInfo.getPackageName(),
							deviceInfo.describeActivity(currentActivity), null);

			pageEditor.init(rootTag.parent != null ? rootTag.getParent() : rootTag, currentActivity, null);

			pageEditor.setCheck(isCheck);
			pageEditor.setPageData(response);
			// 界面展示
			owner.getCircleManager().showEditor(pageEditor, PageEditor.class.getName());

			// 原本界面隐藏
			owner.setVisibility(View.GONE);
		}
	}


}
