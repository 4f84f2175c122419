package com.chinamobile.mcloud.contact.model;

/**
 * A contact of the cloud address book: name and phone number.
 */
public class ContactEntity {

    private String name;
    private String number;

    public ContactEntity(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
