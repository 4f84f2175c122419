package com.chinamobile.icloud.im.sync.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/** Stand-in for the contact-sync SDK's ContactAccessor (not served): reads the phone's contacts. */
public class ContactAccessor {
    private static final ContactAccessor INSTANCE = new ContactAccessor();

    public static ContactAccessor getInstance() {
        return INSTANCE;
    }

    /** The number of contacts on the phone; 0 when they cannot be read. */
    public int getLocalContactsCount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID}, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
