/*
 * Reads SMS rows from the system SMS content provider and turns them into plain Message and
 * Conversation objects. Each query method opens a cursor, walks it and closes it in a finally
 * block. All message-returning queries map rows through readMessage, so they share one field set.
 * Conversations come from the message table itself, keeping the newest row of each thread; the
 * thread id a Conversation carries is the key loadMessages filters on. No state is kept between
 * calls.
 */
package cn.cydatix.online.smsapi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SmsUtil {

    /**
     * Builds one Conversation per thread. Rows arrive newest first, so the first row seen for a
     * thread is its latest message. That row's address, body and date become the conversation's
     * address, snippet and date, and the name is left null. For rows with thread ids 4, 4, 9 in
     * that order, two conversations result, 4 then 9.
     */
    protected static List<Conversation> loadConversations(Context c) {
        List<Conversation> result = null;
        Cursor cur = null;
        try {
            ContentResolver cr = c.getContentResolver();
            Uri uri = Uri.parse("content://sms/");
            // On API 19 and above the framework constant for the SMS table replaces the parsed URI
            // string.
            if (Build.VERSION.SDK_INT >= 19) {
                uri = Telephony.Sms.CONTENT_URI;
            }
            cur = cr.query(uri, null, null, null, "date desc");
            if (cur != null) {
                result = new ArrayList<>();
                List<Integer> threadIds = new ArrayList<>();
                while (cur.moveToNext()) {
                    int threadId = cur.getInt(cur.getColumnIndex("thread_id"));
                    String smsAddress = cur.getString(cur.getColumnIndex("address"));
                    String snippet = cur.getString(cur.getColumnIndex("body"));
                    String smsDate = cur.getString(cur.getColumnIndex("date"));
                    // threadIds is a list, so this containment check scans it once per row.
                    if (!threadIds.contains(threadId)) {
                        threadIds.add(threadId);
                        Conversation sc = new Conversation(threadId, smsAddress, null, snippet, smsDate);
                        result.add(sc);
                    }
                }
            }
            // Returns null if the provider gives no cursor. On an exception the result is null
            // and the error is logged. The cursor is closed on every path.
            return result;
        } catch (Exception e) {
            Log.e("SmsUtil", "loadConversations failed", e);
            result = null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Returns every message of the given thread in ascending _id order, or null when the provider
     * returns no cursor. If reading fails partway, the list built so far is returned.
     */
    protected static List<Message> loadMessages(Context c, int threadId) {
        List<Message> result = null;
        Cursor cur = null;
        try {
            ContentResolver cr = c.getContentResolver();
            Uri uri = Uri.parse("content://sms/");
            cur = cr.query(uri, null, "thread_id=?", new String[]{threadId + ""}, "_id asc");
            if (cur != null) {
                result = new ArrayList<>();
                while (cur.moveToNext()) {
                    Message message = readMessage(cur);
                    result.add(message);
                }
            }
            return result;
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Returns the thread_id of the first row whose address equals the argument exactly. It returns
     * 0 when no row matches or no cursor is returned. No sort order is given, so which matching
     * row comes first is left to the provider.
     */
    protected static int getThreadIdByAddress(Context c, String address) {
        int result = 0;
        Cursor cur = null;
        try {
            ContentResolver cr = c.getContentResolver();
            Uri uri = Uri.parse("content://sms/");
            cur = cr.query(uri, null, "address=?", new String[]{address}, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    result = cur.getInt(cur.getColumnIndex("thread_id"));
                }
            }
            return result;
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Returns the row with the highest _id, or null when the table is empty or no cursor is
     * returned.
     */
    protected static Message getLatestMessage(Context c) {
        Message message = null;
        Cursor cur = null;
        try {
            ContentResolver cr = c.getContentResolver();
            Uri uri = Uri.parse("content://sms/");
            cur = cr.query(uri, null, null, null, "_id desc");
            if (cur != null) {
                if (cur.moveToFirst()) {
                    message = readMessage(cur);
                }
            }
            return message;
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return message;
    }

    /**
     * ids is split with String.split, so splitter is treated as a regular expression. For ids
     * "3,7,9" and splitter ",", the args are 3, 7 and 9 and the selection becomes "_id in
     * (?,?,?)". Matches come back highest _id first. Null or empty ids, or a null splitter, return
     * null without querying.
     */
    protected static List<Message> getMessagesByIds(Context c, String ids, String splitter) {
        List<Message> result = null;
        Cursor cur = null;
        try {
            if (ids != null && ids.length() > 0 && splitter != null) {
                String[] args = ids.split(splitter);
                // split can yield an empty array, for example when ids holds only splitters. This
                // check keeps the trim below from running on an empty string.
                if (args != null && args.length > 0) {
                    ContentResolver cr = c.getContentResolver();
                    Uri uri = Uri.parse("content://sms/");
                    String placeHolder = "";
                    for (int i = 0; i < args.length; i++) {
                        placeHolder += "?,";
                    }
                    // Drops the trailing comma left by the loop, so n ids give n placeholders
                    // joined by commas.
                    placeHolder = placeHolder.substring(0, placeHolder.length() - 1);
                    cur = cr.query(uri, null, String.format("_id in (%s)", placeHolder), args, "_id desc");
                    if (cur != null) {
                        result = new ArrayList<>();
                        while (cur.moveToNext()) {
                            Message message = readMessage(cur);
                            result.add(message);
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Collects messages dated after time. When limitSize is positive it keeps only the newest
     * limitSize of them; zero or less means no limit. Rows come newest first and each one is
     * inserted at the head, so the list ends oldest first. With dates 5, 4, 3 and limitSize 2: 5
     * gives [5], 4 gives [4, 5], the size reaches 2 and the loop stops. The result is an empty
     * list, not null, when nothing matches.
     */
    protected static List<Message> getMessagesSince(Context c, long time, int limitSize) {
        List<Message> messages = new LinkedList<>();
        ContentResolver cr = c.getContentResolver();
        Uri uri = Uri.parse("content://sms/");
        // This query runs before the try, so an exception thrown by it reaches the caller instead
        // of being caught below.
        Cursor cur = cr.query(uri, null, "date > ?", new String[]{time + ""}, "date desc");
        try {
            if (cur != null) {
                while (cur.moveToNext()) {
                    Message sms = readMessage(cur);
                    messages.add(0, sms);
                    if (limitSize > 0 && messages.size() >= limitSize) {
                        break;
                    }
                }
            }
            return messages;
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messages;
    }

    /**
     * Maps the cursor's current row, so the caller must already have moved the cursor onto a row.
     * date is read as a string, not a number.
     */
    private static Message readMessage(Cursor cur) {
        int id = cur.getInt(cur.getColumnIndex("_id"));
        int threadId = cur.getInt(cur.getColumnIndex("thread_id"));
        String address = cur.getString(cur.getColumnIndex("address"));
        String body = cur.getString(cur.getColumnIndex("body"));
        String subject = cur.getString(cur.getColumnIndex("subject"));
        int read = cur.getInt(cur.getColumnIndex("read"));
        int type = cur.getInt(cur.getColumnIndex("type"));
        String date = cur.getString(cur.getColumnIndex("date"));
        return new Message(id, threadId, body, subject, address, type, read, date);
    }

    /**
     * One SMS row. type and read keep the provider's raw integer values, and every field can be
     * changed through its setter.
     */
    public static class Message {
        private int mId;
        private int mThreadId;
        private String mContent;
        private String mSubject;
        private String mAddress;
        private int mType;
        private int mRead;
        private String mDate;

        public Message() {

        }

        /**
         * Parameters run content, subject, address, which is not the order readMessage reads those
         * columns; callers must follow this signature.
         */
        public Message(int mId, int mThreadId, String mContent, String mSubject, String mAddress, int mType, int mRead, String mDate) {
            this.mId = mId;
            this.mThreadId = mThreadId;
            this.mContent = mContent;
            this.mSubject = mSubject;
            this.mAddress = mAddress;
            this.mType = mType;
            this.mRead = mRead;
            this.mDate = mDate;
        }

        public int getId() {
            return mId;
        }

        public void setId(int mId) {
            this.mId = mId;
        }

        public int getThreadId() {
            return mThreadId;
        }

        public void setThreadId(int mThreadId) {
            this.mThreadId = mThreadId;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String mContent) {
            this.mContent = mContent;
        }

        public String getSubject() {
            return mSubject;
        }

        public void setSubject(String mSubject) {
            this.mSubject = mSubject;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String mAddress) {
            this.mAddress = mAddress;
        }

        public int getType() {
            return mType;
        }

        public void setType(int mType) {
            this.mType = mType;
        }

        public int getRead() {
            return mRead;
        }

        public void setRead(int mRead) {
            this.mRead = mRead;
        }

        public String getDate() {
            return mDate;
        }

        public void setDate(String mDate) {
            this.mDate = mDate;
        }

    }

    /**
     * One thread summary. As built by loadConversations, mId holds the thread id and mName is
     * null. The two icon URLs are set only through their setters.
     */
    public static class Conversation {
        private int mId;
        private String mAddress;
        private String mName;
        private String mSnippet;
        private String mDate;

        private String mIconUrl;// 图标URL
        private String mSmallIconUrl;// 小图标URL

        public Conversation() {

        }

        public Conversation(int mId, String mAddress, String mName, String mSnippet, String mDate) {
            this.mId = mId;
            this.mAddress = mAddress;
            this.mName = mName;
            this.mSnippet = mSnippet;
            this.mDate = mDate;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String smsAddress) {
            this.mAddress = smsAddress;
        }

        public String getName() {
            return mName;
        }

        public void setName(String smsName) {
            this.mName = smsName;
        }

        public String getSnippet() {
            return mSnippet;
        }

        public void setSnippet(String smsSnippet) {
            this.mSnippet = smsSnippet;
        }

        public void setDate(String smsDate) {
            this.mDate = smsDate;
        }

        public String getDate() {
            return mDate;
        }

        public void setIconUrl(String url) {
            this.mIconUrl = url;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public String getSmallIconUrl() {
            return mSmallIconUrl;
        }

        public void setSmallIconUrl(String mSmallIconUrl) {
            this.mSmallIconUrl = mSmallIconUrl;
        }
    }

}
