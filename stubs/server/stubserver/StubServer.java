/*
 * The app's backend replacement: the real backend is a server that can't be had here. This is a small HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers every path the app's R.string URL names hold,
 * under the base address typed into the app's server settings (http://127.0.0.1:<port>/bzywd_new).
 * Its data lives in memory, seeded from the JSON files in stubs/server/data; every reply is computed from
 * that data and the request. Start alone: see README.md; tests start it in-process on a free port.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** The path the app's base address ends with; every route lies under it. */
    public static final String CONTEXT = "/bzywd_new";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        AccountRoutes.register(this);
        FarmRoutes.register(this);
        PlantingRoutes.register(this);
        FarmWorkRoutes.register(this);
        HarvestRoutes.register(this);
        TraceRoutes.register(this);
        VideoRoutes.register(this);
        InfoRoutes.register(this);
    }

    /** Serves the path with the route and gives back the route it served before (null: none). */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and gives back the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The base address to type into the app's server settings. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            String path = request.path.startsWith(CONTEXT) ? request.path.substring(CONTEXT.length()) : request.path;
            Route route = routes.get(path);
            if (route == null && path.startsWith(Store.FILES)) {
                route = r -> store.file(path.substring(Store.FILES.length()));
            }
            reply = route == null ? null : route.handle(request);
            if (reply == null) {
                reply = Reply.text(404, "not found: " + request.path);
            }
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(Store.load());
        server.start(port);
        System.out.println("Backend replacement on " + server.baseUrl() + " (type this address into the app's server settings)");
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String page) {
            return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }
}
