package loopback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stand-in for the host of the speed test's data file, which can't be reached from here: an HTTP
 * server on 127.0.0.1 that answers any path with a body of bytes and its Content-Length, and the
 * setting that sends https requests there, on the same path. Only the start and the tests use it.
 */
public class DataHost {
    public static final String PORT_PROPERTY = "loopback.datahost.port";

    /**
     * Starts the host once per JVM (each Robolectric sandbox loads its own copy of this class, so
     * the port is kept in a system property) and points https at it.
     */
    public static synchronized void start(final int bodyBytes) throws IOException {
        if (System.getProperty(PORT_PROPERTY) != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bodyBytes);
            try (OutputStream out = exchange.getResponseBody()) {
                byte[] chunk = new byte[64 * 1024];
                for (int left = bodyBytes; left > 0; left -= chunk.length) {
                    out.write(chunk, 0, Math.min(left, chunk.length));
                }
            } catch (IOException e) {
                // the app stops reading once its time is up
            }
        });
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // set by an earlier start in this JVM; its handler reads the same property
        }
    }
}
