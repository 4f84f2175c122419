package com.melrolix.gxmobile.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrolix.gxmobile.database.DatabaseHelper;
import com.melrolix.gxmobile.entity.OrderInfo;
import com.melrolix.gxmobile.utils.App;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.melrolix.gxmobile.dao.PushMessageDao
 * @Description: 存储推送消息到本地数据库
 */
public class PushMessageDao {
	/**
	 * One instance is shared by every caller; it is created on first use from the application
	 * context.
	 */
	private static PushMessageDao instance;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	private PushMessageDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns null while the shared instance's database field is inside a transaction, so callers
	 * must check for null.
	 */
	public static PushMessageDao getInstance() {
		if (instance == null) {
			instance = new PushMessageDao(App.instance);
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
	 * 保存推送消息
	 */
	public void insertMessage(OrderInfo pushMessage) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			// Write mapping: title from payType, content from time, url from user, imgurl from
			// amount, type from remark, usermobile from status, date from address, read_status
			// from phone, msgname from title. The readers map the columns back the same way.
			database.execSQL("insert into gxmobile_push_message(message_title,message_content,message_url,message_imgurl,message_type,message_usermobile,message_date," +
							"message_read_status,msgname)" +
							"values(?,?,?,?,?,?,?,?,?)",
					new Object[]{pushMessage.getOrderPayType(), pushMessage.getOrderTime(), pushMessage.getOrderUser(),
							pushMessage.getOrderAmount(), pushMessage.getOrderRemark(), pushMessage.getOrderStatus(),
							pushMessage.getOrderAddress(), pushMessage.getOrderPhone(), pushMessage.getOrderTitle()});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("PushMsgDao", "存储推送信息报错" + e.getMessage() + " message_title=" + pushMessage.getOrderPayType());
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 更新推送消息读取状态到本地数据库
	 * @param msgType 消息类型
	 */
	public void markAllRead(String msgType) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select id,message_title,message_content,message_url,message_imgurl,message_type,message_usermobile,message_date,message_read_status,msgname from gxmobile_push_message where message_type=? order by id desc", new String[]{msgType});
			while (cursor.moveToNext()) {
				// Each matching row runs the same update, which sets every row of this type to
				// 'Y'. When no row matches, nothing is updated.
				database.execSQL("update gxmobile_push_message set message_read_status='Y' where message_type=?", new Object[]{msgType});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PushMsgDao", "读取本地存储的消息报错：" + e.getMessage() + " userMobile=" + msgType);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 删除消息
	 */
	public void deleteMessage(OrderInfo pushMessage) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			database.execSQL("delete from gxmobile_push_message where id=?",
					new Object[]{pushMessage.getOrderId()});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("PushMsgDao", "删除推送信息报错" + e.getMessage() + " message_title=" + pushMessage.getOrderPayType());
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 按消息类型删除全部消息
	 */
	public void deleteMessagesByType(String phone) {
		// The argument is matched against message_type.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			database.execSQL("delete from gxmobile_push_message where message_type=?", new Object[]{phone});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("PushMsgDao", "删除全部推送信息报错" + e.getMessage() + " message_phone=" + phone);
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 按ID获取指定的推送消息
	 */
	public OrderInfo getMessageById(String type) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		OrderInfo pushMessage = new OrderInfo();
		try {
			cursor = database.rawQuery("select id,message_title,message_content,message_url,message_imgurl,message_type,message_usermobile,message_date,message_read_status,msgname from gxmobile_push_message where id=?", new String[]{type});
			if (cursor.moveToNext()) {
				String s_id = cursor.getString(cursor.getColumnIndex("id"));
				String s_msg_title = cursor.getString(cursor.getColumnIndex("message_title"));
				String s_message_content = cursor.getString(cursor.getColumnIndex("message_content"));
				String s_message_url = cursor.getString(cursor.getColumnIndex("message_url"));
				String s_message_imgurl = cursor.getString(cursor.getColumnIndex("message_imgurl"));
				String s_message_type = cursor.getString(cursor.getColumnIndex("message_type"));
				String s_message_usermobile = cursor.getString(cursor.getColumnIndex("message_usermobile"));
				String s_message_date = cursor.getString(cursor.getColumnIndex("message_date"));
				String s_message_read_status = cursor.getString(cursor.getColumnIndex("message_read_status"));
				String s_msgname = cursor.getString(cursor.getColumnIndex("msgname"));
				// Read mapping: the inverse of the write mapping in insertMessage.
				pushMessage.setOrderId(s_id);
				pushMessage.setOrderTitle(s_msgname);
				pushMessage.setOrderRemark(s_message_type);
				pushMessage.setOrderPayType(s_msg_title);
				pushMessage.setOrderTime(s_message_content);
				pushMessage.setOrderUser(s_message_url);
				pushMessage.setOrderAmount(s_message_imgurl);
				pushMessage.setOrderAddress(s_message_date);
				pushMessage.setOrderPhone(s_message_read_status);
				pushMessage.setOrderStatus(s_message_usermobile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PushMsgDao", "读取本地存储的消息报错：" + e.getMessage() + " id=" + type);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return pushMessage;
	}

	/**
	 * 获取指定手机号码（按ID倒序）的推送信息
	 */
	public List<OrderInfo> getMessagesByUser(String userMobile) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<OrderInfo> arrayList = new ArrayList();
		try {
			cursor = database.rawQuery("select id,message_title,message_content,message_url,message_imgurl,message_type,message_usermobile,message_date,message_read_status,msgname from gxmobile_push_message where " +
					"(message_usermobile=? or message_usermobile=?) order by id desc", new String[]{userMobile, "0"});
			while (cursor.moveToNext()) {
				OrderInfo pushMessage = new OrderInfo();
				String s_id = cursor.getString(cursor.getColumnIndex("id"));
				String s_msg_title = cursor.getString(cursor.getColumnIndex("message_title"));
				String s_message_content = cursor.getString(cursor.getColumnIndex("message_content"));
				String s_message_url = cursor.getString(cursor.getColumnIndex("message_url"));
				String s_message_imgurl = cursor.getString(cursor.getColumnIndex("message_imgurl"));
				String s_message_type = cursor.getString(cursor.getColumnIndex("message_type"));
				String s_message_usermobile = cursor.getString(cursor.getColumnIndex("message_usermobile"));
				String s_message_date = cursor.getString(cursor.getColumnIndex("message_date"));
				String s_message_read_status = cursor.getString(cursor.getColumnIndex("message_read_status"));
				String s_msgname = cursor.getString(cursor.getColumnIndex("msgname"));
				pushMessage.setOrderId(s_id);
				pushMessage.setOrderTitle(s_msgname);
				pushMessage.setOrderRemark(s_message_type);
				pushMessage.setOrderPayType(s_msg_title);
				pushMessage.setOrderTime(s_message_content);
				pushMessage.setOrderUser(s_message_url);
				pushMessage.setOrderAmount(s_message_imgurl);
				pushMessage.setOrderAddress(s_message_date);
				pushMessage.setOrderPhone(s_message_read_status);
				pushMessage.setOrderStatus(s_message_usermobile);
				arrayList.add(pushMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PushMsgDao", "读取本地存储的消息报错：" + e.getMessage() + " userMobile=" + userMobile);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * 按类型与手机号码获取推送信息
	 */
	public List<OrderInfo> getMessagesByType(String type, String userMobile) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<OrderInfo> arrayList = new ArrayList();
		try {
			cursor = database.rawQuery("select id,message_title,message_content,message_url,message_imgurl,message_type,message_usermobile,message_date,message_read_status,msgname from gxmobile_push_message where message_type=? " +
					"and (message_usermobile=? or message_usermobile=?) order by id desc", new String[]{type, userMobile, "0"});
			while (cursor.moveToNext()) {
				OrderInfo pushMessage = new OrderInfo();
				String s_id = cursor.getString(cursor.getColumnIndex("id"));
				String s_msg_title = cursor.getString(cursor.getColumnIndex("message_title"));
				String s_message_content = cursor.getString(cursor.getColumnIndex("message_content"));
				String s_message_url = cursor.getString(cursor.getColumnIndex("message_url"));
				String s_message_imgurl = cursor.getString(cursor.getColumnIndex("message_imgurl"));
				String s_message_type = cursor.getString(cursor.getColumnIndex("message_type"));
				String s_message_usermobile = cursor.getString(cursor.getColumnIndex("message_usermobile"));
				String s_message_date = cursor.getString(cursor.getColumnIndex("message_date"));
				String s_message_read_status = cursor.getString(cursor.getColumnIndex("message_read_status"));
				String s_msgname = cursor.getString(cursor.getColumnIndex("msgname"));
				pushMessage.setOrderId(s_id);
				pushMessage.setOrderTitle(s_msgname);
				pushMessage.setOrderRemark(s_message_type);
				pushMessage.setOrderPayType(s_msg_title);
				pushMessage.setOrderTime(s_message_content);
				pushMessage.setOrderUser(s_message_url);
				pushMessage.setOrderAmount(s_message_imgurl);
				pushMessage.setOrderAddress(s_message_date);
				pushMessage.setOrderPhone(s_message_read_status);
				pushMessage.setOrderStatus(s_message_usermobile);
				arrayList.add(pushMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PushMsgDao", "读取本地存储的消息报错：" + e.getMessage() + " userMobile=" + type);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * 按手机号码获取用户未阅读消息数量（最多9条）
	 */
	public int countUnreadByUser(String userMobile) {
		int totalUnreadMsg = 0;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select id from gxmobile_push_message where (message_usermobile=? or message_usermobile=?) and message_read_status=?" +
					" order by id desc", new String[]{"0", userMobile, "N"});
			if (cursor.moveToNext()) {
				int unreadSum = cursor.getCount();//获取返回的游标记录数量
				// The count is capped at 9: for example 12 unread rows give 9, and no rows leave
				// 0.
				totalUnreadMsg = (unreadSum < 9) ? unreadSum : 9;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PushMsgDao", "读取本地存储的未读消息数量报错：" + e.getMessage() + " userMobile=" + userMobile);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return totalUnreadMsg;
	}

	/**
	 * 按消息类型获取当前未阅读消息数量（最多9条）
	 *
	 * @param msgType 消息类型
	 */
	public int countUnreadByType(String msgType) {
		int totalUnreadMsg = 0;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select id from gxmobile_push_message where message_type=? and message_read_status=?" +
					" order by id desc", new String[]{msgType, "N"});
			if (cursor.moveToNext()) {
				int unreadSum = cursor.getCount();//获取返回的游标记录数量
				// The count is capped at 9 as in countUnreadByUser; no matching rows give 0.
				totalUnreadMsg = (unreadSum < 9) ? unreadSum : 9;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PushMsgDao", "读取本地存储的未读消息数量报错：" + e.getMessage() + " msgType=" + msgType);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return totalUnreadMsg;
	}

}
