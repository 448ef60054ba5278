/*
 * Stand-in for the recommend server's channel feed (app.example/recommend/getChanListNews for a channel's first page,
 * getChanRecomNews for the pages after it): it answers the channel (and the video sub-tab) asked, from the data file
 * recommend/channel/<channel>/<subtab> (recommend/channel/<channel>/index.json without a sub-tab), with the items from
 * offset to offset + size of each list in it. A head item (hasHead 1) first in a list heads its first page only.
 * The pages after the first of the recommend and hot columns (getSubDocNews, with or without from) are answered
 * the same way from their first page's data file, recommend/getSubDocPic.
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

public class RecommendRoute implements LocalServer.Route {

    @Override
    public byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if (!"app.example".equals(request.host) || !request.path.equals("/recommend/getChanListNews")
                && !request.path.equals("/recommend/getChanRecomNews") && !request.path.equals("/recommend/getSubDocNews")) {
            return null;
        }
        String subtab = LocalServer.form(request.query).get("subtab");
        File file = request.path.equals("/recommend/getSubDocNews") ? server.file(request.host, "/recommend/getSubDocPic")
                : server.file(request.host, "/recommend/channel/" + LocalServer.form(request.query).get("channel")
                + (subtab != null ? "/" + subtab : ""));
        if (file == null) {
            return null;
        }
        int offset = Integer.parseInt(LocalServer.form(request.query).get("offset"));
        int size = Integer.parseInt(LocalServer.form(request.query).get("size"));
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject page = new JsonObject();
        for (Map.Entry<String, JsonElement> list : data.entrySet()) {
            JsonArray items = list.getValue().getAsJsonArray();
            JsonArray out = new JsonArray();
            int first = 0;
            if (items.size() > 0 && items.get(0).getAsJsonObject().has("hasHead")) {
                first = 1;
                if (offset == 0) {
                    out.add(items.get(0));
                }
            }
            for (int i = first + offset; i < items.size() && i < first + offset + size; i++) {
                out.add(items.get(i));
            }
            page.add(list.getKey(), out);
        }
        return page.toString().getBytes(StandardCharsets.UTF_8);
    }
}
