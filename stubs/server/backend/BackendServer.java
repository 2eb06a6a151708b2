// Stand-in for the ride-hailing backend (not the real server): the HTTP side. A JDK HttpServer on
// 127.0.0.1 answers the paths of the app's Retrofit interfaces (repository/remote/REST, with the
// flavor path "drivers") from the in-memory state in Backend; errors go out as the app's
// ErrorResponse JSON with the HTTP status the app maps.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes are tried in the order they were registered, and the first one whose method and segments
 * fit handles the request. Each handler runs while holding the Backend lock, and its result is
 * turned into a JSON tree inside that lock, so later changes to the state cannot alter a reply
 * that is already on its way out.
 */
public class BackendServer {

    /**
     * One endpoint: gets the request, returns the reply body (an object sent as JSON, byte[] sent
     * as it is, null = 204, Reply = its own status).
     */
    interface Handler {
        Object handle(Request request) throws IOException;
    }

    /** A web page, sent as HTML. */
    static class Page {
        final byte[] html;

        Page(String html) {
            this.html = html.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A reply with its own status and body (body may be null). */
    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    static class Request {
        String method;
        Map<String, String> path = new HashMap<String, String>();
        Map<String, String> query = new HashMap<String, String>();
        HttpExchange exchange;
        byte[] body;

        String path(String name) {
            return path.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        Integer intQuery(String name) {
            try {
                return query.containsKey(name) ? Integer.valueOf(query.get(name)) : null;
            } catch (NumberFormatException e) {
                throw new Backend.ApiError(400, 0, "bad " + name);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonNode json() {
            try {
                return Backend.JSON.readTree(body);
            } catch (IOException e) {
                throw new Backend.ApiError(400, 0, "bad JSON body");
            }
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.parts = template.split("/");
            this.handler = handler;
        }

        /** Fills request.path from {names} when the path fits the template. */
        boolean matches(String method, String[] segments, Request request) {
            if (!this.method.equals(method) || segments.length != parts.length) return false;
            Map<String, String> values = new HashMap<String, String>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) values.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                else if (!parts[i].equals(segments[i])) return false;
            }
            request.path = values;
            return true;
        }
    }

    private final Backend backend;
    private final List<Route> routes = new ArrayList<Route>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "backend-http");
        thread.setDaemon(true);
        return thread;
    });
    private HttpServer http;
    private int port;

    private BackendServer(Backend backend) {
        this.backend = backend;
        sessionRoutes();
        driverRoutes();
        rideRoutes();
        walletRoutes();
        catalogueRoutes();
        geoRoutes();
        pageRoutes();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh state. */
    public static BackendServer start(int port) throws IOException {
        return start(port, new Backend());
    }

    public static BackendServer start(int port, Backend backend) throws IOException {
        BackendServer server = new BackendServer(backend);
        server.port = port;
        server.up();
        return server;
    }

    public Backend backend() {
        return backend;
    }

    public int port() {
        return port;
    }

    /** The app's Retrofit base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Ride requests and events go out through the broker from now on. */
    public void attach(Broker broker) {
        backend.setPublisher(broker);
    }

    /** Listens (again) on the same port, with the state kept. */
    public synchronized void up() throws IOException {
        if (http != null) return;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
        port = http.getAddress().getPort();
    }

    /** The server goes down: connections are refused until up(); the state is kept. */
    public synchronized void down() {
        if (http == null) return;
        http.stop(0);
        http = null;
    }

    public void stop() {
        down();
    }

    // ---------------------------------------------------------------------------------------------
    // Endpoints. Adding one is one line here plus, where it changes state, one method in Backend.

    private void sessionRoutes() {
        route("GET", "auth/version/check", r -> new Reply(backend.versionCheck(r.query("app_version")), null));
        route("GET", "auth/activate", r -> {
            backend.sendActivationCode(basicCredentials(r)[0]);
            return null;
        });
        route("POST", "auth/login", r -> {
            String[] credentials = basicCredentials(r);
            return backend.login(credentials[0], credentials[1]);
        });
        route("GET", "auth/refresh", r -> backend.refresh(r.query("refresh_token")));
        route("GET", "drivers/configuration", r -> {
            user(r);
            return backend.config;
        });
        route("PUT", "drivers/{id}/device", r -> {
            backend.updateDevice(user(r), r.path("id"), r.json());
            return null;
        });
        route("PUT", "drivers/{id}/preferences", r -> backend.updatePreferences(user(r), r.path("id"), r.json()));
        route("GET", "drivers/{id}/validate", r -> {
            if (!"true".equals(r.query("setOffline"))) return backend.validate(user(r), r.path("id"));
            backend.offline(user(r), r.path("id"));
            return null;
        });
    }

    private void driverRoutes() {
        route("GET", "drivers/{id}", r -> backend.self(user(r), r.path("id")));
        route("PUT", "drivers/{id}", r -> {
            backend.updateProfile(user(r), r.path("id"), r.json());
            return null;
        });
        route("POST", "drivers/{id}/pictures", r -> {
            Map<String, byte[]> parts = multipart(r);
            String type = parts.containsKey("type") ? new String(parts.get("type"), StandardCharsets.UTF_8) : "";
            String id = backend.storePicture(user(r), r.path("id"), parts.get("image"), type.replace("\"", "").trim());
            return map("id", id);
        });
        route("GET", "pictures/{id}", r -> {
            user(r);
            return backend.picture(r.path("id"), r.query("size"));
        });
        route("GET", "{role}/{checkType}/{entry}/exists", r -> {
            if (!backend.entryExists(r.path("role"), r.path("checkType"), r.path("entry")))
                throw new Backend.ApiError(404, 0, "no " + r.path("checkType") + " " + r.path("entry"));
            return null;
        });
    }

    private void rideRoutes() {
        route("GET", "rides/{id}", r -> backend.ownRide(user(r), r.path("id")));
        route("GET", "drivers/{id}/rides", r -> backend.rides(user(r), r.path("id"), r.intQuery("days"),
                r.intQuery("limit"), r.intQuery("skip"), r.query("order"), r.query("status")));
        route("GET", "drivers/{id}/rides/summary", r -> backend.summary(user(r), r.path("id")));
        route("GET", "drivers/{id}/rides/active", r -> backend.activeRide(user(r), r.path("id")));
        route("PUT", "rides/{id}/accept", r -> backend.accept(user(r), r.path("id"), r.query("driver"),
                Backend.Point.parse(r.query("driver_position"))));
        route("PUT", "rides/{id}/arrivalTime", r -> {
            backend.arrived(user(r), r.path("id"), Backend.Point.parse(r.query("location")));
            return null;
        });
        route("PUT", "rides/{id}/pickup", r -> {
            backend.pickup(user(r), r.path("id"));
            return null;
        });
        route("POST", "rides/{id}/cancel", r -> {
            backend.cancelByDriver(user(r), r.path("id"), r.query("reason"));
            return null;
        });
        route("PUT", "drivers/{id}/rates", r -> {
            backend.rate(user(r), r.path("id"), r.json());
            return null;
        });
        route("PUT", "rides/{id}/notify/{message}", r -> {
            backend.notifyPassenger(user(r), r.path("id"), r.path("message"));
            return null;
        });
        route("GET", "drivers/ongoingRequest/{id}", r -> backend.ongoingRequest(user(r), r.path("id")));
        route("GET", "rides/{id}/acceptOngoingRide", r -> backend.answerOngoingRequest(user(r), r.path("id"),
                r.query("requestId"), "true".equals(r.query("accept"))));
        route("GET", "drivers/destinationArrived/{id}", r -> {
            backend.destinationArrived(user(r), r.path("id"));
            return null;
        });
        route("GET", "drivers/saveRideDispatchRequest/{id}", r -> {
            backend.requestShown(user(r), r.path("id"));
            return null;
        });
        route("POST", "rides/{id}/payment", r -> backend.pay(user(r), r.path("id"), Backend.Point.parse(r.query("location"))));
    }

    /** The wallet client (FinantialAPI), the caller's wallet: start is the offset of the first transaction. */
    private void walletRoutes() {
        route("GET", "wallet/passenger/remains", r -> map("remains", backend.driver(user(r)).balance));
        route("GET", "wallet/transactions", r -> map("data", backend.transactions(user(r),
                r.intQuery("start"), r.intQuery("size"))));
        route("POST", "wallet/start_topup/{amount}", r -> map("data", backend.startTopUp(user(r), Long.valueOf(r.path("amount")))));
    }

    private void catalogueRoutes() {
        route("GET", "cars/makes", r -> backend.carMakes());
        route("GET", "cars", r -> backend.carModels(r.query("make")));
        route("GET", "controllers", r -> backend.controllers(r.query("city"), Backend.Point.parse(r.query("location"))));
        route("GET", "controllers/{id}", r -> {
            user(r);
            return backend.controller(r.path("id"));
        });
        route("GET", "utilities/cities", r -> backend.cities());
    }

    /** route / duration (the app's geo component) and geocode/json, computed from straight lines. */
    private void geoRoutes() {
        route("GET", "route", r -> {
            Backend.Point from = Backend.Point.parse(r.query("origin")), to = Backend.Point.parse(r.query("destination"));
            Map<String, Object> leg = distanceAndDuration(from, to);
            leg.put("steps", Arrays.asList(map("polyline", map("points", polyline(from, to)))));
            // Google's Directions API returns routes that follow roads, with many steps. Here
            // there is always one leg with a single step, and its polyline runs straight from the
            // origin to the destination.
            return map("status", "OK", "routes", Arrays.asList(map("legs", Arrays.asList(leg))));
        });
        route("GET", "duration", r -> distanceAndDuration(Backend.Point.parse(r.query("origin")),
                Backend.Point.parse(r.query("destination"))));
        // Google's Geocoding API reverse-geocodes the given point into its actual address
        // components. This gives a single result built from the nearest city that Backend knows,
        // with that city's province, and always names Iran as the country.
        route("GET", "geocode/json", r -> {
            Backend.City city = backend.nearestCity(Backend.Point.parse(r.query("latlng")));
            List<Object> components = Arrays.asList(
                    map("long_name", city.name, "short_name", city.name, "types", Arrays.asList("locality")),
                    map("long_name", city.province, "short_name", city.province, "types", Arrays.asList("administrative_area_level_1")),
                    map("long_name", "Iran", "short_name", "IR", "types", Arrays.asList("country")));
            return map("status", "OK", "results", Arrays.asList(map("address_components", components)));
        });
    }

    /**
     * The web pages the app's web views open (heat map, drivers club, profile completion): plain
     * HTML with the element "android-app" the app hides and the page's exit link; the club and
     * profile pages are opened with the driver's id and bare session token and greet that driver.
     */
    private void pageRoutes() {
        route("GET", "heat-map", r -> page("نقشه تقاضا", ""));
        route("GET", "login-with-token", r -> page("باشگاه رانندگان", greeting(r)));
        route("GET", "complete-profile", r -> page("تکمیل پروفایل", greeting(r)));
    }

    private String greeting(Request r) {
        String id = backend.authenticate("Bearer " + r.query("token"));
        if (!id.equals(r.query("user_id"))) throw new Backend.ApiError(401, Backend.TOKEN_INVALID, "token of another user");
        Backend.Driver d = backend.driver(id);
        return d.firstName + " " + d.lastName + " (" + d.status + ")";
    }

    private static Page page(String title, String body) {
        return new Page("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><div id=\"android-app\">اپلیکیشن راننده</div><h1>" + title + "</h1><p>"
                + body + "</p><a href=\"http://exit.me\">بازگشت</a></body></html>");
    }

    private Map<String, Object> distanceAndDuration(Backend.Point from, Backend.Point to) {
        long meters = Math.round(Backend.meters(from, to));
        long seconds = backend.seconds(meters);
        return map("distance", map("value", meters, "text", meters / 1000.0 + " km"),
                "duration", map("value", seconds, "text", seconds / 60 + " min"));
    }

    /** Google's encoded-polyline form of a straight line. */
    static String polyline(Backend.Point... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (Backend.Point p : points) {
            long lat = Math.round(p.lat * 1e5), lng = Math.round(p.lng * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Plumbing.

    private void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    private String user(Request r) {
        return backend.authenticate(r.header("Authorization"));
    }

    /** "Basic base64(user[:password])" → {user, password or null}. */
    private static String[] basicCredentials(Request r) {
        String header = r.header("Authorization");
        if (header == null || !header.startsWith("Basic ")) throw new Backend.ApiError(401, Backend.INVALID_CREDENTIALS, "no credentials");
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Backend.ApiError(401, Backend.INVALID_CREDENTIALS, "bad credentials");
        }
        int colon = decoded.indexOf(':');
        return colon < 0 ? new String[]{decoded, null} : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(Request r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Backend.ApiError(400, 0, "not multipart");
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.exchange = exchange;
            request.method = exchange.getRequestMethod();
            request.body = readAll(exchange.getRequestBody());
            request.query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Handler handler = null;
            for (Route route : routes) {
                if (route.matches(request.method, path.split("/"), request)) {
                    handler = route.handler;
                    break;
                }
            }
            if (handler == null) throw new Backend.ApiError(404, 0, "no endpoint " + request.method + " /" + path);
            Object result;
            synchronized (backend) {
                // The reply is copied out of the state before another request can change it.
                result = snapshot(handler.handle(request));
            }
            if (result instanceof Reply) send(exchange, ((Reply) result).status, ((Reply) result).body);
            else send(exchange, result == null ? 204 : 200, result);
        } catch (Backend.ApiError e) {
            send(exchange, e.status, map("code", e.code, "message", e.getMessage(), "user_description", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, map("code", 0, "message", String.valueOf(e), "user_description", "server error"));
        } finally {
            exchange.close();
        }
    }

    private static Object snapshot(Object result) {
        if (result instanceof Reply) return new Reply(((Reply) result).status, snapshot(((Reply) result).body));
        return result == null || result instanceof byte[] || result instanceof Page ? result : Backend.JSON.valueToTree(result);
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        boolean page = body instanceof Page;
        if (page) body = ((Page) body).html;
        boolean raw = body instanceof byte[];
        byte[] bytes = raw ? (byte[]) body : Backend.JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8"
                : raw ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
