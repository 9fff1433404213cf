/*
 * Sets up process-wide services once at application start, before any activity is created. It
 * initialises the database manager, the API client and an SDK manager, then gives the SDK a
 * CrashHandler as its exception callback.
 */
package com.prilania.mfavormerchant.base;

import android.app.Application;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.mfavormerchant.core.CrashHandler;
import com.prilania.mfavormerchant.core.database.DatabaseManager;
import com.prilania.mfavormerchant.core.net.ApiClient;

public class BaseApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        DatabaseManager.getInstance().init(this);
        ApiClient.init(this);
        SdkManager.init(getApplicationContext(), "YOUR_APP_ID");
        // getInstance is called only after init on the line above has run.
        SdkManager.getInstance().setExceptionCallback(new CrashHandler());
    }

}
