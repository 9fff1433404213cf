/*
 * Hands out the current session id stored in core SdkConfig. It is replaced when it is empty, when
 * the upload flag in config SdkConfig is set, or while recording after more than 30 seconds since
 * the stored background time.
 */
package com.prilania.cysdk.util;

import com.prilania.cysdk.core.SdkConfig;

public class SessionUtils {
	
	public synchronized static String getSessionId() {
		Long lastTime = SdkConfig.getInstance().getBackgroundProcessTime();
		long curTime = System.currentTimeMillis();
		// Seconds since the app went to the background: with lastTime 100000 and curTime 131500,
		// dur is 31 and a recording session is renewed; at 130999 it is 30 and the session is
		// kept.
		long dur = (curTime - lastTime) / 1000;
		LogUtils.info("", SdkConfig.sessionId+"--------curTime = "+curTime+"---------- lastTime = "+lastTime+"----------interval = "+dur+"---ConstFile.needChangeSessionid = "+com.prilania.cysdk.config.SdkConfig.isUploading);
		String needSessionId = "";
		if (StringUtils.isEmpty(SdkConfig.sessionId)) {
			SdkConfig.sessionId = createSessionId();
			needSessionId = SdkConfig.sessionId;
		} else if (com.prilania.cysdk.config.SdkConfig.isUploading) {
			SdkConfig.sessionId = createSessionId();
			com.prilania.cysdk.config.SdkConfig.isUploading = false;
			needSessionId = SdkConfig.sessionId;
		} else {
			needSessionId = SdkConfig.sessionId;
			if (com.prilania.cysdk.config.SdkConfig.isRecording && com.prilania.cysdk.config.SdkConfig.sdkInitialized) {
				// A background time of -1 with an existing id leaves the id unchanged.
				if (-1 == lastTime && !StringUtils.isEmpty(SdkConfig.sessionId)) {
					
				} else {
					if (!StringUtils.isEmpty(SdkConfig.sessionId) && dur > 30) {
						SdkConfig.sessionId = createSessionId();
					}
					LogUtils.info("", "==================sessionId="+SdkConfig.sessionId);
					needSessionId = SdkConfig.sessionId;
				}
			}
		}
		return needSessionId;
	}
	
	private static String createSessionId () {
		// Ids take the form <seconds>_<0..9999>, and the same value is also stored as
		// SdkConfig.appKey.
		String id = (System.currentTimeMillis() / 1000) + "_" + com.prilania.cysdk.config.SdkConfig.random.nextInt(10000);
		SdkConfig.appKey = id;
		LogUtils.info("", "=================createSessionId---=sessionId="+id);
		return id;
	}
}
