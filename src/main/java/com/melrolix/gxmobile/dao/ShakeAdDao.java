/*
 * Stores shake ads in the gxmobile_push_shake_ad table, using ProductInfo to carry them with each
 * product field standing for one ad column. insert, findByAdId, getAll and getActive share one
 * positional mapping: product id to ad_id, title to ad_version, price to ad_url, stock to
 * ad_starttime, image to ad_stoptime, url to ad_link_url, brand to ad_type and category to
 * ad_display_type. Changing that mapping in one method means changing it in all of them. deleteAll
 * also removes downloaded files named after each ad_url, and every method catches and logs its own
 * exceptions.
 */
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

public class ShakeAdDao {
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private static ShakeAdDao instance;

    private ShakeAdDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Creates the single instance on the first call, using the application context from
     * App.instance, and reuses it on later calls.
     */
    public static ShakeAdDao getInstance() {
        if (instance == null)
            instance = new ShakeAdDao(App.instance);
        else {
            if (instance.database != null) {
                if (instance.database.inTransaction()) {
                    if (instance.database.inTransaction()) {
                        return null;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Deleting by ad_id first keeps at most one row per ad through this path. The new row gets a
     * fresh, higher autoincrement id, which makes it come first in getActive. The delete commits
     * separately, so a failed insert leaves no row for that ad.
     */
    public void insert(ProductInfo info) {
        // 1.删除数据
        delete(info);

        // 2.插入数据
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();


            db.execSQL(
                    "insert into gxmobile_push_shake_ad(ad_id,ad_version,ad_url,ad_starttime,ad_stoptime,ad_link_url,ad_type,ad_display_type)values(?,?,?,?,?,?,?,?)",
                    new Object[]{info.getProductId(),
                            info.getProductTitle(), info.getProductPrice(),
                            info.getProductStock(), info.getProductImage(),info.getProductUrl(),
                            info.getProductBrand(),info.getProductCategory()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The logged ad_url is the product price field, matching the column mapping used by
            // insert.
            Log.e("PushADDao", "存储广告报错"+e.getMessage()+" ad_url="+info.getProductPrice());
        } finally {
            db.endTransaction();
        }
    }

    // 删除指定的广告记录
    public void delete(ProductInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            db.execSQL("delete from gxmobile_push_shake_ad where ad_id=?",
                    new Object[]{info.getProductId()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("PushADDao", "删除广告报错"+e.getMessage()+" ad_url="+info.getProductPrice());
        } finally {
            db.endTransaction();
        }
    }


    // 删除全部的广告记录及已下载的广告文件
    public void deleteAll() {
        // Reads and deletes go through the same writable handle, and the cursor is closed in
        // finally whether or not the loop completed.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = null;
        boolean began = false;
        try {
            c = db.rawQuery("select id,ad_url from gxmobile_push_shake_ad", new String[]{});
            while (c.moveToNext()) {
                String linkUrl = c.getString(c.getColumnIndex("ad_url"));
                FileUtils.deleteFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/"
                        + (URLEncoder.encode(linkUrl, "utf-8")));
            }
            // The transaction opens only after the file loop, and began records that it did,
            // because endTransaction without a matching beginTransaction throws
            // IllegalStateException inside the finally block.
            db.beginTransaction();
            began = true;
            db.execSQL("delete from gxmobile_push_shake_ad", new String[]{});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("PushADDao", "删除全部广告报错"+e.getMessage()+"");
        } finally {
            if (c != null && !c.isClosed()) c.close();
            if (began) db.endTransaction();
        }
    }

    /**
     * Never returns null: when no row has this ad_id, or the query fails, the ProductInfo comes
     * back with no fields set, so callers must check its id rather than test for null. Only the
     * first matching row is read.
     */
    public ProductInfo findByAdId(String adID) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        ProductInfo info = new ProductInfo();
        try {
            cursor = db
                    .rawQuery(
                            "select id,ad_id,ad_version,ad_url,ad_starttime,ad_stoptime,ad_link_url,ad_type,ad_display_type from gxmobile_push_shake_ad where ad_id=?",
                            new String[]{adID});

            if (cursor.moveToFirst()) {
                String adid = cursor.getString(cursor.getColumnIndex("ad_id"));
                String adversion = cursor.getString(cursor
                        .getColumnIndex("ad_version"));
                String adurl = cursor.getString(cursor.getColumnIndex("ad_url"));
                String adstarttime = cursor.getString(cursor
                        .getColumnIndex("ad_starttime"));
                String adstoptime = cursor.getString(cursor
                        .getColumnIndex("ad_stoptime"));
                String adlinkurl = cursor.getString(cursor
                        .getColumnIndex("ad_link_url"));
                String adType = cursor.getString(cursor
                        .getColumnIndex("ad_type"));
                String adDisplayType = cursor.getString(cursor
                        .getColumnIndex("ad_display_type"));

                info.setProductId(adid);
                info.setProductTitle(adversion);
                info.setProductPrice(adurl);
                info.setProductStock(adstarttime);
                info.setProductImage(adstoptime);
                info.setProductUrl(adlinkurl);
                // The product description has no column, so it is set to an empty string on every
                // read.
                info.setProductDesc("");
                info.setProductBrand(adType);
                info.setProductCategory(adDisplayType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PushADDao", "读取本地存储的广告报错：" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return info;
    }

    /**
     * 获取所有广告数据
     *
     * @return
     */
    public List<ProductInfo> getAll() {
        // The query has no ORDER BY, so row order is whatever SQLite returns; an empty table
        // yields an empty list, not null.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        List<ProductInfo> productInfos = new ArrayList<ProductInfo>();

        try {

            cursor = db
                    .rawQuery(
                            "select id,ad_id,ad_version,ad_url,ad_starttime,ad_stoptime,ad_link_url,ad_type,ad_display_type from gxmobile_push_shake_ad",
                            new String[]{});

            while (cursor.moveToNext()) {
                ProductInfo info = new ProductInfo();
                String adid = cursor.getString(cursor.getColumnIndex("ad_id"));
                String adversion = cursor.getString(cursor
                        .getColumnIndex("ad_version"));
                String adurl = cursor.getString(cursor.getColumnIndex("ad_url"));
                String adstarttime = cursor.getString(cursor
                        .getColumnIndex("ad_starttime"));
                String adstoptime = cursor.getString(cursor
                        .getColumnIndex("ad_stoptime"));
                String adlinkurl = cursor.getString(cursor
                        .getColumnIndex("ad_link_url"));
                String adType = cursor.getString(cursor
                        .getColumnIndex("ad_type"));
                String adDisplayType = cursor.getString(cursor
                        .getColumnIndex("ad_display_type"));
                info.setProductId(adid);
                info.setProductTitle(adversion);
                info.setProductPrice(adurl);
                info.setProductStock(adstarttime);
                info.setProductImage(adstoptime);
                info.setProductUrl(adlinkurl);
                info.setProductDesc("");
                info.setProductBrand(adType);
                info.setProductCategory(adDisplayType);
                productInfos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PushADDao", "读取本地存储的广告报错：" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // If reading fails partway, the rows added before the exception are still returned.
        return productInfos;
    }

    /**
     * 当前有效的广告数据
     *
     * @return
     */
    public List<ProductInfo> getActive() {
        // An ad is active when ad_starttime <= now <= ad_stoptime, both bounds inclusive, with now
        // in epoch milliseconds. The columns are varchar, so SQLite compares these values as text.
        // The test therefore matches numeric order only while stored times have as many digits as
        // the current time, since "999" sorts after "1000".
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        List<ProductInfo> productInfos = new ArrayList<ProductInfo>();

        try {

            // order by id desc puts the most recently inserted ads first. currentTimeMillis is
            // read once for each bound, so the two values may differ slightly.
            cursor = db
                    .rawQuery(
                            "select id,ad_id,ad_version,ad_url,ad_starttime,ad_stoptime,ad_link_url,ad_type,ad_display_type from gxmobile_push_shake_ad where ad_starttime<=? and ad_stoptime>=? order by id desc",
                            new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});

            while (cursor.moveToNext()) {
                ProductInfo info = new ProductInfo();
                String adid = cursor.getString(cursor.getColumnIndex("ad_id"));
                String adversion = cursor.getString(cursor
                        .getColumnIndex("ad_version"));
                String adurl = cursor.getString(cursor.getColumnIndex("ad_url"));
                String adstarttime = cursor.getString(cursor
                        .getColumnIndex("ad_starttime"));
                String adstoptime = cursor.getString(cursor
                        .getColumnIndex("ad_stoptime"));
                String adlinkurl = cursor.getString(cursor
                        .getColumnIndex("ad_link_url"));
                String adType = cursor.getString(cursor
                        .getColumnIndex("ad_type"));
                String adDisplayType = cursor.getString(cursor
                        .getColumnIndex("ad_display_type"));
                info.setProductId(adid);
                info.setProductTitle(adversion);
                info.setProductPrice(adurl);
                info.setProductStock(adstarttime);
                info.setProductImage(adstoptime);
                info.setProductUrl(adlinkurl);
                info.setProductDesc("");
                info.setProductBrand(adType);
                info.setProductCategory(adDisplayType);
                productInfos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PushADDao", "读取本地存储的广告报错：" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return productInfos;
    }
}
