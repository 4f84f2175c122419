package com.huawei.mcs.cloud.msg.node;

import java.io.Serializable;

/**
 * An SMS or MMS message as the SDK hands it out, on the phone or in the cloud. time is in
 * milliseconds; for a conversation (session) node, size is its message count and number its
 * unread count.
 */
public class MsgNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum MsgType {
        sms, mms
    }

    public enum BoxType {
        inbox, outbox, draft
    }

    public enum Result {
        success, fail
    }

    public enum Order {
        sender, sender_Reverse, receiver, receiver_Reverse, date, date_Reverse, thread, thread_Reverse
    }

    public String id;
    public String content;
    public String sender;
    public String receiver;
    public String time;
    public int size;
    public int number;
    public boolean isRead;
    public boolean isSend;
    public int locked;
    public BoxType boxType;
    public MsgType msgType;
    public Result result;

    @Override
    public String toString() {
        return "MsgNode [id=" + id + ", msgType=" + msgType + ", boxType=" + boxType + ", sender=" + sender + ", receiver="
                + receiver + ", time=" + time + ", result=" + result + "]";
    }
}
