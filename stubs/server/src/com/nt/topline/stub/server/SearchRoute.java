/*
 * Stand-in for the search server (app.example/search/...): the query (URL-decoded, case ignored) is looked for in the
 * titles of the data folder's own articles (app.example/nc/article/<docid>/full.html), subjects
 * (app.example/newstopic/subject/details/<id>.html) and experts (app.example/newstopic/qa/<id>.html), in the order of
 * their ids. News search (GET search/comp2/<word>/<size>/<cursor>.html) answers the matching articles under "doc";
 * the subject search (GET search/subject/<word>/<size>/<cursor>.html, query type 1 for experts under "ask", else
 * subjects under "subject") the matching ones; both page by the size, the cursor "*" being the first page and each
 * page naming the next one's cursor (its offset), so that the page after the last is empty. Suggestions (GET
 * search/as, query keyword) are the matching article titles. The matched words are marked with em tags; no match
 * answers an empty list. A page names its query by a qId made from the word.
 * The source search (GET nc/topicset/v5/searchByPage/android/<offset>-20.html, query keyword and size) answers under
 * "result" the sources whose name (tname) holds the word, taken from the source lists of the add page's data
 * (app.example/nc/topicset/subscribe and v6, each source once by its tid, in the order of the files), from the offset
 * on, at most size of them; the live source search (GET nc/topicset/live/android/search.html, query keyword) answers
 * all the matches among the live sources of the live add page's lists (the "sublives" of
 * app.example/nc/topicset/home/android/<id>.html). No match is an empty result.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SearchRoute implements LocalServer.Route {

    public static final String HOST = "app.example";

    private static final Pattern SOURCE_PAGE = Pattern.compile("/nc/topicset/v5/searchByPage/android/(\\d+)-\\d+\\.html");

    private static final Pattern PAGE_PATH = Pattern.compile("/search/(comp2|subject)/([^/]+)/(\\d+)/([^/]+)\\.html");

    @Override
    public byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if (!HOST.equals(request.host) || !"GET".equals(request.method)) {
            return null;
        }
        JsonObject answer = new JsonObject();
        if ("/search/as".equals(request.path)) {
            String word = LocalServer.form(request.query).get("keyword");
            JsonArray text = new JsonArray();
            for (JsonObject article : matches(articles(server), word)) {
                if (text.size() < 10) {
                    JsonObject suggestion = new JsonObject();
                    suggestion.addProperty("suggestion", article.get("title").getAsString());
                    text.add(suggestion);
                }
            }
            JsonObject data = new JsonObject();
            data.add("text", text);
            answer.add("data", data);
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        Matcher sourcePage = SOURCE_PAGE.matcher(request.path);
        boolean live = "/nc/topicset/live/android/search.html".equals(request.path);
        if (sourcePage.matches() || live) {
            Map<String, String> query = LocalServer.form(request.query);
            List<JsonObject> found = live ? sources(server, query.get("keyword"), "nc/topicset/home/android")
                    : sources(server, query.get("keyword"), "nc/topicset/subscribe", "nc/topicset/v6");
            int from = live ? 0 : Integer.parseInt(sourcePage.group(1));
            int size = live ? found.size() : Integer.parseInt(query.get("size"));
            JsonArray result = new JsonArray();
            for (int i = from; i < found.size() && i < from + size; i++) {
                result.add(found.get(i));
            }
            answer.add("result", result);
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        Matcher page = PAGE_PATH.matcher(request.path);
        if (!page.matches() || !(page.group(4).equals("*") || page.group(4).matches("\\d+"))) {
            return null;
        }
        String word = URLDecoder.decode(page.group(2), "UTF-8");
        int size = Integer.parseInt(page.group(3));
        int from = page.group(4).equals("*") ? 0 : Integer.parseInt(page.group(4));
        List<JsonObject> found;
        String section;
        if (page.group(1).equals("comp2")) {
            found = matches(articles(server), word);
            section = "doc";
        } else if ("1".equals(LocalServer.form(request.query).get("type"))) {
            found = matches(items(server, "newstopic/qa", "expert", "expertId", "headpicurl"), word);
            section = "ask";
        } else {
            found = matches(items(server, "newstopic/subject/details", "subject", "subjectId", "picurl"), word);
            section = "subject";
        }
        JsonArray result = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            result.add(found.get(i));
        }
        JsonObject list = new JsonObject();
        list.addProperty("qId", "Q" + Integer.toHexString(word.toLowerCase(Locale.ROOT).hashCode()));
        list.addProperty("nextCursorMark", String.valueOf(from + result.size()));
        list.add("result", result);
        answer.add(section, list);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The articles of the data folder as search results, by docid. */
    private static List<JsonObject> articles(LocalServer server) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (File dir : sorted(new File(server.data(), HOST + "/nc/article"))) {
            File file = new File(dir, "full.html");
            if (!file.isFile()) {
                continue;
            }
            JsonObject article = read(file).entrySet().iterator().next().getValue().getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : Arrays.asList("docid", "title", "source", "ptime", "replyCount")) {
                if (article.has(key)) {
                    item.add(key, article.get(key));
                }
            }
            item.addProperty("skipType", "doc");
            item.add("skipID", article.get("docid"));
            item.add("imgurl", new JsonArray());
            out.add(item);
        }
        return out;
    }

    /** The sources (objects with a tname) of the lists in the data folders whose name holds the word, each once by tid. */
    private static List<JsonObject> sources(LocalServer server, String word, String... folders) throws IOException {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        String lower = word == null ? "" : word.toLowerCase(Locale.ROOT);
        for (String folder : folders) {
            Path root = new File(server.data(), HOST + "/" + folder).toPath();
            if (!Files.isDirectory(root)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                for (Map.Entry<String, JsonElement> list : read(file.toFile()).entrySet()) {
                    if (!list.getValue().isJsonArray()) {
                        continue;
                    }
                    for (JsonElement source : list.getValue().getAsJsonArray()) {
                        JsonObject item = source.getAsJsonObject();
                        if (item.has("tname") && !lower.isEmpty()
                                && item.get("tname").getAsString().toLowerCase(Locale.ROOT).contains(lower)) {
                            out.putIfAbsent(item.get("tid").getAsString(), item);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(out.values());
    }

    /** The subjects or experts of a data folder of detail pages, as search results (id, title, url), by id. */
    private static List<JsonObject> items(LocalServer server, String folder, String key, String id, String picture)
            throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (File file : sorted(new File(server.data(), HOST + "/" + folder))) {
            JsonObject detail = read(file).getAsJsonObject("data").getAsJsonObject(key);
            JsonObject item = new JsonObject();
            item.add("id", detail.get(id));
            item.add("title", detail.get("name"));
            item.add("url", detail.get(picture));
            out.add(item);
        }
        return out;
    }

    /** Copies of the items whose title holds the word, with each place of it marked by em tags. */
    private static List<JsonObject> matches(List<JsonObject> items, String word) {
        List<JsonObject> out = new ArrayList<>();
        Pattern quoted = Pattern.compile(Pattern.quote(word == null ? "" : word), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        for (JsonObject item : items) {
            String title = item.has("title") ? item.get("title").getAsString() : "";
            if (word != null && !word.isEmpty() && quoted.matcher(title).find()) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("title", quoted.matcher(title).replaceAll("<em>$0</em>"));
                out.add(copy);
            }
        }
        return out;
    }

    private static List<File> sorted(File dir) {
        File[] files = dir.listFiles();
        List<File> out = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        out.sort(null);
        return out;
    }

    private static JsonObject read(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
