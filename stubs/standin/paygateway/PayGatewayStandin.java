package standin.paygateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Loopback;

/**
 * Stand-in for the pay gateway of the payment SDK (com.zentezo.paygateway) at
 * paygateway.example, POST /iphone_paygw/innerpaygw: the begin-pay request of an order.
 * <p>
 * The SDK's XML tag names are blanked, so the request is read by position: ten leaf values in
 * the order SignedRequest writes them (app key, app secret, user id, sequence, channel "APP",
 * pay channel, order number, terminal ip, timestamp, signature = MD5 of the nine before). The
 * stand-in checks the signature, the channel and that the order is one of its orders for that
 * user, and answers the values QueryResponse reads, in its order (return message, return code,
 * merchant name, pay date, pay status, order number, refund status, query time), under the same
 * blanked tag names. A begin-pay the gateway accepts carries the blanked (empty) return message
 * the SDK compares with; a refused one carries the reason. The orders are held unpaid.
 * <p>
 * The SDK reaches its gateway over TLS through a certificate-pinning client; while the SDK's TLS
 * protocol name is blanked that client cannot be built, and the SDK stops before sending.
 */
public final class PayGatewayStandin {
    public static final String HOST = "paygateway.example";
    static final String PATH = "/iphone_paygw/innerpaygw";
    static final List<String> CHANNELS = java.util.Arrays.asList("ALIPAY", "WXPAY", "UNIPAY", "CMPAY");

    /** Order number, user id, amount in cents, merchant, pay status. */
    static final String[][] ORDERS = {
            {"GX2018060100001", "13877100001", "5000", "广西移动话费充值", "UNPAID"},
            {"GX2018060100002", "13877100002", "3000", "广西移动流量包", "UNPAID"},
            {"GX2018060100003", "13877100001", "10000", "广西移动话费充值", "UNPAID"},
    };

    private static final Pattern LEAF = Pattern.compile("<([^/?!][^<>]*)?>([^<]*)</[^<>]*>");

    private PayGatewayStandin() {
    }

    public static HttpServer start() throws IOException {
        return Loopback.serve(443, new Handler(), HOST);
    }

    /** The reply to one begin-pay request body. */
    static String answer(String request) throws Exception {
        List<String> values = leaves(request);
        if (values.size() != 10) {
            return reply("malformed request", "400", null);
        }
        StringBuilder signed = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            signed.append(values.get(i));
        }
        if (!md5Hex(signed.toString()).equals(values.get(9))) {
            return reply("signature mismatch", "401", null);
        }
        if (!"APP".equals(values.get(4)) || !CHANNELS.contains(values.get(5))) {
            return reply("unsupported channel", "402", null);
        }
        for (String[] order : ORDERS) {
            if (order[0].equals(values.get(6)) && order[1].equals(values.get(2))) {
                return reply("", "0000", order);
            }
        }
        return reply("no such order", "404", null);
    }

    static List<String> leaves(String xml) {
        List<String> values = new ArrayList<String>();
        Matcher m = LEAF.matcher(xml);
        while (m.find()) {
            values.add(unescape(m.group(2)));
        }
        return values;
    }

    static String reply(String message, String code, String[] order) {
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String[] values = {message, code, order == null ? "" : order[3], "", order == null ? "" : order[4],
                order == null ? "" : order[0], order == null ? "" : "NONE", now};
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><>");
        for (String value : values) {
            xml.append("<>").append(escape(value)).append("</>");
        }
        return xml.append("</>").toString();
    }

    static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!PATH.equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 404, "not found");
                    return;
                }
                send(exchange, 200, answer(read(exchange.getRequestBody())));
            } catch (Exception e) {
                send(exchange, 500, e.toString());
            } finally {
                exchange.close();
            }
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
