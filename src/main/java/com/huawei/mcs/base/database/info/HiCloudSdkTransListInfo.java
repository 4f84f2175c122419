/*
 * Defines the column names and the create statement for the main transfer table. A row records one
 * transfer task: its batch and type, its remote and local paths, its content identity (id, name,
 * suffix, size, etag, version, digest), its timing fields, state, queue order and mode.
 * UserDBUtils.updateBatch matches rows by the literal "transID", which is the TRANS_ID column
 * here, so that column is the key for upsert-style batch writes.
 */
package com.huawei.mcs.base.database.info;

public class HiCloudSdkTransListInfo {
    public static final String SDK_HICLOUD_TRANSLIST_TABLE = "HiCloudSdkTransList";

    public static final String ID = "_id";

    /**
     * updateBatch updates a row only when its transID equals the incoming value. Rows without a
     * transID are inserted as new rows instead.
     */
    public static final String TRANS_ID = "transID";

    public static final String BATCH_ID = "batchID";
    
    public static final String TYPE = "type";

    public static final String REMOTE_PATH = "remotePath";

    public static final String REMOTE_URL = "remoteUrl";

    public static final String LOCAL_PATH = "localPath";

    public static final String CONTENT_ID = "contentID";
    
    public static final String PARENT_CATALOGID = "parentCatalogID";
    
    public static final String TASK_ID = "taskID";

    public static final String CONTENT_NAME = "contentName";

    public static final String CONTENT_SUFFIX = "contentSuffix";
    
    /**
     * size and transSize are both integer columns, so byte counts are stored as numbers and can be
     * compared or summed in SQL.
     */
    public static final String SIZE = "size";

    public static final String ETAG = "etag";
    
    public static final String FILE_VERSION = "fileVersion";

    public static final String DIGEST = "digest";

    /**
     * createTime, clearTime, pauseTime, resumeTime, finishTime and URLExpireTime are all text
     * columns. They are therefore compared as strings, not as numbers, in any SQL ordering or
     * filter.
     */
    public static final String CREATE_TIME = "createTime";
    
    public static final String CLEAR_TIME = "clearTime";
    
    /**
     * state is stored as an integer. This class gives no meaning to its values.
     */
    public static final String STATE = "state";
    
    public static final String URL_EXPIRE_TIME = "URLExpireTime";
    
    public static final String TRANS_SIZE = "transSize";
    
    public static final String PAUSE_TIME = "pauseTime";
    
    public static final String RESUME_TIME = "resumeTime";
    
    public static final String FINISH_TIME = "finishTime";
    
    /**
     * queneOrder is an integer column, so ordering by it sorts numerically.
     */
    public static final String QUENE_ORDER = "queneOrder";
    
    public static final String MODE = "mode";
    
    public static final String PARAM = "param";
    
    public static final String LOCAL_THUMB_PATH = "localThumbPath";
    
    public static final String FULL_PATH_IN_ID = "fullPathInID";
    
    public static final String SHARE_PARENT_ID = "shareParentID";
    
    /**
     * RESERVER1 to RESERVER9 are spare text columns that are created with the table but have no
     * meaning in this class.
     */
    public static final String RESERVER1 = "Reserver1";

    public static final String RESERVER2 = "Reserver2";

    public static final String RESERVER3 = "Reserver3";

    public static final String RESERVER4 = "Reserver4";

    public static final String RESERVER5 = "Reserver5";

    public static final String RESERVER6 = "Reserver6";

    public static final String RESERVER7 = "Reserver7";

    public static final String RESERVER8 = "Reserver8";

    public static final String RESERVER9 = "Reserver9";

    /**
     * The statement creates an autoincrement _id key, six integer columns (type, size, state,
     * transSize, queneOrder, mode) and text for every other column. Adding a column here needs a
     * matching constant and a matching ALTER statement wherever the table already exists.
     */
    public static final StringBuffer CREATE_TABLE_STR = new StringBuffer().append("create table ")
            .append(SDK_HICLOUD_TRANSLIST_TABLE).append("(")
            .append(ID).append(" INTEGER").append(" primary key autoincrement,")
            .append(TRANS_ID).append(" text,")
            .append(BATCH_ID).append(" text,")
            .append(TYPE).append(" integer,")
            .append(REMOTE_PATH).append(" text,")
            .append(REMOTE_URL).append(" text,")
            .append(LOCAL_PATH).append(" text,")
            .append(CONTENT_ID).append(" text,")
            .append(PARENT_CATALOGID).append(" text,")
            .append(TASK_ID).append(" text,")
            .append(CONTENT_NAME).append(" text,")
            .append(CONTENT_SUFFIX).append(" text,")
            .append(SIZE).append(" integer,")
            .append(ETAG).append(" text,")
            .append(FILE_VERSION).append(" text,")
            .append(DIGEST).append(" text,")
            .append(CREATE_TIME).append(" text,")
            .append(CLEAR_TIME).append(" text,")
            .append(STATE).append(" integer,")
            .append(URL_EXPIRE_TIME).append(" text,")
            .append(TRANS_SIZE).append(" integer,")
            .append(PAUSE_TIME).append(" text,")
            .append(RESUME_TIME).append(" text,")
            .append(FINISH_TIME).append(" text,")
            .append(QUENE_ORDER).append(" integer,")
            .append(MODE).append(" integer,")
            .append(PARAM).append(" text,")
            .append(LOCAL_THUMB_PATH).append(" text,")
            .append(FULL_PATH_IN_ID).append(" text,")
            .append(SHARE_PARENT_ID).append(" text,")
            .append(RESERVER1).append(" text,")
            .append(RESERVER2).append(" text,")
            .append(RESERVER3).append(" text,")
            .append(RESERVER4).append(" text,")
            .append(RESERVER5).append(" text,")
            .append(RESERVER6).append(" text,")
            .append(RESERVER7).append(" text,")
            .append(RESERVER8).append(" text,")
            .append(RESERVER9).append(" text)");
}
