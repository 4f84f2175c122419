package com.huawei.mcs.cloud.msg;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's SMS store for the tests (authority "sms"): one table with the columns of
 * Telephony.Sms the SDK reads and writes; conversations (thread_id) follow the address.
 */
public class TestSmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table sms(_id INTEGER primary key autoincrement, thread_id INTEGER, address TEXT, date INTEGER, "
                + "read INTEGER default 0, type INTEGER, body TEXT, locked INTEGER default 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("sms", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String address = values.getAsString("address");
        values.put("thread_id", address == null ? 0 : Math.abs(address.hashCode() % 1000));
        return ContentUris.withAppendedId(uri, db.insert("sms", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("sms", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("sms", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android-dir/sms";
    }
}
