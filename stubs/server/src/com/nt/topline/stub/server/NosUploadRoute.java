/*
 * Stand-in for the object storage's upload server (NOS): each posted block of an upload is kept as
 * received, and the answer gives the upload's context and the offset of the next block.
 */
package com.nt.topline.stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class NosUploadRoute implements LocalServer.Route {

    public static final String HOST = "nos.upload.example";

    @Override
    public byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if (!HOST.equals(request.host) || !"POST".equals(request.method)) {
            return null;
        }
        String token = request.exchange.getRequestHeaders().getFirst("x-nos-token");
        if (token == null || token.isEmpty()) {
            return null; // refused: no data answers it
        }
        long offset = Long.parseLong(param(request.query, "offset", "0"));
        String context = param(request.query, "context", "ctx" + request.path.hashCode());
        String length = request.exchange.getRequestHeaders().getFirst("Content-Length");
        long next = offset + (length != null ? Long.parseLong(length) : request.body.length());
        String answer = "{\"requestID\":\"req-" + offset + "\",\"context\":\"" + context + "\",\"offset\":" + next
                + ",\"callbackRetMsg\":\"" + ("true".equals(param(request.query, "complete", "false")) ? "stored" : "") + "\"}";
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String query, String name, String fallback) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return fallback;
    }
}
