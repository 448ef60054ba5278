/*
 * Stand-in for the live show platform's server (mint.api.example), for the two answers that combine what was posted
 * with the data: a chat message comes back with the posted text (data file api/room/chat.post, "$content" stands for
 * the text), and a sent gift comes back with the gift of that id from the gift list (api/gift/list) and the posted
 * combo (data file api/gift/send.post). Everything else is answered from the data files.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class MintRoute implements LocalServer.Route {

    public static final String HOST = "mint.api.example";

    @Override
    public byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if (!HOST.equals(request.host) || !"POST".equals(request.method)) {
            return null;
        }
        Map<String, String> form = LocalServer.form(request.body);
        if ("/api/room/chat".equals(request.path)) {
            String template = read(server.file(HOST, "/api/room/chat.post"));
            if (template == null) {
                return null;
            }
            String content = form.containsKey("content") ? form.get("content") : "";
            // The text goes in as a JSON string, quotes and all.
            String answer = template.replace("\"$content\"", new com.google.gson.JsonPrimitive(content).toString());
            return answer.getBytes(StandardCharsets.UTF_8);
        }
        if ("/api/gift/send".equals(request.path)) {
            String template = read(server.file(HOST, "/api/gift/send.post"));
            String list = read(server.file(HOST, "/api/gift/list"));
            if (template == null || list == null) {
                return null;
            }
            JsonObject answer = new JsonParser().parse(template).getAsJsonObject();
            JsonObject gift = null;
            for (JsonElement item : new JsonParser().parse(list).getAsJsonObject().getAsJsonArray("giftList")) {
                if (item.getAsJsonObject().get("giftId").getAsString().equals(form.get("giftId"))) {
                    gift = item.getAsJsonObject();
                }
            }
            if (gift == null) {
                answer = new JsonObject();
                answer.addProperty("code", 404);
                answer.addProperty("msg", "没有这个礼物");
            } else {
                JsonObject event = answer.getAsJsonObject("eventData");
                event.add("gift", gift);
                if (form.containsKey("combo")) {
                    event.addProperty("combo", Integer.parseInt(form.get("combo")));
                }
            }
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String read(File file) throws IOException {
        return file == null ? null : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
