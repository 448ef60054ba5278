/*
 * Stand-in for the object storage (NOS): its upload server and the host its objects are served from. Each posted
 * block of an upload (POST nos.upload.example/<bucket>/<object>?offset=...&complete=..., the token in the x-nos-token
 * header) is written into the bytes kept for that bucket and object at the block's offset, and the answer gives the
 * upload's context and the offset of the next block; an upload without token is refused. The block with
 * complete=true finishes the object: from then on a GET of http://<cdn_domain>/<object>, with the cdn_domain of the
 * token data file (uploads.example/nos/upload/token), answers the object's bytes. Other requests to that host are
 * answered from the data files.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NosUploadRoute implements LocalServer.Route {

    public static final String HOST = "nos.upload.example";

    /** The bytes of each upload in progress and of each finished object, by "<bucket>/<object>". */
    private final Map<String, byte[]> uploading = new HashMap<>();
    private final Map<String, byte[]> finished = new HashMap<>();

    @Override
    public synchronized byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if ("GET".equals(request.method) && request.host.equals(cdnDomain(server))) {
            String object = request.path.substring(1); // the address holds the object's name as it is
            for (Map.Entry<String, byte[]> kept : finished.entrySet()) {
                if (kept.getKey().substring(kept.getKey().indexOf('/') + 1).equals(object)) {
                    return kept.getValue();
                }
            }
            return null;
        }
        if (!HOST.equals(request.host) || !"POST".equals(request.method)) {
            return null;
        }
        String token = request.exchange.getRequestHeaders().getFirst("x-nos-token");
        if (token == null || token.isEmpty()) {
            return null; // refused: no data answers it
        }
        long offset = Long.parseLong(LocalServer.form(request.query).getOrDefault("offset", "0"));
        String context = LocalServer.form(request.query).getOrDefault("context", "ctx" + request.path.hashCode());
        String key = request.exchange.getRequestURI().getPath().substring(1);
        byte[] joined = Arrays.copyOf(uploading.getOrDefault(key, new byte[0]), (int) offset + request.bytes.length);
        System.arraycopy(request.bytes, 0, joined, (int) offset, request.bytes.length);
        boolean complete = "true".equals(LocalServer.form(request.query).getOrDefault("complete", "false"));
        if (complete) {
            uploading.remove(key);
            finished.put(key, joined);
        } else {
            uploading.put(key, joined);
        }
        long next = offset + request.bytes.length;
        String answer = "{\"requestID\":\"req-" + offset + "\",\"context\":\"" + context + "\",\"offset\":" + next
                + ",\"callbackRetMsg\":\"" + (complete ? "stored" : "") + "\"}";
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    /** The host the objects are served from: the cdn_domain of the token data file. */
    private static String cdnDomain(LocalServer server) throws IOException {
        File token = server.file("uploads.example", "/nos/upload/token");
        return token == null ? null : new JsonParser().parse(new String(Files.readAllBytes(token.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().get("cdn_domain").getAsString();
    }
}
