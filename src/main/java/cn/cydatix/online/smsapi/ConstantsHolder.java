package cn.cydatix.online.smsapi;

/**
 * SDK的常量。
 */
class ConstantsHolder {
    /**
     * SDK服务端口号码：开通回复短信从这个号码发来，内容带有用户的手机号。
     */
    static final char[] serviceNumber = {'1', '0', '6', '5', '7', '5', '6', '6', '0', '0'};

    /**
     * SDK服务器(号码信息查询、诈骗短信识别)。
     */
    static final String SERVER_URL = "http://smsapi.example/smsapi/";
}
