/*
 * Packs a number into the XML body of a registration request, wrapped by addCDATA.
 */
package com.huawei.mcs.custom.mCloudAuth.data.createUser;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Registration of a number.
 */
public class CreateUserInput extends McsInput {
    public String msisdn;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><msisdn>" + CommonUtil.addCDATA(msisdn) + "</msisdn></root>";
    }
}
