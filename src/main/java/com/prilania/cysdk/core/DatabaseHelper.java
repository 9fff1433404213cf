/*
 * Opens the event database at schema version 3; the EventDatabase passed in supplies all SQL run
 * on create and upgrade.
 */
package com.prilania.cysdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


/**
 * 事件存储DataBaseHelper，使用SQLiteOpenHelper,进行数据库管理
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private EventDatabase eventDatabase;

    DatabaseHelper(EventDatabase eventMetaDatabase, Context context) {
        // The file is named after the app package plus the configured database name.
        super(context, context.getPackageName() + "_" + com.prilania.cysdk.config.SdkConfig.databaseName, null, 3);
        eventDatabase = eventMetaDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(eventDatabase.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 keeps its rows; any other old version loses them when the table is dropped and
        // rebuilt.
        if (oldVersion == 2) {
            db.execSQL(eventDatabase.getUpgradeFrom2Sql());
            db.execSQL(eventDatabase.getMarkInstantSql());
        } else {
            db.execSQL(eventDatabase.getDropTableSql());
            onCreate(db);
        }
    }
}
