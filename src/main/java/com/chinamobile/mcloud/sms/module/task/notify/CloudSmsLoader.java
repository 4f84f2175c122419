/*
 * Fetches cloud messages or conversation threads through MsgAPI and hands them, with contact names
 * filled in, to a CloudSmsCallback. The constructor fixes the filter, creates the list for that
 * filter and loads a number-to-name map once. A caller then runs loadThreads or loadMessages, and
 * the API reports back through the shared callback field, which on success turns the nodes into
 * SMSThreads or SMSModel objects and appends them to that list. Each success starts a new thread
 * that names the whole accumulated list and passes a copy to the listener, so pages pile up across
 * calls. Errors reach the listener once until the next success.
 */
package com.chinamobile.mcloud.sms.module.task.notify;

import android.content.Context;

import com.chinamobile.mcloud.common.util.StringUtils;
import com.chinamobile.mcloud.sms.module.contact.ContactNameMapper;
import com.chinamobile.mcloud.sms.sms.model.SMSModel;
import com.chinamobile.mcloud.sms.sms.model.SMSThreads;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.api.MsgAPI;
import com.huawei.mcs.cloud.msg.node.MsgNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class CloudSmsLoader implements Observer {

    private int pageStart;

    private int pageSize;

    private CloudSmsCallback listener;

    private Context context;

    /**
     * Chooses the result path in processNodes and is passed back with each result; the filter
     * argument of loadMessages goes only to the API.
     */
    private String filter;

    private String keyword;

    /**
     * The constructor creates only one of threadList and messageList, chosen by filter; that list
     * grows across successful loads and is never cleared in this class.
     */
    private List<SMSThreads> threadList;
    /**
     * Number-to-name map read once at construction, so later contact changes are not seen; when it
     * is null, the naming steps use the raw address.
     */
    private Map<String, String> contactNames;
    private List<SMSModel> messageList;

    /**
     * Set on the first error and cleared on success, so a run of failed calls produces a single
     * onError.
     */
    private boolean errorReported = false;

    private static final String TAG = "GetCloudSMSTask";

    public CloudSmsLoader() {

    }

    public CloudSmsLoader(Context context, int pageStart, int pageSize, CloudSmsCallback listener, String filter, String keyword) {
        this.context = context;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
        this.listener = listener;
        this.filter = filter;
        this.keyword = keyword;

        // Only the exact string "1" selects threads; any other value, including null, creates the
        // message list.
        if ("1".equals(this.filter)) {
            threadList = new ArrayList<>();
        } else {
            messageList = new ArrayList<>();
        }

        contactNames = ContactNameMapper.getNameMap(this.context);
    }

    public void loadThreads(int pageStart, int pageSize){
        // The loader itself is passed as the first argument, and the results come back through
        // callback rather than as a return value.
        MsgAPI.listMsgSession(this, pageStart, pageSize, callback).exec();
    }

    public void loadMessages(int pageStart, int pageSize, String filter) {
        // Requests newest first; processNodes still uses the filter field set in the constructor,
        // not the filter given here.
        MsgAPI.listMsg(this, pageStart, pageSize, MsgNode.Order.date_Reverse, filter, callback).exec();
    }

    /**
     * Dispatches on the exact filter string: "1" builds threads, "1,2" or "2" builds messages, and
     * any other value ignores the nodes and never calls the listener.
     */
    private void processNodes(MsgNode[] nodes, String filter){
        if("1".equals(filter)){
            if(nodes!=null&&nodes.length>0){
                for (MsgNode msgNode : nodes) {
                    SMSThreads smsThreads = new SMSThreads();
                    // With no box type the sender is preferred and the receiver is the fallback;
                    // inbox uses the sender and outbox the receiver, and any other box type leaves
                    // the address unset.
                    if (msgNode.boxType == null) {
                        if (msgNode.sender != null) {
                            smsThreads.setAddress(msgNode.sender);
                        } else {
                            smsThreads.setAddress(msgNode.receiver);
                        }
                    } else if (msgNode.boxType == MsgNode.BoxType.inbox) {//收件箱
                        smsThreads.setAddress(msgNode.sender);
                    } else if (msgNode.boxType == MsgNode.BoxType.outbox) {//发件箱
                        smsThreads.setAddress(msgNode.receiver);
                    }

                    if (msgNode.id != null) {
                        // The node id must be a decimal int string here and the time a decimal
                        // long; other text throws out of processNodes, while null id or time is
                        // simply skipped.
                        smsThreads.setThreadId(Integer.valueOf(msgNode.id));
                    }

                    if (msgNode.time != null) {
                        smsThreads.setDate(Long.parseLong(msgNode.time));
                    }
                    smsThreads.setMessageCount(msgNode.size);

                    smsThreads.setSnippet(msgNode.content);

                    // Locked because the naming thread started below reads and writes the same
                    // list while later pages may still be appending to it.
                    synchronized (threadList) {
                        threadList.add(smsThreads);
                    }
                }
            }

            // The listener is still notified when nodes is null or empty, and it receives whatever
            // the list already holds.
            if (listener != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<SMSThreads> snapshot;
                        synchronized (threadList) {
                        for (SMSThreads messageThread : threadList) {
                            // Example: address A with a map entry gets that name; with no entry or
                            // a null map the person name is A itself, and an empty address leaves
                            // the name unset.
                            if (contactNames != null && !StringUtils.isEmpty(messageThread.getAddress())) {
                                messageThread.setPersonName(contactNames.get(messageThread.getAddress()) == null ? messageThread.getAddress() : contactNames.get(messageThread.getAddress()));
                            } else {
                                if (!StringUtils.isEmpty(messageThread.getAddress())) {
                                    messageThread.setPersonName(messageThread.getAddress());
                                }
                            }
                        }
                        // Copied under the lock so that later appends do not change the listener's
                        // list; the SMSThreads objects inside it are still shared.
                        snapshot = new ArrayList<>(threadList);
                        }
                        // Called on the newly started thread, not on the thread that delivered the
                        // API callback.
                        listener.onThreadsLoaded(snapshot, filter);
                    }
                }, "get contact thread").start();
            }
        }else if("1,2".equals(filter)||"2".equals(filter)){
            if (nodes != null && nodes.length > 0) {
                for (MsgNode msgNodes : nodes) {
                    SMSModel smsModel = new SMSModel();
                    smsModel.setId(msgNodes.id);

                    // Address always holds the sender and Receidaddress the receiver, whatever the
                    // box type; the naming step below picks between them by type.
                    smsModel.setAddress(msgNodes.sender);
                    smsModel.setReceidaddress(msgNodes.receiver);

                    // Only outbox maps to type 2; inbox, null or any other box type becomes type
                    // 1.
                    if (msgNodes.boxType == MsgNode.BoxType.outbox) {
                        smsModel.setType(2);
                    } else {
                        smsModel.setType(1);
                    }

                    if (msgNodes.isRead) {
                        smsModel.setRead(1);
                    } else {
                        smsModel.setRead(0);
                    }

                    // Any locked value other than 1 is stored as 0.
                    if (msgNodes.locked == 1) {
                        smsModel.setLocked(1);
                    } else {
                        smsModel.setLocked(0);
                    }

                    // A null or non-numeric time throws here, whereas the thread path skips a null
                    // time.
                    smsModel.setDate(Long.valueOf(msgNodes.time));

                    smsModel.setBody(msgNodes.content);

                    if (msgNodes.msgType == MsgNode.MsgType.sms) {
                        smsModel.setProtocol(0);
                    } else if (msgNodes.msgType == MsgNode.MsgType.mms) {
                        smsModel.setProtocol(1);
                    }

                    // Guarded for the same reason as threadList above, since the naming thread
                    // iterates this list.
                    synchronized (messageList) {
                        messageList.add(smsModel);
                    }
                }
            }

            if (listener != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<SMSModel> snapshot;
                        synchronized (messageList) {
                        for (SMSModel msgModel : messageList) {

                            //设置备份的短信的联系人姓名
                            if (!StringUtils.isEmpty(msgModel.getType() == 1 ? msgModel.getAddress() : msgModel.getReceidaddress())) {
                                // Incoming messages (type 1) take the sender's name; all others
                                // take the receiver's. The emptiness check above looks at the
                                // address that is used.
                                if (msgModel.getType() == 1) {
                                    if (contactNames != null) {
                                        msgModel.setPersonName(contactNames.get(msgModel.getAddress()) == null ? msgModel.getAddress() : contactNames.get(msgModel.getAddress()));
                                    } else {
                                        msgModel.setPersonName(msgModel.getAddress());
                                    }
                                } else {
                                    if (contactNames != null) {
                                        msgModel.setPersonName(contactNames.get(msgModel.getReceidaddress()) == null ? msgModel.getReceidaddress() : contactNames.get(msgModel.getReceidaddress()));
                                    } else {
                                        msgModel.setPersonName(msgModel.getReceidaddress());
                                    }
                                }

                            }

                        }
                        // Same copy under the lock as the thread path, so the listener's list
                        // stays fixed while later pages append.
                        snapshot = new ArrayList<>(messageList);
                        }
                        listener.onMessagesLoaded(snapshot, filter);
                    }
                }, "get contact thread").start();
            }
        }
    }

    private MsgCallback callback = new MsgCallback() {
        @Override
        public int msgCallback(Object object, McsOperation operation, McsEvent event, McsParam param, MsgNode[] nodes) {
            switch (event) {
                case success:
                    // Cleared so that the next failure after a success is reported again.
                    errorReported = false;

                    processNodes(nodes, filter);

                    break;
                case error://获取云短信失败，再次成功前只上报一次错误
                    if (!errorReported) {
                        errorReported = true;

                        notifyError(operation.result.mcsError);
                    }

                    break;
                // Any other event is ignored, and the method returns 0 whatever the event was.
                default:
                    break;
            }

            return 0;
        }
    };


    @Override
    public void update(Observable ob, Object proObj) {
    }

    private void notifyError(McsError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * This class never calls onStart; results arrive only through onError, onMessagesLoaded and
     * onThreadsLoaded.
     */
    public interface CloudSmsCallback {
        void onStart();
        void onError(McsError mcsError);
        void onMessagesLoaded(List<SMSModel> messages, String filter);
        void onThreadsLoaded(List<SMSThreads> threads, String filter);
    }
}
