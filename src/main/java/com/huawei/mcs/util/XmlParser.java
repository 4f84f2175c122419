package com.huawei.mcs.util;

import org.simpleframework.xml.core.Persister;

/**
 * Maps an XML reply onto a class annotated with the simple-xml annotations (@Root, @Element,
 * @Attribute, @ElementList, @ElementArray). Elements the class does not map are skipped. This is
 * the working form of the empty {@link com.huawei.mcs.base.database.XmlParser}.
 */
public class XmlParser extends com.huawei.mcs.base.database.XmlParser {

    @Override
    public <T> T parseXmlString(Class<? extends T> cls, String sXmlString) {
        try {
            return new Persister().read(cls, sXmlString, false);
        } catch (Exception e) {
            throw XmlParser.<RuntimeException>sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
