/*
 * Part of the app's backend replacement (see StubServer): the cameras' channel list (视频).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class VideoRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/video/channels", r -> channels(store, r));
    }

    /** The camera channels of a base: the base of the user in userCode (a farmer), else the base in baseInfoCode. */
    static StubServer.Reply channels(Store store, Request r) {
        String baseInfoCode = r.get("baseInfoCode");
        if (!r.get("userCode").isEmpty()) {
            JsonObject user = store.first("users", "userCode", r.get("userCode"));
            baseInfoCode = user == null ? "" : Store.str(user, "baseInfoCode");
        }
        JsonArray data = new JsonArray();
        for (JsonObject channel : store.where("channels", "baseInfoCode", baseInfoCode)) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"ip", "port", "userName", "password", "channel", "equipmentCode", "equipmentNames"}) {
                item.addProperty(field, Store.str(channel, field));
            }
            data.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", data.size() > 0 ? "1" : "0");
        reply.addProperty("msg", "success");
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }
}
