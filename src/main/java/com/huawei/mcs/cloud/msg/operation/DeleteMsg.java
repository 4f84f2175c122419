/*
 * Deletes cloud messages in batches through one reusable MgtMessageInfo request, sending each next
 * batch from the success callback. Message nodes go first, up to 200 IDs per request. Contact
 * conversations come next, one packed contact group per request. With neither nodes nor contacts,
 * three fixed catalog IDs are deleted instead. Each success reports progress, moves the batch into
 * the processed list and sends the next batch until nothing is left, then reports success. One
 * specific error code resends the same request while a per-batch retry budget lasts.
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
import com.huawei.mcs.cloud.msg.data.mgtmessageinfo.MgtMessageInfoReq;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.request.MgtMessageInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteMsg extends McsOperation {

    /**
     * Conversation contacts to delete; initContactGroup packs them into msgContactGroup, which the
     * send loop consumes.
     */
    private String[] msgContacts;

    /**
     * Nodes not yet sent. Each successful batch trims the front 200, or all of them, so the array
     * only shrinks and ends as a zero-length array, not null.
     */
    private MsgNode[] msgNodes;

    /**
     * Nodes already handled, each with its result set; every callback lists them ahead of the
     * pending nodes.
     */
    private List<MsgNode> msgNodesProges = new ArrayList<MsgNode>();

    /**
     * Request-sized contact groups, each one string of contact IDs joined by "\n\n"; the head
     * entry is sent and removed on success.
     */
    private List<String> msgContactGroup;

    private int mgtMessageNum = 20;// 云空间单次支持删除对话个数上限

    private int mgtMsgNodeNum = 200;// 云空间单次支持删除短信节点个数上限

    /**
     * Single request object reused for every batch and every retry; cancel acts on it.
     */
    private MgtMessageInfo mgtMessageInfoReq;

    /**
     * Chooses input.operate: 1 when true, 2 when false.
     */
    private boolean mRecyFlag;

    /**
     * Reported as paramInt {msgTotalNum, msgSuccNum, sessionTotalNum, sessionSuccNum}; the totals
     * are fixed in init and the success counts grow per batch.
     */
    private int msgTotalNum = 0;

    private int msgSuccNum = 0;

    private int sessionTotalNum = 0;

    private int sessionSuccNum = 0;

    /**
     * Overwritten in init from HiCloud_Msg_DelSessionMsgs; also the message count assumed for a
     * contact with no session cache value.
     */
    private int sessionMsgNumOnce = 500; // 删除对话时，单次请求合并的短信条数上限

    /**
     * Remaining resends for the retryable error in the current batch. It starts at 0 and keeps its
     * value when the config key is absent, so without the key there are no resends.
     */
    private AtomicInteger deleteSessionMax = new AtomicInteger();

    private static final String TAG = "DeleteMsg";

    private MsgCallback msgCallback;

    /**
     * Delegates to init, which is public and also resets the counters and the processed list.
     */
    public DeleteMsg(Object invoker, MsgNode[] msgNodes, String msgContacts[],
            boolean recyFlag, MsgCallback callback) {
        init(invoker, msgNodes, msgContacts, recyFlag, callback);
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request,
            McsEvent mcsEvent, McsParam mcsParam) {
        // result is refreshed from each reply before dispatch, so later error and cancel reports
        // use the latest outcome.
        result = request.result;

        // Only MgtMessageInfo replies are handled; any other request is ignored and 0 is returned.
        if (request instanceof MgtMessageInfo) {
            switch (mcsEvent) {
            case success:
                doDeleteMsgSuc(request);
                break;
            case error:
                doDeleteMsgErr(request);
                break;
            default:
                // Any other event is forwarded as is, with the HTTP code in the desc slot.
                callback(mcsEvent, result.mcsError, result.httpCode,
                        getMcsParam());
                Logger.e(TAG, "DeleteMsg NO care sate: invoker = " + invoker
                        + " mcsError = " + result.mcsError + " , mcsDec = "
                        + result.mcsDesc);
                break;
            }
        }
        return 0;
    }

    private void doDeleteMsgErr(McsRequest request) {
        Logger.d(TAG, "DeleteMsg error: invoker = " + mInvoker + " result = "
                + request.result);
        // Without a result or an mcsCode the error is final.
        if (request.result != null
                && null != request.result.mcsCode) {
            // 错误码200000206可重试，在剩余次数内重发请求
            if (request.result.mcsCode.equals("200000206")
                    && deleteSessionMax.getAndDecrement() > 0) {
                // getAndDecrement tests the old value, so a budget of 3 allows resends at 3, 2 and
                // 1 and fails on the fourth error. send reuses the request's current input, so the
                // same batch is retried.
                Logger.d(TAG, "DeleteMsg, doDeleteMsgErr, error 200000206, resend request, deleteSessionMax = " + deleteSessionMax);
                request.send();
            } else {
                // Any other code, or an exhausted budget, ends the whole operation with an error;
                // batches already deleted stay counted in msgSuccNum and sessionSuccNum.
                callback(McsEvent.error, result.mcsError, result.mcsDesc, getMcsParam());
            }
        } else {
            callback(McsEvent.error, result.mcsError, result.mcsDesc, getMcsParam());
        }
    }

    private void doDeleteMsgSuc(McsRequest request) {
        // Progress goes out before the counters move, so its paramInt still shows the counts from
        // before this batch.
        callback(McsEvent.progress, result.mcsError, result.mcsDesc,
                getMcsParam());
        // The retry budget is per batch: each success refills it.
        initRetryTimes();
        // The filled input field tells which kind of batch just finished. A catalog deletion is a
        // single request, so it ends the operation.
        if (((MgtMessageInfo) request).input.catalogID != null) {
            callback(McsEvent.success, null, null, null);
        } else if (((MgtMessageInfo) request).input.messageID != null) {
            // Same count that getArray sent: 450 nodes add 200, 200, then 50.
            msgSuccNum += Math.min(msgNodes.length, mgtMsgNodeNum);
            cutMgtMsgNodeArray(true);
            // Sends the next batch, or reports success when nothing is left.
            deleteContacts(mInvoker);
        } else if (((MgtMessageInfo) request).input.contact != null) {
            // Counts the contacts in the group just sent by splitting on the separator
            // initContactGroup used; a group of 3 contacts adds 3.
            sessionSuccNum += ((MgtMessageInfo) request).input.contact.split("\n\n").length;
            cutMgtContactsArray();
            deleteContacts(mInvoker);
        }
    }

    public void init(Object invoker, MsgNode[] msgNodes, String msgContacts[],
            boolean recyFlag, MsgCallback callback) {
        // Setup happens only when preInit accepts; otherwise the fields keep their previous
        // values.
        if (preInit()) {
            mInvoker = invoker;
            this.msgNodes = msgNodes;
            this.msgContacts = msgContacts;
            mRecyFlag = recyFlag;
            msgCallback = callback;
            // Read before initContactGroup, which uses it as the per-request message limit.
            sessionMsgNumOnce = (Integer)McsConfig.getObject("HiCloud_Msg_DelSessionMsgs");
            initRetryTimes();
            initContactGroup();
            // The processed list and the counters are reset so progress restarts at zero for this
            // run.
            msgNodesProges.clear();
            msgTotalNum = (msgNodes == null) ? 0 : msgNodes.length;
            msgSuccNum = 0;
            sessionTotalNum = (msgContacts == null) ? 0 : msgContacts.length;
            sessionSuccNum = 0;

            mgtMessageInfoReq = new MgtMessageInfo(mInvoker, this);
        }
    }

    /**
     * Packs contacts into request groups by their cached message counts. A contact at or above
     * sessionMsgNumOnce gets its own group at once. Others join the open group while its message
     * sum stays below the limit and it holds fewer than 20 contacts; otherwise the open group is
     * closed and a new one starts. Example with limit 500 and the order A:100, B:300, C:150,
     * D:600: A and B join (sum 400). C would make 550, so "A\n\nB" closes and C opens. D goes
     * alone, and C is flushed last: A\n\nB, D, C.
     */
    private void initContactGroup() {
        if (CommonUtil.isStrArrayNullOrEmpty(msgContacts)) {
            Logger.d(TAG, "initContactGroup, no msgContacts");
            return;
        }
        List<ContactNumBean> contactsNumLst = new ArrayList<ContactNumBean>();
        ContactNumBean contactNumBean;
        msgContactGroup = new ArrayList<String>();
        for (String c : msgContacts) {
            contactNumBean = new ContactNumBean();
            contactNumBean.contactID = c;
            contactNumBean.msgNum = ListMsgSessionCache.getValue(c);
            // A negative cache value is replaced by the limit, so such a contact always gets a
            // group of its own.
            if (contactNumBean.msgNum < 0) {
                contactNumBean.msgNum = sessionMsgNumOnce;
            }
            contactsNumLst.add(contactNumBean);
        }
        // ContactNumBean's own ordering decides which contacts end up sharing a group.
        Collections.sort(contactsNumLst);
        StringBuffer str = new StringBuffer();
        int curMsgContactNum = 0;
        int curCatactNumOnce = 0;
        for (ContactNumBean contacts : contactsNumLst) {
            Logger.d(TAG, "initContactGroup, <"+contacts.contactID+", " + contacts.msgNum + ">, curMsgContactNum = "
                    + curMsgContactNum + ", sessionMsgNumOnce = " + sessionMsgNumOnce);
            if (contacts.msgNum >= sessionMsgNumOnce) {
                msgContactGroup.add(contacts.contactID);
            } else if ((contacts.msgNum + curMsgContactNum) < sessionMsgNumOnce
                    && curCatactNumOnce < mgtMessageNum) {
                if (str.length() > 0) {
                    str.append("\n\n").append(contacts.contactID);
                    curCatactNumOnce++;
                } else {
                    str.append(contacts.contactID);
                    curCatactNumOnce++;
                }
                curMsgContactNum += contacts.msgNum;
            } else {
                // Only reached with a non-empty open group, because an empty one accepts any
                // contact below the limit.
                msgContactGroup.add(str.toString());
                str = new StringBuffer(contacts.contactID);
                curMsgContactNum = contacts.msgNum;
                curCatactNumOnce = 1;
            }
        }
        // Flushes the last open group.
        if (str.length() > 0) {
            msgContactGroup.add(str.toString());
        }
        for(String temp : msgContactGroup){
            Logger.d(TAG, "initContactGroup, msgContactGroup: " + temp);
        }
    }

    @Override
    public void exec() {
        if (!preExec()) {
            Logger.d(TAG, "DeleteMsg preExec : false");
            return;
        }

        // Starts the chain; later batches are sent from doDeleteMsgSuc.
        deleteContacts(mInvoker);
    }

    @Override
    public void pause() {

    }

    @Override
    public void cancel() {
        if (preCancel()) {
            // Cancels the shared in-flight request, then reports canceled with the current
            // counters.
            mgtMessageInfoReq.cancel();
            callback(McsEvent.canceled, result.mcsError, result.mcsDesc,
                    getMcsParam());
        }
    }

    @Override
    protected void callback(McsEvent event, McsError err, String desc,
            McsParam param) {
        Logger.d(TAG, "mcsEvent = " + event + " mcsError = " + err);

        // stateError is dropped: it is neither recorded nor passed to the listener.
        if (event == McsEvent.error) {
            if (McsError.stateError == err) {
                Logger.d(TAG, "mcsError = stateError, no need to callback");
                return;
            }
            result.mcsError = err;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }

        // The listener gets the processed nodes followed by the pending ones. On success, status
        // becomes succeed only after the listener returns.
        if (msgCallback != null) {
            msgCallback.msgCallback(mInvoker, this, event, param,
                    getprogressNode());
        }

        if (event == McsEvent.success) {
            status = McsStatus.succeed;
        }
    }

    private McsParam getMcsParam() {
        McsParam param = new McsParam();
        param.paramInt = new int[] { this.msgTotalNum, this.msgSuccNum,
                this.sessionTotalNum, this.sessionSuccNum };
        return param;
    }

    /**
     * Builds and sends the next batch, chosen by priority. With no nodes and no contacts, it sends
     * the three catalog IDs. With remaining nodes, it sends up to 200 message IDs. Otherwise it
     * sends the head contact group, or reports success when no group is left. Once the node
     * batches leave msgNodes empty, later calls fall through to the contacts.
     */
    private void deleteContacts(Object invoker) {
        MgtMessageInfoReq input = new MgtMessageInfoReq();
        input.ownerMSISDN = McsConfig.get("user_account");
        input.logType = 0;
        input.msgIdType = 0;
        input.msgType = "0";
        input.operate = mRecyFlag ? 1 : 2;

        if (msgNodes == null && msgContacts == null) {
            String sysId = McsConfig.get("user_sysid");
            // Each catalog ID is the user's sysid followed by a fixed suffix.
            input.catalogID = new String[] {
                    sysId + "00019700101000000033",
                    sysId + "00019700101000000009",
                    sysId + "00019700101000000014",
            };
        } else if ((msgNodes != null) && (msgNodes.length > 0)) {
            input.messageID = getArray();
        } else if (msgContactGroup == null || msgContactGroup.size() <= 0) {
            // Reached when nodes are absent or used up and no group remains; the group list is
            // null when no contacts were given.
            callback(McsEvent.success, null, null, null);
            return;
        } else {
            input.contact = msgContactGroup.get(0);
            Logger.d(TAG, "deleteContacts, msgContactGroup, " + input.contact);
        }
        input.numCtrlFlag = 1;
        mgtMessageInfoReq.input = input;
        // init rebinds the reused request before each send.
        mgtMessageInfoReq.init(invoker, this);
        mgtMessageInfoReq.send();
    }

    private void cutMgtContactsArray() {
        if (msgContactGroup != null && msgContactGroup.size() > 0) {
            msgContactGroup.remove(0);
        }
    }

    /**
     * Returns null only when nothing is processed and nothing is pending. Otherwise it returns
     * processed nodes first, then the rest; after the first of three batches for 450 nodes, that
     * is 200 marked success followed by 250 unmarked.
     */
    private MsgNode[] getprogressNode() {
        MsgNode[] msgNodes = null;
        if (msgNodesProges.size() <= 0 && (this.msgNodes == null || this.msgNodes.length <= 0)) {
            return null;
        }
        List<MsgNode> msgNodesLst = new ArrayList<MsgNode>();
        msgNodesLst.addAll(msgNodesProges);
        msgNodesLst.addAll(Arrays.asList(this.msgNodes));
        msgNodes = msgNodesLst.toArray(new MsgNode[msgNodesLst.size()]);
        return msgNodes;
    }

    /**
     * Marks the front min(length, 200) nodes with the given outcome, appends them to
     * msgNodesProges and drops them from msgNodes. With 450 nodes, the first call keeps 250 and
     * the second keeps 50. The third marks those 50 and leaves an empty array. The slice matches
     * what getArray sent.
     */
    private void cutMgtMsgNodeArray(boolean result) {
        int index = 0;
        if (msgNodes.length <= mgtMsgNodeNum) {
            if (result) {
                for (index = 0; index < msgNodes.length; index++) {
                    msgNodes[index].result = MsgNode.Result.success;
                    msgNodesProges.add(msgNodes[index]);
                }
            } else {
                for (index = 0; index < msgNodes.length; index++) {
                    msgNodes[index].result = MsgNode.Result.fail;
                    msgNodesProges.add(msgNodes[index]);
                }
            }

            msgNodes = new MsgNode[0];
        } else {
            if (result) {
                for (index = 0; index < mgtMsgNodeNum; index++) {
                    msgNodes[index].result = MsgNode.Result.success;
                    msgNodesProges.add(msgNodes[index]);
                }
            } else {
                for (index = 0; index < mgtMsgNodeNum; index++) {
                    msgNodes[index].result = MsgNode.Result.fail;
                    msgNodesProges.add(msgNodes[index]);
                }
            }

            // The tail is copied into a new, shorter array.
            List<MsgNode> msgNodes_sub = Arrays.asList(msgNodes).subList(
                    mgtMsgNodeNum, msgNodes.length);
            msgNodes = msgNodes_sub.toArray(new MsgNode[msgNodes_sub.size()]);
        }
    }

    /**
     * IDs of the front min(length, 200) nodes, in array order, so the batch lines up with
     * cutMgtMsgNodeArray.
     */
    private String[] getArray() {
        int min = mgtMsgNodeNum;
        if (msgNodes.length < mgtMsgNodeNum) {
            min = msgNodes.length;
        }
        String[] array = new String[min];
        for (int i = 0; i < min; i++) {
            array[i] = msgNodes[i].id;
        }
        return array;
    }
    
    @Override
    public void initRetryTimes(){
        Logger.d(TAG, "transTask, initRetryTimes, cur retryTimes = " + deleteSessionMax);
        // Without the key the counter keeps its current value; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if(McsConfig.get("HiCloud_Msg_DelSessionMax") != null){
            deleteSessionMax.set(Integer.valueOf(McsConfig.get("HiCloud_Msg_DelSessionMax")));
        }
     }
}
