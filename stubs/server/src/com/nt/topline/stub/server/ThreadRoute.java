/*
 * Stand-in for the comment server's (replies.example) answers besides its comment lists. A vote on a
 * thread (POST .../threads/<id>/app/action/upvote or against) and a joke's report of its type (POST
 * .../threads/<id>/app/jokethread/type/<n>) count once per user (the query's ibc): the first is answered code "1",
 * a repeat code "0". A thread's comment count (GET .../threads/<id>/app/comments) is the comments of the data file
 * .../threads/<id>/app/comments/newList and those posted to the thread here with a content. Showing or hiding the
 * nickname (POST reply/api/showNickname.jsp, form fields type, userId, sign) is taken, code "1", for type show or
 * hide. A user's count of new activity (GET .../feed/user/<userId>/count) is 0 unless a data file gives it.
 * Everything else is answered from the data files.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThreadRoute implements LocalServer.Route {

    public static final String HOST = "replies.example";

    private static final Pattern VOTE = Pattern.compile("/+api/v1/products/[^/]+/threads/[^/]+/app/(action/(upvote|against)|jokethread/type/\\d+)");
    private static final Pattern COUNT = Pattern.compile("/api/v1/products/[^/]+/threads/[^/]+/app/comments");
    private static final Pattern FEED_COUNT = Pattern.compile("/api/v1/products/[^/]+/feed/user/[^/]*/count");

    /** The users that have voted, by the vote's path. */
    private final Map<String, Set<String>> voters = new HashMap<>();

    @Override
    public synchronized byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if (!HOST.equals(request.host)) {
            return null;
        }
        JsonObject answer = new JsonObject();
        if ("POST".equals(request.method) && VOTE.matcher(request.path).matches()) {
            String path = request.path.replaceFirst("^/+", "/");
            boolean counted = voters.computeIfAbsent(path, k -> new HashSet<>()).add(String.valueOf(LocalServer.form(request.query).get("ibc")));
            answer.addProperty("code", counted ? "1" : "0");
            answer.addProperty("msg", counted ? "ok" : "voted before");
        } else if ("GET".equals(request.method) && COUNT.matcher(request.path).matches()) {
            int count = 0;
            File list = server.file(HOST, request.path + "/newList");
            if (list != null) {
                JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                count += data.has("comments") ? data.getAsJsonObject("comments").size() : 0;
            }
            for (LocalServer.Request posted : server.received(HOST, request.path)) {
                if ("POST".equals(posted.method) && posted.path.equals(request.path)
                        && !LocalServer.form(posted.body).getOrDefault("content", "").trim().isEmpty()) {
                    count++;
                }
            }
            answer.addProperty("tcount", String.valueOf(count));
            answer.addProperty("needCheck", "0");
        } else if ("GET".equals(request.method) && FEED_COUNT.matcher(request.path).matches() && server.file(HOST, request.path) == null) {
            answer.addProperty("feedcount", 0);
        } else if ("POST".equals(request.method) && "/reply/api/showNickname.jsp".equals(request.path)) {
            String type = LocalServer.form(request.body).get("type");
            answer.addProperty("code", "show".equals(type) || "hide".equals(type) ? "1" : "0");
        } else {
            return null;
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }
}
