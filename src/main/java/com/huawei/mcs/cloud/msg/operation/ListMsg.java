/*
 * Lists cloud messages page by page with one reused GetUniMsg request, optionally limited to one
 * contact and to an index range. init fixes the range, the expected total and the first request
 * window of up to 200 entries, and exec sends the first request. Each reply is turned into MsgNode
 * objects and handed to the listener. nextRequest then moves the window and sends again, until a
 * short page, an empty reply or the end of a bounded range ends the run with success. getInstance
 * returns one shared instance, whose fields each init overwrites.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ListMsg extends McsOperation {

    /**
     * Inclusive range asked for by the caller; an endIndex below 1 means no upper bound.
     */
    private int beginIndex;

    private int endIndex;

    /**
     * Inclusive window of the request in flight, at most REQUEST_NUM wide.
     */
    private int requestStartPos;

    private int requestEndPos;

    private MsgNode.Order order;

    /**
     * Holds the nodes of the latest page only; it is cleared at the start of every reply.
     */
    private List<MsgNode> callbackMsgNode = new ArrayList<MsgNode>();

    /**
     * Reported as paramInt {callbackTotal, callbackFinish}: the expected count and the messages
     * received so far.
     */
    private int callbackTotal;

    private int callbackFinish;

    private static ListMsg listMsg;

    private GetUniMsg getUniMsg;

    private boolean isIgnoreDraft;

    private boolean isIgnoreMMS;

    private MsgCallback msgCallback;

    private String msgContact;

    private static final String TAG = "ListMsg";

    private static final int REQUEST_NUM = 200;

    @Override
    public int mcsCallback(Object invoker, McsRequest request,
            McsEvent mcsEvent, McsParam mcsParam) {
        // result is taken from each reply, so error and cancel reports use the latest outcome.
        result = request.result;

        if (request instanceof GetUniMsg) {
            parseGetUniMsg(invoker, request, mcsEvent, mcsParam);
        }
        return 0;
    }

    /**
     * Creates the shared instance lazily; synchronized, so concurrent first calls get the same
     * object.
     */
    public static synchronized ListMsg getInstance() {
        if (listMsg == null) {
            listMsg = new ListMsg();
        }
        return listMsg;
    }

    public void init(Object invoker, int beginIndex, int endIndex, MsgNode.Order order,
            String msgContact, MsgCallback msgCallback) {
        if (!preInit()) {
            return;
        }

        mInvoker = invoker;
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.order = order;
        this.msgContact = msgContact;
        this.msgCallback = msgCallback;

        callbackFinish = 0;
        callbackMsgNode.clear();
        getUniMsg = new GetUniMsg(mInvoker, this);
        // Drafts are skipped unless the config says otherwise; Boolean.valueOf reads any text but
        // "true" (any case) as false.
        String ignor = McsConfig.get("HiCloud_Msg_IgnorDraft");
        isIgnoreDraft = Boolean.valueOf(ignor == null ? "true" : ignor);//默认true，忽略草稿
        Logger.d(TAG, "ListMsg isIgnoreDraft :" + isIgnoreDraft);

        ignor = McsConfig.get("HiCloud_Msg_IgnorMMS");
        // MMS are included unless the config value is "true".
        isIgnoreMMS = Boolean.valueOf(ignor == null ? "false" : ignor);
        Logger.d(TAG, "ListMsg isIgnoreMMS :" + isIgnoreMMS);

        // Unbounded listing: the total comes from the session cache for the contact, or 0 without
        // a contact or a cache entry, and the first window is 1..200.
        if (endIndex < 1) {
            if (StringUtil.isNullOrEmpty(msgContact)) {
                callbackTotal = 0;
            } else {
                callbackTotal = (ListMsgSessionCache.map.get(msgContact) == null) ? 0
                        : ListMsgSessionCache.map.get(msgContact);
            }
            requestStartPos = 1;
            requestEndPos = REQUEST_NUM;
        } else {
            // Bounded listing: 1..450 gives a total of 450 and a first window of 1..200, while
            // 1..50 gives a window of 1..50.
            callbackTotal = endIndex - beginIndex + 1;
            requestStartPos = beginIndex;
            if ((requestStartPos + REQUEST_NUM - 1) > endIndex) {
                requestEndPos = endIndex;
            } else {
                requestEndPos = requestStartPos + REQUEST_NUM - 1;
            }

        }
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        // Sends the first window; later windows are sent from nextRequest.
        getUniMsg(msgContact);
    }

    @Override
    public void pause() {

    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (getUniMsg != null) {
            // Cancels the in-flight request if one was built, then reports canceled.
            getUniMsg.cancel();
        }
        callback(McsEvent.canceled, result.mcsError, result.mcsDesc,
                getMcsParam());
    }

    @Override
    protected void callback(McsEvent event, McsError err, String desc,
            McsParam param) {
        // err and desc are not forwarded; the listener gets the event, the counters and the
        // current page's nodes. After success, status returns to waitting; with no listener,
        // status is left unchanged.
        if (msgCallback != null) {
            msgCallback.msgCallback(mInvoker, this, event, param,
                    callbackMsgNode.toArray(new MsgNode[callbackMsgNode.size()]));
            if (event == McsEvent.success) {
                status = McsStatus.waitting;
            }
        } else {
            Logger.d(TAG, "ListMsg callback is null.");
        }
    }

    private McsParam getMcsParam() {
        McsParam param = new McsParam();
        param.paramInt = new int[] { callbackTotal, callbackFinish };
        return param;
    }

    private void parseGetUniMsg(Object invoker, McsRequest request,
            McsEvent event, McsParam param) {

        MsgNode msgNode = null;
        // Cleared first, so error and empty replies are reported with no nodes.
        callbackMsgNode.clear();

        switch (event) {
            case success:
                GetUniMsgOutput output = ((GetUniMsg) request).output;
                // A reply with no message set ends the listing with success and the counters
                // unchanged.
                if (output.uniMsgSet == null || output.uniMsgSet.msgLst == null) {
                    callback(McsEvent.success, result.mcsError, msgContact,
                            getMcsParam());
                    return;
                }
                UniMsg[] msgLst = output.uniMsgSet.msgLst;
                if (msgLst.length > 0) {
                    for (UniMsg msg : msgLst) {
                        msgNode = new MsgNode();
                        // DBHandler fills each new node from the server message.
                        DBHandler.getInstance().uniMsg2MsgNode(msg, msgNode);
                        callbackMsgNode.add(msgNode);
                    }

                    nextRequest(msgLst.length);
                } else {
                    // An empty page, such as the one after the last full page of an unbounded
                    // listing, ends the run.
                    callback(McsEvent.success, result.mcsError, msgContact,
                            getMcsParam());
                }
                break;
            case error:
                Logger.d(TAG, "ListMsg parseGetUniMsg error: invoker = " + invoker
                        + " mcsError = " + result.mcsError + " , mcsDec = "
                        + result.mcsDesc);
                // The contact goes in the desc slot, which callback ignores; status is then set to
                // waitting after the listener call.
                callback(McsEvent.error, result.mcsError, msgContact,
                        getMcsParam());
                status = McsStatus.waitting;
                break;
            default:
                // Other events are forwarded unchanged.
                callback(event, result.mcsError, result.httpCode,
                        getMcsParam());
                Logger.e(TAG, "ListMsg NO care sate: invoker = " + invoker
                        + " mcsError = " + result.mcsError + " , mcsDec = "
                        + result.mcsDesc);
                break;
        }
    }

    /**
     * Decides what follows each non-empty page. A page shorter than its window means no more data,
     * so the run ends with success. A bounded range that has received all its entries ends too.
     * Otherwise progress is reported and the next window is sent. For 1..450, pages of 200 and 200
     * arrive, then window 401..450 returns 50; that equals its width, and callbackFinish reaches
     * 450, so the run succeeds.
     */
    private void nextRequest(int msgNum) {
        callbackFinish += msgNum;
        if (msgNum < (requestEndPos - requestStartPos + 1)) {
            callback(McsEvent.success, result.mcsError, result.mcsDesc,
                    getMcsParam());
        } else {
            // For unbounded listings only a short or empty page can end the loop.
            if ((endIndex >= 1) && (callbackFinish == (endIndex - beginIndex + 1))) {
                callback(McsEvent.success, result.mcsError, result.mcsDesc,
                        getMcsParam());
            } else {
                callback(McsEvent.progress, result.mcsError, result.mcsDesc,
                        getMcsParam());
                requestStartPos = requestEndPos + 1;
                // The next window is 200 wide, clipped to endIndex for a bounded range.
                requestEndPos = requestStartPos + REQUEST_NUM - 1;
                if ((endIndex >= 1) && (requestEndPos > endIndex)) {
                    requestEndPos = endIndex;
                }
                getUniMsg(msgContact);
            }
        }

    }

    private void getUniMsg(String msgContact) {
        // Builds the request for the current window; the draft and MMS flags set in init pick the
        // ctlg and mType values.
        GetUniMsgInput input = new GetUniMsgInput();
        input.account = McsConfig.get("user_account");
        input.bNum = requestStartPos;
        input.eNum = requestEndPos;
        input.ctlg = (isIgnoreDraft) ? "1,2" : "1,2,3";
        input.numFlg = 0;
        input.mType = (isIgnoreMMS) ? 1 : 5;
        input.srt = getSrt();
        input.dFlg = 0;
        input.srtDr = getSrtDr();
        input.rcv = msgContact;
        // threadFlag is 1 when a contact is given and 0 otherwise.
        input.threadFlag = (msgContact == null) ? 0 : 1;
        input.impt = -1;

        // The reused request gets a fresh input for each window.
        getUniMsg.input = input;
        getUniMsg.send();
    }

    /**
     * Gives the sort field code: 1 for either sender order, 4 for either receiver order, 0 for any
     * other order.
     */
    private int getSrt() {
        int srt = 0;
        switch (order) {
            case sender:
            case sender_Reverse:
                srt = 1;
                break;
            case receiver:
            case receiver_Reverse:
                srt = 4;
                break;
            default:
                break;
        }
        return srt;
    }

    /**
     * Gives the sort direction code: 1 for sender, receiver, date and thread; 0 for every other
     * order, including sender_Reverse and receiver_Reverse.
     */
    private int getSrtDr() {
        int srtDr = 0;
        switch (order) {
            case sender:
            case receiver:
            case date:
            case thread:
                srtDr = 1;
                break;
            default:
                break;
        }
        return srtDr;
    }

}
