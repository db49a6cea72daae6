// Stand-in servers (the game's order server and the channel's login server are not part of this
// project): the HTTPS plumbing they share. They serve only 127.0.0.1, with the key pair that the
// JVM is given as javax.net.ssl.keyStore.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public abstract class StubHttpsServer implements HttpHandler {
    private final HttpsServer server;

    protected StubHttpsServer(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Answers one request: its path without the leading "/", its query decoded.
     */
    protected abstract void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        try {
            answer(exchange, exchange.getRequestURI().getPath().substring(1), query);
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    protected static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
