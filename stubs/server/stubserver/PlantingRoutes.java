/*
 * Part of the app's backend replacement (see StubServer): planting (我要种, 种植档案): the planting standards,
 * the crops grouped by species, the breeds and growth models of a crop, a model's explanation, saving a
 * planting, one planting by its code, and the records page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

class PlantingRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/plant/standards", r -> standards(store));
        server.route("/crops/bySpecies", r -> cropsBySpecies(store));
        server.route("/crops/breeds", r -> ofCrop(store, r, "breeds", "breedCode", "breedName"));
        server.route("/crops/models", r -> ofCrop(store, r, "models", "modelCode", "modelName"));
        server.route("/crops/modelExplain", r -> modelExplain(store, r));
        server.route("/plant/save", r -> save(store, r));
        server.route("/plant/get", r -> planting(store, r));
        server.route("/page/zzda", r -> recordsPage(store, r));
    }

    /** Every planting standard: code, name. */
    static StubServer.Reply standards(Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject standard : store.all("standards")) {
            data.add(standard);
        }
        return FarmRoutes.reply("true", "success", data);
    }

    /** The species (parcode, parname), each with its crops (cropsCode, cropsName, period in days) as children. */
    static StubServer.Reply cropsBySpecies(Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject species : store.all("species")) {
            JsonArray children = new JsonArray();
            for (JsonObject crop : store.where("crops", "parcode", Store.str(species, "parcode"))) {
                JsonObject child = new JsonObject();
                child.addProperty("cropsCode", Store.str(crop, "cropsCode"));
                child.addProperty("cropsName", Store.str(crop, "cropsName"));
                child.addProperty("period", Store.str(crop, "period"));
                children.add(child);
            }
            JsonObject group = new JsonObject();
            group.addProperty("parcode", Store.str(species, "parcode"));
            group.addProperty("parname", Store.str(species, "parname"));
            group.add("children", children);
            data.add(group);
        }
        return FarmRoutes.reply("true", "success", data);
    }

    /** The breeds or the growth models of the crop in cropsCode; signed MD5("cropsCode=" + cropsCode). */
    static StubServer.Reply ofCrop(Store store, Request r, String table, String codeKey, String nameKey) {
        JsonArray data = new JsonArray();
        if (!Store.signed(r.get("sign"), "cropsCode=" + r.get("cropsCode"))) {
            return FarmRoutes.reply("false", "签名错误", data);
        }
        for (JsonObject record : store.where(table, "cropsCode", r.get("cropsCode"))) {
            JsonObject item = new JsonObject();
            item.addProperty(codeKey, Store.str(record, codeKey));
            item.addProperty(nameKey, Store.str(record, nameKey));
            data.add(item);
        }
        return FarmRoutes.reply("true", "success", data);
    }

    /** The explanation (habitat, "" when there is none) of the model in modelCode; signed MD5("modelCode=" + modelCode). */
    static StubServer.Reply modelExplain(Store store, Request r) {
        boolean signed = Store.signed(r.get("sign"), "modelCode=" + r.get("modelCode"));
        JsonObject model = signed ? store.first("models", "modelCode", r.get("modelCode")) : null;
        JsonObject data = new JsonObject();
        data.addProperty("habitat", model == null ? "" : Store.str(model, "habitat"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", signed ? "true" : "false");
        reply.addProperty("msg", signed ? "success" : "签名错误");
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    /**
     * Saves the planting in the form field data (the JSON the screen builds): without plantManaCode a new one
     * (待排产), with it an update of that one, its status from plantStatus 1/2/3. The labels come from the
     * catalog by the codes sent. A field data that is no JSON object gives 400, an unknown plantManaCode 404.
     */
    static StubServer.Reply save(Store store, Request r) {
        JsonObject sent;
        try {
            sent = JsonParser.parseString(r.get("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubServer.Reply.text(400, "data: no planting");
        }
        JsonObject planting;
        String code = Store.str(sent, "plantManaCode");
        if (code.isEmpty()) {
            String number = store.newCode("");
            planting = new JsonObject();
            planting.addProperty("id", number);
            planting.addProperty("plantManaCode", "PM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + number);
            planting.addProperty("createDate", new SimpleDateFormat("yyyy/M/d").format(new Date()));
            planting.addProperty("plantStatus", "待排产");
            store.add("plantings", planting);
        } else {
            planting = store.first("plantings", "plantManaCode", code);
            if (planting == null) {
                return StubServer.Reply.text(404, "no planting " + code);
            }
            String[] labels = {"待排产", "已种植", "种植结束"};
            String status = Store.str(sent, "plantStatus");
            if (status.matches("[123]")) {
                planting.addProperty("plantStatus", labels[Integer.parseInt(status) - 1]);
            }
        }
        for (String key : new String[]{"userCode", "companyCode", "baseInfoCode"}) {
            if (!Store.str(sent, key).isEmpty() || !planting.has(key)) {
                planting.addProperty(key, Store.str(sent, key));
            }
        }
        if (Store.str(planting, "baseInfoCode").isEmpty()) {
            planting.addProperty("baseInfoCode", Store.str(sent, "baseCode"));
        }
        JsonObject area = store.first("areas", "code", Store.str(sent, "areaCode"));
        JsonObject standard = store.first("standards", "code", Store.str(sent, "plantingstandard"));
        JsonObject crop = store.first("crops", "cropsCode", Store.str(sent, "speciesCode"));
        JsonObject breed = store.first("breeds", "breedCode", Store.str(sent, "breedCode"));
        JsonObject model = store.first("models", "modelCode", Store.str(sent, "modelCode"));
        planting.addProperty("area", area == null ? "" : Store.str(area, "name"));
        planting.addProperty("areaCode", Store.str(sent, "areaCode"));
        planting.addProperty("plantingstandard", standard == null ? "" : Store.str(standard, "name"));
        planting.addProperty("plantingstandards", Store.str(sent, "plantingstandard"));
        planting.addProperty("speciesName", crop == null ? "" : Store.str(crop, "cropsName"));
        planting.addProperty("speciesCode", Store.str(sent, "speciesCode"));
        planting.addProperty("breed", breed == null ? "" : Store.str(breed, "breedName"));
        planting.addProperty("breedCode", Store.str(sent, "breedCode"));
        planting.addProperty("growth", model == null ? "" : Store.str(model, "modelName"));
        planting.addProperty("growthCode", Store.str(sent, "modelCode"));
        for (String key : new String[]{"plantArea", "expectYield", "plantTimeStart", "harvestTime", "notes"}) {
            planting.addProperty(key, Store.str(sent, key));
        }
        planting.addProperty("period", crop == null ? 0 : Integer.parseInt(Store.str(crop, "period")));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "true");
        reply.addProperty("msg", "success");
        reply.addProperty("saveStatus", "1");
        reply.add("data", planting);
        return StubServer.Reply.json(reply);
    }

    /** The planting whose plantManaCode is given: status "true", msg "ok"; none: status "false", data null. */
    static StubServer.Reply planting(Store store, Request r) {
        JsonObject planting = store.first("plantings", "plantManaCode", r.get("plantManaCode"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", planting == null ? "false" : "true");
        reply.addProperty("msg", planting == null ? "没有该种植记录" : "ok");
        reply.add("data", planting);
        return StubServer.Reply.json(reply);
    }

    /**
     * The records page: the plantings of the base in baseInfoCode owned by userCode (every one of the base for
     * role 1, whose plantings belong to the plots' owners), a link to a new planting (android.showToast())
     * and per record one to open it (android.editPlanting(state, plantManaCode)).
     */
    static StubServer.Reply recordsPage(Store store, Request r) {
        StringBuilder body = new StringBuilder();
        body.append("<p><a href=\"javascript:window.android.showToast()\">新增种植</a></p><table>")
                .append("<tr><th>区域</th><th>作物</th><th>品种</th><th>种植时间</th><th>采收时间</th><th>状态</th><th>备注</th><th></th></tr>");
        for (JsonObject planting : store.where("plantings", "baseInfoCode", r.get("baseInfoCode"))) {
            if (!"1".equals(r.get("role")) && !Store.str(planting, "userCode").equals(r.get("userCode"))) {
                continue;
            }
            String status = Store.str(planting, "plantStatus");
            String state = "待排产".equals(status) ? "wait" : "已种植".equals(status) ? "planting" : "end";
            body.append("<tr id=\"").append(Store.esc(planting.get("plantManaCode"))).append("\">");
            for (String key : new String[]{"area", "speciesName", "breed", "plantTimeStart", "harvestTime", "plantStatus", "notes"}) {
                body.append("<td>").append(Store.esc(planting.get(key))).append("</td>");
            }
            body.append("<td><a href=\"javascript:window.android.editPlanting('").append(state).append("','")
                    .append(Store.esc(planting.get("plantManaCode"))).append("')\">编辑</a></td></tr>");
        }
        body.append("</table>");
        return StubServer.Reply.html(Store.page("种植档案", body.toString()));
    }
}
