/*
 * Runs a restore as a chain of callbacks. exec resets the counts, gives managerCallback to
 * RestoreMsgManager, and then either queues the given nodes at once or asks GetUniMsg for the
 * first page. Each page reply in mcsCallback queues its messages and remembers the MMS among them.
 * It then asks for the next page or the next contact, and after the last one calls saveSMSMsg2DB.
 * When the writer reports success under the owner "SmsRestoreTask", the remembered MMS are saved
 * and the operation succeeds. listed and the manager's result counts feed every progress and
 * success report.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.operation.restoremsg.MsgRestoreResult;
import com.huawei.mcs.cloud.msg.operation.restoremsg.RestoreMsgManager;
import com.huawei.mcs.cloud.msg.operation.restoremsg.RestoreMsgTask;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Restores cloud messages to the phone: the given ones, or else all the cloud's messages (of the
 * given contacts, or everyone's), fetched 200 at a time. Messages the phone already has (same
 * fingerprint) are left, so a second restore adds nothing. Reports progress and, at the end,
 * success with paramInt {to restore, restored, failed, already on the phone}.
 */
public class RestoreMsg extends McsOperation {
    private static final String TAG = "RestoreMsg";
    /**
     * Size of a page. bNum and eNum span it inclusively, so pageStart 1 asks for 1..200 and the
     * next page for 201..400.
     */
    private static final int PAGE = 200;

    private MsgCallback callback;
    private MsgNode[] given;
    private String[] contacts;
    /**
     * Cursor of the paging: the contact being listed and the first position of the next page, both
     * reset by exec before the first request.
     */
    private int contactIndex;
    private int pageStart;
    /**
     * Messages to restore so far, the first number of every report; for given nodes it is simply
     * their count.
     */
    private int listed;
    /**
     * The request in flight; mcsCallback ignores replies from any other request.
     */
    private GetUniMsg request;
    private boolean ignoreMms;
    /**
     * MMS of the listed pages by msgID, kept until the SMS writing ends so restoreMms can look
     * each one up.
     */
    private final Map<String, UniMsg> mms = new HashMap<String, UniMsg>();

    public RestoreMsg(Object invoker, MsgNode[] nodes, String[] contacts, MsgCallback callback) {
        // When preInit refuses, no field is set and the operation keeps its nulls.
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.given = nodes;
        this.contacts = contacts;
        this.callback = callback;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // A missing setting counts as "false"; Boolean.valueOf reads only "true", in any letter
        // case, as true.
        ignoreMms = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS") == null ? "false" : McsConfig.get("HiCloud_Msg_IgnorMMS"));
        // Cleared with listed so that a second exec neither counts nor saves the pages of an
        // earlier run.
        mms.clear();
        listed = 0;
        // init comes first so that managerCallback is in place before fingerprinting and queuing
        // start.
        RestoreMsgManager.init(managerCallback);
        RestoreMsgManager.calLocalMsgMd5(ignoreMms);
        // Given nodes skip the listing: they are queued and the writing starts at once.
        if (given != null) {
            listed = given.length;
            RestoreMsgManager.addMsgNodes(given);
            RestoreMsgManager.saveSMSMsg2DB();
        } else {
            contactIndex = 0;
            pageStart = 1;
            requestPage();
        }
    }

    private void requestPage() {
        GetUniMsgInput input = new GetUniMsgInput();
        input.account = McsConfig.get("user_account");
        input.bNum = pageStart;
        input.eNum = pageStart + PAGE - 1;
        input.ctlg = "1,2";
        input.numFlg = 0;
        // The message type asked for depends on ignoreMms: 1 when MMS are ignored, otherwise 5.
        input.mType = ignoreMms ? 1 : 5;
        input.srt = 0;
        input.srtDr = 1;
        input.impt = -1;
        // Null or empty contacts make a single listing over everyone; otherwise there is one
        // listing per contact, with threadFlag 1 marking the filter.
        String contact = contacts == null || contacts.length == 0 ? null : contacts[contactIndex];
        input.rcv = contact;
        input.threadFlag = contact == null ? 0 : 1;
        request = new GetUniMsg(mInvoker, this);
        request.input = input;
        request.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // A late reply of a replaced request, or any reply once the status has left running, is
        // dropped.
        if (req != request || status != McsStatus.running) {
            return 0;
        }
        // Stored before the error check so doError and the callback see this request's result.
        result = req.result;
        if (event == McsEvent.error) {
            doError();
            return 0;
        }
        if (event != McsEvent.success) {
            return 0;
        }
        // A reply without output or message set reads as an empty page.
        UniMsg[] page = request.output == null || request.output.uniMsgSet == null ? null : request.output.uniMsgSet.msgLst;
        int n = page == null ? 0 : page.length;
        if (n > 0) {
            listed += n;
            for (UniMsg u : page) {
                // Only entries with a non-zero mType are remembered as MMS, but every entry is
                // queued.
                if (u.mType != 0) {
                    mms.put(u.msgID, u);
                }
            }
            RestoreMsgManager.addMsgNodes(page);
            callback(McsEvent.progress, null, null, param());
        }
        // A full page may have more behind it, and a short one ends this contact. With 450
        // messages the pages bring 200, 200 and 50, so three requests; with exactly 400, a third
        // request returns 0 and only then does paging move on.
        if (n == PAGE) {
            pageStart += PAGE;
            requestPage();
        } else if (contacts != null && contactIndex + 1 < contacts.length) {
            contactIndex++;
            pageStart = 1;
            requestPage();
        } else {
            // This is the last page of the last contact: the queued SMS are written, and the
            // success arrives later through managerCallback.
            RestoreMsgManager.saveSMSMsg2DB();
        }
        return 0;
    }

    /** Events of the fingerprinting and of the SMS writing; the writing's success ends the SMS part. */
    private final McsCallback managerCallback = new McsCallback() {
        @Override
        public int mcsCallback(Object owner, McsRequest request, McsEvent event, McsParam param) {
            // Events that arrive while status isn't running are dropped.
            if (status != McsStatus.running) {
                return 0;
            }
            // Only the writer's own success ends the restore; MMS are saved before status changes
            // and success is reported.
            if (event == McsEvent.success && "SmsRestoreTask".equals(owner)) {
                restoreMms();
                status = McsStatus.succeed;
                callback(McsEvent.success, null, null, param());
            } else if (event == McsEvent.progress) {
                callback(McsEvent.progress, null, null, param());
            }
            return 0;
        }
    };

    /**
     * Drains the manager's MMS list. Each id is looked up in mms, saved when found and logged when
     * not, and removed either way, so the loop ends once getCurMMSMsg returns null.
     */
    private void restoreMms() {
        String id;
        while ((id = RestoreMsgManager.getCurMMSMsg()) != null) {
            UniMsg u = mms.get(id);
            if (u != null) {
                RestoreMsgManager.saveMMSMsg2DB(u, null);
            } else {
                Logger.w(TAG, "no record of MMS " + id);
            }
            RestoreMsgManager.removeCurMMSMsg();
        }
    }

    /**
     * Builds paramInt as {listed, restored, failed, already on the phone}, reading the manager's
     * shared result at the moment of the call.
     */
    private McsParam param() {
        MsgRestoreResult r = RestoreMsgManager.mMsgRestoreRes;
        McsParam p = new McsParam();
        p.paramInt = new int[]{listed, r.getResultValue(MsgRestoreResult.MsgValueType.sucMsgNumType),
                r.getResultValue(MsgRestoreResult.MsgValueType.failMsgNumType),
                r.getResultValue(MsgRestoreResult.MsgValueType.dupMsgNumType)};
        return p;
    }

    @Override
    public void pause() {
        if (prePause()) {
            if (request != null) {
                request.cancel();
            }
            // The writer thread waits before its next message instead of ending, and it keeps its
            // queue.
            RestoreMsgManager.disableSmsResore();
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (request != null) {
                request.cancel();
            }
            // A new round drops the queued SMS and ends their writer, also one a pause holds.
            RestoreMsgTask.getInstant().init(null);
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Error events also mark the operation failed and store error and desc in result; every event
     * reaches the caller with an empty node array.
     */
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (event == McsEvent.error) {
            status = McsStatus.failed;
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (callback != null) {
            callback.msgCallback(mInvoker, this, event, param, new MsgNode[0]);
        }
    }
}
