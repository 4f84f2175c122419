package com.huawei.mcs.cloud.parser;

/**
 * A hand-written parser of one kind of server reply.
 */
public abstract class AbstractXmlPullParser<T> {
    public abstract T parseXmlString(String xml);
}
