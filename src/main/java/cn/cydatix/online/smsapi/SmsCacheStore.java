/*
 * A singleton SQLite helper that caches fraud identification results. Each row is keyed by a hash
 * key and holds the sender, the body, the human-review query id, and the type, result and tip. An
 * insert replaces any row with the same key, and updateResult changes the result fields of an
 * existing row.
 */
package cn.cydatix.online.smsapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 短信识别结果的缓存：按键保存发件号码、正文、人工识别的查询号和识别结果。
 */
class SmsCacheStore extends SQLiteOpenHelper {
    private static final String TABLE = "sms_cache";
    /**
     * Created once from the application context, so a passed-in activity is not held for the life
     * of the process.
     */
    private static SmsCacheStore instance;

    private SmsCacheStore(Context context) {
        super(context, "cydatix_sms_cache.db", null, 1);
    }

    static synchronized SmsCacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new SmsCacheStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cache_key is the primary key, which is what lets insert replace a row instead of adding
        // a duplicate.
        db.execSQL("CREATE TABLE " + TABLE + " (cache_key TEXT PRIMARY KEY, address TEXT, content TEXT, human_query_id TEXT, "
                + "type INTEGER, result INTEGER, tip TEXT, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 新增一条；同键的旧记录被替换。
     */
    void insert(String key, String address, String content, String humanQueryId, int type, int result, String tip) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("address", address);
        values.put("content", content);
        values.put("human_query_id", humanQueryId);
        values.put("type", type);
        values.put("result", result);
        values.put("tip", tip);
        values.put("update_time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the old row with the same key and writes a full new one, so
        // update_time becomes the time of this insert.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Updates only type, result, tip and update_time. If no row has this key, nothing changes and
     * no row is created.
     */
    void updateResult(String key, int type, int result, String tip) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("result", result);
        values.put("tip", tip);
        values.put("update_time", System.currentTimeMillis());
        // This overwrites the fields in place without inserting, so the row must already exist
        // from insert.
        getWritableDatabase().update(TABLE, values, "cache_key=?", new String[]{key});
    }

    /**
     * Returns null when the key is not cached. Otherwise it returns an entry holding only the
     * human-review query id, which itself may be null.
     */
    CacheEntry query(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"human_query_id"}, "cache_key=?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? new CacheEntry(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    static class CacheEntry {
        private String humanQueryId;

        CacheEntry(String humanQueryId) {
            this.humanQueryId = humanQueryId;
        }

        String getHumanQueryId() {
            return humanQueryId;
        }
    }
}
