/*
 * Plain data holder for one message. Each field has a getter and a setter with no checks or
 * conversion, so callers must keep the codes listed in the class comment themselves.
 */
package com.chinamobile.mcloud.sms.sms.model;

/**
 * One message: its ID, the other party's address (and the receiver's), text and contact name;
 * type 1 received, 2 sent; read and locked flags; protocol 0 SMS, otherwise MMS; date in ms.
 */
public class SMSModel {

    private String id;
    private String address;
    /**
     * Set and read separately from address. The getter and setter keep this spelling.
     */
    private String receidaddress;
    private String body;
    private String personName;
    /**
     * Kept as the raw int code (1 received, 2 sent); any other value passes through unchanged.
     */
    private int type;
    private int read;
    private int locked;
    private int protocol;
    /**
     * Milliseconds, unlike LocalMediaItem's seconds, so scale by 1000 before comparing the two.
     */
    private long date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceidaddress() {
        return receidaddress;
    }

    public void setReceidaddress(String receidaddress) {
        this.receidaddress = receidaddress;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
