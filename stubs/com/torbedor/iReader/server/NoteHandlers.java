// Local stand-in for the cloud note sync of LocalServer (app.aldaRel.BookNoteUploader and
// BaseCloudTask/BookKeyFetchTask): "/backup" keeps each user's books and notes by book key,
// "/restore" gives one book back as ReserveAdapter reads it, "/version" (NoteSyncTask) the versions of
// the notes kept for each book asked for, "/cloud_my_notebook" the books with notes. Bodies both ways
// are gzipped json.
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
        // NoteSyncTask first asks what the server holds of each book (bookids: book keys): every
        // book asked for, with the version (uniquecheck, marktime) of each note kept for it.
        s.route("/version", r -> {
            JsonArray res = new JsonArray();
            for (String key : r.get("bookids", "").split(",")) {
                if (key.isEmpty()) {
                    continue;
                }
                JsonArray notes = new JsonArray();
                JsonObject kept = BOOKS.get(r.user() + "|" + key);
                if (kept != null) {
                    synchronized (kept) {
                        for (Map.Entry<String, JsonElement> n : kept.getAsJsonObject("booknotes").entrySet()) {
                            JsonObject v = new JsonObject();
                            v.addProperty("uniquecheck", n.getKey());
                            v.add("marktime", n.getValue().getAsJsonObject().get("marktime"));
                            notes.add(v);
                        }
                    }
                }
                JsonObject book = new JsonObject();
                book.addProperty("bookid", key);
                book.add("booknotesVerList", notes);
                book.add("bookmarksVerList", new JsonArray());
                book.add("bookScaleNotesVerList", new JsonArray());
                res.add(book);
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "0");
            out.add("res", res);
            return zip(out);
        });
        // NoteBookListLoader (the note list): each book the user backed up, with its count of notes.
        s.route("/cloud_my_notebook", r -> {
            JsonArray res = new JsonArray();
            for (Map.Entry<String, JsonObject> e : BOOKS.entrySet()) {
                if (!e.getKey().startsWith(r.user() + "|")) {
                    continue;
                }
                JsonObject kept = e.getValue();
                JsonObject book = new JsonObject();
                synchronized (kept) {
                    JsonObject base = kept.has("bookbase") ? kept.getAsJsonObject("bookbase") : new JsonObject();
                    book.addProperty("bookid", e.getKey().substring(r.user().length() + 1));
                    book.addProperty("name", str(base, "name"));
                    book.addProperty("readpostion", str(base, "readpostion"));
                    book.addProperty("readpercent", str(base, "readpercent"));
                    book.addProperty("updatetime", str(base, "updatetime"));
                    book.addProperty("notenum", kept.getAsJsonObject("booknotes").size());
                }
                res.add(book);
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

    static LocalServer.Reply zip(JsonObject out) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(buf)) {
            z.write(out.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new LocalServer.Reply(200, "application/octet-stream", buf.toByteArray());
    }
}
