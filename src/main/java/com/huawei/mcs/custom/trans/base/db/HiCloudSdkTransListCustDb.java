/*
 * Keeps one row per transfer ID in the user's database through UserDBUtils, and turns rows back
 * into HiCloudSdkTransListCustModel objects. insertOrUpdate deletes any row with the same transfer
 * ID and then inserts a fresh one, and bulkInsertOrUpdate repeats that for each model.
 * queryAllBatchIDs collects the non-null batch IDs, and queryByBatchID loads the rows of one
 * batch, field by field, reading the same eleven columns insertOrUpdate writes. Rows can be
 * removed by transfer ID, by one or more batch IDs, or by transfer type.
 */
package com.huawei.mcs.custom.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListCustInfo;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfers kept for the timeline (table HiCloudSdkTransListCust of the user's database), one
 * row per transfer ID.
 */
public final class HiCloudSdkTransListCustDb {
    /**
     * Every statement here goes to this one table, under the name HiCloudSdkTransListCustInfo
     * gives it.
     */
    private static final String TABLE = HiCloudSdkTransListCustInfo.SDK_HICLOUD_TRANSLIST_CUST_TABLE;

    private HiCloudSdkTransListCustDb() {
    }

    /**
     * Each model gets its own delete and insert, with no transaction shown around the list. An
     * empty list writes nothing, and a model repeated in the list still ends as one row.
     */
    public static void bulkInsertOrUpdate(Context ctx, ArrayList<HiCloudSdkTransListCustModel> models) {
        for (HiCloudSdkTransListCustModel m : models) {
            insertOrUpdate(ctx, m);
        }
    }

    public static void insertOrUpdate(Context ctx, HiCloudSdkTransListCustModel m) {
        // Deleting first is how an existing transfer ID gets replaced. Calling this twice with the
        // same transID leaves one row, holding the second call's values.
        UserDBUtils.delete(ctx, TABLE, HiCloudSdkTransListCustInfo.TRANS_ID + "=?", new String[]{m.transID});
        ContentValues v = new ContentValues();
        v.put(HiCloudSdkTransListCustInfo.TRANS_ID, m.transID);
        v.put(HiCloudSdkTransListCustInfo.BATCH_ID, m.batchID);
        v.put(HiCloudSdkTransListCustInfo.TYPE, m.type);
        v.put(HiCloudSdkTransListCustInfo.MODE, m.mode);
        v.put(HiCloudSdkTransListCustInfo.CONTENT_ID, m.contentID);
        v.put(HiCloudSdkTransListCustInfo.CONTENT_NAME, m.contentName);
        v.put(HiCloudSdkTransListCustInfo.CONTENT_TYPE, m.contentType);
        v.put(HiCloudSdkTransListCustInfo.SPACE, m.space);
        v.put(HiCloudSdkTransListCustInfo.AUTO_FLAG, m.autoFlag);
        v.put(HiCloudSdkTransListCustInfo.EXT_INFO, m.extInfo);
        v.put(HiCloudSdkTransListCustInfo.RESERVER2, m.reserver2);
        UserDBUtils.insert(ctx, TABLE, v);
    }

    /**
     * Runs one delete per ID, so an empty array deletes nothing and a repeated ID costs only an
     * extra delete that matches no rows.
     */
    public static void deleteByTransIDs(Context ctx, String[] transIDs) {
        for (String id : transIDs) {
            UserDBUtils.delete(ctx, TABLE, HiCloudSdkTransListCustInfo.TRANS_ID + "=?", new String[]{id});
        }
    }

    /** batchIDs: one or several IDs separated by commas. */
    public static void deleteByBatchIDs(Context ctx, String batchIDs) {
        // The split drops trailing empty pieces, and trim removes spaces around each ID. For
        // example, "12, 34," deletes batch "12" and batch "34".
        for (String id : batchIDs.split(",")) {
            deleteByBatchID(ctx, id.trim());
        }
    }

    public static void deleteByBatchID(Context ctx, String batchID) {
        UserDBUtils.delete(ctx, TABLE, HiCloudSdkTransListCustInfo.BATCH_ID + "=?", new String[]{batchID});
    }

    /**
     * Only rows whose batch ID is not null are asked for, so transfers stored without a batch
     * never appear here.
     */
    public static List<String> queryAllBatchIDs(Context ctx) {
        List<String> out = new ArrayList<String>();
        Cursor c = UserDBUtils.query(ctx, TABLE, new String[]{HiCloudSdkTransListCustInfo.BATCH_ID},
                HiCloudSdkTransListCustInfo.BATCH_ID + " is not null", null, HiCloudSdkTransListCustInfo.BATCH_ID, null, null);
        try {
            // A null cursor is treated like an empty one, so the caller gets an empty list instead
            // of an exception.
            while (c != null && c.moveToNext()) {
                out.add(c.getString(0));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            if (c != null) {
                c.close();
            }
        }
        return out;
    }

    /**
     * Returns an empty list when no row has this batch ID. The ID column is passed as the query's
     * last argument.
     */
    public static List<HiCloudSdkTransListCustModel> queryByBatchID(Context ctx, String batchID) {
        List<HiCloudSdkTransListCustModel> out = new ArrayList<HiCloudSdkTransListCustModel>();
        Cursor c = UserDBUtils.query(ctx, TABLE, null, HiCloudSdkTransListCustInfo.BATCH_ID + "=?", new String[]{batchID},
                null, null, HiCloudSdkTransListCustInfo.ID);
        try {
            while (c != null && c.moveToNext()) {
                HiCloudSdkTransListCustModel m = new HiCloudSdkTransListCustModel();
                m.transID = readString(c, HiCloudSdkTransListCustInfo.TRANS_ID);
                m.batchID = readString(c, HiCloudSdkTransListCustInfo.BATCH_ID);
                // Type, mode and auto flag are stored as integers and read back with getInt, while
                // the other fields go through readString.
                m.type = c.getInt(c.getColumnIndex(HiCloudSdkTransListCustInfo.TYPE));
                m.mode = c.getInt(c.getColumnIndex(HiCloudSdkTransListCustInfo.MODE));
                m.contentID = readString(c, HiCloudSdkTransListCustInfo.CONTENT_ID);
                m.contentName = readString(c, HiCloudSdkTransListCustInfo.CONTENT_NAME);
                m.contentType = readString(c, HiCloudSdkTransListCustInfo.CONTENT_TYPE);
                m.space = readString(c, HiCloudSdkTransListCustInfo.SPACE);
                m.autoFlag = c.getInt(c.getColumnIndex(HiCloudSdkTransListCustInfo.AUTO_FLAG));
                m.extInfo = readString(c, HiCloudSdkTransListCustInfo.EXT_INFO);
                m.reserver2 = readString(c, HiCloudSdkTransListCustInfo.RESERVER2);
                out.add(m);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return out;
    }

    /** Drops the rows of one transfer type (0 download, 1 upload, 2 URL download). */
    public static void deleteAllTrans(Context ctx, int type) {
        // The type is bound as its decimal string, so type 1 matches the rows written with type 1.
        UserDBUtils.delete(ctx, TABLE, HiCloudSdkTransListCustInfo.TYPE + "=?", new String[]{String.valueOf(type)});
    }

    /**
     * The column is looked up by name on every call. A column that is absent gives index -1, and
     * getString then throws.
     */
    private static String readString(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }
}
