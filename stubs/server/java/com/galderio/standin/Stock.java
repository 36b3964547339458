/*
 * Stand-in for the remote service: the stock functions (stock query, inbound plans and their
 * shelving, outbound plans and their shipping), answered from and kept in seed/stock.json
 * (materials, stock per material, location and unit, inbound plans with their lines, outbound
 * plans with their lines). Year, area, company, season, breed, unit and type ids are those of the
 * login dictionaries in seed/account.json.
 * Inbound line status: 1 applied, 3 approved, 4 shelved. Outbound: 1 applied, 2 approved,
 * 5 shipped. Approval is not done in the app: seed a line with its status, or call
 * StockApprove (kind "grn" or "inv", planid optional) to approve every applied line.
 */
package com.galderio.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Stock {
    private final StandInServer server;

    private Stock(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        final Stock s = new Stock(server);
        server.register("GetStockInfoNew", s::stockInfo);
        server.register("GetGrnInfoNew", p -> s.plans("grn", p, false));
        server.register("UpdateSingleGrnInfoNew", p -> s.update("grn", p, false));
        server.register("GetGrnStorageInfoNew", p -> s.plans("grn", p, true));
        server.register("UpdateSingleGrnStorageInfo", p -> s.update("grn", p, true));
        server.register("GetInvInfoNew", p -> s.plans("inv", p, false));
        server.register("UpdateSingleInvInfoNew", p -> s.update("inv", p, false));
        server.register("GetInvStorageInfoNew", p -> s.plans("inv", p, true));
        server.register("UpdateSingleInvStorageInfo", p -> s.update("inv", p, true));
        server.register("StockApprove", s::approve);
    }

    private JSONObject seed() throws JSONException {
        return server.data.getJSONObject("stock");
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.equals("null") ? "" : value;
    }

    /** A filter matches everything when it is empty or "0". */
    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equalsIgnoreCase(value);
    }

    private static boolean contains(String filter, String value) {
        return filter.isEmpty() || value.toLowerCase().contains(filter.toLowerCase());
    }

    private JSONArray dictionary(String name) throws JSONException {
        return server.data.getJSONObject("account").getJSONObject("dictionaries").getJSONArray(name);
    }

    /** NAME of the dictionary row whose idKey is id, or id itself when there is none. */
    private String name(String dictionary, String idKey, String id) throws JSONException {
        JSONArray rows = dictionary(dictionary);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(idKey).equals(id)) {
                return rows.getJSONObject(i).optString("NAME");
            }
        }
        return id;
    }

    /** The unit id of a line: UNIT_NAME carries a unit name or a unit id, UNIT_ID an id. */
    private String unit(JSONObject row, String fallback) throws JSONException {
        JSONArray units = dictionary("retStockUnit");
        for (String value : new String[]{row.optString("UNIT_NAME"), row.optString("UNIT_ID")}) {
            for (int i = 0; i < units.length() && !value.isEmpty(); i++) {
                JSONObject unit = units.getJSONObject(i);
                if (value.equals(unit.optString("ID")) || value.equals(unit.optString("NAME"))) {
                    return unit.optString("ID");
                }
            }
        }
        return fallback;
    }

    private static double qty(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String qty(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String statusName(String status) {
        switch (status) {
            case "1":
                return "待审核";
            case "2":
            case "3":
                return "已审核";
            case "4":
                return "已上架";
            case "5":
                return "已出库";
            default:
                return status;
        }
    }

    private static String planKey(String kind) {
        return kind.equals("grn") ? "GRN_ID" : "INV_ID";
    }

    /** Line statuses listed by the storage variant: approved and done. */
    private static boolean storage(String kind, String status) {
        return kind.equals("grn") ? status.equals("3") || status.equals("4") : status.equals("2") || status.equals("5");
    }

    private JSONObject plan(String kind, String id) throws JSONException {
        JSONArray plans = seed().getJSONArray(kind + "plans");
        for (int i = 0; i < plans.length(); i++) {
            if (plans.getJSONObject(i).getString("ID").equals(id)) {
                return plans.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> lines(String kind, String planId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray lines = seed().getJSONArray(kind + "lines");
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getString(planKey(kind)).equals(planId)) {
                result.add(lines.getJSONObject(i));
            }
        }
        return result;
    }

    private JSONObject material(String code) throws JSONException {
        JSONArray materials = seed().getJSONArray("materials");
        for (int i = 0; i < materials.length(); i++) {
            if (materials.getJSONObject(i).getString("CODE").equals(code)) {
                return materials.getJSONObject(i);
            }
        }
        return null;
    }

    // GetStockInfoNew: the stock of one kind of material (seedtype 1 resource, 2 hybrid).
    Object stockInfo(Map<String, String> p) throws JSONException {
        String seedtype = str(p, "seedtype");
        JSONArray rows = new JSONArray();
        JSONArray stock = seed().getJSONArray("stock");
        for (int i = 0; i < stock.length(); i++) {
            JSONObject entry = stock.getJSONObject(i);
            JSONObject m = material(entry.getString("CODE"));
            if (m == null || !m.optString("SEEDTYPE").equals(seedtype) || !contains(str(p, "code"), m.getString("CODE"))
                    || !contains(str(p, "name"), m.optString("NAME")) || !matches(str(p, "mode"), m.optString("MODE"))
                    || !matches(str(p, "ssq"), m.optString("SSQ")) || !matches(str(p, "lx"), m.optString("LX"))
                    || !matches(str(p, "sd"), m.optString("SD")) || !matches(str(p, "hylx"), m.optString("HYLX"))) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("ID", m.getString("CODE") + "@" + entry.getString("LOCATION"));
            row.put("序号", String.valueOf(rows.length() + 1));
            row.put("材料编号", m.getString("CODE"));
            row.put("材料名称", m.optString("NAME"));
            if (seedtype.equals("1")) {
                row.put("所属群", name("dtResSSQ", "ID", m.optString("SSQ")));
                row.put("类型", name("dtResLX", "ID", m.optString("LX")));
                row.put("世代", name("dtResSD", "ID", m.optString("SD")));
            } else {
                row.put("杂交类型", name("dtHyLX", "ID", m.optString("HYLX")));
            }
            row.put("库位", entry.getString("LOCATION"));
            row.put("数量", entry.getString("QTY"));
            row.put("单位", name("retStockUnit", "ID", entry.optString("UNIT_ID")));
            rows.put(row);
        }
        JSONObject reply = new JSONObject();
        reply.put("status", rows.length() > 0 ? "1" : "0");
        reply.put("stockdata", rows);
        return reply;
    }

    // Get{Grn,Inv}[Storage]InfoNew: applies the drafts sent along, then lists the plans.
    Object plans(String kind, Map<String, String> p, boolean storage) throws JSONException {
        JSONObject reply = new JSONObject();
        String drafts = str(p, "dtDetailInfo");
        if (!drafts.isEmpty()) {
            String error = apply(kind, drafts, storage);
            if (error != null) {
                reply.put("status", "2");
                reply.put("msg", error);
                return reply;
            }
        }
        JSONArray headers = new JSONArray();
        JSONObject details = new JSONObject();
        JSONArray plans = seed().getJSONArray(kind + "plans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            if (!contains(str(p, "name"), plan.optString("NAME")) || !matches(str(p, "yearguid"), plan.optString("YEAR_GUID"))
                    || !matches(str(p, "companyguid"), plan.optString("COMPANY_GUID"))
                    || !matches(str(p, "areaguid"), plan.optString("AREA_GUID"))
                    || !matches(str(p, "seasonid"), plan.optString("SEASON_ID")) || !matches(str(p, "mode"), plan.optString("MODE"))) {
                continue;
            }
            JSONArray rows = new JSONArray();
            String lowest = null;
            for (JSONObject line : lines(kind, plan.getString("ID"))) {
                String status = line.getString("STATUS");
                if (storage && !storage(kind, status)) {
                    continue;
                }
                if (lowest == null || status.compareTo(lowest) < 0) {
                    lowest = status;
                }
                JSONObject row = new JSONObject(line.toString());
                row.put("DEALWAY", "0");
                row.put("UNIT_NAME", name("retStockUnit", "ID", line.optString("UNIT_ID")));
                row.put("STATUSNAME", statusName(status));
                row.put("COMPANY_GUID", plan.getString("COMPANY_GUID"));
                row.put("MODE", plan.getString("MODE"));
                row.put("RESOURCE_TYPE_NAME", line.optString("RESOURCE_TYPE").equals("2") ? "杂交材料" : "资源材料");
                rows.put(row);
            }
            if (storage && rows.length() == 0) {
                continue;
            }
            JSONObject header = new JSONObject();
            header.put("ID", plan.getString("ID"));
            header.put("NO", plan.optString("NO"));
            header.put("NAME", plan.optString("NAME"));
            header.put("STATUSNAME", lowest == null ? "新建" : statusName(lowest));
            header.put("SEASON_NAME", name("retConSeason", "ID", plan.optString("SEASON_ID")));
            header.put("AREA_NAME", name("retConArea", "GUID", plan.optString("AREA_GUID")));
            header.put("COMPANY_NAME", name("retConCompany", "GUID", plan.optString("COMPANY_GUID")));
            header.put("CREATEUSERNAME", plan.optString("CREATEUSERNAME"));
            header.put("CREATETIME", plan.optString("CREATETIME"));
            header.put("UPDATETIME", plan.optString("UPDATETIME"));
            header.put("YEAR_NAME", name("retConYear", "GUID", plan.optString("YEAR_GUID")));
            header.put("COMPANY_GUID", plan.getString("COMPANY_GUID"));
            header.put("MODE", plan.getString("MODE"));
            headers.put(header);
            details.put(plan.getString("ID"), rows);
        }
        reply.put("status", headers.length() > 0 ? "1" : "0");
        reply.put(kind + "info", headers);
        reply.put(kind + "datainfo", details);
        return reply;
    }

    // UpdateSingle{Grn,Inv}InfoNew, UpdateSingleGrnStorageInfo, UpdateSingleInvStorageInfo.
    Object update(String kind, Map<String, String> p, boolean storage) throws JSONException {
        String error = apply(kind, str(p, "dtDetailInfo"), storage);
        JSONObject reply = new JSONObject();
        reply.put("status", error == null ? "0" : "1");
        if (error != null) {
            reply.put("msg", error);
        }
        return reply;
    }

    /** Applies {"planId":[rows],…}; returns an error text, and then changes nothing. */
    private String apply(String kind, String text, boolean storage) throws JSONException {
        JSONObject data;
        try {
            data = new JSONObject(text);
        } catch (JSONException e) {
            return "数据格式错误";
        }
        for (Iterator<String> ids = data.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (plan(kind, id) == null || data.optJSONArray(id) == null) {
                return "单据不存在: " + id;
            }
        }
        if (storage && kind.equals("inv")) {
            String error = checkShipping(data);
            if (error != null) {
                return error;
            }
        }
        for (Iterator<String> ids = data.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONArray rows = data.getJSONArray(id);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!storage) {
                    applyLine(kind, id, row);
                } else if (kind.equals("grn")) {
                    shelve(id, row);
                } else {
                    ship(id, row);
                }
            }
            plan(kind, id).put("UPDATETIME", now());
        }
        return null;
    }

    private JSONObject line(String kind, String planId, String id) throws JSONException {
        if (id.isEmpty()) {
            return null;
        }
        for (JSONObject line : lines(kind, planId)) {
            if (line.getString("ID").equals(id)) {
                return line;
            }
        }
        return null;
    }

    /** DEALWAY "2" new, "1" changed (new when it has no ID yet), "-1" deleted, other unchanged. */
    private void applyLine(String kind, String planId, JSONObject row) throws JSONException {
        String dealway = row.optString("DEALWAY");
        JSONObject line = line(kind, planId, row.optString("ID"));
        if (dealway.equals("-1")) {
            if (line != null && line.getString("STATUS").equals("1")) {
                JSONArray lines = seed().getJSONArray(kind + "lines");
                for (int i = 0; i < lines.length(); i++) {
                    if (lines.getJSONObject(i) == line) {
                        lines.remove(i);
                        break;
                    }
                }
            }
            return;
        }
        if (!dealway.equals("1") && !dealway.equals("2")) {
            return;
        }
        if (line == null) {
            line = new JSONObject();
            line.put("ID", UUID.randomUUID().toString().toUpperCase());
            line.put(planKey(kind), planId);
            line.put("STATUS", "1");
            line.put("WHITEM_NAME", "");
            line.put("WHITEM_ID", "");
            line.put("RESOURCE_ID", "");
            seed().getJSONArray(kind + "lines").put(line);
        } else if (!line.getString("STATUS").equals("1")) {
            return;
        }
        String[] keys = kind.equals("grn")
                ? new String[]{"USID", "RESOURCE_CODE", "RESOURCE_NAME", "SEEDTYPE", "ORIQTY", "ORIUNIT", "RATE", "QTY", "RESOURCE_TYPE"}
                : new String[]{"USID", "RESOURCE_CODE", "RESOURCE_NAME", "SEEDTYPE", "QTY", "RESOURCE_TYPE", "WHITEM_NAME"};
        for (String key : keys) {
            if (row.has(key)) {
                line.put(key, row.getString(key));
            }
        }
        line.put("UNIT_ID", unit(row, line.optString("UNIT_ID")));
    }

    /** An approved inbound line with a WHBOX is shelved there: its quantity is added to the stock. */
    private void shelve(String planId, JSONObject row) throws JSONException {
        JSONObject line = line("grn", planId, row.optString("ID"));
        String box = row.optString("WHBOX");
        if (line == null || !line.getString("STATUS").equals("3") || box.isEmpty()) {
            return;
        }
        String unit = unit(row, line.optString("UNIT_ID"));
        line.put("STATUS", "4");
        line.put("WHBOX", box);
        line.put("UNIT_ID", unit);
        String code = line.getString("RESOURCE_CODE");
        if (material(code) == null) {
            JSONObject m = new JSONObject();
            m.put("CODE", code);
            m.put("NAME", line.optString("RESOURCE_NAME"));
            m.put("SEEDTYPE", line.optString("RESOURCE_TYPE").equals("2") ? "2" : "1");
            m.put("MODE", plan("grn", planId).getString("MODE"));
            seed().getJSONArray("materials").put(m);
        }
        JSONArray stock = seed().getJSONArray("stock");
        for (int i = 0; i < stock.length(); i++) {
            JSONObject entry = stock.getJSONObject(i);
            if (entry.getString("CODE").equals(code) && entry.getString("LOCATION").equals(box) && entry.optString("UNIT_ID").equals(unit)) {
                entry.put("QTY", qty(qty(entry.getString("QTY")) + qty(line.optString("QTY"))));
                return;
            }
        }
        JSONObject entry = new JSONObject();
        entry.put("CODE", code);
        entry.put("LOCATION", box);
        entry.put("QTY", qty(qty(line.optString("QTY"))));
        entry.put("UNIT_ID", unit);
        stock.put(entry);
    }

    /** The stock entries a shipped line takes from: its bin (any bin when empty) and unit. */
    private List<JSONObject> sources(JSONObject line, JSONObject row) throws JSONException {
        String bin = row.optString("WHITEM_NAME", line.optString("WHITEM_NAME"));
        String unit = unit(row, line.optString("UNIT_ID"));
        List<JSONObject> result = new ArrayList<>();
        JSONArray stock = seed().getJSONArray("stock");
        for (int i = 0; i < stock.length(); i++) {
            JSONObject entry = stock.getJSONObject(i);
            if (entry.getString("CODE").equals(line.getString("RESOURCE_CODE")) && entry.optString("UNIT_ID").equals(unit)
                    && (bin.isEmpty() || entry.getString("LOCATION").equals(bin))) {
                result.add(entry);
            }
        }
        return result;
    }

    private boolean shipping(JSONObject line, JSONObject row) throws JSONException {
        return line != null && line.getString("STATUS").equals("2") && row.optString("STATUS").equals("5");
    }

    private String checkShipping(JSONObject data) throws JSONException {
        for (Iterator<String> ids = data.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONArray rows = data.getJSONArray(id);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject line = line("inv", id, row.optString("ID"));
                if (!shipping(line, row)) {
                    continue;
                }
                double available = 0;
                for (JSONObject entry : sources(line, row)) {
                    available += qty(entry.getString("QTY"));
                }
                if (available < qty(line.optString("QTY"))) {
                    return "库存不足: " + line.getString("RESOURCE_CODE");
                }
            }
        }
        return null;
    }

    /** An approved outbound line sent with STATUS "5" is shipped: its quantity leaves the stock. */
    private void ship(String planId, JSONObject row) throws JSONException {
        JSONObject line = line("inv", planId, row.optString("ID"));
        if (!shipping(line, row)) {
            return;
        }
        double left = qty(line.optString("QTY"));
        JSONArray stock = seed().getJSONArray("stock");
        for (JSONObject entry : sources(line, row)) {
            double take = Math.min(left, qty(entry.getString("QTY")));
            left -= take;
            entry.put("QTY", qty(qty(entry.getString("QTY")) - take));
            if (qty(entry.getString("QTY")) <= 0) {
                for (int i = 0; i < stock.length(); i++) {
                    if (stock.getJSONObject(i) == entry) {
                        stock.remove(i);
                        break;
                    }
                }
            }
            if (!entry.getString("LOCATION").isEmpty() && line.optString("WHITEM_NAME").isEmpty()) {
                line.put("WHITEM_NAME", entry.getString("LOCATION"));
            }
            if (left <= 0) {
                break;
            }
        }
        line.put("STATUS", "5");
    }

    // StockApprove (not called by the app): applied lines become approved; an outbound line
    // without a bin gets the first bin that holds enough of its material.
    Object approve(Map<String, String> p) throws JSONException {
        String kind = str(p, "kind").equals("inv") ? "inv" : "grn";
        String planId = str(p, "planid");
        int count = 0;
        JSONArray lines = seed().getJSONArray(kind + "lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (!line.getString("STATUS").equals("1") || !matches(planId, line.getString(planKey(kind)))) {
                continue;
            }
            line.put("STATUS", kind.equals("grn") ? "3" : "2");
            if (kind.equals("inv") && line.optString("WHITEM_NAME").isEmpty()) {
                for (JSONObject entry : sources(line, new JSONObject())) {
                    if (qty(entry.getString("QTY")) >= qty(line.optString("QTY"))) {
                        line.put("WHITEM_NAME", entry.getString("LOCATION"));
                        break;
                    }
                }
            }
            count++;
        }
        JSONObject reply = new JSONObject();
        reply.put("status", "0");
        reply.put("approved", count);
        return reply;
    }
}
