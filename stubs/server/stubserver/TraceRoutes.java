/*
 * Part of the app's backend replacement (see StubServer): traceability (溯源, 溯源联系方式).
 * A trace code is the plantManaCode of a stored planting; its page shows the planting, its farm tasks
 * (agriTasks), its harvests and the owner's contact card (origins: one per userCode).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

class TraceRoutes {
    static final String PAGE = "/origin/page";
    static final String[] CARD_FIELDS = {"linkman", "phone", "address", "route", "defaultStatus", "qrcode"};

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/origin/lookup", r -> lookup(store, r));
        server.route(PAGE, r -> page(store, r));
        server.route("/origin/get", r -> card(store, r));
        server.route("/origin/add", r -> add(store, r));
        server.route("/origin/update", r -> update(store, r));
    }

    /** plantingResumeCode, sign = MD5("plantingResumeCode=" + code); msg: the code's trace page. */
    static StubServer.Reply lookup(Store store, Request r) {
        String code = r.get("plantingResumeCode");
        JsonObject reply = new JsonObject();
        if (!Store.signed(r.get("sign"), "plantingResumeCode=" + code)) {
            reply.addProperty("statuts", "false");
            reply.addProperty("msg", "签名错误");
        } else if (store.first("plantings", "plantManaCode", code) == null) {
            reply.addProperty("statuts", "false");
            reply.addProperty("msg", "");
        } else {
            reply.addProperty("statuts", "true");
            reply.addProperty("msg", r.origin + StubServer.CONTEXT + PAGE + "?plantingResumeCode="
                    + URLEncoder.encode(code, StandardCharsets.UTF_8));
        }
        return StubServer.Reply.json(reply);
    }

    /** The trace page of a code: the planting, its farm tasks and harvests, the owner's contact card. */
    static StubServer.Reply page(Store store, Request r) {
        JsonObject planting = store.first("plantings", "plantManaCode", r.get("plantingResumeCode"));
        if (planting == null) {
            return null;
        }
        String code = Store.str(planting, "plantManaCode");
        StringBuilder body = new StringBuilder("<h2>种植信息</h2><table>");
        row(body, "溯源码", code);
        row(body, "作物", Store.str(planting, "speciesName"));
        row(body, "品种", Store.str(planting, "breed"));
        row(body, "种植基地", name(store, "bases", "baseCode", Store.str(planting, "baseInfoCode"), "baseName"));
        row(body, "田块", Store.str(planting, "area"));
        row(body, "种植标准", Store.str(planting, "plantingstandard"));
        row(body, "种植模式", Store.str(planting, "growth"));
        row(body, "种植面积(亩)", Store.str(planting, "plantArea"));
        row(body, "种植时间", Store.str(planting, "plantTimeStart"));
        row(body, "状态", Store.str(planting, "plantStatus"));
        body.append("</table><h2>农事记录</h2>");
        List<JsonObject> tasks = sorted(store.where("agriTasks", "plantManaCode", code), "operateTime");
        if (tasks.isEmpty()) {
            body.append("<p>暂无农事记录</p>");
        }
        for (JsonObject task : tasks) {
            body.append("<div class=\"task\"><table>");
            row(body, "日期", Store.str(task, "operateTime"));
            row(body, "工序", FarmWorkRoutes.stepName(store, Store.str(task, "processCode")));
            row(body, "操作人", name(store, "operators", "operateCode", Store.str(task, "userCode"), "operateName"));
            StringBuilder goods = new StringBuilder();
            if (task.has("goods") && task.get("goods").isJsonArray()) {
                for (JsonElement item : task.getAsJsonArray("goods")) {
                    JsonObject g = item.getAsJsonObject();
                    goods.append(goods.length() == 0 ? "" : "，")
                            .append(FarmWorkRoutes.inputName(store, Store.str(g, "enteringGoodsName")))
                            .append(" ").append(Store.str(g, "dosage")).append(Store.str(g, "unit"));
                }
            }
            row(body, "投入品", goods.toString());
            row(body, "备注", Store.str(task, "notes"));
            body.append("</table>");
            pictures(body, r, Store.str(task, "images"));
            body.append("</div>");
        }
        body.append("<h2>采收记录</h2>");
        List<JsonObject> harvests = sorted(store.where("harvests", "plantManaCode", code), "harvestDate");
        if (harvests.isEmpty()) {
            body.append("<p>暂无采收记录</p>");
        }
        for (JsonObject harvest : harvests) {
            body.append("<div class=\"harvest\"><table>");
            row(body, "采收日期", Store.str(harvest, "harvestDate"));
            row(body, "采收重量", Store.str(harvest, "harvestWeight"));
            row(body, "备注", Store.str(harvest, "notes"));
            body.append("</table>");
            pictures(body, r, Store.str(harvest, "harvestImages"));
            body.append("</div>");
        }
        body.append("<h2>联系方式</h2>");
        JsonObject card = store.first("origins", "userCode", Store.str(planting, "userCode"));
        if (card == null) {
            body.append("<p>暂无联系方式</p>");
        } else {
            body.append("<table>");
            row(body, "联系人", Store.str(card, "linkman"));
            row(body, "联系电话", Store.str(card, "phone"));
            row(body, "地址", Store.str(card, "address"));
            row(body, "路线", Store.str(card, "route"));
            body.append("</table>");
            pictures(body, r, Store.str(card, "qrcode"));
        }
        return StubServer.Reply.html(Store.page("溯源信息：" + Store.str(planting, "speciesName")
                + "（" + Store.str(planting, "breed") + "）", body.toString()));
    }

    /** userCode: the user's contact card in the entity's spelling (linkMan, qrCode as an absolute URL); value "0": none. */
    static StubServer.Reply card(Store store, Request r) {
        JsonObject card = store.first("origins", "userCode", r.get("userCode"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "true");
        reply.addProperty("value", card == null ? "0" : "1");
        JsonObject data = null;
        if (card != null) {
            data = new JsonObject();
            data.addProperty("linkMan", Store.str(card, "linkman"));
            data.addProperty("phone", Store.str(card, "phone"));
            data.addProperty("address", Store.str(card, "address"));
            data.addProperty("route", Store.str(card, "route"));
            data.addProperty("defaultStatus", Store.str(card, "defaultStatus"));
            String qrcode = Store.str(card, "qrcode");
            data.addProperty("qrCode", qrcode.isEmpty() ? "" : Store.fileUrl(r, qrcode));
        }
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    /** data (the card as sent: linkman, phone, address, route, defaultStatus, qrcode), userCode; one card a user. */
    static StubServer.Reply add(Store store, Request r) {
        JsonObject sent = sentCard(r);
        JsonObject reply = new JsonObject();
        if (sent == null) {
            reply.addProperty("saveStatus", "false");
            reply.addProperty("msg", "数据错误");
        } else if (store.first("origins", "userCode", r.get("userCode")) != null) {
            reply.addProperty("saveStatus", "false");
            reply.addProperty("msg", "联系方式已存在");
        } else {
            JsonObject card = new JsonObject();
            for (String field : CARD_FIELDS) {
                card.addProperty(field, Store.str(sent, field));
            }
            card.addProperty("userCode", r.get("userCode"));
            store.add("origins", card);
            reply.addProperty("saveStatus", "true");
            reply.addProperty("msg", "保存成功");
        }
        return StubServer.Reply.json(reply);
    }

    /** data, userCode: replaces the fields of the user's stored card. */
    static StubServer.Reply update(Store store, Request r) {
        JsonObject sent = sentCard(r);
        JsonObject card = store.first("origins", "userCode", r.get("userCode"));
        JsonObject reply = new JsonObject();
        if (sent == null || card == null) {
            reply.addProperty("status", "false");
            reply.addProperty("msg", sent == null ? "数据错误" : "没有联系方式");
        } else {
            synchronized (store) {
                for (String field : CARD_FIELDS) {
                    card.addProperty(field, Store.str(sent, field));
                }
            }
            reply.addProperty("status", "true");
            reply.addProperty("msg", "编辑成功");
        }
        return StubServer.Reply.json(reply);
    }

    /** The card in the form field data, or null when it is not a JSON object with a contact or the user is missing. */
    static JsonObject sentCard(Request r) {
        try {
            JsonObject sent = JsonParser.parseString(r.get("data")).getAsJsonObject();
            return Store.str(sent, "linkman").isEmpty() || r.get("userCode").isEmpty() ? null : sent;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void row(StringBuilder body, String label, String value) {
        body.append("<tr><th>").append(Store.esc(label)).append("</th><td>").append(Store.esc(value)).append("</td></tr>");
    }

    /** The comma-joined stored picture names as images. */
    static void pictures(StringBuilder body, Request r, String names) {
        for (String name : names.split(",")) {
            if (!name.trim().isEmpty()) {
                body.append("<img src=\"").append(Store.esc(Store.fileUrl(r, name.trim()))).append("\" width=\"120\">");
            }
        }
    }

    /** A record's name field found by a key, or the key itself when there is no such record. */
    static String name(Store store, String table, String field, String key, String nameField) {
        JsonObject record = store.first(table, field, key);
        return record == null ? key : Store.str(record, nameField);
    }

    static List<JsonObject> sorted(List<JsonObject> records, String field) {
        records.sort(Comparator.comparing(record -> Store.str(record, field)));
        return records;
    }
}
