/*
 * An in-memory SQLite content provider with two tables: pdu for messages and addr for their
 * parties. A URI with no path segments goes to pdu. Otherwise the first segment is parsed as a
 * message id and the call works on that message's addr rows: insert fills in msg_id, and query
 * adds it to the where clause. update always writes pdu, and delete removes rows from both tables.
 */
package com.huawei.mcs.cloud.msg;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's MMS store for the tests (authority "mms"): the messages (content://mms) with the
 * columns of Telephony.Mms that the cloud SDK reads and writes, and each one's parties
 * (content://mms/ID/addr, Telephony.Mms.Addr).
 */
public class TestMmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) gives an in-memory database, which is lost together with this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table pdu(_id INTEGER primary key autoincrement, thread_id INTEGER default 0, date INTEGER, "
                + "msg_box INTEGER default 1, read INTEGER default 0, sub TEXT, locked INTEGER default 0)");
        db.execSQL("create table addr(_id INTEGER primary key autoincrement, msg_id INTEGER, address TEXT, type INTEGER, charset INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPathSegments().isEmpty()) {
            return db.query("pdu", projection, selection, args, null, null, sortOrder);
        }
        String where = "msg_id=" + Long.parseLong(uri.getPathSegments().get(0));
        return db.query("addr", projection, selection == null ? where : where + " AND " + selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPathSegments().isEmpty()) {
            return ContentUris.withAppendedId(uri, db.insert("pdu", null, values));
        }
        // msg_id always comes from the URI and overrides any value the caller put in values.
        values.put("msg_id", Long.parseLong(uri.getPathSegments().get(0)));
        return ContentUris.withAppendedId(uri, db.insert("addr", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The URI is ignored, so an update made through an ID/addr URI still changes pdu rows.
        return db.update("pdu", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Every addr row is deleted whatever the selection is. The result is the sum of the two
        // counts.
        return db.delete("pdu", selection, args) + db.delete("addr", null, null);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android-dir/mms";
    }
}
