/*
 * Runs a stub HTTP server on loopback. One handler on the root context answers every path with the
 * current status and body fields, which a test may change between requests. It also records each
 * request's URI and headers in arrival order.
 */
package co.dordavel.asdk;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A server on 127.0.0.1 that gives every request one status and body, and keeps what it was asked. */
public class Answering {
    public final HttpServer server;
    public final List<String> uris = new ArrayList<>();
    public final List<Map<String, List<String>>> headers = new ArrayList<>();
    public int status = 200;
    public String body = "true";

    public Answering() throws IOException {
        // Port 0 lets the system pick a free port, and host() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            uris.add(exchange.getRequestURI().toString());
            headers.add(exchange.getRequestHeaders());
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which tells the JDK server there is no
            // response body. For example, "" gives -1 and "true" gives 4.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
