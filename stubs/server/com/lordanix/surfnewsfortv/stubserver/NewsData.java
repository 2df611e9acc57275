/*
 * Part of the stand-in for the app's remote news server: reads the data files under
 * stubs/server-data (channels, news items, paragraph pool, photo galleries, versions) and
 * computes the JSON and XML answers from a request's fields (channel, page, id, version).
 */
package com.lordanix.surfnewsfortv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class NewsData {
    /** A software version: code, name ("V1.1.0") and release notes. */
    static final class Version {
        final int code;
        final String name, info;

        Version(int code, String name, String info) {
            this.code = code;
            this.name = name;
            this.info = info;
        }
    }

    private final JsonObject channels;
    private final Map<Long, List<JsonObject>> news = new LinkedHashMap<>();      // coid -> items
    private final Map<Long, List<JsonObject>> galleries = new LinkedHashMap<>(); // coid -> galleries
    private final Map<Long, List<String>> paragraphs = new LinkedHashMap<>();  // coid -> pool
    private final Map<Integer, Version> versions = new LinkedHashMap<>();
    private volatile Version newest;
    private volatile int port = 80;
    // test-only: galleries per cover page (0 = the request's newsCount), photos withheld
    volatile int coverPageSize;
    final Set<String> missingPhotos = ConcurrentHashMap.newKeySet();

    NewsData(File dir) {
        channels = read(new File(dir, "channels.json"));
        for (String kind : new String[]{"news", "photo"}) {
            for (JsonElement c : channels.getAsJsonArray(kind)) {
                long coid = c.getAsJsonObject().get("id").getAsLong();
                if (kind.equals("news")) {
                    news.put(coid, list(read(new File(dir, "news-" + coid + ".json")).getAsJsonArray("items")));
                } else {
                    galleries.put(coid, list(read(new File(dir, "photos-" + coid + ".json")).getAsJsonArray("galleries")));
                }
            }
        }
        JsonObject pool = read(new File(dir, "paragraphs.json"));
        for (long coid : news.keySet()) {   // shared paragraphs plus the channel's own
            List<String> l = new ArrayList<>();
            for (String k : new String[]{"common", String.valueOf(coid)})
                if (pool.has(k)) for (JsonElement p : pool.getAsJsonArray(k)) l.add(p.getAsString());
            paragraphs.put(coid, l);
        }
        JsonObject v = read(new File(dir, "versions.json"));
        for (JsonElement e : v.getAsJsonArray("versions")) {
            JsonObject o = e.getAsJsonObject();
            int code = o.get("verCode").getAsInt();
            versions.put(code, new Version(code, o.get("verName").getAsString(), o.get("info").getAsString()));
        }
        newest = version(v.get("newest").getAsInt());
    }

    void setPort(int port) {
        this.port = port;
    }

    String url(String host, String path) {
        return "http://" + host + (port == 80 ? "" : ":" + port) + path;
    }

    // ---- versions ----

    Version newest() {
        return newest;
    }

    void setNewest(int code, String name, String info) {
        if (code < 1) throw new IllegalArgumentException("verCode must be >= 1");
        Version known = version(code);
        newest = new Version(code, name != null ? name : known.name, info != null ? info : known.info);
    }

    /** A listed version, or one named after its code when versions.json does not list it. */
    Version version(int code) {
        Version v = versions.get(code);
        return v != null ? v : new Version(code, "V" + code + ".0.0", "Version " + code + ".");
    }

    int maxListedVersion() {
        return versions.keySet().stream().mapToInt(Integer::intValue).max().orElse(1);
    }

    // ---- JSON answers ----

    static JsonObject res(String code) {
        JsonObject res = new JsonObject();
        res.addProperty("reCode", code);
        JsonObject out = new JsonObject();
        out.add("res", res);
        return out;
    }

    /** Modes 1 and 51: the "news" or "photo" channel list. */
    JsonObject channels(String kind) {
        JsonObject out = res("1");
        out.add("item", channels.getAsJsonArray(kind).deepCopy());
        return out;
    }

    /** Mode 3: page `page` (from 1) of `newsCount` items of channel `coid`; picNews split out. */
    JsonObject newsPage(JsonObject req) {
        List<JsonObject> items = news.get(longOf(req, "coid", -1));
        if (items == null) return res("0");
        JsonArray pic = new JsonArray(), plain = new JsonArray();
        for (JsonObject it : page(items, req)) {
            long id = it.get("id").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", it.get("title").getAsString());
            o.addProperty("desc", it.get("desc").getAsString());
            o.addProperty("source", it.get("source").getAsString());
            o.addProperty("time", it.get("time").getAsLong());
            if (bool(it, "img")) o.addProperty("imgUrl", url("news.example", "/img/list/" + id + ".png"));
            o.addProperty("isTop", intOf(it, "isTop", 0));
            o.addProperty("open_type", 0);
            o.addProperty("imgc", it.has("bodyPics") ? it.getAsJsonArray("bodyPics").size() : 0);
            (bool(it, "pic") ? pic : plain).add(o);
        }
        JsonObject out = res("1");
        if (pic.size() > 0) out.add("picNews", pic);
        out.add("news", plain);
        return out;
    }

    /** Mode 53: page of gallery covers of photo channel `coid`. */
    JsonObject galleryPage(JsonObject req) {
        List<JsonObject> list = galleries.get(longOf(req, "coid", -1));
        if (list == null) return res("0");
        if (coverPageSize > 0) {
            req = req.deepCopy();
            req.addProperty("newsCount", coverPageSize);
        }
        JsonArray arr = new JsonArray();
        for (JsonObject g : page(list, req)) {
            long id = g.get("id").getAsLong();
            int n = g.getAsJsonArray("photos").size();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", g.get("title").getAsString());
            o.addProperty("desc", n + " photos");
            o.addProperty("source", g.get("source").getAsString());
            o.addProperty("time", g.get("time").getAsLong());
            o.addProperty("imgUrl", url("surfnews.example", "/cover/" + id + ".png"));
            o.addProperty("isTop", intOf(g, "isTop", 0));
            o.addProperty("imgc", n);
            arr.add(o);
        }
        JsonObject out = res("1");
        out.add("news", arr);
        return out;
    }

    /** Mode 0: the photos of gallery `id`. */
    JsonObject photos(JsonObject req) {
        JsonObject g = gallery(longOf(req, "id", -1));
        if (g == null) return res("0");
        JsonArray arr = new JsonArray();
        JsonArray photos = g.getAsJsonArray("photos");
        for (int i = 0; i < photos.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("cover_id", g.get("id").getAsLong());
            o.addProperty("id", i + 1);
            o.addProperty("title", photos.get(i).getAsJsonObject().get("caption").getAsString());
            o.addProperty("img_path", url("news.host.example", "/photo/" + g.get("id").getAsLong() + "_" + (i + 1) + ".png"));
            arr.add(o);
        }
        JsonObject out = res("1");
        out.add("item", arr);
        return out;
    }

    // ---- article body (modes 34/35) ----

    /**
     * XML body of article `id` in channel `coid`: the item's summary, then paragraphs picked from the
     * channel's pool by a shuffle seeded with the id ("paras" in the item, else 8..12); one img element
     * per entry of "bodyPics"; a recommend element naming the next article of the channel.
     */
    String contentXml(JsonObject req) {
        long coid = longOf(req, "coid", -1), id = longOf(req, "id", -1);
        List<JsonObject> items = news.get(coid);
        if (items == null) return null;
        for (int k = 0; k < items.size(); k++) {
            JsonObject it = items.get(k);
            if (it.get("id").getAsLong() != id) continue;
            List<String> pool = new ArrayList<>(paragraphs.get(coid));
            Collections.shuffle(pool, new Random(id));
            int count = Math.min(pool.size(), intOf(it, "paras", 8 + (int) (id % 5)));
            StringBuilder html = new StringBuilder("<p>").append(esc(it.get("desc").getAsString())).append("</p>");
            for (int i = 0; i < count; i++) html.append("<p>").append(esc(pool.get(i))).append("</p>");
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<news id=\"")
                    .append(id).append("\" coid=\"").append(coid).append("\">\n<content><![CDATA[")
                    .append(html).append("]]></content>\n");
            JsonArray pics = it.has("bodyPics") ? it.getAsJsonArray("bodyPics") : new JsonArray();
            for (int n = 1; n <= pics.size(); n++) {
                JsonArray wh = pics.get(n - 1).getAsJsonArray();
                x.append("<img surf_img_id=\"").append(n).append("\" src=\"")
                        .append(url("content.example", "/img/" + id + "_" + n + ".png?id=" + n))
                        .append("\" width=\"").append(wh.get(0).getAsInt())
                        .append("\" height=\"").append(wh.get(1).getAsInt()).append("\"/>\n");
            }
            JsonObject next = items.get((k + 1) % items.size());
            x.append("<recommend id=\"").append(next.get("id").getAsLong()).append("\" coid=\"").append(coid)
                    .append("\" title=\"").append(esc(next.get("title").getAsString()).replace("\"", "&quot;"))
                    .append("\" source=\"").append(esc(next.get("source").getAsString()))
                    .append("\" time=\"").append(next.get("time").getAsLong()).append("\"/>\n</news>\n");
            return x.toString();
        }
        return null;
    }

    // ---- picture sizes (null = names nothing in the data) ----

    int[] listImageSize(long id) {
        JsonObject it = item(id);
        return it != null && bool(it, "img") ? new int[]{320, 200} : null;
    }

    int[] bodyImageSize(long id, int n) {
        JsonObject it = item(id);
        if (it == null || !it.has("bodyPics") || n < 1 || n > it.getAsJsonArray("bodyPics").size()) return null;
        JsonArray wh = it.getAsJsonArray("bodyPics").get(n - 1).getAsJsonArray();
        return new int[]{wh.get(0).getAsInt(), wh.get(1).getAsInt()};
    }

    int[] coverSize(long id) {
        return gallery(id) != null ? new int[]{400, 300} : null;
    }

    int[] photoSize(long id, int n) {
        JsonObject g = gallery(id);
        if (g == null || n < 1 || n > g.getAsJsonArray("photos").size() || missingPhotos.contains(id + "_" + n)) return null;
        JsonObject p = g.getAsJsonArray("photos").get(n - 1).getAsJsonObject();
        return new int[]{intOf(p, "w", 800), intOf(p, "h", 600)};
    }

    // ---- helpers ----

    private JsonObject item(long id) {
        for (List<JsonObject> l : news.values())
            for (JsonObject it : l) if (it.get("id").getAsLong() == id) return it;
        return null;
    }

    private JsonObject gallery(long id) {
        for (List<JsonObject> l : galleries.values())
            for (JsonObject g : l) if (g.get("id").getAsLong() == id) return g;
        return null;
    }

    private static List<JsonObject> page(List<JsonObject> all, JsonObject req) {
        int page = Math.max(1, intOf(req, "page", 1));
        int size = Math.max(1, Math.min(100, intOf(req, "newsCount", 20)));
        long from = (long) (page - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject read(File f) {
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub server data file " + f + ": " + e, e);
        }
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    static long longOf(JsonObject o, String k, long def) {
        try {
            return o.has(k) ? o.get(k).getAsLong() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    static int intOf(JsonObject o, String k, int def) {
        return (int) longOf(o, k, def);
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
