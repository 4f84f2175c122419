/*
 * Creates and upgrades the app's SQLite database file, which holds three tables: a per-user JSON
 * cache, the push message list used by PushMsgDao, and pushed advertisements. A fresh install gets
 * the full version 3 schema from onCreate, while an older file is brought forward one step at a
 * time in onUpgrade.
 */
package com.melrolix.gxmobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String CACHE_TAB="cache";
    public static final String DBName="android_mobile_gxmobile.db";
    public static final String PUSH_MSG_TAB="gxmobile_push_message";
    public static final String PUSH_AD_TAB="gxmobile_push_ad";
    public DBOpenHelper(Context context) {
        // Version 3. Raising this number is what makes the framework call onUpgrade on devices
        // that hold an older file.
        super(context, DBName, null, 3);
    }
    /**
     * 第一次创建数据库的时候，调用这个方法
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+
        		CACHE_TAB+" (id integer primary key autoincrement, userid varchar(128), cachetype varchar(64), version varchar(10), cachedate varchar(20), jsoncontent text)");
        // 创建推送表
        db.execSQL("CREATE TABLE IF NOT EXISTS "+PUSH_MSG_TAB+" (id integer primary key autoincrement,  message_title varchar(200), message_content varchar(200), message_url varchar(200)" +
        		", message_imgurl varchar(200), message_type varchar(10), message_usermobile varchar(20), message_date varchar(20),message_read_status varchar(2) ) ");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+PUSH_AD_TAB+" (id integer primary key autoincrement,  ad_id varchar(200), ad_version varchar(200), ad_url varchar(200)" +
                ", ad_starttime varchar(20), ad_stoptime varchar(20), ad_link_url varchar(200) ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs every step from oldVersion to newVersion inclusive. From 1 to 3 it hits case 2 and
        // then case 3; from 2 to 3 it reruns case 2, which IF NOT EXISTS makes harmless.
        for(int i=oldVersion; i<=newVersion; i++){
            switch(i){
                case 2: db.execSQL("CREATE TABLE IF NOT EXISTS "+PUSH_AD_TAB+" (id integer primary key autoincrement,  ad_id varchar(200), ad_version varchar(200), ad_url varchar(200)" +
                        ", ad_starttime varchar(20), ad_stoptime varchar(20), ad_link_url varchar(200) ) "); break;
                case 3:
                    // Version 3 empties the message table before adding message_imgurl, so
                    // messages stored under version 2 are lost on upgrade.
                    db.execSQL("DELETE from gxmobile_push_message");
                    db.execSQL("ALTER TABLE gxmobile_push_message ADD message_imgurl varchar(200)");
            }
        }
    }



}
