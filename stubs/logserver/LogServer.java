// Stands in for the two log servers the log jobs post to (customerphoneevents/v1/ of
// PhoneEventLogJobService and customernotifications/v1/ of NotificationsLogJobService).
// Run: java stubs/logserver/LogServer.java PORT (plain JDK). A POST keeps its body under its path
// and is answered with the JSON array it carried; a GET answers with everything kept under the path.
package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LogServer {

    private final HttpServer server;
    private final Map<String, List<String>> kept = new HashMap<>();

    /** Port 0 takes a free port; see port(). */
    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The JSON array bodies posted to path, in arrival order. */
    public synchronized List<String> received(String path) {
        List<String> bodies = kept.get(path);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = read(exchange.getRequestBody()).trim();
            if (body.startsWith("[") && body.endsWith("]")) {
                synchronized (this) {
                    List<String> bodies = kept.get(path);
                    if (bodies == null) {
                        bodies = new ArrayList<>();
                        kept.put(path, bodies);
                    }
                    bodies.add(body);
                }
                System.out.println("POST " + path + " " + body);
                answer = body;
            } else {
                status = 400;
                answer = "[]";
            }
        } else {
            StringBuilder all = new StringBuilder("[");
            for (String body : received(path)) {
                String items = body.substring(1, body.length() - 1).trim();
                if (items.isEmpty()) continue;
                if (all.length() > 1) all.append(',');
                all.append(items);
            }
            answer = all.append(']').toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        LogServer logServer = new LogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        logServer.start();
        System.out.println("Log server on http://127.0.0.1:" + logServer.port() + "/");
    }
}
