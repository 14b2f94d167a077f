/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on loopback.
 * GET api/adInfo/GetOpenList answers {"result":"success","body":[..]} with the items of the
 * ad-list file given at its start, read anew for each request; a PhotoUrl that is not a full URL
 * names a file beside the ad list. POST api/IO/UploadFile stores the multipart part aFile and
 * answers {"result":"success","body":"<URL it serves the file at>"}. GET files/<name> serves an
 * upload or a file beside the ad list. Each request is logged with its Authorization header.
 *
 * Run alone: java apiserver.ApiServer <port> <ad-list file>
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ApiServer {

    private final HttpServer server;
    private final File adList;
    private final File uploads;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public ApiServer(int port, File adList) throws IOException {
        this.adList = adList.getAbsoluteFile();
        uploads = Files.createTempDirectory("uploads").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("API server at " + server.baseUrl());
    }

    /** The URL the app's BaseInfo.ApiLink setting takes, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** "METHOD path Authorization=value" for each request so far. */
    public List<String> requests() {
        return new ArrayList<>(log);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        log.add(method + " " + path + " Authorization=" + exchange.getRequestHeaders().getFirst("Authorization"));
        try {
            if ("GET".equals(method) && path.equals("/api/adInfo/GetOpenList")) {
                sendJson(exchange, "success", openList());
            } else if ("POST".equals(method) && path.equals("/api/IO/UploadFile")) {
                String url = upload(exchange);
                sendJson(exchange, url == null ? "error" : "success", new JsonPrimitive(url == null ? "no file aFile" : url));
            } else if ("GET".equals(method) && path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonArray openList() throws IOException {
        JsonArray items;
        try (Reader reader = Files.newBufferedReader(adList.toPath(), StandardCharsets.UTF_8)) {
            items = new JsonParser().parse(reader).getAsJsonArray();
        }
        for (JsonElement item : items) {
            JsonObject ad = item.getAsJsonObject();
            if (ad.has("PhotoUrl") && !ad.get("PhotoUrl").getAsString().contains("://")) {
                ad.addProperty("PhotoUrl", baseUrl() + "files/" + ad.get("PhotoUrl").getAsString());
            }
        }
        return items;
    }

    /** Stores the part aFile and returns the URL it is served at, or null when there is none. */
    private String upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(start + boundary.length(), next);
            int headersEnd = part.indexOf("\r\n\r\n");
            String headers = headersEnd < 0 ? "" : part.substring(0, headersEnd);
            int name = headers.indexOf("filename=\"");
            if (headers.contains("name=\"aFile\"") && name >= 0) {
                String fileName = headers.substring(name + 10, headers.indexOf('"', name + 10));
                String stored = System.nanoTime() + "_" + new File(fileName).getName();
                int from = start + boundary.length() + headersEnd + 4;
                Files.write(new File(uploads, stored).toPath(), Arrays.copyOfRange(body, from, next - 2));
                return baseUrl() + "files/" + stored;
            }
            start = next;
        }
        return null;
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(uploads, name);
        if (!file.isFile()) {
            file = new File(adList.getParentFile(), name);
        }
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = Files.probeContentType(file.toPath());
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        }
    }

    private static void sendJson(HttpExchange exchange, String result, JsonElement body) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.add("body", body);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
