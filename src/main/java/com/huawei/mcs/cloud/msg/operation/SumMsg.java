/*
 * Counts the user's messages either in the cloud, through a GetUniMsg request, or locally through
 * DBHandler, and reports the result as paramInt {total, unread}. The constructor runs init, and
 * exec chooses the path from the given type. Both paths end in callback, which updates the status
 * and result and then passes the event to the MsgCallback without a node array. The cloud answer
 * arrives later in mcsCallback, while the local count calls back before exec returns.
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
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.tep.utils.Logger;

/**
 * 功能描述:云短信统计operation层封装.
 * 
 */
public class SumMsg extends McsOperation{
    
    /**
     * Created in init and reused for each send; pause and cancel stop it.
     */
    private GetUniMsg mGetUniMsgReq;
    
    private MsgCallback msgCallback;
    
    /**
     * 0 selects the cloud count and 1 the local count. Any other value makes exec log a warning
     * and return without a callback.
     */
    private int msgType;
    
    private static final String TAG = "SumMsg";

    /**
     * 构造
     * @param invoker 调用者对象
     * @param callback 消息回调
     * @param type 消息类型：0-云端统计，1-利用本地DB统计总量
     */
    public SumMsg(Object invoker, MsgCallback callback, int type) {
        //初始化此operation基本信息
        init(invoker, callback, type);
    }
    /**
     * mcs请求回调函数<br/>
     *  @return 0 表示返回给调用者对象成功
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent mcsEvent, McsParam mcsParam) {
    	Logger.i(TAG, "mcsCallback, event = " + mcsEvent);
        // Stored so that later pause or cancel callbacks can forward the last error code and
        // description.
        result = req.result;

        // 等待处理
        if (mcsEvent == McsEvent.pendding) {
            callback(mcsEvent, result.mcsError, result.mcsDesc, null);
        } else {
            switch (mcsEvent) {

            case success:
                // 从返回结构中取出统计结果
                GetUniMsgOutput out = ((GetUniMsg)req).output;
                if (out != null) 
                {
                    // The order is fixed: index 0 holds the total count and index 1 holds the
                    // unread count.
                    int[] sumNum = {out.uniMsgSet.count,out.uniMsgSet.unrdMsgSum};
                    McsParam param = new McsParam();
                    param.paramInt = sumNum;
                    callback(mcsEvent, result.mcsError, result.mcsDesc, param);
                }
                else
                {
                    // A missing output is reported as an error event, so callback marks the
                    // operation as failed.
                    callback(McsEvent.error, McsError.IllegalOutputParam, "Request.output is null", null);
                }
                break;
            case error:
                callback(mcsEvent, result.mcsError, result.mcsDesc, null);                
                break;
            case pendding:
                callback(mcsEvent, result.mcsError, result.mcsDesc, null);
                break;
            // Any other event is dropped without a callback.
            default:
                break;
            }
        }
        return 0;
    }

    /**
     * 调用云短信统计接口<br/>
     */
    @Override
    public void exec() {
    	Logger.i(TAG, "exec begin");
       
        //使用默认的方法改变对象状态，执行前准备
        if (!preExec()) {
        	Logger.d(TAG, TAG + " preExec : false");
            return;
        }

        //异步
        if (msgType == 0) {
            //发送getUniMsg消息
            sendGetUniMsgReq();
        } else if (msgType == 1) {
            // This path runs synchronously, so the success callback arrives before exec returns.
            sumLocalMsg();
        } else {
        	Logger.w(TAG, "SumMsg: the type param is invalid.");
            return;
        }
    }
    
    /**
     * operation暂停操作
     */
    @Override
    public void pause() {
    	Logger.i(TAG, "pause begin");
        if (prePause()) {
            // 终止统计
            if (mGetUniMsgReq != null) {
                mGetUniMsgReq.cancel();
            }

            // 回调上层，参数填充暂时写null
            callback(McsEvent.paused, result.mcsError, result.mcsDesc, null);
        }
    }

    /**
     * operation取消操作
     */
    @Override
    public void cancel() {
    	Logger.i(TAG, "cancel begin");
        if (preCancel()) {

            // 终止统计
            if (mGetUniMsgReq != null) {
                mGetUniMsgReq.cancel();
            }

            // 回调上层，参数填充暂时写null
            callback(McsEvent.canceled, result.mcsError, result.mcsDesc, null);

        }
    }
    
    /**
     * operation回调函数
     * @param mcsEvent 事件类型
     * @param mcsError 错误码
     * @param mcsDesc 错误描述
     * @param param 参数
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam param) {
    	Logger.d(TAG, "mcsEvent = " + mcsEvent + " mcsError = " + mcsError);
        // A stateError is swallowed: the status is not changed and the caller is not notified.
        if (mcsEvent == McsEvent.error) {
            // 错误码stateError不处理，不改变status，不回调上层
            if (McsError.stateError == mcsError) {
            	Logger.d(TAG, "mcsError = stateError, no need to callback");
                return;
            } else {
                // 如果error则设置当前status 为failed，并且进行回调上层操作
                result.mcsError = mcsError;
                // The error is copied into result so that later pause or cancel callbacks report
                // it.
                result.mcsDesc = mcsDesc;
                status = McsStatus.failed;
            }

        }

        // 如果事件为success，设置返回状态为成功
        if (mcsEvent == McsEvent.success) {
            // Only success sets the status to succeeded; paused, canceled and pending events leave
            // it unchanged.
            status = McsStatus.succeed;
        }
        
        if (msgCallback != null) {
            // The node array is always null, because this operation returns counts only.
            msgCallback.msgCallback(mInvoker, this, mcsEvent, param, null);
        }
    }

    /**
     * 初始化operation
     * @param invoker 调用者对象
     * @param callback 消息回调
     * @param type 消息类型
     */
    private void init(Object invoker, MsgCallback callback, int type) {
        // Nothing is set unless preInit allows it, and in that case mGetUniMsgReq stays null.
        if (preInit()) {
            mInvoker = invoker;
            msgCallback = callback;
            msgType = type;

            // 初始化请求对象
            mGetUniMsgReq = new GetUniMsg(mInvoker, this);
        }
    }

    /**
     * 利用本地数据库统计本地信息总量
     */
    private void sumLocalMsg() {
        int localSum = 0;
        // With the key missing this defaults to false; only a value of "true", in any letter case,
        // turns it on.
        boolean isIgnor = Boolean.valueOf(McsConfig
                .get("HiCloud_Msg_IgnorMMS") == null ? "false" 
                : McsConfig.get("HiCloud_Msg_IgnorMMS"));
       if (isIgnor) {
           // getTotalCount receives 1 when MMS is ignored and 0 otherwise. The local path always
           // reports 0 unread.
           localSum = DBHandler.getInstance().getTotalCount(1, null);
       } else {
           localSum = DBHandler.getInstance().getTotalCount(0, null);
       }
       int[] sumNum = {localSum, 0};
       McsParam param = new McsParam();
       param.paramInt = sumNum;
       // The error and description are null; callback sets the status to succeeded and forwards
       // the counts.
       callback(McsEvent.success, null, null, param);
    }

    /**
     * 发送统计消息的请求
     */
    private void sendGetUniMsgReq() {
    	Logger.d(TAG, "sendGetUniMsgReq begin");
        // The request is sent only while the status is running; otherwise the method only logs and
        // no callback follows.
        if (status != McsStatus.running) {
        	Logger.i(TAG, "sendGetUniMsgReq, curStatus is " + status);
            return;
        }

        // 初始化请求参数
        GetUniMsgInput input = new GetUniMsgInput();
        input.account = McsConfig.get("user_account");
        input.bNum = -1;
        input.eNum = 0;
        // When the key is missing this defaults to true, so ctlg becomes "1,2"; an explicit false
        // gives "1,2,3".
        boolean ignorDraft = Boolean.valueOf(
                                McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true"
                                : McsConfig.get("HiCloud_Msg_IgnorDraft"));
        input.ctlg = "1,2" + (ignorDraft ? "" : ",3");
        input.lType = "0";
        input.numFlg = 2;
        input.srt = 0;
        input.dFlg = 0;
        input.rcv = "";
        input.threadFlag = 0;
        boolean isIgnore = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS") == null ? "false"
                : McsConfig.get("HiCloud_Msg_IgnorMMS"));
        // mType is 1 when MMS is ignored and 5 otherwise, following the same config key as the
        // local count.
        input.mType = isIgnore ? 1 : 5;

        // 提交最终的input到GetUniMsg中
        input.impt = -1;
        mGetUniMsgReq.input = input;
        // The request is re-initialised with the same invoker and this operation before it is
        // sent.
        mGetUniMsgReq.init(mInvoker, this);

        // 发起请求
        mGetUniMsgReq.send();
    }

}
