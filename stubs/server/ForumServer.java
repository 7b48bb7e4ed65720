/*
 * Stand-in for the app's forum and user-centre servers (not part of the app). One loopback HTTP
 * server plays both: the forum gateway (POST /mobile.php, PktHdr packets, session key agreement,
 * RC4), its web side (uploads, images, post pages) and the user centre (/web/api/sdk/1/*, see
 * UserCentre). Data lives in memory, seeded from data.json beside this file. Routing is by path
 * only (the Host header is ignored), so it also works as an HTTP proxy for both hosts.
 *
 * Adding a forum command = one entry in COMMANDS: KEY -> (session, request fields, response) -> CODE.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ForumServer {
    /** One forum command: fills {@code out} from {@code in} and returns the CODE. */
    interface Command {
        int run(Session s, Map<String, Object> in, Map<String, Object> out) throws Exception;
    }

    /** A forum session made by SYNC_SESSION: its cookie id, cipher keys and user (null = guest). */
    static final class Session {
        final String sid;
        byte[] rc4Key;            // EN 2: ASCII of md5hex(shared secret)
        String stKey1, stKey2;    // EN 1: DEVICEID, TIME_STAMP
        Map<String, Object> user;

        Session(String sid) { this.sid = sid; }
    }

    static final Map<String, Command> COMMANDS = new LinkedHashMap<>();
    static final String LOGIN = "Please log in first.";
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static Map<String, Object> data;
    private static ServerSocket server;
    private static int port;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM on 127.0.0.1 (port 0 = any free port; the system property
     * stubs.server.port chooses one, for links given to the start command); returns the port.
     */
    public static synchronized int start(int wanted) {
        if (server != null) return port;
        try {
            data = loadData();
            server = Http.listen(Integer.getInteger("stubs.server.port", wanted), ForumServer::handle); // daemon threads: main() joins itself
            port = server.getLocalPort();
            System.out.println("[server] listening on " + base());
            return port;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    static String base() { return "http://127.0.0.1:" + port; }

    /** Paths in the data that start with "/" are served here. */
    static String url(Object path) {
        String p = path == null ? "" : path.toString();
        return p.startsWith("/") ? base() + p : p;
    }

    static String postUrl(Object tid) { return base() + "/thread.php?tid=" + tid; }

    static void log(String line) { System.out.println("[server] " + line); }

    private static Map<String, Object> loadData() throws IOException {
        String prop = System.getProperty("stubs.server.data");
        if (prop != null) return Json.parseObject(new String(Files.readAllBytes(new File(prop).toPath()), Codec.UTF8));
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/data.json");
            if (f.isFile()) return Json.parseObject(new String(Files.readAllBytes(f.toPath()), Codec.UTF8));
        }
        InputStream in = ForumServer.class.getResourceAsStream("data.json");
        if (in == null) throw new IOException("stubs/server/data.json not found");
        return Json.parseObject(new String(Codec.readAll(in), Codec.UTF8));
    }

    /** A file beside data.json, by its path under stubs/server (the APK the update offers). */
    static byte[] file(String path) throws IOException {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server" + path);
            if (f.isFile()) return Files.readAllBytes(f.toPath());
        }
        throw new IOException("stubs/server" + path + " not found");
    }

    // ---------------------------------------------------------------- routing

    private static void handle(Http.Exchange ex) {
        String path = ex.path;
        String method = ex.method;
        try {
            if (path.startsWith(UserCentre.PREFIX)) {
                UserCentre.handle(ex, path.substring(UserCentre.PREFIX.length()));
            } else if (path.equals("/mobile.php") && method.equals("POST")) {
                mobile(ex);
            } else if (path.equals("/upload.php") && method.equals("POST")) {
                upload(ex);
            } else if (path.startsWith("/uploads/")) {
                Map<String, Object> up = Json.map(uploads().get(path.substring(9)));
                if (up.isEmpty()) send(ex, 404, "text/plain", "no such upload".getBytes(Codec.UTF8));
                else send(ex, 200, mime(Json.str(up, "type")), (byte[]) up.get("bytes"));
                log("GET " + path + " " + (up.isEmpty() ? 404 : 200));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder(path.hashCode()));
                log("GET " + path + " 200 placeholder");
            } else if (path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", file(path));
                log("GET " + path + " 200");
            } else if (path.equals("/thread.php")) {
                threadPage(ex);
            } else if (path.startsWith("/feedback/") && path.endsWith(".php")) {
                feedbackPage(ex, path.substring(10, path.length() - 4));
            } else if (path.endsWith(".html") && Json.map(data.get("pages")).containsKey(path.substring(1, path.length() - 5))) {
                String name = path.substring(1, path.length() - 5);
                send(ex, 200, "text/html; charset=utf-8", html(name, "<p>" + esc(Json.str(Json.map(data.get("pages")), name)) + "</p>", ""));
                log("GET " + path + " 200");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(Codec.UTF8));
                log(method + " " + path + " 404");
            }
        } catch (Exception e) {
            log(method + " " + path + " 500 " + e);
            ex.outHeaders.clear();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(Codec.UTF8));
        }
    }

    static void send(Http.Exchange ex, int code, String type, byte[] body) {
        ex.status = code;
        if (type != null) ex.addHeader("Content-Type", type);
        ex.out = body == null ? new byte[0] : body;
    }

    static Session sessionOf(Http.Exchange ex, String headerSid) {
        String cookies = ex.header("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid") && SESSIONS.containsKey(kv[1])) return SESSIONS.get(kv[1]);
            }
        }
        return cookies == null && headerSid != null ? SESSIONS.get(headerSid) : null;
    }

    // ---------------------------------------------------------------- the forum gateway

    /** POST /mobile.php: "PktHdr", int32 BE version, int32 BE header length, header JSON, body. */
    private static void mobile(Http.Exchange ex) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(ex.body));
        byte[] magic = new byte[6];
        in.readFully(magic);
        if (!new String(magic, Codec.UTF8).equals("PktHdr")) {
            send(ex, 400, null, null);
            log("mobile.php 400 bad magic");
            return;
        }
        in.readInt(); // packet version, 1100
        byte[] hdr = new byte[in.readInt()];
        in.readFully(hdr);
        Map<String, Object> header = Json.parseObject(new String(hdr, Codec.UTF8));
        byte[] body = Codec.readAll(in);
        if (Json.num(header, "RL", body.length) != body.length) {
            send(ex, 400, null, null);
            log("mobile.php 400 RL " + header.get("RL") + " but " + body.length + " bytes");
            return;
        }
        int en = (int) Json.num(header, "EN", 0);
        Session session = null;
        if (header.containsKey("EN")) {
            session = sessionOf(ex, (String) header.get("SID"));
            if (session == null || (en == 2 && session.rc4Key == null) || (en == 1 && session.stKey1 == null)) {
                send(ex, 403, null, null);
                log("mobile.php 403 unknown session (EN " + en + ")");
                return;
            }
        }
        Map<String, Object> req;
        try {
            req = Json.parseObject(new String(Codec.gunzip(decrypt(session, en, body)), Codec.UTF8));
        } catch (Exception e) {
            send(ex, 403, null, null); // a stale key: make the client sync again
            log("mobile.php 403 undecodable body (EN " + en + ")");
            return;
        }
        String key = Json.str(req, "KEY");
        if (key.equals("SYNC_SESSION")) {
            syncSession(ex, req);
            return;
        }
        if (session == null) {
            send(ex, 403, null, null);
            log(key + " 403 no session");
            return;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("KEY", key);
        out.put("CODE", 200);
        out.put("MSG", "");
        out.put("EXPIRED_INTERVAL", Json.num(Json.map(data.get("settings")), "expired_interval", 60));
        Command cmd = COMMANDS.get(key);
        int code;
        if (cmd == null) {
            code = 404;
            out.put("MSG", "Unknown command " + key);
        } else {
            try {
                synchronized (ForumServer.class) { code = cmd.run(session, req, out); }
            } catch (Exception e) {
                code = 500;
                out.put("MSG", String.valueOf(e));
            }
        }
        out.put("CODE", code);
        send(ex, 200, "application/octet-stream", encrypt(session, en, Codec.gzip(Json.write(out).getBytes(Codec.UTF8))));
        log(key + " " + code + (en == 2 ? " (RC4)" : en == 1 ? " (ST)" : "") + (out.get("MSG").equals("") ? "" : " " + out.get("MSG")));
    }

    private static byte[] decrypt(Session s, int en, byte[] body) {
        return en == 2 ? Codec.rc4(s.rc4Key, body) : en == 1 ? Codec.st(s.stKey1, s.stKey2, body, -1) : body;
    }

    private static byte[] encrypt(Session s, int en, byte[] body) {
        return en == 2 ? Codec.rc4(s.rc4Key, body) : en == 1 ? Codec.st(s.stKey1, s.stKey2, body, 1) : body;
    }

    /**
     * SYNC_SESSION: ED = Base64(gzip(JSON)). MD 2: MIDAS = JSON array text [b64 g, b64 p, b64 y];
     * this side picks z, answers MIDAS = b64(g^z mod p) and WQ = md5hex(keyHex + TIME_STAMP), where
     * keyHex = md5hex(64-byte padded y^z mod p) and the RC4 key is the ASCII of keyHex.
     * MD 1: the ST cipher keyed by DEVICEID and TIME_STAMP.
     */
    private static void syncSession(Http.Exchange ex, Map<String, Object> req) throws Exception {
        byte[] ed = Codec.unb64(Json.str(req, "ED"));
        byte[] plain;
        try { plain = Codec.gunzip(ed); } catch (IOException e) { plain = ed; }
        Map<String, Object> in = Json.parseObject(new String(plain, Codec.UTF8));
        Session s = new Session(Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime()));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("KEY", "SYNC_SESSION");
        out.put("CODE", 200);
        String stamp = Json.str(in, "TIME_STAMP"), mode;
        if (Json.num(in, "MD", 2) == 2) {
            Object midas = in.get("MIDAS");
            List<Object> nums = Json.list(midas instanceof String ? Json.parse((String) midas) : midas);
            BigInteger g = new BigInteger(1, Codec.unb64((String) nums.get(0)));
            BigInteger p = new BigInteger(1, Codec.unb64((String) nums.get(1)));
            BigInteger y = new BigInteger(1, Codec.unb64((String) nums.get(2)));
            byte[] zb = new byte[64];
            RANDOM.nextBytes(zb);
            zb[0] &= 0x7f;
            BigInteger z = new BigInteger(1, zb);
            String keyHex = Codec.rc4KeyHex(y.modPow(z, p));
            s.rc4Key = keyHex.getBytes(Codec.UTF8);
            boolean mismatch = Boolean.TRUE.equals(Json.map(data.get("settings")).get("wq_mismatch"));
            out.put("MIDAS", Codec.b64(Codec.pad64(g.modPow(z, p))));
            out.put("WQ", Codec.md5Hex((mismatch ? "x" : "") + keyHex + stamp));
            mode = mismatch ? "WQ mismatch (asks for ST)" : "WQ ok";
        } else {
            s.stKey1 = Json.str(in, "DEVICEID");
            s.stKey2 = stamp;
            mode = "ST ok";
        }
        Map<String, Object> user = UserCentre.userForToken(Json.str(in, "SID"));
        if (user != null && Json.str(user, "loginName").equals(Json.str(in, "USER"))) s.user = user;
        SESSIONS.put(s.sid, s);
        String banned = s.user == null ? "" : Json.str(s.user, "banned");
        out.put("MSG", s.user == null ? "Please log in to send messages." : "");
        out.put("EXPIRED_INTERVAL", 0);
        out.put("SESSIONID", s.sid);
        out.put("CLIENT_IP", ex.remoteIp);
        out.put("ENCODING_SWITCH", 0);
        out.put("CFG_TMS", Json.num(Json.map(data.get("config")), "TIMESTAMP", 0));
        out.put("SEND", s.user == null ? 0 : 1);
        out.put("ACCESS", banned.isEmpty() ? 1 : 0);
        out.put("LOGIN_CREDITS_MSG", "");
        out.put("BANNED_ACCESS_MSG", banned);
        if (s.user != null) {
            out.put("UCENTER_SID", Json.str(in, "SID"));
            out.put("UID", Json.str(s.user, "uid"));
            out.put("SIGN_STATE", Json.num(s.user, "signed", 0));
        }
        ex.addHeader("Set-Cookie", "sid=" + s.sid + "; Path=/");
        send(ex, 200, "application/octet-stream", Codec.gzip(Json.write(out).getBytes(Codec.UTF8)));
        log("SYNC_SESSION " + mode + " sid=" + s.sid + " user=" + (s.user == null ? "guest" : Json.str(s.user, "loginName")));
    }

    // ---------------------------------------------------------------- commands

    static {
        COMMANDS.put("GET_CONFIG", (s, in, out) -> {
            out.putAll(Json.map(data.get("config")));
            out.put("ABOUTURL", base() + "/about.html");
            out.put("POSTURL", base() + "/thread.php");
            out.put("UPLOADIMAGE", base() + "/upload.php");
            out.put("UNINSTALLURL", base() + "/uninstall.html");
            out.put("ICONURL", base() + "/img/icon.png");
            out.put("TERMS_URL", base() + "/terms.html");
            out.put("MEDAL_EXPLAIN_URL", base() + "/medals.html");
            out.put("ZHIPEA_URL", base() + "/beans.html");
            return 200;
        });
        COMMANDS.put("NOTIFY_USE_CACHE", (s, in, out) -> report("cache use", Json.str(Json.map(in.get("REQUEST")), "KEY")));
        COMMANDS.put("EXECEPTION_UPLOAD", (s, in, out) -> report("exception on " + Json.str(in, "ROMVERSION"), Json.str(in, "EXCEPTION")));
        COMMANDS.put("MKDIR_FAILURE_REPORT", (s, in, out) -> report("mkdir failure on " + Json.str(in, "DEVICEID"), Json.str(in, "INFO")));
        COMMANDS.put("BBS_UPDATE", (s, in, out) -> {
            Map<String, Object> u = Json.map(data.get("update"));
            if (Json.num(u, "VERSION_CODE", 0) <= Json.num(in, "VERSION_CODE", 0)) return 304;
            out.putAll(u);
            out.put("INTEGRATE_URL", url(u.get("INTEGRATE_URL")));
            out.put("TOTAL_SIZE", file(Json.str(u, "INTEGRATE_URL")).length);
            return 200;
        });
        COMMANDS.put("COMMUNITY_LIST", (s, in, out) -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : page(table("communities"), in)) {
                Map<String, Object> c = Json.map(o);
                rows.add(Json.arr(url(c.get("icon")), c.get("title"), Json.str(c, "id"), Json.num(c, "type", 2)));
            }
            out.put("DATA", rows);
            return 200;
        });
        COMMANDS.put("FORUM_LIST", (s, in, out) -> {
            List<Object> found = new ArrayList<>();
            Object ids = in.get("FORUM_IDS");
            String id = Json.str(in, "ID");
            Map<String, Object> community = find("communities", "id", id);
            if (ids != null) {
                for (Object f : Json.list(ids instanceof String ? Json.parse((String) ids) : ids)) add(found, find("forums", "id", f));
            } else if (community != null) {
                for (Object f : Json.list(community.get("forums"))) add(found, find("forums", "id", f));
            } else {
                for (Object f : table("forums")) { // no such community: ID is a search keyword
                    if (Json.str(Json.map(f), "name").toLowerCase().contains(id.toLowerCase())) found.add(f);
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Object o : page(found, in)) rows.add(forumRow(Json.map(o)));
            out.put("DATA", rows);
            return 200;
        });
        COMMANDS.put("FORUM_GROUP_LIST", (s, in, out) -> {
            // the community's forums (its name is the page title, so hidden), then one group per forum that has sub-forums
            Map<String, Object> c = find("communities", "id", Json.str(in, "ID"));
            if (c == null) return fail(out, "This community does not exist.");
            List<Object> groups = new ArrayList<>(), forums = new ArrayList<>();
            for (Object id : Json.list(c.get("forums"))) add(forums, find("forums", "id", id));
            List<Object> rows = new ArrayList<>();
            for (Object f : forums) rows.add(forumRow(Json.map(f)));
            groups.add(Json.arr(Json.str(c, "id"), c.get("title"), url(c.get("icon")), 1, rows));
            for (Object o : forums) {
                Map<String, Object> f = Json.map(o);
                List<Object> children = new ArrayList<>();
                for (Object child : select("forums", "parent", f.get("id"))) children.add(forumRow(Json.map(child)));
                if (!children.isEmpty()) groups.add(Json.arr(Json.str(f, "id"), f.get("name"), url(f.get("icon")), 0, children));
            }
            out.put("DATA", groups);
            return 200;
        });
        COMMANDS.put("RECOMMEND_THREAD", (s, in, out) -> {
            List<Object> digest = new ArrayList<>();
            for (Object t : table("threads")) if (Boolean.TRUE.equals(Json.map(t).get("digest"))) digest.add(t);
            digest.sort((a, b) -> Json.str(Json.map(b), "date").compareTo(Json.str(Json.map(a), "date")));
            List<Object> rows = new ArrayList<>();
            for (Object t : page(digest, in)) rows.add(threadRow(Json.map(t)));
            out.put("MAXCOUNT", digest.size());
            out.put("DATA", rows);
            return 200;
        });
        COMMANDS.put("RECOMMEND_IMAGE", (s, in, out) -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : table("banners")) {
                Map<String, Object> b = Json.map(o);
                rows.add(Json.arr(url(b.get("image")), b.get("title"), Json.num(b, "tid", 0), postUrl(b.get("tid"))));
            }
            out.put("DATA", rows);
            return 200;
        });
    }

    // ---------------------------------------------------------------- forums and threads

    static {
        COMMANDS.put("CATEGORY_LIST", (s, in, out) -> {
            Map<String, Object> f = find("forums", "id", Json.str(in, "FID"));
            if (f == null) return fail(out, "This forum does not exist.");
            List<Object> children = new ArrayList<>(), categories = new ArrayList<>(), orders = new ArrayList<>();
            for (Object o : select("forums", "parent", f.get("id"))) {
                List<Object> r = forumRow(Json.map(o)); // [icon, name, id, threads, posts]
                children.add(Json.arr(r.get(1), r.get(0), "CHILD_FORUM", r.get(2), r.get(3), r.get(4)));
            }
            for (Object c : Json.list(f.get("categories"))) categories.add(Json.arr(Json.str(Json.map(c), "id"), Json.str(Json.map(c), "name"), Json.str(Json.map(c), "id")));
            for (Object o : table("orders")) orders.add(Json.arr(Json.str(Json.map(o), "name"), Json.str(Json.map(o), "id")));
            out.put("CHILD_FORUM", children);
            out.put("SUBJECT_CATEGORY", categories);
            out.put("ORDER_TYPE", orders);
            out.put("FORUM_NAME", f.get("name"));
            out.put("NEW_POST", "1");
            return 200;
        });
        COMMANDS.put("THREAD_LIST", (s, in, out) -> {
            Map<String, Object> f = find("forums", "id", Json.str(in, "ID"));
            if (f == null) return fail(out, "This forum does not exist.");
            long category = Json.num(in, "CATEGORY_ID", 0), order = Json.num(in, "ORDER", 0);
            List<Object> found = new ArrayList<>();
            for (Object t : select("threads", "fid", f.get("id"))) if (category == 0 || Json.num(Json.map(t), "category", 0) == category) found.add(t);
            // ORDER: 0 latest reply, 1 newest thread, 2 most viewed (see "orders" in data.json)
            found.sort((a, b) -> order == 2 ? Long.compare(Json.num(Json.map(b), "views", 0), Json.num(Json.map(a), "views", 0))
                    : (order == 1 ? Json.str(Json.map(b), "date") : lastActivity(Json.map(b))).compareTo(order == 1 ? Json.str(Json.map(a), "date") : lastActivity(Json.map(a))));
            List<Object> rows = new ArrayList<>();
            for (Object o : page(found, in)) {
                List<Object> row = threadRow(Json.map(o));
                row.add(Boolean.TRUE.equals(Json.map(o).get("digest")) ? base() + "/img/mark-digest.png" : "");
                rows.add(row);
            }
            out.put("MAXCOUNT", found.size());
            out.put("DATA", rows);
            return 200;
        });
        COMMANDS.put("COMMUNITY_MORE", (s, in, out) -> {
            // the groups (type 2 communities) that hold a forum of the tag
            Map<String, Object> tag = find("communities", "id", Json.str(in, "ID"));
            if (tag == null) return fail(out, "This tag does not exist.");
            List<Object> found = new ArrayList<>();
            for (Object o : table("communities")) {
                Map<String, Object> c = Json.map(o);
                boolean shared = false;
                for (Object f : Json.list(c.get("forums"))) shared |= Json.list(tag.get("forums")).contains(f);
                if (shared && c != tag && Json.num(c, "type", 2) == 2) found.add(Json.arr(url(c.get("icon")), c.get("title"), Json.str(c, "id"), 2));
            }
            out.put("DATA", page(found, in));
            return 200;
        });
        COMMANDS.put("NEW_THREAD_VIEW", (s, in, out) -> {
            Map<String, Object> f = find("forums", "id", Json.str(in, "FID"));
            if (f == null) return fail(out, "This forum does not exist.");
            List<Object> categories = new ArrayList<>();
            for (Object c : Json.list(f.get("categories"))) categories.add(Json.arr(Json.str(Json.map(c), "id"), Json.str(Json.map(c), "name")));
            out.put("SUBJECT_CATEGORY", categories);
            out.put("LIMIT_TYPE", 1); // images allowed, up to MAXIMGCOUNT
            out.put("BANNER_TEXT", Json.str(Json.map(data.get("pages")), "terms"));
            out.put("EXTRA_INFO", 0);
            return 200;
        });
        COMMANDS.put("NEW_THREAD", (s, in, out) -> {
            Map<String, Object> f = find("forums", "id", Json.str(in, "FID"));
            String title = Json.str(in, "TITLE").trim(), content = Json.str(in, "CONTENT").trim(), category = Json.str(in, "CATEGORY_ID");
            boolean hasCategory = false;
            for (Object c : Json.list(f == null ? null : f.get("categories"))) hasCategory |= Json.str(Json.map(c), "id").equals(category);
            if (s.user == null) return fail(out, LOGIN);
            if (!Json.str(s.user, "banned").isEmpty()) return fail(out, Json.str(s.user, "banned"));
            if (f == null) return fail(out, "This forum does not exist.");
            if (!Json.list(f.get("categories")).isEmpty() && !hasCategory) return fail(out, "Choose a category for your thread.");
            if (title.isEmpty() || content.length() < 5) return fail(out, "Give your thread a title and at least 5 characters of text.");
            java.util.regex.Matcher img = java.util.regex.Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(content);
            long id = nextId("threads", "id");
            table("threads").add(Json.obj("id", id, "fid", f.get("id"), "uid", s.user.get("uid"), "title", title, "content", content,
                    "date", now(), "views", 0, "digest", false, "category", hasCategory ? Long.parseLong(category) : 0, "image", img.find() ? img.group(1) : ""));
            out.put("MSG", "Your thread has been posted.");
            return 200;
        });
        COMMANDS.put("REPLY_POST", (s, in, out) -> {
            Map<String, Object> t = find("threads", "id", Json.str(in, "TID")), answered = find("posts", "id", Json.str(in, "COMMENT_ID"));
            String content = Json.str(in, "CONTENT").trim();
            if (s.user == null) return fail(out, LOGIN);
            if (!Json.str(s.user, "banned").isEmpty()) return fail(out, Json.str(s.user, "banned"));
            if (t == null) return fail(out, "This thread does not exist.");
            if (content.length() < 5) return fail(out, "A reply needs at least 5 characters.");
            // COMMENT_ID (with USER_NAME, its author's name): the reply of this thread that this one answers
            if (in.containsKey("COMMENT_ID") && (answered == null || !Json.str(answered, "tid").equals(Json.str(t, "id")))) return fail(out, "The reply you answer does not exist.");
            table("posts").add(Json.obj("id", nextId("posts", "id"), "tid", t.get("id"), "uid", s.user.get("uid"), "date", now(), "content", content,
                    "reply_to", answered == null ? null : answered.get("id")));
            out.put("MSG", "Your reply has been posted.");
            return 200;
        });
        COMMANDS.put("USER_THREAD_LIST", (s, in, out) -> {
            Map<String, Object> u = in.containsKey("USER_ID") ? find("users", "uid", Json.str(in, "USER_ID")) : s.user;
            if (u == null) return fail(out, in.containsKey("USER_ID") ? "This user does not exist." : LOGIN);
            List<Object> found = select("threads", "uid", u.get("uid"));
            found.sort((a, b) -> Json.str(Json.map(b), "date").compareTo(Json.str(Json.map(a), "date")));
            List<Object> rows = new ArrayList<>();
            for (Object t : page(found, in)) rows.add(threadRow(Json.map(t)));
            out.put("DATA", rows);
            return 200;
        });
        COMMANDS.put("USER_REPLY_LIST", (s, in, out) -> {
            Map<String, Object> u = in.containsKey("USER_ID") ? find("users", "uid", Json.str(in, "USER_ID")) : s.user;
            if (u == null) return fail(out, in.containsKey("USER_ID") ? "This user does not exist." : LOGIN);
            List<Object> found = select("posts", "uid", u.get("uid"));
            java.util.Collections.reverse(found); // newest first
            if (in.containsKey("LAST_ID")) { // the page after the reply with this id
                int i = found.indexOf(find("posts", "id", Json.str(in, "LAST_ID")));
                found = found.subList(i + 1, found.size());
                in.put("LIST_INDEX_START", 0);
            }
            List<Object> rows = new ArrayList<>();
            for (Object o : page(found, in)) {
                Map<String, Object> p = Json.map(o);
                rows.add(Json.arr(Json.num(p, "id", 0), Json.num(p, "tid", 0), Json.str(find("threads", "id", p.get("tid")), "title"),
                        p.get("content"), p.get("date"), postUrl(p.get("tid"))));
            }
            out.put("DATA", rows);
            return 200;
        });
        COMMANDS.put("CHK_PERMISSION", (s, in, out) -> {
            String why = s.user == null || !Json.str(s.user, "uid").equals(Json.str(in, "USER_ID")) ? LOGIN
                    : !Json.str(s.user, "banned").isEmpty() ? Json.str(s.user, "banned")
                    : find("forums", "id", Json.str(in, "FID")) == null ? "This forum does not exist."
                    : in.containsKey("TID") && find("threads", "id", Json.str(in, "TID")) == null ? "This thread does not exist." : "";
            out.put("STATE", why.isEmpty() ? 1 : 0);
            out.put("MSG", why);
            return 200;
        });
    }

    static {
        COMMANDS.put("IMAGE_THREAD", (s, in, out) -> {
            Map<String, Object> t = find("threads", "id", Json.str(in, "TID"));
            if (t == null) return fail(out, "This thread does not exist.");
            String uid = s.user == null ? "" : Json.str(s.user, "uid"), title = Json.str(t, "title");
            String fav = "0", caption = Json.str(t, "content").replaceAll("\\[img\\].*?\\[/img\\]", "").trim();
            for (Object f : select("favourites", "tid", t.get("id"))) if (Json.str(Json.map(f), "uid").equals(uid)) fav = Json.str(Json.map(f), "id");
            List<Object> images = new ArrayList<>(), recommend = new ArrayList<>();
            for (String img : images(t)) images.add(Json.arr(img, caption));
            for (Object o : table("threads")) { // other threads with pictures, as RECOMMEND_IMAGE rows
                Map<String, Object> other = Json.map(o);
                if (other != t && !images(other).isEmpty() && recommend.size() < 6)
                    recommend.add(Json.arr(images(other).get(0), other.get("title"), Json.num(other, "id", 0), postUrl(other.get("id"))));
            }
            t.put("views", Json.num(t, "views", 0) + 1);
            out.put("TID", Json.str(t, "id"));
            out.put("FID", Json.str(t, "fid"));
            out.put("POST_TITLE", title);
            out.put("POST_URL", postUrl(t.get("id")));
            out.put("REPLY_COUNT", String.valueOf(select("posts", "tid", t.get("id")).size()));
            out.put("FAV_ID", fav);
            out.put("ZANED", liked(t, uid) ? 1 : 0);
            out.put("ALLOWPOST", s.user != null && !Json.str(s.user, "banned").isEmpty() ? 0 : 1); // guests are asked to log in
            out.put("ALLOWPOSTIMAGE", 1);
            out.put("SHAREURL", postUrl(t.get("id")));
            out.put("SHAREPOST", "Have a look at \"" + title + "\" on Phone Talk");
            out.put("SHARE_ICON", images.isEmpty() ? url("/img/icon.png") : images(t).get(0));
            out.put("SINASHARE", "\"" + title + "\" on Phone Talk");
            out.put("IMAGES", images);
            out.put("RECOMMEND", recommend);
            if (images.isEmpty()) out.put("MSG", "This thread has no pictures.");
            return 200;
        });
        COMMANDS.put("ZAN_THREAD", (s, in, out) -> {
            Map<String, Object> t = find("threads", "id", Json.str(in, "TID"));
            if (s.user == null) return fail(out, LOGIN);
            if (t == null) return fail(out, "This thread does not exist.");
            if (liked(t, Json.str(s.user, "uid"))) return fail(out, "You have already liked this thread.");
            table("likes").add(Json.obj("uid", s.user.get("uid"), "tid", t.get("id"), "time", now()));
            out.put("MSG", "Liked.");
            return 200;
        });
    }

    /** The pictures of a thread: its [img] tags, then its list picture if it is not one of them. */
    static List<String> images(Map<String, Object> t) {
        List<String> r = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(Json.str(t, "content"));
        while (m.find()) r.add(url(m.group(1)));
        if (!Json.str(t, "image").isEmpty() && !r.contains(url(t.get("image")))) r.add(url(t.get("image")));
        return r;
    }

    static boolean liked(Map<String, Object> t, String uid) {
        for (Object l : select("likes", "tid", t.get("id"))) if (Json.str(Json.map(l), "uid").equals(uid)) return true;
        return false;
    }

    // ---------------------------------------------------------------- search

    static {
        COMMANDS.put("SEARCH_HOT_KEYWORDS", (s, in, out) -> {
            if (table("hot_keywords").isEmpty()) return 204;
            out.put("DATA", Json.write(table("hot_keywords")));
            return 200;
        });
        COMMANDS.put("SEARCH_FUZZY_QUERY", (s, in, out) -> searchThreads(in, out));
        COMMANDS.put("SEARCH_POST_QUERY", (s, in, out) -> searchThreads(in, out));
        COMMANDS.put("SEARCH_FORUM_QUERY", (s, in, out) -> {
            String q = Json.str(in, "SEARCH_QUERY").trim().toLowerCase();
            if (q.isEmpty()) return fail(out, "Enter a word to search for.");
            List<Object> found = new ArrayList<>();
            for (Object f : table("forums")) if (Json.str(Json.map(f), "name").toLowerCase().contains(q)) found.add(forumRow(Json.map(f)));
            if (found.isEmpty()) return 204; // the app's "nothing found"
            out.put("DATA", Json.obj("COUNT", found.size(), "DATA", page(found, in)));
            return 200;
        });
    }

    /** Threads whose title or text holds SEARCH_QUERY; FID (0 = all) and TIME (1 day, 2 week, 3 month, 4 year) narrow it. */
    static int searchThreads(Map<String, Object> in, Map<String, Object> out) {
        String q = Json.str(in, "SEARCH_QUERY").trim().toLowerCase();
        if (q.isEmpty()) return fail(out, "Enter a word to search for.");
        long fid = Json.num(in, "FID", 0), time = Json.num(in, "TIME", 0);
        long since = time <= 0 || time > 4 ? 0 : System.currentTimeMillis() - new long[] {0, 1, 7, 30, 365}[(int) time] * 86400000L;
        List<Object> found = new ArrayList<>();
        for (Object o : table("threads")) {
            Map<String, Object> t = Json.map(o);
            if ((Json.str(t, "title") + "\n" + Json.str(t, "content")).toLowerCase().contains(q) && (fid == 0 || Json.num(t, "fid", 0) == fid) && millis(Json.str(t, "date")) >= since) found.add(t);
        }
        if (found.isEmpty()) return 204; // the app's "nothing found"
        found.sort((a, b) -> Json.str(Json.map(b), "date").compareTo(Json.str(Json.map(a), "date")));
        List<Object> rows = new ArrayList<>();
        for (Object t : page(found, in)) {
            List<Object> r = threadRow(Json.map(t));
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < 7; i++) row.put(String.valueOf(i), r.get(i));
            rows.add(row);
        }
        out.put("DATA", Json.obj("COUNT", found.size(), "DATA", rows));
        return 200;
    }

    // ---------------------------------------------------------------- the user: sign-in, favourites, reminders

    static {
        COMMANDS.put("GET_USERINFO", (s, in, out) -> {
            Map<String, Object> u = find("users", "uid", Json.str(in, "USER_ID"));
            if (u == null) return fail(out, "This user does not exist.");
            out.put("GOLD_COIN", String.valueOf(Json.num(u, "gold", 0)));
            out.put("SCORE", String.valueOf(Json.num(u, "score", 0)));
            out.put("HEAD_URL", url(u.get("headurl")));
            return 200;
        });
        COMMANDS.put("REFRESH_TOKEN", (s, in, out) -> {
            // the mall's login token: JSON text whose fields the mall page gets as URL parameters; EXPIRED 1 logs the app out
            boolean expired = s.user == null || !Json.str(s.user, "uid").equals(Json.str(in, "UID"));
            String token = expired ? "" : Json.write(Json.obj("uid", Json.str(s.user, "uid"), "token", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE)));
            if (!expired) s.user.put("mall_token", token);
            out.put("EXPIRED", expired ? 1 : 0);
            out.put("TOKEN", token);
            return 200;
        });
        COMMANDS.put("FORUM_COLLECT", (s, in, out) -> {
            if (s.user == null) return fail(out, LOGIN);
            List<Object> failed = new ArrayList<>();
            for (int del = 0; del < 2; del++) {
                for (Object id : Json.list(in.get(del == 0 ? "ADD_IDS" : "DEL_IDS"))) {
                    Map<String, Object> f = find("forums", "id", id);
                    if (f == null) { failed.add(id); continue; }
                    table("collects").removeIf(o -> Json.str(Json.map(o), "uid").equals(Json.str(s.user, "uid")) && Json.str(Json.map(o), "fid").equals(Json.str(f, "id")));
                    if (del == 0) table("collects").add(Json.obj("uid", s.user.get("uid"), "fid", f.get("id")));
                }
            }
            out.put("FAILED", failed);
            return 200;
        });
        COMMANDS.put("USER_SIGN", (s, in, out) -> {
            if (s.user == null) return fail(out, LOGIN);
            if (Json.num(s.user, "signed", 0) == 1) return fail(out, "You have already signed in today.");
            long reward = Json.num(Json.map(data.get("settings")), "sign_score", 5);
            s.user.put("signed", 1);
            Json.list(s.user.computeIfAbsent("sign_dates", k -> new ArrayList<>())).add(now());
            s.user.put("score", Json.num(s.user, "score", 0) + reward);
            out.put("SIGN_STATE", 1);
            out.put("SCORE", String.valueOf(Json.num(s.user, "score", 0)));
            out.put("MSG", "Signed in: +" + reward + " points.");
            return 200;
        });
        COMMANDS.put("ADKDF_INFO", (s, in, out) -> {
            Map<String, Object> app = Json.map(data.get("offer"));
            if (app.isEmpty()) return 204;
            out.put("NAME", app.get("name"));
            out.put("ICON_URL", url(app.get("icon")));
            out.put("DOWNLOAD_URL", url(app.get("download")));
            out.put("CATEGORY", app.get("category"));
            out.put("SUMMARY", app.get("summary"));
            return 200;
        });
        COMMANDS.put("FAV_LIST", (s, in, out) -> {
            if (s.user == null) return fail(out, "Please log in to see your favourites.");
            List<Object> found = new ArrayList<>();
            for (Object o : select("favourites", "uid", s.user.get("uid"))) if (find("threads", "id", Json.map(o).get("tid")) != null) found.add(0, o);
            List<Object> rows = new ArrayList<>();
            for (Object o : page(found, in)) {
                Map<String, Object> fav = Json.map(o), t = find("threads", "id", fav.get("tid"));
                List<Object> r = threadRow(t);
                rows.add(Json.arr(Json.str(fav, "id"), Json.str(t, "id"), t.get("title"), r.get(5), Json.str(find("forums", "id", t.get("fid")), "name"),
                        r.get(2), r.get(6), r.get(4), String.valueOf(Json.num(t, "views", 0)), String.valueOf(millis(Json.str(fav, "time")))));
            }
            out.put("DATA", rows);
            return 200;
        });
        COMMANDS.put("ADD_FAV", (s, in, out) -> {
            Map<String, Object> t = find("threads", "id", Json.str(in, "ID"));
            if (s.user == null) return fail(out, LOGIN);
            if (t == null) return fail(out, "This thread does not exist.");
            for (Object o : select("favourites", "tid", t.get("id"))) {
                if (Json.str(Json.map(o), "uid").equals(Json.str(s.user, "uid"))) {
                    out.put("FAV_ID", Json.str(Json.map(o), "id"));
                    out.put("MSG", "This thread is already in your favourites.");
                    return 2002;
                }
            }
            long id = nextId("favourites", "id");
            table("favourites").add(Json.obj("id", id, "uid", s.user.get("uid"), "tid", t.get("id"), "time", now()));
            out.put("FAV_ID", String.valueOf(id));
            out.put("MSG", "Added to your favourites.");
            return 200;
        });
        COMMANDS.put("DEL_FAV", (s, in, out) -> {
            if (s.user == null) return fail(out, LOGIN);
            List<Object> ids = new ArrayList<>();
            for (Object id : Json.list(in.get("IDS"))) ids.add(String.valueOf(id));
            boolean removed = table("favourites").removeIf(o -> ids.contains(Json.str(Json.map(o), "id")) && Json.str(Json.map(o), "uid").equals(Json.str(s.user, "uid")));
            return removed ? 200 : fail(out, "These threads are not in your favourites.");
        });
        COMMANDS.put("REMIND_LIST", (s, in, out) -> {
            if (s.user == null) return fail(out, "Please log in to see your reminders.");
            String type = Json.str(in, "TYPE");
            List<Object> rows = new ArrayList<>();
            if (type.equals("1") || type.equals("2")) { // replies by others to the user's threads (1) or answering the user's replies (2), newest first; listing them marks them read
                for (Object o : table("posts")) {
                    Map<String, Object> p = Json.map(o), t = find("threads", "id", p.get("tid")), u = find("users", "uid", p.get("uid"));
                    Map<String, Object> owner = type.equals("1") ? t : find("posts", "id", p.get("reply_to"));
                    if (t == null || owner == null || !Json.str(owner, "uid").equals(Json.str(s.user, "uid")) || Json.str(p, "uid").equals(Json.str(s.user, "uid"))) continue;
                    rows.add(0, Json.arr(Json.num(t, "id", 0), 1, Boolean.TRUE.equals(p.get("remind_read" + type)) ? 0 : 1, Json.str(u, "nickname"),
                            url(Json.str(u, "headurl")), t.get("title"), p.get("content"), p.get("date"), postUrl(t.get("id"))));
                    p.put("remind_read" + type, true);
                }
            } else if (type.equals("3")) { // notices to everyone (uid 0) or to the user
                for (Object o : table("notices")) {
                    Map<String, Object> n = Json.map(o);
                    if (Json.num(n, "uid", 0) == 0 || Json.str(n, "uid").equals(Json.str(s.user, "uid")))
                        rows.add(0, Json.arr(Json.num(n, "id", 0), 1, 0, "Phone Talk", url("/img/icon.png"), n.get("title"), n.get("content"), n.get("date"), ""));
                }
            }
            out.put("DATA", page(rows, in));
            return 200;
        });
    }

    // ---------------------------------------------------------------- experience products, ROMs, topics, votes

    /** Product dates in data.json are days from the server's start, so there is always one open for applying. */
    static final long START = System.currentTimeMillis(), DAY = 86400000L;

    static {
        COMMANDS.put("EXPERIENCE_PRODUCT_LIST", (s, in, out) -> {
            long category = Json.num(in, "CATEGORY_ID", 0); // 0: all
            Map<String, Object> exp = Json.map(data.get("experience"));
            List<Object> found = new ArrayList<>(), categories = new ArrayList<>(), ads = new ArrayList<>();
            boolean known = category == 0;
            for (Object c : Json.list(exp.get("categories"))) {
                categories.add(Json.arr(Json.num(Json.map(c), "id", 0), Json.str(Json.map(c), "title")));
                known |= Json.num(Json.map(c), "id", 0) == category;
            }
            if (!known) return fail(out, "This category does not exist.");
            for (Object o : table("products")) {
                Map<String, Object> p = Json.map(o);
                long[] t = productTimes(p);
                if (category == 0 || Json.num(p, "category", 0) == category)
                    found.add(Json.arr(Json.num(p, "id", 0), p.get("title"), p.get("subtitle"), url(p.get("image")), url(p.get("link")), System.currentTimeMillis(), Json.arr(t[1], t[2], t[3])));
            }
            if (Json.num(in, "LIST_INDEX_START", 0) == 0) for (Object a : Json.list(exp.get("ads"))) ads.add(url(a));
            out.put("ADS", ads);
            out.put("DATA", page(found, in));
            out.put("CATEGORY", categories);
            return 200;
        });
        COMMANDS.put("EXPERIENCE_PRODUCT_APPLY", (s, in, out) -> {
            Map<String, Object> p = find("products", "id", Json.str(in, "PRODUCT_ID"));
            if (s.user == null) return fail(out, LOGIN);
            if (p == null) return fail(out, "This product does not exist.");
            if (productStage(p) != 1) return fail(out, "Applications for this product are closed.");
            for (Object a : select("applications", "product", p.get("id"))) if (Json.str(Json.map(a), "uid").equals(Json.str(s.user, "uid"))) return fail(out, "You have already applied for this product.");
            for (String f : new String[] {"REASON", "TELEPHONE", "QQ", "NAME"}) if (Json.str(in, f).trim().isEmpty()) return fail(out, "Please fill in every required field.");
            table("applications").add(Json.obj("id", nextId("applications", "id"), "uid", s.user.get("uid"), "product", p.get("id"), "date", now(), "reason", in.get("REASON"),
                    "telephone", in.get("TELEPHONE"), "qq", in.get("QQ"), "name", in.get("NAME"), "links", in.get("LINKS"), "address", in.get("ADDRESS"), "chosen", false));
            out.put("MSG", "Your application has been received. We tell the chosen testers before the test starts.");
            return 200;
        });
        COMMANDS.put("MY_EXPERIENCE_LIST", (s, in, out) -> {
            Map<String, Object> u = userOf(s, in);
            if (u == null) return fail(out, Json.str(in, "USER_ID").matches("0?") ? LOGIN : "This user does not exist.");
            List<Object> rows = new ArrayList<>();
            for (Object o : select("applications", "uid", u.get("uid"))) {
                Map<String, Object> a = Json.map(o), p = find("products", "id", a.get("product"));
                if (p == null) continue;
                long[] t = productTimes(p);
                rows.add(0, Json.arr(Json.num(p, "id", 0), p.get("title"), Boolean.TRUE.equals(a.get("chosen")) ? "Chosen to test" : "Applied", url(p.get("image")), url(p.get("link")),
                        Json.num(p, "quantity", 0), t[0], t[3], productStage(p)));
            }
            out.put("DATA", page(rows, in));
            return 200;
        });
        COMMANDS.put("EXPERIENCE_REPORT_LIST", (s, in, out) -> {
            Map<String, Object> p = find("products", "id", Json.str(in, "PRODUCT_ID"));
            if (p == null) return fail(out, "This product does not exist.");
            return threadRows(select("threads", "product", p.get("id")), in, out, false);
        });
        COMMANDS.put("MY_EXPERIENCE_REPORT_LIST", (s, in, out) -> {
            Map<String, Object> u = userOf(s, in);
            if (u == null) return fail(out, Json.str(in, "USER_ID").matches("0?") ? LOGIN : "This user does not exist.");
            List<Object> found = new ArrayList<>();
            for (Object t : select("threads", "uid", u.get("uid"))) if (Json.map(t).containsKey("product")) found.add(t);
            return threadRows(found, in, out, true);
        });
        COMMANDS.put("EXPERIENCE_SHOW_LIST", (s, in, out) -> {
            // SORT_TYPE 1: all shows, SEARCH_QUERY in the title or text; 2: users' shows, SEARCH_QUERY in the author's name
            String q = Json.str(in, "SEARCH_QUERY").trim().toLowerCase();
            boolean byUser = Json.num(in, "SORT_TYPE", 1) == 2;
            List<Object> found = new ArrayList<>();
            for (Object o : select("threads", "show", true)) {
                Map<String, Object> t = Json.map(o), u = find("users", "uid", t.get("uid"));
                String where = byUser ? Json.str(u, "nickname") + "\n" + Json.str(u, "loginName") : Json.str(t, "title") + "\n" + Json.str(t, "content");
                if (where.toLowerCase().contains(q)) found.add(t);
            }
            return threadRows(found, in, out, false);
        });
        COMMANDS.put("ROM_INFO", (s, in, out) -> {
            Map<String, Object> m = find("models", "id", Json.str(in, "MODEL_ID"));
            if (m == null) return fail(out, "There are no ROMs for this phone model.");
            Map<String, Object> f = find("forums", "id", m.get("fid"));
            List<Object> menu = new ArrayList<>(), filters = new ArrayList<>();
            for (Object o : Json.list(m.get("menu"))) { // actions for ActionHandler: TYPE 2 opens a post
                Map<String, Object> t = find("threads", "id", Json.map(o).get("tid"));
                if (t != null) menu.add(Json.arr(Json.str(Json.map(o), "title"), Json.obj("TYPE", 2, "ID", Json.num(t, "id", 0), "URL", postUrl(t.get("id")), "TITLE", t.get("title"))));
            }
            for (Object o : Json.list(m.get("filters"))) {
                List<Object> options = Json.arr(Json.arr(0, "All"));
                options.addAll(Json.list(Json.map(o).get("options")));
                filters.add(Json.obj("KEY", Json.str(Json.map(o), "key"), "TITLE", Json.str(Json.map(o), "title"), "OPTIONS", options));
            }
            out.put("TITLE", Json.str(m, "name") + " ROMs");
            out.put("FORUM", f == null ? null : Json.write(Json.obj("TYPE", 1, "ID", Json.str(f, "id"), "TITLE", f.get("name"))));
            out.put("MENU", menu);
            out.put("FILTER", filters);
            return 200;
        });
        COMMANDS.put("ROM_LIST", (s, in, out) -> {
            Map<String, Object> m = find("models", "id", Json.str(in, "MODEL_ID"));
            if (m == null) return fail(out, "There are no ROMs for this phone model.");
            Object filters = in.get("FILTERS"); // rows [key, option id]; 0 = any
            List<Object> found = new ArrayList<>();
            for (Object o : table("threads")) {
                Map<String, Object> rom = Json.map(Json.map(o).get("rom"));
                boolean match = !rom.isEmpty() && Json.str(rom, "model").equals(Json.str(m, "id"));
                for (Object fo : Json.list(filters instanceof String ? Json.parse((String) filters) : filters)) {
                    List<Object> f = Json.list(fo);
                    if (f.size() == 2 && !String.valueOf(f.get(1)).equals("0")) match &= Json.str(rom, String.valueOf(f.get(0))).equals(String.valueOf(f.get(1)));
                }
                if (match) found.add(o);
            }
            return threadRows(found, in, out, false);
        });
        COMMANDS.put("THEME_LIST", (s, in, out) -> {
            Map<String, Object> theme = find("themes", "id", Json.str(in, "THEME_ID"));
            if (theme == null) return fail(out, "This topic does not exist.");
            List<Object> rows = new ArrayList<>();
            for (Object id : Json.list(theme.get("threads"))) {
                Map<String, Object> t = find("threads", "id", id);
                if (t != null) rows.add(threadRow(t));
            }
            out.put("DATA", page(rows, in));
            return 200;
        });
        COMMANDS.put("THREAD_VOTE", (s, in, out) -> {
            Map<String, Object> t = find("threads", "id", Json.str(in, "TID")), vote = t == null ? null : Json.map(t.get("vote"));
            if (s.user == null) return fail(out, LOGIN);
            if (vote == null || vote.isEmpty()) return fail(out, "This thread has no vote.");
            Map<String, Object> choice = null;
            for (Object c : Json.list(vote.get("choices"))) if (Json.str(Json.map(c), "id").equals(Json.str(in, "CHOICE_ID"))) choice = Json.map(c);
            if (choice == null) return fail(out, "Choose one of the answers.");
            List<Object> voters = Json.list(vote.computeIfAbsent("voters", k -> new ArrayList<>()));
            for (Object v : voters) if (v.toString().equals(Json.str(s.user, "uid"))) return fail(out, "You have already voted.");
            voters.add(s.user.get("uid"));
            choice.put("votes", Json.num(choice, "votes", 0) + 1);
            out.put("MSG", "Thank you for voting.");
            return 200;
        });
    }

    /** [start, end of applying, end of testing, end of reporting] in ms. */
    static long[] productTimes(Map<String, Object> p) {
        List<Object> d = Json.list(p.get("stage_days"));
        long[] t = new long[4];
        t[0] = START + Json.num(p, "start_day", 0) * DAY;
        for (int i = 0; i < 3; i++) t[i + 1] = START + (i < d.size() ? Long.parseLong(d.get(i).toString()) : 0) * DAY;
        return t;
    }

    /** 1 applying, 2 testing, 3 reporting, 4 ended. */
    static int productStage(Map<String, Object> p) {
        long[] t = productTimes(p);
        long now = System.currentTimeMillis();
        return now < t[1] ? 1 : now < t[2] ? 2 : now < t[3] ? 3 : 4;
    }

    /** The user of USER_ID, or the session's user when it is missing or 0. */
    static Map<String, Object> userOf(Session s, Map<String, Object> in) {
        String uid = Json.str(in, "USER_ID");
        return uid.isEmpty() || uid.equals("0") ? s.user : find("users", "uid", uid);
    }

    /** A page of threads, newest first, as list rows; withReply adds the thread's official reply as a last column. */
    static int threadRows(List<Object> found, Map<String, Object> in, Map<String, Object> out, boolean withReply) {
        found.sort((a, b) -> Json.str(Json.map(b), "date").compareTo(Json.str(Json.map(a), "date")));
        List<Object> rows = new ArrayList<>();
        for (Object t : page(found, in)) {
            List<Object> r = threadRow(Json.map(t));
            if (withReply) r.add(Json.str(Json.map(t), "reply"));
            rows.add(r);
        }
        out.put("DATA", rows);
        return 200;
    }

    // ---------------------------------------------------------------- sign-in record, tasks, medals

    static {
        COMMANDS.put("SIGN_INFO", (s, in, out) -> {
            if (s.user == null) return fail(out, LOGIN);
            List<String> days = new ArrayList<>(); // the days signed, "yyyy-MM-dd"
            for (Object d : Json.list(s.user.get("sign_dates"))) days.add(d.toString().substring(0, 10));
            String today = now().substring(0, 10), last = days.isEmpty() ? "" : Json.list(s.user.get("sign_dates")).get(days.size() - 1).toString();
            if (Json.num(s.user, "signed", 0) == 1 && !days.contains(today)) days.add(today);
            java.util.Calendar c = java.util.Calendar.getInstance();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), label = new SimpleDateFormat("MM/dd");
            if (!days.contains(today)) c.add(java.util.Calendar.DATE, -1); // the run may end yesterday
            int run = 0;
            for (; days.contains(day.format(c.getTime())); run++) c.add(java.util.Calendar.DATE, -1);
            List<Object> rows = new ArrayList<>(); // the last seven days, oldest first
            c = java.util.Calendar.getInstance();
            c.add(java.util.Calendar.DATE, -6);
            for (int i = 0; i < 7; i++, c.add(java.util.Calendar.DATE, 1)) rows.add(Json.arr(label.format(c.getTime()), days.contains(day.format(c.getTime())) ? 1 : 0));
            out.put("SIGN_DAYS", String.valueOf(run));
            out.put("SIGN_TIME", !days.contains(today) ? "You have not signed in today." : last.startsWith(today) ? "Signed in today at " + last.substring(11) + "." : "Signed in today.");
            out.put("SIGN_DESC", "Each daily sign-in earns " + Json.num(Json.map(data.get("settings")), "sign_score", 5) + " points.");
            out.put("DATA", rows);
            return 200;
        });
        COMMANDS.put("TASK_LIST", (s, in, out) -> {
            if (s.user == null) return fail(out, "Please log in to see your tasks.");
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Object o : table("tasks")) {
                Map<String, Object> t = Json.map(o);
                int[] st = taskState(s.user, t);
                Map<String, Object> g = groups.computeIfAbsent(Json.str(t, "group"), k -> Json.obj("TITLE", k, "TYPE", Json.num(t, "type", 0), "TASKS", new ArrayList<>()));
                Json.list(g.get("TASKS")).add(Json.arr(Json.num(t, "id", 0), url(t.get("icon")), t.get("name"), t.get("prize"), Json.num(t, "prize_type", 1), t.get("content"),
                        Json.num(t, "target", 1) > 1 ? 1 : 0, st[1], st[0], t.get("demand"), t.get("condition"), t.get("hint")));
            }
            out.put("DATA", new ArrayList<Object>(groups.values()));
            return 200;
        });
        COMMANDS.put("TASK_OPERATE", (s, in, out) -> {
            // OPERATE is the state the task showed: 0 apply, 1 give up, 2 get the prize; STATE is the new state
            Map<String, Object> t = find("tasks", "id", Json.str(in, "TASK_ID"));
            if (s.user == null) return fail(out, LOGIN);
            if (t == null) return fail(out, "This task does not exist.");
            long op = Json.num(in, "OPERATE", -1), beans = 0;
            if (op != taskState(s.user, t)[0]) return fail(out, "This task has changed; pull down to refresh.");
            Map<String, Object> rec = taskRecord(s.user, t);
            if (op == 0) {
                table("task_records").add(Json.obj("uid", s.user.get("uid"), "task", t.get("id"), "base", measure(s.user, Json.str(t, "measure")), "state", 1));
            } else if (op == 1) {
                if (Json.num(t, "type", 0) == 1) return fail(out, "Daily tasks cannot be given up.");
                table("task_records").remove(rec);
            } else if (op == 2) {
                if (rec == null) table("task_records").add(rec = Json.obj("uid", s.user.get("uid"), "task", t.get("id"), "base", 0));
                rec.put("state", 3);
                beans = Json.num(t, "beans", 0);
                s.user.put("gold", Json.num(s.user, "gold", 0) + beans);
            } else {
                return fail(out, "There is nothing to do for this task now.");
            }
            out.put("STATE", taskState(s.user, t)[0]);
            out.put("ZHIPEA", beans);
            return 200;
        });
        COMMANDS.put("MEDAL_LIST", (s, in, out) -> {
            // TYPE 0: the medals USER_ID holds ("haveMedalList"); 1: those the logged-in user has still to earn ("noMedallist")
            boolean held = Json.num(in, "TYPE", 0) == 0;
            String uid = Json.str(in, "USER_ID");
            Map<String, Object> u = held && !uid.isEmpty() && !uid.equals("0") ? find("users", "uid", uid) : s.user;
            if (u == null) return fail(out, held && !uid.isEmpty() && !uid.equals("0") ? "This user does not exist." : LOGIN);
            List<Object> rows = new ArrayList<>();
            for (Object o : table("medals")) {
                Map<String, Object> m = Json.map(o);
                boolean has = false;
                for (Object id : Json.list(u.get("medals"))) has |= id.toString().equals(Json.str(m, "id"));
                if (has == held) rows.add(Json.arr(Json.num(m, "id", 0), url(m.get("icon")), m.get("name"), m.get("detail"), 0, held ? 0 : 1, 0, "", m.get("hint")));
            }
            out.put(held ? "haveMedalList" : "noMedallist", rows);
            return 200;
        });
    }

    /** How far the user got with a task's measure: signed today (0 or 1), replies written or threads started. */
    static long measure(Map<String, Object> u, String what) {
        return what.equals("signed") ? Json.num(u, "signed", 0) : select(what.equals("threads") ? "threads" : "posts", "uid", u.get("uid")).size();
    }

    static Map<String, Object> taskRecord(Map<String, Object> u, Map<String, Object> t) {
        for (Object o : select("task_records", "task", t.get("id"))) if (Json.str(Json.map(o), "uid").equals(Json.str(u, "uid"))) return Json.map(o);
        return null;
    }

    /** [state, progress %] of a task for the user: 0 not applied, 1 running, 2 done (prize waiting), 3 prize got. Daily tasks (type 1) need no applying. */
    static int[] taskState(Map<String, Object> u, Map<String, Object> t) {
        Map<String, Object> rec = taskRecord(u, t);
        if (rec != null && Json.num(rec, "state", 0) == 3) return new int[] {3, 100};
        if (rec == null && Json.num(t, "type", 0) != 1) return new int[] {0, 0};
        long p = Math.min(100, (measure(u, Json.str(t, "measure")) - Json.num(rec, "base", 0)) * 100 / Math.max(1, Json.num(t, "target", 1)));
        return new int[] {p >= 100 ? 2 : 1, (int) Math.max(0, p)};
    }

    // ---------------------------------------------------------------- private messages

    static {
        COMMANDS.put("CHECK_NEW_MSG", (s, in, out) -> {
            int unread = 0;
            for (Object o : table("messages")) if (s.user != null && sees(Json.map(o), s.user) && Json.str(Json.map(o), "to").equals(Json.str(s.user, "uid")) && Json.num(Json.map(o), "read", 0) == 0) unread++;
            out.put("HAS_NEW_MSG", unread > 0 ? 1 : 0);
            return 200;
        });
        COMMANDS.put("MY_MSG_LIST", (s, in, out) -> {
            if (s.user == null) return fail(out, "Please log in to see your messages.");
            String me = Json.str(s.user, "uid");
            Map<String, List<Object>> byContact = new LinkedHashMap<>();
            List<Object> mine = new ArrayList<>();
            for (Object o : table("messages")) if (sees(Json.map(o), s.user)) mine.add(0, o); // newest first
            for (Object o : mine) {
                Map<String, Object> m = Json.map(o);
                byContact.computeIfAbsent(Json.str(m, "from").equals(me) ? Json.str(m, "to") : Json.str(m, "from"), k -> new ArrayList<>()).add(m);
            }
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byContact.entrySet()) {
                Map<String, Object> u = find("users", "uid", e.getKey()), last = Json.map(e.getValue().get(0));
                int read = 1;
                for (Object o : e.getValue()) if (Json.str(Json.map(o), "to").equals(me) && Json.num(Json.map(o), "read", 0) == 0) read = 0;
                // [contactId, name, userId, avatar (the list shows this as the picture), iconUrl, date, content, type 2 = conversation, read]
                rows.add(Json.arr(e.getKey(), Json.str(u, "nickname"), e.getKey(), url(Json.str(u, "headurl")), url(Json.str(u, "headurl")),
                        last.get("date"), last.get("content"), 2, read));
            }
            out.put("DATA", Json.write(page(rows, in)));
            return 200;
        });
        COMMANDS.put("CHAT_LIST", (s, in, out) -> {
            if (s.user == null) return fail(out, "Please log in to see your messages.");
            String other = Json.str(in, in.containsKey("USERID") ? "USERID" : "SESSIONID"), before = Json.str(in, "DATAID");
            List<Object> chat = new ArrayList<>();
            for (Object o : table("messages")) {
                Map<String, Object> m = Json.map(o);
                if (sees(m, s.user) && (Json.str(m, "from").equals(other) || Json.str(m, "to").equals(other))
                        && (!before.matches("\\d+") || Json.num(m, "id", 0) < Long.parseLong(before))) chat.add(m);
            }
            long size = Json.num(in, "LIST_INDEX_SIZE", 0);
            if (size <= 0) size = Json.num(Json.map(data.get("settings")), "page_size", 20);
            chat = chat.subList((int) Math.max(0, chat.size() - size), chat.size()); // the latest page before DATAID, oldest first
            List<Object> rows = new ArrayList<>();
            for (Object o : chat) {
                Map<String, Object> m = Json.map(o), u = find("users", "uid", m.get("from"));
                boolean mine = Json.str(m, "from").equals(Json.str(s.user, "uid"));
                if (!mine) m.put("read", 1);
                rows.add(Json.arr(Json.str(m, "id"), Json.str(u, "nickname"), Json.str(u, "uid"), "", url(Json.str(u, "headurl")), m.get("date"), m.get("content"), mine ? 1 : 0));
            }
            out.put("DATA", Json.write(rows));
            return 200;
        });
        COMMANDS.put("REPLY_MSG", (s, in, out) -> sendMessage(s, find("users", "uid", Json.str(in, "USERID")), Json.str(in, "CONTENT"), out));
        COMMANDS.put("SEND_MSG", (s, in, out) -> {
            String name = Json.str(in, "USERNAME").trim();
            Map<String, Object> to = find("users", "loginName", name);
            return sendMessage(s, to != null ? to : find("users", "nickname", name), Json.str(in, "CONTENT"), out);
        });
        COMMANDS.put("DEL_MSG", (s, in, out) -> {
            if (s.user == null) return fail(out, LOGIN);
            String id = Json.str(in, "ID"), me = Json.str(s.user, "uid");
            boolean conversation = Json.num(in, "TYPE", 0) == 2; // type 2: ID is the contact (MY_MSG_LIST); else ID is one message (CHAT_LIST)
            int n = 0;
            for (Object o : table("messages")) {
                Map<String, Object> m = Json.map(o);
                if (sees(m, s.user) && (conversation ? Json.str(m, "from").equals(id) || Json.str(m, "to").equals(id) : Json.str(m, "id").equals(id))) {
                    Json.list(m.computeIfAbsent("deleted_by", k -> new ArrayList<>())).add(me);
                    n++;
                }
            }
            table("messages").removeIf(o -> Json.list(Json.map(o).get("deleted_by")).size() >= 2);
            out.put("STATE", n > 0 ? 1 : 0);
            out.put("MSG", n > 0 ? "Deleted." : "There is no such message.");
            return 200;
        });
    }

    // ---------------------------------------------------------------- feedback (the pages under /feedback/ show it)

    static {
        COMMANDS.put("FEEDBACK_COMMIT", (s, in, out) -> {
            Map<String, Object> form = new LinkedHashMap<>(in); // the page's form fields, kept as sent
            form.keySet().removeAll(java.util.Arrays.asList("KEY", "VR", "PATH"));
            String content = Json.str(form, "CONTENT").trim();
            if (content.isEmpty()) return fail(out, "Write your feedback first.");
            long id = nextId("feedback", "id");
            table("feedback").add(Json.obj("id", id, "uid", s.user == null ? "" : s.user.get("uid"), "type", 2, "date", now(),
                    "content", content, "form", form, "read", 1, "replies", new ArrayList<>()));
            out.put("ID", String.valueOf(id));
            out.put("MSG", "Thank you for your feedback.");
            return 200;
        });
        COMMANDS.put("FEEDBACK_DETAIL", (s, in, out) -> {
            Map<String, Object> f = feedbackOf(s, in);
            if (f == null) return fail(out, s.user == null ? LOGIN : "There is no such feedback.");
            out.put("DATA", feedbackRows(f));
            return 200;
        });
        COMMANDS.put("FEEDBACK_REPLY", (s, in, out) -> {
            Map<String, Object> f = feedbackOf(s, in);
            String content = Json.str(in, "CONTENT").trim();
            if (f == null) return fail(out, s.user == null ? LOGIN : "There is no such feedback.");
            if (content.isEmpty()) return fail(out, "Write your reply first.");
            Json.list(f.computeIfAbsent("replies", k -> new ArrayList<>())).add(Json.obj("uid", s.user.get("uid"), "date", now(), "content", content));
            out.put("MSG", "Reply sent.");
            return 200;
        });
        COMMANDS.put("FEEDBACK_READ", (s, in, out) -> {
            if (s.user == null) return fail(out, LOGIN);
            for (Object id : Json.list(in.get("IDS"))) {
                Map<String, Object> f = feedbackOf(s, Json.obj("ID", id));
                if (f != null) f.put("read", 1);
            }
            Map<String, Object> all = new LinkedHashMap<>(); // the user's feedback: id -> {TYPE, DATA rows}
            for (Object o : select("feedback", "uid", s.user.get("uid"))) all.put(Json.str(Json.map(o), "id"), Json.obj("TYPE", Json.map(o).get("type"), "DATA", feedbackRows(Json.map(o))));
            out.put("MESSAGES", all);
            return 200;
        });
    }

    /** The session user's feedback of the request's ID, or null. */
    static Map<String, Object> feedbackOf(Session s, Map<String, Object> in) {
        Map<String, Object> f = find("feedback", "id", Json.str(in, "ID"));
        return s.user == null || f == null || !Json.str(f, "uid").equals(Json.str(s.user, "uid")) ? null : f;
    }

    /** A feedback and its replies as detail rows. */
    static List<Object> feedbackRows(Map<String, Object> f) {
        List<Object> rows = new ArrayList<>();
        rows.add(feedbackRow(f, false));
        for (Object r : Json.list(f.get("replies"))) rows.add(feedbackRow(Json.map(r), Json.num(Json.map(r), "uid", 0) == 0)); // uid 0: the team
        return rows;
    }

    /** A feedback or one of its replies as a detail row: [text, replier, "MM/dd HH:mm", 1 = the team's answer, "", ""]. */
    static List<Object> feedbackRow(Map<String, Object> r, boolean team) {
        String date = Json.str(r, "date");
        return Json.arr(r.get("content"), team ? "Phone Talk team" : "Me", date.length() >= 16 ? date.substring(5, 7) + "/" + date.substring(8) : date, team ? 1 : 0, "", "");
    }

    /** A message that the user sent or received and has not deleted. */
    static boolean sees(Map<String, Object> m, Map<String, Object> user) {
        String uid = Json.str(user, "uid");
        return (Json.str(m, "from").equals(uid) || Json.str(m, "to").equals(uid)) && !Json.list(m.get("deleted_by")).contains(uid);
    }

    /** Stores a message from the session's user: STATE 1 and the new message's ID and date, or STATE 0 and why. */
    static int sendMessage(Session s, Map<String, Object> to, String content, Map<String, Object> out) {
        if (s.user == null) return fail(out, LOGIN);
        String why = !Json.str(s.user, "banned").isEmpty() ? Json.str(s.user, "banned") : to == null ? "There is no user of that name."
                : to == s.user ? "You cannot send a message to yourself." : content.trim().isEmpty() ? "Write a message first." : "";
        out.put("STATE", why.isEmpty() ? 1 : 0);
        out.put("MSG", why.isEmpty() ? "Message sent." : why);
        if (!why.isEmpty()) return 200;
        long id = nextId("messages", "id");
        String date = now();
        table("messages").add(Json.obj("id", id, "from", s.user.get("uid"), "to", to.get("uid"), "date", date, "content", content, "read", 0));
        out.put("ID", String.valueOf(id));
        out.put("ContactDate", date);
        return 200;
    }

    /** An answer 300: the client shows MSG. */
    static int fail(Map<String, Object> out, String msg) {
        out.put("MSG", msg);
        return 300;
    }

    /** When a thread last changed: its newest reply, or its own date. */
    static String lastActivity(Map<String, Object> t) {
        String last = Json.str(t, "date");
        for (Object p : select("posts", "tid", t.get("id"))) if (Json.str(Json.map(p), "date").compareTo(last) > 0) last = Json.str(Json.map(p), "date");
        return last;
    }

    /** A forum as a list row: [iconUrl, name, id, threadCount, postCount]. */
    static List<Object> forumRow(Map<String, Object> f) {
        List<Object> threads = select("threads", "fid", f.get("id"));
        int posts = threads.size();
        for (Object t : threads) posts += select("posts", "tid", Json.map(t).get("id")).size();
        return Json.arr(url(f.get("icon")), f.get("name"), Json.str(f, "id"), String.valueOf(threads.size()), String.valueOf(posts));
    }

    /** A thread as a list row: [id, title, summary, date, replies, author, postUrl, imageUrl]. */
    static List<Object> threadRow(Map<String, Object> t) {
        String text = Json.str(t, "content").replaceAll("\\[img\\].*?\\[/img\\]", "").trim();
        return Json.arr(Json.num(t, "id", 0), t.get("title"), text.length() > 100 ? text.substring(0, 100) + "..." : text,
                t.get("date"), String.valueOf(select("posts", "tid", t.get("id")).size()),
                Json.str(find("users", "uid", t.get("uid")), "nickname"), postUrl(t.get("id")), url(t.get("image")));
    }

    private static int report(String what, String detail) {
        String first = detail.split("\n", 2)[0];
        log("report: " + what + ": " + (first.length() > 120 ? first.substring(0, 120) + "..." : first));
        Json.list(data.computeIfAbsent("reports", k -> new ArrayList<>())).add(Json.obj("what", what, "detail", detail));
        return 200;
    }

    // ---------------------------------------------------------------- data helpers

    static List<Object> table(String name) {
        return Json.list(data.computeIfAbsent(name, k -> new ArrayList<>()));
    }

    /** First row of a table whose field equals value (compared as text), or null. */
    static Map<String, Object> find(String table, String field, Object value) {
        for (Object o : table(table)) if (Json.str(Json.map(o), field).equals(String.valueOf(value))) return Json.map(o);
        return null;
    }

    static List<Object> select(String table, String field, Object value) {
        List<Object> r = new ArrayList<>();
        for (Object o : table(table)) if (Json.str(Json.map(o), field).equals(String.valueOf(value))) r.add(o);
        return r;
    }

    static long nextId(String table, String field) {
        long max = 0;
        for (Object o : table(table)) max = Math.max(max, Json.num(Json.map(o), field, 0));
        return max + 1;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    /** A date as written in the data ("yyyy-MM-dd HH:mm") in ms; 0 when it is not one. */
    static long millis(String date) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime(); } catch (java.text.ParseException e) { return 0; }
    }

    private static void add(List<Object> list, Object o) { if (o != null) list.add(o); }

    /** LIST_INDEX_START / LIST_INDEX_SIZE paging (size 0 or missing = page_size). */
    static List<Object> page(List<Object> all, Map<String, Object> in) {
        int start = (int) Math.max(0, Json.num(in, "LIST_INDEX_START", 0));
        long size = Json.num(in, "LIST_INDEX_SIZE", 0);
        if (size <= 0) size = Json.num(Json.map(data.get("settings")), "page_size", 20);
        return new ArrayList<>(all.subList(Math.min(start, all.size()), (int) Math.min(all.size(), start + size)));
    }

    // ---------------------------------------------------------------- uploads, images, pages

    static Map<String, Object> uploads() { return Json.map(data.computeIfAbsent("uploads", k -> new ConcurrentHashMap<>())); }

    /** Raw POST with headers filename, filesize, filetype and the session cookie. */
    private static void upload(Http.Exchange ex) {
        byte[] bytes = ex.body;
        if (sessionOf(ex, null) == null) {
            send(ex, 403, null, null);
            log("UPLOAD 403 unknown session");
            return;
        }
        String size = ex.header("filesize");
        if (bytes.length == 0 || (size != null && !size.equals(String.valueOf(bytes.length)))) {
            send(ex, 400, "text/plain", "size mismatch".getBytes(Codec.UTF8));
            log("UPLOAD 400 filesize " + size + " but " + bytes.length + " bytes");
            return;
        }
        String type = ex.header("filetype");
        type = type == null || !type.matches("\\w{1,5}") ? "jpg" : type.toLowerCase();
        String name = uploads().size() + 1 + "." + type;
        uploads().put(name, Json.obj("type", type, "bytes", bytes, "filename", ex.header("filename")));
        send(ex, 200, "application/json", Json.write(Json.obj("MARK", "[img]" + base() + "/uploads/" + name + "[/img]")).getBytes(Codec.UTF8));
        log("UPLOAD 200 " + ex.header("filename") + " " + bytes.length + " bytes -> /uploads/" + name);
    }

    static String mime(String type) {
        return type.equals("jpg") || type.equals("jpeg") ? "image/jpeg" : type.matches("png|gif|webp|bmp") ? "image/" + type : "application/octet-stream";
    }

    /** A 96x72 solid-colour PNG, the colour taken from the seed. */
    static byte[] placeholder(int seed) throws IOException {
        int w = 96, h = 72;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) { z.write(0x60 | (seed & 0x9f)); z.write(0x60 | ((seed >> 8) & 0x9f)); z.write(0x60 | ((seed >> 16) & 0x9f)); }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(Codec.UTF8));
        crc.update(body);
        out.write(new byte[] {(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(type.getBytes(Codec.UTF8));
        out.write(body);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** GET /thread.php?tid=N[&page=P&ordertype=1|2&no_pic=1]: the thread and a page of replies. */
    private static void threadPage(Http.Exchange ex) throws IOException {
        Map<String, String> q = query(ex.query);
        Map<String, Object> t;
        synchronized (ForumServer.class) { t = find("threads", "id", q.get("tid")); }
        if (t == null) {
            send(ex, 404, "text/html; charset=utf-8", html("Not found", "<p>This thread does not exist.</p>", ""));
            log("GET /thread.php tid=" + q.get("tid") + " 404");
            return;
        }
        int pageSize = (int) Json.num(Json.map(data.get("settings")), "page_size", 20);
        int order = "1".equals(q.get("ordertype")) ? 1 : 2; // the app's default 2 lists the replies oldest first, 1 newest first (its menu's labels)
        boolean noPic = "1".equals(q.get("no_pic"));
        Session s = sessionOf(ex, null);
        StringBuilder b = new StringBuilder();
        Map<String, Object> info;
        synchronized (ForumServer.class) {
            List<Object> replies = select("posts", "tid", t.get("id"));
            if (order == 1) java.util.Collections.reverse(replies);
            int pages = Math.max(1, (replies.size() + pageSize - 1) / pageSize);
            String pg = q.getOrDefault("page", "1");
            int page = Math.min(pages, Math.max(1, pg.matches("\\d{1,6}") ? Integer.parseInt(pg) : 1));
            Map<String, Object> fav = null;
            for (Object f : select("favourites", "tid", t.get("id"))) if (s != null && s.user != null && Json.str(Json.map(f), "uid").equals(Json.str(s.user, "uid"))) fav = Json.map(f);
            Map<String, Object> author = find("users", "uid", t.get("uid"));
            b.append("<h1>").append(esc(Json.str(t, "title"))).append("</h1>");
            for (Object c : Json.list(Json.map(t.get("vote")).get("choices"))) // the thread's vote, as THREAD_VOTE counts it
                b.append("<p>").append(esc(Json.str(Json.map(c), "text"))).append(": ").append(Json.num(Json.map(c), "votes", 0)).append(" votes</p>");
            if (page == 1) b.append(post(author, Json.str(t, "date"), Json.str(t, "content"), "Original post", noPic, 0));
            int n = (page - 1) * pageSize;
            for (Object o : replies.subList(n, Math.min(replies.size(), n + pageSize))) {
                Map<String, Object> p = Json.map(o), answered = find("posts", "id", p.get("reply_to"));
                String label = "#" + (++n) + (answered == null ? "" : ", answer to " + Json.str(find("users", "uid", answered.get("uid")), "nickname"));
                b.append(post(find("users", "uid", p.get("uid")), Json.str(p, "date"), Json.str(p, "content"), label, noPic, Json.num(p, "id", 0)));
            }
            b.append("<div id=\"lastpostdiv\"></div>");
            info = Json.obj("FAV_ID", fav == null ? "0" : Json.str(fav, "id"), "PAGE_COUNT", pages, "ORDER_TYPE", order,
                    "PAGE_SIZE", pageSize, "TOTAL_REPLY_COUNT", replies.size(), "USER_ID", Json.str(author, "uid"),
                    "FID", Json.str(t, "fid"), "TID", Json.str(t, "id"), "POST_TITLE", Json.str(t, "title"),
                    "SHAREPOST", "Have a look at \"" + Json.str(t, "title").replace("%", "%%") + "\" on Phone Talk", // the app formats it with no arguments
                    "SHAREURL", postUrl(t.get("id")),
                    "ALLOWPOST", s != null && s.user != null && !Json.str(s.user, "banned").isEmpty() ? 0 : 1, "REQUIRE_REFRESH", 1, "ALLOWPOSTIMAGE", 1);
            t.put("views", Json.num(t, "views", 0) + 1);
        }
        String script = "function bridge(m){for(var k in window){try{if(window[k]&&typeof window[k][m]=='function')return window[k];}catch(e){}}return null;}\n"
                + "function call(m,a){var o=bridge(m);if(o)o[m](a);}\n"
                + "function img(s){call('clickImage',JSON.stringify({CURIMAGE:s,ALLIMAGE:[].map.call(document.images,function(i){return i.src;})}));}\n"
                + "call('setPostInfo'," + jsString(Json.write(info)) + ");";
        send(ex, 200, "text/html; charset=utf-8", html(Json.str(t, "title"), b.toString(), script));
        log("GET /thread.php tid=" + t.get("id") + " 200");
    }

    /**
     * GET /feedback/{list,commit,detail,help}.php: the feedback screens' pages. They are loaded without the session
     * cookie, so their data comes from the app's bridge AldevioBBS; the app calls refresh("2") and hideOption().
     */
    private static void feedbackPage(Http.Exchange ex, String name) throws IOException {
        Map<String, String> q = query(ex.query);
        String body, script = "var B=window.AldevioBBS;\nfunction esc(t){return String(t).replace(/&/g,'&amp;').replace(/</g,'&lt;');}\n";
        if (name.equals("list")) { // getAllMessage: JSON object, message id -> its data
            body = "<div id=\"list\"></div>";
            script += "function text(v){if(v&&v.DATA&&v.DATA.length)return v.DATA[v.DATA.length-1][0];if(v&&v.CONTENT)return v.CONTENT;return typeof v=='string'?v:JSON.stringify(v);}\n"
                    + "function refresh(){var all={},h='';try{all=JSON.parse(B.getAllMessage()||'{}');}catch(e){}\n"
                    + "for(var id in all){var t=(all[id]&&all[id].TYPE)||2;h+='<p'+(B.isReaded(t,id)?'':' style=\"font-weight:bold\"')+'><a href=\"#\" onclick=\"B.inDetail('+t+','+parseInt(id,10)+');return false\">'+esc(text(all[id]))+'</a> '\n"
                    + "+'<a href=\"#\" onclick=\"B.deleteMessage('+t+',\\''+esc(id)+'\\');refresh();return false\">Delete</a></p>';}\n"
                    + "document.getElementById('list').innerHTML=h||'<p>No messages yet. Tap the pencil to send feedback.</p>';}\nrefresh();";
        } else if (name.equals("detail")) { // getDetail: {"DATA": rows as FEEDBACK_DETAIL sends them}
            body = "<div id=\"rows\"></div>";
            script += "var type=" + (q.getOrDefault("type", "").matches("\\d{1,3}") ? q.get("type") : "2") + ";\n"
                    + "function refresh(){var d={},h='';try{d=JSON.parse(B.getDetail(type,0)||'{}');}catch(e){}\nvar r=d.DATA||[];\n"
                    + "for(var i=0;i<r.length;i++)h+='<div style=\"margin:8px 0;padding:4px;'+(r[i][3]==1?'background:#eef':'')+'\"><b>'+esc(r[i][1])+'</b> <small>'+esc(r[i][2])+'</small><br>'+esc(r[i][0])+'</div>';\n"
                    + "document.getElementById('rows').innerHTML=h||'<p>This feedback could not be loaded.</p>';}\nrefresh();";
        } else if (name.equals("commit")) { // the form goes to commitFeedback, with the app's URL parameters (PKG, SOFTID, ...)
            Map<String, Object> app = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : q.entrySet()) app.put(e.getKey().toUpperCase(), e.getValue());
            body = "<p><select id=\"cat\"><option value=\"1\">Problem</option><option value=\"2\">Suggestion</option><option value=\"3\">Other</option></select></p>"
                    + "<p><textarea id=\"content\" rows=\"6\" style=\"width:100%\" placeholder=\"What went wrong, or what could be better?\"></textarea></p>"
                    + "<p><input id=\"contact\" style=\"width:100%\" placeholder=\"Your e-mail (optional)\"></p><p><button onclick=\"send()\">Send</button></p>";
            script += "var app=" + jsString(Json.write(app)) + ";\nfunction hideOption(){document.getElementById('cat').style.display='none';}\n"
                    + "function v(id){return document.getElementById(id).value;}\n"
                    + "function send(){var f=JSON.parse(app);f.CATEGORY=v('cat');f.CONTENT=v('content');f.CONTACT=v('contact');B.hideInputMethod(false);\n"
                    + "if(!f.CONTENT.trim()){alert('Please write something first');return;}\nB.commitFeedback(JSON.stringify(f),'Thank you for your feedback.','Sending failed, please try again.');}";
        } else if (name.equals("help")) {
            body = "<p>" + esc(Json.str(Json.map(data.get("pages")), "feedback_help")) + "</p>";
            script = "";
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(Codec.UTF8));
            log("GET /feedback/" + name + ".php 404");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", html("Feedback", body, script));
        log("GET /feedback/" + name + ".php 200");
    }

    /** A post of the page; a reply (commentId > 0) can be answered. The bridge takes the user and the answer as URL-encoded JSON. */
    private static String post(Map<String, Object> user, String date, String content, String label, boolean noPic, long commentId) {
        String who = user == null ? "Unknown" : Json.str(user, "nickname");
        String uid = user == null ? "0" : Json.str(user, "uid");
        String page = java.net.URLEncoder.encode(Json.write(Json.obj("USER_ID", uid, "USER_NAME", who, "GROUP", "Member", "AVATAR_URL", user == null ? "" : url(user.get("headurl")))), Codec.UTF8);
        String answer = java.net.URLEncoder.encode(Json.write(Json.obj("USER_ID", uid, "USER_NAME", who, "COMMENT_ID", commentId)), Codec.UTF8);
        String text = esc(content).replace("\n", "<br>");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String src = m.group(1);
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(noPic ? "<a href=\"" + src + "\">[image]</a>"
                    : "<img src=\"" + src + "\" style=\"max-width:100%\" onclick=\"img(this.src)\">"));
        }
        m.appendTail(sb);
        return "<div class=\"post\"><p><a onclick=\"call('showUserPage','" + page + "')\"><b>" + esc(who) + "</b></a> "
                + esc(date) + " <small>" + esc(label) + "</small>" + (commentId > 0 ? " <a onclick=\"call('changeReplyMode','" + answer + "')\">Reply</a>" : "")
                + "</p><p>" + sb + "</p></div><hr>";
    }

    static byte[] html(String title, String body, String script) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "<script>" + script + "</script></body></html>").getBytes(Codec.UTF8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String jsString(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/").replace("\n", "\\n") + "'";
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] kv = part.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }
}
