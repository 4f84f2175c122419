package com.huawei.mcs.cloud.file.data.getcataloginfos;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

/**
 * There is no toString override, so logging this prints only the class name and hash.
 */
@Root(strict = false)
public class GetCatalogInfosOutput {

    @Attribute(required = false)
    public int resultCode;

    @Element(required = false)
    public GetCatalogInfosRes getCatalogInfosRes;
}
