/*
 * Stand-in for two lists that the data holds whole and the servers answer for what the query asks. The league's
 * matches of a day (GET matches.example/api/csl/matches?date=<day>) are those of the data file whose time
 * ("yyyy-MM-dd HH:mm") falls on that day, an empty list for a day with none. An article's reward comments (GET
 * app.example/uc/api/reward?docid=<id>&type=...) are those of the data file uc/api/reward whose postId is the
 * article's (<docid>_<commentId>), an empty comment list for an article with none.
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
import java.util.Map;

public class QueryRoute implements LocalServer.Route {

    @Override
    public byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        String asked = request.host + request.path;
        File file = server.file(request.host, request.path);
        if (!"GET".equals(request.method) || file == null
                || !asked.equals("matches.example/api/csl/matches") && !asked.equals("app.example/uc/api/reward")) {
            return null;
        }
        JsonElement data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Map<String, String> query = LocalServer.form(request.query);
        if (asked.equals("matches.example/api/csl/matches")) {
            JsonArray day = new JsonArray();
            for (JsonElement match : data.getAsJsonArray()) {
                if (match.getAsJsonObject().get("time").getAsString().split(" ")[0].equals(query.get("date"))) {
                    day.add(match);
                }
            }
            return day.toString().getBytes(StandardCharsets.UTF_8);
        }
        JsonObject comments = new JsonObject();
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject().getAsJsonObject("comments").entrySet()) {
            if (c.getValue().getAsJsonObject().get("postId").getAsString().startsWith(query.get("docid") + "_")) {
                comments.add(c.getKey(), c.getValue());
            }
        }
        JsonArray ids = new JsonArray();
        for (JsonElement id : data.getAsJsonObject().getAsJsonArray("commentIds")) {
            if (comments.has(id.getAsString().replaceAll(".*,", ""))) {
                ids.add(id);
            }
        }
        data.getAsJsonObject().add("commentIds", ids);
        data.getAsJsonObject().add("comments", comments);
        return data.toString().getBytes(StandardCharsets.UTF_8);
    }
}
