package com.huawei.mcs.cloud.msg;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's SMS store for the tests (authority "sms"): one table with the columns of
 * Telephony.Sms that the SMS card SDK and the cloud SDK read and write; a message without a
 * conversation (thread_id) gets the one of its address; inserts and updates send change notices
 * as the real store does.
 */
public class TestSmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table sms(_id INTEGER primary key autoincrement, thread_id INTEGER, address TEXT, date INTEGER, "
                + "read INTEGER default 0, type INTEGER default 1, body TEXT, subject TEXT, locked INTEGER default 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("sms", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey("thread_id")) {
            String address = values.getAsString("address");
            values.put("thread_id", address == null ? 0 : Math.abs(address.hashCode() % 1000));
        }
        Uri row = ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update("sms", values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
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
