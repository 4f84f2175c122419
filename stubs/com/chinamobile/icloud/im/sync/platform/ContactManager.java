package com.chinamobile.icloud.im.sync.platform;

import com.chinamobile.icloud.im.sync.model.Auth;

/**
 * Stand-in for the contact-sync SDK's ContactManager (not served). The contact server is not
 * reachable from here, so the cloud contact list comes back empty.
 */
public class ContactManager {
    private static final ContactManager INSTANCE = new ContactManager();

    public static ContactManager getInstance() {
        return INSTANCE;
    }

    public String getContactList(Auth auth, int start, int count) {
        return "";
    }
}
