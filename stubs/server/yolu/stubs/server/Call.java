/*
 * Part of the stand-in for the app's API server: one HTTP call. It reads what the app sends (the
 * query, a form body, the WRM-Sid header) and writes the answer.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {

    private final HttpExchange exchange;
    private final State state;
    private final Map<String, String> params = new HashMap<String, String>();

    Call(HttpExchange exchange, State state) throws IOException {
        this.exchange = exchange;
        this.state = state;
        putForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            putForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void putForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public State getState() {
        return state;
    }

    /** A query or form parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter that must be there and not empty. */
    public String requireParam(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMS, "缺少参数 " + name);
        }
        return value;
    }

    public String getPath() {
        return exchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The user whose sid the call carries in WRM-Sid. */
    public User requireUser() throws ApiError {
        User user = state.findBySid(header("WRM-Sid"));
        if (user == null) {
            throw new ApiError(ApiError.NOT_SIGNED_IN, "请重新登录");
        }
        return user;
    }

    /** This server's address as the caller reached it, for links in answers. */
    public String getBaseUrl() {
        String host = header("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    void replyEnvelope(int code, String message, Object result) throws IOException {
        ObjectNode envelope = WrmServer.JSON.createObjectNode();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.set("result", result == null ? null : WrmServer.JSON.valueToTree(result));
        replyJson(200, envelope);
    }

    public void replyJson(int status, Object json) throws IOException {
        reply(status, "application/json; charset=utf-8", WrmServer.JSON.writeValueAsBytes(json));
    }

    public void reply(int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
