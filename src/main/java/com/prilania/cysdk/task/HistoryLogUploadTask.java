/*
 * Drains the event store in batches and uploads each batch. uploadPending reads a batch and groups
 * its records by name into JSON arrays through buildPayload, then POSTs the JSON gzipped. On HTTP
 * 200 it deletes the sent rows, lowers the global event count and calls itself for the next batch.
 * buildPayload leaves the batch ids in logIds, which uploadPending reads after the send, so the
 * two must run in that order on one instance. execute runs the drain under a class-wide lock.
 */
package com.prilania.cysdk.task;

import android.util.Pair;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prilania.cysdk.beans.NodeInfo;
import com.prilania.cysdk.core.EventDatabase;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.http.UploadRequestBuilder;
import com.prilania.cysdk.util.LogUtils;

public class HistoryLogUploadTask extends BaseTask {
	/**
	 * When true, a batch is sent even if it is below the sample limit.
	 */
	private boolean forceUpload = false;
	/**
	 * Ids of the batch last built by buildPayload, used to delete those rows after a successful
	 * send.
	 */
	private String[] logIds;
	public HistoryLogUploadTask(boolean forceUpload) {
		this.forceUpload = forceUpload;
	}
	private void uploadPending() {
		EventDatabase store = getLogStore();
		Pair pair = store.getInstantEvents();

		// A null pair means nothing is stored, which also ends the recursion below.
		if (pair == null) {
			LogUtils.info("", "==================没有查询到历史数据");
			return;
		}
		Integer.parseInt(pair.first + "");
		@SuppressWarnings("unchecked")
		LinkedList<NodeInfo> load = (LinkedList<NodeInfo>) pair.second;
		int size = load.size();
		
		LogUtils.info("", size+"");
		// An unforced upload waits for a full batch only when the server type is 2; with a limit
		// of 50, 30 rows stay in place, while any other server type sends them.
		if (!forceUpload) {
			if ((load.size() < SdkConfig.getInstance().getSampleLimit() && SdkConfig.getInstance().getServerType() == 2)) {
				return;
			}
		}
		JSONObject payload = null;
		try {
			payload = buildPayload(load);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        // Null comes from an empty batch or a JSON error, and stops the drain without sending a
        // request.
        if (payload == null) {
            return;
        }
        UploadRequestBuilder builder = new UploadRequestBuilder();
        LogUtils.info("", "================上传的历史日志= "+payload.toString());
        builder.setBody(payload.toString().getBytes());
        builder.setMethod("POST");
        builder.setGzipEnabled(true);
        
        Pair response = builder.build().send();
        // The response body arrives as bytes and is decoded with the platform default charset,
        // only for logging.
        String result = new String((byte[]) response.second);
        LogUtils.info("*******", "===========response.first = "+response.first+"----- response.second = "+result);
        if ((Integer) response.first == 200) {
        	LogUtils.info("", logIds.toString()+")");
        	long deletedCount = getLogStore().deleteByIds(logIds);
        	// The shared counter drops by the batch size and is clamped at zero, so 3 left minus a
        	// batch of 5 gives 0.
        	SdkConfig.eventCount = SdkConfig.eventCount-size;
        	if (SdkConfig.eventCount < 0) {
				SdkConfig.eventCount = 0;
        	}
        	LogUtils.info("", "=================删除的数据量 = "+deletedCount);
            // Recursion repeats until the store returns nothing, a send returns anything but 200,
            // or an unforced batch is below the limit.
            uploadPending();
        }
	}
	private JSONObject buildPayload(LinkedList<NodeInfo> load) throws JSONException {

        JSONObject jsonObject = null;
        if (load == null || load.size() == 0)  {
			return jsonObject;
		}
        logIds = new String[load.size()];        jsonObject = new JSONObject();
        JSONArray cs = null;
        JSONArray cev = null;
        JSONArray pp = null;
        JSONArray cst = null;
        JSONArray abn = null;
        JSONArray lg = null;
        for (int i = 0; i < load.size(); i++) {
            // Each record's getDepth() value, as a string, becomes its delete id, at the same
            // position as the record.
            logIds[i] = load.get(i).getDepth() + "";
            // Records go into one array per name; an array is created and put into the object only
            // when its first record appears, so names with no records are absent. The names are
            // distinct, so a record matches at most one branch even where no continue follows.
            if ("client_start".equals(load.get(i).getName())) {
                if (cst == null) {
                	cst = new JSONArray();
                	jsonObject.put(load.get(i).getName(), cst);
                }
                cst.put(load.get(i).getPath());
                continue;
            }
            if ("pagepath".equals(load.get(i).getName())) {
                if (pp == null) {
                	pp = new JSONArray();
                	jsonObject.put(load.get(i).getName(), pp);
                }
                pp.put(load.get(i).getPath());
                continue;
            }
            if ("client_event".equals(load.get(i).getName())) {
                if (cev == null) {
                	cev = new JSONArray();
                	jsonObject.put(load.get(i).getName(), cev);
                }
                cev.put(load.get(i).getPath());
                continue;
            }
            if ("client_eventu".equals(load.get(i).getName())) {
                if (cs == null) {
                	cs = new JSONArray();
                	jsonObject.put(load.get(i).getName(), cs);
                }
                cs.put(load.get(i).getPath());
            }

            if ("abnormal".equals(load.get(i).getName())) {
                if (abn == null) {
                	abn = new JSONArray();
                	jsonObject.put(load.get(i).getName(), abn);
                }
                abn.put(load.get(i).getPath());
            }

            if ("aidalog".equals(load.get(i).getName())) {
                if (lg == null) {
                	lg = new JSONArray();
                	jsonObject.put(load.get(i).getName(), lg);
                }
                lg.put(load.get(i).getPath());
            }

            
        }

        return jsonObject;
    }
	
	private EventDatabase getLogStore() {
        // Initialises the store with the SDK context on first use, when no instance exists yet.
        EventDatabase store = EventDatabase.getInstance();
        if (store == null) {
			EventDatabase.init(SdkManager.getInstance().getContext());
			store = EventDatabase.getInstance();
		}
        return store;
    }

	@Override
	public void execute() {
		// Locking on the class keeps two task instances from reading and deleting the same rows at
		// once; the upload is skipped while com.prilania.cysdk.config.SdkConfig.enableCrashReport
		// is true.
		synchronized (HistoryLogUploadTask.class) {
			if (com.prilania.cysdk.config.SdkConfig.enableCrashReport) {
				return;
			}
	        uploadPending();
		}
		
	}
}
