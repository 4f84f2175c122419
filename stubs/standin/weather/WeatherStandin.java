package standin.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import standin.Loopback;

/**
 * Stand-in for the weather plugin's two servers (com.cmcc.nqweather.WeatherDetailsActivity):
 * the area-id service at 203.0.113.40:8660 (POST /service, JSON request, method
 * "/weather/areaId": answers the quoted area id of the region named, "" for an unknown region)
 * and the weather page at 203.0.113.49:8084 (GET /pages/weather.jsp?city=ID: the area's weather).
 * The plugin names fixed addresses, so it is pointed here by the JVM's HTTP proxy setting
 * (http.proxyHost/http.proxyPort = {@link #start()}'s address); the request's Host tells which
 * of the two servers is asked.
 */
public final class WeatherStandin {
    static final String AREA_SERVICE = "203.0.113.40:8660";
    static final String WEATHER_PAGE = "203.0.113.49:8084";

    /** Area id, name, today's weather, temperatures. */
    static final String[][] AREAS = {
            {"101300101", "南宁", "多云", "23~31℃"},
            {"101300201", "崇左", "多云", "24~32℃"},
            {"101300301", "柳州", "阵雨", "22~29℃"},
            {"101300401", "来宾", "阵雨", "22~30℃"},
            {"101300501", "桂林", "小雨", "20~26℃"},
            {"101300601", "梧州", "晴", "24~33℃"},
            {"101300701", "贺州", "多云", "22~31℃"},
            {"101300801", "贵港", "多云", "24~32℃"},
            {"101300901", "玉林", "晴", "24~32℃"},
            {"101301001", "百色", "雷阵雨", "23~33℃"},
            {"101301101", "钦州", "多云", "25~31℃"},
            {"101301201", "河池", "阵雨", "21~29℃"},
            {"101301301", "北海", "晴", "26~31℃"},
            {"101301401", "防城港", "多云", "25~30℃"},
    };

    private WeatherStandin() {
    }

    /** Starts the stand-in on the loopback address; point http.proxyHost/Port at its address. */
    public static HttpServer start() throws IOException {
        return Loopback.serve(0, new Handler());
    }

    /** The area of a region name ("南宁" or "南宁市"), or null. */
    static String[] areaByName(String region) {
        String name = region.trim();
        if (name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        for (String[] area : AREAS) {
            if (area[1].equals(name)) {
                return area;
            }
        }
        return null;
    }

    static String[] areaById(String id) {
        for (String[] area : AREAS) {
            if (area[0].equals(id)) {
                return area;
            }
        }
        return null;
    }

    static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String server = exchange.getRequestHeaders().getFirst("Host");
                String path = exchange.getRequestURI().getPath();
                if (AREA_SERVICE.equals(server) && "/service".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                    areaId(exchange);
                } else if (WEATHER_PAGE.equals(server) && "/pages/weather.jsp".equals(path)) {
                    weatherPage(exchange);
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            } catch (Exception e) {
                send(exchange, 400, "text/plain", "bad request: " + e.getMessage());
            } finally {
                exchange.close();
            }
        }

        private void areaId(HttpExchange exchange) throws Exception {
            JSONObject body = new JSONObject(read(exchange.getRequestBody())).getJSONObject("mobileReqBody");
            String method = body.getJSONObject("servReqInfo").getString("method");
            if (!"/weather/areaId".equals(method)) {
                send(exchange, 400, "text/plain", "unknown method " + method);
                return;
            }
            String[] area = areaByName(body.getJSONObject("parameter").getString("regionName"));
            send(exchange, 200, "application/json;charset=utf-8", JSONObject.quote(area == null ? "" : area[0]));
        }

        private void weatherPage(HttpExchange exchange) throws IOException {
            String city = null;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("city=")) {
                        city = URLDecoder.decode(pair.substring(5), "UTF-8");
                    }
                }
            }
            String[] area = city == null ? null : areaById(city);
            if (area == null) {
                send(exchange, 404, "text/html;charset=utf-8", "<html><body>未知城市</body></html>");
                return;
            }
            send(exchange, 200, "text/html;charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + area[1]
                    + "天气</title></head><body><h1>" + area[1] + "</h1><p>" + area[2] + " " + area[3] + "</p></body></html>");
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

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
