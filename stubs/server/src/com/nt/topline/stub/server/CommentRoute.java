/*
 * Stand-in for the comment server (replies.example), for the answers that combine what was posted with the data: a
 * comment posted to a news (POST .../threads/<docId>/app/comments, form fields content, parentId, board, extType,
 * extValue, deviceName, userId) is kept and answered with its post id, and from then on the newest comments of that news
 * (GET .../threads/<docId>/app/comments/newList) list it first, on top of the data file of that path. A reply continues
 * the thread of the comment it answers. A comment list of a news (newList, hotList, oneWonderfulBuilding,
 * wonderfulBuildingList) that has no data file is answered as the list of a thread with no comments: empty, but for
 * the comments posted to it (newList). Everything else is answered from the data files.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentRoute implements LocalServer.Route {

    public static final String HOST = "replies.example";

    private static final Pattern POST_PATH = Pattern.compile("/api/v1/products/[^/]+/threads/([^/]+)/app/comments/?");
    private static final Pattern LIST_PATH = Pattern.compile(
            "/api/v1/products/[^/]+/threads/([^/]+)/app/comments/(newList|hotList|oneWonderfulBuilding|wonderfulBuildingList)/?");

    /** The comments posted to each news, oldest first: their thread (comment ids from the first floor) and the comment. */
    private final Map<String, List<String>> threads = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> comments = new HashMap<>();
    private long nextId = 900001;

    @Override
    public synchronized byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if (!HOST.equals(request.host)) {
            return null;
        }
        Matcher post = POST_PATH.matcher(request.path);
        if ("POST".equals(request.method) && post.matches()) {
            return post(server, request.path, post.group(1), LocalServer.form(request.body));
        }
        Matcher list = LIST_PATH.matcher(request.path);
        if ("GET".equals(request.method) && list.matches()) {
            if (list.group(2).equals("newList") && threads.containsKey(list.group(1))) {
                return newList(server, list.group(1), request.path);
            }
            if (server.file(HOST, request.path) == null) {
                return "{\"commentIds\":[],\"comments\":{}}".getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private byte[] post(LocalServer server, String path, String docId, Map<String, String> form) throws IOException {
        String content = form.containsKey("content") ? form.get("content") : "";
        JsonObject answer = new JsonObject();
        if (content.trim().isEmpty()) {
            answer.addProperty("code", "0");
            answer.addProperty("message", "empty content");
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        String commentId = String.valueOf(nextId++);
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", commentId);
        comment.addProperty("postId", docId + "_" + commentId);
        comment.addProperty("content", content);
        comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comment.addProperty("vote", 0);
        JsonObject user = new JsonObject();
        user.addProperty("userId", form.containsKey("userId") ? form.get("userId") : "");
        user.addProperty("nickname", "");
        user.addProperty("location", "");
        comment.add("user", user);
        if (form.containsKey("deviceName")) {
            JsonObject device = new JsonObject();
            device.addProperty("deviceName", form.get("deviceName"));
            comment.add("deviceInfo", device);
        }
        if (form.containsKey("extType")) {
            JsonObject ext = new JsonObject();
            ext.addProperty("type", form.get("extType"));
            ext.addProperty("value", form.get("extValue"));
            comment.add("ext", ext);
        }

        List<String> docThreads = threads.computeIfAbsent(docId, k -> new ArrayList<>());
        Map<String, JsonObject> docComments = comments.computeIfAbsent(docId, k -> new LinkedHashMap<>());
        String thread = commentId;
        String parentId = form.get("parentId");
        if (parentId != null && !parentId.isEmpty()) {
            String parentThread = parentId;
            List<String> known = new ArrayList<>(listedThreads(server, path));
            known.addAll(docThreads);
            for (String t : known) {
                if (t.endsWith("," + parentId) || t.equals(parentId)) {
                    parentThread = t;
                }
            }
            thread = parentThread + "," + commentId;
        }
        comment.addProperty("buildLevel", thread.split(",").length);
        docThreads.add(thread);
        docComments.put(commentId, comment);

        answer.addProperty("code", "1");
        answer.addProperty("postid", docId + "_" + commentId);
        answer.addProperty("message", "");
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The threads the data file of the news' newest comments lists.
     */
    private static List<String> listedThreads(LocalServer server, String postPath) throws IOException {
        List<String> listed = new ArrayList<>();
        File file = server.file(HOST, postPath.replaceAll("/$", "") + "/newList");
        if (file != null) {
            JsonObject list = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            if (list.has("commentIds")) {
                for (JsonElement id : list.getAsJsonArray("commentIds")) {
                    listed.add(id.getAsString());
                }
            }
        }
        return listed;
    }

    /**
     * The newest comments of a news: what was posted here first (newest first), then the data file's.
     */
    private byte[] newList(LocalServer server, String docId, String path) throws IOException {
        File file = server.file(HOST, path);
        JsonObject list = file != null
                ? new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        JsonArray ids = new JsonArray();
        List<String> posted = threads.get(docId);
        for (int i = posted.size() - 1; i >= 0; i--) {
            ids.add(new JsonPrimitive(posted.get(i)));
        }
        if (list.has("commentIds")) {
            for (JsonElement id : list.getAsJsonArray("commentIds")) {
                ids.add(id);
            }
        }
        list.add("commentIds", ids);
        JsonObject all = list.has("comments") ? list.getAsJsonObject("comments") : new JsonObject();
        for (Map.Entry<String, JsonObject> c : comments.get(docId).entrySet()) {
            all.add(c.getKey(), c.getValue());
        }
        list.add("comments", all);
        return list.toString().getBytes(StandardCharsets.UTF_8);
    }
}
