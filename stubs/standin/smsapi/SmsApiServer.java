package standin.smsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Loopback;

/**
 * Stand-in for the SMS card SDK's server (cn.cydatix.online.smsapi: ServiceInfoQuery, SmsFraudFetcher),
 * host smsapi.example, reached through the JVM's hosts file (see Loopback). It holds a directory of
 * enterprise sender numbers and a table of fraud rules, and answers on them:
 * <ul>
 * <li>POST /smsapi/serviceinfo (number, type "all" or "name"): the sender's entry, Returncode 200, or 404;</li>
 * <li>POST /smsapi/fraud/fuse (address, content): result 0 normal / 1 fraud with the rule's type and tip;</li>
 * <li>POST /smsapi/fraud/human (address, content): files the message for review, result 2 and a humanQueryId;</li>
 * <li>POST /smsapi/fraud/human/result (queryId): the review of a filed message (stricter: links from
 * unknown senders count), or result -1 for an unknown id.</li>
 * </ul>
 */
public class SmsApiServer implements HttpHandler {
    public static final String HOST = "smsapi.example";
    private static HttpServer server;

    /** number -> {name, industry} */
    private static final Map<String, String[]> SENDERS = new HashMap<>();
    /** fraud rules: type, tip, then the words of which one must appear */
    private static final Object[][] RULES = {
            {1, "冒充客服办理退款、理赔，请勿提供银行卡和验证码", new String[]{"退款", "理赔", "退费"}},
            {2, "虚假中奖信息，领奖前要求交费的都是诈骗", new String[]{"中奖", "领奖", "奖金"}},
            {3, "钓鱼链接，请勿点击", new String[]{"积分兑换", "账户异常", "账户冻结", "积分清零"}},
            {4, "要求转账到“安全账户”的都是诈骗", new String[]{"安全账户", "汇款至", "转账至"}},
    };

    static {
        SENDERS.put("10650", new String[]{"星河通信", "通信"});
        SENDERS.put("10651", new String[]{"蓝海通信", "通信"});
        SENDERS.put("10652", new String[]{"远山通信", "通信"});
        SENDERS.put("95901", new String[]{"青松银行", "银行"});
        SENDERS.put("95902", new String[]{"明湖银行", "银行"});
        SENDERS.put("95903", new String[]{"白桦银行", "银行"});
        SENDERS.put("95904", new String[]{"云杉银行", "银行"});
        SENDERS.put("95905", new String[]{"橡树银行", "银行"});
        SENDERS.put("95920", new String[]{"飞鸽快递", "快递"});
    }

    private final Map<String, String[]> humanQueries = new HashMap<>();
    private int nextQueryId = 1;

    /** Starts the server once per JVM. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = Loopback.serve(80, new SmsApiServer(), HOST);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            Map<String, String> form = readForm(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if ("/smsapi/serviceinfo".equals(path)) {
                send(exchange, 200, serviceInfo(form.get("number"), form.get("type")).toString());
            } else if ("/smsapi/fraud/fuse".equals(path)) {
                send(exchange, 200, judge(form.get("address"), form.get("content"), false).toString());
            } else if ("/smsapi/fraud/human".equals(path)) {
                send(exchange, 200, fileForReview(form.get("address"), form.get("content")).toString());
            } else if ("/smsapi/fraud/human/result".equals(path)) {
                send(exchange, 200, review(form.get("queryId")).toString());
            } else {
                send(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            send(exchange, 500, "{}");
        }
    }

    private static String normalize(String number) {
        return number == null ? "" : number.replace("+86", "").trim();
    }

    private JSONObject serviceInfo(String number, String type) throws JSONException {
        JSONObject reply = new JSONObject();
        String[] sender = SENDERS.get(normalize(number));
        if (sender == null) {
            return reply.put("Returncode", "404");
        }
        if ("all".equals(type)) {
            reply.put("Number", normalize(number)).put("Industry", sender[1]);
        } else if (!"name".equals(type)) {
            return reply.put("Returncode", "400");
        }
        return reply.put("Returncode", "200").put("ManuAlias", sender[0]);
    }

    private JSONObject judge(String address, String content, boolean strict) throws JSONException {
        JSONObject reply = new JSONObject();
        if (content == null) {
            return reply.put("result", -1).put("tip", "缺少短信内容");
        }
        String[] sender = SENDERS.get(normalize(address));
        if (sender != null) {
            return reply.put("result", 0).put("type", 0).put("tip", "发件号码已认证：" + sender[0]);
        }
        for (Object[] rule : RULES) {
            for (String word : (String[]) rule[2]) {
                if (content.contains(word)) {
                    return reply.put("result", 1).put("type", rule[0]).put("tip", rule[1]);
                }
            }
        }
        if (strict && content.matches("(?s).*(https?://|www\\.).*")) {
            return reply.put("result", 1).put("type", 3).put("tip", "陌生号码发来的链接，请勿点击");
        }
        return reply.put("result", 0).put("type", 0).put("tip", "未发现诈骗特征");
    }

    private synchronized JSONObject fileForReview(String address, String content) throws JSONException {
        JSONObject reply = new JSONObject();
        if (content == null) {
            return reply.put("result", -1).put("tip", "缺少短信内容");
        }
        String id = "HQ" + (nextQueryId++);
        humanQueries.put(id, new String[]{address, content});
        return reply.put("result", 2).put("type", 0).put("tip", "已提交人工识别").put("humanQueryId", id);
    }

    private synchronized JSONObject review(String queryId) throws JSONException {
        String[] filed = queryId == null ? null : humanQueries.get(queryId);
        if (filed == null) {
            return new JSONObject().put("result", -1).put("tip", "没有这个查询");
        }
        return judge(filed[0], filed[1], true);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
