/*
 * Maps a catalog-info reply into a result code and a nested holder for the records. It defines no
 * toString, so printing it shows Object's default form.
 */
package com.huawei.mcs.cloud.file.data.getcataloginfos;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetCatalogInfosOutput {

    @Attribute(required = false)
    public int resultCode;

    @Element(required = false)
    public GetCatalogInfosRes getCatalogInfosRes;
}
