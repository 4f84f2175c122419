/*
 * Creates and versions the app's local SQLite database, a file named android_mobile_gx_mobile.db
 * at schema version 3. SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the
 * stored version is lower than VERSION, so both paths must end at the same schema.
 */
package com.melrolix.gxmobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建与升级
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    // 数据库的版本号
    private final static int VERSION = 3;

    public DatabaseHelper(Context context) {
        super(context, "android_mobile_gx_mobile.db", null, VERSION);
    }

    /**
     * 创建本地的数据库。
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate already builds every table at the version 3 shape, including ad_display_type on
        // gxmobile_push_ad and the shake ad table, so a new database never runs the upgrade steps.
        String cache = "CREATE TABLE IF NOT EXISTS cache (id integer primary key autoincrement, userid varchar(128), cachetype varchar(64), version varchar(10), cachedate varchar(20), jsoncontent text)";
        db.execSQL(cache);
        String messageTable = "CREATE TABLE IF NOT EXISTS gxmobile_push_message (id integer primary key autoincrement,  message_title varchar(200), message_content varchar(200), message_url varchar(200), message_imgurl varchar(200), message_type varchar(10), message_usermobile varchar(20), message_date varchar(20),message_read_status varchar(2),msgname varchar(200) ) ";
        db.execSQL(messageTable);

        String adTable = "CREATE TABLE IF NOT EXISTS gxmobile_push_ad (id integer primary key autoincrement,  ad_id varchar(200), ad_version varchar(200), ad_url varchar(200), ad_starttime varchar(20), ad_stoptime varchar(20), ad_link_url varchar(200),ad_type varchar(200),ad_display_type varchar(200) ) ";
        db.execSQL(adTable);
        String openTable = "CREATE TABLE IF NOT EXISTS open_function (id integer primary key autoincrement,  function_id varchar(200),function_name varchar(200),show_version varchar(200), function_starttime varchar(20), function_stoptime varchar(20) ) ";
        db.execSQL(openTable);
        String shakeADTable = "CREATE TABLE IF NOT EXISTS gxmobile_push_shake_ad (id integer primary key autoincrement,  ad_id varchar(200), ad_version varchar(200), ad_url varchar(200), ad_starttime varchar(20), ad_stoptime varchar(20), ad_link_url varchar(200),ad_type varchar(200),ad_display_type varchar(200) ) ";
        db.execSQL(shakeADTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //逐级升级
        for (int versionUp = oldVersion + 1; versionUp <= newVersion; versionUp++) {
            // Steps run in order from the version after oldVersion up to newVersion. For example,
            // a version 1 database runs case 2 and then case 3, while a version 2 database runs
            // only case 3. A new version needs VERSION raised, a case added here, and the same
            // change made in onCreate.
            switch (versionUp) {
                case 2:
                    //gxmobile_push_ad表增加ad_display_type字段
                    db.execSQL("ALTER TABLE gxmobile_push_ad ADD ad_display_type varchar(200)");
                    break;
                case 3:
                    // IF NOT EXISTS leaves an existing shake ad table untouched, so this step does
                    // not fail when the table is already there.
                    String shakeADTable = "CREATE TABLE IF NOT EXISTS gxmobile_push_shake_ad (id integer primary key autoincrement,  ad_id varchar(200), ad_version varchar(200), ad_url varchar(200), ad_starttime varchar(20), ad_stoptime varchar(20), ad_link_url varchar(200),ad_type varchar(200),ad_display_type varchar(200) ) ";
                    db.execSQL(shakeADTable);
                    break;
                default:
                    break;
            }
        }
    }

}
