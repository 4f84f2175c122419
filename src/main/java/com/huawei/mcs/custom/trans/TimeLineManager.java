/*
 * Keeps custom transfer records in HiCloudSdkTransListCustDb beside the transfer tasks and reports
 * a NewEvent once a batch has no tasks left in HiCloudSdkTransListDb. The add methods build cust
 * models from TransNode entries, with FileNode data for file tasks, and insert or update them. The
 * delete methods remove records and then run autoReportEvent. autoReportEvent scans the stored
 * batch IDs, skips those already in flight or marked IGNORE_EVENT, and sends one event per
 * finished batch. newEventCallback deletes the batch's records on success and frees its ID in
 * every case.
 */
package com.huawei.mcs.custom.trans;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventReq;
import com.huawei.mcs.cloud.setting.request.NewEvent;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.base.CustTransUtil;
import com.huawei.mcs.custom.trans.base.db.HiCloudSdkTransListCustDb;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 创建，更新，删除HiCloudSdkTransListCustDb中的传输记录，并在批次完成后上报事件
 */
public class TimeLineManager {
    public static final String TAG = "TimeLineManager";
    /**
     * Caps the obj entries written into subObjects. objectNum still counts the whole batch, so a
     * batch of 25 records reports objectNum 25 with 10 obj entries.
     */
    private static final int MAX_REPORT_NUM = 10;
    /**
     * Batch IDs whose event request is in flight. The set is static and shared between the
     * synchronized autoReportEvent and the callback, which runs without that lock, so a concurrent
     * queue is used.
     */
    private static BlockingQueue<String> curReportBatchIDs = new LinkedBlockingQueue<String>();
    private static final int limitpage = 500;

    public TimeLineManager() {
    }

    public static void doFileTaskAdded(FileNode[] nodes, String space, TransNode[] transLst,
            String extInfo) {
        // Same as the five-argument form with reserver2 left null.
        doFileTaskAdded(nodes, space, transLst, extInfo, null);
    }

    public static void doFileTaskAdded(FileNode[] nodes, String space, TransNode[] transLst,
            String extInfo, String reserver2) {
        // nodes is read at the same index as transLst, so it must hold at least transLst.length
        // entries.
        if (transLst != null && transLst.length > 0) {
            ArrayList<HiCloudSdkTransListCustModel> list = new ArrayList<>();
            for (int i = 0; i < transLst.length; i++) {
                // A task is recorded if it belongs to a batch, or if extInfo or reserver2 is set.
                // In the latter case a record with a null batchID can be stored.
                if (transLst[i].batchID != null || !StringUtil.isNullOrEmpty(extInfo)
                        || !StringUtil.isNullOrEmpty(reserver2)) {
                    list.add(genFileCustModel(transLst[i], nodes[i], space, extInfo, reserver2));
                }
            }
            // Runs even when no task qualified, passing an empty list.
            HiCloudSdkTransListCustDb.bulkInsertOrUpdate(McsRuntime.getContext(), list);
        }
    }

    public static void doBakTaskAdded(TransNode[] transLst, boolean autoFlag) {
        if (transLst != null && transLst.length > 0) {
            for (int i = 0; i < transLst.length; i++) {
                // Backup tasks are recorded only when they belong to a batch. Each one is written
                // with its own insertOrUpdate call rather than in bulk.
                if (transLst[i].batchID != null) {
                    //插入或更新到db
                    HiCloudSdkTransListCustModel custModel = genBakCustModel(transLst[i]);
                    // The flag is stored as an int: 1 for an automatic backup, 0 otherwise.
                    custModel.autoFlag = autoFlag ? 1 : 0;
                    HiCloudSdkTransListCustDb.insertOrUpdate(McsRuntime.getContext(), custModel);
                }
            }
        }
    }

    public static void doTasksDelete(String[] transIDs) {
        if (!CommonUtil.isStrArrayNullOrEmpty(transIDs)) {
            int size = transIDs == null ? 0 : transIDs.length;
            Logger.d(TAG, "transfer deleteByTransIDs start:" + size);
            HiCloudSdkTransListCustDb.deleteByTransIDs(McsRuntime.getContext(), transIDs);
            Logger.d(TAG, "transfer deleteByTransIDs start");
            // A deletion can leave a batch with no remaining tasks, so reporting is attempted
            // straight away.
            autoReportEvent();
        }
    }

    public static void doTasksDelete(String batchIDs) {
        if (!TextUtils.isEmpty(batchIDs)) {
            // The whole batchIDs string is handed to the database layer unchanged; any splitting
            // of several IDs happens there.
            HiCloudSdkTransListCustDb.deleteByBatchIDs(McsRuntime.getContext(), batchIDs);
            autoReportEvent();
        }
    }

    private static McsCallback newEventCallback = new McsCallback() {
        @Override
        public int mcsCallback(Object obj, McsRequest req, McsEvent event, McsParam result) {
            // The tag is the batch ID passed to the NewEvent constructor in newEvent.
            String batchID = (String) obj;
            if (McsEvent.success == event) {
                // Records are deleted only on success. After a failure they stay in the database,
                // and the batch is reported again on a later autoReportEvent.
                HiCloudSdkTransListCustDb.deleteByBatchID(McsRuntime.getContext(), batchID);
            }
            // Removed in both outcomes so later scans can pick the batch up again.
            curReportBatchIDs.remove(batchID);
            return 0;
        }
    };

    /**
     * Synchronized so two concurrent scans cannot both see a batch as idle and send its event
     * twice.
     */
    public static synchronized void autoReportEvent() {
        List<String> batchIDs = HiCloudSdkTransListCustDb.queryAllBatchIDs(McsRuntime.getContext());
        if (batchIDs == null || batchIDs.isEmpty()) {
            Logger.i(TAG, "transTask, autoReportEvent, no task in TransListCustDb");
        } else {
            for (String batchID : batchIDs) {
                if (curReportBatchIDs.contains(batchID)) {
                    Logger.w(TAG, "transTask, autoReportEvent, batchID is reporting, batchID = " + batchID);
                    continue;
                }

                int taskNum = HiCloudSdkTransListDb.queryBatchTaskNum(McsRuntime.getContext(), batchID);
                // A task count of 0 in the main transfer list means every task of this batch has
                // left it, so the batch is treated as finished.
                if (taskNum == 0) {
                    List<HiCloudSdkTransListCustModel> curBatchList = HiCloudSdkTransListCustDb.queryByBatchID(McsRuntime.getContext(), batchID);
                    // Only the first record's reserver2 is checked. An IGNORE_EVENT batch is
                    // skipped without deleting its records.
                    if (curBatchList != null && !curBatchList.isEmpty()
                            && "IGNORE_EVENT".equals(curBatchList.get(0).reserver2)) {
                        continue;
                    }
                    // The ID is marked in flight before sending, so a scan that starts before the
                    // callback skips it.
                    if (!curReportBatchIDs.offer(batchID)) {
                        Logger.w(TAG, "transTask, autoReportEvent, curReportBatchIDs.offer failed, batchID = " + batchID);
                    }
                    newEvent(curBatchList);
                }
            }
        }
    }

    private static void newEvent(List<HiCloudSdkTransListCustModel> curBatchList) {
        if (curBatchList != null && !curBatchList.isEmpty()) {
            // Batch-level values (event type, extInfo, space) come from the first record alone.
            HiCloudSdkTransListCustModel custModel = curBatchList.get(0);
            Logger.d(TAG, "transTask, newEvent, custModel: batchID =" + custModel.batchID + ", type = " + custModel.type);
            NewEvent req = new NewEvent(custModel.batchID, newEventCallback);
            NewEventReq evt = new NewEventReq();
            evt.account = McsConfig.get("user_account");
            evt.eventType = CustTransUtil.getEventType(custModel);
            evt.objectNum = curBatchList.size();
            evt.extInfo = custModel.extInfo;
            evt.space = custModel.space;
            StringBuilder sb = new StringBuilder();
            int later = Math.min(curBatchList.size(), MAX_REPORT_NUM);
            for (int j = 0; j < later; j++) {
                HiCloudSdkTransListCustModel transListCustModel = curBatchList.get(j);
                String contentName = transListCustModel.contentName == null ? "" : transListCustModel.contentName;
                String contentID = transListCustModel.contentID == null ? "" : transListCustModel.contentID;
                String path = "";
                // path is "space/contentID" only when both are non-null, otherwise empty. For
                // space S and contentID X1 it becomes S/X1.
                if (transListCustModel.space != null && transListCustModel.contentID != null) {
                    path = transListCustModel.space + "/" + transListCustModel.contentID;
                }
                String contentType = transListCustModel.contentType == null ? "" : transListCustModel.contentType;
                // Each obj entry is name|1|contentID|path|contentType|time. For a.jpg with ID X1
                // in space S and type t this gives a.jpg|1|X1|S/X1|t|time. The time is the current
                // moment formatted per record, not the transfer time.
                sb.append(String.format("<obj>%1$s|%2$s|%3$s|%4$s|%5$s|%6$s</obj>",
                        contentName, "1", contentID, path, contentType,
                        String.valueOf(DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()))));
            }
            evt.subObjects = sb.toString();
            req.input = evt;
            req.send();
        }
    }

    private static HiCloudSdkTransListCustModel genFileCustModel(TransNode m, FileNode node, String space, String extInfo, String reserver2) {
        HiCloudSdkTransListCustModel t = new HiCloudSdkTransListCustModel();
        t.transID = m.id;
        t.batchID = m.batchID;
        t.contentID = node.id;
        t.contentName = node.name;
        // The FileNode type is converted through FileNodeUtil and stored as its string form.
        t.contentType = String.valueOf(FileNodeUtil.covertFileType(node.type));
        t.mode = TransBeanUtil.convertTransMode2Int(m.mode);
        t.type = TransBeanUtil.convertTransType2Int(m.type);
        t.space = space;
        t.extInfo = extInfo;
        t.reserver2 = reserver2;
        return t;
    }

    /**
     * Backup records carry no name, type or space, so those fields are empty strings. m.file must
     * be non-null because its id is read.
     */
    private static HiCloudSdkTransListCustModel genBakCustModel(TransNode m) {
        HiCloudSdkTransListCustModel t = new HiCloudSdkTransListCustModel();
        t.transID = m.id;
        t.batchID = m.batchID;
        t.contentID = m.file.id;
        t.contentName = "";
        t.contentType = "";
        t.mode = TransBeanUtil.convertTransMode2Int(m.mode);
        t.type = TransBeanUtil.convertTransType2Int(m.type);
        t.space = "";
        return t;
    }

    /**
     * Clears every record of the given transfer type without triggering any event report.
     */
    public static void doTasksAllDelete(int transtype) {
        HiCloudSdkTransListCustDb.deleteAllTrans(McsRuntime.getContext(), transtype);
    }
}
