package standin.mcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import standin.Loopback;

/**
 * Stands in for the cloud SDK's servers (com.huawei.mcs, com.chinamobile.mcloud): the auth server
 * (tellin/*.do, see {@link Aas}) and the service server (richlifeApp/*, see {@link Ose}), on this
 * machine. It answers under the host names the SDK's init sets (addr_aas, addr_rif …) on port 80,
 * and at {@link #baseUrl()}; its data (accounts, sessions, disks, messages) is in {@link #store}.
 * Its certificate chain and key are in server.p12 next to this file; trust.p12 holds the root
 * certificate a device must trust (password "standin" for both).
 */
public final class McloudServer implements HttpHandler {
    public static final String[] HOSTS = {
            "auth-service.example", "open-service.example", "aas.cloud.example", "ose.cloud.example"};
    private static final String DIR = "stubs/standin/mcloud/";

    public final McloudStore store = new McloudStore();
    private final Aas aas;
    private final Ose ose;
    private HttpServer http;

    private McloudServer() throws Exception {
        aas = new Aas(store, new File(DIR + "server.p12").getAbsolutePath());
        ose = new Ose(store);
    }

    /** Serves on port 80, where the SDK's own host names lead. */
    public static McloudServer start() throws Exception {
        return start(80);
    }

    /** Serves on the given port (0: any free one), reached through {@link #baseUrl()}. */
    public static McloudServer start(int port) throws Exception {
        McloudServer s = new McloudServer();
        s.http = Loopback.serve(port, s, HOSTS);
        return s;
    }

    /** This server's own address, e.g. http://127.0.3.4/. */
    public String baseUrl() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + (a.getPort() == 80 ? "" : ":" + a.getPort()) + "/";
    }

    /** The trust store (PKCS12, password "standin") holding the root of this server's certificate. */
    public static String trustStore() {
        return new File(DIR + "trust.p12").getAbsolutePath();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] reply;
        try {
            String path = ex.getRequestURI().getPath();
            String self = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            byte[] body = read(ex);
            if (path.startsWith("/tellin/")) {
                reply = aas.handle(path, ex.getRequestHeaders(), body, self);
            } else if (path.startsWith("/richlifeApp/")) {
                reply = ose.handle(path, ex.getRequestHeaders(), body, self);
            } else if (path.startsWith("/upload/")) {
                reply = ose.transfer.upload(path.substring("/upload/".length()), ex.getRequestHeaders().getFirst("Range"), body);
            } else if (path.startsWith("/download/") || path.startsWith("/link/") || path.startsWith("/l/")) {
                byte[] bytes = path.startsWith("/download/") ? ose.transfer.download(path.substring("/download/".length()))
                        : ose.links.open(path.substring(path.indexOf('/', 1) + 1));
                if (bytes == null) {
                    status = 404;
                    reply = "gone".getBytes(StandardCharsets.UTF_8);
                } else {
                    sendBytes(ex, bytes);
                    return;
                }
            } else {
                status = 404;
                reply = ("no such path " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** The bytes, from the offset of a "Range: bytes=N-" (answered 206) or whole. */
    private static void sendBytes(HttpExchange ex, byte[] bytes) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = (int) Math.min(Long.parseLong(range.substring(6, range.indexOf('-'))), bytes.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from == 0 ? -1 : bytes.length - from);
        OutputStream out = ex.getResponseBody();
        out.write(bytes, from, bytes.length - from);
        out.close();
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
