/*
 * Stand-in for the news servers' answer to a page past the end of a list (GET .../<offset>-<size>.html with no data
 * file, where the data holds a page of the same list at a lower offset): an empty page of that list, that is the
 * lower page with each of its lists emptied. Pages that have a data file are answered from it.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListEndRoute implements LocalServer.Route {

    private static final Pattern PAGE = Pattern.compile("(\\d+)-(\\d+)\\.html");

    @Override
    public byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        int slash = request.path.lastIndexOf('/');
        Matcher asked = PAGE.matcher(request.path.substring(slash + 1));
        if (!"GET".equals(request.method) || !asked.matches() || server.file(request.host, request.path) != null) {
            return null;
        }
        File[] pages = new File(new File(server.data(), request.host), request.path.substring(0, slash)).listFiles();
        for (File page : pages != null ? pages : new File[0]) {
            Matcher lower = PAGE.matcher(page.getName());
            if (lower.matches() && Integer.parseInt(lower.group(1)) < Integer.parseInt(asked.group(1))) {
                JsonElement list = new JsonParser().parse(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
                if (list.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> member : list.getAsJsonObject().entrySet()) {
                        if (member.getValue().isJsonArray()) {
                            member.setValue(new JsonArray());
                        }
                    }
                } else {
                    list = new JsonArray();
                }
                return list.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
