// Stand-in for the game's push server (the relay that com.welvodor.gcm.GCMessaging posts device
// registrations to): a small HTTP server on 127.0.0.1 that keeps the registrations posted to it and
// answers with the Register-Status / Unregister-Status headers. A post without register_id is
// refused (HTTP 400, no status header).
// Start: java -cp target/classes com.welvodor.pushserver.PushServer [port]   (port 8080 by default)
package com.welvodor.pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    private final HttpServer server;
    /** Registered devices: register_id to the fields of its registration. */
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

    private PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/register-act.php", e -> answer(e, true));
        server.createContext("/unregister-act.php", e -> answer(e, false));
        server.start();
    }

    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one). */
    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean register) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (!pair.isEmpty()) {
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        String regId = fields.get("register_id");
        String text;
        int code = 200;
        if (regId == null || regId.isEmpty()) {
            code = 400;
            text = "missing register_id";
        } else if (register) {
            registrations.put(regId, fields);
            exchange.getResponseHeaders().add("Register-Status", "OK");
            text = "registered " + regId;
        } else {
            String status = registrations.remove(regId) != null ? "OK" : "UNKNOWN";
            exchange.getResponseHeaders().add("Unregister-Status", status);
            text = "unregistered " + regId + ": " + status;
        }
        System.out.println("push server: " + exchange.getRequestURI() + " " + fields + " -> " + code + " " + text);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("push server listening on http://127.0.0.1:" + server.port() + "/register-act.php and /unregister-act.php");
    }
}
