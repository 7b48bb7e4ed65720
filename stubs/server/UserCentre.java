/*
 * Stand-in for the app's forum and user-centre servers (not part of the app): the user centre.
 *
 * POST /web/api/sdk/1/<api>, header appkey; body = Crypto.encrypt(json, appSecret) (see Codec),
 * json = {"head":{"appkey","version","sign","time"},"body":{"msg":{...},"device":{...},"ext":{}}}.
 * Answer (HTTP 200): {"sc": status, "st": text, "msg": Crypto.encrypt(result json, appSecret)};
 * msg is always sent (at least "{}"). getserverid answers plain Base64(UTF-8 server id) instead.
 * sc: 200 ok, 400 bad input, 401 wrong name/password or expired session, 403 wrong appkey,
 * server id or verification code, 404 unknown api, 409 login name or phone already taken.
 *
 * The missing com.priravan.ucenter.model.CPInfo is assumed to carry APP_KEY and APP_SECRET below.
 * Users are the forum's "users" table in data.json (plain-text passwords: this is a stand-in).
 */
package stubs.server;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class UserCentre {
    static final String PREFIX = "/web/api/sdk/1/";
    static final String APP_KEY = "forum-demo-appkey";
    static final String APP_SECRET = "forum-demo-secret-24byte"; // 24 ASCII chars = one DESede key

    private static final Map<String, Map<String, Object>> TOKENS = new ConcurrentHashMap<>(); // sessiontoken -> user
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();               // telphone -> code
    private static final Set<String> SERVER_IDS = ConcurrentHashMap.newKeySet();

    private UserCentre() { }

    static Map<String, Object> userForToken(String token) { return token == null ? null : TOKENS.get(token); }

    static void handle(Http.Exchange ex, String api) throws Exception {
        String text = new String(ex.body, Codec.UTF8);
        String appkey = ex.header("appkey");
        Map<String, Object> res = Json.obj("sc", 200, "st", "OK");
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        Map<String, Object> body = null;
        if (!APP_KEY.equals(appkey)) {
            fail(res, 403, "Unknown appkey");
        } else {
            try {
                Map<String, Object> req = Json.parseObject(Codec.desDecrypt(text, APP_SECRET));
                if (!APP_KEY.equals(Json.str(Json.map(req.get("head")), "appkey"))) throw new IllegalArgumentException("head.appkey");
                body = Json.map(req.get("body"));
            } catch (Exception e) {
                fail(res, 400, "Undecodable request");
            }
        }
        if (body != null) {
            if (api.equals("getserverid")) {
                String id = "srv-" + Long.toHexString(ForumServer.RANDOM.nextLong() & Long.MAX_VALUE);
                SERVER_IDS.add(id);
                ForumServer.send(ex, 200, "text/plain", Codec.b64(id.getBytes(Codec.UTF8)).getBytes(Codec.UTF8));
                ForumServer.log("UC getserverid 200 " + id);
                return;
            }
            synchronized (ForumServer.class) { run(api, Json.map(body.get("msg")), res, out); }
        }
        res.put("msg", Codec.desEncrypt(Json.write(out), APP_SECRET));
        ForumServer.send(ex, 200, "application/json", Json.write(res).getBytes(Codec.UTF8));
        ForumServer.log("UC " + api + " " + res.get("sc") + (res.get("sc").equals(200) ? "" : " " + res.get("st")));
    }

    private static void fail(Map<String, Object> res, int sc, String st) {
        res.put("sc", sc);
        res.put("st", st);
    }

    private static void run(String api, Map<String, Object> msg, Map<String, Object> res, Map<String, Object> out) {
        String name = Json.str(msg, "loginName").trim(), tel = Json.str(msg, "telphone").trim();
        switch (api) {
            case "getcode": {
                if (!tel.matches("\\+?\\d{5,15}")) { fail(res, 400, "Enter a valid phone number"); return; }
                if ("1".equals(Json.str(msg, "type")) && ForumServer.find("users", "tel", tel) != null) {
                    fail(res, 409, "This phone number is already registered"); return;
                }
                // the code "sent" to the phone: settings.sms_code in data.json, or a random one when that is empty
                String code = Json.str(Json.map(ForumServer.data.get("settings")), "sms_code");
                if (code.isEmpty()) code = String.format("%06d", ForumServer.RANDOM.nextInt(1000000));
                CODES.put(tel, code);
                out.put("validcode", code);
                ForumServer.log("UC verification code for " + tel + " is " + code);
                return;
            }
            case "register": {
                String password = Json.str(msg, "password");
                // registration by phone (DeviceUtils.registerWithCode) sends the phone number as the login name
                boolean byPhone = !tel.isEmpty() && name.equals(tel);
                if (!byPhone && !validName(name)) { fail(res, 400, "Login name: 6-16 bytes, not only digits, none of % , < >"); return; }
                if (password.length() < 6) { fail(res, 400, "Password: at least 6 characters"); return; }
                if (ForumServer.find("users", "loginName", name) != null) { fail(res, 409, "This login name is already taken"); return; }
                if (!tel.isEmpty()) {
                    if (ForumServer.find("users", "tel", tel) != null) { fail(res, 409, "This phone number is already registered"); return; }
                    if (!Json.str(msg, "validcode").equals(CODES.get(tel))) { fail(res, 403, "Wrong verification code"); return; }
                    CODES.remove(tel);
                }
                long uid = ForumServer.nextId("users", "uid");
                Map<String, Object> u = Json.obj("uid", uid, "loginName", name, "password", password, "nickname", name,
                        "email", "", "tel", tel, "headurl", "/img/avatar-" + uid + ".png", "gold", 0, "score", 0, "signed", 0);
                ForumServer.table("users").add(u);
                account(u, out);
                out.put("tel", tel);
                out.put("time", System.currentTimeMillis());
                return;
            }
            case "validatecodelogin": {
                if (!SERVER_IDS.contains(Json.str(msg, "serverid"))) { fail(res, 403, "Unknown server id, please retry"); return; }
                Map<String, Object> u = ForumServer.find("users", "loginName", name);
                if (u == null) u = ForumServer.find("users", "tel", name);
                if (u == null || !Json.str(u, "password").equals(Json.str(msg, "password"))) {
                    out.put("type", 0);
                    fail(res, 401, "Wrong login name or password"); return;
                }
                account(u, out);
                out.put("type", 0);
                out.put("uid", Json.str(u, "uid"));
                out.put("telphone", Json.str(u, "tel"));
                return;
            }
            case "validatelogin": {
                Map<String, Object> u = userForToken(Json.str(msg, "sessiontoken"));
                if (u == null) { fail(res, 401, "Your session has expired, please log in again"); return; }
                out.put("loginName", Json.str(u, "loginName"));
                out.put("uid", Json.str(u, "uid"));
                return;
            }
            case "alterpwd": {
                Map<String, Object> u = userForToken(Json.str(msg, "sessiontoken"));
                String param = Json.str(msg, "param"), newpwd = Json.str(msg, "newpwd");
                if (u == null) { fail(res, 401, "Your session has expired, please log in again"); return; }
                if (newpwd.length() < 6) { fail(res, 400, "Password: at least 6 characters"); return; }
                // param: the old password, or a verification code sent to the user's phone
                boolean byCode = !param.isEmpty() && param.equals(CODES.get(Json.str(u, "tel")));
                if (!byCode && !Json.str(u, "password").equals(param)) { fail(res, 403, "The old password is wrong"); return; }
                if (byCode) CODES.remove(Json.str(u, "tel"));
                u.put("password", newpwd);
                return;
            }
            case "resetname": {
                Map<String, Object> u = userForToken(Json.str(msg, "sessiontoken"));
                if (u == null) { fail(res, 401, "Your session has expired, please log in again"); return; }
                if (!validName(name)) { fail(res, 400, "Login name: 6-16 bytes, not only digits, none of % , < >"); return; }
                Map<String, Object> other = ForumServer.find("users", "loginName", name);
                if (other != null && other != u) { fail(res, 409, "This login name is already taken"); return; }
                u.put("loginName", name);
                u.put("nickname", name); // the app shows the new name as the display name too
                return;
            }
            default:
                fail(res, 404, "Unknown api " + api);
        }
    }

    /** The app's rule for a login name (RegisterValidator, NameValidator): 6-16 bytes in GB2312, none of "%,<>", not only digits. */
    private static boolean validName(String name) {
        int bytes;
        try { bytes = name.getBytes("GB2312").length; } catch (java.io.UnsupportedEncodingException e) { bytes = name.getBytes(Codec.UTF8).length; }
        return bytes >= 6 && bytes <= 16 && !name.matches(".*[%,<>].*") && !name.matches("\\d+");
    }

    /** Logs the user in: new tokens and the account fields register and login both answer. */
    private static void account(Map<String, Object> u, Map<String, Object> out) {
        String token = Long.toHexString(ForumServer.RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        TOKENS.put(token, u);
        out.put("loginName", Json.str(u, "loginName"));
        out.put("account", Json.str(u, "loginName"));
        out.put("usertoken", Codec.md5Hex(token + Json.str(u, "uid")));
        out.put("sessiontoken", token);
        out.put("email", Json.str(u, "email"));
        out.put("headurl", ForumServer.url(u.get("headurl")));
        out.put("nickname", Json.str(u, "nickname"));
    }
}
