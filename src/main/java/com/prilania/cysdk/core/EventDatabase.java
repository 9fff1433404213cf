/*
 * Stores SDK events in one SQLite table and hands them out in batches for upload. saveEvent
 * inserts a row, getInstantEvents reads the oldest rows flagged instant, and deleteByIds removes
 * rows once handled, while DatabaseHelper pulls its create and upgrade SQL from the getters here.
 * Every database access holds the shared instanceLock, opens the database through the helper and
 * closes it before leaving, so no connection outlives a call. init must run before getInstance
 * returns anything but null.
 */
package com.prilania.cysdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.util.Pair;

import com.prilania.cysdk.beans.NodeInfo;
import com.prilania.cysdk.collect.AutoTestReporter;
import com.prilania.cysdk.util.LogUtils;

import java.util.LinkedList;

public class EventDatabase {

    private final DatabaseHelper databaseHelper;
    private static EventDatabase instance = null;
    /**
     * Guards both creation of the instance and every database call below, so reads, inserts and
     * deletes run one at a time.
     */
    private final static Object instanceLock = new Object();
    /**
     * Static and shared by all instances; getInstantEvents may overwrite it with the server sample
     * limit, and the new value persists for later calls.
     */
    private static int batchSize = 50;


    /**
     * Rows carry the event type, its payload, the insert time in milliseconds and an instant flag
     * where 1 marks rows that getInstantEvents selects.
     */
    private final static String createTableSql =
            "CREATE TABLE " + com.prilania.cysdk.config.SdkConfig.logTableName +
                    " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "eventType STRING NOT NULL," +
                    "data STRING NOT NULL," +
                    "createdAt  INTEGER NOT NULL," + "instant INTEGER NOT NULL DEFAULT 0" +
                    ");" +
                    "CREATE INDEX IF NOT EXISTS instant_idx ON " + com.prilania.cysdk.config.SdkConfig.logTableName + " (instant);" +
                    "CREATE INDEX IF NOT EXISTS time_idx ON " + com.prilania.cysdk.config.SdkConfig.logTableName + " (createdAt);";

    private final static String upgradeFrom2Sql =
            "ALTER TABLE " + com.prilania.cysdk.config.SdkConfig.logTableName + " ADD COLUMN instant BOOLEAN DEFAULT 0;" +
                    "CREATE INDEX IF NOT EXISTS instant_idx ON " + com.prilania.cysdk.config.SdkConfig.logTableName + " (instant);" +
                    "DROP INDEX time_idx;";

    /**
     * Run after the version 2 upgrade so every existing row except 'imp' events is flagged
     * instant.
     */
    private final static String markInstantSql =
            "UPDATE " + com.prilania.cysdk.config.SdkConfig.logTableName + " SET instant = 1 WHERE eventType != 'imp';";

    private final static String dropTableSql =
            "DROP TABLE IF EXISTS " + com.prilania.cysdk.config.SdkConfig.logTableName;

    public String getCreateTableSql() {
        return createTableSql;
    }

    public String getMarkInstantSql() {
        return markInstantSql;
    }

    public String getUpgradeFrom2Sql() {
        return upgradeFrom2Sql;
    }

    public String getDropTableSql() {
        return dropTableSql;
    }

    //数据库初始化操作
    public static void init(Context context) {
        if (null == instance) {
            synchronized (instanceLock) {
                instance = new EventDatabase(context);
            }
        }
    }


    public static EventDatabase getInstance() {
        return instance;
    }

    public EventDatabase(Context context) {
        databaseHelper = new DatabaseHelper(this, context);
    }

    public Pair<String, LinkedList<NodeInfo>> getInstantEvents() {

        // With server type 2 and a positive sample limit, the limit becomes the batch size, so a
        // limit of 5 yields LIMIT 5; otherwise the last value, 50 at start, stays.
        if (SdkConfig.getInstance().getServerType() == 2 && SdkConfig.getInstance().getSampleLimit() > 0) {
            batchSize = SdkConfig.getInstance().getSampleLimit();

        }
        String query = String.format(
                "SELECT _id, %s  , %s  FROM %s WHERE %s = 1 ORDER BY _id LIMIT %s ",
                "data", "eventType", com.prilania.cysdk.config.SdkConfig.logTableName, "instant", batchSize);

        return queryEvents(query, null);
    }

    /**
     * Maps each row to a NodeInfo, _id into depth, eventType into name and data into path. Because
     * the query orders by _id, the id captured on the last row is the highest in the batch: rows
     * 7, 8 and 9 return ("9", [7, 8, 9]). Returns null when no row matches, never an empty list.
     */
    private Pair<String, LinkedList<NodeInfo>> queryEvents(String query,
                                                           String[] selection) {
        synchronized (instanceLock) {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, selection);

            String last_id = null;
            LinkedList<NodeInfo> eventContents = new LinkedList<>();
            while (null != cursor && cursor.moveToNext()) {
                NodeInfo node = new NodeInfo();
                if (cursor.isLast()) {
                    last_id = cursor.getString(cursor.getColumnIndex("_id"));
                }
                node.setDepth(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                node.setName(cursor.getString(cursor.getColumnIndex("eventType")));
                node.setPath(cursor.getString(cursor.getColumnIndex("data")));
                eventContents.add(node);
            }

            cursor.close();
            db.close();

            Pair<String, LinkedList<NodeInfo>> ret = null;
            if (eventContents.size() > 0 && null != last_id) {
                ret = new Pair<>(last_id, eventContents);
            }
            return ret;
        }
    }

    /**
     * 插入event to db
     *
     * @param eventType   scd|cy|imp
     * @param instant     true | false
     * @param messageData message数据
     */
    void saveEvent(String eventType, boolean instant, String messageData) {
        LogUtils.info("****", "===============缓存日志 : " + messageData);
        // The in-memory counter rises before the insert and is not rolled back if the insert
        // fails.
        SdkConfig.eventCount++;
        SQLiteDatabase db = null;
        LogUtils.warn("DBAdapter", "save " + (instant ? "instant" : "non-instant") + " Message: " + messageData);
        // In local mode the raw message is also written to the auto-test log, outside the database
        // lock.
        if (SdkConfig.getInstance().isLocalMode()) {
            (new AutoTestReporter(DeviceInfo.getInstance().getAppContext(), "autoTestLog")).write(messageData);
        }
        synchronized (instanceLock) {
            try {
                db = databaseHelper.getWritableDatabase();

                ContentValues cv = new ContentValues();
                cv.put("eventType", eventType);
                cv.put("data", messageData);
                cv.put("createdAt", System.currentTimeMillis());
                // Stored as 1 or 0 so getInstantEvents can select rows WHERE instant = 1.
                cv.put("instant", (instant ? 1 : 0));
                db.insert(com.prilania.cysdk.config.SdkConfig.logTableName, null, cv);
            } catch (Exception e) {
                // insert failures are ignored
            } finally {
                // db stays null when opening fails, so only an opened database is closed.
                if (db != null) {
                    db.close();
                }
            }
        }
    }


    /**
     * 取出数据之后--根据Id删除db数据
     *
     * @param ids ids of params
     */
    public long deleteByIds(String[] ids) {
        long deleted = 0;
        // Null or empty input returns 0 without opening the database.
        if (null != ids && ids.length > 0) {
            String idClause = buildIdClause(ids);
            // Each id is bound to its own placeholder, so the ids travel as arguments rather than
            // being joined into the SQL.
            deleted = this.deleteEvents(idClause, ids);
        }
        return deleted;
    }

    /**
     * Emits one ? per id, so three ids give _id in ( ? , ? , ? ) apart from spacing.
     */
    private String buildIdClause(String[] ids) {
        StringBuilder idClause = new StringBuilder();
        idClause.append(("_id in (  "));
        for (int i = 0; i < ids.length; i++) {
            if (i == 0) {
                idClause.append(" ? ");
            } else {
                idClause.append("  , ? ");
            }
        }
        idClause.append(")");

        return idClause.toString();
    }

    /**
     * Returns the number of rows removed, or 0 when a disk, SQL or other exception is caught and
     * logged; an opened database is closed either way.
     */
    public long deleteEvents(String whereClause, String[] whereArgs) {
        long count = 0;
        synchronized (instanceLock) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();

                count = db.delete(com.prilania.cysdk.config.SdkConfig.logTableName, whereClause, whereArgs);
            } catch (SQLiteDiskIOException ioe) {
                LogUtils.info("", "=========================SQLiteDiskIOException = " + ioe.getMessage());
            } catch (SQLException e) {
                LogUtils.info("", "=========================SQLException = " + e.getMessage());
            } catch (Exception except) {
                LogUtils.info("", "=========================Exception = " + except.getMessage());
                if (SdkConfig.debugLogging) {
                    except.printStackTrace();
                }
            } finally {
                if (null != db) {
                    db.close();
                }
            }
        }
        return count;
    }


    /**
     * countEvents holds instanceLock like the other queries, and it throws if the table is
     * missing.
     */
    public Long countEvents() {
        synchronized (instanceLock) {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // count(*) always yields one row, so moving to the first row and reading column 0
            // gives the total.
            Cursor cursor = db.rawQuery("select count(*) from " + com.prilania.cysdk.config.SdkConfig.logTableName, null);
            cursor.moveToFirst();
            Long count = cursor.getLong(0);
            cursor.close();
            db.close();
            return count;
        }
    }

}
