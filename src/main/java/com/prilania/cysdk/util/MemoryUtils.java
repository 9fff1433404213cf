/*
 * Reports memory figures in bytes: the device's available memory from ActivityManager, and this
 * app's Dalvik private dirty memory.
 */
package com.prilania.cysdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class MemoryUtils {
    public static long getAvailMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(outInfo);
        return outInfo.availMem;
    }
    public static String getDalvikMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        String appName = AppInfo.getPackageName();
        String dvmSize = "";
        // The app's process is the one whose name equals AppInfo.getPackageName(), so AppInfo.init
        // must run first; with no match the result is "".
        for (ActivityManager.RunningAppProcessInfo otherProcess : appProcesses) {
            String processName = otherProcess.processName;
            if (!StringUtils.isEmpty(processName)) {
                if (processName.equals(appName)) {
                    int[] pids = new int[1];
                    pids[0] = otherProcess.pid;
                    android.os.Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
                    android.os.Debug.MemoryInfo memoryInfo = memoryInfoArray[0];
                    // dalvikPrivateDirty is in kilobytes, and shifting left by 10 multiplies by
                    // 1024, so 2048 becomes "2097152".
                    dvmSize = (memoryInfo.dalvikPrivateDirty << 10)+"";
                    break;
                }
            }
        }
        return dvmSize;
    }

}
