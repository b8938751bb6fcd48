// Local stand-in for the cloud note sync of LocalServer (app.aldaRel.BookNoteUploader and
// BaseCloudTask/BookKeyFetchTask): "/backup" keeps each user's books and notes by book key,
// "/restore" gives one book back as ReserveAdapter reads it. Bodies both ways are gzipped json.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NoteHandlers {
    /** user + "|" + book key → {"bookbase": {...}, "booknotes": {uniquecheck: note}}. */
    public static final Map<String, JsonObject> BOOKS = new ConcurrentHashMap<>();

    private NoteHandlers() {
    }

    static void register(LocalServer s) {
        s.route("/backup", r -> {
            JsonObject in = unzip(r.raw);
            String user = str(in, "usr");
            JsonArray books = in.has("books") ? in.getAsJsonArray("books") : new JsonArray();
            for (JsonElement e : books) {
                JsonObject book = e.getAsJsonObject();
                JsonObject base = book.getAsJsonObject("bookbase");
                JsonObject kept = BOOKS.computeIfAbsent(user + "|" + str(base, "bookid"), k -> {
                    JsonObject o = new JsonObject();
                    o.add("booknotes", new JsonObject());
                    return o;
                });
                synchronized (kept) {
                    kept.add("bookbase", base);
                    JsonArray notes = book.has("booknotes") ? book.getAsJsonArray("booknotes") : new JsonArray();
                    for (JsonElement n : notes) {
                        kept.getAsJsonObject("booknotes").add(str(n.getAsJsonObject(), "uniquecheck"), n);
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "0");
            return zip(out);
        });
        s.route("/restore", r -> {
            JsonObject in = unzip(r.raw);
            JsonObject version = in.has("versionlist") ? in.getAsJsonObject("versionlist") : new JsonObject();
            JsonObject kept = BOOKS.get(str(in, "usr") + "|" + str(version, "bookid"));
            JsonObject res = new JsonObject();
            if (kept != null) {
                synchronized (kept) {
                    res.add("bookbase", kept.get("bookbase"));
                    JsonArray notes = new JsonArray();
                    for (Map.Entry<String, JsonElement> n : kept.getAsJsonObject("booknotes").entrySet()) {
                        notes.add(n.getValue());
                    }
                    res.add("booknotes", notes);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "0");
            out.add("res", res);
            return zip(out);
        });
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject unzip(byte[] raw) throws IOException {
        if (raw == null || raw.length == 0) {
            return new JsonObject();
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            z.transferTo(buf);
        }
        return JsonParser.parseString(buf.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static LocalServer.Reply zip(JsonObject out) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(buf)) {
            z.write(out.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new LocalServer.Reply(200, "application/octet-stream", buf.toByteArray());
    }
}
