package com.huawei.mcs.base.database;

/**
 * Has no fields, so one instance can be shared freely.
 */
public class XmlParser {

    /**
     * Not implemented; always returns null.
     * 
     */
    public <T> T parseXmlString(Class<? extends T> cls, String sXmlString) {

        return null;
    }

    /**
     * Returns the object's string form, or an empty string for null.
     * 
     */
    public String getXmlString(Object obj) {
        if (null == obj) {
            return "";
        } else {
            return obj.toString();
        }
    }
}
