/*
 * Stand-in for the app's API server, and for the Weibo and WeChat look-ups the app makes, all on
 * one HTTP port of this machine (the JDK's com.sun.net.httpserver), with in-memory state.
 *
 * The app's calls are answered in the envelope it reads, {code, message, result}: code 0 with the
 * result, or a non-zero code with a message. Each area of the app has one class here that adds
 * its paths in a static register(WrmServer) method.
 *
 * Run by itself: java yolu.stubs.server.WrmServer PORT
 * Run in tests:  WrmServer server = WrmServer.start(0); server.setClientProperties(); ...
 *                server.getState() puts users in; server.stop() ends it.
 * The app reads its hosts from the system properties setClientProperties() sets (see there).
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WrmServer {

    static final ObjectMapper JSON = new ObjectMapper();

    /** A call of the app's API: returns the result (a JSON node, map, list or null). */
    public interface ApiHandler {
        Object handle(Call call) throws ApiError;
    }

    /** A call that is answered in another server's form: the handler replies by itself. */
    public interface RawHandler {
        void handle(Call call) throws IOException;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state = new State();

    private WrmServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "wrm-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        HeartApi.register(this);
        Pictures.register(this);
        AccountApi.register(this);
        WeiboApi.register(this);
        WeixinApi.register(this);
        OtherApi.register(this);
        ImApi.register(this);
        FeedApi.register(this);
        ContactApi.register(this);
        ProfileApi.register(this);
        Sms.register(this);
        SecretApi.register(this);
        SettingsApi.register(this);
        IapApi.register(this);
        SignupApi.register(this);
    }

    /**
     * Starts a server on 127.0.0.1 at the port, or at a free port when it is 0.
     */
    public static WrmServer start(int port) throws IOException {
        WrmServer server = new WrmServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public State getState() {
        return state;
    }

    /**
     * Points the app's hosts at this server. The app reads these properties once, when its
     * classes load, so this must run before that.
     */
    public void setClientProperties() {
        String base = getBaseUrl();
        System.setProperty("wrm.api.base", base);
        System.setProperty("wrm.upload.base", base);
        System.setProperty("wrm.image.base", base);
        System.setProperty("wrm.userservice.base", base + "/");
        System.setProperty("wrm.weibo.api", base);
        System.setProperty("wrm.weixin.api", base);
        System.setProperty("wrm.pay.base", base + "/pay");
        System.setProperty("wrm.weibo.web", base);
    }

    /**
     * Adds a path of the app's API; the answer is wrapped in the envelope.
     */
    public void api(String path, final ApiHandler handler) {
        raw(path, new RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                Object result;
                try {
                    result = handler.handle(call);
                } catch (ApiError e) {
                    call.replyEnvelope(e.getCode(), e.getMessage(), null);
                    return;
                }
                call.replyEnvelope(0, "", result);
            }
        });
    }

    /**
     * Adds a path answered exactly as the handler replies; a path ending in "/" takes every path
     * below it.
     */
    public void raw(final String path, final RawHandler handler) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Call call = new Call(exchange, state);
                    // A context matches every path that begins with its own; only the path itself
                    // is served, unless it names a directory.
                    if (!path.endsWith("/") && !exchange.getRequestURI().getPath().equals(path)) {
                        call.reply(404, "text/plain", new byte[0]);
                        return;
                    }
                    handler.handle(call);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length != 1) {
            System.err.println("usage: WrmServer PORT");
            System.exit(2);
        }
        WrmServer server = start(Integer.parseInt(args[0]));
        System.out.println("API server on " + server.getBaseUrl());
        // the server's threads are daemons: keep the process until it is killed
        Thread.currentThread().join();
    }
}
