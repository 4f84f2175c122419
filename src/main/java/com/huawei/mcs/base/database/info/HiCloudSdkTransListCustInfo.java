/*
 * Holds the column names and schema statements for a second table of transfer records. Its
 * TransID, BatchID, Type and Mode columns correspond to the lower-case columns of
 * HiCloudSdkTransListInfo's table. It also adds content fields, space, autoFlag and extInfo.
 * UPDATE_TABLE_STR adds the extInfo column to a table created without it.
 */
package com.huawei.mcs.base.database.info;

public class HiCloudSdkTransListCustInfo {
    public static final String SDK_HICLOUD_TRANSLIST_CUST_TABLE = "HiCloudSdkTransListCust";

    public static final String ID = "_id";

    /**
     * Column names differ only in letter case from the other transfer table's. SQLite matches
     * column names without regard to case.
     */
    public static final String TRANS_ID = "TransID";

    public static final String BATCH_ID = "BatchID";

    public static final String TYPE = "Type";

    public static final String MODE = "Mode";

    public static final String CONTENT_ID = "ContentID";

    public static final String CONTENT_NAME = "ContentName";
    
    /**
     * ContentType is a text column here, while the folder cache table stores contentType as an
     * integer.
     */
    public static final String CONTENT_TYPE = "ContentType";

    public static final String SPACE = "Space";

    public static final String AUTO_FLAG = "autoFlag";
    
    public static final String EXT_INFO = "extInfo";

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
     * Type, Mode and autoFlag are integer columns, _id is an autoincrement integer key, and every
     * other column is text.
     */
    public static final StringBuffer CREATE_TABLE_STR = new StringBuffer().append("create table ")
            .append(SDK_HICLOUD_TRANSLIST_CUST_TABLE).append("(")
            .append(ID).append(" INTEGER").append(" primary key autoincrement,")
            .append(TRANS_ID).append(" text,")
            .append(BATCH_ID).append(" text,")
            .append(TYPE).append(" integer,")

            // 任务模式
            .append(MODE).append(" integer,")

            .append(CONTENT_ID).append(" text,")
            .append(CONTENT_NAME).append(" text,")
            .append(CONTENT_TYPE).append(" text,")
             .append(SPACE).append(" text,")
             .append(AUTO_FLAG).append(" integer,")
             .append(EXT_INFO).append(" text,")
             .append(RESERVER1).append(" text,")
             .append(RESERVER2).append(" text,")
             .append(RESERVER3).append(" text,")
             .append(RESERVER4).append(" text,")
             .append(RESERVER5).append(" text,")
             .append(RESERVER6).append(" text,")
             .append(RESERVER7).append(" text,")
             .append(RESERVER8).append(" text,")
             .append(RESERVER9).append(" text)");
    
    /**
     * This ALTER statement must run only on a table that lacks extInfo. CREATE_TABLE_STR already
     * includes that column, and SQLite rejects adding a duplicate column with an error.
     */
    public static final StringBuffer UPDATE_TABLE_STR = new StringBuffer().append("ALTER TABLE ")
            .append(SDK_HICLOUD_TRANSLIST_CUST_TABLE).append(" ADD COLUMN ").append(EXT_INFO).append(" text");

}
