/*
 * Part of the app's backend replacement (see StubServer): the data, in memory, seeded from every JSON file in
 * stubs/server/data (each file an object of table name -> array of records), and the uploaded files.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class Store {
    /** Uploaded and seeded pictures are served by GET under this path. */
    public static final String FILES = "/files/";
    public static final File DATA = new File("stubs/server/data");

    private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int sequence = 1000;

    public static Store load() throws IOException {
        Store store = new Store();
        File[] seeds = DATA.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                store.table(table.getKey()).addAll(table.getValue().getAsJsonArray());
            }
        }
        return store;
    }

    public synchronized JsonArray table(String name) {
        JsonArray table = tables.get(name);
        if (table == null) {
            table = new JsonArray();
            tables.put(name, table);
        }
        return table;
    }

    /** Every record of a table. */
    public synchronized List<JsonObject> all(String table) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement record : table(table)) {
            found.add(record.getAsJsonObject());
        }
        return found;
    }

    /** The records of a table whose field holds the value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement record : table(table)) {
            JsonObject object = record.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(value)) {
                found.add(object);
            }
        }
        return found;
    }

    /** The first record of a table whose field holds the value, or null. */
    public synchronized JsonObject first(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized void add(String table, JsonObject record) {
        table(table).add(record);
    }

    /** A new code for a stored record: the prefix and a running number. */
    public synchronized String newCode(String prefix) {
        return prefix + (++sequence);
    }

    /** Keeps an uploaded file in a folder and gives back the name it is served under: folder/name. */
    public synchronized String saveFile(String folder, String fileName, byte[] data) {
        String name = (folder.isEmpty() ? "" : folder.replaceAll("[^A-Za-z0-9_-]", "_") + "/")
                + newCode("F") + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, data);
        return name;
    }

    /** The absolute URL of a stored or seeded file, as the client reached this server. */
    public static String fileUrl(Request request, String name) {
        return request.origin + StubServer.CONTEXT + FILES + name;
    }

    /** An uploaded file, or a seeded picture (table "pictures": name and colour) drawn as a solid PNG. */
    public synchronized StubServer.Reply file(String name) throws IOException {
        byte[] data = files.get(name);
        if (data != null) {
            return StubServer.Reply.bytes(name.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
        JsonObject picture = first("pictures", "name", name);
        if (picture == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(picture.get("color").getAsString()).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return StubServer.Reply.bytes("image/png", out.toByteArray());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a sign sent by the app is the MD5 of the text (hex in either case). */
    public static boolean signed(String sign, String text) {
        return md5(text).equalsIgnoreCase(sign);
    }

    /** Text made safe for an HTML page. */
    public static String esc(Object value) {
        String text = value == null ? "" : (value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive()
                ? ((JsonElement) value).getAsString() : String.valueOf(value));
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A record's field as text, "" when absent. */
    public static String str(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    /** A whole HTML page with its title. */
    public static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }
}
