/*
 * Describes one share recipient. It can be read from a shareeInfo element, or built by a caller
 * and packed by hand into request XML. pack checks sharee first, then writes all five fields in a
 * fixed order inside a shareeInfo element.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

@Root(name = "shareeInfo", strict = false)
public class ShareeInfo extends McsInput {
    /**
     * A sharee of up to 128 characters is accepted; one of 129 fails checkInput.
     */
    private final static int MAX_LENGTH_SHAREE = 128;

    @Element(name = "sharee", required = false)
    public String sharee;

    @Element(name = "role", required = false)
    public int role;

    @Element(name = "status", required = false)
    public String status;

    @Element(name = "readStus", required = false)
    public int readStus;

    @Element(name = "oprType", required = false)
    public int oprType;

    @Override
    public String pack() {
        // Validation precedes building, so a bad sharee throws before any XML exists.
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<shareeInfo>");

        sb.append("<sharee>");
        sb.append(sharee);
        sb.append("</sharee>");

        sb.append("<role>");
        sb.append(role);
        sb.append("</role>");

        sb.append("<status>");
        // A null or empty status is sent as 0, while the int fields are always written, as 0 when
        // unset.
        sb.append(StringUtil.isNullOrEmpty(status) ? "0" : status);
        sb.append("</status>");

        sb.append("<readStus>");
        sb.append(readStus);
        sb.append("</readStus>");

        sb.append("<oprType>");
        sb.append(oprType);
        sb.append("</oprType>");

        sb.append("</shareeInfo>");
        return sb.toString();
    }

    @SneakyThrows
    private void checkInput() {
        // Rejects a null, empty or over-long sharee with IllegalInputParam; the other fields are
        // not checked.
        if (StringUtil.isNullOrEmpty(sharee) || sharee.length() > MAX_LENGTH_SHAREE) {
            throw new McsException(McsError.IllegalInputParam, "ShareeInfo pack() sharee is null or error.", 0);
        }
    }

    @Override
    public String toString() {
        return "ShareeInfo [sharee=" + sharee + ", role=" + role + ", status=" + status + ", readStus=" + readStus + ", oprType=" + oprType + "]";
    }
}
