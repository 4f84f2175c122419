/*
 * Wraps the Android SQLite insert, update, delete, query and raw-SQL calls for the database of the
 * current account. Every method reads the account value from McsConfig and passes it to
 * DBOpenManager.getUserDb, so which database is touched depends on that value at the moment of the
 * call. Failure to get a helper or to open the database is logged and turned into a sentinel
 * return: -1, null, or a plain return. The batch methods run their statements in a single
 * transaction, so all of a batch's rows commit together or roll back together.
 */
package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;

/**
 * Each call below looks up the helper again for the current account and keeps it in a local
 * variable.
 */
public class UserDBUtils {

    private static final String TAG = "UserDBUtils";

    public static final String DB_NAME_USER = "sdkUser";

    public static final int DB_VERSION = 4;

    public static final String DB_NAME_SUFFIX = ".db";

    /**
     * The context is ignored. The result is only the "user_account" config value, which every
     * method below uses as the key for DBOpenManager.getUserDb.
     */
    public static String getUserID(Context context) {
        return McsConfig.get("user_account");
    }

    public static long insert(Context context, String tableName, ContentValues values) {
        long id = -1;

        // Returns -1 if there is no helper or the database can't be opened. Otherwise it returns
        // SQLiteDatabase.insert's result: the new row id, or -1 when the insert fails.
        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "insert(), mOpenHelper is null");
            return id;
        }
        SQLiteDatabase db;
        try {
            // Opening the database can create or upgrade it, which may throw SQLiteException. The
            // exception is caught here so the caller gets the -1 sentinel instead.
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "insert:" +e.toString());
            return id;
        }

        id = db.insert(tableName, null, values);

        return id;
    }

    public static long insertBatch(Context context, String tableName, ArrayList<ContentValues> listValues) {
        long id = -1;

        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "insert(), mOpenHelper is null");
            return id;
        }
        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "insert:" + e.toString());
            return id;
        }

        if (null != db) {
            try {
                // All inserts share one transaction, so the batch is written in one commit. An
                // exception logged in the catch leaves the transaction unmarked, and
                // endTransaction then rolls back every row of the batch.
                db.beginTransaction();

                for (ContentValues values : listValues) {
                    db.insert(tableName, null, values);
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(TAG, e);
            } finally {
                db.endTransaction();
            }
            // The method reaches id = 0 after the transaction block whether or not an insert
            // threw. Per-row insert failures that return -1 are not seen here at all.
            id = 0;
        }
        return id;
    }

    public static void execSQL(Context context, String sql) {
        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "execSQL(), mOpenHelper is null");
            return;
        }

        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "execSQL:" +e.toString());
            return;
        }

        // Exceptions from execSQL are not caught here and reach the caller. The method gives no
        // result back.
        db.execSQL(sql);
    }

    public static int update(Context context, String tableName, ContentValues values, String whereClause,
            String[] whereArgs) {
        int ret = -1;

        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "update(), mOpenHelper is null");
            return ret;
        }
        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "update:" + e.toString());
            return ret;
        }

        // Returns the number of rows changed. For example, a whereClause matching nothing gives 0,
        // while -1 comes only from a missing helper or an open failure.
        ret = db.update(tableName, values, whereClause, whereArgs);

        return ret;
    }

    public static Cursor query(Context context, String tableName, String[] projection, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;

        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "query(), mOpenHelper is null");
            return cursor;
        }

        SQLiteDatabase db;
        try {
            db = mOpenHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "query:" + e.toString());
            return cursor;
        }

        // The returned cursor belongs to the caller, who must close it. It is null only when no
        // helper was found or the database failed to open.
        cursor = db.query(tableName, projection, selection, selectionArgs, groupBy, having, orderBy);

        return cursor;
    }

    public static Cursor query(Context context, String sql, String[] args) {
        Cursor cursor = null;

        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "query(), mOpenHelper is null");
            return cursor;
        }

        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "query:" + e.toString());
            return cursor;
        }

        // Each entry of args binds, in order, to a ? placeholder in sql.
        cursor = db.rawQuery(sql, args);
        return cursor;
    }

    public static Cursor query(Context context, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "query(), mOpenHelper is null");
            return null;
        }

        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "query:" + e.toString());
            return null;
        }

        // The limit string goes into the SQL LIMIT clause as given, e.g. "20" for at most twenty
        // rows.
        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        return cursor;
    }

    public static int delete(Context context, String tableName, String whereClause, String[] whereArgs) {
        int ret = -1;

        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "delete(), mOpenHelper is null");
            return ret;
        }

        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "delete:" + e.toString());
            return ret;
        }

        // Returns the count of rows deleted. With a null whereClause, SQLiteDatabase.delete
        // removes every row in the table.
        ret = db.delete(tableName, whereClause, whereArgs);

        return ret;
    }

    /**
     * key is a whole where clause with one placeholder, such as "transID=?". Each entry of
     * conditions is bound to it in turn.
     */
    public static int batchDeleteByIds(Context context, String tableName, String key, String[] conditions) {
        int ret = -1;

        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "delete(), mOpenHelper is null");
            return ret;
        }

        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "delete:" + e.toString());
            return ret;
        }

        if (null != db) {
            try {
                // ret counts delete calls, not rows removed. Three conditions give 3 even if none
                // of them matched a row.
                ret = 0;
                db.beginTransaction();

                for (String value : conditions) {
                    db.delete(tableName, key, new String[] { value });
                    ret++;
                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                Logger.e(TAG, e);
                // Any exception, including a null conditions array failing in the loop, sets the
                // result to 0. The unmarked transaction then rolls back every delete in the batch.
                ret = 0;
            } finally {
                db.endTransaction();
            }
        }

        return ret;
    }

    public static void closeDB(Context context) {

        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "closeDB(), mOpenHelper is null");
            return;
        }
        // Unlike the other methods, SQLiteException from opening the database is not caught here.
        // The helper reopens the database on the next getWritableDatabase call after this close.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.close();
    }

    public static long updateBatch(Context context, String tableName, ArrayList<ContentValues> listValues) {
        long id = -1;

        // A null or empty list returns -1 before the database is touched.
        if (null == listValues || listValues.isEmpty()) {
            return id;
        }

        UserDBOpenHelper mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));

        if (null == mOpenHelper) {
            Logger.e(TAG, "delete(), mOpenHelper is null");
            return id;
        }

        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
            if (null == db) {
                return id;
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "delete:" + e.toString());
            return id;
        }

        try {
            db.beginTransaction();

            String tansID = "";
            for (ContentValues values : listValues) {

                // 使用transID作为更新的唯一条件
                tansID = values.getAsString("transID");
                if (!StringUtil.isNullOrEmpty(tansID)) {
                    // Rows are matched by their transID column. If no row matches, the update
                    // changes nothing and no row is inserted.
                    db.update(tableName, values, "transID=?", new String[] { tansID });
                } else {

                    // 没有唯一值则插入
                    db.insert(tableName, null, values);
                }
            }

            db.setTransactionSuccessful();
            // 0 is set only after the transaction is marked successful, so that every update and
            // insert in the list commit together.
            id = 0;
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
        }
        // Returns -1 when the transaction was rolled back; the exception is only logged.
        return id;
    }
}
