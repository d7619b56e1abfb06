// Stand-in for the app's own server (accounts, projects, libraries, shop and downloads behind the
// *.example base URLs of the data sources). A small working replacement on 127.0.0.1: it stores
// what it is sent (in memory) and answers from what it stores, in the envelope the app reads.
// Point the app at it with -Dpcb.server=http://127.0.0.1:PORT (com.pelmeren.util.ServerEndpoint);
// each base URL then lives under /<host>/<path> here.
package com.pelmeren.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PcbServer {

    // the base URLs of the app, as paths on this server
    static final String LOGIN = "/login.example/api";
    static final String SERVICE = "/service.example/api";
    static final String API = "/api.example/dev";
    static final String LIBRARY = "/library-api.example/dev";
    static final String SHOP = "/app.shop.example/api";
    static final String REACHABILITY = "/app.server.example/api";
    static final String DOWNLOADS = "/app.downloads.example/pcbdev";

    static final String SESSION_COOKIE = "JSESSIONID";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static class Route {
        final boolean needsSession;
        final Handler handler;

        Route(boolean needsSession, Handler handler) {
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private final Settings settings = new Settings();
    final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;

    // the port of the last server started here: the app's singletons keep the base URLs they were
    // built with, so a later server takes the same port where it can
    private static int lastPort;

    /**
     * Starts a server on 127.0.0.1. Port 0 takes the port of the last server started in this run
     * when that one is free again, else a free port.
     */
    public static PcbServer start(int port) throws IOException {
        PcbServer server = new PcbServer();
        if (port == 0 && lastPort != 0) {
            try {
                server.listen(lastPort);
                return server;
            } catch (IOException taken) {
                // another process holds it now: a free port below
            }
        }
        server.listen(port);
        lastPort = server.getPort();
        return server;
    }

    public static void main(String[] args) throws Exception {
        final PcbServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        System.out.println("PCB stand-in server on " + server.getUrl()
                + " (point the app at it with -D" + "pcb.server=" + server.getUrl() + ")");
        Thread.currentThread().join();
    }

    PcbServer() {
        Accounts.register(this);
        Projects.register(this);
        Libraries.register(this);
        Shop.register(this);
        Exports.register(this);
        route("GET", REACHABILITY, false, new Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(new JsonPrimitive("OK"));
            }
        });
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pcb-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** What the app's server setting (pcb.server) takes, e.g. http://127.0.0.1:41234 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Settings getSettings() {
        return settings;
    }

    // ---- what runs and tests may put in or read back

    /**
     * Puts a library of the server's catalogue (libType PCB) in place. fields are a library's
     * JSON fields (name, description, licenseType LIB_FREE / LIB_PURCHASED, ...), components
     * component fields (uuid, name, data, ...). Returns the library's uuid.
     */
    public String addCatalogueLibrary(JsonObject fields, List<JsonObject> components) {
        synchronized (store) {
            return Libraries.putCatalogue(store, fields, components);
        }
    }

    /** Stores an exported file for the user; returns its uuid (the app's downloadable uuid). */
    public String addDownloadable(String email, String projectUuid, String name, String mimeType, byte[] content) {
        synchronized (store) {
            Store.Downloadable d = new Store.Downloadable();
            d.id = store.nextId();
            d.owner = store.userByEmail(email);
            if (d.owner == null) throw new IllegalArgumentException("no user " + email);
            d.projectUuid = projectUuid;
            d.name = name;
            d.mimeType = mimeType;
            d.content = content;
            store.downloadables.put(d.uuid, d);
            return d.uuid;
        }
    }

    /** The projects the user holds, in their stored form (the pushed fields). */
    public List<JsonObject> getProjects(String email) {
        synchronized (store) {
            List<JsonObject> list = new ArrayList<>();
            Store.User user = store.userByEmail(email);
            for (Store.Project p : store.projects.values()) {
                if (user != null && p.owner == user) list.add(p.fields.deepCopy());
            }
            return list;
        }
    }

    /** The user as the app reads it (getUserData), with the devices and a pending e-mail change; null if none. */
    public JsonObject getUser(String email) {
        synchronized (store) {
            Store.User user = store.userByEmail(email);
            if (user == null) return null;
            JsonObject o = Accounts.userJson(user, settings, false);
            o.addProperty("pendingEmail", user.pendingEmail);
            o.add("devices", Accounts.deviceList(user));
            return o;
        }
    }

    /** The names of the exported files the server holds for the user. */
    public List<String> getDownloadableNames(String email) {
        synchronized (store) {
            List<String> names = new ArrayList<>();
            for (Store.Downloadable d : store.downloadables.values()) {
                if (d.owner != null && d.owner == store.userByEmail(email)) names.add(d.name);
            }
            return names;
        }
    }

    /** The content of the user's exported file of that name, or null. */
    public byte[] getDownloadableContent(String email, String name) {
        synchronized (store) {
            for (Store.Downloadable d : store.downloadables.values()) {
                if (d.owner != null && d.owner == store.userByEmail(email) && d.name.equals(name)) return d.content;
            }
            return null;
        }
    }

    /**
     * The user's own libraries in their stored form (the pushed fields), each with its components'
     * stored fields under "components"; deleted ones too (active false).
     */
    public List<JsonObject> getLibraries(String email) {
        synchronized (store) {
            List<JsonObject> list = new ArrayList<>();
            Store.User user = store.userByEmail(email);
            for (Store.Library lib : store.libraries.values()) {
                if (user == null || lib.owner != user) continue;
                JsonObject o = lib.fields.deepCopy();
                com.google.gson.JsonArray components = new com.google.gson.JsonArray();
                for (Store.Component comp : lib.components.values()) {
                    components.add(comp.fields.deepCopy());
                }
                o.add("components", components);
                list.add(o);
            }
            return list;
        }
    }

    public List<JsonObject> getOrders() {
        synchronized (store) {
            return new ArrayList<>(store.orders);
        }
    }

    public List<JsonObject> getPurchaseValidations() {
        synchronized (store) {
            return new ArrayList<>(store.purchaseValidations);
        }
    }

    public List<JsonObject> getPasswordResets() {
        synchronized (store) {
            return new ArrayList<>(store.passwordResets);
        }
    }

    /** Writes what the server holds to the file, so that a later run can load it. */
    public void save(File file) throws IOException {
        String json;
        synchronized (store) {
            json = GSON.toJson(store);
        }
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Takes back what save wrote. */
    public void load(File file) throws IOException {
        Store saved = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Store.class);
        synchronized (store) {
            store.restore(saved);
        }
    }

    // ---- plumbing

    void route(String method, String path, boolean needsSession, Handler handler) {
        if (path.endsWith("/*")) {
            prefixRoutes.put(method + " " + path.substring(0, path.length() - 1), new Route(needsSession, handler));
        } else {
            routes.put(method + " " + path, new Route(needsSession, handler));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = Reply.error(com.pelmeren.util.ErrorConstant.GENERAL_FAILURE_ERRORCODE,
                    com.pelmeren.util.ErrorConstant.GENERAL_FAILURE_ERRORMESSAGE + " (" + e + ")");
            reply.status = 500;
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            for (String[] header : reply.headers) {
                exchange.getResponseHeaders().add(header[0], header[1]);
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        Route route = routes.get(method + " " + path);
        String rest = null;
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                if ((method + " " + path).startsWith(e.getKey())) {
                    route = e.getValue();
                    rest = (method + " " + path).substring(e.getKey().length());
                }
            }
        }
        if (route == null) {
            for (String key : routes.keySet()) {
                if (key.substring(key.indexOf(' ') + 1).equals(path)) {
                    Reply r = Reply.error(com.pelmeren.util.ErrorConstant.GENERAL_FAILURE_ERRORCODE, "Method not allowed");
                    r.status = 405;
                    return r;
                }
            }
            Reply r = Reply.error(com.pelmeren.util.ErrorConstant.GENERAL_FAILURE_ERRORCODE, "No such call: " + path);
            r.status = 404;
            return r;
        }

        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }

        synchronized (store) {
            Call call = new Call(method, path, rest, params, body, findSession(exchange), settings, store);
            if (route.needsSession && call.session == null) {
                Reply r = Reply.error(401, "Not logged in");
                r.status = 401;
                return r;
            }
            return route.handler.handle(call);
        }
    }

    private Store.Session findSession(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String part : header.split("[;,]")) {
                String p = part.trim();
                if (p.startsWith(SESSION_COOKIE + "=")) {
                    Store.Session s = store.sessions.get(p.substring(SESSION_COOKIE.length() + 1));
                    if (s != null) return s;
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** One request: its parameters (query and form fields) and the caller's session. */
    static class Call {
        final String method, path, rest;
        final Map<String, String> params;
        final byte[] body;
        final Store.Session session;
        final Store.User user;
        final Settings settings;
        final Store store;

        Call(String method, String path, String rest, Map<String, String> params, byte[] body,
             Store.Session session, Settings settings, Store store) {
            this.method = method;
            this.path = path;
            this.rest = rest;
            this.params = params;
            this.body = body;
            this.session = session;
            this.user = session == null ? null : session.user;
            this.settings = settings;
            this.store = store;
        }

        String param(String name) {
            return params.get(name);
        }

        boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.trim().isEmpty();
        }

        Integer intParam(String name) {
            try {
                return Integer.valueOf(params.get(name).trim());
            } catch (Exception e) {
                return null;
            }
        }

        Double doubleParam(String name) {
            try {
                return Double.valueOf(params.get(name).trim());
            } catch (Exception e) {
                return null;
            }
        }

        boolean boolParam(String name) {
            return "true".equalsIgnoreCase(params.get(name));
        }

        JsonObject jsonBody() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** An answer: by default the app's envelope {data, error} as JSON. */
    static class Reply {
        int status = 200;
        String contentType = "application/json; charset=UTF-8";
        byte[] body;
        final List<String[]> headers = new ArrayList<>();

        static Reply json(JsonElement json) {
            Reply r = new Reply();
            r.body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply ok(JsonElement data) {
            JsonObject envelope = new JsonObject();
            envelope.add("data", data == null ? JsonNull.INSTANCE : data);
            envelope.add("error", JsonNull.INSTANCE);
            return json(envelope);
        }

        static Reply okList(JsonArray list) {
            return ok(list);
        }

        /** An error envelope; extras are field name / value pairs. */
        static Reply error(int status, String message, String... extras) {
            JsonObject error = new JsonObject();
            error.addProperty("status", status);
            error.addProperty("message", message);
            JsonArray extraList = new JsonArray();
            for (int i = 0; i + 1 < extras.length; i += 2) {
                JsonObject extra = new JsonObject();
                extra.addProperty("fieldName", extras[i]);
                extra.addProperty("fieldValue", extras[i + 1]);
                extraList.add(extra);
            }
            error.add("extraList", extraList);
            JsonObject envelope = new JsonObject();
            envelope.add("data", JsonNull.INSTANCE);
            envelope.add("error", error);
            return json(envelope);
        }

        static Reply bytes(byte[] content, String contentType) {
            Reply r = new Reply();
            r.body = content;
            r.contentType = contentType == null ? "application/octet-stream" : contentType;
            return r;
        }

        Reply header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }
}
