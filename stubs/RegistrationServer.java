/*
 * Stand-in for the registration web service that RegisterActivity and SimpleRegisterActivity post
 * to, which cannot be had here. A small working server in plain JDK code on 127.0.0.1: it reads the
 * form that ConstantUtils.registerAccount posts to .../WS?actionId=appRegPubUser or
 * ...?actionId=appRegUserSimple, keeps the accounts in memory and answers
 * {"code":0,"message":"... [userId]"} for a new user name, or code 9 when the user name is taken.
 * Run it on its own with: java stubs/RegistrationServer.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RegistrationServer {

    private final HttpServer server;
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    private int nextUserId = 1001;

    public RegistrationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer registration = new RegistrationServer(Integer.parseInt(args[0]));
        System.out.println("Registration service at http://127.0.0.1:" + registration.getPort()
                + "/app/WS?actionId=appRegPubUser");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The fields stored for this user name, with its userId, or null when it is not registered.
     */
    public synchronized Map<String, String> account(String userName) {
        return accounts.get(userName);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
        fields.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String action = fields.get("actionId");
        String userName = fields.get("userName");
        int code;
        String message;
        if (!exchange.getRequestURI().getPath().endsWith("/WS") || !"POST".equals(exchange.getRequestMethod())
                || !("appRegPubUser".equals(action) || "appRegUserSimple".equals(action))) {
            code = 100;
            message = "Unknown action";
        } else if (userName == null || userName.isEmpty() || fields.get("password") == null) {
            code = 100;
            message = "User name and password are required";
        } else if (accounts.containsKey(userName)) {
            code = 9;
            message = "Account exists";
        } else {
            String userId = String.valueOf(nextUserId++);
            fields.put("userId", userId);
            accounts.put(userName, fields);
            code = 0;
            message = "Registered, user id [" + userId + "]";
        }
        byte[] body = ("{\"code\":" + code + ",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null)
            return fields;
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
