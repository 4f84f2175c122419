package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * Stand-in plumbing, not part of the app: binds the stand-in servers on a free address of this
 * machine's loopback range and points the app's host names at it through the hosts file that the
 * JVM reads (system property {@code jdk.net.hosts.file}, set by the tests' and the start's command
 * line). The app's code keeps its host names; no real host is ever reached.
 */
public final class Loopback {
    private static final Random RANDOM = new Random();
    private static String address;
    private static boolean hostsWritten;

    private Loopback() {
    }

    /** The loopback address this JVM's stand-ins listen on, picked once. */
    public static synchronized String address() {
        if (address == null) {
            address = "127.0." + (1 + RANDOM.nextInt(250)) + "." + (2 + RANDOM.nextInt(250));
            addHost("localhost", "127.0.0.1");
        }
        return address;
    }

    /** Starts an HTTP server for the given host names on {@code port} of the loopback address. */
    public static HttpServer serve(int port, HttpHandler handler, String... hosts) throws IOException {
        HttpServer server;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(bytes(address())), port), 0);
                break;
            } catch (BindException busy) {
                synchronized (Loopback.class) {
                    address = null;
                }
            }
        }
        server.createContext("/", handler);
        server.start();
        for (String host : hosts) {
            addHost(host, address());
        }
        return server;
    }

    private static byte[] bytes(String ip) {
        String[] parts = ip.split("\\.");
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) Integer.parseInt(parts[i]);
        }
        return b;
    }

    private static synchronized void addHost(String host, String ip) {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            throw new IllegalStateException("jdk.net.hosts.file is not set: the stand-ins would not be reached");
        }
        try (Writer w = new FileWriter(file, hostsWritten)) {
            hostsWritten = true;
            w.write(ip + " " + host + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
