/*
 * Carries third-party login parameters and turns them into an XML request string with pack. pack
 * first runs checkInput, which throws on the first required field that is null or empty. It then
 * appends elements under root in a fixed order. Optional fields become self-closing empty elements
 * when null or empty, and values are appended as given, apart from extInfo.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * 登录入参
 */
public class ThirdLoginInput extends McsInput {

    public String mac;// mac地址
    public String version;
    public String clienttype;// 终端类型
    public String pintype;// 登录验证类型
    public String dycpwd;
    public String cpid;
    public String verfycode;// 验证码信息
    public String requestip;// IP地址

    public String extInfo;
    public String uid;
    public String loginMode;// 登录方式

    public String msisdn;
    public String random;
    public String secinfo;
    public String clientkeyEncrypt;
    public String clientkeyDecrypt;
    public String srvInfoVer;

    public ThirdLoginInput() {
    }

    @Override
    public String pack() {
        // Validation runs before any building, so invalid input produces no partial string.
        checkInput();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<root>");

        if (StringUtil.isNullOrEmpty(msisdn)) {
            buffer.append("<msisdn/>");
        } else {
            buffer.append("<msisdn>").append(msisdn).append("</msisdn>");
        }

        if (StringUtil.isNullOrEmpty(random)) {
            buffer.append("<random/>");
        } else {
            buffer.append("<random>").append(random).append("</random>");
        }

        if (StringUtil.isNullOrEmpty(secinfo)) {
            buffer.append("<secinfo/>");
        } else {
            buffer.append("<secinfo>").append(secinfo).append("</secinfo>");
        }

        // version, clienttype and pintype, and later cpid and requestip, need no empty branch
        // because checkInput has already rejected null or empty values.
        buffer.append("<version>").append(version).append("</version>");
        buffer.append("<clienttype>").append(clienttype).append("</clienttype>");
        buffer.append("<pintype>").append(pintype).append("</pintype>");

        if (StringUtil.isNullOrEmpty(dycpwd)) {
            buffer.append("<dycpwd/>");
        } else {
            buffer.append("<dycpwd>").append(dycpwd).append("</dycpwd>");
        }

        buffer.append("<cpid>").append(cpid).append("</cpid>");

        if (StringUtil.isNullOrEmpty(verfycode)) {
            buffer.append("<verfycode/>");
        } else {
            buffer.append("<verfycode>").append(verfycode).append("</verfycode>");
        }

        buffer.append("<requestip>").append(requestip).append("</requestip>");

        if (StringUtil.isNullOrEmpty(mac)) {
            buffer.append("<mac/>");
        } else {
            buffer.append("<mac>").append(mac).append("</mac>");
        }

        if (StringUtil.isNullOrEmpty(extInfo)) {
            buffer.append("<extInfo/>");
        } else {
            // extInfo is the only value passed through CommonUtil.addCDATA before insertion.
            buffer.append("<extInfo>").append(CommonUtil.addCDATA(extInfo)).append("</extInfo>");
        }
        if (StringUtil.isNullOrEmpty(uid)) {
            // The element is written as UID although the field is named uid.
            buffer.append("<UID/>");
        } else {
            buffer.append("<UID>").append(uid).append("</UID>");
        }

        if (StringUtil.isNullOrEmpty(loginMode)) {
            // An unset loginMode is sent as 0 rather than as an empty element.
            buffer.append("<loginMode>").append("0").append("</loginMode>");
        } else {
            buffer.append("<loginMode>").append(loginMode).append("</loginMode>");
        }
        if (StringUtil.isNullOrEmpty(srvInfoVer)) {
            buffer.append("<srvInfoVer/>");
        } else {
            buffer.append("<srvInfoVer>").append(srvInfoVer).append("</srvInfoVer>");
        }
        buffer.append("</root>");
        return buffer.toString();
    }

    /**
     * 检验输入参数有效性
     */
    private void checkInput() {
        // Fields are checked in this order and the first failure throws McsException with
        // IllegalInputParam. The clientkeyDecrypt check reports itself as userpass_sha256. The
        // exception is rethrown unchanged through sneakyThrow.
        try {
            if (StringUtil.isNullOrEmpty(version)) {
                throw new McsException(McsError.IllegalInputParam, "version is null or empty", 0);
            }
            if (StringUtil.isNullOrEmpty(clienttype)) {
                throw new McsException(McsError.IllegalInputParam, "clienttype is null or empty", 0);
            }
            if (StringUtil.isNullOrEmpty(pintype)) {
                throw new McsException(McsError.IllegalInputParam, "pintype is null or empty", 0);
            }
            if (StringUtil.isNullOrEmpty(cpid)) {
                throw new McsException(McsError.IllegalInputParam, "cpid is null or empty", 0);
            }
            if (StringUtil.isNullOrEmpty(requestip)) {
                throw new McsException(McsError.IllegalInputParam, "requestip is null or empty", 0);
            }
            if (StringUtil.isNullOrEmpty(clientkeyDecrypt)) {
                throw new McsException(McsError.IllegalInputParam, "userpass_sha256 is null or empty", 0);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the caught Throwable leaves checkInput without a
        // throws clause.
        throw (T) thrown;
    }

}
