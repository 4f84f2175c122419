package com.chinamobile.mcloud.sms.module.sync.session;

import com.chinamobile.mcloud.sms.sms.model.SMSThreads;
import com.huawei.mcs.cloud.msg.node.MsgNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the cloud's conversation nodes into SMSThreads: the other party (the sender of a received
 * message, the receiver of a sent one, either when the box is not given), the last text, the
 * message count and the date of the last message.
 */
public class SmsThreadConverter {

    public static List<SMSThreads> toSmsThreads(MsgNode[] nodes) {
        List<SMSThreads> threads = new ArrayList<>();
        if (nodes == null) {
            return threads;
        }
        for (MsgNode node : nodes) {
            SMSThreads thread = new SMSThreads();
            if (node.boxType == MsgNode.BoxType.outbox) {
                thread.setAddress(node.receiver);
            } else if (node.boxType == MsgNode.BoxType.inbox) {
                thread.setAddress(node.sender);
            } else {
                thread.setAddress(node.sender != null ? node.sender : node.receiver);
            }
            thread.setThreadId(parseInt(node.id));
            thread.setDate(parseLong(node.time));
            thread.setMessageCount(node.size);
            thread.setSnippet(node.content);
            threads.add(thread);
        }
        return threads;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
