/*
 * Holds one greenDAO master and session for the app database named by dbName; init must run before
 * getDaoSession, which returns null until then.
 */
package com.prilania.mfavormerchant.core.database;

import android.content.Context;

import com.prilania.mfavormerchant.greendao.gen.DaoMaster;
import com.prilania.mfavormerchant.greendao.gen.DaoSession;

public class DatabaseManager {
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private String dbName = "data";

    /**
     * The holder class is loaded, and the instance created, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final DatabaseManager INSTANCE = new DatabaseManager();
    }

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Calling init again opens the database anew and replaces both the master and the session.
     */
    public void init(Context context) {
        this.daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(context, this.dbName).getWritableDatabase());
        this.daoSession = this.daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return this.daoSession;
    }
}
