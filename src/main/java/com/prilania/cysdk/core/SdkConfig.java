/*
 * Holds the SDK's process-wide settings: public static flags and counters read directly by other
 * classes, plus one instance whose fields come from defaults, manifest meta-data, three
 * SharedPreferences files and server-sent JSON. The constructor applies defaults first, then
 * manifest values, then stored preferences, so stored keys override the defaults, and finally
 * loads the event count from EventDatabase, creating that database if needed. init must run before
 * getInstance, which otherwise returns null. Server settings arrive through saveSystemServerProp
 * or applyStoredServerSettings and feed parseServerSettings, whose server type and sample limit
 * decide the batch size EventDatabase reads.
 */
package com.prilania.cysdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;

import com.prilania.cysdk.beans.GestureType;
import com.prilania.cysdk.beans.KeyValue;
import com.prilania.cysdk.beans.NameValue;
import com.prilania.cysdk.support.MetaDataReader;
import com.prilania.cysdk.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    /**
     * Guards creation of the singleton in init.
     */
    private static final Object lock = new Object();
    private static SdkConfig instance;

    public static String appKey;
    public static boolean debugLogging = false;
    /**
     * Environment the injected page script reports under: 0 release.
     */
    public static int env = 0;
    public static boolean enabled = true;
    public static boolean initialized = false;
    public static boolean realtimeMode = false;
    /**
     * Copies realtimeMode's value once at class load, false here; later changes to realtimeMode do
     * not reach it.
     */
    public static boolean throttleMode = realtimeMode;
    public static String appVersionName;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static long lastActiveTime;
    public static String sessionId;
    public static boolean uploading = false;
    /**
     * Seeded from the row count when the instance is built and raised by each
     * EventDatabase.saveEvent call.
     */
    public static long eventCount = 0;
    public static int maxBatchSize = 10;
    public static int[] touchLocation = new int[2];

    private Context context;
    /**
     * Read from manifest meta-data, defaulting to 60000.
     */
    private int flushInterval;
    private NameValue deviceInfo = new NameValue();
    private KeyValue appInfo = new KeyValue();
    private int activeCount;
    private boolean throttleEnabled;
    /**
     * Cleared only when the stored pref_disable_all flag is true.
     */
    private boolean active = true;/*  关闭全部功能开关 */
    private int maxRetries;
    private int serverType;//服务端点击回调事件上报类型
    /**
     * Stays -1 until a stored sampling rate is loaded.
     */
    private double rate;
    private boolean impEnabled;
    private boolean floatAtTop;/* 是悬浮在顶部还是底部 */
    private int sampleLimit;
    private int lastGesture;
    private String channel;
    private int uploadBulkSize;
    private boolean localMode;
    private String sessionToken;
    private String resolution;
    private long installTime;
    private boolean initDone;

    /**
     * Constructs an SdkConfig object, which keeps track of settings and preferences.
     *
     * @param context the application context for fetching package info and preferences
     */
    private SdkConfig(Context context) {
        this.context = context.getApplicationContext();
        initDone = false;
        // Starts at -1, so the first increaseActiveCount brings it to 0; decreaseActiveCount never
        // lets it drop below 0.
        activeCount = -1;
        // These defaults give getInstantEvents a batch of 5 until server settings change
        // serverType or sampleLimit.
        sampleLimit = 5;
        serverType = 2;/*  服务端点击回调事件上报类型  */
        floatAtTop = true;
        lastGesture = GestureType.DOWN.getCode();/* 默认底部 */
        throttleEnabled = false;
        rate = -1.0d;
        impEnabled = true;/*  imp 上报开关 */
        maxRetries = 3;
        // Metadata and preferences load before the event count, and the count query may create
        // EventDatabase through getEventDatabase.
        loadMetadata();
        loadPreferences();
        eventCount = getEventDatabase().countEvents();
    }

    /**
     * Initialises EventDatabase on first use so the constructor can count events before anything
     * else has set it up.
     */
    private EventDatabase getEventDatabase() {
        EventDatabase eventDB = EventDatabase.getInstance();
        if (eventDB == null) {
            EventDatabase.init(context);
            eventDB = EventDatabase.getInstance();
        }
        return eventDB;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getLastGesture() {
        return lastGesture;
    }

    public void setLastGesture(int lastGesture) {
        this.lastGesture = lastGesture;
    }

    public void increaseActiveCount() {
        activeCount++;
    }

    public void decreaseActiveCount() {
        // Clamps at 0: from -1 or 0 a decrease gives 0, from 3 it gives 2.
        if (activeCount <= 0) {
            activeCount = 0;
        } else {
            activeCount--;
        }
    }

    public int getActiveCount() {
        return activeCount;
    }

    public boolean isInitDone() {
        return initDone;
    }

    @TargetApi(9)
    public void saveFloatPosition(int x, int y) {
        // apply writes in the background; this and getFloatPosition share the profile preference
        // file.
        getProfilePrefs().edit().putInt("pref_float_x", x).putInt("pref_float_y", y).apply();
    }

    public Point getFloatPosition() {
        SharedPreferences prefs = getProfilePrefs();
        // -1 for either coordinate means no position has been saved.
        int x = prefs.getInt("pref_float_x", -1);
        int y = prefs.getInt("pref_float_y", -1);

        return new Point(x, y);
    }

    public String getChannel() {
        return channel;
    }

    public boolean isActive() {
        return active;
    }

    public NameValue getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(NameValue nameValue) {
        this.deviceInfo = nameValue;
    }

    public KeyValue getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(KeyValue keyValue) {
        this.appInfo = keyValue;
    }

    public void setBackgroundProcessTime(long stime) {
        // Stored in the system preference file; getBackgroundProcessTime returns -1 when unset,
        // the same value SdkManager writes at start.
        getSystemPrefs().edit().putLong("background_process_time", stime).apply();
    }

    public Long getBackgroundProcessTime() {
        return getSystemPrefs().getLong("background_process_time", -1);
    }

    public boolean hasStartedApp() {
        return getSystemPrefs().getBoolean("has_start_app", false);
    }

    public void setHasStartedApp(boolean hasStart) {
        getSystemPrefs().edit().putBoolean("has_start_app", hasStart).apply();
    }

    /**
     * 保存当前手机分辨率
     *
     * @param resolution 格式为250*285
     */
    public void saveCurrentResolution(String resolution) {
        getProfilePrefs().edit().putString("cur_phone_resolution", resolution).apply();
        // Updates the singleton's in-memory copy as well, which getCurrentResolution reads first.
        getInstance().setResolution(resolution);
    }

    /**
     * 获取当前手机分辨率
     *
     * @return string 格式为250*285
     */
    public String getCurrentResolution() {
        // Prefers the in-memory value and falls back to the stored one, or an empty string when
        // neither exists.
        String current = getInstance().getResolution();
        if (StringUtils.isEmpty(current)) {
            return getProfilePrefs().getString("cur_phone_resolution", "");
        } else {
            return current;
        }
    }

    public Context getContext() {
        return context;
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * load preferences
     */
    private void loadPreferences() {
        SharedPreferences profilePrefs = getProfilePrefs();
        // 0 means no install time has been stored yet.
        installTime = profilePrefs.getLong("pref_user_install_time", 0);
        //在第一次应用启动上存储时间戳
        if (installTime == 0) {
            installTime = System.currentTimeMillis();
            // commit writes synchronously, so the first-run timestamp is on disk before the
            // constructor goes on.
            profilePrefs.edit().putLong("pref_user_install_time", installTime).commit();
        }
        // Each key is read only when present, so constructor defaults hold for keys never stored.
        if (profilePrefs.contains("pref_enable_throttle")) {
            this.throttleEnabled = profilePrefs.getBoolean("pref_enable_throttle", false);
        }
        if (profilePrefs.contains("pref_enable_imp")) {
            this.impEnabled = profilePrefs.getBoolean("pref_enable_imp", true);
        }
        boolean disableAll = false;
        if (profilePrefs.contains("pref_disable_all")) {
            disableAll = profilePrefs.getBoolean("pref_disable_all", false);
            this.active = !disableAll;
        }
        if (profilePrefs.contains("pref_sampling_rate")) {
            this.rate = profilePrefs.getFloat("pref_sampling_rate", 1f);
        }
        // Moves a server settings string from the profile file to the server file under the same
        // key, then deletes it from the profile file so the move happens once.
        if (profilePrefs.contains("pref_server_settings")) {
            SharedPreferences serverPrefs = getServerPrefs();
            serverPrefs.edit().putString("pref_server_settings",
                    profilePrefs.getString("pref_server_settings", null)).commit();
            profilePrefs.edit().remove("pref_server_settings").commit();
        }
    }

    private void loadMetadata() {
        Bundle bundle = MetaDataReader.getMetaData(context);
        // The current static value is the default, so a missing key leaves debug logging as it
        // was.
        debugLogging = bundle.getBoolean("com.cyio.android.CYConfig.EnableDebugLogging", debugLogging);
        flushInterval = bundle.getInt("com.cyio.android.CYConfig.FlushInterval", 60000);
        // Defaults to 50 when the manifest has no value.
        uploadBulkSize = bundle.getInt("com.cyio.android.CYConfig.UploadBulkSize", 50);
        localMode = bundle.getBoolean("com.cyio.android.CYConfig.LocalMode", false);
        // Read as an Object because the manifest may hold the channel as a number or a string.
        channel = readMetaValue(bundle, "com.cyio.android.CYConfig.Channel");
        //get the App's version name
        try {
            // When the package lookup fails the assignment is skipped and the static name keeps
            // its earlier value, null if never set.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // VALUES CAN / WILL be null!
        }
    }

    /**
     * 取渠道号
     */
    private String readMetaValue(Bundle bundle, String key) {
        // Returns null for a missing key and the value's toString otherwise, so 123 becomes "123".
        Object o = bundle.get(key);
        return o ==null ? null : o.toString();
    }

    /**
     * Creates the SdkConfig singleton if it doesn't exist yet.
     *
     * @param context the application context you are tracking
     */
    public static void init(Context context) {
        synchronized (lock) {
            // Checked inside the lock, so concurrent calls build one instance and later calls keep
            // it and ignore their context.
            if (null == instance) {
                instance = new SdkConfig(context);
            }
        }
    }

    /**
     * 查看是否展示tip
     *
     * @return 是否展示tip
     */
    public boolean isShowCircleTip() {
        // Shows the tip by default until a value has been stored.
        return getProfilePrefs().getBoolean("pref_show_circle_tip", true);
    }

    /**
     * 设置是否展示 tip
     *
     */
    @TargetApi(9)
    public void setShowCircleTip(boolean show) {
        getProfilePrefs().edit()
                .putBoolean("pref_show_circle_tip", show)
                .apply();
    }

    /**
     * Gets an instance of the SharedPreferences matching the given name, initializing it if it
     * doesn't already exist
     *
     * @return an instance of SharedPreferences tied to the given preferences name
     */
    private SharedPreferences getProfilePrefs() {
        // Profile file: install time, feature flags, float position, resolution and the circle tip
        // flag.
        return context.getSharedPreferences("cyio_profile", Context.MODE_PRIVATE);
    }

    /**
     * Gets an instance of the SharedPreferences matching the given name, initializing it if it
     * doesn't already exist
     *
     * @return an instance of SharedPreferences tied to the given preferences name
     */
    private SharedPreferences getServerPrefs() {
        // Server file: server-sent settings JSON.
        return context.getSharedPreferences("cyio_server_pref", Context.MODE_PRIVATE);
    }

    /**
     * 获取系统设置存储变量
     *
     * @return an instance of SharedPreferences tied to the given preferences name
     */
    private SharedPreferences getSystemPrefs() {
        // System file: background time, start and ads-log flags, and the SDK init flag written by
        // setSdkInitialized.
        return context.getSharedPreferences("cyio_system_pref", Context.MODE_PRIVATE);
    }


    public boolean isLocalMode() {
        return localMode;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void saveSystemServerProp(String json) {
        if (!StringUtils.isEmpty(json)) {
            // Parses before storing, so a NumberFormatException from the parse leaves nothing
            // written; empty input is ignored.
            parseServerSettings(json);
            getServerPrefs().edit().putString("cycenter_system_server_prop", json).commit();
        }
    }

    public void applyStoredServerSettings() {
        // Reapplies the JSON last saved by saveSystemServerProp; the empty default means nothing
        // was saved.
        String serverSettings = getSystemServerProp();
        if (!StringUtils.isEmpty(serverSettings)) {
            parseServerSettings(serverSettings);
        }
    }

    /**
     * Only JSONException is caught. A non-numeric "type", "value" or "position" throws
     * NumberFormatException to the caller. A missing "ext.value" counts as empty.
     */
    public void parseServerSettings(String jsonSettings) {
        // Fields absent from the JSON keep their values. For
        // {"type":"2","ext":{"value":"20","position":"0"}} serverType becomes 2, sampleLimit 20
        // and the float sits at the bottom.
        try {
            JSONObject jsonObject = new JSONObject(jsonSettings);

            if (jsonObject.has("type")) {
                serverType = Integer.parseInt(jsonObject.getString("type"));
            }
            if (jsonObject.has("ext")) {
                JSONObject extObj = jsonObject.getJSONObject("ext");
                // optString yields an empty string for a missing value, which leaves sampleLimit
                // unchanged.
                String limitValue = extObj.optString("value");
                if (!StringUtils.isEmpty(limitValue)) {
                    sampleLimit = Integer.parseInt(limitValue);
                }
                if (extObj.has("position")) {
                    // 1: at top,else:at bottom
                    if (1 == Integer.parseInt(extObj.getString("position"))) {
                        floatAtTop = true;
                    } else {
                        floatAtTop = false;
                    }
                }
            }
        } catch (JSONException e) {
            // An exception part way through leaves fields set before it already changed.
            e.printStackTrace();
        }
    }

    public int getSampleLimit() {
        return sampleLimit;
    }

    public int getServerType() {
        return serverType;
    }

    public boolean isFloatAtTop() {
        return floatAtTop;
    }

    public String getSystemServerProp() {
        return getServerPrefs().getString("cycenter_system_server_prop", "");
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public static void setSdkInitialized(Context context,boolean isInit){
        // Static so it can run before the singleton exists; writes the same system file as
        // getSystemPrefs.
        SharedPreferences systemPrefs = context.getSharedPreferences("cyio_system_pref", Context.MODE_PRIVATE);
        systemPrefs.edit().putBoolean("cycenter_system_is_init_sdk",isInit).commit();
    }

    public boolean hasSentAdsLog() {
        return getSystemPrefs().getBoolean("has_send_adslog", false);
    }

    public void setHasSentAdsLog(boolean hasSend) {
        getSystemPrefs().edit().putBoolean("has_send_adslog", hasSend).apply();
    }
}
