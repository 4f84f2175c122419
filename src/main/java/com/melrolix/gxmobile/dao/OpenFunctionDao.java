/*
 * Keeps rows of the open_function table through one lazily created shared instance, whose
 * DatabaseHelper is built from App.instance on the first getInstance call. insert first calls
 * delete with the same object, so re-inserting a key replaces its row rather than adding a second
 * one. exists reports whether any row carries a given function_id. Each write runs in its own
 * transaction and prints any exception instead of throwing it, so callers get no signal that a
 * write failed.
 */
package com.melrolix.gxmobile.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrolix.gxmobile.database.DatabaseHelper;
import com.melrolix.gxmobile.entity.LoginInfo;
import com.melrolix.gxmobile.utils.App;

public class OpenFunctionDao {
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private static OpenFunctionDao instance;

    private OpenFunctionDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    public static OpenFunctionDao getInstance() {
        if (instance == null)
            instance = new OpenFunctionDao(App.instance);
        else {
            if (instance.database != null) {
                if (instance.database.inTransaction()) {
                    if (instance.database.inTransaction()) {
                        return null;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * LoginInfo fields are stored by position, not by name: user name becomes function_id,
     * password function_name, token show_version, user id function_starttime and session id
     * function_stoptime. The delete commits in its own transaction before this one begins, so if
     * the insert then fails, the earlier row for this key is already gone.
     */
    public void insert(LoginInfo info) {
        delete(info);
        // 2.插入数据
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL(
                    "insert into open_function(function_id,function_name,show_version,function_starttime,function_stoptime)values(?,?,?,?,?)",
                    new Object[]{info.getUserName(), info.getPassword(),
                            info.getToken(), info.getUserId(),
                            info.getSessionId(),});
            // Reached only if execSQL did not throw; endTransaction in the finally block commits
            // when this flag is set and rolls back otherwise, and the same pattern holds in delete
            // and deleteAll.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // 删除指定id函数数据
    public void delete(LoginInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL("delete from open_function where function_id=?",
                    new Object[]{info.getUserName()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // 删除全部函数数据
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL("delete from open_function");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // 查询指定id的函数数据是否存在
    public boolean exists(String adID) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        LoginInfo laodinfo = new LoginInfo();
        boolean flag = false;
        try {

            cursor = db
                    .rawQuery(
                            "select id,function_id,function_name,show_version,function_starttime,function_stoptime from open_function where function_id=?",
                            new String[]{adID});
            // moveToFirst is true only when at least one row matched; a query error also leaves
            // the result false.
            if (cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return flag;
    }

}
