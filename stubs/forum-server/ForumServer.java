/*
 * Serves one folder over HTTP on the loopback address, sending every path through handle and every
 * reply through answer, which sends no body when it is given none. Sign-in sessions live in a
 * shared concurrent map from a random UUID to the user name. A failed sign-in gets 401, a sign-out
 * without a known session cookie gets 401, and a file path that leads outside the folder gets 404.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a forum's server, on this machine (JDK only). GET /config serves config.json from
 * its folder; POST /signin checks the form's username and password against users.txt there (one
 * user a line: name, password, user id, avatar, tab-separated; an avatar path that starts with /
 * is served by this server) and starts a session cookie; POST /signout ends that session. Any
 * other GET serves a file from its folder.
 * Run from the project's folder: java stubs/forum-server/ForumServer.java PORT
 */
public class ForumServer {
    private final Path folder;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final HttpServer server;

    public ForumServer(Path folder, int port) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ForumServer(Path.of("stubs/forum-server"), Integer.parseInt(args[0]));
        System.out.println("Forum server on http://127.0.0.1:" + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/config")) {
            answer(exchange, 200, Files.readAllBytes(folder.resolve("config.json")));
        } else if (path.equals("/signin")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(nameValue[0], nameValue.length < 2 ? ""
                        : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
            for (String line : Files.readAllLines(folder.resolve("users.txt"))) {
                String[] user = line.split("\t", -1);
                if (user.length == 4 && user[0].equals(form.get("username"))
                        && user[1].equals(form.get("password"))) {
                    String id = UUID.randomUUID().toString();
                    sessions.put(id, user[0]);
                    exchange.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/");
                    String avatar = user[3].startsWith("/") ? "http://"
                            + exchange.getRequestHeaders().getFirst("Host") + user[3] : user[3];
                    answer(exchange, 200, ("{\"userId\":\"" + user[2] + "\",\"username\":\""
                            + user[0] + "\",\"avatarUrl\":\"" + avatar + "\"}").getBytes(
                            StandardCharsets.UTF_8));
                    return;
                }
            }
            answer(exchange, 401, "{}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/signout")) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            boolean ended = cookie != null
                    && sessions.remove(cookie.replaceFirst(".*session=([^;]*).*", "$1")) != null;
            answer(exchange, ended ? 200 : 401, "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            Path file = folder.resolve(path.substring(1)).normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                answer(exchange, 200, Files.readAllBytes(file));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
