/*
 * Stores and reads cloud FileBase records in SQLite, through the BackupDbHelper of the stored
 * phone number. Records of file type 1 go to a picture table and type 3 to a video table. Saving,
 * reading and the two delete methods hand their work to ThreadManager.executeInSingle. Results
 * reach the OperationCallback through notifyListener, which posts them to the main thread.
 * clearTable instead runs at once on the caller's thread and reports nothing. getTableName picks
 * the table for each call, and an unknown type ends in a failure result or no change.
 */
package com.chinamobile.mcloud.sdk.album.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.ThreadManager;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.chinamobile.mcloud.sdk.album.main.backup.db.BackupDbHelper;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;

public class AlbumBackupDBHelper {


    /**
     * Receives every result; its calls run on the main thread.
     */
    private OperationCallback callback;
    private Context context;

    private static final String TAG = "AlbumBackupDBHelper";
    public final BackupDbHelper database;
    /**
     * Bound to the main looper so OperationCallback runs on the UI thread.
     */
    private Handler handler;

    public AlbumBackupDBHelper(Context context, OperationCallback cb) {
        this.context = context;
        this.callback = cb;
        handler = new Handler(context.getMainLooper());
        database = BackupDbHelper.getInstance(context, Preferences.getInstance(context).getPhoneNumber());
    }

    public enum OperationResult {
        SAVE_SUCCESS, // 存储成功
        SAVE_FAIL, // 存储失败
        READ_SUCCESS, //读取成功
        READ_FAIL, // 读取失败
        DELETE_DONE // 删除完成
    }

    public interface OperationCallback {
        /**
         * remote is true for saves and deletes and equals the notifyCaller argument for reads;
         * list is null on failures and deletes.
         */
        void onResult(boolean remote, OperationResult result, ArrayList<FileBase> list);
    }

    /**
     * 存储
     */
    public synchronized void saveFileBases(final int fileType, final ArrayList<FileBase> filebases) {
        Logger.i(TAG, "saveFilebases: start to save");
        // A null or empty list reports SAVE_SUCCESS at once without touching the database, handing
        // back the same list, which may be null.
        if (filebases == null || filebases.size() == 0) {
            Logger.i(TAG, "saveFilebases: save end list is null or no data");
            notifyListener(true, OperationResult.SAVE_SUCCESS, filebases);


        } else {

            ThreadManager.executeInSingle(new Runnable() {

                @Override
                public void run() {
                    String tableName;
                    tableName = getTableName(fileType);

                    // Types other than 1 and 3 have no table and fail without writing.
                    if (TextUtils.isEmpty(tableName)) {
                        notifyListener(true, OperationResult.SAVE_FAIL, null);
                    } else {
                        SQLiteDatabase db = database.getWritableDatabase();
                        try {
                            boolean saved = true;
                            // Each record is inserted on its own, with no transaction: one failed
                            // insert makes the result SAVE_FAIL but keeps the rows already
                            // written. With three records and the second returning -1, records one
                            // and three stay in the table and the callback gets SAVE_FAIL with a
                            // null list.
                            for (int i = 0; i < filebases.size(); i++) {
                                FileBase filebase = filebases.get(i);
                                long result = db.insert(tableName, null, toContentValues(filebase));
                                if (result == -1) {
                                    saved = false;
                                }
                            }
                            if (callback != null) {
                                Logger.i(TAG, "saveFilebases: save end");

                                // On success the caller's own list object is passed back.
                                notifyListener(true, saved ? OperationResult.SAVE_SUCCESS : OperationResult.SAVE_FAIL, saved ? filebases : null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyListener(true, OperationResult.SAVE_FAIL, null);
                        }
                    }
                }
            });


        }

    }

    /**
     * Removes the rows with this contentID and file type; errors are only logged and no result is
     * reported.
     */
    public void deleteFileBases(final int fileType, final String contentId) {
        ThreadManager.executeInSingle(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = database.getWritableDatabase();
                // The type is bound as text, matching the string fileType written by
                // toContentValues.
                String[] whereArgs = {contentId, "" + fileType};
                try {
                    long result = db.delete(getTableName(fileType), "contentID=? AND fileType=?", whereArgs);
                    Logger.i(TAG, "delete:" + result);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


    /**
     * Returns true when at least one row matches the record's contentID and fileType; a query
     * error yields false, and the cursor is closed in every case.
     */
    private boolean hasFileBase(SQLiteDatabase db, String tableName, FileBase base) {
        Cursor forIsExist = null;
        boolean isExist = false;//表示未记录该条
        try {
            String[] whereArgs = {base.getContentID(), base.getFileType()};

            forIsExist =
                    db.query(tableName, null,
                            "contentID=?" + " AND fileType=?",
                            whereArgs,
                            null, // No grouping
                            null, // No filtering
                            null); // No ordering
            if (forIsExist != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so isExist
                // stays false.
                forIsExist.moveToFirst();

                if (!forIsExist.isAfterLast()) {

                    isExist = true;//记录该条
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isExist = false;
        } finally {

            if (forIsExist != null) {
                forIsExist.close();
            }

        }
        return isExist;
    }

    private void notifyListener(final boolean remote, final OperationResult result, final ArrayList<FileBase> list) {
        // Posted rather than called directly, so results from the worker thread reach the callback
        // on the main thread in posting order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(remote, result, list);
            }
        });
    }

    /**
     * Maps a record to table columns by name; the record's state is stored under transferstate.
     */
    private ContentValues toContentValues(FileBase fileBase) {
        ContentValues values = new ContentValues();
        values.put("bigThumbnailUrl", fileBase.getBigThumbnailUrl());
        values.put("contentID", fileBase.getContentID());
        values.put("digest", fileBase.getDigest());
        values.put("name", fileBase.getName());
        values.put("parentCatalogID", fileBase.getParentCatalogID());
        values.put("presentHURL", fileBase.getPresentHURL());
        values.put("presentLURL", fileBase.getPresentLURL());
        values.put("presentURL", fileBase.getPresentURL());
        values.put("size", fileBase.getSize());
        values.put("thumbnailURL", fileBase.getThumbnailUrl());
        values.put("updateTime", fileBase.getUpdateTime());
        values.put("transferstate", fileBase.getState());
        values.put("fileType", fileBase.getFileType());
        // A null or empty path falls back to the M_Cloud/download folder on external storage; a
        // record with path "" is stored with that folder as localPath.
        if (!TextUtils.isEmpty(fileBase.getPath())) {
            values.put("localPath", fileBase.getPath());

        } else {
            values.put("localPath", Environment.getExternalStorageDirectory() + "/M_Cloud/download/");
        }
        values.put("uploadPath", fileBase.getUploadPath());
        return values;
    }

    /**
     * 查询
     */
    public synchronized void readFileBases(final boolean notifyCaller, final int fileType, final int index, final int number) {

        // Reads one page: the limit "index,number" is SQLite's offset,count form, so index 20 and
        // number 10 skip 20 rows and return at most 10. No order is requested, so page contents
        // follow SQLite's row order.
        ThreadManager.executeInSingle(new Runnable() {

            @Override
            public void run() {
                String tableName;
                tableName = getTableName(fileType);
                if (TextUtils.isEmpty(tableName)) {

                    notifyListener(notifyCaller, OperationResult.READ_FAIL, null);
                } else {
                    Logger.i(TAG, "readFilebases: start to read");

                    ArrayList<FileBase> filebases = new ArrayList<FileBase>();

                    String limit = index + "," + number;
                    Cursor cursor = database.getWritableDatabase().query(tableName,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            limit);
                    try {
                        // No rows still reports READ_SUCCESS, with an empty list.
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                // One row that fails to convert ends the whole read with
                                // READ_FAIL; the finally block still closes the cursor.
                                try {
                                    FileBase filebase = cursorToFileBase(cursor);
                                    filebases.add(filebase);//cursorToXXX，将游标对象转换为对应的bean对象用于存放结果集
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) {
                                        notifyListener(notifyCaller, OperationResult.READ_FAIL, null);
                                    }
                                    return;
                                }
                            } while (cursor.moveToNext());
                            Logger.i(TAG, " end read data from DB: start: " + index + "  count:" + filebases.size());
                        }
                        if (callback != null) {
                            notifyListener(notifyCaller, OperationResult.READ_SUCCESS, filebases);
                        }
                    } catch (Exception e) {
                        notifyListener(notifyCaller, OperationResult.READ_FAIL, null);
                        e.printStackTrace();
                    } finally {

                        closeCursor(cursor);

                    }
                }
            }


        });
    }

    /**
     * 把数据库表中的每条记录，转换为FileBase
     */

    private FileBase cursorToFileBase(Cursor cursor) {
        // Columns are looked up by name on each row; viewType is set to 2 for every record read.
        FileBase filebase = new FileBase();
        filebase.setParentCatalogID(cursor.getString(cursor.getColumnIndex("parentCatalogID")));
        filebase.setContentID(cursor.getString(cursor.getColumnIndex("contentID")));
        filebase.setPath(cursor.getString(cursor.getColumnIndex("path")));
        filebase.setName(cursor.getString(cursor.getColumnIndex("name")));
        filebase.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
        filebase.setSize(cursor.getInt(cursor.getColumnIndex("size")));
        filebase.setBigThumbnailUrl(cursor.getString(cursor.getColumnIndex("bigThumbnailUrl")));
        filebase.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnailURL")));
        filebase.setDigest(cursor.getString(cursor.getColumnIndex("digest")));
        filebase.setPresentHURL(cursor.getString(cursor.getColumnIndex("presentHURL")));
        filebase.setPresentLURL(cursor.getString(cursor.getColumnIndex("presentLURL")));
        filebase.setPresentURL(cursor.getString(cursor.getColumnIndex("presentURL")));
        filebase.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
        filebase.viewType = 2;//数据库中都是完成
        filebase.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
        filebase.setUploadPath(cursor.getString(cursor.getColumnIndex("uploadPath")));
        return filebase;
    }


    /**
     * 关闭游标
     */

    private void closeCursor(Cursor cursor) {


        if (cursor != null) {
            cursor.close();

        }

    }

    /*
        删除
     */
    public void clearTable(int fileType) {
        // Deletes every row of the type's table on the calling thread, with no callback; an
        // unknown type does nothing.
        SQLiteDatabase db;
        String tableName = getTableName(fileType);
        if (!TextUtils.isEmpty(tableName)) {
            db = database.getWritableDatabase();

            long result = db.delete(tableName, null, null);
            Logger.i(TAG, tableName + "  clear done");
        }
    }


    /**
     * Only 1 and 3 map to tables. Any other value logs and returns null, which the save, read and
     * clear paths check for.
     */
    public String getTableName(int fileType) {
        String tableName;
        switch (fileType) {
            case 1:
                /*图片*/

                tableName = "album_backup_picture_table";

                break;
            case 3:
                /*视频*/

                tableName = "album_backup_video_table";

                break;
            default:
                Logger.i(TAG, "wrong fileType");
                tableName = null;
                break;

        }
        return tableName;
    }

    /**
     * Does nothing.
     */
    public void onFileBaseRecorded(FileBase filebase) {
    }

    public void deleteEarlierFileBases(final int fileType, final FileBase fileBase) {
        // The arguments and the writable database are taken on the calling thread, and the delete
        // runs later. It removes rows of that type whose updateTime is at or below the given
        // record's: a record with updateTime 1000 removes rows at 1000 and earlier, its own
        // included. DELETE_DONE is sent only when a callback is set; errors are only logged.
        final String[] whereArgs = {fileBase.getUpdateTime() + "", fileBase.getFileType()};
        final SQLiteDatabase writableDatabase = database.getWritableDatabase();
        ThreadManager.executeInSingle(new Runnable() {

            @Override
            public void run() {

                try {
                    writableDatabase.delete(getTableName(fileType), "updateTime<=? AND fileType=?", whereArgs);
                    if (callback != null) {
                        Logger.i(TAG, "deleteEarLyFileBase done");
                        notifyListener(true, OperationResult.DELETE_DONE, null);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }
}
