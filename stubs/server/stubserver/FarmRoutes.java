/*
 * Part of the app's backend replacement (see StubServer): what several screens share: the plots of a base,
 * the plantings on a plot, the operators of a plot, and the picture upload.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class FarmRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/area/list", r -> areas(store, r));
        server.route("/plant/byArea", r -> plantingsOnPlot(store, r, "time", "success", false));
        server.route("/harvest/plantings", r -> plantingsOnPlot(store, r, "resumeDate", "", true));
        server.route("/area/operators", r -> operators(store, r));
        server.route("/picture/upload", r -> upload(store, r));
    }

    /** The plots of the base in baseInfoCode. */
    static StubServer.Reply areas(Store store, Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject area : store.where("areas", "baseInfoCode", r.get("baseInfoCode"))) {
            data.add(area);
        }
        return reply("true", "success", data);
    }

    /** The plantings on the plot in areaCode that have not ended; none gives data null where asked. */
    static StubServer.Reply plantingsOnPlot(Store store, Request r, String dateKey, String msg, boolean nullWhenNone) {
        JsonArray data = new JsonArray();
        for (JsonObject planting : store.where("plantings", "areaCode", r.get("areaCode"))) {
            if (!"种植结束".equals(Store.str(planting, "plantStatus"))) {
                JsonObject item = new JsonObject();
                item.addProperty("plantManaCode", Store.str(planting, "plantManaCode"));
                item.addProperty("speciesName", Store.str(planting, "speciesName"));
                item.addProperty("breedName", Store.str(planting, "breed"));
                item.addProperty(dateKey, Store.str(planting, "plantTimeStart"));
                data.add(item);
            }
        }
        return reply("true", msg, nullWhenNone && data.size() == 0 ? null : data);
    }

    /** The operators of the plot's base; signed MD5("code=" + code + "&userCode=" + userCode). */
    static StubServer.Reply operators(Store store, Request r) {
        JsonArray data = new JsonArray();
        if (!Store.signed(r.get("sign"), "code=" + r.get("code") + "&userCode=" + r.get("userCode"))) {
            return reply("false", "签名错误", data);
        }
        JsonObject area = store.first("areas", "code", r.get("code"));
        if (area != null) {
            for (JsonObject operator : store.where("operators", "baseInfoCode", Store.str(area, "baseInfoCode"))) {
                data.add(operator);
            }
        }
        return reply("true", "success", data);
    }

    /** Keeps the multipart file "upload" under its moduleName; resultdata is the name it is served under. */
    static StubServer.Reply upload(Store store, Request r) {
        Request.Upload file = r.files.get("upload");
        JsonObject reply = new JsonObject();
        reply.addProperty("curPage", "1");
        reply.addProperty("totalPages", "1");
        if (file == null) {
            reply.addProperty("resultcode", "error");
            reply.addProperty("resultdesc", "没有文件");
            reply.addProperty("resultdata", "");
        } else {
            reply.addProperty("resultcode", "ok");
            reply.addProperty("resultdesc", "上传成功");
            reply.addProperty("resultdata", store.saveFile(r.get("moduleName"), file.fileName, file.data));
        }
        return StubServer.Reply.json(reply);
    }

    static StubServer.Reply reply(String status, String msg, JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }
}
