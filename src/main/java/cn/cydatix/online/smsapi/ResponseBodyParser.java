/*
 * Pulls the text between the first '{' and the following '}' from a reply message, with spaces
 * trimmed.
 */
package cn.cydatix.online.smsapi;

/**
 * 服务端口回复短信的解析：机器可读的内容放在正文的花括号里，如 "...{13800138000;0001}"。
 */
class ResponseBodyParser {

    /**
     * 取出花括号里的内容；没有时返回null。
     */
    static String extractContent(String body) {
        if (body == null) {
            return null;
        }
        int start = body.indexOf('{');
        // The closing brace is searched for only after the opening one. For example, "ok
        // {13800138000;0001}" gives "13800138000;0001".
        int end = body.indexOf('}', start + 1);
        // A body with no '{', or with no '}' after it, gives null.
        if (start < 0 || end < 0) {
            return null;
        }
        return body.substring(start + 1, end).trim();
    }
}
