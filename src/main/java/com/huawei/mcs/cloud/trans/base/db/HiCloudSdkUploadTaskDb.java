/*
 * Keeps upload tasks in the user database under the literal table name. Every reader and writer
 * first runs CREATE, so the table is made on first use. Rows are found by folder and local path,
 * state, remote path, task ID or an overdue clearTime; reads go through cursor() and one(), and
 * writes build their values with values().
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload tasks of the user (table HiCloudSdkUploadTask), one per target folder and local file.
 * A task whose clearTime has passed is overdue; state 10000 marks a task to drop on the server.
 */
public final class HiCloudSdkUploadTaskDb {
    public static final String TABLE = "HiCloudSdkUploadTask";
    /**
     * Tasks with this state are skipped by queryByIDIgnoreRemove but still returned by queryByID
     * and queryByState.
     */
    private static final int STATE_REMOVE = 10000;
    /**
     * Because of "if not exists", running this before each access costs nothing once the table is
     * there and leaves existing rows untouched.
     */
    private static final String CREATE = "create table if not exists " + TABLE + "(_id INTEGER primary key autoincrement, "
            + "taskID text, contentID text, contentName text, contentSuffix text, localPath text, remotePath text, "
            + "remoteURL text, parentCatalogID text, etag text, fileVersion text, digest text, createTime text, "
            + "clearTime text, size integer, type integer, state integer)";

    private HiCloudSdkUploadTaskDb() {
    }

    /** The task for this folder and file, unless it is marked to be dropped. */
    public static HiCloudSdkUploadTaskModel queryByIDIgnoreRemove(Context ctx, String catalogId, String localPath) {
        // The remove state is written into the SQL as a literal, so the clause reads
        // "state<>10000"; a task whose state is set to 10000 through updateStateByRemotePath stops
        // being found here.
        return one(ctx, "parentCatalogID=? and localPath=? and state<>" + STATE_REMOVE, new String[]{catalogId, localPath});
    }

    public static HiCloudSdkUploadTaskModel queryByID(Context ctx, String catalogId, String localPath) {
        return one(ctx, "parentCatalogID=? and localPath=?", new String[]{catalogId, localPath});
    }

    public static HiCloudSdkUploadTaskModel queryByState(Context ctx, String state) {
        // state arrives as text; SQLite converts it to a number before comparing with the integer
        // column, so "0" matches state 0. Only the first match is returned.
        return one(ctx, "state=?", new String[]{state});
    }

    /** IDs of the tasks whose clearTime has passed. */
    public static List<String> queryOverTimeTask(Context ctx) {
        List<String> out = new ArrayList<String>();
        // The comparison is textual, so clearTime must be written in the same format
        // CommonUtil.getStringToday gives for earlier-to-later to order correctly.
        Cursor c = cursor(ctx, "clearTime<?", new String[]{CommonUtil.getStringToday()});
        try {
            while (c != null && c.moveToNext()) {
                out.add(c.getString(c.getColumnIndex("taskID")));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return out;
    }

    /** Stores the task in place of the one for the same folder and file. */
    public static void insertOrUpdate(Context ctx, HiCloudSdkUploadTaskModel m) {
        // Delete then insert keeps one row per folder and local path when rows are written here;
        // the row gets a new _id and every column comes from m.
        UserDBUtils.execSQL(ctx, CREATE);
        UserDBUtils.delete(ctx, TABLE, "parentCatalogID=? and localPath=?", new String[]{m.parentCatalogID, m.localPath});
        UserDBUtils.insert(ctx, TABLE, values(m));
    }

    /** Updates the task of the model's cloud path with the model's facts. */
    public static void updateByRemotePath(Context ctx, HiCloudSdkUploadTaskModel m) {
        UserDBUtils.execSQL(ctx, CREATE);
        // parentCatalogID, size and type are dropped from the values, so they keep their stored
        // values. Every row with this remotePath is updated, not only the first.
        ContentValues v = values(m);
        v.remove("parentCatalogID");
        v.remove("size");
        v.remove("type");
        UserDBUtils.update(ctx, TABLE, v, "remotePath=?", new String[]{m.remotePath});
    }

    public static void updateStateByRemotePath(Context ctx, String catalogId, String localPath, int state) {
        UserDBUtils.execSQL(ctx, CREATE);
        ContentValues v = new ContentValues();
        // Matches on folder and local path rather than remotePath. Writing STATE_REMOVE here marks
        // the task to be dropped, and queryByIDIgnoreRemove then returns null for it.
        v.put("state", state);
        UserDBUtils.update(ctx, TABLE, v, "parentCatalogID=? and localPath=?", new String[]{catalogId, localPath});
    }

    public static void deleteByTaskID(Context ctx, String taskID) {
        UserDBUtils.execSQL(ctx, CREATE);
        // Removes every row with this taskID.
        UserDBUtils.delete(ctx, TABLE, "taskID=?", new String[]{taskID});
    }

    private static ContentValues values(HiCloudSdkUploadTaskModel m) {
        // Puts every column but _id, so a null string field stores NULL in its column.
        ContentValues v = new ContentValues();
        v.put("taskID", m.taskID);
        v.put("contentID", m.contentID);
        v.put("contentName", m.contentName);
        v.put("contentSuffix", m.contentSuffix);
        v.put("localPath", m.localPath);
        v.put("remotePath", m.remotePath);
        v.put("remoteURL", m.remoteURL);
        v.put("parentCatalogID", m.parentCatalogID);
        v.put("etag", m.etag);
        v.put("fileVersion", m.fileVersion);
        v.put("digest", m.digest);
        v.put("createTime", m.createTime);
        v.put("clearTime", m.clearTime);
        v.put("size", m.size);
        v.put("type", m.type);
        v.put("state", m.state);
        return v;
    }

    private static Cursor cursor(Context ctx, String where, String[] args) {
        UserDBUtils.execSQL(ctx, CREATE);
        // null as the column list returns all columns, which one() and queryOverTimeTask read by
        // name.
        return UserDBUtils.query(ctx, TABLE, null, where, args, null, null, null);
    }

    private static HiCloudSdkUploadTaskModel one(Context ctx, String where, String[] args) {
        Cursor c = cursor(ctx, where, args);
        try {
            // A null cursor or an empty result gives null; with several matches only the first row
            // is read, and the cursor is closed in finally.
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            HiCloudSdkUploadTaskModel m = new HiCloudSdkUploadTaskModel();
            m.taskID = readString(c, "taskID");
            m.contentID = readString(c, "contentID");
            m.contentName = readString(c, "contentName");
            m.contentSuffix = readString(c, "contentSuffix");
            m.localPath = readString(c, "localPath");
            m.remotePath = readString(c, "remotePath");
            m.remoteURL = readString(c, "remoteURL");
            m.parentCatalogID = readString(c, "parentCatalogID");
            m.etag = readString(c, "etag");
            m.fileVersion = readString(c, "fileVersion");
            m.digest = readString(c, "digest");
            m.createTime = readString(c, "createTime");
            m.clearTime = readString(c, "clearTime");
            m.size = c.getLong(c.getColumnIndex("size"));
            m.type = c.getInt(c.getColumnIndex("type"));
            m.state = c.getInt(c.getColumnIndex("state"));
            return m;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String readString(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }
}
