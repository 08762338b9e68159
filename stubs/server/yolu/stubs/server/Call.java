/*
 * Part of the stand-in for the app's API server: one HTTP call. It reads what the app sends (the
 * query, a form body, the WRM-Sid header) and writes the answer.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Call {

    private final HttpExchange exchange;
    private final State state;
    private final Map<String, String> params = new HashMap<String, String>();
    /** Every part of a multipart/form-data body as sent, by part name (the app's uploads name no file). */
    private final Map<String, byte[]> parts = new HashMap<String, byte[]>();
    /** A JSON body (application/json), or null. */
    private JsonNode json;

    Call(HttpExchange exchange, State state) throws IOException {
        this.exchange = exchange;
        this.state = state;
        putForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            putForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            putMultipart(exchange.getRequestBody().readAllBytes(), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.startsWith("application/json")) {
            json = WrmServer.JSON.readTree(exchange.getRequestBody());
        }
    }

    /** Every part is kept as sent; parts without a file name are parameters too. */
    private void putMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), content);
                if (!headers.contains("filename=")) {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
                return i;
            }
        }
        return -1;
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

    /** The JSON object the app sent as the body. */
    public ObjectNode requireJson() throws ApiError {
        if (!(json instanceof ObjectNode)) {
            throw new ApiError(ApiError.BAD_PARAMS, "缺少内容");
        }
        return (ObjectNode) json;
    }

    /** A part of a multipart upload as sent, file or not, or null. */
    public byte[] part(String name) {
        return parts.get(name);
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
