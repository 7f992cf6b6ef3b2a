/*
 * start binds two handlers that read their files from the given folder, and both answer through
 * reply, which sends the UTF-8 body with its exact byte length; main serves the stubs folder.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's settings server and geo lookup service on 127.0.0.1:8642. GET /geo
 * answers the caller's country from geo.txt ("address code" lines), or 404 for an unknown caller;
 * GET /settings answers settings.json. Both are read on each request.
 */
public class StandInServer {

    public static HttpServer start(String dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
        server.createContext("/settings", exchange ->
                reply(exchange, 200, Files.readString(Path.of(dir, "settings.json"))));
        server.createContext("/geo", exchange -> {
            String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
            for (String line : Files.readAllLines(Path.of(dir, "geo.txt"))) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 2 && fields[0].equals(caller)) {
                    reply(exchange, 200, "{\"countryCode\": \"" + fields[1] + "\"}");
                    return;
                }
            }
            reply(exchange, 404, "{\"error\": \"unknown address " + caller + "\"}");
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start("stubs");
        System.out.println("Stand-in listening on http://127.0.0.1:8642 (/geo, /settings)");
    }
}
