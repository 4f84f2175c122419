/*
 * Fetches the account's message conversations from the cloud in pages through a GetMsgContacts
 * request and turns each returned contact into a MsgNode. getInstance hands out one shared
 * instance, init sets it up for a 1-based range, and exec sends the first page. Each response
 * reaches mcsCallback and is parsed; nextRequest then either sends the next page or reports
 * success. Every page adds to callbackMsgNode and to ListMsgSessionCache, and every callback gives
 * the caller all nodes gathered so far together with the counts [total, finished].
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
import com.huawei.mcs.cloud.msg.data.MsgContact;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.request.GetMsgContacts;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListMsgSession extends McsOperation {

    private static final String TAG = "ListMsgSession";

    /**
     * Reused for every page; it is created in init, so exec and cancel depend on init having run
     * first.
     */
    private GetMsgContacts getMsgContacts;

    // 会话消息类型：仅短信，或短彩混合

    private static final String MSG_TYPE_SMS_MMS = "10100000000000000000000000000000"   ;
    private static final String MSG_TYPE_SMS = "10000000000000000000000000000000";
    /**
     * Decides which msgType string getMsgContacts sends. init sets it only when the config key
     * exists, so otherwise the shared instance keeps its earlier value, which starts as false.
     */
    private boolean isIgnoreMMS;

    /**
     * Created lazily by getInstance, so all callers share its paging fields and collected nodes.
     */
    private static ListMsgSession listMsgSession;

    private MsgCallback msgCallback;

    // 每次请求的会话个数
    private int requestNum = 200;

    // 远端当前查询起始位置
    private int requestStartPos = 0;

    // 远端当前查询结束位置
    private int requestEndPos = 0;

    // 最终返回的 msgNodeList
    private List<MsgNode> callbackMsgNode = new ArrayList<MsgNode>();

    // 最终返回的callback进度消息
    private int callbackTotalNum ;

    // 最终返回的callback进度消息
    private int callbackFinishNum;
    
    //用户需要获取短信总数的起始值
    private int beginIndex;
    
    //用户需要获取短信总数的结束值
    private int endIndex;
    /**
     * 消息回调接口
     * 
     * @param invoker
     * @param request
     * @param event
     * @param param
     * @return
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Kept so that later callbacks can forward this request's error code and description.
        result = request.result;
        // Only GetMsgContacts responses are handled; any other request is ignored and still
        // answered with 0.
        if (request instanceof GetMsgContacts) {
            parseGetMsgContact(invoker, request, event, param);
        }
        return 0;
    }
    /**
     * 通过此方法进行ListMsgSession对象的获取
     * 保证对象唯一性
     */
    public static synchronized ListMsgSession getInstance() {
        // Because the method is synchronized, two threads calling it for the first time still get
        // a single instance.
        if (listMsgSession == null) {
            listMsgSession = new ListMsgSession();
        }
        return listMsgSession;
    }

    /**
     * @param invoker
     * @param beginIndex
     * @param endIndex
     * @param callback
     */
    public void init(Object invoker, int beginIndex, int endIndex, MsgCallback callback) {
        // The state is reset only when preInit allows it; otherwise the previous configuration
        // stays in place.
        if (preInit()) {
            mInvoker = invoker;
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;
            this.msgCallback = callback;
            // Counters and nodes are cleared so that a new listing does not carry over results
            // from the last run.
            this.callbackFinishNum = 0;
            this.callbackMsgNode.clear();

            // 初始化请求
            this.getMsgContacts = new GetMsgContacts(mInvoker, this);
            // The cache is cleared only for a listing that starts at position 1 or has no upper
            // bound, so a range that starts later adds to the entries already cached.
            if (beginIndex == 1 || endIndex < 1) {
                ListMsgSessionCache.clearMap();
            }
            
            // An endIndex below 1 means no upper bound: the total stays 0 and the first page
            // covers positions 1 to 200.
            if (endIndex < 1){
                Logger.d(TAG, TAG + " get all of msg");
                callbackTotalNum = 0;
                requestStartPos = 1;
                requestEndPos = requestStartPos + requestNum - 1;
            } else {
                // With a bound, begin 1 and end 450 give a total of 450 and a first page of 1 to
                // 200; begin 1 and end 50 give a single page of 1 to 50.
                callbackTotalNum = endIndex - beginIndex + 1;
                requestStartPos = beginIndex;
                if (requestStartPos + requestNum - 1 > endIndex) {
                    requestEndPos = endIndex;
                } else {
                    requestEndPos = requestStartPos + requestNum - 1;
                }
            }
            
            // Boolean.valueOf returns true only for the text "true" in any letter case, so any
            // other configured value keeps MMS included.
            if (McsConfig.get("HiCloud_Msg_IgnorMMS") != null) {
                isIgnoreMMS = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS") == null ? "false"
                        : McsConfig.get("HiCloud_Msg_IgnorMMS"));
            }
            Logger.d(TAG, TAG + " isIgnoreMMS :" + isIgnoreMMS); 
        }
    }

    /**
     * 执行ListMsgSession, 更改状态标记
     */
    @Override
    public void exec() {
        // The status is set to waiting before preExec runs, and preExec then decides whether the
        // first page is sent.
        status = McsStatus.waitting;
        if (preExec()) {
            getMsgContacts();
        }
    }

    @Override
    public void pause() {

    }

    /**
     * 取消ListMsgSession 执行getMsgContacts的取消操作
     */
    @Override
    public void cancel() {

        // The in-flight page request is cancelled, and the caller then gets a canceled event with
        // the nodes and counts gathered so far.
        if (preCancel()) {

            if (getMsgContacts != null) {
                getMsgContacts.cancel();
            }

            callback(McsEvent.canceled, result.mcsError, result.mcsDesc, getMcsParam());
        }

    }

    /**
     * ListMsgSession的回调函数，数据传递均在此方法完成
     * 
     * @param event
     *            消息状态回调
     * @param mcsError
     *            错误码
     * @param mcsDesc
     *            错误描述
     * @param param
     *            传递的数据参数
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        
        // Each call builds a new array of every node collected so far, so progress events carry
        // the growing list and not only the latest page.
        if (msgCallback != null) {
            msgCallback.msgCallback(mInvoker, this, event, param,
                    callbackMsgNode.toArray(new MsgNode[callbackMsgNode.size()]));
            // Only success resets the status to waiting here; the error path in parseGetMsgContact
            // does the same after its callback.
            if (event == McsEvent.success) {
                status = McsStatus.waitting;
            }
        } else {
            Logger.d(TAG, TAG + " callback is null.");
        }
    }

    /**
     * 封装ListMsgSession的查询会话总数，查询出的会话总数 McsParam 类详细描述 mcsParam : int[] :index=0,会话总数, index=1,
     * 查询出的会话总数
     * 
     * @return McsParam
     */
    private McsParam getMcsParam() {
        McsParam param = new McsParam();
        // paramInt[0] is the requested total (0 when there is no bound) and paramInt[1] is the
        // number of nodes received so far.
        param.paramInt = new int[] { callbackTotalNum, callbackFinishNum };
        return param;
    }

    /**
     * 分页循环取云端数据
     * 会话查询的每次请求结束后通过callbackFinishNum递增判断是否继续查询下一页面的数据
     * 
     * @param currentRecordNum
     *            返回当前实际请求的条数
     */
    private void nextRequest(final int currentRecordNum) {
        // The page size is added before any check, so both the stop decisions and the progress
        // counts include the page just received.
        callbackFinishNum += currentRecordNum;

        // A short page ends the listing: if the page 201–400 returns 150 entries, 150 is less than
        // 200, so success is reported and no further request is sent.
        if (currentRecordNum < requestEndPos - requestStartPos + 1) {
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        } else if (endIndex >= 1 && callbackFinishNum == endIndex - beginIndex + 1){
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        }else {
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
            // 更改短信的起始位置
            requestStartPos = requestEndPos + 1;
            requestEndPos = requestStartPos + requestNum - 1;
            // 不超出用户指定的结束位置
            if (endIndex >= 1 && requestEndPos > endIndex) {
                requestEndPos = endIndex;
            }

            getMsgContacts();
        }
    }

    /**
     * 根据getMsgContacts结果解析，因为MsgNode与getMsgContacts 所以不直接等同
     * 
     * @param invoker
     * @param request
     * @param event
     * @param param
     */
    private void parseGetMsgContact(Object invoker, McsRequest request, McsEvent event, McsParam param) {

        switch (event) {
        case success:
            // The cast holds because mcsCallback only routes GetMsgContacts requests here.
            MsgContact[] msgSessions = ((GetMsgContacts) request).output.msgContacts;

            // A null or empty list ends the listing with success, and no further request is sent.
            if (msgSessions != null && msgSessions.length > 0) {
                for (MsgContact msgSession : msgSessions) {
                    MsgNode msgNode = new MsgNode();
                    msgNode.receiver = msgSession.msisdn;
                    msgNode.content = getContent(msgSession);
                    msgNode.time = msgSession.maxTime;
                    msgNode.msgType = getMstType(msgSession);
                    // size holds the conversation's message count and number holds its unread
                    // count.
                    msgNode.size = msgSession.msgNum;
                    msgNode.number = msgSession.unReadMsgNum;
                    callbackMsgNode.add(msgNode);
                    ListMsgSessionCache.addMap(msgSession.msisdn, msgSession.msgNum);
                }
                // The page length is passed on so that nextRequest can tell whether the page was
                // full.
                nextRequest(msgSessions.length);
            } else {
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
            break;
        case error:
            Logger.d(TAG, TAG + " parseGetMsgContact " + "error: invoker = "
                    + invoker + " mcsError = " + result.mcsError
                    + " , mcsDec = " + result.mcsDesc);
            // The error is forwarded with the counts gathered so far, and the status is then set
            // back to waiting.
            callback(McsEvent.error, result.mcsError, result.mcsDesc, getMcsParam());
            status = McsStatus.waitting;
            break;
        default:
            // Any other event is forwarded unchanged, with the HTTP code passed where the
            // description normally goes.
            callback(event, result.mcsError, result.httpCode, getMcsParam());
            Logger.e(TAG, TAG + " NO care sate: " + "invoker = " + invoker
                                    + " mcsError = " + result.mcsError
                                    + " , mcsDec = "
                                    + result.mcsDesc);
            break;
        }
        
    }

    /**
     * 调用getMsgContacts请求
     */
    private void getMsgContacts() {
        GetMsgContactsReq req = new GetMsgContactsReq();
        // The account is read from the config on every page, so a changed account takes effect on
        // the next request.
        req.msisdn = McsConfig.get("user_account");
        req.operation = 1;
        req.startNum = requestStartPos;
        req.endNum = requestEndPos;
        // Sends the SMS-only type string when MMS is ignored, and the mixed string otherwise.
        req.msgType = (isIgnoreMMS ? MSG_TYPE_SMS : MSG_TYPE_SMS_MMS);
        getMsgContacts.input = req;
        getMsgContacts.send();
    }

    /**
     * 取会话消息正文
     * 
     * @param MsgSession
     * @return
     */
    private String getContent(MsgContact MsgSession) {
        String ctnt = "";
        // Content type 4 is Base64-decoded through DBHandler; content of any other type is
        // returned as stored.
        if (MsgSession.msgCtntType == 4) {
            ctnt = DBHandler.getInstance().decodeBase64(MsgSession.msgCtnt);
        } else {
            ctnt = MsgSession.msgCtnt;
        }
        return ctnt;
    }

    /**
     * 取会话消息类型
     * 
     * @param MsgSession
     * @return
     */
    private MsgNode.MsgType getMstType(MsgContact MsgSession) {
        // Only type 0 maps to SMS; every other value becomes MMS.
        if (MsgSession.msgType == 0) {
            return MsgNode.MsgType.sms;
        } else {
            return MsgNode.MsgType.mms;
        }
    }

}
