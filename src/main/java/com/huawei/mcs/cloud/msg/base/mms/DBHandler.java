/*
 * Moves messages between the phone's SMS and MMS content providers and the cloud's UniMsg records
 * through MsgNode, as one stateless shared instance. Reads go through getTotalCount, getLoopNum
 * and getLimitMsg, which turn provider rows into nodes. Writes go through saveSms2DB, saveMms2DB,
 * updatesms and updateMms. Every provider call passes through the count, insert and update helpers
 * or a local try block, each of which logs a RuntimeException and returns 0 or an empty result.
 * Times are kept in milliseconds on nodes, while the MMS provider stores seconds; toMillis and
 * toTime convert to and from the cloud's second-precision text.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Base64;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bridge between the phone's messages (the SMS and MMS providers) and the cloud's message records
 * (UniMsg): reads and counts the phone's messages, writes restored ones, and converts between
 * MsgNode and UniMsg. Message types: 0 any, 1 SMS, 2 MMS. Cloud records carry the time as
 * yyyyMMddHHmmss, the folder (ctlg) as "1" inbox, "2" sent, "3" drafts, mType 0 for SMS and 2 for
 * MMS, and the text base64-encoded when txtType is 4; keys are conversation (thread) IDs.
 */
public final class DBHandler {
    private static final String TAG = "DBHandler";
    private static final DBHandler INSTANCE = new DBHandler();
    /**
     * txtType value meaning txt is base64; msgNode2UniMsg sets it when encoding and text() decodes
     * on it.
     */
    private static final int TXT_BASE64 = 4;
    /** Types of an MMS's addr rows: its From and To headers. */
    private static final int ADDR_FROM = 137;
    private static final int ADDR_TO = 151;

    /**
     * The class holds no instance fields, so the shared INSTANCE carries no state between calls.
     */
    private DBHandler() {
    }

    public static DBHandler getInstance() {
        return INSTANCE;
    }

    /** Number of the phone's messages of the type (in the given conversations, null for all). */
    public int getTotalCount(int type, String[] threadIds) {
        int count = 0;
        // Type 0 passes both tests and counts SMS plus MMS; type 1 skips MMS and type 2 skips SMS.
        if (type != 2) {
            count += count(Telephony.Sms.CONTENT_URI, threadIds);
        }
        if (type != 1) {
            count += count(Telephony.Mms.CONTENT_URI, threadIds);
        }
        return count;
    }

    /** How many pages of pageSize hold total items. */
    public int getLoopNum(int total, int pageSize) {
        // Ceiling division, e.g. total 1001 and pageSize 500 give (1001 + 499) / 500 = 3; total 0
        // gives 0, and a non-positive pageSize returns 0 instead of dividing by zero.
        return pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
    }

    /** The phone's messages of one type (1 SMS, 2 MMS), oldest first, from offset on. */
    public MsgNode[] getLimitMsg(int type, int offset, int limit, String[] threadIds) {
        List<MsgNode> out = new ArrayList<MsgNode>();
        // Any type but 2, including 0, reads the SMS provider.
        boolean mms = type == 2;
        Uri uri = mms ? Telephony.Mms.CONTENT_URI : Telephony.Sms.CONTENT_URI;
        String[] args = threadIds;
        Cursor c = null;
        try {
            // Paging is appended to the sort order. The _id tie-break keeps rows that share a date
            // in the same order on every page, so consecutive offsets neither repeat nor skip
            // rows. Null threadIds give no filter and no selection args.
            c = resolver().query(uri, null, where(threadIds), args, "date ASC, _id ASC LIMIT " + limit + " OFFSET " + offset);
            while (c != null && c.moveToNext()) {
                out.add(mms ? mmsNode(c) : smsNode(c));
            }
        } catch (RuntimeException e) {
            // A failure part way through keeps the nodes already read, so the caller may get a
            // short page.
            Logger.e(TAG, "getLimitMsg failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Always an array, empty when nothing was read.
        return out.toArray(new MsgNode[out.size()]);
    }

    /** Writes a restored SMS to the phone; returns its new row ID, 0 when it failed. */
    public long saveSms2DB(MsgNode node) {
        ContentValues v = new ContentValues();
        // For an outbox node the other party is the receiver; for inbox and draft nodes it is the
        // sender.
        boolean sent = node.boxType == MsgNode.BoxType.outbox;
        v.put(Telephony.Sms.ADDRESS, sent ? node.receiver : node.sender);
        v.put(Telephony.Sms.BODY, node.content);
        // node.time is milliseconds as text; unparsable text stores 0.
        v.put(Telephony.Sms.DATE, parseLong(node.time));
        v.put(Telephony.Sms.READ, node.isRead ? 1 : 0);
        v.put(Telephony.Sms.LOCKED, node.locked);
        // Draft is checked first, and any box other than draft or outbox becomes inbox.
        v.put(Telephony.Sms.TYPE, node.boxType == MsgNode.BoxType.draft ? Telephony.Sms.MESSAGE_TYPE_DRAFT
                : sent ? Telephony.Sms.MESSAGE_TYPE_SENT : Telephony.Sms.MESSAGE_TYPE_INBOX);
        return insert(Telephony.Sms.CONTENT_URI, v);
    }

    /**
     * Writes a restored MMS (its text as the subject, and its sender, or its receiver when sent, as
     * an addr row) to the phone; returns its row ID, 0 when it failed.
     */
    public long saveMms2DB(UniMsg uniMsg, byte[] fileContent) {
        ContentValues v = new ContentValues();
        boolean sent = "2".equals(uniMsg.ctlg);
        // The MMS provider stores seconds, so the cloud time is converted to milliseconds, then
        // divided by 1000. For example, "1234567000" becomes 1234567. An unparsable t passes
        // through toMillis unchanged and then parses to 0 or to its own digits.
        v.put(Telephony.Mms.DATE, parseLong(toMillis(uniMsg.t)) / 1000);
        // ctlg "2" is sent and "3" is drafts; anything else, including null, becomes inbox.
        v.put(Telephony.Mms.MESSAGE_BOX, sent ? Telephony.Mms.MESSAGE_BOX_SENT
                : "3".equals(uniMsg.ctlg) ? Telephony.Mms.MESSAGE_BOX_DRAFTS : Telephony.Mms.MESSAGE_BOX_INBOX);
        v.put(Telephony.Mms.READ, uniMsg.rdFlg == 1 ? 1 : 0);
        v.put(Telephony.Mms.LOCKED, uniMsg.impt);
        // The text goes into the subject, which mmsNode reads back as content and updateMms
        // matches on.
        v.put(Telephony.Mms.SUBJECT, text(uniMsg));
        long id = insert(Telephony.Mms.CONTENT_URI, v);
        String party = sent ? uniMsg.rcv : uniMsg.snd;
        // The addr row is written only after the message row exists and a party is known. A failed
        // addr insert is only logged, and the message ID is still returned.
        if (id > 0 && party != null) {
            ContentValues addr = new ContentValues();
            addr.put(Telephony.Mms.Addr.ADDRESS, party);
            // The To type is used for sent messages and From otherwise, the same choice mmsNode
            // makes when it reads the party back.
            addr.put(Telephony.Mms.Addr.TYPE, sent ? ADDR_TO : ADDR_FROM);
            addr.put(Telephony.Mms.Addr.CHARSET, 106);
            insert(addrUri(String.valueOf(id)), addr);
        }
        return id;
    }

    /** Gives the phone's copy of an SMS the cloud record's locked flag. */
    public void updatesms(UniMsg uniMsg) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.LOCKED, uniMsg.impt);
        boolean sent = "2".equals(uniMsg.ctlg);
        // Matches by party, text and a one-second window [t, t + 1000) in milliseconds. The cloud
        // time drops milliseconds, so a phone date of 5000750 becomes 5000000 and still falls in
        // 5000000..5001000. Every matching row is updated; failures are only logged.
        update(Telephony.Sms.CONTENT_URI, v, "address=? AND date>=? AND date<? AND body=?",
                new String[]{sent ? uniMsg.rcv : uniMsg.snd, toMillis(uniMsg.t),
                        String.valueOf(parseLong(toMillis(uniMsg.t)) + 1000), text(uniMsg)});
    }

    /** Gives the phone's copy of an MMS the cloud record's locked flag. */
    public void updateMms(UniMsg uniMsg) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Mms.LOCKED, uniMsg.impt);
        // The date is in seconds, like saveMms2DB writes it, and sub holds the text that
        // saveMms2DB stored there.
        update(Telephony.Mms.CONTENT_URI, v, "date=? AND sub=?",
                new String[]{String.valueOf(parseLong(toMillis(uniMsg.t)) / 1000), text(uniMsg)});
    }

    /** A cloud record as a node. */
    public void uniMsg2MsgNode(UniMsg u, MsgNode n) {
        n.id = u.msgID;
        // Any mType other than 0 is taken as MMS.
        n.msgType = u.mType == 0 ? MsgNode.MsgType.sms : MsgNode.MsgType.mms;
        n.boxType = "2".equals(u.ctlg) ? MsgNode.BoxType.outbox : "3".equals(u.ctlg) ? MsgNode.BoxType.draft : MsgNode.BoxType.inbox;
        n.isSend = n.boxType == MsgNode.BoxType.outbox;
        n.sender = u.snd;
        n.receiver = u.rcv;
        n.content = text(u);
        // Milliseconds as text; an unparsable t is kept as it is.
        n.time = toMillis(u.t);
        n.isRead = u.rdFlg == 1;
        n.locked = u.impt;
        n.size = u.sz;
    }

    /** A node as a cloud record; encode sends the text base64-encoded. */
    public void msgNode2UniMsg(MsgNode n, UniMsg u, boolean encode) {
        u.msgID = n.id;
        u.mType = n.msgType == MsgNode.MsgType.mms ? 2 : 0;
        u.ctlg = n.boxType == MsgNode.BoxType.outbox ? "2" : n.boxType == MsgNode.BoxType.draft ? "3" : "1";
        // drct is 2 for outbox and 1 for inbox and drafts.
        u.drct = n.boxType == MsgNode.BoxType.outbox ? 2 : 1;
        u.snd = n.sender;
        u.rcv = n.receiver;
        u.usr = McsConfig.get("user_account");
        // toTime keeps whole seconds, so a round trip through the cloud loses the milliseconds.
        u.t = toTime(n.time);
        // A null content is sent as an empty text, so txt and sz are always set.
        String content = n.content == null ? "" : n.content;
        u.txt = encode ? Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) : content;
        u.txtType = encode ? TXT_BASE64 : 0;
        // sz counts the UTF-8 bytes of the plain text, not of its base64 form.
        u.sz = content.getBytes(StandardCharsets.UTF_8).length;
        u.rdFlg = n.isRead ? 1 : 0;
        u.impt = n.locked;
    }

    /** Fingerprint of a message (kind, folder, parties, time, text), equal for the phone's and the cloud's copy. */
    public String getUniMsgMD5(UniMsg u) {
        try {
            // text() decodes base64 first, so an encoded and a plain record of the same message
            // hash alike. Null parties appear as "null" in the input, and any hashing failure
            // returns null.
            return DecodeUtil.toMD5(u.mType + "|" + u.ctlg + "|" + u.snd + "|" + u.rcv + "|" + u.t + "|" + text(u));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plain UTF-8 text of a base64 string. Input that is not valid base64 is returned unchanged,
     * so plain text in a record marked as base64 still reads correctly.
     */
    public String decodeBase64(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private String text(UniMsg u) {
        // A non-base64 null txt becomes "", but a base64-marked null txt stays null.
        return u.txtType == TXT_BASE64 ? decodeBase64(u.txt) : (u.txt == null ? "" : u.txt);
    }

    private MsgNode smsNode(Cursor c) {
        MsgNode n = new MsgNode();
        n.id = c.getString(c.getColumnIndexOrThrow(Telephony.Sms._ID));
        n.msgType = MsgNode.MsgType.sms;
        int type = c.getInt(c.getColumnIndexOrThrow(Telephony.Sms.TYPE));
        // Inbox and draft map directly; every other SMS type is treated as outgoing.
        n.boxType = type == Telephony.Sms.MESSAGE_TYPE_INBOX ? MsgNode.BoxType.inbox
                : type == Telephony.Sms.MESSAGE_TYPE_DRAFT ? MsgNode.BoxType.draft : MsgNode.BoxType.outbox;
        n.isSend = n.boxType == MsgNode.BoxType.outbox;
        String address = c.getString(c.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
        // The phone's own side is the configured account, and the address column is the other
        // party.
        String self = McsConfig.get("user_account");
        n.sender = n.isSend ? self : address;
        n.receiver = n.isSend ? address : self;
        n.content = c.getString(c.getColumnIndexOrThrow(Telephony.Sms.BODY));
        // SMS dates are already milliseconds.
        n.time = String.valueOf(c.getLong(c.getColumnIndexOrThrow(Telephony.Sms.DATE)));
        n.isRead = c.getInt(c.getColumnIndexOrThrow(Telephony.Sms.READ)) != 0;
        // LOCKED is optional: a missing column gives index -1 and locked 0. The required columns
        // use the throwing lookup instead.
        int locked = c.getColumnIndex(Telephony.Sms.LOCKED);
        n.locked = locked < 0 ? 0 : c.getInt(locked);
        return n;
    }

    private MsgNode mmsNode(Cursor c) {
        MsgNode n = new MsgNode();
        n.id = c.getString(c.getColumnIndexOrThrow(Telephony.Mms._ID));
        n.msgType = MsgNode.MsgType.mms;
        int box = c.getInt(c.getColumnIndexOrThrow(Telephony.Mms.MESSAGE_BOX));
        n.boxType = box == Telephony.Mms.MESSAGE_BOX_INBOX ? MsgNode.BoxType.inbox
                : box == Telephony.Mms.MESSAGE_BOX_DRAFTS ? MsgNode.BoxType.draft : MsgNode.BoxType.outbox;
        n.isSend = n.boxType == MsgNode.BoxType.outbox;
        String address = null;
        Cursor a = null;
        try {
            // One extra query per MMS on its addr rows, picking the To row for sent messages and
            // the From row otherwise.
            a = resolver().query(addrUri(n.id), new String[]{Telephony.Mms.Addr.ADDRESS}, Telephony.Mms.Addr.TYPE + "=?",
                    new String[]{String.valueOf(n.isSend ? ADDR_TO : ADDR_FROM)}, null);
            // Only the first matching row is used; with none, the party stays null.
            address = a != null && a.moveToFirst() ? a.getString(0) : null;
        } catch (RuntimeException e) {
            // A failed addr lookup still yields a node, with a null party.
            Logger.e(TAG, "addr query failed for MMS " + n.id, e);
        } finally {
            if (a != null) {
                a.close();
            }
        }
        String self = McsConfig.get("user_account");
        n.sender = n.isSend ? self : address;
        n.receiver = n.isSend ? address : self;
        int subject = c.getColumnIndex(Telephony.Mms.SUBJECT);
        n.content = subject < 0 ? null : c.getString(subject);
        // MMS dates are seconds, so they are scaled to milliseconds to match SMS nodes.
        n.time = String.valueOf(c.getLong(c.getColumnIndexOrThrow(Telephony.Mms.DATE)) * 1000);
        n.isRead = c.getInt(c.getColumnIndexOrThrow(Telephony.Mms.READ)) != 0;
        int locked = c.getColumnIndex(Telephony.Mms.LOCKED);
        n.locked = locked < 0 ? 0 : c.getInt(locked);
        return n;
    }

    private int count(Uri uri, String[] threadIds) {
        Cursor c = null;
        try {
            // Counts the rows of a cursor holding only _id. A failed query counts 0, so totals
            // undercount rather than throw.
            c = resolver().query(uri, new String[]{"_id"}, where(threadIds), threadIds, null);
            return c == null ? 0 : c.getCount();
        } catch (RuntimeException e) {
            Logger.e(TAG, "count failed for " + uri, e);
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private long insert(Uri uri, ContentValues v) {
        try {
            Uri row = resolver().insert(uri, v);
            // The new row's ID is the last segment of its URI; a null URI or a non-numeric segment
            // gives 0.
            return row == null ? 0 : parseLong(row.getLastPathSegment());
        } catch (RuntimeException e) {
            Logger.e(TAG, "insert failed for " + uri, e);
            return 0;
        }
    }

    private void update(Uri uri, ContentValues v, String where, String[] args) {
        try {
            resolver().update(uri, v, where, args);
        } catch (RuntimeException e) {
            Logger.e(TAG, "update failed for " + uri, e);
        }
    }

    private static String where(String[] threadIds) {
        // No IDs means no filter; otherwise there is one placeholder per ID, e.g. three IDs give
        // "thread_id IN (?,?,?)".
        if (threadIds == null || threadIds.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("thread_id IN (");
        for (int i = 0; i < threadIds.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(')').toString();
    }

    /** The addr rows (the parties) of the phone's MMS with this ID. */
    private static Uri addrUri(String id) {
        // The MMS content URI with "<id>/addr" appended, e.g. id "12" appends "12/addr".
        return Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, id + "/addr");
    }

    private static ContentResolver resolver() {
        // Every provider call takes its resolver from the runtime context, so that context must be
        // set before any call.
        Context ctx = McsRuntime.getContext();
        return ctx.getContentResolver();
    }

    private static long parseLong(String s) {
        try {
            // Any failure, including null or non-numeric text, gives 0, which callers treat as a
            // failed ID or an unknown time.
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Milliseconds (as text) to yyyyMMddHHmmss. */
    private static String toTime(String millis) {
        // A new formatter each call, since SimpleDateFormat is not thread-safe; the default time
        // zone is used, and Locale.US keeps ASCII digits. Unparsable millis format as time 0.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(parseLong(millis)));
    }

    /** yyyyMMddHHmmss to milliseconds (as text). */
    private static String toMillis(String time) {
        if (time == null) {
            // A null time yields "0".
            return "0";
        }
        try {
            return String.valueOf(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time).getTime());
        } catch (ParseException e) {
            // Text that does not parse is returned as it is, leaving callers' parseLong to read it
            // or give 0.
            return time;
        }
    }
}
