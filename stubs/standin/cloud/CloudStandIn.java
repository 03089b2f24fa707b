// Stand-in for the app's cloud servers (account sign-in, device management, push, and the areas
// the other parts add): one small HTTP server on this machine's loopback, keeping its state in
// memory. Each server area is a file of its own that registers its routes here.
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start(Area...)} (a free loopback port) and point the app at {@link #url()};
 * {@link #stop()} ends it. Run alone with {@link #main(String[])}.
 */
public final class CloudStandIn {

    /** A server area: registers its routes and keeps its own state. */
    public interface Area {
        void register(CloudStandIn cloud);
    }

    public interface Handler {
        Reply handle(Call call, Matcher path);
    }

    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final LenientFront front;
    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();

    private CloudStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        front = new LenientFront(port, server.getAddress());
    }

    /** Starts on a free loopback port with sign-in, device management, push and cloud recording, plus the given areas. */
    public static CloudStandIn start(Area... more) throws IOException {
        return start(0, more);
    }

    public static CloudStandIn start(int port, Area... more) throws IOException {
        CloudStandIn cloud = new CloudStandIn(port);
        cloud.add(new SignInArea());
        cloud.add(new DeviceArea());
        cloud.add(new PushArea());
        cloud.add(new VsaasArea());
        cloud.add(new CertificationArea());
        cloud.add(new RuleEngineArea());
        for (Area area : more) cloud.add(area);
        cloud.server.start();
        return cloud;
    }

    private void add(Area area) {
        areas.put(area.getClass(), area);
        area.register(this);
    }

    /** The area of that class, for an area that reads another's state (or a test that looks at it). */
    public <A extends Area> A area(Class<A> type) {
        return type.cast(areas.get(type));
    }

    /** Base URL on the loopback address, with the port and no trailing slash. */
    public String url() {
        InetAddress address = server.getAddress().getAddress();
        String host = address.getHostAddress();
        return "http://" + (address instanceof Inet6Address ? "[" + host + "]" : host) + ":" + front.port();
    }

    public void stop() {
        server.stop(0);
        try {
            front.stop();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Adds a route; the path is a regular expression over the whole decoded path. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(this, exchange);
            reply = null;
            synchronized (this) {
                for (Route route : routes) {
                    Matcher m = route.path.matcher(call.path);
                    if (route.method.equals(call.method) && m.matches()) {
                        reply = route.handler.handle(call, m);
                        break;
                    }
                }
            }
            if (reply == null) reply = Reply.error(404, -3012, "no such endpoint: " + call.method + " " + call.path);
        } catch (Refusal refusal) {
            reply = refusal.reply;
        } catch (RuntimeException e) {
            reply = Reply.error(400, -3007, String.valueOf(e.getMessage()));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        if (reply.contentType != null) exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** One request: method, decoded path, query, headers and body. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        private final CloudStandIn cloud;
        private final HttpExchange exchange;

        Call(CloudStandIn cloud, HttpExchange exchange) throws IOException {
            this.cloud = cloud;
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            // '+' stays '+' in a query (clients encode spaces as %20; base64 values keep their '+').
            query = parse(exchange.getRequestURI().getRawQuery(), false);
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public Map<String, String> form() {
            return parse(body, true);
        }

        public JsonObject json() {
            JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            return e.getAsJsonObject();
        }

        /** The signed-in account of the bearer token; answers 401 when there is none. */
        public SignInArea.Account account() {
            SignInArea.Account account = cloud.area(SignInArea.class).accountOf(header("authorization"));
            if (account == null) throw new Refusal(Reply.error(401, 401, "token is invalid or expired"));
            return account;
        }

        static Map<String, String> parse(String text, boolean plusIsSpace) {
            Map<String, String> map = new LinkedHashMap<>();
            if (text == null || text.isEmpty()) return map;
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(decode(k, plusIsSpace), decode(v, plusIsSpace));
            }
            return map;
        }

        private static String decode(String s, boolean plusIsSpace) {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type, body and extra headers. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        public static Reply json(Object body) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body));
        }

        public static Reply ok() {
            return new Reply(200, null, "");
        }

        public static Reply html(String page) {
            return new Reply(200, "text/html; charset=utf-8", page);
        }

        public static Reply redirect(String location) {
            Reply r = new Reply(302, null, "");
            r.headers.put("Location", location);
            return r;
        }

        /** The error body the app reads: {"error":{"code":..,"reason":..}}. */
        public static Reply error(int status, int code, String reason) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("reason", reason);
            JsonObject body = new JsonObject();
            body.add("error", error);
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body));
        }
    }

    /** Thrown by a handler to answer at once with the reply it carries. */
    public static final class Refusal extends RuntimeException {
        final Reply reply;

        public Refusal(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Cloud stand-in at " + cloud.url() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
