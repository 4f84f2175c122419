/*
 * A singleton SQLite log of tracked messages, with one row per arrival. A row holds the log key,
 * status, arrival timestamp, read state and read time. Rows are only ever added, never replaced,
 * and are found by key. A read update finds rows by key and arrival timestamp together.
 */
package cn.cydatix.online.smsapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信日志库：记录服务号码短信何时到达、何时读过。
 */
class SmsLogDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "sms_log";
    /**
     * Created once from the application context and shared by all callers.
     */
    private static SmsLogDatabase instance;

    private SmsLogDatabase(Context context) {
        super(context, "cydatix_sms_log.db", null, 1);
    }

    static synchronized SmsLogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SmsLogDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // log_key is not unique, so the same message can have several rows, one for each insert.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, log_key TEXT, status INTEGER, "
                + "timestamp INTEGER, read_state INTEGER, read_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a new row every time it is called, even if the key and timestamp already exist.
     */
    void insert(String key, int status, long timestamp, int readState, long readTime) {
        ContentValues values = new ContentValues();
        values.put("log_key", key);
        values.put("status", status);
        values.put("timestamp", timestamp);
        values.put("read_state", readState);
        values.put("read_time", readTime);
        getWritableDatabase().insert(TABLE, null, values);
    }

    List<SmsLogRecord> query(String key) {
        List<SmsLogRecord> records = new ArrayList<>();
        // Rows come back oldest first, sorted by arrival timestamp. read_time is not read, so the
        // records do not carry it.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"status", "timestamp", "read_state"}, "log_key=?", new String[]{key}, null, null, "timestamp");
        try {
            while (cursor.moveToNext()) {
                records.add(new SmsLogRecord(cursor.getInt(0), cursor.getLong(1), cursor.getInt(2)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * 把键为key、到达时间为timestamp的记录改为给定的已读状态和读的时间。
     */
    void update(String key, long timestamp, int readState, long readTime) {
        ContentValues values = new ContentValues();
        values.put("read_state", readState);
        values.put("read_time", readTime);
        getWritableDatabase().update(TABLE, values, "log_key=? AND timestamp=?", new String[]{key, String.valueOf(timestamp)});
    }
}
