package com.huawei.mcs.auth.data.getcert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's certificate chain (PEM, its own certificate first) and that certificate's start of
 * validity.
 */
@Root(name = "root", strict = false)
public class GetCertOutput {
    @Element(name = "return", required = false)
    public String returnCode;

    @Element(name = "certContent", required = false)
    public String certContent;

    @Element(name = "certNotBefore", required = false)
    public String certNotBefore;

    @Override
    public String toString() {
        return "GetCertOutput [return=" + returnCode + ", certNotBefore=" + certNotBefore + ", certContent length="
                + (certContent == null ? 0 : certContent.length()) + "]";
    }
}
