/*
 * Holds one process-wide object of device and app facts: package, app id, CPU model, carrier,
 * network type, location and a persistent device id. init builds it once, and getInstance returns
 * null until then. The constructor applies stored server settings, reads /proc/cpuinfo, may start
 * location updates, and detects the carrier and network. The device id lives in SharedPreferences
 * and in a collocation file written through FileUtils, each paired with an MD5 check value of the
 * id plus a fixed suffix. It also tracks the current Activity weakly and names it by class and
 * window tag.
 */
package com.prilania.cysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.prilania.cysdk.collect.DeviceConfig;
import com.prilania.cysdk.util.AppInfo;
import com.prilania.cysdk.util.DeviceIds;
import com.prilania.cysdk.util.FileUtils;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * 获取设备信息
 */
public class DeviceInfo {
    /**
     * Set by the first init call only; later init calls with other arguments are ignored.
     */
    private static DeviceInfo instance;
    private SharedPreferences profile;
    private String deviceId;
    private String packageName;
    private Context appContext;
    private String appId;
    private DeviceIdProvider deviceIdProvider;
    private static String appKey = "YOUR_APP_KEY";
    private boolean active;
    private final Object lock = new Object();
    /**
     * Written under lock.
     */
    public void setActive(boolean active) {
        synchronized (lock) {
            this.active = active;
        }
    }

    /**
     * Null when no activity was set or it has been collected; otherwise the class-name/tag string
     * from describeActivity.
     */
    public String describeCurrentActivity() {
        return activityRef != null && activityRef.get() != null ? describeActivity(activityRef.get()) : null;
    }

    /**
     * Stored server settings are applied before the isFloatAtTop check below reads SdkConfig.
     */
    private DeviceInfo(Context context, String appId){
        // The application context is kept so this long-lived object does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        packageName = appContext.getPackageName();
        this.appId = appId;
        deviceIdProvider = new DeviceIdProvider(context);
        SdkConfig.getInstance().applyStoredServerSettings();
        readCpuInfo();
        // Location starts only when both the SdkConfig flag and DeviceConfig's location switch are
        // on.
        if(SdkConfig.getInstance().isFloatAtTop() && DeviceConfig.isLocationEnabled()) {
            startLocation(appContext);
        }
        detectCarrier(appContext);
        detectNetworkType(appContext);

        // getDeviceId reopens this same file if profile is null.
        profile = appContext.getSharedPreferences("cyio_profile", Activity.MODE_PRIVATE);
    }
    private int cursor = -1;

    /**
     * Outer key is an activity's hashCode; describeActivity reads the inner entry with key 0 as
     * the window tag.
     */
    private SparseArray<SparseArray<String>> windowTags = new SparseArray<>();


    public SparseArray<SparseArray<String>> getWindowTags(){
        return windowTags;
    }

    private String networkType;
    private String carrierName;
    public String getNetworkType(){
        return networkType;
    }

    public String getCarrierName(){
        return carrierName;
    }

    public String getPackageName(){
        return packageName;
    }

    private WeakReference<Activity> activityRef;
    /**
     * Weak, so tracking does not keep a finished Activity alive; each call replaces the previous
     * reference.
     */
    public void setActivity(Activity activity){
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity(){
        return activityRef.get();
    }

    /**
     * Only the first call creates the instance, so it must run before anything uses getInstance.
     */
    public static void init(Context context, String appId) {
        if (instance == null) {
            instance = new DeviceInfo(context, appId);
        }
    }

    /**
     * Holds only the model part; the frequency goes only into the returned array.
     */
    private String cpuInfo;
    /**
     * Takes the model from the first line of /proc/cpuinfo (tokens from index 2 on, each followed
     * by a space) and the frequency from the third token of the second line; a missing line or
     * token gives "" for its part. On IOException both stay "", and cpuInfo keeps its earlier
     * value.
     */
    private String[] readCpuInfo() {
        String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
        String[] strings = null;
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fileReader, 8 * 1024);
            // readLine returns null at end of file, which a short file reaches.
            String line = reader.readLine();
            strings = line == null ? new String[0] : line.split("\\s+");
            // For a first line "Processor : ARMv7 rev 1", splitting gives [Processor, :, ARMv7,
            // rev, 1], so the model becomes "ARMv7 rev 1 " with a trailing space.
            for (int j = 2; j < strings.length; j++) {
                cpuInfo[0] = cpuInfo[0] + strings[j] + " ";
            }
            line = reader.readLine();
            strings = line == null ? new String[0] : line.split("\\s+");
            // A second line such as "BogoMIPS : 38.40" gives "38.40"; fewer than three tokens
            // leave the frequency "".
            if (strings.length > 2) {
                cpuInfo[1] += strings[2];
            }
            this.cpuInfo = cpuInfo[0];
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }
    public String getCpuInfo(){
        return cpuInfo;
    }


    public static DeviceInfo getInstance() {
        return instance;
    }


    /**
     * Returns "" unless SdkManager reports initialized. Lookup order: verified SharedPreferences
     * pair, then the verified pair in the collocation file, then a newly generated id. Whichever
     * store lacked the id is rewritten.
     */
    public String getDeviceId() {

        if(!SdkManager.isInitialized()){
            LogUtils.error("", "==========SDK没有初始化，请先初始化SDK");
            return "";
        }

        // Every branch below sets deviceId, so after one lookup later calls return the cached
        // field without touching either store.
        if (StringUtils.isEmpty(deviceId)) {
            if (profile == null) {
                profile = appContext.getSharedPreferences(
                        "cyio_profile", Activity.MODE_PRIVATE);
            }

            String spDeviceId = profile.getString("ndeviceid", "");
            String spCheckCode = profile.getString(
                    "check_deviceid", "");
            // verifyDeviceId returns "" when either string is empty or the check fails, so an
            // empty result moves on to the file.
            String spVerifiedId = verifyDeviceId(spDeviceId, spCheckCode);
            if (!StringUtils.isEmpty(spVerifiedId)) {
                deviceId = spVerifiedId;
                LogUtils.info("", "=====================获取sp缓存设备唯一号：deviceID = " + deviceId);
                // Only the preferences are rewritten here (true, false); the file is left as it
                // is.
                saveDeviceId(deviceId, true, false);
            } else {
                String collocationString = FileUtils.readCollocation(packageName);
                if (StringUtils.isEmpty(collocationString)) {
                    deviceId = generateDeviceId();
                    LogUtils.info("", "=====================产生一个新的设备唯一号(都没有获取到)：deviceID = " + deviceId);
                    // With no file content, the new id and its check value go to both stores.
                    saveDeviceId(deviceId, true, true);
                } else {
                    // The file holds the id and its check hash separated by CRLF. With fewer than
                    // two lines there is no check hash, so the id fails verification.
                    String[] results = collocationString.split("\r\n");
                    if (results != null) {
                        String fileVerifiedId = verifyDeviceId(results[0], results.length > 1 ? results[1] : "");
                        if (StringUtils.isEmpty(fileVerifiedId)) {
                            deviceId = generateDeviceId();
                            LogUtils.info("", "=====================产生一个新的设备唯一号(获取file出现问题)：deviceID = " + deviceId);
                            saveDeviceId(deviceId, true, true);
                        } else {
                            deviceId = fileVerifiedId;
                            LogUtils.info("", "=====================获取File缓存设备唯一号：deviceID = " + deviceId);
                            // A valid file id is copied back into preferences only, which restores
                            // cleared preferences.
                            saveDeviceId(deviceId, false, true);
                        }
                    }
                }
            }
        }
        return deviceId;
    }

    /**
     * Format is androidId + "|" + DeviceIds.getDeviceId result.
     */
    private String generateDeviceId() {
        // String concatenation prints a null Android id as "null", giving "null|...".
        return deviceIdProvider.getAndroidId() + "|"
                + DeviceIds.getDeviceId(appContext);
    }

    /**
     * Both arguments must be non-null and non-empty; otherwise the id is rejected without hashing.
     */
    private String verifyDeviceId(String nDeviceId, String checkDeviceIdString) {
        String retDeviceId = "";
        if (nDeviceId != null && !"".equals(nDeviceId)
                && checkDeviceIdString != null && !"".equals(checkDeviceIdString)) {
            if (verify(nDeviceId, checkDeviceIdString)) {
                retDeviceId = nDeviceId;
            }
        }
        return retDeviceId;
    }

    /**
     * Recomputes the MD5 of the id plus the same fixed suffix that saveDeviceId uses and compares
     * the hex strings exactly; any hashing exception counts as a mismatch.
     */
    private boolean verify(String deviceId, String md5Code) {
        try {
            String sNewCode = md5(deviceId + "yousaythatyouloverain,butyouopenyourumbrellawhenitrains.\uff08\uff1a");
            return sNewCode.equals(md5Code);
        } catch (Exception e) {
            return false;
        }
    }

    private void saveDeviceId(String deviceId, boolean isSaveSp,
                                     boolean isSaveFile) {
        String md5Code = "";
        try {
            // If hashing fails, md5Code stays "" and is stored as the check value, which
            // verifyDeviceId later rejects as empty.
            md5Code = md5(deviceId + "yousaythatyouloverain,butyouopenyourumbrellawhenitrains.\uff08\uff1a");
        } catch (Exception e) {
        }
        if (isSaveSp) {
            // Two separate synchronous commits, one per key.
            profile.edit().putString("ndeviceid", deviceId).commit();
            profile.edit().putString("check_deviceid", md5Code).commit();
        }
        if (isSaveFile) {
            FileUtils.writeCollocation(deviceId, md5Code, packageName);
        }
    }


    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters.
     */
    private static String md5(String text)
            throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = text.getBytes("utf-8");
        digest.update(bytes);
        return bytesToHex(digest.digest());
    }

    private static String bytesToHex(byte[] bytes) {
        // Returns null for a null or empty array.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuffer md5str = new StringBuffer("");
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed: -1 becomes 255 and gives "ff", and 10 gives "0a" through the zero
            // pad, so each byte yields exactly two characters.
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Returns the app's version name when AppInfo initialises, otherwise "".
     */
    public String getVersionName(){
        if(AppInfo.init(appContext)){
            return AppInfo.getVersionName();
        }
        return "";
    }


    public Context getAppContext(){
        return appContext;
    }

    public String getAppId(){
        return appId;
    }


    /**
     * Only the SIM operator code is read; codes outside the four listed leave carrierName
     * unchanged, which is null if nothing set it before.
     */
    private void detectCarrier(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002")) {
                carrierName = "中国移动";
            } else if (operator.equals("46001")) {
                carrierName = "中国联通";
            } else if (operator.equals("46003")) {
                carrierName = "中国电信";
            }
        }
    }

    /**
     * Public so callers can refresh networkType. The result is "NONE" when disconnected or for
     * types other than Wi-Fi and mobile, "Wi-Fi", a generation label, or the subtype name for
     * unlisted mobile subtypes.
     */
    public void detectNetworkType(Context context) {
        String netType = "NONE";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "Wi-Fi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                // The subtype name is the default, kept for subtypes the switch does not list.
                netType = info.getSubtypeName();
                switch (subType) {
                    // Cases fall through in groups, so each case takes the label of the next break
                    // below it.
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        //2G
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        //3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        //4G
                        netType = "4G";
                        break;
                    default:
                        // Unlisted subtypes whose name matches one of these three strings,
                        // ignoring case, are labelled 3G.
                        if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA")
                                || netType.equalsIgnoreCase("CDMA2000")) {
                            netType = "3G";
                        }
                        break;
                }
            }
        }
        this.networkType = netType;
    }

    private LocationManager locationManager;
    private String locationProvider;
    /**
     * Prefers GPS over the network provider among enabled providers; with neither enabled, it
     * returns without registering any listener.
     */
    private void startLocation(Context context){
        locationManager = (LocationManager)context.getSystemService(context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if(providers.contains(LocationManager.GPS_PROVIDER)){
            locationProvider = LocationManager.GPS_PROVIDER;
        }else if(providers.contains(LocationManager.NETWORK_PROVIDER)){
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }else{
            return;
        }
        // The last known fix is applied at once, so coordinates exist before the first update.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        updateLocation(location);

        // Minimum interval 2000 ms and minimum distance 10 m between updates.
        locationManager.requestLocationUpdates(locationProvider, 2000, 10, locationListener);
    }

    public void stopLocation(){
        // locationManager is null when startLocation never ran.
        if(locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }
    };

    /**
     * Writes the static fields of the config package's SdkConfig, not the SdkConfig in this
     * package used elsewhere here; a null location changes nothing.
     */
    private void updateLocation(Location location){
        if (location != null) {
            com.prilania.cysdk.config.SdkConfig.latitude = location.getLatitude();
            com.prilania.cysdk.config.SdkConfig.longitude = location.getLongitude();
            LogUtils.info("", "==================获取的经纬度：latitude = " + location.getLatitude() + ", ---------longitude = " + location.getLongitude());
        }
    }

    /**
     * Caches each class's simple name so repeated lookups skip getSimpleName.
     */
    private HashMap<Class<?>, String> classNameCache = new HashMap<Class<?>, String>();
    /**
     * Returns "" for null. Otherwise it returns the class's simple name, plus "/tag" when this
     * activity's windowTags entry has a tag at key 0, e.g. "MainActivity/home".
     */
    public String describeActivity(Activity activity)
    {
        if (null == activity)
        {
            return "";
        }

        StringBuilder cp = new StringBuilder();

        SparseArray<String> tagArray = getWindowTags().get(activity.hashCode());

        String className = classNameCache.get(activity.getClass());

        if (className == null)
        {
            className = activity.getClass().getSimpleName();
            classNameCache.put(activity.getClass(), className);
        }

        cp.append(className);

        if (null != tagArray && tagArray.size() > 0)
        {
            String tag = tagArray.get(0);

            if (tag != null)
            {
                cp.append('/');
                cp.append(tag);
            }
        }
        return cp.toString();
    }
}
