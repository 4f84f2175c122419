package com.chinamobile.mcloud.transfer.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.chinamobile.mcloud.transfer.model.TransferFileInfo;
import com.chinamobile.mcloud.transfer.model.TransferTask;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer tasks kept on the phone, per account: the unfinished ones (so they come back after
 * a restart) and the finished ones (the list's history). type is 1 for a download and 2 for an
 * upload; a task is known by its account, type and local path.
 */
public class TransferDao extends SQLiteOpenHelper {

    private static final String TABLE = "transfer_task";

    private static TransferDao instance;

    private TransferDao(Context context) {
        super(context.getApplicationContext(), "MCLOUD_TRANSFER_DB", null, 1);
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (instance == null) {
            instance = new TransferDao(context);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "(_id INTEGER primary key autoincrement, owner text, type integer,"
                + " finished integer, name text, localPath text, remotePath text, contentId text,"
                + " parentCatalogId text, thumbnailUrl text, size integer, fileType integer, uploadTime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String owner(String phone) {
        return phone == null ? "" : phone;
    }

    /**
     * Stores a new unfinished task, or marks the stored one unfinished again.
     */
    public static void saveTask(Context context, String phone, TransferTask task) {
        ContentValues values = toValues(phone, task);
        values.put("finished", 0);
        SQLiteDatabase db = db(context);
        String[] key = key(phone, task);
        if (db.update(TABLE, values, "owner=? AND type=? AND localPath=?", key) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Moves a task into the history, with its cloud ID and the time it finished.
     */
    public static void finishTask(Context context, String phone, TransferTask task, long finishTime) {
        ContentValues values = toValues(phone, task);
        values.put("finished", 1);
        values.put("uploadTime", finishTime);
        SQLiteDatabase db = db(context);
        if (db.update(TABLE, values, "owner=? AND type=? AND localPath=?", key(phone, task)) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public static void deleteTasks(Context context, String phone, List<TransferTask> tasks) {
        SQLiteDatabase db = db(context);
        for (TransferTask task : tasks) {
            if (task != null && !task.isHeader()) {
                db.delete(TABLE, "owner=? AND type=? AND localPath=?", key(phone, task));
            }
        }
    }

    private static String[] key(String phone, TransferTask task) {
        return new String[]{owner(phone), String.valueOf(task.getTaskType()), String.valueOf(task.getLocalPath())};
    }

    private static ContentValues toValues(String phone, TransferTask task) {
        ContentValues values = new ContentValues();
        values.put("owner", owner(phone));
        values.put("type", task.getTaskType());
        values.put("name", task.getName());
        values.put("localPath", task.getLocalPath());
        values.put("remotePath", task.getFileInfo() == null ? null : task.getFileInfo().getRemotePath());
        values.put("contentId", task.getContentId());
        values.put("parentCatalogId", task.getParentCatalogId());
        values.put("thumbnailUrl", task.getThumbnailUrl());
        values.put("size", task.getSize());
        values.put("fileType", task.getFileType());
        return values;
    }

    /**
     * Finished tasks of the type ("1" or "2"; "" for both), newest first, from position from up to
     * (not including) position to.
     */
    public static List<TransferTask> queryPage(Context context, String phone, String type, int from, int to) {
        String where = "owner=? AND finished=1";
        String[] args = new String[]{owner(phone)};
        if (!TextUtils.isEmpty(type)) {
            where += " AND type=?";
            args = new String[]{owner(phone), type};
        }
        return query(context, where, args, "uploadTime DESC, _id DESC", from + "," + Math.max(0, to - from));
    }

    /**
     * The account's unfinished tasks, oldest first.
     */
    public static List<TransferTask> queryUnfinished(Context context, String phone) {
        return query(context, "owner=? AND finished=0", new String[]{owner(phone)}, "_id ASC", null);
    }

    private static List<TransferTask> query(Context context, String where, String[] args, String order, String limit) {
        List<TransferTask> tasks = new ArrayList<>();
        Cursor cursor = db(context).query(TABLE, null, where, args, null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                tasks.add(toTask(cursor));
            }
        } finally {
            cursor.close();
        }
        return tasks;
    }

    private static TransferTask toTask(Cursor c) {
        TransferFileInfo info = new TransferFileInfo();
        info.setOwnerId(c.getString(c.getColumnIndex("owner")));
        info.setName(c.getString(c.getColumnIndex("name")));
        info.setLocalPath(c.getString(c.getColumnIndex("localPath")));
        info.setRemotePath(c.getString(c.getColumnIndex("remotePath")));
        info.setContentId(c.getString(c.getColumnIndex("contentId")));
        info.setParentCatalogId(c.getString(c.getColumnIndex("parentCatalogId")));
        info.setThumbnailUrl(c.getString(c.getColumnIndex("thumbnailUrl")));
        info.setSize(c.getLong(c.getColumnIndex("size")));
        info.setFileType(c.getInt(c.getColumnIndex("fileType")));
        info.setUploadTime(c.getLong(c.getColumnIndex("uploadTime")));
        boolean finished = c.getInt(c.getColumnIndex("finished")) == 1;

        TransNode node = new TransNode();
        node.type = c.getInt(c.getColumnIndex("type")) == 2 ? TransNode.Type.upload : TransNode.Type.download;
        node.localPath = info.getLocalPath();
        node.status = finished ? McsStatus.succeed : McsStatus.paused;
        node.completeSize = finished ? info.getSize() : 0;
        node.file = new FileNode();
        node.file.id = info.getContentId();
        node.file.name = info.getName();
        node.file.size = info.getSize();
        TransferTask task = new TransferTask(node, info);
        task.setInFinishedList(finished);
        return task;
    }

    private static int count(Context context, String where, String[] args) {
        Cursor cursor = db(context).rawQuery("select count(*) from " + TABLE + " where " + where, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Finished uploads of the account; a non-empty folder counts only those into it.
     */
    public static int getUploadTaskCount(Context context, String phone, String remotePath) {
        if (TextUtils.isEmpty(remotePath)) {
            return count(context, "owner=? AND finished=1 AND type=2", new String[]{owner(phone)});
        }
        return count(context, "owner=? AND finished=1 AND type=2 AND remotePath=?", new String[]{owner(phone), remotePath});
    }

    public static int getDownloadTaskCount(Context context, String phone) {
        return count(context, "owner=? AND finished=1 AND type=1", new String[]{owner(phone)});
    }

    /**
     * Finished tasks of the type ("1" or "2"; "" for both).
     */
    public static int countTasks(Context context, String phone, String type) {
        if (TextUtils.isEmpty(type)) {
            return count(context, "owner=? AND finished=1", new String[]{owner(phone)});
        }
        return count(context, "owner=? AND finished=1 AND type=?", new String[]{owner(phone), type});
    }

    /**
     * The cloud IDs of the files the account has downloaded.
     */
    public static ArrayList<String> getDownloadFiles(Context context, String phone) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = db(context).query(TABLE, new String[]{"contentId"}, "owner=? AND finished=1 AND type=1",
                new String[]{owner(phone)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
