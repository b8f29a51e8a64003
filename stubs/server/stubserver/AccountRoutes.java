/*
 * Part of the app's backend replacement (see StubServer): login, the region and base lists, the warnings.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Answers four backend routes from the server's shared store. Login fails with status "false"
 * unless the stored password matches the sent one, ignoring case, and the sign checks out. Bases
 * lists every region, or the one whose code is given, each with its bases and their count.
 * Warnings returns one page of a base's warnings with the total: rows defaults to 10 and page to
 * 1, so page 2 gives items 10 to 19.
 */
class AccountRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/user/login", r -> login(store, r));
        server.route("/base/list", r -> bases(store, r, null));
        server.route("/base/listByRegion", r -> bases(store, r, r.get("reginCode")));
        server.route("/warning/list", r -> warnings(store, r));
    }

    /** username, password = MD5(password), sign = MD5("username=..&password=<the MD5 sent>") */
    static StubServer.Reply login(Store store, Request r) {
        JsonObject reply = new JsonObject();
        JsonObject user = store.first("users", "username", r.get("username"));
        if (user == null || !Store.str(user, "password").equalsIgnoreCase(r.get("password"))
                || !Store.signed(r.get("sign"), "username=" + r.get("username") + "&password=" + r.get("password"))) {
            reply.addProperty("status", "false");
            reply.addProperty("msg", "用户名或密码错误");
            reply.add("data", null);
            return StubServer.Reply.json(reply);
        }
        JsonObject data = new JsonObject();
        for (String field : new String[]{"id", "username", "role", "relname", "userCode", "companyCode", "baseInfoCode"}) {
            data.add(field, user.get(field));
        }
        reply.addProperty("status", "true");
        reply.addProperty("msg", "登录成功");
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    /** The regions (all, or the one whose code is given) with their bases. */
    static StubServer.Reply bases(Store store, Request r, String regionCode) {
        JsonArray data = new JsonArray();
        List<JsonObject> regions = regionCode == null ? store.all("regions")
                : store.where("regions", "reCode", regionCode);
        for (JsonObject region : regions) {
            JsonArray baseList = new JsonArray();
            for (JsonObject base : store.where("bases", "reCode", Store.str(region, "reCode"))) {
                JsonObject item = new JsonObject();
                item.add("baseCode", base.get("baseCode"));
                item.add("baseName", base.get("baseName"));
                item.add("address", base.get("address"));
                item.addProperty("baseImage", Store.fileUrl(r, Store.str(base, "image")));
                baseList.add(item);
            }
            JsonObject group = new JsonObject();
            group.add("reCode", region.get("reCode"));
            group.add("reName", region.get("reName"));
            group.addProperty("baseNumbers", baseList.size());
            group.add("baseList", baseList);
            data.add(group);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "true");
        reply.addProperty("msg", "");
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    /** The stored warnings of the base in baseInfoCode, page "page" of "rows" each. */
    static StubServer.Reply warnings(Store store, Request r) {
        List<JsonObject> all = store.where("warnings", "baseInfoCode", r.get("baseInfoCode"));
        int rows = r.get("rows").isEmpty() ? 10 : Integer.parseInt(r.get("rows"));
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            data.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "true");
        reply.addProperty("msg", "");
        reply.addProperty("total", all.size());
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }
}
