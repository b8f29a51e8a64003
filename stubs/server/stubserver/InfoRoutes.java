/*
 * Part of the app's backend replacement (see StubServer): settings and the information pages.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class InfoRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        server.route("/version/check", r -> versionCheck(store, r));
        server.route("/version/download", r -> download(store, r));
        server.route("/user/updatePassword", r -> updatePassword(store, r));
        server.route("/page/aboutus", r -> text(store, "aboutus"));
        server.route("/page/help", r -> text(store, "help"));
        server.route("/page/hjjc", r -> basePage(store, r, "环境监测", "sensorReadings",
                new String[]{"位置", "监测项", "数值", "时间"}, new String[]{"place", "item", "value+unit", "time"}, "暂无监测数据"));
        server.route("/page/hjkz", r -> basePage(store, r, "环境控制", "controlDevices",
                new String[]{"位置", "设备", "状态"}, new String[]{"place", "name", "state"}, "暂无控制设备"));
        server.route("/page/hjyj", r -> basePage(store, r, "预警信息", "warnings",
                new String[]{"时间", "预警内容"}, new String[]{"time", "content"}, "暂无预警"));
        server.route("/page/qxsj", r -> basePage(store, r, "气象数据", "weatherRecords",
                new String[]{"日期", "天气", "气温", "湿度", "风力", "降雨量"},
                new String[]{"date", "weather", "temperature", "humidity", "wind", "rainfall"}, "暂无气象数据"));
        server.route("/page/baseIntroduce", r -> baseIntroduce(store, r));
    }

    /** The newest stored version: version (an integer version code), downUrl (its package here), note. */
    static StubServer.Reply versionCheck(Store store, Request r) {
        JsonObject latest = latestVersion(store);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", latest == null ? "false" : "true");
        reply.addProperty("msg", latest == null ? "没有版本信息" : "");
        if (latest != null) {
            reply.addProperty("version", Store.str(latest, "version"));
            reply.addProperty("downUrl", r.origin + StubServer.CONTEXT + "/version/download?version=" + Store.str(latest, "version"));
            reply.add("note", latest.get("note"));
        }
        return StubServer.Reply.json(reply);
    }

    static JsonObject latestVersion(Store store) {
        JsonObject latest = null;
        for (JsonObject version : store.all("appVersions")) {
            if (latest == null || version.get("version").getAsInt() > latest.get("version").getAsInt()) {
                latest = version;
            }
        }
        return latest;
    }

    /** The time on the entry of every package (2020-01-01 00:00 UTC). */
    private static final long VERSION_TIME = 1577836800000L;

    /** The package of a stored version: a zip (as an .apk is) holding its version code, name and note. */
    static StubServer.Reply download(Store store, Request r) throws IOException {
        JsonObject version = store.first("appVersions", "version", r.get("version"));
        if (version == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("version.properties");
            entry.setTime(VERSION_TIME); // a fixed time, so the same version always gives the same bytes
            zip.putNextEntry(entry);
            zip.write(("versionCode=" + Store.str(version, "version") + "\nversionName=" + Store.str(version, "versionName")
                    + "\nnote=" + Store.str(version, "note") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return StubServer.Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
    }

    /**
     * userCode, oldpassword = MD5(current), password = MD5(new), sign = MD5("userCode=" + userCode).
     * msg "success" (the new password is stored), "原始密码错误", or "error" (no such user, bad sign, no new password).
     */
    static StubServer.Reply updatePassword(Store store, Request r) {
        JsonObject user = store.first("users", "userCode", r.get("userCode"));
        String msg;
        if (user == null || !Store.signed(r.get("sign"), "userCode=" + r.get("userCode")) || r.get("password").isEmpty()) {
            msg = "error";
        } else if (!Store.str(user, "password").equalsIgnoreCase(r.get("oldpassword"))) {
            msg = "原始密码错误";
        } else {
            synchronized (store) {
                user.addProperty("password", r.get("password"));
            }
            msg = "success";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success".equals(msg) ? "true" : "false");
        reply.addProperty("msg", msg);
        return StubServer.Reply.json(reply);
    }

    /** The about or manual page: a stored text (table infoTexts), one paragraph a line. */
    static StubServer.Reply text(Store store, String name) {
        JsonObject text = store.first("infoTexts", "name", name);
        if (text == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (JsonElement paragraph : text.getAsJsonArray("paragraphs")) {
            body.append("<p>").append(Store.esc(paragraph)).append("</p>");
        }
        return StubServer.Reply.html(Store.page(Store.str(text, "title"), body.toString()));
    }

    /** A table of the records of the base in baseInfoCode; a column "a+b" joins two fields. */
    static StubServer.Reply basePage(Store store, Request r, String title, String table, String[] heads, String[] fields,
                                     String none) {
        JsonObject base = store.first("bases", "baseCode", r.get("baseInfoCode"));
        if (base == null) {
            return StubServer.Reply.html(Store.page(title, "<p>没有这个基地：" + Store.esc(r.get("baseInfoCode")) + "</p>"));
        }
        StringBuilder body = new StringBuilder("<p>基地：" + Store.esc(base.get("baseName")) + "</p>");
        StringBuilder rows = new StringBuilder();
        for (JsonObject record : store.where(table, "baseInfoCode", r.get("baseInfoCode"))) {
            rows.append("<tr>");
            for (String field : fields) {
                StringBuilder cell = new StringBuilder();
                for (String part : field.split("\\+")) {
                    cell.append(Store.str(record, part));
                }
                rows.append("<td>").append(Store.esc(cell)).append("</td>");
            }
            rows.append("</tr>");
        }
        if (rows.length() == 0) {
            body.append("<p>").append(none).append("</p>");
        } else {
            body.append("<table border=\"1\"><tr>");
            for (String head : heads) {
                body.append("<th>").append(head).append("</th>");
            }
            body.append("</tr>").append(rows).append("</table>");
        }
        return StubServer.Reply.html(Store.page(title, body.toString()));
    }

    /** The base in baseInfoCode: name, address, description and its picture. */
    static StubServer.Reply baseIntroduce(Store store, Request r) {
        JsonObject base = store.first("bases", "baseCode", r.get("baseInfoCode"));
        if (base == null) {
            return StubServer.Reply.html(Store.page("基地介绍", "<p>没有这个基地：" + Store.esc(r.get("baseInfoCode")) + "</p>"));
        }
        String body = "<h2>" + Store.esc(base.get("baseName")) + "</h2>"
                + "<img src=\"" + Store.esc(Store.fileUrl(r, Store.str(base, "image"))) + "\" alt=\"" + Store.esc(base.get("baseName")) + "\">"
                + "<p>地址：" + Store.esc(base.get("address")) + "</p>"
                + "<p>" + Store.esc(base.get("description")) + "</p>";
        return StubServer.Reply.html(Store.page("基地介绍", body));
    }
}
