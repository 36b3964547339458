/*
 * Stand-in for the account functions of the remote service (login, WeChat login, version check,
 * verification code, register, new password) and for the two WeChat sign-in requests the app
 * makes (/sns/oauth2/access_token, /sns/userinfo). Data: seed/account.json (users, roles,
 * dictionaries, releases, WeChat users) and seed/survey.json (the survey tables).
 */
package com.galderio.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Account {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StandInServer s) {
        s.register("InitializeNew", p -> {
            JSONObject user = find(users(s), "ACCOUNT", p.get("account"));
            if (user == null || !user.getString("PASSWORD").equals(p.get("userPassword"))) {
                return status("1", "用户名或密码错误");
            }
            return login(s, user);
        });
        s.register("LoginWeChat", p -> {
            String unionid = p.get("openid");
            JSONObject user = find(users(s), "UNIONID", unionid);
            if (user != null) {
                return login(s, user);
            }
            JSONObject wechatUser = find(wechat(s).getJSONArray("USERS"), "UNIONID", unionid);
            if (wechatUser == null) {
                return status("1", "微信用户不存在");
            }
            String account;
            do {
                account = "wx" + digits(8);
            } while (find(users(s), "ACCOUNT", account) != null);
            user = newUser(s, account, digits(6), wechatUser.getString("NICKNAME"));
            user.put("UNIONID", unionid);
            return login(s, user).put("newaccount", account).put("newpassword", user.getString("PASSWORD"));
        });
        s.register("CheckVersionNew", p -> {
            JSONArray versions = account(s).getJSONArray("versions");
            JSONObject latest = null;
            boolean forced = false;
            for (int i = 0; i < versions.length(); i++) {
                JSONObject release = versions.getJSONObject(i);
                if (compare(release.getString("VERSION"), p.get("version")) > 0) {
                    forced |= release.optInt("FORCED") == 1;
                    if (latest == null || compare(release.getString("VERSION"), latest.getString("VERSION")) > 0) {
                        latest = release;
                    }
                }
            }
            if (latest == null) {
                return status("0", "已是最新版本");
            }
            String name = "update/app-" + latest.getString("VERSION") + ".apk";
            s.media.put(name, updatePackage(latest));
            return new JSONObject().put("status", "-1").put("downloadurl", s.mediaUrl() + name)
                    .put("latestversion", latest.getString("VERSION")).put("versioninfo", latest.getString("INFO"))
                    .put("versionflg", forced ? 1 : 0);
        });
        s.register("SendVaildCode", p -> {
            String phone = p.get("mobilephone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return status("1", "手机号码格式不正确");
            }
            String code = digits(6);
            account(s).getJSONObject("codes").put(phone, code);
            // The app cuts the code out of the text: vaildcode must be the last member.
            return "{\"status\":\"0\",\"msg\":\"验证码已发送\",\"vaildcode\":\"" + code + "\"}";
        });
        s.register("RegUserInfoNew", p -> {
            JSONObject info = new JSONObject(p.get("userInfo"));
            String account = info.optString("Account");
            if (account.isEmpty() || info.optString("Password").isEmpty()) {
                return status("1", "账号和密码不能为空");
            }
            if (find(users(s), "ACCOUNT", account) != null) {
                return status("1", "账号已存在");
            }
            newUser(s, account, info.getString("Password"), info.optString("Name"))
                    .put("COMPANY", info.optString("CompanyDetail")).put("ADDRESS", info.optString("Address"))
                    .put("TELPHONE", info.optString("Telphone")).put("EMAIL", info.optString("Email"));
            return status("0", "注册成功");
        });
        s.register("ReGetPasswordDetailNew", p -> {
            JSONObject user = find(users(s), "ACCOUNT", p.get("account"));
            if (user == null) {
                return status("1", "账号不存在");
            }
            if (!user.optString("TELPHONE").equals(p.get("cellphone"))) {
                return status("1", "手机号码与账号不符");
            }
            if (p.get("newPassword") == null || p.get("newPassword").isEmpty()) {
                return status("1", "新密码不能为空");
            }
            user.put("PASSWORD", p.get("newPassword"));
            return status("0", "密码修改成功");
        });

        s.http().createContext("/sns/oauth2/access_token", exchange -> {
            synchronized (s) {
                try {
                    Map<String, String> q = query(exchange);
                    JSONObject wechat = wechat(s);
                    // In this stub the authorization code is looked up but never removed, so the
                    // same code can be exchanged again; WeChat accepts each code only once.
                    String openid = wechat.getJSONObject("CODES").optString(String.valueOf(q.get("code")), null);
                    JSONObject reply;
                    // Only appid and secret are checked here and grant_type is ignored, unlike
                    // WeChat, which requires grant_type=authorization_code.
                    if (!wechat.getString("APPID").equals(q.get("appid")) || !wechat.getString("SECRET").equals(q.get("secret"))) {
                        reply = new JSONObject().put("errcode", 40013).put("errmsg", "invalid appid");
                    } else if (openid == null) {
                        reply = new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
                    } else {
                        // The token kept here never expires, although expires_in says 7200
                        // seconds, and the refresh token is not recorded anywhere, so nothing can
                        // use it; WeChat rejects an access token once it has expired.
                        String token = "token-" + digits(12);
                        wechat.getJSONObject("TOKENS").put(token, openid);
                        reply = new JSONObject().put("access_token", token).put("expires_in", 7200)
                                .put("refresh_token", "refresh-" + digits(12)).put("openid", openid)
                                .put("scope", "snsapi_userinfo")
                                .put("unionid", find(wechat.getJSONArray("USERS"), "OPENID", openid).getString("UNIONID"));
                    }
                    StandInServer.reply(exchange, 200, reply.toString());
                } catch (JSONException e) {
                    StandInServer.reply(exchange, 500, String.valueOf(e));
                }
            }
        });
        s.http().createContext("/sns/userinfo", exchange -> {
            synchronized (s) {
                try {
                    Map<String, String> q = query(exchange);
                    JSONObject wechat = wechat(s);
                    String openid = wechat.getJSONObject("TOKENS").optString(String.valueOf(q.get("access_token")), null);
                    JSONObject reply;
                    if (openid == null || !openid.equals(q.get("openid"))) {
                        reply = new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential, access_token is invalid");
                    } else {
                        JSONObject user = find(wechat.getJSONArray("USERS"), "OPENID", openid);
                        reply = new JSONObject().put("openid", openid).put("nickname", user.getString("NICKNAME"))
                                .put("sex", 0).put("province", "").put("city", "").put("country", "")
                                .put("headimgurl", "").put("privilege", new JSONArray())
                                .put("unionid", user.getString("UNIONID"));
                    }
                    StandInServer.reply(exchange, 200, reply.toString());
                } catch (JSONException e) {
                    StandInServer.reply(exchange, 500, String.valueOf(e));
                }
            }
        });
    }

    public static JSONObject account(StandInServer s) throws JSONException {
        return s.data.getJSONObject("account");
    }

    public static JSONArray users(StandInServer s) throws JSONException {
        return account(s).getJSONArray("users");
    }

    public static JSONObject userById(StandInServer s, String id) throws JSONException {
        return find(users(s), "ID", id);
    }

    /** The survey tables the user may work on. */
    public static JSONArray tablesOf(StandInServer s, String userId) throws JSONException {
        JSONArray tables = s.data.getJSONObject("survey").getJSONArray("tables");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < tables.length(); i++) {
            JSONArray users = tables.getJSONObject(i).getJSONArray("USERS");
            for (int j = 0; j < users.length(); j++) {
                if (users.getString(j).equals(userId)) {
                    mine.put(tables.getJSONObject(i));
                }
            }
        }
        return mine;
    }

    /** The selection tree of the tables: YEAR, then <year>, <year>_<company>, <year>_<company>_<address> lists of {GUID,NAME}; the leaves are the tables. */
    public static JSONObject selection(JSONArray tables) throws JSONException {
        JSONObject tree = new JSONObject();
        for (int i = 0; i < tables.length(); i++) {
            JSONObject table = tables.getJSONObject(i);
            JSONObject year = table.getJSONObject("YEAR");
            JSONObject company = table.getJSONObject("COMPANY");
            JSONObject address = table.getJSONObject("ADDRESS");
            String y = year.getString("GUID");
            String yc = y + "_" + company.getString("GUID");
            String yca = yc + "_" + address.getString("GUID");
            add(tree, "YEAR", year);
            add(tree, y, company);
            add(tree, yc, address);
            add(tree, yca, table);
        }
        return tree;
    }

    public static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (value != null && value.equals(items.getJSONObject(i).optString(key, null))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    public static JSONObject status(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject login(StandInServer s, JSONObject user) throws JSONException {
        JSONObject reply = status("0", "登录成功");
        reply.put("dataUser", new JSONArray().put(new JSONObject().put("ID", user.getString("ID"))
                .put("USERLEVEL", user.getString("USERLEVEL")).put("RNAME", user.optString("RNAME"))
                .put("USEDSIZE", user.optLong("USEDSIZE")).put("MAXSIZE", user.optLong("MAXSIZE"))
                .put("DEFISET", user.optString("DEFISET", "0"))));
        reply.put("dataRoleList", user.getJSONArray("ROLES"));
        JSONObject dictionaries = account(s).getJSONObject("dictionaries");
        for (Iterator<String> keys = dictionaries.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, dictionaries.get(key));
        }
        reply.put("imageUrl", s.mediaUrl());
        reply.put("dataImageSet", account(s).getJSONArray("imageSets"));
        JSONArray tables = tablesOf(s, user.getString("ID"));
        JSONArray list = new JSONArray();
        JSONObject chars = new JSONObject();
        JSONObject rows = new JSONObject();
        for (int i = 0; i < tables.length(); i++) {
            JSONObject table = tables.getJSONObject(i);
            list.put(new JSONObject().put("GUID", table.getString("GUID")).put("NAME", table.getString("NAME")));
            chars.put(table.getString("GUID"), table.getJSONArray("CHARACTERS"));
            rows.put(table.getString("GUID"), table.getJSONArray("ROWS"));
        }
        reply.put("dataDownLoadList", list);
        reply.put("dataSelection", selection(tables));
        reply.put("dataGroupChar", chars);
        reply.put("dataGroupData", rows);
        return reply;
    }

    private static JSONObject newUser(StandInServer s, String account, String password, String name) throws JSONException {
        JSONArray users = users(s);
        String id;
        int n = users.length() + 1;
        do {
            id = String.format("U%03d", n++);
        } while (userById(s, id) != null);
        JSONObject defaults = account(s).getJSONObject("newUser");
        JSONObject user = new JSONObject(defaults.toString()).put("ID", id).put("ACCOUNT", account)
                .put("PASSWORD", password).put("RNAME", name);
        users.put(user);
        return user;
    }

    private static JSONObject wechat(StandInServer s) throws JSONException {
        return account(s).getJSONObject("wechat");
    }

    private static void add(JSONObject tree, String key, JSONObject item) throws JSONException {
        JSONArray list = tree.optJSONArray(key);
        if (list == null) {
            tree.put(key, list = new JSONArray());
        }
        if (find(list, "GUID", item.getString("GUID")) == null) {
            list.put(new JSONObject().put("GUID", item.getString("GUID")).put("NAME", item.getString("NAME")));
        }
    }

    /** Compares dotted version names part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    /** The update package: a zip naming the release. */
    private static byte[] updatePackage(JSONObject release) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write((release.getString("VERSION") + "\n" + release.getString("INFO") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
