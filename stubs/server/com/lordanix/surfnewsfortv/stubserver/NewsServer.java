/*
 * Stand-in for the app's remote news server (the surfdesk/news/content hosts): a small
 * com.sun.net.httpserver server on 127.0.0.1 that decodes each
 * request as the app sends it and computes the answer from the request and the data files under
 * stubs/server-data (see NewsData). Pictures are plain generated placeholders, APKs and patches
 * are built by UpdateFiles.
 */
package com.lordanix.surfnewsfortv.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage from a test: {@code NewsServer s = new NewsServer().start();} (port 80, data dir
 * stubs/server-data relative to the working directory) or {@code new NewsServer(dir).start(8089)};
 * {@code s.stop()} at the end. {@link #setNewestVersion} changes the version softUpdate offers,
 * {@link #getFeedback} returns the bodies received by deskViewsAdd, {@link #getRequests} those of
 * any API method. For tests of the photo channel: {@link #setCoverPageSize} and
 * {@link #setPhotoMissing} (a test that changes a setting puts it back).
 */
public class NewsServer {
    public static final String API_PATH = "/surfnews/suferDeskInteFace/surfdesk";
    public static final String CONTENT_PATH = "/api/getContentService";

    private static final Pattern LIST_IMG = Pattern.compile("/img/list/(\\d+)\\.png");
    private static final Pattern BODY_IMG = Pattern.compile("/img/(\\d+)_(\\d+)\\.png");
    private static final Pattern COVER_IMG = Pattern.compile("/cover/(\\d+)\\.png");
    private static final Pattern PHOTO_IMG = Pattern.compile("/photo/(\\d+)_(\\d+)\\.png");
    private static final Pattern APK = Pattern.compile("/apk/surfnews-(\\d+)\\.apk");
    private static final Pattern PATCH = Pattern.compile("/apk/patch-(\\d+)-(\\d+)\\.patch");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final NewsData data;
    private final UpdateFiles files;
    private volatile boolean patchOffered = true;
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<String, JsonObject>> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService pool;

    public NewsServer() {
        this(new File("stubs/server-data"));
    }

    public NewsServer(File dataDir) {
        data = new NewsData(dataDir);
        files = new UpdateFiles(dataDir.getAbsoluteFile().getParentFile().getParentFile());
    }

    public NewsServer start() throws IOException {
        return start(80);
    }

    /** Listens on 127.0.0.1:port; URLs in the answers carry the port when it is not 80. */
    public synchronized NewsServer start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-news-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        data.setPort(server.getAddress().getPort());
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    public int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Feedback bodies (the full request JSON, common fields included) in arrival order. */
    public List<JsonObject> getFeedback() {
        return new ArrayList<>(feedback);
    }

    /** The newest version softUpdate offers; name and notes come from versions.json when listed. */
    public void setNewestVersion(int verCode) {
        data.setNewest(verCode, null, null);
    }

    public void setNewestVersion(int verCode, String verName, String info) {
        data.setNewest(verCode, verName, info);
    }

    /** Whether softUpdate offers a patch (when bsdiff can make one); true at start. */
    public void setPatchOffered(boolean offered) {
        patchOffered = offered;
    }

    public int getNewestVersion() {
        return data.newest().code;
    }

    /** Galleries per page of getImgListCoverByCoid, whatever newsCount asks; 0 = as asked. */
    public void setCoverPageSize(int size) {
        data.coverPageSize = size;
    }

    /** Bodies (common fields included) of the API requests for `method` so far, in arrival order. */
    public List<JsonObject> getRequests(String method) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> r : requests) if (r.getKey().equals(method)) out.add(r.getValue());
        return out;
    }

    /** While missing, photo n (from 1) of gallery id names nothing in the data: its path answers 404. */
    public void setPhotoMissing(long id, int n, boolean missing) {
        if (missing) data.missingPhotos.add(id + "_" + n);
        else data.missingPhotos.remove(id + "_" + n);
    }

    /** Manual run: {@code java ... NewsServer [port] [dataDir]}; stops on Ctrl-C. */
    public static void main(String[] args) throws IOException {
        NewsServer s = new NewsServer(new File(args.length > 1 ? args[1] : "stubs/server-data"));
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.err.println("[stub-server] listening on 127.0.0.1:" + s.getPort());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 500;
        long len = 0;
        try {
            Answer a;
            if ("POST".equals(ex.getRequestMethod()) && API_PATH.equals(path)) {
                a = api(query(ex).getOrDefault("method", ""), body(ex));
            } else if ("POST".equals(ex.getRequestMethod()) && CONTENT_PATH.equals(path)) {
                String xml = data.contentXml(body(ex));
                a = xml == null ? Answer.notFound()
                        : new Answer(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                a = get(ex, path);
            } else {
                a = Answer.notFound();
            }
            code = a.code;
            len = a.body.length;
            a.send(ex);
        } catch (Exception e) {
            System.err.println("[stub-server] error: " + e);
            Answer.text(code = 500, "server error").send(ex);
        } finally {
            System.err.println("[stub-server] " + ex.getRequestMethod() + " "
                    + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + code + " (" + len + " B)");
            ex.close();
        }
    }

    private Answer api(String method, JsonObject req) {
        requests.add(new AbstractMap.SimpleEntry<>(method, req));
        JsonObject out;
        switch (method) {
            case "findInfoCateN": out = data.channels("news"); break;
            case "getImgListColumn": out = data.channels("photo"); break;
            case "findInfoNByCoid": out = data.newsPage(req); break;
            case "getImgListCoverByCoid": out = data.galleryPage(req); break;
            case "getImgNewsListByCoverId": out = data.photos(req); break;
            case "softUpdate": out = softUpdate(req); break;
            case "deskViewsAdd":
                feedback.add(req);
                out = NewsData.res("1");
                out.getAsJsonObject("res").addProperty("resMessage", "Thank you for your feedback");
                break;
            default: return Answer.notFound();
        }
        return new Answer(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject softUpdate(JsonObject req) {
        NewsData.Version v = data.newest();
        int client = NewsData.intOf(req, "vercode", 0);
        if (v.code <= client) return NewsData.res("0");
        JsonObject sd = new JsonObject();
        sd.addProperty("verCode", String.valueOf(v.code));
        sd.addProperty("ut", v.name + "&&" + v.info);
        sd.addProperty("verName", v.name);
        sd.addProperty("updateUrl", data.url("surfdesk.example", "/apk/surfnews-" + v.code + ".apk"));
        sd.addProperty("channelSize", files.apk(v.code, v.name).length);
        sd.addProperty("force", 0);
        if (client > 0 && patchOffered) {
            byte[] patch = files.patch(client, data.version(client).name, v.code, v.name);
            if (patch != null) {
                sd.addProperty("incrementalUrl",
                        data.url("surfdesk.example", "/apk/patch-" + client + "-" + v.code + ".patch"));
                sd.addProperty("incrementalSize", patch.length);
                sd.addProperty("incrementalHash", UpdateFiles.md5(patch));
            }
        }
        JsonObject out = NewsData.res("1");
        out.add("sd", sd);
        return out;
    }

    private Answer get(HttpExchange ex, String path) {
        Map<String, String> q = query(ex);
        int w = NewsData.parseInt(q.get("w"), 0);
        Matcher m;
        int[] size = null;
        if ((m = LIST_IMG.matcher(path)).matches()) {
            size = data.listImageSize(Long.parseLong(m.group(1)));
        } else if ((m = BODY_IMG.matcher(path)).matches()) {
            size = data.bodyImageSize(Long.parseLong(m.group(1)), Integer.parseInt(m.group(2)));
        } else if ((m = COVER_IMG.matcher(path)).matches()) {
            size = data.coverSize(Long.parseLong(m.group(1)));
        } else if ((m = PHOTO_IMG.matcher(path)).matches()) {
            size = data.photoSize(Long.parseLong(m.group(1)), Integer.parseInt(m.group(2)));
        } else if ((m = APK.matcher(path)).matches()) {
            int code = Integer.parseInt(m.group(1));
            if (code < 1 || code > Math.max(data.newest().code, data.maxListedVersion())) return Answer.notFound();
            return ranged(ex, files.apk(code, data.version(code).name), "application/vnd.android.package-archive");
        } else if ((m = PATCH.matcher(path)).matches()) {
            int from = Integer.parseInt(m.group(1)), to = Integer.parseInt(m.group(2));
            byte[] p = from < 1 || to <= from ? null
                    : files.patch(from, data.version(from).name, to, data.version(to).name);
            return p == null ? Answer.notFound() : ranged(ex, p, "application/octet-stream");
        }
        if (size == null) return Answer.notFound();
        if (w > 0) size = new int[]{Math.min(w, 2000), Math.max(1, Math.min(w, 2000) * size[1] / size[0])};
        return new Answer(200, "image/png", UpdateFiles.png(size[0], size[1], path));
    }

    /** Whole file (200) without a Range or from 0; 206 + Content-Range from a later offset. */
    private static Answer ranged(HttpExchange ex, byte[] all, String type) {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) return new Answer(200, type, all);
        long start = Long.parseLong(m.group(1));
        long end = m.group(2).isEmpty() ? all.length - 1 : Math.min(Long.parseLong(m.group(2)), all.length - 1);
        if (start >= all.length || end < start) {
            Answer a = new Answer(416, "text/plain", new byte[0]);
            a.headers.put("Content-Range", "bytes */" + all.length);
            return a;
        }
        if (start == 0 && end == all.length - 1) return new Answer(200, type, all);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(all, (int) start, part, 0, part.length);
        Answer a = new Answer(206, type, part);
        a.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        return a;
    }

    // ---- request decoding ----

    private static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery(), "UTF-8");
    }

    /** The app's body: x-www-form-urlencoded in GBK, one field jsonRequest=<JSON>. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        String charset = "GBK";
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().contains("charset=")) {
            charset = ct.substring(ct.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim().replace("\"", "");
        }
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String json = form(raw, charset).get("jsonRequest");
        if (json == null || json.trim().isEmpty()) return new JsonObject();
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static Map<String, String> form(String s, String charset) {
        Map<String, String> out = new HashMap<>();
        if (s == null) return out;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
            } catch (IOException | IllegalArgumentException e) {
                out.put(k, v);
            }
        }
        return out;
    }

    /** One HTTP answer: status, type, extra headers, body (Content-Length always set). */
    static final class Answer {
        final int code;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.body = body;
            headers.put("Content-Type", type);
        }

        static Answer text(int code, String msg) {
            return new Answer(code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
        }

        static Answer notFound() {
            return text(404, "not found");
        }

        void send(HttpExchange ex) throws IOException {
            headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
            if (!head && body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        }
    }
}
