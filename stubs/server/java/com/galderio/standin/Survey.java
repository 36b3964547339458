/*
 * Stand-in for the survey-table functions of the remote service. Data: the tables of seed/survey.json
 * ({GUID, NAME, USERS, YEAR, COMPANY, ADDRESS, CHARACTERS, ROWS}).
 * - GetDetailInfoNew (userid, dataDownLoadList [{GUID,NAME}]): for each listed table of the user, its
 *   selection tree, characters, rows, planting map (the plots by RANGE and ROWNO), planting-map file
 *   (an .xls of that map, served beside imageUrl) and photo/video lists (from Media).
 * - SyncGroupDetailNew / SyncSingleGroupDetailNew (userguid, dataGroupData {table:[rows]},
 *   dataGroupChar {table:[characters]}): store the uploaded values into the table's rows by ID, so a
 *   later GetDetailInfoNew or login returns them. The single form also returns the stored rows.
 */
package com.galderio.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class Survey {
    private static final String[] PLANT = {"RANGE", "ROWNO", "QUARTER", "QUARTERNAME", "PEDIGREE"};

    static void register(final StandInServer s) throws Exception {
        JSONArray tables = tables(s);
        for (int i = 0; i < tables.length(); i++) {
            s.media.put(plantFile(tables.getJSONObject(i)), plantSheet(tables.getJSONObject(i)));
        }
        s.register("GetDetailInfoNew", p -> {
            if (Account.userById(s, p.get("userid")) == null) {
                return Account.status("1", "用户不存在");
            }
            JSONArray mine = Account.tablesOf(s, p.get("userid"));
            JSONArray wanted = new JSONArray(p.get("dataDownLoadList"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < wanted.length(); i++) {
                JSONObject table = Account.find(mine, "GUID", wanted.getJSONObject(i).optString("GUID", null));
                if (table != null) {
                    found.put(table);
                }
            }
            if (found.length() == 0) {
                return Account.status("1", "没有可下载的调查表");
            }
            JSONObject chars = new JSONObject();
            JSONObject rows = new JSONObject();
            JSONObject plant = new JSONObject();
            JSONObject plantFile = new JSONObject();
            JSONObject images = new JSONObject();
            JSONObject videos = new JSONObject();
            for (int i = 0; i < found.length(); i++) {
                JSONObject table = found.getJSONObject(i);
                String guid = table.getString("GUID");
                chars.put(guid, table.getJSONArray("CHARACTERS"));
                rows.put(guid, table.getJSONArray("ROWS"));
                plant.put(guid, plantMap(table));
                plantFile.put(guid, new JSONArray().put(new JSONObject().put("URL", plantFile(table))
                        .put("NAME", table.getString("NAME") + "种植图.xls")));
                merge(images, Media.imageDetail(s, guid));
                merge(videos, Media.videoDetail(s, guid));
            }
            return Account.status("0", "").put("dataSelection", Account.selection(found)).put("dataGroupChar", chars)
                    .put("dataGroupData", rows).put("dataGroupPlant", plant).put("dataPlantFile", plantFile)
                    .put("dataImageDetail", images).put("dataVideoDetail", videos);
        });
        s.register("SyncGroupDetailNew", p -> sync(s, p, false));
        s.register("SyncSingleGroupDetailNew", p -> sync(s, p, true));
    }

    /**
     * Checks every uploaded table first (the user's, same characters as stored), then writes each
     * uploaded row's values into the stored row with its ID; a new ID adds a row.
     */
    private static JSONObject sync(StandInServer s, Map<String, String> p, boolean single) throws JSONException {
        if (Account.userById(s, p.get("userguid")) == null) {
            return Account.status("1", "用户不存在");
        }
        JSONArray mine = Account.tablesOf(s, p.get("userguid"));
        JSONObject data = new JSONObject(p.get("dataGroupData"));
        JSONObject chars = p.get("dataGroupChar") == null ? new JSONObject() : new JSONObject(p.get("dataGroupChar"));
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String guid = keys.next();
            JSONObject table = Account.find(mine, "GUID", guid);
            if (table == null) {
                return Account.status("1", "没有该调查表的上传权限:" + guid);
            }
            if (chars.optJSONArray(guid) != null && !codes(chars.getJSONArray(guid)).equals(codes(table.getJSONArray("CHARACTERS")))) {
                return Account.status("2", "调查表结构已变更，请先更新调查表:" + table.getString("NAME"));
            }
        }
        int count = 0;
        JSONObject stored = new JSONObject();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String guid = keys.next();
            JSONObject table = Account.find(mine, "GUID", guid);
            Set<String> columns = codes(table.getJSONArray("CHARACTERS"));
            columns.add("EQ_ID");
            JSONArray uploaded = data.getJSONArray(guid);
            for (int i = 0; i < uploaded.length(); i++) {
                JSONObject row = uploaded.getJSONObject(i);
                JSONObject target = Account.find(table.getJSONArray("ROWS"), "ID", row.getString("ID"));
                if (target == null) {
                    table.getJSONArray("ROWS").put(target = new JSONObject().put("ID", row.getString("ID")));
                }
                for (Iterator<String> names = row.keys(); names.hasNext(); ) {
                    String name = names.next();
                    if (columns.contains(name)) {
                        target.put(name, row.isNull(name) ? "" : row.get(name).toString());
                    }
                }
                count++;
            }
            stored.put(guid, table.getJSONArray("ROWS"));
        }
        JSONObject reply = Account.status("0", "上传成功").put("count", count);
        return single ? reply.put("dataGroupData", stored) : reply;
    }

    private static JSONArray tables(StandInServer s) throws JSONException {
        return s.data.getJSONObject("survey").getJSONArray("tables");
    }

    private static Set<String> codes(JSONArray characters) throws JSONException {
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < characters.length(); i++) {
            codes.add(characters.getJSONObject(i).getString("CODE"));
        }
        return codes;
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /** The plots of the table: RANGE, ROWNO, QUARTER, QUARTERNAME and PEDIGREE of each row. */
    private static JSONArray plantMap(JSONObject table) throws JSONException {
        JSONArray rows = table.getJSONArray("ROWS");
        JSONArray plots = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject plot = new JSONObject();
            for (String column : PLANT) {
                plot.put(column, rows.getJSONObject(i).optString(column));
            }
            plots.put(plot);
        }
        return plots;
    }

    private static String plantFile(JSONObject table) throws JSONException {
        return "plant/" + table.getString("GUID") + ".xls";
    }

    /** The planting map as a sheet: one line a RANGE, one column a ROWNO, "QUARTER PEDIGREE" in each plot. */
    private static byte[] plantSheet(JSONObject table) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(out);
        WritableSheet sheet = book.createSheet("种植图", 0);
        sheet.addCell(new Label(0, 0, table.getString("NAME")));
        JSONArray rows = table.getJSONArray("ROWS");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            int range = Integer.parseInt(row.getString("RANGE"));
            int rowno = Integer.parseInt(row.getString("ROWNO"));
            sheet.addCell(new Label(0, range, "排" + range));
            sheet.addCell(new Label(rowno, 0, "行" + rowno));
            sheet.addCell(new Label(rowno, range, row.getString("QUARTER") + " " + row.getString("PEDIGREE")));
        }
        book.write();
        book.close();
        return out.toByteArray();
    }
}
