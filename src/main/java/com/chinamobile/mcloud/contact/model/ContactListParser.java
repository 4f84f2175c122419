package com.chinamobile.mcloud.contact.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cloud contact list the sync SDK returns: one contact per line, "name:number" (the
 * key:value lines its sync summaries use as well).
 */
public class ContactListParser {

    public static List<ContactEntity> parse(String text, Context context) {
        List<ContactEntity> contacts = new ArrayList<>();
        if (text == null) {
            return contacts;
        }
        for (String line : text.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                contacts.add(new ContactEntity(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
            }
        }
        return contacts;
    }
}
