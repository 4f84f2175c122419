package com.huawei.mcs.cloud.msg.operation;

/**
 * A conversation to delete and its message count; sorts by count, fewest first.
 */
public class ContactNumBean implements Comparable<ContactNumBean> {
    public String contactID;
    public int msgNum;

    @Override
    public int compareTo(ContactNumBean other) {
        return msgNum < other.msgNum ? -1 : msgNum == other.msgNum ? 0 : 1;
    }
}
