/*
 * Sends an MgtVirDirInfo request carrying the account, catalog IDs, content IDs, a fixed virtual
 * catalog ID and operation type 2. The callback given to the constructor is kept in the base class
 * field for the result.
 */
package com.chinamobile.mcloud.sdk.album.viewer.request;

import android.content.Context;

import com.chinamobile.mcloud.common.net.BaseFileOperation;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.request.MgtVirDirInfo;

public class ContentDeleteRequest extends BaseFileOperation {
    public static final int OPERATION_TYPE_1 = 1;
    public static final int OPERATION_TYPE_2 = 2;
    public static final int OPERATION_TYPE_3 = 3;

    /**
     * Nothing here changes it from OPERATION_TYPE_2, so every request sends 2.
     */
    private int operation = OPERATION_TYPE_2;
    private String[] catalogIds;
    private String[] contentIds;
    private String account;

    public ContentDeleteRequest(Context context, String account , String[] catalogIds, String[] contentIds, BaseFileOperation.BaseFileCallBack callBack) {
        super(context);
        this.account = account;
        this.catalogIds = catalogIds;
        this.contentIds = contentIds;
        this.callback = callBack;
        operation = OPERATION_TYPE_2;
    }

    @Override
    public void doRequest() {
        // This operation object is passed to the request as its listener.
        MgtVirDirInfo request = new MgtVirDirInfo("", this);
        request.input = new MgtVirDirInput();
        request.input.account = account;
        request.input.catalogIDList = catalogIds;
        request.input.contentIDList = contentIds;
        request.input.opr = operation;
        // Every request targets the same fixed virtual catalog ID.
        request.input.virCatalogID = "00019700101000000054";
        request.send();
    }
}
