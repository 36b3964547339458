/*
 * Stand-in for the remote service: the photos and videos of the survey records. seed/media.json lists
 * the seed photos and videos ({TABLE, QUARTER, FILE, ISETNAME, COLOR}); at start their bytes are made
 * here (a small JPEG a photo; a small MP4 file and its JPEG thumbnail thumb_<name>.jpg a video) and kept
 * in media under <table>/<QUARTER>/<file>, beside the imageUrl the login hands out.
 * WcfUploadMedia stores an uploaded file there, UpdateImagesNew / UpdateVideoNew list uploaded files for
 * their records (refused over the user's MAXSIZE), and imageDetail / videoDetail give GetDetailInfoNew
 * its dataImageDetail / dataVideoDetail.
 */
package com.galderio.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

public class Media {

    static void register(final StandInServer s) throws Exception {
        JSONArray images = media(s).getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            s.media.put(path(image), jpeg(image.getString("COLOR")));
        }
        JSONArray videos = media(s).getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            s.media.put(path(video), mp4(video.getString("FILE")));
            s.media.put(thumb(path(video)), jpeg(video.getString("COLOR")));
        }
        s.register("WcfUploadMedia", p -> {
            String table = p.get("experimentid");
            String quarter = p.get("quarterid");
            String name = p.get("filename");
            if (row(s, table, quarter) == null) {
                return Account.status("1", "记录不存在");
            }
            if (name == null || name.isEmpty() || name.contains("/") || p.get("datastring") == null) {
                return Account.status("1", "文件不正确");
            }
            byte[] bytes = Base64.getMimeDecoder().decode(p.get("datastring"));
            String path = table + "/" + quarter + "/" + name;
            s.media.put(path, bytes);
            return Account.status("0", "上传成功").put("url", path).put("size", bytes.length);
        });
        s.register("UpdateImagesNew", p -> update(s, p.get("dataImageDetail"), p.get("userguid"), "images", "P00071"));
        s.register("UpdateVideoNew", p -> update(s, p.get("dataVideoDetail"), p.get("userguid"), "videos", "P00072"));
    }

    /** dataImageDetail of one table for GetDetailInfoNew. */
    public static JSONObject imageDetail(StandInServer s, String table) throws JSONException {
        return detail(s, table, "images");
    }

    /** dataVideoDetail of one table for GetDetailInfoNew. */
    public static JSONObject videoDetail(StandInServer s, String table) throws JSONException {
        return detail(s, table, "videos");
    }

    /**
     * Each file of the table twice: under the record's EQ_ID with the url from imageUrl on, and under
     * <table>_<QUARTER> with the bare file name, the two ways the managers look a record's files up.
     */
    private static JSONObject detail(StandInServer s, String table, String kind) throws JSONException {
        JSONObject detail = new JSONObject();
        JSONArray items = media(s).getJSONArray(kind);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject row = row(s, item.getString("TABLE"), item.getString("QUARTER"));
            if (!item.getString("TABLE").equals(table) || row == null) {
                continue;
            }
            String isetname = item.optString("ISETNAME", null);
            add(detail, row.getString("EQ_ID"), new JSONObject().put("url", path(item)).put("isetname", isetname));
            add(detail, table + "_" + item.getString("QUARTER"), new JSONObject().put("url", item.getString("FILE")).put("isetname", isetname));
        }
        return detail;
    }

    /**
     * Lists uploaded files for their records. The list has the shape the app reads back:
     * {"<table>_<QUARTER>": [{"url": file name, "isetname": set name}]}. Nothing changes unless every
     * file is there and the new bytes fit in the user's MAXSIZE.
     */
    private static JSONObject update(StandInServer s, String list, String userguid, String kind, String role) throws Exception {
        JSONObject user = Account.userById(s, userguid);
        if (user == null) {
            return Account.status("1", "用户不存在");
        }
        if (Account.find(user.getJSONArray("ROLES"), "CODE", role) == null) {
            return Account.status("1", "没有上传权限");
        }
        JSONObject detail = new JSONObject(list);
        JSONArray stored = media(s).getJSONArray(kind);
        List<JSONObject> listed = new ArrayList<>();
        long size = 0;
        for (Iterator<String> keys = detail.keys(); keys.hasNext(); ) {
            String key = keys.next();
            int cut = key.lastIndexOf('_');
            String table = cut < 0 ? key : key.substring(0, cut);
            String quarter = key.substring(cut + 1);
            if (row(s, table, quarter) == null) {
                return Account.status("1", "记录不存在:" + key);
            }
            JSONArray entries = detail.getJSONArray(key);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                JSONObject item = new JSONObject().put("TABLE", table).put("QUARTER", quarter)
                        .put("FILE", entry.getString("url")).put("ISETNAME", entry.optString("isetname", null));
                byte[] bytes = s.media.get(path(item));
                if (bytes == null) {
                    return Account.status("1", "文件未上传:" + entry.getString("url"));
                }
                if (index(stored, item) < 0) {
                    size += bytes.length;
                    if (kind.equals("videos") && s.media.containsKey(thumb(path(item)))) {
                        size += s.media.get(thumb(path(item))).length;
                    }
                }
                listed.add(item);
            }
        }
        long used = user.optLong("USEDSIZE");
        if (used + size > user.optLong("MAXSIZE")) {
            return Account.status("2", "用户存储容量不足");
        }
        for (JSONObject item : listed) {
            int at = index(stored, item);
            stored.put(at < 0 ? stored.length() : at, item);
        }
        user.put("USEDSIZE", used + size);
        return Account.status("0", "上传成功").put("count", listed.size());
    }

    private static JSONObject media(StandInServer s) throws JSONException {
        return s.data.getJSONObject("media");
    }

    /** The survey table's row with that QUARTER, or null. */
    private static JSONObject row(StandInServer s, String table, String quarter) throws JSONException {
        JSONObject t = Account.find(s.data.getJSONObject("survey").getJSONArray("tables"), "GUID", table);
        return t == null ? null : Account.find(t.getJSONArray("ROWS"), "QUARTER", quarter);
    }

    private static String path(JSONObject item) throws JSONException {
        return item.getString("TABLE") + "/" + item.getString("QUARTER") + "/" + item.getString("FILE");
    }

    /** The thumbnail beside a video: thumb_<name>.jpg. */
    private static String thumb(String path) {
        int slash = path.lastIndexOf('/') + 1;
        return path.substring(0, slash) + "thumb_" + path.substring(slash).replace(".mp4", ".jpg");
    }

    private static int index(JSONArray stored, JSONObject item) throws JSONException {
        for (int i = 0; i < stored.length(); i++) {
            if (path(stored.getJSONObject(i)).equals(path(item))) {
                return i;
            }
        }
        return -1;
    }

    private static void add(JSONObject detail, String key, JSONObject entry) throws JSONException {
        JSONArray list = detail.optJSONArray(key);
        if (list == null) {
            detail.put(key, list = new JSONArray());
        }
        list.put(entry);
    }

    /** A 64x48 JPEG of the colour (#RRGGBB) with a lighter diagonal band. */
    private static byte[] jpeg(String color) throws IOException {
        int rgb = Integer.parseInt(color.substring(1), 16);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, Math.abs(x - y) < 6 ? 0xf0f0f0 : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A small MP4 file: the ftyp box and a free box naming the video. */
    private static byte[] mp4(String name) throws IOException {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
        box(out, "free", text);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int size = 8 + body.length;
        out.write(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size});
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }
}
