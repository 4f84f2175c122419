/*
 * Holds one fraud identification result in immutable form. The result code, category, user tip and
 * human-review query id are each set once in the constructor.
 */
package cn.cydatix.online.smsapi;

/**
 * 短信识别结果。result: -1 失败, 0 正常, 1 诈骗, 2 待人工识别；type 是诈骗类别；tip 是给用户的提示。
 * 提交人工识别时带回查询号，之后凭它取人工识别的结果。
 */
public class SmsIdentifyResult {
    private int result;
    private int type;
    private String tip;
    /**
     * Set only when the message was sent for human review. Pass it to the human-result query
     * later.
     */
    private String humanQueryId;

    public SmsIdentifyResult(int result, int type, String tip, String humanQueryId) {
        this.result = result;
        this.type = type;
        this.tip = tip;
        this.humanQueryId = humanQueryId;
    }

    public int getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    public String getTip() {
        return tip;
    }

    public String getHumanQueryId() {
        return humanQueryId;
    }
}
