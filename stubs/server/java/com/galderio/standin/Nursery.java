/*
 * Stand-in for the remote service: the nursery functions (task selection, nursery plan,
 * pollination, harvest) and the resource/hybrid record query, answered from seed/nursery.json
 * (years, seasons, areas, companies, material records and the nursery groups with their plan,
 * planting, pollination and harvest rows). Type names, lx, ssq, sd and breed ids are those of the
 * login dictionaries in seed/account.json.
 */
package com.galderio.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Every handler but selection and resourceInfo finds its group through group, which answers only
 * for a GUID of the asked type whose USERS list holds the caller. Saves change the seed JSON in
 * place, so later reads in the same run see them. Selection keys join the year, season (skipped
 * for types 1 and 7), area and company GUIDs with underscores, and each key lists the next level
 * down, ending in the groups.
 */
public class Nursery {
    private final StandInServer server;

    private Nursery(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        final Nursery n = new Nursery(server);
        server.register("GetNurserySelectionNew", n::selection);
        server.register("GetNurseryDataNew", n::nurseryData);
        server.register("GetPollDataNew", n::pollData);
        server.register("SavePollDataNew", n::savePollData);
        server.register("GetUpgradeDataNew", n::upgradeData);
        server.register("SaveUpgradeDataNew", p -> n.harvest(p, false));
        server.register("UpgradeDataNew", p -> n.harvest(p, true));
        server.register("GetResourceInfoNew", n::resourceInfo);
    }

    private JSONObject seed() throws JSONException {
        return server.data.getJSONObject("nursery");
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        // A missing parameter and the literal text null both become an empty string, so callers
        // never get null back.
        return value == null || value.equals("null") ? "" : value;
    }

    private static boolean noSeason(String type) {
        return type.equals("1") || type.equals("7");
    }

    /** Whether the group's task is given to the user. */
    private boolean visible(JSONObject group, String user) throws JSONException {
        JSONArray users = group.getJSONArray("USERS");
        for (int i = 0; i < users.length(); i++) {
            if (users.optString(i).equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private JSONObject entry(String list, String guid) throws JSONException {
        JSONObject item = find(seed().getJSONArray(list), "GUID", guid);
        return item == null ? new JSONObject() : item;
    }

    private static JSONObject failure(String msg) throws JSONException {
        return new JSONObject().put("status", "1").put("msg", msg);
    }

    /** Adds {GUID,NAME} of the seed list entry to the selection list at key, once. */
    private void add(JSONObject selection, String key, String list, String guid) throws JSONException {
        JSONArray values = selection.optJSONArray(key);
        if (values == null) {
            values = new JSONArray();
            selection.put(key, values);
        }
        if (find(values, "GUID", guid) == null) {
            values.put(new JSONObject().put("GUID", guid).put("NAME", entry(list, guid).optString("NAME")));
        }
    }

    Object selection(Map<String, String> p) throws JSONException {
        String type = str(p, "type");
        String user = str(p, "userguid");
        JSONObject selection = new JSONObject();
        JSONArray groups = seed().getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (!g.optString("TYPE").equals(type) || !visible(g, user)) {
                continue;
            }
            String path = g.getString("YEAR");
            add(selection, "YEAR", "years", path);
            if (!noSeason(type)) {
                add(selection, path, "seasons", g.getString("SEASON"));
                path += "_" + g.getString("SEASON");
            }
            add(selection, path, "areas", g.getString("AREA"));
            path += "_" + g.getString("AREA");
            add(selection, path, "companies", g.getString("COMPANY"));
            path += "_" + g.getString("COMPANY");
            JSONArray list = selection.optJSONArray(path);
            if (list == null) {
                list = new JSONArray();
                selection.put(path, list);
            }
            list.put(new JSONObject().put("GUID", g.getString("GUID")).put("NAME", g.getString("NAME")));
        }
        return new JSONObject().put("status", "0").put("dataSelection", selection);
    }

    private JSONObject group(Map<String, String> p) throws JSONException {
        JSONObject g = find(seed().getJSONArray("groups"), "GUID", str(p, "guid"));
        if (g == null || !g.optString("TYPE").equals(str(p, "type")) || !visible(g, str(p, "userguid"))) {
            return null;
        }
        return g;
    }

    private JSONObject material(String id) throws JSONException {
        JSONObject m = find(seed().getJSONArray("materials"), "ID", id);
        return m == null ? new JSONObject() : m;
    }

    /** The login dictionary of that name, as the account seed keeps it. */
    private JSONArray dictionary(String key) throws JSONException {
        return server.data.getJSONObject("account").getJSONObject("dictionaries").getJSONArray(key);
    }

    private String dictName(String key, String idKey, String id) throws JSONException {
        JSONObject item = find(dictionary(key), idKey, id);
        return item == null ? "" : item.optString("NAME");
    }

    private String typeName(JSONObject m) throws JSONException {
        return dictName(m.optString("SEEDTYPEID").equals("2") ? "dtHyLX" : "dtResLX", "ID", m.optString("LX"));
    }

    /** The material fields of a plan, planting, pollination or harvest row, under prefix RESOURCE or HYBRID. */
    private void materialFields(JSONObject row, String prefix, String id, boolean withIds) throws JSONException {
        JSONObject m = id.isEmpty() ? new JSONObject() : material(id);
        if (withIds) {
            row.put(prefix + "_ID", id);
            row.put(prefix + "_TYPE", m.optString("LX"));
        }
        row.put(prefix + "_CODE", m.optString("CODE"));
        row.put(prefix + "_NAME", m.optString("NAME"));
        row.put(prefix + "_TYPE_NAME", m.length() == 0 ? "" : typeName(m));
    }

    Object nurseryData(Map<String, String> p) throws JSONException {
        JSONObject g = group(p);
        String area = str(p, "areaguid");
        if (g == null || (!area.isEmpty() && !g.getString("AREA").equals(area))) {
            return failure("未找到该组的圃场任务");
        }
        JSONObject a = entry("areas", g.getString("AREA"));
        JSONObject c = entry("companies", g.getString("COMPANY"));
        JSONObject head = new JSONObject()
                .put("NAME", g.optString("TASK"))
                .put("YEAR", entry("years", g.getString("YEAR")).optString("NAME"))
                .put("SEASON", entry("seasons", g.optString("SEASON")).optString("NAME"))
                .put("AREA", a.optString("NAME")).put("AREACODE", a.optString("CODE"))
                .put("COMPANY", c.optString("NAME")).put("COMPANYCODE", c.optString("CODE"));
        JSONArray res = new JSONArray();
        JSONArray hy = new JSONArray();
        JSONArray ids = g.optJSONArray("MATERIALS");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject m = material(ids.getString(i));
            JSONObject row = new JSONObject();
            row.put("SEEDTYPEID", m.optString("SEEDTYPEID"));
            row.put("SEEDTYPE", m.optString("SEEDTYPEID").equals("2") ? "杂交材料" : "资源材料");
            for (String key : new String[]{"CODE", "NAME", "STRAIN", "GROUPTYPEID", "GROUPTYPE", "GENERATIONID", "GENERATION", "CHECKED", "ID"}) {
                row.put(key, m.optString(key));
            }
            (m.optString("SEEDTYPEID").equals("2") ? hy : res).put(row);
        }
        JSONArray plan = new JSONArray();
        JSONArray rows = g.optJSONArray("PLAN");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject row = new JSONObject().put("USID", r.optString("USID"));
            materialFields(row, "RESOURCE", r.optString("RESOURCE"), false);
            materialFields(row, "HYBRID", r.optString("HYBRID"), false);
            plan.put(row);
        }
        JSONArray zz = new JSONArray();
        rows = g.optJSONArray("PLANTING");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject row = new JSONObject();
            for (String key : new String[]{"NEWNO", "USID", "TYPE", "LINE", "QUARTERQTY", "QLINE", "QQTY", "UNITNAME"}) {
                row.put(key, r.optString(key));
            }
            materialFields(row, "RESOURCE", r.optString("RESOURCE"), false);
            materialFields(row, "HYBRID", r.optString("HYBRID"), false);
            zz.put(row);
        }
        return new JSONObject().put("status", "0").put("dtHeadInfo", new JSONArray().put(head))
                .put("dtResInfo", res).put("dtHyInfo", hy).put("dtPlanInfo", plan).put("dtZZInfo", zz);
    }

    private JSONArray detail(JSONObject g, JSONObject part, boolean harvest) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = part.optJSONArray("ROWS");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject row = new JSONObject().put("ID", r.getString("ID")).put("NUR_ID", g.getString("GUID"))
                    .put("USID", r.optString("USID"));
            materialFields(row, "RESOURCE", r.optString("RESOURCE"), true);
            materialFields(row, "HYBRID", r.optString("HYBRID"), true);
            row.put("NEWCODE", r.optString("NEWCODE"));
            if (harvest) {
                row.put("STICKCNT", r.optString("STICKCNT")).put("PANICLE", r.optString("PANICLE", "0"));
            } else {
                row.put("INDUCE", r.optString("INDUCE"));
            }
            String status = r.optString("STATUS", "0");
            row.put("STATUS", status);
            row.put("STATUSNAME", status.equals("1") ? (harvest ? "已确认" : "已锁定") : (harvest ? "未确认" : "未锁定"));
            out.put(row);
        }
        return out;
    }

    private static String headName(String status) {
        return status.equals("1") ? "进行中" : "已完成";
    }

    Object pollData(Map<String, String> p) throws JSONException {
        JSONObject g = group(p);
        if (g == null || g.optJSONObject("POLL") == null) {
            return failure("该组没有授粉计划");
        }
        JSONObject poll = g.getJSONObject("POLL");
        String status = poll.optString("STATUSID");
        JSONObject head = new JSONObject().put("STATUSID", status).put("STATUS", status).put("STATUSNAME", headName(status));
        return new JSONObject().put("status", "0").put("dtHeadInfo", new JSONArray().put(head))
                .put("dtDetailInfo", detail(g, poll, false));
    }

    Object savePollData(Map<String, String> p) throws JSONException {
        JSONObject g = group(p);
        if (g == null || g.optJSONObject("POLL") == null) {
            return failure("该组没有授粉计划");
        }
        JSONObject poll = g.getJSONObject("POLL");
        if (!poll.optString("STATUSID").equals("1")) {
            return failure("授粉计划已完成，不能修改");
        }
        JSONArray sent = new JSONArray(str(p, "dtDetailInfo"));
        for (int i = 0; i < sent.length(); i++) {
            JSONObject s = sent.getJSONObject(i);
            JSONObject row = find(poll.optJSONArray("ROWS"), "ID", s.optString("ID"));
            if (row != null && !row.optString("STATUS").equals("1") && s.has("INDUCE")) {
                row.put("INDUCE", s.optString("INDUCE"));
            }
        }
        return new JSONObject().put("status", "0");
    }

    Object upgradeData(Map<String, String> p) throws JSONException {
        JSONObject g = group(p);
        if (g == null || g.optJSONObject("HARVEST") == null) {
            return failure("该组没有收获数据");
        }
        JSONObject harvest = g.getJSONObject("HARVEST");
        String status = harvest.optString("STATUS");
        JSONObject head = new JSONObject().put("STATUS", status).put("STATUSID", status).put("STATUSNAME", headName(status));
        return new JSONObject().put("status", "0").put("dtHeadInfo", new JSONArray().put(head))
                .put("dtDetailInfo", detail(g, harvest, true));
    }

    /** SaveUpgradeDataNew (confirm false) stores the counts; UpgradeDataNew also confirms the sent rows. */
    Object harvest(Map<String, String> p, boolean confirm) throws JSONException {
        JSONObject g = group(p);
        if (g == null || g.optJSONObject("HARVEST") == null) {
            return failure("该组没有收获数据");
        }
        JSONObject harvest = g.getJSONObject("HARVEST");
        JSONArray rows = harvest.getJSONArray("ROWS");
        JSONArray sent = new JSONArray(str(p, "dtDetailInfo"));
        // Plain saves are refused once the head status is not 1, but the confirming call still
        // goes on and confirms the sent rows.
        if (!confirm && !harvest.optString("STATUS").equals("1")) {
            return failure("收获已完成，不能修改");
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject s = sent.getJSONObject(i);
            JSONObject row = find(rows, "ID", s.optString("ID"));
            if (row == null || row.optString("STATUS").equals("1")) {
                continue;
            }
            if (s.has("PANICLE")) {
                row.put("PANICLE", s.optString("PANICLE"));
            }
            if (s.has("STICKCNT")) {
                row.put("STICKCNT", s.optString("STICKCNT"));
            }
            if (confirm) {
                row.put("STATUS", "1");
            }
        }
        // The head turns to 2 only once every row is confirmed; an empty row list never completes
        // it.
        boolean done = rows.length() > 0;
        for (int i = 0; i < rows.length(); i++) {
            done &= rows.getJSONObject(i).optString("STATUS").equals("1");
        }
        if (done) {
            harvest.put("STATUS", "2");
        }
        return new JSONObject().put("status", "0");
    }

    /**
     * The operator text is tested by containment in a fixed order: any negation first, then the
     * two-character comparisons before > and <, since >= also contains >. Values that both parse
     * as numbers compare numerically, otherwise as strings, and an empty non-numeric value never
     * matches, so 10 against 9 with >= is true while abc against an empty target falls to string
     * order.
     */
    private static boolean matches(String value, String con, String wanted) {
        if (con.contains("包含") || con.equalsIgnoreCase("like")) {
            return value.contains(wanted);
        }
        int cmp;
        try {
            cmp = Double.compare(Double.parseDouble(value), Double.parseDouble(wanted));
        } catch (NumberFormatException e) {
            if (value.isEmpty()) {
                return false;
            }
            cmp = value.compareTo(wanted);
        }
        if (con.contains("不") || con.contains("!=") || con.contains("<>") || con.contains("≠")) {
            return cmp != 0;
        }
        if (con.contains(">=") || con.contains("≥") || con.contains("大于等于")) {
            return cmp >= 0;
        }
        if (con.contains("<=") || con.contains("≤") || con.contains("小于等于")) {
            return cmp <= 0;
        }
        if (con.contains(">") || con.contains("大于")) {
            return cmp > 0;
        }
        if (con.contains("<") || con.contains("小于")) {
            return cmp < 0;
        }
        return cmp == 0;
    }

    Object resourceInfo(Map<String, String> p) throws JSONException {
        String seedType = str(p, "seedtype");
        boolean resource = seedType.equals("1");
        String code = str(p, "code");
        String name = str(p, "name");
        String lx = str(p, "lx");
        String ssq = str(p, "ssq");
        String sd = str(p, "sd");
        String mode = str(p, "mode");
        String search = str(p, "searchInfo");
        JSONArray conditions = new JSONArray();
        JSONArray all = new JSONArray(search.isEmpty() ? "[]" : search);
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (!c.optString("CODE").isEmpty() && !c.optString("VAUE").trim().isEmpty()) {
                conditions.put(c);
            }
        }
        JSONArray out = new JSONArray();
        JSONArray materials = seed().getJSONArray("materials");
        for (int i = 0; i < materials.length(); i++) {
            JSONObject m = materials.getJSONObject(i);
            if (!m.optString("SEEDTYPEID").equals(seedType)
                    || !m.optString("CODE").contains(code) || !m.optString("NAME").contains(name)
                    || (!lx.isEmpty() && !m.optString("LX").equals(lx))
                    || (resource && !ssq.isEmpty() && !m.optString("SSQ").equals(ssq))
                    || (resource && !sd.isEmpty() && !m.optString("SD").equals(sd))
                    || (!mode.isEmpty() && !m.optString("MODE").equals(mode))) {
                continue;
            }
            JSONObject chars = m.optJSONObject("CHARS");
            boolean ok = true;
            for (int j = 0; j < conditions.length() && ok; j++) {
                JSONObject c = conditions.getJSONObject(j);
                String value = chars == null ? "" : chars.optString(c.getString("CODE"));
                ok = matches(value, c.optString("CON"), c.optString("VAUE").trim());
            }
            if (!ok) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("编号", m.optString("CODE"));
            row.put("名称", m.optString("NAME"));
            row.put("类型", typeName(m));
            if (resource) {
                row.put("省市区", dictName("dtResSSQ", "ID", m.optString("SSQ")));
                row.put("生态点", dictName("dtResSD", "ID", m.optString("SD")));
            }
            row.put("品种", dictName(resource ? "dtResCharMode" : "dtHyCharMode", "GUID", m.optString("MODE")));
            row.put("系谱", m.optString("STRAIN"));
            row.put("类群", m.optString("GROUPTYPE"));
            row.put("世代", m.optString("GENERATION"));
            for (int j = 0; j < conditions.length(); j++) {
                JSONObject c = conditions.getJSONObject(j);
                row.put(c.optString("NAME", c.getString("CODE")), chars == null ? "" : chars.optString(c.getString("CODE")));
            }
            out.put(row);
        }
        if (out.length() == 0) {
            return new JSONObject().put("status", "0").put("msg", "没有相关数据").put("resdetaildata", out);
        }
        return new JSONObject().put("status", "1").put("resdetaildata", out);
    }
}
