package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in plumbing, not part of the app: binds each stand-in server on a free address of this
 * machine's loopback range and points the app's host names at it through the hosts file that the
 * JVM reads (system property {@code jdk.net.hosts.file}, set by the tests' and the start's command
 * line). The app's code keeps its host names; no real host is ever reached.
 * <p>
 * Robolectric runs tests in sandboxes with class loaders of their own, so what must be shared by
 * the whole JVM (the servers and the hosts file) is kept in the system properties: a server that
 * is started again from another sandbox keeps its address and takes the new handler.
 */
public final class Loopback {
    private static final Random RANDOM = new Random();
    private static final String SERVERS = "standin.servers";
    private static final String HOSTS_WRITTEN = "standin.hosts.written";

    private Loopback() {
    }

    /** Starts an HTTP server for the given host names on {@code port} of a loopback address. */
    public static HttpServer serve(int port, HttpHandler handler, String... hosts) throws IOException {
        synchronized (System.getProperties()) {
            @SuppressWarnings("unchecked")
            Map<String, HttpServer> servers = (Map<String, HttpServer>) System.getProperties().get(SERVERS);
            if (servers == null) {
                servers = new ConcurrentHashMap<>();
                System.getProperties().put(SERVERS, servers);
            }
            String key = port + " " + String.join(" ", hosts);
            HttpServer server = servers.get(key);
            if (server != null) {
                server.removeContext("/");
                server.createContext("/", handler);
                return server;
            }
            while (server == null) {
                byte[] address = {127, 0, (byte) (1 + RANDOM.nextInt(250)), (byte) (2 + RANDOM.nextInt(250))};
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(address), port), 0);
                } catch (BindException busy) {
                    server = null;
                }
            }
            server.createContext("/", handler);
            server.start();
            servers.put(key, server);
            String ip = server.getAddress().getAddress().getHostAddress();
            for (String host : hosts) {
                addHost(host, ip);
            }
            return server;
        }
    }

    private static void addHost(String host, String ip) {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            throw new IllegalStateException("jdk.net.hosts.file is not set: the stand-ins would not be reached");
        }
        boolean append = System.getProperty(HOSTS_WRITTEN) != null;
        try (Writer w = new FileWriter(file, append)) {
            if (!append) {
                w.write("127.0.0.1 localhost\n");
                System.setProperty(HOSTS_WRITTEN, "true");
            }
            w.write(ip + " " + host + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
