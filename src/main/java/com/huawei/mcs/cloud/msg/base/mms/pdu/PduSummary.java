/*
 * Builds and keeps current one summary row per MMS message in the message-summary table, derived
 * from the message's PDU and its SMIL layout. insertSummary reads the stored message row at the
 * given uri, merges it with header fields and body facts, and inserts the summary. Delivery and
 * read-report PDUs do not get a row of their own: they find the sent message by message id and
 * update its status columns. The SMIL part of a body is parsed once into a DOM, which the
 * attachment, complexity, first-text and first-image helpers then share. Every successful write
 * ends with a change notification on the summary content URI.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mcs.cloud.msg.base.mms.Telephony;
import com.huawei.mcs.cloud.msg.base.mms.util.SqliteWrapper;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class PduSummary {

    private final static String TAG = "PduSummary";

    /**
     * Context and resolver given at construction and used for every query, insert, update and
     * notification below.
     */
    private Context mContext;
    private ContentResolver mContentResolver;

    public PduSummary(Context context, ContentResolver contentResolver) {
        mContext = context;
        mContentResolver = contentResolver;
    }

    // insert summary item
    public void insertSummary(Uri uri, GenericPdu pdu) {
        // Delivery and read-report indications only patch an existing summary and return early, so
        // no row is inserted for them.
        final int type = pdu.getMessageType();
        if (type == PduHeaders.MESSAGE_TYPE_DELIVERY_IND) {
            updateDRStatus(pdu);
            return;
        }
        if (type == PduHeaders.MESSAGE_TYPE_READ_ORIG_IND) {
            updateRRStatus(pdu);
            return;
        }
        // Columns are read by position below, so this order matters: 0 is _id, 1 thread_id, 2
        // folder_id, 3 date, 4 rev_date.
        String columns[] = new String[] { "_id", "thread_id", "folder_id", "date", "rev_date", "read" };
        Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, uri, columns, null, null, null);
        // If the stored message can't be found, nothing is written and no notification is sent.
        if (cursor == null || cursor.getCount() == 0) {
            Logger.d(TAG, "error,cannot find uri:" + uri);
            return;
        }
        cursor.moveToFirst();
        ContentValues values = new ContentValues();
        // The stored date is scaled by 1000 before it is written, while rev_date is copied
        // unscaled into local_date; for example, 5 becomes 5000.
        long date = cursor.getLong(3) * 1000;
        values.put("mid", cursor.getInt(0));
        // Type 1 is the value that the update methods' where clauses match on, so rows inserted
        // here are the ones they later change.
        values.put("type", 1);
        values.put("thread_id", cursor.getInt(1));
        values.put("folder_id", cursor.getInt(2));
        values.put("date", date);
        values.put("local_date", cursor.getLong(4));
        values.put("read", cursor.getInt(cursor.getColumnIndexOrThrow("read")));
        // The group date is derived from rev_date, not from the scaled date.
        values.put("grp_date", Telephony.MessageSummary.getGroupDate(cursor.getLong(4)));
        values.put("address", getAddress(pdu));
        values.put("sr_stat", 128);
        // Any type other than a notification is cast to MultimediaMessagePdu, so callers must pass
        // a multimedia PDU in that case; a notification has no body, so only its subject is taken.
        if (type != PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
            values.put("dr_stat", getDRStatus(pdu));
            values.put("rr_stat", getRRStatus(pdu));
            PduBody body = ((MultimediaMessagePdu) pdu).getBody();
            // The DOM is parsed once and shared by the four body helpers; it may be null, and each
            // helper handles null on its own terms.
            Document document = getSmilDom(body);

            values.put("has_att", boolToInt(getHasAtt(body, document)));
            values.put("complex", boolToInt(getComplex(body, document)));
            values.put("text_body", getFirstText(body, document));
            values.put("img_id", getFirstImage(uri, document));
            EncodedStringValue subject = ((MultimediaMessagePdu) pdu).getSubject();
            if (subject != null) {
                values.put("subject", subject.getString());
            }
        } else {
            EncodedStringValue subject = ((NotificationInd) pdu).getSubject();
            if (subject != null) {
                values.put("subject", subject.getString());
            }
        }
        // The row is inserted before the cursor is closed and the change notified, so observers
        // see the new row.
        SqliteWrapper.insert(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values);
        cursor.close();
        notifyChange();
    }

    // update summary's body
    public void updateBodySummary(Uri uri, PduBody body) {
        // Recomputes only the body-derived columns for a summary that already exists, for example
        // after the message body has been replaced.
        ContentValues values = new ContentValues();
        Document document = getSmilDom(body);
        values.put("has_att", boolToInt(getHasAtt(body, document)));
        values.put("complex", boolToInt(getComplex(body, document)));
        values.put("text_body", getFirstText(body, document));
        values.put("img_id", getFirstImage(uri, document));
        // The message id is the uri's last path segment; for a uri ending in 42 the clause is
        // "type = 1 AND mid = 42".
        String where = "type = 1 AND mid = " + uri.getLastPathSegment();
        SqliteWrapper.update(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values, where, null);
        notifyChange();
    }

    // update summary 's header
    public void updateHeaderSummary(Uri uri, SendReq req, ContentValues values) {
        ContentValues contentValues = new ContentValues();
        // The address is recomputed from the SendReq's To and Cc recipients on every call.
        contentValues.put("address", getAddress(req));
        // Report flags are taken from the values being saved with the message, if present, and are
        // reduced to 1 for VALUE_YES and to 0 otherwise.
        if (values.containsKey("d_rpt")) {
            contentValues.put("dr_stat", getDRStatus(values.getAsInteger("d_rpt").intValue()));
        }
        if (values.containsKey("rr")) {
            contentValues.put("rr_stat", getRRStatus(values.getAsInteger("rr").intValue()));
        }
        if (contentValues.size() == 0) {
            return;
        }
        String where = "type = 1 AND mid = " + uri.getLastPathSegment();
        SqliteWrapper.update(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, contentValues, where, null);
        notifyChange();
    }

    private void notifyChange() {
        mContentResolver.notifyChange(Telephony.MessageSummary.CONTENT_URI, null);
    }

    // update delivery report
    private void updateDRStatus(GenericPdu pdu) {
        // The message id bytes become the string used to look up the original sent message.
        String messageId = new String(((DeliveryInd) pdu).getMessageId());
        int stat;
        // Retrieved and forwarded both give 2, rejected gives 3, and any other delivery status
        // gives 4.
        switch (((DeliveryInd) pdu).getStatus()) {
        case PduHeaders.STATUS_RETRIEVED:
        case PduHeaders.STATUS_FORWARDED:
            stat = 2;
            break;
        case PduHeaders.STATUS_REJECTED:
            stat = 3;
            break;
        default:
            stat = 4;
            break;
        }
        String columns[] = new String[] { "_id" };
        // Only sent messages (m_type equal to the send-request type) with the same message id
        // match; the report's own row is never the target.
        String where = "m_type = " + PduHeaders.MESSAGE_TYPE_SEND_REQ + " AND m_id = ?";
        Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, Telephony.Mms.CONTENT_URI, columns, where,
                new String[] { messageId }, null);
        // A report for a message that is not in the store is ignored.
        if (cursor == null || cursor.getCount() == 0) {
            return;// can not find pdu in mms db
        }
        cursor.moveToFirst();
        int mid = cursor.getInt(0);
        ContentValues values = new ContentValues();
        values.put("dr_stat", stat);
        where = "type = 1 AND mid = " + mid;
        SqliteWrapper.update(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values, where, null);
        cursor.close();
        notifyChange();
    }

    // update read report
    private void updateRRStatus(GenericPdu pdu) {
        String messageId = new String(((ReadOrigInd) pdu).getMessageId());
        int stat;
        // Read gives 2, deleted without being read gives 3, and any other read status gives 0.
        switch (((ReadOrigInd) pdu).getReadStatus()) {
        case PduHeaders.READ_STATUS_READ:
            stat = 2;
            break;
        case PduHeaders.READ_STATUS__DELETED_WITHOUT_BEING_READ:
            stat = 3;
            break;
        default:
            stat = 0;
            break;
        }
        String columns[] = new String[] { "_id" };
        // The lookup works as in updateDRStatus: the sent message's _id is found by message id and
        // used as mid.
        String where = "m_type = " + PduHeaders.MESSAGE_TYPE_SEND_REQ + " AND m_id = ?";
        Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, Telephony.Mms.CONTENT_URI, columns, where,
                new String[] { messageId }, null);
        if (cursor == null || cursor.getCount() == 0) {
            return;// can not find pdu in mms db
        }
        cursor.moveToFirst();
        int mid = cursor.getInt(0);
        ContentValues values = new ContentValues();
        values.put("rr_stat", stat);
        where = "type = 1 AND mid = " + mid;
        SqliteWrapper.update(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values, where, null);
        cursor.close();
        notifyChange();
    }

    // get address
    private String getAddress(GenericPdu pdu) {
        // Returns null for any message type other than notification, send request or retrieve
        // confirmation.
        String address = null;
        final int type = pdu.getMessageType();
        if (type == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
            EncodedStringValue value = ((NotificationInd) pdu).getFrom();
            if (value != null) {
                address = value.getString();
            }
        } else if (type == PduHeaders.MESSAGE_TYPE_SEND_REQ) {
            // To and Cc are each joined with concat, then the two are joined with ";"; To "a" and
            // Cc "b" give "a;b", and Cc "b" alone gives "b".
            EncodedStringValue[] values = ((SendReq) pdu).getTo();
            EncodedStringValue[] ccValues = ((SendReq) pdu).getCc();
            if (values != null) {
                address = EncodedStringValue.concat(values);
            }
            if (ccValues != null) {
                if (address != null) {
                    address += ";";
                } else {
                    address = "";
                }
                address += EncodedStringValue.concat(ccValues);
            }
        } else if (type == PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF) {
            EncodedStringValue value = ((RetrieveConf) pdu).getFrom();
            if (value != null) {
                address = value.getString();
            }
        }
        return address;
    }

    // get DR status
    private int getDRStatus(GenericPdu pdu) {
        // Defaults to VALUE_NO, so PDU types other than send request or retrieve confirmation
        // yield 0.
        int value = PduHeaders.VALUE_NO;
        final int type = pdu.getMessageType();
        if (type == PduHeaders.MESSAGE_TYPE_SEND_REQ) {
            value = ((SendReq) pdu).getDeliveryReport();
        } else if (type == PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF) {
            value = ((RetrieveConf) pdu).getDeliveryReport();
        }
        return getDRStatus(value);
    }

    private int getDRStatus(int value) {
        return value == PduHeaders.VALUE_YES ? 1 : 0;
    }

    // get RR Status
    private int getRRStatus(GenericPdu pdu) {
        // Works like getDRStatus: only send requests and retrieve confirmations carry a
        // read-report flag; every other type yields 0.
        int value = PduHeaders.VALUE_NO;
        final int type = pdu.getMessageType();
        if (type == PduHeaders.MESSAGE_TYPE_SEND_REQ) {
            value = ((SendReq) pdu).getReadReport();
        } else if (type == PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF) {
            value = ((RetrieveConf) pdu).getReadReport();
        }
        return getRRStatus(value);
    }

    private int getRRStatus(int value) {
        return value == PduHeaders.VALUE_YES ? 1 : 0;
    }

    // get smil dom
    private Document getSmilDom(PduBody body) {
        Document document = null;
        if (body == null) {
            return document;
        }
        ByteArrayInputStream input = null;
        boolean success = false;
        // Only the first part whose content type is exactly "application/smil" is parsed.
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            if (TextUtils.equals(new String(part.getContentType()), "application/smil")) {
                input = new ByteArrayInputStream(part.getData());
                success = true;
                break;
            }
        }
        // A parse failure is logged and gives a null document, the same result as a body without
        // SMIL.
        if (success) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                document = builder.parse(input);
            } catch (Exception e) {
                Logger.d(TAG, "Unable to create DocumentBuilder: " + e);
            }
        }
        return document;
    }

    // get has att
    private boolean getHasAtt(PduBody body, Document document) {
        // Without a SMIL document the message is treated as having an attachment.
        if (document != null) {
            NodeList imgList = document.getElementsByTagName("img");
            if (imgList != null && imgList.getLength() > 0) {
                return true;
            }
            NodeList audioList = document.getElementsByTagName("audio");
            if (audioList != null && audioList.getLength() > 0) {
                return true;
            }
            NodeList videoList = document.getElementsByTagName("video");
            if (videoList != null && videoList.getLength() > 0) {
                return true;
            }
            // With no media elements, the text elements plus one for the SMIL part itself should
            // account for all parts; 2 text elements and 4 parts give 3 < 4, so true.
            int txtSum = document.getElementsByTagName("text").getLength();
            if (txtSum + 1 < body.getPartsNum()) {
                return true;
            }
            return false;
        }
        return true;
    }

    // get complex
    private boolean getComplex(PduBody body, Document document) {
        // A message counts as simple only if it has a SMIL document with exactly one par, no video
        // or audio in that par, and no parts beyond those the SMIL references.
        if (document == null) {
            return true;// smil document error
        }
        NodeList parList = document.getElementsByTagName("par");
        if (parList == null || parList.getLength() != 1) {
            return true;// not exactly one page
        }
        Element parElement = (Element) parList.item(0);
        NodeList videoList = parElement.getElementsByTagName("video");
        if (videoList != null && videoList.getLength() > 0) {
            return true;// has video
        }
        NodeList audioList = parElement.getElementsByTagName("audio");
        if (audioList != null && audioList.getLength() > 0) {
            return true;// has audio,regard as complex
        }
        if (hasAttachment(body, document)) {
            return true;// has parts not referenced by the smil
        }
        return false;
    }

    // get first text
    private String getFirstText(PduBody body, Document document) {
        String textBody = null;
        // Only the first par (page) is examined, and within it only the first text element.
        Element pageElement = getFirstPage(document);
        if (pageElement != null) {
            NodeList textList = pageElement.getElementsByTagName("text");
            if (textList != null && textList.getLength() != 0) {
                String href = ((Element) textList.item(0)).getAttribute("src");
                // A src wrapped in angle brackets has them removed before matching.
                if (href.startsWith("<") && href.endsWith(">")) {
                    href = href.substring(1, href.length() - 1);
                }
                if (body != null) {
                    for (int i = 0; i < body.getPartsNum(); i++) {
                        PduPart part = body.getPart(i);
                        byte[] contentId = part.getContentId();
                        byte[] location = part.getContentLocation();
                        String strContentId = contentId == null ? "" : new String(contentId);
                        String strLocation = location == null ? "" : new String(location);
                        // Content ids are also stripped of their angle brackets so that they
                        // compare with the src.
                        if (strContentId.length() > 1 && strContentId.startsWith("<") && strContentId.endsWith(">")) {
                            strContentId = strContentId.substring(1, strContentId.length() - 1);
                        }
                        // A part matches if its content location equals the src or the src
                        // contains its content id; the first match ends the search even when that
                        // part has no data.
                        if (TextUtils.equals(strLocation, href) || href.contains(strContentId)) {
                            byte[] data = part.getData();
                            if (data != null) {
                                textBody = new EncodedStringValue(part.getCharset(), data).getString();
                                // The text is decoded with the part's charset, then carriage
                                // returns are removed and the ends trimmed.
                                textBody = textBody.replaceAll("\r", "").trim();
                                return textBody;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return textBody;
    }

    // get the part id of the first image
    private String getFirstImage(Uri uri, Document document) {
        String imgId = null;
        Element pageElement = getFirstPage(document);
        if (pageElement != null) {
            NodeList imgList = pageElement.getElementsByTagName("img");
            if (imgList != null && imgList.getLength() != 0) {
                // The src is normalised before lookup; "<cid:img1>" becomes "img1".
                String href = ((Element) imgList.item(0)).getAttribute("src");
                if (href.startsWith("<") && href.endsWith(">")) {
                    href = href.substring(1, href.length() - 1);
                }
                if (href.startsWith("cid:")) {
                    href = href.substring(4, href.length());
                }
                String columns[] = new String[] { "_id" };
                String where = "cl = ? OR cid LIKE ?";
                // The image is looked up among the stored parts of this message, built from the
                // uri's last path segment, rather than in the PDU body.
                Uri partUri = Uri.parse("content://mms/" + uri.getLastPathSegment() + "/part");
                Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, partUri, columns, where,
                        new String[] { href, "%" + href + "%" }, null);
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    imgId = cursor.getString(0);
                    cursor.close();
                }
            }
        }
        return imgId;
    }

    /**
     * Returns the first par element, or null when there is no document or no par.
     */
    private Element getFirstPage(Document document) {
        Element pageElement = null;
        if (document != null) {
            NodeList parList = document.getElementsByTagName("par");
            if (parList != null && parList.getLength() != 0) {
                pageElement = (Element) parList.item(0);
            }
        }
        return pageElement;
    }

    private boolean hasAttachment(PduBody body, Document document) {
        if (document != null) {
            NodeList textList = document.getElementsByTagName("text");
            NodeList imgList = document.getElementsByTagName("img");
            NodeList audioList = document.getElementsByTagName("audio");
            NodeList videoList = document.getElementsByTagName("video");
            // Counts every text, img, audio and video element in the document plus one for the
            // SMIL part; any part beyond that total is an attachment. 1 text, 1 img and 4 parts
            // give 3 < 4, so true.
            if (textList.getLength() + imgList.getLength() + audioList.getLength() + videoList.getLength() + 1 < body.getPartsNum()) {
                return true;
            }
            return false;
        }
        // A null document is treated as having an attachment, which matches getHasAtt.
        return true;
    }

    /**
     * Boolean flags are stored as integer columns: 1 for true and 0 for false.
     */
    private int boolToInt(boolean value) {
        return value ? 1 : 0;
    }
}
