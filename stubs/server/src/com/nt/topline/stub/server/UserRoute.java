/*
 * Stand-in for the user centre's answers of app.example that depend on the passport sent: coins and tasks. The task
 * menu (data file explore/api/task/menu) lists the tasks by id with their coins. A coin award (POST
 * explore/api/coin/add, form fields type and passport) or a task reported done (POST uc/api/task/accomplish or
 * uc/api/task/v2/accomplish, JSON fields id and passport) for a task of the menu adds that task's coins to the
 * passport's balance and marks the task done; one for another task is refused. The passport's task menu (GET
 * explore/api/task/menu) then shows its done tasks with done "1", its coin statistics (GET explore/api/coin/statistics)
 * and user info (GET explore/api/user/info) its balance, the user info the WeChat binding once the weixin task is
 * done. A task reported done is answered with the profile of data file uc/api/visitor/v2/simple/profile. A user's
 * profile (GET uc/explore/visitor/profile) is that of the query's userId, data file uc/explore/visitor/profile/<id>,
 * or by passport the signed-in account's own, the file of the simple profile's userId; a user with no file is
 * answered 404 (no such user), which the page takes as a failed load. A passport with no column list of its own
 * (nc/uc/fav/subs/<passport>.html) gets the list for no passport (nc/uc/fav/subs/.html).
 * On the comment server (replies.example) it keeps whom each signed-in passport follows, by the token of the form: a
 * follow (POST .../follow/user/<id>/app/follow) adds the user and is answered with code 200 and followStatus 1, an
 * unfollow (.../app/unfollow) takes it out (followStatus 0). My follow list (GET .../follow/app/myFollowList) lists the
 * passport's users in the order followed, the page of the query's offset and limit; my fans list
 * (.../follow/appMyFollowerList) is the fans list of the signed-in account's user (the simple profile's userId), data
 * file follow/user/<id>/appFollowerList, paged the same way.
 * A listed user's row (the user in loginUserId) has what the data knows of the user: the name, picture and counts of
 * its profile (uc/explore/visitor/profile/<id>), of its entry among the recommended users
 * (follow/getAppTalentUsers) and of its rows in the users' follow lists (follow/user/<id>/app/followList).
 * Everything else is answered from the data files.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRoute implements LocalServer.Route {

    public static final String HOST = "app.example";
    private static final String MENU = "/explore/api/task/menu";
    private static final String PROFILE = "/uc/explore/visitor/profile/";
    private static final String SUBS = "/nc/uc/fav/subs/";
    private static final String FOLLOW = "/api/v1/products/topline/follow/";
    private static final Pattern FOLLOW_USER = Pattern.compile(FOLLOW + "user/([^/]+)/app/(follow|unfollow)");

    private final Map<String, Integer> coins = new HashMap<>();
    private final Map<String, Set<String>> done = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();

    @Override
    public synchronized byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if (CommentRoute.HOST.equals(request.host) && request.path.startsWith(FOLLOW)) {
            return follow(server, request);
        }
        if (!HOST.equals(request.host)) {
            return null;
        }
        JsonObject answer = new JsonObject();
        if ("POST".equals(request.method) && "/explore/api/coin/add".equals(request.path)) {
            Map<String, String> form = LocalServer.form(request.body);
            int coin = finish(server, form.get("passport"), form.get("type"));
            answer.addProperty("code", coin < 0 ? 400 : 200);
            answer.addProperty("msg", coin < 0 ? "no such task" : "ok");
            answer.addProperty("info", String.valueOf(Math.max(coin, 0)));
        } else if ("POST".equals(request.method) && request.path.matches("/uc/api/task/(v2/)?accomplish")) {
            JsonObject body = new JsonParser().parse(request.body).getAsJsonObject();
            String passport = body.get("passport").getAsString();
            boolean taken = finish(server, passport, body.get("id").getAsString()) >= 0;
            answer.addProperty("code", taken ? 1 : 0);
            answer.addProperty("fulfill", tasks(passport).size());
            if (taken) {
                answer.add("profile", read(server, "/uc/api/visitor/v2/simple/profile"));
            }
        } else if ("GET".equals(request.method) && MENU.equals(request.path)) {
            answer = read(server, MENU);
            Set<String> finished = tasks(LocalServer.form(request.query).get("passport"));
            for (JsonElement task : answer.getAsJsonArray("info")) {
                String id = task.getAsJsonObject().get("id").getAsString();
                task.getAsJsonObject().addProperty("done", finished.contains(id) ? "1" : "0");
            }
        } else if ("GET".equals(request.method) && request.path.matches("/explore/api/(coin/statistics|user/info)")) {
            String passport = LocalServer.form(request.query).get("passport");
            JsonObject info = new JsonObject();
            info.addProperty("coinCount", String.valueOf(coins.getOrDefault(passport, 0)));
            if (request.path.endsWith("statistics")) {
                info.addProperty("cashCount", "0");
                info.addProperty("apprenticeCount", "0");
            } else {
                info.addProperty("wx_status", tasks(passport).contains("weixin") ? "1" : "0");
            }
            answer.addProperty("code", 200);
            answer.add("info", info);
        } else if ("GET".equals(request.method) && PROFILE.equals(request.path + "/")) {
            Map<String, String> query = LocalServer.form(request.query);
            File profile = server.file(HOST, PROFILE + (query.containsKey("userId") ? query.get("userId")
                    : read(server, "/uc/api/visitor/v2/simple/profile").get("userId").getAsString()));
            return profile == null ? null : Files.readAllBytes(profile.toPath());
        } else if ("GET".equals(request.method) && request.path.startsWith(SUBS) && request.path.endsWith(".html")
                && server.file(HOST, request.path) == null) {
            File list = server.file(HOST, SUBS + ".html");
            return list == null ? null : Files.readAllBytes(list.toPath());
        } else {
            return null;
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A follow or unfollow, or a page of my follow or fans list; null for the other follow requests. */
    private byte[] follow(LocalServer server, LocalServer.Request request) throws IOException {
        JsonObject answer = new JsonObject();
        Matcher user = FOLLOW_USER.matcher(request.path);
        if ("POST".equals(request.method) && user.matches()) {
            Set<String> followed = follows.computeIfAbsent(LocalServer.form(request.body).get("token"), k -> new LinkedHashSet<>());
            followed.remove(user.group(1));
            if ("follow".equals(user.group(2))) {
                followed.add(user.group(1));
            }
            answer.addProperty("code", 200);
            answer.addProperty("followStatus", followed.contains(user.group(1)) ? 1 : 0);
        } else if ("GET".equals(request.method) && request.path.matches(FOLLOW + "(app/myFollowList|appMyFollowerList)")) {
            Map<String, String> query = LocalServer.form(request.query);
            boolean mine = request.path.endsWith("myFollowList");
            JsonArray rows = new JsonArray();
            for (String id : mine ? follows.getOrDefault(query.get("token"), new HashSet<>()) : new HashSet<String>()) {
                rows.add(followRow(server, id));
            }
            File fans = mine ? null : server.file(CommentRoute.HOST, FOLLOW + "user/"
                    + read(server, "/uc/api/visitor/v2/simple/profile").get("userId").getAsString() + "/appFollowerList");
            rows = fans == null ? rows : read(fans).getAsJsonArray("followerList");
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < rows.size() && i < offset + limit; i++) {
                page.add(rows.get(i));
            }
            answer.add(mine ? "followList" : "followerList", page);
        } else {
            return null;
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A follow list's row for the user, followed by the passport, with what the data knows of the user. */
    private static JsonObject followRow(LocalServer server, String id) throws IOException {
        JsonObject row = new JsonObject();
        File own = server.file(HOST, PROFILE + id);
        if (own != null) {
            JsonObject profile = read(own);
            row.add("nickName", profile.get("nick"));
            row.add("headPicLink", profile.get("head"));
            row.add("followCount", profile.get("followCount"));
            row.add("followerCount", profile.get("followerCount"));
        }
        for (JsonElement talent : read(server, CommentRoute.HOST, FOLLOW + "getAppTalentUsers").getAsJsonArray("talentUserList")) {
            JsonObject known = talent.getAsJsonObject().getAsJsonObject("talentUser");
            if (id.equals(known.get("userId").getAsString())) {
                row.add("nickName", known.get("nickName"));
                row.add("headPicLink", known.get("avatar"));
                row.add("commentCount", known.get("commentCount"));
            }
        }
        File[] users = new File(server.data(), CommentRoute.HOST + FOLLOW + "user").listFiles();
        for (File other : users != null ? users : new File[0]) {
            File list = server.file(CommentRoute.HOST, FOLLOW + "user/" + other.getName() + "/app/followList");
            for (JsonElement known : list == null ? new JsonArray() : read(list).getAsJsonArray("followList")) {
                if (id.equals(known.getAsJsonObject().get("loginUserId").getAsString())) {
                    known.getAsJsonObject().entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
                }
            }
        }
        row.addProperty("loginUserId", id);
        row.addProperty("userType", 1);
        return row;
    }

    /** Marks the task of the menu done for the passport and adds its coins; returns the coins, or -1 for no such task. */
    private int finish(LocalServer server, String passport, String id) throws IOException {
        for (JsonElement task : read(server, MENU).getAsJsonArray("info")) {
            if (task.getAsJsonObject().get("id").getAsString().equals(id) && passport != null && !passport.isEmpty()) {
                int coin = task.getAsJsonObject().get("coin").getAsInt();
                coins.put(passport, coins.getOrDefault(passport, 0) + coin);
                tasks(passport).add(id);
                return coin;
            }
        }
        return -1;
    }

    private Set<String> tasks(String passport) {
        return done.computeIfAbsent(passport == null ? "" : passport, k -> new HashSet<>());
    }

    private static JsonObject read(LocalServer server, String path) throws IOException {
        return read(server, HOST, path);
    }

    private static JsonObject read(LocalServer server, String host, String path) throws IOException {
        return read(server.file(host, path));
    }

    private static JsonObject read(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
