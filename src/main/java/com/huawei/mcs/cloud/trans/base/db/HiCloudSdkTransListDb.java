/*
 * Reads and writes transfer rows through UserDBUtils. insertOrUpdate writes a whole row from a
 * TransNode, updateState moves state and progress, and delete removes it; queryUrlTask rebuilds
 * TransNodes for URL downloads, and queryBatchTaskNum counts a batch's unfinished rows. Kind and
 * mode go through TransBeanUtil, and state is stored as an McsStatus ordinal, so reordering
 * McsStatus constants changes the meaning of rows already kept.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListInfo;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer list of the user (table HiCloudSdkTransList), so queued and unfinished transfers
 * outlive the process: one row per transfer, with its state (McsStatus ordinal), progress
 * (transSize) and queue order.
 */
public final class HiCloudSdkTransListDb {
    private static final String TABLE = HiCloudSdkTransListInfo.SDK_HICLOUD_TRANSLIST_TABLE;

    private HiCloudSdkTransListDb() {
    }

    /**
     * Deleting by ID first keeps one row per transfer ID when rows are written here. The row is
     * rebuilt in full, so CREATE_TIME is reset to today on every call, and any column not put
     * below becomes empty.
     */
    public static void insertOrUpdate(Context ctx, TransNode n) {
        delete(ctx, n.id);
        ContentValues v = new ContentValues();
        v.put(HiCloudSdkTransListInfo.TRANS_ID, n.id);
        v.put(HiCloudSdkTransListInfo.BATCH_ID, n.batchID);
        v.put(HiCloudSdkTransListInfo.TYPE, TransBeanUtil.convertTransType2Int(n.type));
        v.put(HiCloudSdkTransListInfo.MODE, TransBeanUtil.convertTransMode2Int(n.mode));
        v.put(HiCloudSdkTransListInfo.REMOTE_URL, n.url);
        v.put(HiCloudSdkTransListInfo.LOCAL_PATH, n.localPath);
        v.put(HiCloudSdkTransListInfo.TRANS_SIZE, n.completeSize);
        // A transfer with no status is stored as waitting.
        v.put(HiCloudSdkTransListInfo.STATE, n.status == null ? McsStatus.waitting.ordinal() : n.status.ordinal());
        v.put(HiCloudSdkTransListInfo.QUENE_ORDER, n.priority);
        v.put(HiCloudSdkTransListInfo.CREATE_TIME, CommonUtil.getStringToday());
        // With no FileNode, the content ID, name, remote path and size columns are left out of the
        // new row.
        if (n.file != null) {
            v.put(HiCloudSdkTransListInfo.CONTENT_ID, n.file.id);
            v.put(HiCloudSdkTransListInfo.CONTENT_NAME, n.file.name);
            v.put(HiCloudSdkTransListInfo.REMOTE_PATH, n.file.remotePath);
            v.put(HiCloudSdkTransListInfo.SIZE, n.file.size);
        }
        UserDBUtils.insert(ctx, TABLE, v);
    }

    /**
     * Changes only STATE and TRANS_SIZE, plus FINISH_TIME when the status is succeed. If no row
     * has this transID, nothing is written.
     */
    public static void updateState(Context ctx, String transID, McsStatus status, long done) {
        ContentValues v = new ContentValues();
        v.put(HiCloudSdkTransListInfo.STATE, status.ordinal());
        v.put(HiCloudSdkTransListInfo.TRANS_SIZE, done);
        if (status == McsStatus.succeed) {
            v.put(HiCloudSdkTransListInfo.FINISH_TIME, CommonUtil.getStringToday());
        }
        UserDBUtils.update(ctx, TABLE, v, HiCloudSdkTransListInfo.TRANS_ID + "=?", new String[]{transID});
    }

    public static void delete(Context ctx, String transID) {
        UserDBUtils.delete(ctx, TABLE, HiCloudSdkTransListInfo.TRANS_ID + "=?", new String[]{transID});
    }

    /** The URL downloads kept, in queue order. */
    public static TransNode[] queryUrlTask(Context ctx) {
        List<TransNode> out = new ArrayList<TransNode>();
        // Only rows whose TYPE is 2, the downloadURL number, are read, largest QUENE_ORDER first:
        // priorities 5, 3 and 9 come back as 9, 5, 3.
        Cursor c = UserDBUtils.query(ctx, TABLE, null, HiCloudSdkTransListInfo.TYPE + "=?",
                new String[]{String.valueOf(TransBeanUtil.convertTransType2Int(TransNode.Type.downloadURL))}, null, null,
                HiCloudSdkTransListInfo.QUENE_ORDER + " desc");
        try {
            // A null cursor or no matching rows gives an empty array; the cursor is closed in
            // finally either way.
            while (c != null && c.moveToNext()) {
                TransNode n = new TransNode();
                n.id = readString(c, HiCloudSdkTransListInfo.TRANS_ID);
                n.batchID = readString(c, HiCloudSdkTransListInfo.BATCH_ID);
                n.type = TransNode.Type.downloadURL;
                n.mode = TransBeanUtil.convertInt2TransMode(c.getInt(c.getColumnIndex(HiCloudSdkTransListInfo.MODE)));
                n.url = readString(c, HiCloudSdkTransListInfo.REMOTE_URL);
                n.localPath = readString(c, HiCloudSdkTransListInfo.LOCAL_PATH);
                n.completeSize = c.getLong(c.getColumnIndex(HiCloudSdkTransListInfo.TRANS_SIZE));
                // STATE indexes McsStatus.values() directly, so it must hold an ordinal that
                // McsStatus still has.
                n.status = McsStatus.values()[c.getInt(c.getColumnIndex(HiCloudSdkTransListInfo.STATE))];
                n.priority = c.getLong(c.getColumnIndex(HiCloudSdkTransListInfo.QUENE_ORDER));
                // REMOTE_PATH is not read back, and every file comes back with type all, whatever
                // was stored.
                n.file = new FileNode();
                n.file.id = readString(c, HiCloudSdkTransListInfo.CONTENT_ID);
                n.file.name = readString(c, HiCloudSdkTransListInfo.CONTENT_NAME);
                n.file.size = c.getLong(c.getColumnIndex(HiCloudSdkTransListInfo.SIZE));
                n.file.type = FileNode.Type.all;
                out.add(n);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return out.toArray(new TransNode[out.size()]);
    }

    /** How many transfers of the batch have not finished. */
    public static int queryBatchTaskNum(Context ctx, String batchID) {
        // Counts the batch's rows whose STATE is not succeed's ordinal: three rows with one
        // succeeded give 2. A null cursor counts as 0.
        Cursor c = UserDBUtils.query(ctx, TABLE, new String[]{HiCloudSdkTransListInfo.TRANS_ID},
                HiCloudSdkTransListInfo.BATCH_ID + "=? and " + HiCloudSdkTransListInfo.STATE + "<>?",
                new String[]{batchID, String.valueOf(McsStatus.succeed.ordinal())}, null, null, null);
        try {
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, so column must be in the query's
     * projection.
     */
    private static String readString(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }
}
