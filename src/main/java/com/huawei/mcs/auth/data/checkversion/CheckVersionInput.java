/*
 * Builds the version-check body: an XML root holding one element per NameValuePair, named by the
 * pair's name and holding its value through CommonUtil.addCDATA; null items give an empty root.
 */
package com.huawei.mcs.auth.data.checkversion;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Version check: each item goes as an element named after it, e.g.
 * {@code <ClientType>…</ClientType><Version>…</Version>}.
 */
public class CheckVersionInput extends McsInput {
    public NameValuePair[] items;

    @Override
    public String pack() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        if (items != null) {
            for (NameValuePair item : items) {
                // The name goes in unescaped, so it must already be a valid XML element name.
                sb.append('<').append(item.name).append('>').append(CommonUtil.addCDATA(item.value))
                        .append("</").append(item.name).append('>');
            }
        }
        return sb.append("</root>").toString();
    }
}
