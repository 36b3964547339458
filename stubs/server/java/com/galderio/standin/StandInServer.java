/*
 * Stand-in for the app's remote JSON service (CommonService.svc), which cannot be had here.
 * A small HTTP server on the JDK's httpserver: it keeps its data in memory, seeded from
 * the plain data files in stubs/server/seed/ (one JSON object a file, kept in data under the
 * file's name), and answers each function from that data and the request.
 * POST <base>/CommonService.svc/<Function> takes the parameters as a form, or as a JSON object,
 * and replies {"<Function>Result": "<JSON text>"}. GET <base>/media/<path> serves stored files.
 * Each area registers its functions in its own class (see the constructor).
 * Run alone: see README.md (port from the first argument or -Dstandin.port).
 */
package com.galderio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public static final String SEED = "stubs/server/seed";

    public interface Function {
        Object call(Map<String, String> params) throws Exception;
    }

    public final JSONObject data;
    public final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final Map<String, Function> functions = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port) throws Exception {
        data = new JSONObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(SEED), "*.json")) {
            for (Path file : files) {
                data.put(file.getFileName().toString().replace(".json", ""),
                        new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/CommonService.svc/", this::function);
        http.createContext("/media/", this::media);
        Account.register(this);
        Nursery.register(this);
        Stock.register(this);
        Misc.register(this);
        Media.register(this);
        Survey.register(this);
        Words.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8080);
        StandInServer server = new StandInServer(port).start();
        System.out.println("stand-in service at " + server.baseUrl() + ", media at " + server.mediaUrl());
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public HttpServer http() {
        return http;
    }

    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The value for HttpBaseUrl.URL. */
    public String baseUrl() {
        return root() + "CommonService.svc/";
    }

    /** The media base URL handed to the app as imageUrl. */
    public String mediaUrl() {
        return root() + "media/";
    }

    public void register(String name, Function function) {
        functions.put(name, function);
    }

    private synchronized void function(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/CommonService.svc/".length());
        Function function = functions.get(name);
        if (function == null) {
            reply(exchange, 404, "no function " + name);
            return;
        }
        try {
            Map<String, String> params = params(exchange);
            Object result = function.call(params);
            JSONObject body = new JSONObject();
            body.put(name + "Result", String.valueOf(result));
            reply(exchange, 200, body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e));
        }
    }

    private void media(HttpExchange exchange) throws IOException {
        byte[] bytes = media.get(URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/media/".length()), "UTF-8"));
        if (bytes == null) {
            reply(exchange, 404, "not found");
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static Map<String, String> params(HttpExchange exchange) throws Exception {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.isNull(key) ? null : json.get(key).toString());
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
