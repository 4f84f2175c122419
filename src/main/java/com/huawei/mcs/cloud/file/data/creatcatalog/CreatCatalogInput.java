/*
 * Builds the XML body of a create-folder request. pack first checks the parent ID and the new
 * name, then concatenates the request element by element, passing each value through
 * CommonUtil.addCDATA.
 */
package com.huawei.mcs.cloud.file.data.creatcatalog;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * One new folder under a parent folder.
 */
public class CreatCatalogInput extends McsInput {
    public String account;
    public String parentCatalogID;
    public String newCatalogName;

    @Override
    @SneakyThrows
    public String pack() {
        // The parent ID and the name must be non-empty, and the name must not contain what
        // containSpecialStrs rejects. The account is not checked.
        if (StringUtil.isNullOrEmpty(parentCatalogID) || StringUtil.isNullOrEmpty(newCatalogName)
                || CommonUtil.containSpecialStrs(newCatalogName)) {
            // McsException is thrown from a method that does not declare it; @SneakyThrows allows
            // this without wrapping the exception.
            throw new McsException(McsError.IllegalInputParam, "CreatCatalogInput parent or name is null or illegal", 0);
        }
        return "<createCatalog><createCatalogReq><account>" + CommonUtil.addCDATA(account) + "</account><parentCatalogID>"
                + CommonUtil.addCDATA(parentCatalogID) + "</parentCatalogID><newCatalogName>" + CommonUtil.addCDATA(newCatalogName)
                + "</newCatalogName></createCatalogReq></createCatalog>";
    }
}
