// Stand-in for the app's backend, the OILAPI.svc JSON service, which can't be had here.
// A small HTTP server on 127.0.0.1: every request is a form POST with one field, jsonData, the JSON of the
// app's parameter map, or a multipart/form-data POST (file uploads). It routes by the path after
// OILAPI.svc/Json/ and does the work on its own state (Store, seeded from seed.json beside this file).
// Replies carry errorCode "1" and result "success" on success, and the refusal's errorCode and errMsg
// otherwise. A GET of /files/<name> serves a file kept by keepFile, or one from files/ beside this one (the
// update package getAppUrl names).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final String API = "OILAPI.svc/Json/";
    static final String FILES = "stubs/server/backend/files";

    /** One endpoint: takes the request's parameters, returns the reply's items (null for none). */
    public interface Route {
        Object handle(JSONObject req);
    }

    /** A refusal: the reply carries this errorCode and errMsg. */
    public static class Refusal extends RuntimeException {
        final String errorCode;

        public Refusal(String errorCode, String errMsg) {
            super(errMsg);
            this.errorCode = errorCode;
        }
    }

    public final Store store;
    final Map<String, Route> routes = new HashMap<>();
    /** Endpoints that are out of reach: their requests get no answer, the connection is closed (tests set them). */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    private HttpServer http;

    public BackendServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        DriverApi.register(this);
        ChipApi.register(this);
        WalletApi.register(this);
        StockApi.register(this);
        CommentApi.register(this);
        ReceiptApi.register(this);
        RegisterApi.register(this);
        PayApi.register(this);
        PumpApi.register(this);
        MapApi.register(this);
        OrderApi.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one). */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's HttpAddress.ADDALL takes (setting oilapp.api). */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/oilApp_api/" + API;
    }

    public void stop() {
        http.stop(0);
    }

    /** The endpoint's name: the path after the last OILAPI.svc/Json/, with "//" folded and spaces trimmed. */
    static String endpoint(String path) {
        int at = path.lastIndexOf(API);
        String name = at < 0 ? path : path.substring(at + API.length());
        return name.replaceAll("/+", "/").replaceAll("^/", "").trim();
    }

    private void serve(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().startsWith("/files/")) {
            serveFile(ex);
            return;
        }
        String name = endpoint(ex.getRequestURI().getPath());
        if (down.contains(name)) {
            System.out.println("[backend] " + name + " -> no answer");
            ex.close();
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject reply;
        Route route = routes.get(name);
        if (route == null) {
            reply = refusal("404", "no such endpoint: " + name);
        } else {
            try {
                JSONObject req = type != null && type.startsWith("multipart/form-data") ? parseMultipart(body, type)
                        : parseForm(new String(body, StandardCharsets.UTF_8));
                synchronized (store) {
                    reply = success(route.handle(req));
                }
            } catch (Refusal r) {
                reply = refusal(r.errorCode, r.getMessage());
            }
        }
        System.out.println("[backend] " + name + " -> " + reply.getString("errorCode"));
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The jsonData form field as JSON; "null" or a missing field give an empty object. */
    static JSONObject parseForm(String form) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("jsonData")) {
                JSONObject json = JSON.parseObject(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                return json == null ? new JSONObject() : json;
            }
        }
        return new JSONObject();
    }

    /** An upload's multipart/form-data body: a text part as its string, a file part as {fileName, bytes}. */
    static JSONObject parseMultipart(byte[] body, String contentType) {
        JSONObject req = new JSONObject();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                JSONObject upload = new JSONObject();
                upload.put("fileName", file.group(1));
                upload.put("bytes", data);
                req.put(name.group(1), upload);
            } else {
                req.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    /** Keeps an uploaded file in the state (table "files"); GET serves it back at the URL this returns. */
    public String keepFile(String name, byte[] bytes) {
        JSONObject file = new JSONObject();
        file.put("path", "/files/" + name);
        file.put("bytes", bytes);
        store.table("files").add(file);
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    /** A GET of /files/<name>: a file kept by keepFile, else one under FILES (e.g. the update package getAppUrl names). */
    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject kept;
        synchronized (store) {
            kept = store.find("files", "path", path);
        }
        Path dir = Paths.get(FILES).toAbsolutePath().normalize();
        Path file = dir.resolve(path.substring("/files/".length())).normalize();
        byte[] out = kept != null ? kept.getBytes("bytes")
                : file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        System.out.println("[backend] GET " + path + (out == null ? " -> 404" : " -> " + out.length + " bytes"));
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) {
                os.write(out);
            }
        }
    }

    static JSONObject success(Object items) {
        JSONObject reply = new JSONObject(true);
        reply.put("errorCode", "1");
        reply.put("errMsg", "");
        reply.put("result", "success");
        if (items != null) {
            reply.put("items", items);
        }
        return reply;
    }

    static JSONObject refusal(String errorCode, String errMsg) {
        JSONObject reply = new JSONObject(true);
        reply.put("errorCode", errorCode);
        reply.put("errMsg", errMsg);
        reply.put("result", "fail");
        return reply;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in alone: port from the setting oilapp.port (default 8089). */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Store.seeded()).start(Integer.getInteger("oilapp.port", 8089));
        System.out.println("backend stand-in at " + server.apiUrl());
    }
}
