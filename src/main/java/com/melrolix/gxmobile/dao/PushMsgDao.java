/*
 * Stores, updates, deletes and reads push message rows in the gxmobile_push_message table, which
 * is opened through DBOpenHelper, and one shared instance serves the whole app. Each write method
 * opens a writable database and runs one SQL statement inside its own transaction. It logs any
 * failure instead of rethrowing it, so a failed write rolls back and the caller is not told. The
 * read methods copy each selected column into a PushMessage through its setters, and return an
 * empty object or list when nothing matches or the query fails. Read status is a text flag:
 * markPushMessageRecord writes Y, and the unread count looks only for N.
 */
package com.melrolix.gxmobile.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrolix.gxmobile.database.DBOpenHelper;
import com.melrolix.gxmobile.entity.PushMessage;
import com.melrolix.gxmobile.utils.App;

import java.util.ArrayList;
import java.util.List;

public class PushMsgDao {
	public static final String TAG = "PushMsgDao";
	private static PushMsgDao dao;
	/**
	 * Owns the database file's schema and version; every method here gets its database from this
	 * helper.
	 */
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase database;

	public enum MSG_TYPE {
		PUBLIC, PRIVATE;
	}

	/**
	 * Private so that callers go through getInstance; the helper does not open the file until a
	 * method first asks it for a database.
	 */
	private PushMsgDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * Returns the shared instance and builds it on first use from the application context held in
	 * App.instance.
	 */
	public static PushMsgDao getInstance() {
		if (dao == null) {
			dao = new PushMsgDao(App.instance);
		} else {
			if (dao.database != null && dao.database.inTransaction()) {
				if (dao.database.inTransaction()) {
					return null;
				}
			}
		}
		return dao;
	}

	/**
	 * 添加 推送消息记录到本地
	 * 
	 * @param pm
	 */
	public void insertPushMessageRecord(PushMessage pm) {
		// getWritableDatabase is called outside the try, so a failure to open the database reaches
		// the caller instead of being logged.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// The column list and the bound values below must stay in the same order. Read status
			// is stored exactly as given, so a new row counts as unread only if pm.getReadStatus()
			// is N.
			String sql = "insert into " + DBOpenHelper.PUSH_MSG_TAB + "(message_title,message_content,message_url,message_imgurl,message_type,message_usermobile,message_date,message_read_status)values(?,?,?,?,?,?,?,?)";
			db.execSQL(
					sql,
					new Object[] { pm.getTitle(), pm.getContent(), pm.getUrl(), pm.getImgUrl(), pm.getMsgType(), pm.getUserMobile(), pm.getDate(), pm.getReadStatus() });
			// Without this call endTransaction rolls the insert back, and that is what happens
			// when execSQL throws and control jumps to the catch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "存储推送信息报错" + e.getMessage() + " message_title=" + pm.getTitle());
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 标记 消息为已读
	 * 
	 * @param pm
	 */
	public void markPushMessageRecord(PushMessage pm) {

		// Marks one row read by its autoincrement id; an id that matches no row updates nothing
		// and raises no error.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			String sql = "update " + DBOpenHelper.PUSH_MSG_TAB
					+ " set message_read_status='Y' where id=?";
			db.execSQL(sql, new Object[] { pm.getId() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "标记推送信息已读报错" + e.getMessage() + " message_title=" + pm.getTitle());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除 单个消息
	 * 
	 * @param pm
	 */
	public void deletePushMessageRecord(PushMessage pm) {

		// Only pm.getId() picks the row to delete; pm's other fields are ignored apart from the
		// title used in the log line.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			String sql = "delete from " + DBOpenHelper.PUSH_MSG_TAB
					+ " where id=?";
			db.execSQL(sql, new Object[] { pm.getId() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "删除推送信息报错" + e.getMessage() + " message_title=" + pm.getTitle());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除 消息列表
	 * 
	 * @param phone
	 */
	public void deleteAllPushMessageRecord(String phone) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Removes every message stored for this phone number, which empties the list that
			// getPushMessageRecord returns for it.
			String sql = "delete from " + DBOpenHelper.PUSH_MSG_TAB + " where message_usermobile=?";
			db.execSQL(sql, new Object[] { phone });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "删除全部推送信息报错" + e.getMessage() + " message_phone=" + phone);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询消息详情
	 * 
	 * @param id 消息的id
	 * @return 返回消息实体
	 */
	public PushMessage getPushMessageRecordItem(String id) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		// Created before the query, so a missing id or a failed query returns this object with
		// none of its setters called, never null.
		PushMessage pm = new PushMessage();
		try {
			String sql = "select id,message_title,message_content,message_url,message_imgurl,message_type,message_usermobile,message_date,message_read_status from " + DBOpenHelper.PUSH_MSG_TAB + " where id=?";
			cursor = db.rawQuery(sql, new String[] { id });
			// id is the primary key, so at most one row can match and one moveToNext is enough.
			if (cursor.moveToNext()) {
				String message_id = cursor.getString(cursor.getColumnIndex("id"));
				String message_title = cursor.getString(cursor.getColumnIndex("message_title"));
				String message_content = cursor.getString(cursor.getColumnIndex("message_content"));
				String message_url = cursor.getString(cursor.getColumnIndex("message_url"));
				String message_imgurl = cursor.getString(cursor.getColumnIndex("message_imgurl"));
				String message_type = cursor.getString(cursor.getColumnIndex("message_type"));
				String message_usermobile = cursor.getString(cursor.getColumnIndex("message_usermobile"));
				String message_date = cursor.getString(cursor.getColumnIndex("message_date"));
				String message_read_status = cursor.getString(cursor.getColumnIndex("message_read_status"));
				pm.setId(message_id);
				pm.setTitle(message_title);
				pm.setContent(message_content);
				pm.setUrl(message_url);
				pm.setImgUrl(message_imgurl);
				pm.setMsgType(message_type);
				pm.setUserMobile(message_usermobile);
				pm.setDate(message_date);
				pm.setReadStatus(message_read_status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "读取本地存储的消息报错：" + e.getMessage() + " id=" + id);
		} finally {
			// Closed in finally so the cursor is released on both the success path and the error
			// path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return pm;
	}

	/**
	 * 查询某个手机的消息列表
	 * 
	 * @param userMobile
	 * @return 返回消息列表
	 */
	public List<PushMessage> getPushMessageRecord(String userMobile) {

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		List<PushMessage> pmList = new ArrayList<PushMessage>();
		try {
			// order by id desc puts the newest inserts first, because autoincrement ids grow with
			// each insert.
			String sql = "select id,message_title,message_content,message_url,message_imgurl,message_type,message_usermobile,message_date,message_read_status from " + DBOpenHelper.PUSH_MSG_TAB + " where message_usermobile=? order by id desc";
			cursor = db.rawQuery(sql, new String[] { userMobile });
			// If reading a row throws, the rows already added stay in the returned list.
			while (cursor.moveToNext()) {
				// 添加消息记录到List当中
				PushMessage pm = new PushMessage();
				String message_id = cursor.getString(cursor.getColumnIndex("id"));
				String message_title = cursor.getString(cursor.getColumnIndex("message_title"));
				String message_content = cursor.getString(cursor.getColumnIndex("message_content"));
				String message_url = cursor.getString(cursor.getColumnIndex("message_url"));
				String message_imgurl = cursor.getString(cursor.getColumnIndex("message_imgurl"));
				String message_type = cursor.getString(cursor.getColumnIndex("message_type"));
				String message_usermobile = cursor.getString(cursor.getColumnIndex("message_usermobile"));
				String message_date = cursor.getString(cursor.getColumnIndex("message_date"));
				String message_read_status = cursor.getString(cursor.getColumnIndex("message_read_status"));
				pm.setId(message_id);
				pm.setTitle(message_title);
				pm.setContent(message_content);
				pm.setUrl(message_url);
				pm.setImgUrl(message_imgurl);
				pm.setMsgType(message_type);
				pm.setUserMobile(message_usermobile);
				pm.setDate(message_date);
				pm.setReadStatus(message_read_status);
				pmList.add(pm);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "读取本地存储的消息报错：" + e.getMessage() + " userMobile=" + userMobile);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return pmList;
	}

	/**
	 * 查询某个手机的未读消息数量
	 * 
	 * @param userMobile
	 * @return 返回未读的消息数量，最多为9
	 */
	public int getUnreadPushMessageRecordCount(String userMobile) {

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		int unReadCount = 0;
		try {
			// Only the number of matching rows is used. The table name is written out literally
			// here and must stay equal to DBOpenHelper.PUSH_MSG_TAB.
			String sql = "select id from gxmobile_push_message where message_usermobile=? and message_read_status=? order by id desc";
			cursor = db.rawQuery(sql, new String[] { userMobile, "N" });
			// The break means the body runs at most once. With 12 unread rows, getCount gives 12
			// and Math.min caps it to 9; with no unread rows the body never runs and 0 is
			// returned.
			while (cursor.moveToNext()) {
				unReadCount = cursor.getCount();
				unReadCount = Math.min(unReadCount, 9);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "读取本地存储的未读消息数量报错：" + e.getMessage() + " userMobile=" + userMobile);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return unReadCount;
	}
}
