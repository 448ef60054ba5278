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
        long offset = Long.parseLong(LocalServer.form(request.query).getOrDefault("offset", "0"));
        String context = LocalServer.form(request.query).getOrDefault("context", "ctx" + request.path.hashCode());
        String length = request.exchange.getRequestHeaders().getFirst("Content-Length");
        long next = offset + (length != null ? Long.parseLong(length) : request.body.length());
        String answer = "{\"requestID\":\"req-" + offset + "\",\"context\":\"" + context + "\",\"offset\":" + next
                + ",\"callbackRetMsg\":\"" + ("true".equals(LocalServer.form(request.query).getOrDefault("complete", "false")) ? "stored" : "") + "\"}";
        return answer.getBytes(StandardCharsets.UTF_8);
    }
}
