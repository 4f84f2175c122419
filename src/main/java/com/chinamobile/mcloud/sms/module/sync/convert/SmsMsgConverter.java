/*
 * Converts between the local SMSModel and the cloud MsgNode used by the MCS message API, and
 * extracts thread ids or addresses from SMSThreads lists. toMsgNodes maps the model type 1 or 2 to
 * inbox or outbox and fills the local party with the account phone number. Its flag chooses
 * between raw addresses on both sides and ContactNameMapper display names. toSmsModel goes the
 * other way: it picks the other party's address by comparing sender or receiver with the account
 * number, then resolves a person name through ContactNameMapper's shared nameCache. Any exception
 * in that direction yields null instead of a partial model.
 */
package com.chinamobile.mcloud.sms.module.sync.convert;

import android.content.Context;

import com.chinamobile.mcloud.common.util.StringUtils;
import com.chinamobile.mcloud.sms.account.AccountHelper;
import com.chinamobile.mcloud.sms.module.contact.ContactNameMapper;
import com.chinamobile.mcloud.sms.sms.model.SMSModel;
import com.chinamobile.mcloud.sms.sms.model.SMSThreads;
import com.huawei.mcs.cloud.msg.node.MsgNode;

import java.util.List;

public class SmsMsgConverter {

    /**
     * Returns null when smsModels is null; otherwise returns an array the same length as the list,
     * with one node per model in list order.
     */
    public static MsgNode[] toMsgNodes(Context context, List<SMSModel> smsModels, boolean flag) {
        MsgNode[] nodes = null;

        if (null != smsModels) {
            nodes = new MsgNode[smsModels.size()];
            for (int i = 0; i < smsModels.size(); i++) {
                SMSModel sms = smsModels.get(i);
                MsgNode node = new MsgNode();
                node.content = sms.getBody();
                node.id = sms.getId();
                // Any nonzero read value counts as read.
                if (sms.getRead() == 0) {
                    node.isRead = false;
                } else {
                    node.isRead = true;
                }
                node.locked = sms.getLocked();
                // Types other than 1 and 2 leave boxType and isSend unset, and with flag true they
                // also leave sender and receiver unset.
                if (sms.getType() == 1) {
                    node.boxType = MsgNode.BoxType.inbox;
                    node.isSend = false;
                    if (node.receiver == null) {
                        node.receiver = AccountHelper.getInstance(context).getPhoneNumber();
                    }
                } else if (sms.getType() == 2) {
                    node.boxType = MsgNode.BoxType.outbox;
                    node.isSend = true;
                    if (node.sender == null) {
                        node.sender = AccountHelper.getInstance(context).getPhoneNumber();
                    }
                }
                // Protocol 0 is SMS; every other value is treated as MMS.
                if (sms.getProtocol() == 0) {
                    node.msgType = MsgNode.MsgType.sms;
                } else {
                    node.msgType = MsgNode.MsgType.mms;
                }
                // With flag set, both parties are raw numbers with the account number on the local
                // side; for example, type 2 to address A gives sender as the own number and
                // receiver as A. Without the flag, sender and receiver come from
                // ContactNameMapper.getDisplayName of the address and Receidaddress fields.
                if (flag) {
                    node.time = String.valueOf(sms.getDate());
                    if (sms.getType() == 1) {
                        node.sender = sms.getAddress();
                        node.receiver = AccountHelper.getInstance(context).getPhoneNumber();
                    } else if (sms.getType() == 2) {
                        node.sender = AccountHelper.getInstance(context).getPhoneNumber();
                        node.receiver = sms.getAddress();
                    }
                } else {
                    node.sender = ContactNameMapper.getDisplayName(sms.getAddress());
                    node.receiver = ContactNameMapper.getDisplayName(sms.getReceidaddress());
                    node.time = String.valueOf(sms.getDate());
                }
                nodes[i] = node;
            }
        }
        return nodes;
    }

    /**
     * Ids are the int thread ids written as decimal strings, in list order.
     */
    public static String[] getThreadIds(List<SMSThreads> threads) {
        String[] ids;
        if (threads == null) { // threads为空,返回空ids[]
            ids = new String[0];
        } else { // threads不为空，返回对应ids[]
            ids = new String[threads.size()];
            for (int i = 0; i < threads.size(); i++) {
                ids[i] = String.valueOf(threads.get(i).getThreadId());
            }
        }
        return ids;
    }

    /**
     * Same shape as getThreadIds, but each address is copied as it is, so a null address stays
     * null in the array.
     */
    public static String[] getThreadAddresses(List<SMSThreads> threads) {
        String[] ids;
        if (threads == null) {
            ids = new String[0];
        } else {
            ids = new String[threads.size()];
            for (int i = 0; i < threads.size(); i++) {
                ids[i] = threads.get(i).getAddress();
            }
        }
        return ids;
    }

    // 把MsgNode类型转换成SMSModel类型
    public static SMSModel toSmsModel(Context context, MsgNode msgNodes) {
        SMSModel smsModel = null;
        try {
            if (msgNodes != null) {
                smsModel = new SMSModel();
                smsModel.setId(msgNodes.id);
                // Only outbox counts as sent; any other box type, including null, is read as
                // received. A null receiver for outbox, or a null sender otherwise, throws in
                // equals, and the catch then returns null for the whole node.
                if (msgNodes.boxType == MsgNode.BoxType.outbox) {
                    //自己是发件人
                    if (msgNodes.receiver.equals(AccountHelper.getInstance(context).getPhoneNumber())) {
                        //对方电话
                        smsModel.setAddress(msgNodes.sender);
                    } else {
                        smsModel.setAddress(msgNodes.receiver);
                    }
                    smsModel.setType(2);
                } else {
                    //发信人是我的手机号时，取收信人
                    if (msgNodes.sender.equals(AccountHelper.getInstance(context).getPhoneNumber())) {
                        //取对方电话
                        smsModel.setAddress(msgNodes.receiver);
                    } else {
                        smsModel.setAddress(msgNodes.sender);
                    }
                    smsModel.setType(1);
                }

                // nameCache is a shared static that is filled on first use and reused by later
                // calls; if loading returns null, the next call tries to load it again.
                if (ContactNameMapper.nameCache == null) {
                    ContactNameMapper.nameCache = ContactNameMapper.loadNameCache(context);
                }

                if (ContactNameMapper.nameCache != null && !StringUtils.isEmpty(smsModel.getAddress())) {
                    // Falls back to the address itself when the cache has no name, so an unknown
                    // number shows as that number.
                    smsModel.setPersonName(ContactNameMapper.nameCache.get(smsModel.getAddress()) == null ? smsModel.getAddress() : ContactNameMapper.nameCache.get(smsModel.getAddress()));
                } else {
                    if (!StringUtils.isEmpty(smsModel.getAddress())) {
                        smsModel.setPersonName(smsModel.getAddress());
                    }
                }

                //设置已读未读
                if (msgNodes.isRead) {
                    smsModel.setRead(1);
                } else {
                    smsModel.setRead(0);
                }
                smsModel.setLocked(msgNodes.locked);
                // A null or non-numeric time throws here, and the catch below turns this node into
                // a null result.
                smsModel.setDate(Long.valueOf(msgNodes.time));
                //短信分为彩信和短信
                if (msgNodes.msgType == MsgNode.MsgType.sms) {
                    smsModel.setProtocol(0);
                    smsModel.setBody(msgNodes.content);
                } else if (msgNodes.msgType == MsgNode.MsgType.mms) {
                    smsModel.setProtocol(1);
                    smsModel.setBody(msgNodes.content);
                }
            }
        } catch (Exception e) {
            // Failure is printed and reported as null, so callers must handle a null model for a
            // malformed node.
            e.printStackTrace();
            smsModel = null;
        }

        return smsModel;
    }
}
