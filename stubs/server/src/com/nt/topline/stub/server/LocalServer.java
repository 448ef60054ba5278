/*
 * Stand-in for the app's servers (news, comments, accounts, config, analytics, ads, DNS, push over HTTP): the real
 * ones can't be had. It runs on this machine as the JVM's HTTP proxy, so the URLs in the app stay as written:
 * a request for http://<host>/<path> is answered from the file stubs/server/data/<host>/<path> (anyone can edit
 * the data folder), and what the app posts is kept and can be read back. Routes that must combine what was posted
 * with the data (a posted comment listed afterwards) are Route classes beside this one.
 */
package com.nt.topline.stub.server;

import com.netease.newsreader.framework.net.OkHttpClientProvider;
import com.netease.newsreader.framework.net.VolleyManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;

public class LocalServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;
        /** The body's bytes as sent (an upload's block). */
        public final byte[] bytes;
        public final HttpExchange exchange;

        Request(String method, String host, String path, String query, byte[] bytes, HttpExchange exchange) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.bytes = bytes;
            this.exchange = exchange;
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + (query != null ? "?" + query : "");
        }
    }

    /** What a route returns when it has sent its answer itself (e.g. a body it holds back until a test lets it go). */
    public static final byte[] SENT = new byte[0];

    /** A route that answers from the data and what was posted; returns null to leave the request to the files. */
    public interface Route {
        byte[] answer(LocalServer server, Request request) throws IOException;
    }

    private static boolean plainHttps;

    private final File data;
    private final HttpServer http;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final List<Route> routes = new ArrayList<>();

    public LocalServer(File data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        routes.add(new NosUploadRoute());
        routes.add(new MintRoute());
        routes.add(new CommentRoute());
        routes.add(new SearchRoute());
        routes.add(new AccountRoute());
        routes.add(new UserRoute());
        routes.add(new ThreadRoute());
        routes.add(new RecommendRoute());
        routes.add(new ListEndRoute());
        routes.add(new QueryRoute());
    }

    /** Starts a server on a free port over the data folder and points this JVM's HTTP and HTTPS at it. */
    public static LocalServer startAsProxy() throws IOException {
        LocalServer server = new LocalServer(new File(System.getProperty("stub.server.data", "stubs/server/data")), 0);
        server.http.start();
        String port = String.valueOf(server.port());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "");
        if (!plainHttps) {
            plainHttps();
            plainHttps = true;
        }
        return server;
    }

    /**
     * Some of the app's addresses are fixed to https (the wallet, the league's schedule), which this server can't
     * serve: the app's HTTP client sends them to it in plain http instead, from the first start on.
     */
    private static void plainHttps() throws IOException {
        try {
            Field client = OkHttpClientProvider.class.getDeclaredField("client");
            client.setAccessible(true);
            OkHttpClient plain = ((OkHttpClient) client.get(OkHttpClientProvider.getInstance())).newBuilder()
                    .addInterceptor(chain -> {
                        okhttp3.Request r = chain.request();
                        return chain.proceed(!r.isHttps() ? r
                                : r.newBuilder().url(r.url().newBuilder().scheme("http").port(80).build()).build());
                    }).build();
            client.set(OkHttpClientProvider.getInstance(), plain);
            // queues made before this keep the client they were made with
            for (String queue : new String[]{"sQueue", "sSyncQueue"}) {
                Field f = VolleyManager.class.getDeclaredField(queue);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(new File(args.length > 0 ? args[0] : "stubs/server/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        server.http.start();
        System.out.println("LocalServer on 127.0.0.1:" + server.port());
    }

    public LocalServer addRoute(Route route) {
        routes.add(route);
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public File data() {
        return data;
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received for a host whose path starts with the given prefix. */
    public List<Request> received(String host, String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : received()) {
            if (r.host.equals(host) && r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The data file for a host and path, or null when there is none. */
    public File file(String host, String path) {
        File f = new File(new File(data, host), path);
        if (f.isDirectory()) {
            f = new File(f, "index.json");
        }
        return f.isFile() ? f : null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            InputStream body = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            Request request = new Request(ex.getRequestMethod(), host, path, uri.getRawQuery(), readAll(body), ex);
            received.add(request);
            byte[] answer = null;
            for (Route route : routes) {
                answer = route.answer(this, request);
                if (answer != null) {
                    break;
                }
            }
            if (answer == SENT) {
                return;
            }
            if (answer == null) {
                File f = "GET".equals(request.method) ? file(host, path) : file(host, path + "." + request.method.toLowerCase());
                if (f == null && !"GET".equals(request.method)) {
                    f = file(host, path);
                }
                if (f != null) {
                    answer = Files.readAllBytes(f.toPath());
                }
            }
            if (answer == null) {
                System.err.println("LocalServer: no data for " + request);
                send(ex, 404, ("no data for " + request).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        String type = "application/json; charset=utf-8";
        String p = ex.getRequestURI().getPath() == null ? "" : ex.getRequestURI().getPath();
        if (p.endsWith(".png")) {
            type = "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            type = "image/jpeg";
        } else if (p.endsWith(".html")) {
            type = body.length > 0 && (body[0] == '{' || body[0] == '[') ? type : "text/html; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The fields of a form body or a query, decoded; empty for none. */
    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        if (body != null && !body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
