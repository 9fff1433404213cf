/*
 * Routes SDK log messages to Logcat when SdkConfig.debugLogging is on and, when fileLogEnabled is
 * on, to a file through a queue. Every level method except the three-argument info makes that same
 * pair of checks. enqueue adds the message to pending and submits a LogQueueTask, and writeFile
 * appends text to one file per process launch.
 */
package com.prilania.cysdk.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.task.LogQueueTask;

public class LogUtils {

    private static DeviceInfo deviceInfo;

    private static Boolean fileLogEnabled = false;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
    "yyyy-MM-dd",Locale.US);

    private static Date now = new Date();


    /**
     * A concurrent queue, so messages can be added from any thread while a task is running.
     */
    public static ConcurrentLinkedQueue<String> pending = new ConcurrentLinkedQueue<String>();

    /**
     * Taken when the class loads, so every file write in one process goes to the same
     * log_<appId>_<launchTime>.txt.
     */
    private static String launchTime = String.valueOf(
            System.currentTimeMillis()) ;


	public static void info(String tag, String msg) {
		if (SdkConfig.debugLogging) {
			Log.i(tag, msg);
		}
		
		if(fileLogEnabled) {
			enqueue(msg);
		}
	}

    public static void info(String tag, String msg, boolean outToFile) {
        // no-op
    }

	public static void debug(String tag, String msg) {
		if (SdkConfig.debugLogging) {
			Log.d(tag, msg);
		}
		
		if(fileLogEnabled) {
			enqueue(msg);
		}
	}
	
	public static void warn(String tag, String msg) {
		if (SdkConfig.debugLogging) {
			Log.w(tag, msg);
		}
		
		if(fileLogEnabled) {
			enqueue(msg);
		}
	}

	public static void debugWithThrowable(String tag, String msg, Throwable t) {
		if (SdkConfig.debugLogging) {
			Log.d(tag, msg, t);
		}
		
		if(fileLogEnabled) {
			enqueue(msg);
		}
	}

	public static void error(String tag, String msg) {
		if (SdkConfig.debugLogging) {
			Log.e(tag, msg);
		}
		
		if(fileLogEnabled) {
			enqueue(msg);
		}
	}

	public static void errorWithThrowable(String tag, String msg, Throwable t) {
		if (SdkConfig.debugLogging) {
			Log.e(tag, msg, t);
		}
		
		if(fileLogEnabled) {
			enqueue(msg);
		}
	}
	
	
    private static void enqueue(String msg) {
        pending.add(msg);
        TaskExecutor.execute(new LogQueueTask());
    }
    
    public static void writeFile(String msg) {
    	if (fileLogEnabled) {
			if (deviceInfo == null) {
				// DeviceInfo is fetched once and cached; while it is null the file name uses the
				// test_123456 id instead.
				deviceInfo = DeviceInfo.getInstance();
			}
			String name = "log_" + (deviceInfo != null ? deviceInfo.getAppId(): "test_123456") + "_" + launchTime +".txt";
			// Only msg is written, with no tag, level or newline added.
			FileUtils.appendLog(msg, name);
			
    	}
    }
}
