/*
 * Builds the HTML card shown for a message from a known sender. It picks a template by searching
 * the body: a verification code first, then an amount, and the general template otherwise. It
 * fills in the sender name, number, time and body, plus the matched key value. Outside embedded
 * mode it adds buttons that call the page's JavaScript object Android. The result also carries the
 * template id and whether the body looks like spam.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信卡片页面生成器：为已知企业号码的短信选出卡片模板(通用、验证码、金额)，填入企业名称、时间、正文和要点，
 * 生成弹窗里显示的HTML页面。页面的按钮调用JS对象Android(JsInterfaceObject4App)。
 */
class CardHtmlGenerator {
    static final int MODEL_GENERAL = 1;
    static final int MODEL_CODE = 2;
    static final int MODEL_AMOUNT = 3;
    /**
     * The keyword may be followed by up to 10 non-digit characters, matched lazily, and then a run
     * of 4 to 8 digits. For example, "验证码为123456，" gives group 1 "验证码" and group 2 "123456".
     */
    private static final Pattern CODE = Pattern.compile("(验证码|校验码|动态码|动态密码)\\D{0,10}?(\\d{4,8})");
    /**
     * Same shape as CODE, but it captures an integer or decimal amount that must end in 元. For
     * example, "余额：12.50元" gives "余额" and "12.50".
     */
    private static final Pattern AMOUNT = Pattern.compile("(余额|话费|账单|欠费|支出|收入|消费|转账|存入)\\D{0,10}?(\\d+(\\.\\d+)?)元");
    /**
     * Any one of these unsubscribe phrases marks the message as spam, whichever template was
     * chosen.
     */
    private static final Pattern SPAM = Pattern.compile("退订|回T|拒收请回复");

    /**
     * @param date     短信时间(毫秒)，0 为不显示
     * @param iconUrl  企业图标，可为null
     * @param threadId 短信所在会话，弹窗里"查看短信"打开它
     * @param name     企业名称；为null(号码未知)时不生成卡片，HTML为空
     * @param embedded 页面嵌在别处显示时不带弹窗的按钮
     */
    static HtmlResult generate(Context context, String address, String body, long date, String iconUrl, int threadId, String name, boolean embedded) {
        // With no sender name or no body, no card is built: the HTML is empty, the model id is 0
        // and spam is false.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(body)) {
            return new HtmlResult("", 0, false);
        }
        int modelId = MODEL_GENERAL;
        String label = null;
        String value = null;
        Matcher code = CODE.matcher(body);
        Matcher amount = AMOUNT.matcher(body);
        // The code check runs before the amount check, so a body that contains both gets the code
        // template. The amount matcher is only searched when no code is found.
        if (code.find()) {
            modelId = MODEL_CODE;
            label = code.group(1);
            value = code.group(2);
        } else if (amount.find()) {
            modelId = MODEL_AMOUNT;
            label = amount.group(1);
            value = amount.group(2) + "元";
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                .append("<style>body{margin:0;font-family:sans-serif}.card{margin:8px;border-radius:8px;background:#fff;padding:12px}")
                .append(".head{font-size:18px;font-weight:bold}.sub{color:#888;font-size:12px}.key{font-size:28px;color:#0085cf;margin:12px 0}")
                .append(".body{font-size:14px;line-height:1.5}button{margin:12px 4px 0 0;padding:6px 12px}</style></head><body>")
                .append("<div class=\"card\" data-model=\"").append(modelId).append("\">");
        if (!TextUtils.isEmpty(iconUrl)) {
            html.append("<img src=\"").append(TextUtils.htmlEncode(iconUrl)).append("\" width=\"32\" height=\"32\">");
        }
        html.append("<div class=\"head\">").append(TextUtils.htmlEncode(name)).append("</div>")
                .append("<div class=\"sub\">").append(TextUtils.htmlEncode(address));
        // A date of 0 or less leaves only the address on the sub line.
        if (date > 0) {
            html.append(" ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(date)));
        }
        html.append("</div>");
        if (value != null) {
            // Label and value come from the regex groups, so they hold only fixed keywords,
            // digits, a dot and 元. They are written without HTML encoding.
            html.append("<div class=\"sub\">").append(label).append("</div><div class=\"key\">").append(value).append("</div>");
        }
        html.append("<div class=\"body\">").append(TextUtils.htmlEncode(body)).append("</div>");
        if (!embedded) {
            if (modelId == MODEL_CODE) {
                // The value is digits only, so it sits safely inside the single-quoted JavaScript
                // string.
                html.append("<button onclick=\"Android.copy('").append(value).append("')\">复制验证码</button>");
            }
            // Without a positive thread id there is no conversation to open, so the view button is
            // left out.
            if (threadId > 0) {
                html.append("<button onclick=\"Android.openConversation(").append(threadId).append(")\">查看短信</button>");
            }
            html.append("<button onclick=\"Android.close()\">关闭</button>");
        }
        html.append("</div></body></html>");
        // The spam check looks at the whole body whichever template was chosen.
        return new HtmlResult(html.toString(), modelId, SPAM.matcher(body).find());
    }

    /**
     * Immutable result of generate. A model id of 0 appears only together with empty HTML.
     */
    static class HtmlResult {
        private String html;
        private int modelId;
        private boolean spam;

        HtmlResult(String html, int modelId, boolean spam) {
            this.html = html;
            this.modelId = modelId;
            this.spam = spam;
        }

        String getHtml() {
            return html;
        }

        int getModelId() {
            return modelId;
        }

        boolean isSpam() {
            return spam;
        }
    }
}
