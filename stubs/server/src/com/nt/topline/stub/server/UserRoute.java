/*
 * Stand-in for the user centre's answers of app.example that depend on the passport sent: coins and tasks. The task
 * menu (data file explore/api/task/menu) lists the tasks by id with their coins. A coin award (POST
 * explore/api/coin/add, form fields type and passport) or a task reported done (POST uc/api/task/accomplish or
 * uc/api/task/v2/accomplish, JSON fields id and passport) for a task of the menu adds that task's coins to the
 * passport's balance and marks the task done; one for another task is refused. The passport's task menu (GET
 * explore/api/task/menu) then shows its done tasks with done "1", its coin statistics (GET explore/api/coin/statistics)
 * and user info (GET explore/api/user/info) its balance, the user info the WeChat binding once the weixin task is
 * done. A task reported done is answered with the profile of data file uc/api/visitor/v2/simple/profile. A passport
 * with no column list of its own (nc/uc/fav/subs/<passport>.html) gets the list for no passport (nc/uc/fav/subs/.html).
 * Everything else is answered from the data files.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonElement;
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

public class UserRoute implements LocalServer.Route {

    public static final String HOST = "app.example";
    private static final String MENU = "/explore/api/task/menu";
    private static final String SUBS = "/nc/uc/fav/subs/";

    private final Map<String, Integer> coins = new HashMap<>();
    private final Map<String, Set<String>> done = new HashMap<>();

    @Override
    public synchronized byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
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
        } else if ("GET".equals(request.method) && request.path.startsWith(SUBS) && request.path.endsWith(".html")
                && server.file(HOST, request.path) == null) {
            File list = server.file(HOST, SUBS + ".html");
            return list == null ? null : Files.readAllBytes(list.toPath());
        } else {
            return null;
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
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
        File file = server.file(HOST, path);
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
