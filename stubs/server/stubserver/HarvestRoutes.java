/*
 * Part of the app's backend replacement (see StubServer): harvests (采收, 采收量): saving one, one for editing,
 * the records page of a user and base, and the totals page of a base.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HarvestRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/harvest/save", r -> save(store, r));
        server.route("/harvest/get", r -> get(store, r));
        server.route("/page/cs", r -> recordsPage(store, r));
        server.route("/page/recoverys", r -> totalsPage(store, r));
    }

    /**
     * data: one harvest as the app sends it. Stored with the keys sent (but role) and an id; with an id, the stored
     * harvest of that id is updated. The planting must exist and the weight be a number above 0.
     */
    static StubServer.Reply save(Store store, Request r) {
        JsonObject data;
        try {
            data = JsonParser.parseString(r.get("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return saveReply("false", "false", "数据格式错误");
        }
        data.remove("role");
        if (store.first("plantings", "plantManaCode", Store.str(data, "plantManaCode")) == null) {
            return saveReply("true", "false", "种植信息不存在");
        }
        BigDecimal weight = weight(Store.str(data, "harvestWeight"));
        if (weight == null || weight.signum() <= 0) {
            return saveReply("true", "false", "采收重量须为大于0的数字");
        }
        synchronized (store) {
            String id = Store.str(data, "id");
            if (id.isEmpty()) {
                data.addProperty("id", store.newCode(""));
                store.add("harvests", data);
                return saveReply("true", "true", "保存成功");
            }
            JsonObject stored = store.first("harvests", "id", id);
            if (stored == null) {
                return saveReply("true", "false", "采收记录不存在");
            }
            for (Map.Entry<String, JsonElement> field : data.entrySet()) {
                stored.add(field.getKey(), field.getValue());
            }
            return saveReply("true", "true", "修改成功");
        }
    }

    /**
     * One harvest by id, as the edit screen reads it: harvestTime is the harvest date, note the notes, userCode and
     * userName the harvester (createrCode), pictures absolute URLs.
     */
    static StubServer.Reply get(Store store, Request r) {
        JsonObject reply = new JsonObject();
        JsonObject harvest = store.first("harvests", "id", r.get("id"));
        if (harvest == null) {
            reply.addProperty("status", "false");
            reply.addProperty("msg", "采收记录不存在");
            reply.add("data", null);
            return StubServer.Reply.json(reply);
        }
        JsonObject planting = planting(store, harvest);
        JsonObject area = store.first("areas", "code", Store.str(harvest, "areaCode"));
        JsonObject data = new JsonObject();
        for (String field : new String[]{"plantManaCode", "harvestWeight", "harvestDate", "baseInfoCode", "companyCode", "createrCode", "areaCode"}) {
            data.addProperty(field, Store.str(harvest, field));
        }
        data.addProperty("harvestTime", Store.str(harvest, "harvestDate"));
        data.addProperty("note", Store.str(harvest, "notes"));
        data.addProperty("userCode", Store.str(harvest, "createrCode"));
        data.addProperty("userName", harvester(store, harvest));
        data.addProperty("areaName", area == null ? "" : Store.str(area, "name"));
        data.addProperty("speciesName", Store.str(planting, "speciesName"));
        data.addProperty("breedName", Store.str(planting, "breed"));
        data.addProperty("resumeDate", Store.str(planting, "plantTimeStart"));
        JsonArray pictures = new JsonArray();
        for (String url : pictureUrls(r, harvest)) {
            pictures.add(url);
        }
        data.add("pictures", pictures);
        reply.addProperty("status", "true");
        reply.addProperty("msg", "success");
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    /** The harvests of the user in userCode on the base in baseInfoCode, newest saved first, with the bridge links. */
    static StubServer.Reply recordsPage(Store store, Request r) {
        StringBuilder body = new StringBuilder("<p><a href=\"javascript:void(0)\" onclick=\"csAndroid.JumpToActivity()\">新增采收</a></p>");
        List<JsonObject> harvests = new ArrayList<JsonObject>();
        for (JsonObject harvest : store.where("harvests", "userCode", r.get("userCode"))) {
            if (Store.str(harvest, "baseInfoCode").equals(r.get("baseInfoCode"))) {
                harvests.add(harvest);
            }
        }
        Collections.reverse(harvests);
        if (harvests.isEmpty()) {
            body.append("<p>还没有采收记录</p>");
        }
        for (JsonObject harvest : harvests) {
            JsonObject planting = planting(store, harvest);
            JsonObject area = store.first("areas", "code", Store.str(harvest, "areaCode"));
            body.append("<div class=\"harvest\"><p>区域名称：").append(Store.esc(area == null ? "" : Store.str(area, "name")))
                    .append("</p><p>种植信息：").append(Store.esc(Store.str(planting, "speciesName") + " " + Store.str(planting, "breed")))
                    .append("</p><p>采收人：").append(Store.esc(harvester(store, harvest)))
                    .append("</p><p>采收重量：<span class=\"weight\">").append(Store.esc(harvest.get("harvestWeight")))
                    .append("</span></p><p>采收时间：").append(Store.esc(harvest.get("harvestDate")))
                    .append("</p><p>备注：").append(Store.esc(harvest.get("notes"))).append("</p>");
            List<String> urls = pictureUrls(r, harvest);
            if (!urls.isEmpty()) {
                body.append("<p><a href=\"javascript:void(0)\" onclick=\"csAndroid.csShowViewPageImageActivity('")
                        .append(Store.esc(String.join(";", urls))).append("')\">");
                for (String url : urls) {
                    body.append("<img src=\"").append(Store.esc(url)).append("\" width=\"80\" height=\"80\">");
                }
                body.append("</a></p>");
            }
            body.append("<p><a href=\"javascript:void(0)\" onclick=\"csAndroid.editHarvestActivity('")
                    .append(Store.esc(harvest.get("id"))).append("')\">编辑</a></p></div>");
        }
        return StubServer.Reply.html(Store.page("采收记录", body.toString()));
    }

    /** The harvest weights of the base in baseInfoCode summed per crop. */
    static StubServer.Reply totalsPage(Store store, Request r) {
        Map<String, BigDecimal> totals = new LinkedHashMap<String, BigDecimal>();
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        BigDecimal all = BigDecimal.ZERO;
        for (JsonObject harvest : store.where("harvests", "baseInfoCode", r.get("baseInfoCode"))) {
            BigDecimal weight = weight(Store.str(harvest, "harvestWeight"));
            String crop = Store.str(planting(store, harvest), "speciesName");
            if (weight == null) {
                continue;
            }
            totals.put(crop, totals.getOrDefault(crop, BigDecimal.ZERO).add(weight));
            counts.put(crop, counts.getOrDefault(crop, 0) + 1);
            all = all.add(weight);
        }
        JsonObject base = store.first("bases", "baseCode", r.get("baseInfoCode"));
        StringBuilder body = new StringBuilder("<p>基地：").append(Store.esc(base == null ? "" : Store.str(base, "baseName"))).append("</p>");
        if (totals.isEmpty()) {
            body.append("<p>还没有采收记录</p>");
        } else {
            body.append("<table><tr><th>作物</th><th>采收次数</th><th>采收总量</th></tr>");
            for (Map.Entry<String, BigDecimal> crop : totals.entrySet()) {
                body.append("<tr><td>").append(Store.esc(crop.getKey())).append("</td><td>").append(counts.get(crop.getKey()))
                        .append("</td><td>").append(crop.getValue().stripTrailingZeros().toPlainString()).append("</td></tr>");
            }
            body.append("<tr><td>合计</td><td></td><td>").append(all.stripTrailingZeros().toPlainString()).append("</td></tr></table>");
        }
        return StubServer.Reply.html(Store.page("采收量", body.toString()));
    }

    static StubServer.Reply saveReply(String status, String saveStatus, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("saveStatus", saveStatus);
        reply.addProperty("msg", msg);
        return StubServer.Reply.json(reply);
    }

    /** The planting the harvest was taken from (an empty record when it is gone). */
    static JsonObject planting(Store store, JsonObject harvest) {
        JsonObject planting = store.first("plantings", "plantManaCode", Store.str(harvest, "plantManaCode"));
        return planting == null ? new JsonObject() : planting;
    }

    /** The harvester's name: the operator, or else the user, whose code is the harvest's createrCode. */
    static String harvester(Store store, JsonObject harvest) {
        String code = Store.str(harvest, "createrCode");
        JsonObject operator = store.first("operators", "operateCode", code);
        if (operator != null) {
            return Store.str(operator, "operateName");
        }
        JsonObject user = store.first("users", "userCode", code);
        return user == null ? "" : Store.str(user, "relname");
    }

    /** The absolute URLs of the harvest's pictures (harvestImages: upload names joined by ","). */
    static List<String> pictureUrls(Request r, JsonObject harvest) {
        List<String> urls = new ArrayList<String>();
        for (String name : Store.str(harvest, "harvestImages").split(",")) {
            if (!name.trim().isEmpty()) {
                urls.add(Store.fileUrl(r, name.trim()));
            }
        }
        return urls;
    }

    /** A weight as a number, or null when it is not one. */
    static BigDecimal weight(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
