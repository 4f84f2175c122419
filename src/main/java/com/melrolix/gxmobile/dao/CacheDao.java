package com.melrolix.gxmobile.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrolix.gxmobile.database.DatabaseHelper;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.DateUtils;

/**
 * @Package: com.melrolix.gxmobile.dao.CacheDao
 * @Description: json数据缓存管理
 */
public class CacheDao {
	/**
	 * One instance is shared by every caller; it is created on first use from the application
	 * context.
	 */
	private static CacheDao instance;
	private DatabaseHelper dbHelper;
	/**
	 * Holds the handle last opened by a method below; getInstance inspects it for an open
	 * transaction.
	 */
	private SQLiteDatabase database;

	private CacheDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns null while the shared instance's last-opened database is inside a transaction, so
	 * callers must check for null before use.
	 */
	public static CacheDao getInstance() {
		if (instance == null) {
			instance = new CacheDao(App.instance);
		} else {
			if (instance.database != null && instance.database.inTransaction()) {
				if (instance.database.inTransaction()) {
					return null;
				} else {
					return instance;
				}
			} else {
				return instance;
			}
		}
		return instance;
	}

	/**
	 * 保存缓存数据
	 * @param strExtID       用户ID
	 * @param strType       缓存类型
	 * @param strversion    版本
	 * @param strJsonContent    数据
     */
	public void saveCache(String strExtID, String strType, String strversion, String strJsonContent) {
		// The old row for this user and type is always removed first, so this path keeps at most
		// one row per pair; empty content leaves no row at all.
		deleteCache(strExtID, strType);
		if (!TextUtils.isEmpty(strJsonContent)) {
			try {
				database = dbHelper.getWritableDatabase();
				database.beginTransaction();
				try {
					database.execSQL("insert into cache(userid,cachetype,version,cachedate,jsoncontent) values(?,?,?,?,?)",
							new Object[]{strExtID, strType, strversion, DateUtils.getCurrentDate("yyyy-MM-dd"), strJsonContent});
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 删除缓存数据
	 * @param strExtID       用户ID
	 * @param strType       缓存类型
     */
	public void deleteCache(String strExtID, String strType) {
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			try {
				database.execSQL("delete from cache where userid=? and cachetype=?", new String[]{strExtID, strType});
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询缓存数据版本
	 * @param strExtID       用户ID
	 * @param strType       缓存类型
     */
	public String getVersion(String strExtID, String strType) {

		StringBuffer result = new StringBuffer();
		try {
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("cache", null, "userid=? and cachetype=?", new String[]{strExtID, strType}, null, null, null);
			if (cursor.moveToNext()) {
				// Reads by column position because the query selects all columns, so this depends
				// on the cache table's column order.
				result.append(cursor.getString(3));
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returns an empty string when no row matches or the query fails.
		return result.toString();
	}

	/**
	 * 查询json数据
	 * @param strExtID       用户ID
	 * @param strType       缓存类型
     */
	public String getJsonContent(String strExtID, String strType) {
		StringBuffer result = new StringBuffer();
		try {
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("cache", null, "userid=? and cachetype=?", new String[]{strExtID, strType}, null, null, null);
			if (cursor.moveToNext()) {
				// Also reads by position, so this depends on the cache table's column order.
				result.append(cursor.getString(5));
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * 查询累计数据（如应用流量）
	 * @param strExtID       名称
	 * @param strType       数据类型
	 */
	public String getData(String strExtID, String strType) {
		return getJsonContent(strExtID, strType);
	}

	/**
	 * 保存应用累计流量
	 * @param appName       应用名称
	 * @param strType       数据类型
	 * @param strversion    版本
	 * @param bytes         流量(字节)
	 */
	public void insertNetUser(String appName, String strType, String strversion, long bytes) {
		saveCache(appName, strType, strversion, String.valueOf(bytes));
	}
}
