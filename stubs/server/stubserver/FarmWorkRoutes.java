/*
 * Part of the app's backend replacement (see StubServer): farm work (干农活, 农事档案): the operation steps, the
 * input products, saving a farm task (table agriTasks), one task for editing, and the records page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class FarmWorkRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/agri/steps", r -> steps(store, r));
        server.route("/agri/inputs", r -> inputs(store, r));
        server.route("/agri/save", r -> save(store, r));
        server.route("/agri/get", r -> get(store, r));
        server.route("/page/nsjl", r -> page(store, r));
    }

    /** The operation steps of the company in usercode, parents with their children; signed MD5("usercode=" + usercode). */
    static StubServer.Reply steps(Store store, Request r) {
        JsonArray data = new JsonArray();
        if (!Store.signed(r.get("sign"), "usercode=" + r.get("usercode"))) {
            return FarmRoutes.reply("false", "签名错误", data);
        }
        for (JsonObject step : store.where("steps", "companyCode", r.get("usercode"))) {
            JsonObject item = new JsonObject();
            item.add("id", step.get("id"));
            item.add("text", step.get("text"));
            item.add("state", step.get("state"));
            item.add("children", step.get("children"));
            data.add(item);
        }
        return FarmRoutes.reply("true", "success", data);
    }

    /** The input products of the base, by group; signed MD5("companyCode=..&baseInfoCode=.."). */
    static StubServer.Reply inputs(Store store, Request r) {
        JsonArray data = new JsonArray();
        if (!Store.signed(r.get("sign"), "companyCode=" + r.get("companyCode") + "&baseInfoCode=" + r.get("baseInfoCode"))) {
            return FarmRoutes.reply("false", "签名错误", data);
        }
        for (JsonObject group : store.where("inputGroups", "baseInfoCode", r.get("baseInfoCode"))) {
            JsonArray dataList = new JsonArray();
            for (JsonObject input : store.where("inputs", "groupId", Store.str(group, "id"))) {
                JsonObject item = new JsonObject();
                item.add("id", input.get("id"));
                item.add("name", input.get("name"));
                item.add("unit", input.get("unit"));
                dataList.add(item);
            }
            JsonObject item = new JsonObject();
            item.add("id", group.get("id"));
            item.add("name", group.get("name"));
            item.add("dataList", dataList);
            data.add(item);
        }
        return FarmRoutes.reply("true", "success", data);
    }

    /**
     * Stores agriculData (one JSON object) with its enteringGoodsData rows as "goods"; an id already stored updates
     * that task. Refused when the data can't be read or names no stored planting.
     */
    static StubServer.Reply save(Store store, Request r) {
        JsonObject reply = new JsonObject();
        JsonObject sent;
        JsonArray rows;
        try {
            sent = JsonParser.parseString(r.get("agriculData")).getAsJsonObject();
            rows = JsonParser.parseString(r.get("enteringGoodsData")).getAsJsonArray();
        } catch (RuntimeException e) {
            reply.addProperty("status", "false");
            reply.addProperty("msg", "数据格式错误");
            return StubServer.Reply.json(reply);
        }
        if (store.first("plantings", "plantManaCode", Store.str(sent, "plantManaCode")) == null) {
            reply.addProperty("status", "false");
            reply.addProperty("msg", "种植信息不存在");
            return StubServer.Reply.json(reply);
        }
        JsonArray goods = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject good = new JsonObject();
            for (String field : new String[]{"enteringGoodsName", "dosage", "unit"}) {
                good.addProperty(field, Store.str(row.getAsJsonObject(), field));
            }
            goods.add(good);
        }
        synchronized (store) {
            JsonObject task = store.first("agriTasks", "id", Store.str(sent, "id"));
            if (task == null) {
                task = new JsonObject();
                task.addProperty("id", store.newCode(""));
                task.addProperty("agriculturalPursuitsCode", store.newCode("AP"));
                task.addProperty("baseInfoCode", r.get("baseInfoCode"));
                store.add("agriTasks", task);
            }
            for (String field : new String[]{"plantManaCode", "operateTime", "userCode", "processCode", "images", "notes"}) {
                task.addProperty(field, Store.str(sent, field));
            }
            task.add("goods", goods);
        }
        reply.addProperty("status", "true");
        reply.addProperty("msg", "ok");
        return StubServer.Reply.json(reply);
    }

    /** One task by agriculturalPursuitsCode, with what the edit screen shows; signed MD5("agriculturalPursuitsCode=" + code). */
    static StubServer.Reply get(Store store, Request r) {
        JsonObject reply = new JsonObject();
        String code = r.get("agriculturalPursuitsCode");
        JsonObject task = store.first("agriTasks", "agriculturalPursuitsCode", code);
        if (!Store.signed(r.get("sign"), "agriculturalPursuitsCode=" + code) || task == null) {
            reply.addProperty("status", "false");
            reply.addProperty("msg", task == null ? "没有该记录" : "签名错误");
            return StubServer.Reply.json(reply);
        }
        JsonObject planting = store.first("plantings", "plantManaCode", Store.str(task, "plantManaCode"));
        JsonObject operator = store.first("operators", "operateCode", Store.str(task, "userCode"));
        JsonObject data = new JsonObject();
        data.add("id", task.get("id"));
        data.addProperty("areaName", planting == null ? "" : Store.str(planting, "area"));
        data.addProperty("areaCode", planting == null ? "" : Store.str(planting, "areaCode"));
        data.addProperty("speciesName", planting == null ? "" : Store.str(planting, "speciesName"));
        data.addProperty("breedName", planting == null ? "" : Store.str(planting, "breed"));
        data.add("plantManaCode", task.get("plantManaCode"));
        data.addProperty("farmingopname", stepName(store, Store.str(task, "processCode")));
        data.add("farmingopcode", task.get("processCode"));
        data.addProperty("operateName", operator == null ? "" : Store.str(operator, "operateName"));
        data.add("operateCode", task.get("userCode"));
        data.add("operateTimeStr", task.get("operateTime"));
        data.add("time", task.get("operateTime"));
        data.add("notes", task.get("notes"));
        JsonArray pictures = new JsonArray();
        for (String name : pictureNames(task)) {
            pictures.add(Store.fileUrl(r, name));
        }
        data.add("pictures", pictures);
        JsonArray enterGoods = new JsonArray();
        for (JsonElement row : task.getAsJsonArray("goods")) {
            JsonObject good = row.getAsJsonObject().deepCopy();
            good.addProperty("goodsName", inputName(store, Store.str(good, "enteringGoodsName")));
            enterGoods.add(good);
        }
        data.add("enterGoods", enterGoods);
        reply.addProperty("status", "true");
        reply.addProperty("msg", "success");
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    /** The records page: the tasks of the base in baseInfoCode, each with its edit link and, if any, its pictures link. */
    static StubServer.Reply page(Store store, Request r) {
        StringBuilder body = new StringBuilder();
        for (JsonObject task : store.where("agriTasks", "baseInfoCode", r.get("baseInfoCode"))) {
            JsonObject planting = store.first("plantings", "plantManaCode", Store.str(task, "plantManaCode"));
            JsonObject operator = store.first("operators", "operateCode", Store.str(task, "userCode"));
            body.append("<div class=\"task\"><p>").append(Store.esc(Store.str(task, "operateTime"))).append(' ');
            if (planting != null) {
                body.append(Store.esc(Store.str(planting, "area"))).append(' ')
                        .append(Store.esc(Store.str(planting, "speciesName") + "(" + Store.str(planting, "breed") + ")")).append(' ');
            }
            body.append(Store.esc(stepName(store, Store.str(task, "processCode")))).append(" 操作人员：")
                    .append(Store.esc(operator == null ? "" : Store.str(operator, "operateName"))).append("</p>");
            for (JsonElement row : task.getAsJsonArray("goods")) {
                JsonObject good = row.getAsJsonObject();
                body.append("<p>投入品：").append(Store.esc(inputName(store, Store.str(good, "enteringGoodsName")) + " "
                        + Store.str(good, "dosage") + Store.str(good, "unit"))).append("</p>");
            }
            body.append("<p>备注：").append(Store.esc(Store.str(task, "notes"))).append("</p>");
            String code = Store.str(task, "agriculturalPursuitsCode");
            body.append("<a href=\"javascript:csAndroid.editFrameRecodeActivity('").append(Store.esc(code))
                    .append("')\">编辑</a>");
            List<String> urls = new ArrayList<String>();
            for (String name : pictureNames(task)) {
                urls.add(Store.fileUrl(r, name));
            }
            if (!urls.isEmpty()) {
                body.append(" <a href=\"javascript:csAndroid.showViewPageImageActivity('")
                        .append(Store.esc(String.join(";", urls))).append("')\">查看图片(").append(urls.size()).append(")</a>");
            }
            body.append("</div>");
        }
        if (body.length() == 0) {
            body.append("<p>暂无农事记录</p>");
        }
        return StubServer.Reply.html(Store.page("农事档案", body.toString()));
    }

    /** The stored picture names of a task (its comma-joined images). */
    static List<String> pictureNames(JsonObject task) {
        List<String> names = new ArrayList<String>();
        for (String name : Store.str(task, "images").split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    /** The text of the operation step (a child) with this id, "" when none. */
    static String stepName(Store store, String id) {
        for (JsonObject step : store.all("steps")) {
            for (JsonElement child : step.getAsJsonArray("children")) {
                if (Store.str(child.getAsJsonObject(), "id").equals(id)) {
                    return Store.str(child.getAsJsonObject(), "text");
                }
            }
        }
        return "";
    }

    /** The name of the input product with this id, "" when none. */
    static String inputName(Store store, String id) {
        JsonObject input = store.first("inputs", "id", id);
        return input == null ? "" : Store.str(input, "name");
    }
}
