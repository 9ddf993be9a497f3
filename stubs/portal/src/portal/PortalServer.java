/*
 * Replacement of the portal server the app talks to (an outside server this project does not
 * have). A small HTTP server at the app's base address (JDK com.sun.net.httpserver), seeded from
 * the data files in stubs/portal/data/; what the app stores is kept in memory and read back.
 * Started by the start command and by the tests. Each area of the app has its routes in a class of
 * its own.
 * Answers are JSON {"result":"1","data":...} or {"result":"0","reason":"..."}; pages are HTML.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PortalServer {

    /** One address's handler: answers a JSONObject, an HTML String, a File or bytes. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** An address that answers the signed-in user (u) only. */
    public interface UserRoute {
        Object handle(Request req, JSONObject u) throws Exception;
    }

    /**
     * A request: its form and query fields, its uploaded files (multipart bodies are parsed into
     * these two), and the session's user.
     */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        final String sid;
        String newSid;

        Request(String sid) {
            this.sid = sid;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The signed-in user's login name for this request's session, or null. */
        public String sessionUser() {
            return sid == null ? null : SESSIONS.get(sid);
        }

        /** Starts a session for this user; the answer sets its cookie. */
        public void signIn(String loginName) {
            newSid = UUID.randomUUID().toString();
            SESSIONS.put(newSid, loginName);
        }

        public void signOut() {
            if (sid != null) {
                SESSIONS.remove(sid);
            }
        }
    }

    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static PortalServer instance;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Object> data = new HashMap<>();
    /** The base address the server answers (the app's), for the addresses it hands out. */
    String base;

    private PortalServer() throws Exception {
        ClientRoutes.register(this);
        LoginRoutes.register(this);
        AppRoutes.register(this);
        MineRoutes.register(this);
        SettingRoutes.register(this);
        FavoriteRoutes.register(this);
        SearchRoutes.register(this);
        SettingPageRoutes.register(this);
        ReactRoutes.register(this);
        WaterRoutes.register(this);
    }

    /**
     * Starts the server at this base address (its host and port) once per JVM, and has this
     * instance answer it. (Each Robolectric sandbox loads this class anew; the JDK server is kept in the system
     * properties so the sandbox that runs now takes the port over.)
     */
    public static synchronized PortalServer start(String baseUrl) throws Exception {
        if (instance == null) {
            instance = new PortalServer();
        }
        instance.base = baseUrl;
        HttpServer http = (HttpServer) System.getProperties().get("portal.http");
        if (http == null) {
            URI uri = URI.create(baseUrl);
            http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            http.start();
            System.getProperties().put("portal.http", http);
        } else {
            http.removeContext("/");
        }
        http.createContext("/", instance::serve);
        return instance;
    }

    /** Back to the seed data, with no sessions. */
    public synchronized void reset() {
        data.clear();
        SESSIONS.clear();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** An address for the signed-in user only; others are told to sign in first. */
    public void route(String path, final UserRoute route) {
        route(path, req -> {
            JSONObject u = LoginRoutes.user(this, req.sessionUser());
            return u == null ? fail("请先登录") : route.handle(req, u);
        });
    }

    /** The seed data of data/NAME.json (an object or an array), loaded once and then kept. */
    public synchronized Object data(String name) {
        Object d = data.get(name);
        if (d == null) {
            try {
                String text = new String(Files.readAllBytes(new File("stubs/portal/data", name + ".json").toPath()),
                        StandardCharsets.UTF_8).trim();
                d = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            } catch (Exception e) {
                throw new IllegalStateException("portal data " + name, e);
            }
            data.put(name, d);
        }
        return d;
    }

    public static JSONObject ok(Object payload) throws Exception {
        JSONObject o = new JSONObject().put("result", "1");
        if (payload != null) {
            o.put("data", payload);
        }
        return o;
    }

    public static JSONObject fail(String reason) throws Exception {
        return new JSONObject().put("result", "0").put("reason", reason);
    }

    /** The objects of the array that pass the test. */
    static JSONArray filter(JSONArray all, Predicate<JSONObject> test) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (test.test(all.optJSONObject(i))) {
                out.put(all.optJSONObject(i));
            }
        }
        return out;
    }

    /** Page pageNo (from 1) of pageSize items of the array. */
    static JSONArray page(JSONArray all, String pageNo, String pageSize) {
        int size = Integer.parseInt(pageSize);
        JSONArray page = new JSONArray();
        for (int i = (Integer.parseInt(pageNo) - 1) * size; i < all.length() && page.length() < size; i++) {
            page.put(all.opt(i));
        }
        return page;
    }

    /** The user's entry of this object (by login name), set to empty first when missing. */
    @SuppressWarnings("unchecked")
    static <T> T slot(JSONObject all, JSONObject u, T empty) throws Exception {
        String name = u.getString("loginName");
        if (!all.has(name)) {
            all.put(name, empty);
        }
        return (T) all.get(name);
    }

    /** A zip of these files (name -> text). */
    static byte[] zip(JSONObject files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Iterator<String> names = files.keys(); names.hasNext(); ) {
                String name = names.next();
                zip.putNextEntry(new ZipEntry(name));
                zip.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = routes.get(path);
        byte[] out;
        String type;
        int status = 200;
        try {
            if (route == null) {
                throw new IllegalArgumentException("no such address: " + path);
            }
            Request req = new Request(cookie(ex, "sid"));
            parse(ex.getRequestURI().getRawQuery(), req);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), req);
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), req);
            }
            Object answer;
            synchronized (this) {
                answer = route.handle(req);
            }
            if (req.newSid != null) {
                ex.getResponseHeaders().add("Set-Cookie", "sid=" + req.newSid + "; Path=/");
            }
            if (answer instanceof File) {
                out = Files.readAllBytes(((File) answer).toPath());
                type = "application/octet-stream";
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/octet-stream";
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            status = route == null ? 404 : 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static void parse(String text, Request req) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            req.params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** The parts of a multipart/form-data body: those with a file name into req.files, the others into req.params. */
    private static void multipart(byte[] body, String boundary, Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) {
                    req.files.put(name.group(1), value);
                } else {
                    req.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
