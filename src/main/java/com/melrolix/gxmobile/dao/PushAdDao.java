package com.melrolix.gxmobile.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.melrolix.gxmobile.database.DatabaseHelper;
import com.melrolix.gxmobile.entity.ProductInfo;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.FileUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.melrolix.gxmobile.dao.PushAdDao
 * @Description: 推送广告信息的本地存储（广告图片位于GX_Download目录）
 */
public class PushAdDao {
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * One instance is shared by every caller; it is created on first use from the application
	 * context.
	 */
	private static PushAdDao instance;

	private PushAdDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns null while the shared instance's database field is inside a transaction, so callers
	 * must check for null.
	 */
	public static PushAdDao getInstance() {
		if (instance == null) {
			instance = new PushAdDao(App.instance);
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
	 * 预缓存广告到数据库
	 */
	public void insertAd(ProductInfo cacheAdInfo) {
		// Any stored row with the same ad_id is removed first, so re-inserting an ad replaces it.
		// The delete and the insert run in separate transactions.
		deleteAd(cacheAdInfo);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			// 广告集合全部放一张表
			database.execSQL("insert into gxmobile_push_ad(ad_id,ad_version,ad_url,ad_starttime,ad_stoptime,ad_link_url,ad_type,ad_display_type)" +
							"values(?,?,?,?,?,?,?,?)",
					new Object[]{cacheAdInfo.getProductId(), cacheAdInfo.getProductTitle(), cacheAdInfo.getProductPrice(), cacheAdInfo.getProductStock(),
							cacheAdInfo.getProductImage(), cacheAdInfo.getProductUrl(), cacheAdInfo.getProductBrand(), cacheAdInfo.getProductCategory()});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("PushADDao", "插入广告报错" + e.getMessage());
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 按照ID删除对应广告储存信息
	 */
	public void deleteAd(ProductInfo cacheAdInfo) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			database.execSQL("delete from gxmobile_push_ad where ad_id=?", new Object[]{cacheAdInfo.getProductId()});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("PushADDao", "删除广告报错" + e.getMessage());
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 删除过期广告（按设置的时间，扫描所有广告信息,时间过期则删除该广告的图片、删除该广告数据库存储）
	 */
	public void deleteExpiredAds() {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			database.beginTransaction();
			// The stop time is compared with the current time in milliseconds, passed as text.
			cursor = database.rawQuery("select id,ad_url from gxmobile_push_ad where ad_stoptime<?", new String[]{String.valueOf(System.currentTimeMillis())});
			while (cursor.moveToNext()) {
				String pushAdID = cursor.getString(cursor.getColumnIndex("id"));// 数据库本地存储的广告表ID
				String pushADUrl = cursor.getString(cursor.getColumnIndex("ad_url"));//广告图片相关信息
				//截取广告路径获取对应缓存图片进行删除
				String upPushAdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/";
				String pushAdUrl = URLEncoder.encode(pushADUrl, "utf-8");// 保存文件时名字是用url编码
				// Deleting a file is not undone if a later step throws and the row deletions roll
				// back.
				FileUtils.deleteFile(upPushAdPath + pushAdUrl);//删除广告图片
				database.execSQL("delete from gxmobile_push_ad where id=?", new String[]{pushAdID});
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			database.endTransaction();
		}

	}

	/**
	 * 删除表中全部图片与表全部信息
	 */
	public void deleteAllAds() {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		boolean transactionStarted = false;
		try {
			// Image files are removed first, outside any transaction; only the table delete below
			// runs inside one.
			cursor = database.rawQuery("select id,ad_url from gxmobile_push_ad", new String[]{});
			while (cursor.moveToNext()) {
				String pushADUrl = cursor.getString(cursor.getColumnIndex("ad_url"));//广告图片相关信息
				//截取广告路径获取对应缓存图片进行删除
				String upPushAdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/";
				String pushAdUrl = URLEncoder.encode(pushADUrl, "utf-8");// 保存文件时名字是用url编码
				FileUtils.deleteFile(upPushAdPath + pushAdUrl);//删除广告图片
			}
			database.beginTransaction();
			transactionStarted = true;
			// Removes every row, including ads whose image file was not found.
			database.execSQL("delete from gxmobile_push_ad", new String[]{});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("PushADDao", "删除全部广告报错" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (transactionStarted) {
				database.endTransaction();
			}
		}
	}

	/**
	 * 按广告ID查询本地广告信息
	 */
	public ProductInfo getAdById(String adID) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		ProductInfo queryADInfo = new ProductInfo();
		try {
			cursor = database.rawQuery("select id,ad_id,ad_version,ad_url,ad_starttime,ad_stoptime,ad_link_url,ad_type,ad_display_type from gxmobile_push_ad where ad_id=?", new String[]{adID});
			if (cursor.moveToFirst()) {
				String queryADID = cursor.getString(cursor.getColumnIndex("ad_id"));
				String queryADVersion = cursor.getString(cursor.getColumnIndex("ad_version"));
				String queryADUrl = cursor.getString(cursor.getColumnIndex("ad_url"));
				String queryADStartTime = cursor.getString(cursor.getColumnIndex("ad_starttime"));
				String queryADStopTime = cursor.getString(cursor.getColumnIndex("ad_stoptime"));
				String queryADLink = cursor.getString(cursor.getColumnIndex("ad_link_url"));
				String queryADType = cursor.getString(cursor.getColumnIndex("ad_type"));
				String queryADDisPlay = cursor.getString(cursor.getColumnIndex("ad_display_type"));
				queryADInfo.setProductId(queryADID);
				queryADInfo.setProductTitle(queryADVersion);
				queryADInfo.setProductPrice(queryADUrl);
				queryADInfo.setProductStock(queryADStartTime);
				queryADInfo.setProductImage(queryADStopTime);
				queryADInfo.setProductUrl(queryADLink);
				// No column holds the description, so it is always set to an empty string.
				queryADInfo.setProductDesc("");
				queryADInfo.setProductBrand(queryADType);
				queryADInfo.setProductCategory(queryADDisPlay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return queryADInfo;
	}

	/**
	 * 查询所有广告信息
	 */
	public List<ProductInfo> getAllAds() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<ProductInfo> arrayList = new ArrayList();
		try {
			cursor = database.rawQuery("select id,ad_id,ad_version,ad_url,ad_starttime,ad_stoptime,ad_link_url,ad_type,ad_display_type from gxmobile_push_ad", new String[]{});
			while (cursor.moveToNext()) {
				ProductInfo queryADInfo = new ProductInfo();
				String queryADID = cursor.getString(cursor.getColumnIndex("ad_id"));
				String queryADVersion = cursor.getString(cursor.getColumnIndex("ad_version"));
				String queryADUrl = cursor.getString(cursor.getColumnIndex("ad_url"));
				String queryADStartTime = cursor.getString(cursor.getColumnIndex("ad_starttime"));
				String queryADStopTime = cursor.getString(cursor.getColumnIndex("ad_stoptime"));
				String queryADLink = cursor.getString(cursor.getColumnIndex("ad_link_url"));
				String queryADType = cursor.getString(cursor.getColumnIndex("ad_type"));
				String queryADDisPlay = cursor.getString(cursor.getColumnIndex("ad_display_type"));
				queryADInfo.setProductId(queryADID);
				queryADInfo.setProductTitle(queryADVersion);
				queryADInfo.setProductPrice(queryADUrl);
				queryADInfo.setProductStock(queryADStartTime);
				queryADInfo.setProductImage(queryADStopTime);
				queryADInfo.setProductUrl(queryADLink);
				queryADInfo.setProductDesc("");
				queryADInfo.setProductBrand(queryADType);
				queryADInfo.setProductCategory(queryADDisPlay);
				arrayList.add(queryADInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * 查询当前有效的广告
	 */
	public List<ProductInfo> getValidAds() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<ProductInfo> arrayList = new ArrayList();
		try {
			// Both bounds are inclusive: an ad is valid when start <= now <= stop. The newest
			// rows, by id, come first. The current time is read once for each bound.
			cursor = database.rawQuery("select id,ad_id,ad_version,ad_url,ad_starttime,ad_stoptime,ad_link_url,ad_type,ad_display_type from gxmobile_push_ad where ad_starttime<=? and ad_stoptime>=? order by id desc", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
			while (cursor.moveToNext()) {
				ProductInfo queryADInfo = new ProductInfo();
				String queryADID = cursor.getString(cursor.getColumnIndex("ad_id"));
				String queryADVersion = cursor.getString(cursor.getColumnIndex("ad_version"));
				String queryADUrl = cursor.getString(cursor.getColumnIndex("ad_url"));
				String queryADStartTime = cursor.getString(cursor.getColumnIndex("ad_starttime"));
				String queryADStopTime = cursor.getString(cursor.getColumnIndex("ad_stoptime"));
				String queryADLink = cursor.getString(cursor.getColumnIndex("ad_link_url"));
				String queryADType = cursor.getString(cursor.getColumnIndex("ad_type"));
				String queryADDisPlay = cursor.getString(cursor.getColumnIndex("ad_display_type"));
				queryADInfo.setProductId(queryADID);
				queryADInfo.setProductTitle(queryADVersion);
				queryADInfo.setProductPrice(queryADUrl);
				queryADInfo.setProductStock(queryADStartTime);
				queryADInfo.setProductImage(queryADStopTime);
				queryADInfo.setProductUrl(queryADLink);
				queryADInfo.setProductDesc("");
				queryADInfo.setProductBrand(queryADType);
				queryADInfo.setProductCategory(queryADDisPlay);
				arrayList.add(queryADInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return arrayList;
	}

}
