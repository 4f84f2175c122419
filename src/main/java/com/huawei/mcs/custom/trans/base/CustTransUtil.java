package com.huawei.mcs.custom.trans.base;

import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;

/**
 * The timeline event a finished batch of transfers is reported as.
 */
public final class CustTransUtil {
    /** Files uploaded by the user. */
    public static final int EVENT_UPLOAD = 1;
    /** Files downloaded. */
    public static final int EVENT_DOWNLOAD = 2;
    /** Files uploaded by an automatic backup. */
    public static final int EVENT_AUTO_BACKUP = 3;

    private CustTransUtil() {
    }

    public static int getEventType(HiCloudSdkTransListCustModel model) {
        if (model.type == 1) {
            return model.autoFlag == 1 || model.mode == 1 ? EVENT_AUTO_BACKUP : EVENT_UPLOAD;
        }
        return EVENT_DOWNLOAD;
    }
}
