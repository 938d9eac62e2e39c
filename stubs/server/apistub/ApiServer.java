// Stand-in for the app's backend (http://203.0.113.10/v5/..., not reachable here). The app reaches it
// through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
// Run alone: java stubs/server/apistub/ApiServer.java [--port 18080] [--need-phone] [--connect-time 3600]
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    public static final String SERVERS_FILE = "stubs/server/apistub/servers.json";

    public final boolean needPhone;
    public final int connectTime;
    public final Set<String> users = ConcurrentHashMap.newKeySet();
    public final Map<String, String> phones = new ConcurrentHashMap<>();
    public final List<Map<String, String>> connectRecords = new CopyOnWriteArrayList<>();
    private final String servers;
    private final HttpServer server;

    public ApiServer(int port, boolean needPhone, int connectTime) throws IOException {
        this.needPhone = needPhone;
        this.connectTime = connectTime;
        this.servers = new String(Files.readAllBytes(Paths.get(SERVERS_FILE)), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v5/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        System.out.println("api " + exchange.getRequestMethod() + " " + path + " " + params);
        String reply;
        switch (path) {
            case "/v5/create-user":
                String userId = String.valueOf(100000 + users.size() + 1);
                users.add(userId);
                reply = "{\"error_code\":0,\"user_id\":\"" + userId + "\",\"password\":\"pw" + userId
                        + "\",\"method\":\"aes-256-cfb\",\"need_phone\":" + (needPhone ? 1 : 0) + "}";
                break;
            case "/v5/user-info":
                reply = !users.contains(params.get("user_id")) ? error()
                        : "{\"error_code\":0,\"connect_time\":" + connectTime + ",\"servers\":" + servers + "}";
                break;
            case "/v5/connect-record":
                if (!users.contains(params.get("user_id"))) {
                    reply = error();
                    break;
                }
                connectRecords.add(params);
                reply = "{\"error_code\":0}";
                break;
            case "/v5/get_phone_number":
                String phone = params.getOrDefault("phone", "");
                if (!users.contains(params.get("user_id")) || phone.isEmpty()) {
                    reply = error();
                    break;
                }
                phones.put(params.get("user_id"), phone);
                reply = "{\"error_code\":0}";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String error() {
        return "{\"error_code\":1}";
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = 18080;
        boolean needPhone = false;
        int connectTime = 3600;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--need-phone")) {
                needPhone = true;
            } else if (args[i].equals("--connect-time")) {
                connectTime = Integer.parseInt(args[++i]);
            }
        }
        new ApiServer(port, needPhone, connectTime);
        System.out.println("API stand-in on 127.0.0.1:" + port);
    }
}
