/*
 * Sends a URL-encoded UTF-8 form by POST and returns the response body as a UTF-8 string. Any
 * status other than 200 and any network failure are thrown as IOException. The connection is
 * always disconnected afterwards.
 */
package cn.cydatix.online.smsapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向SDK服务器发表单请求(UTF-8)，返回应答正文。
 */
class HttpRequester {

    /**
     * keyValues依次是参数名和值，值为null的参数不发。
     */
    static String post(String url, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // Reads the arguments in pairs. A name at the end with no value is dropped, and so is a
        // pair whose value is null. For example, ("a", "1", "b", null, "c") gives "a=1".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Both name and value are percent-encoded, so characters such as & or = inside a
                // message body cannot split the form.
                form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect and read timeouts are each 10 seconds, so a stalled server makes the
            // call fail instead of blocking the calling thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A status other than 200 becomes an IOException without reading the body, and the
            // finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
