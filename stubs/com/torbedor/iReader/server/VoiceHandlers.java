// Local stand-in for the app's servers: the audio book routes, answered from the Catalogue's album.
package com.torbedor.iReader.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

public class VoiceHandlers {

    static void register(LocalServer s, Catalogue c) {
        // A chapter's fee answer (the player's play request and its token request): a chapter the user
        // may hear comes with its stream address and play token; another one is to be bought (status 3).
        s.route("/voice/batchfee", r -> {
            Catalogue.Chapter ch = r.getInt("id", 0) == c.audio.id
                    ? Catalogue.chapter(c.audio, r.get("programId", "").split(",")[0]) : null;
            if (ch == null) {
                return LocalServer.fail(404, "no such chapter");
            }
            String user = r.get("usrName", r.user());
            JsonObject body = new JsonObject();
            body.addProperty("audioDuration", Integer.parseInt(ch.text));
            body.addProperty("isPreview", "N");
            if (!c.canRead(user, c.audio, ch)) {
                Catalogue.Order o = c.order(user, c.audio, ch);
                body.addProperty("status", 3);
                JsonObject order = new JsonObject();
                order.addProperty("url", StoreHandlers.host(r) + "/chap_order?bid=" + o.bookId + "&cp=" + o.chapterId);
                body.add("orderInfo", order);
                return LocalServer.ok(body);
            }
            JsonObject download = new JsonObject();
            download.addProperty("url", StoreHandlers.host(r) + "/voice/audio?id=" + c.audio.id + "&cp=" + ch.id);
            download.addProperty("token", c.chapterKey(c.audio, ch));
            download.addProperty("type", r.get("type", "3"));
            download.addProperty("isHighQuality", 0);
            body.addProperty("status", c.audio.free ? 0 : 1);
            body.add("downloadInfo", download);
            body.addProperty("token", c.chapterKey(c.audio, ch));
            body.addProperty("type", r.get("type", "3"));
            return LocalServer.ok(body);
        });
        // A chapter's sound: silence as long as the chapter, a plain 8 kHz mono WAV.
        s.route("/voice/audio", r -> {
            Catalogue.Chapter ch = Catalogue.chapter(c.audio, r.get("cp", ""));
            if (ch == null) {
                return LocalServer.Reply.text(404, "no chapter");
            }
            int data = 8000 * Integer.parseInt(ch.text);
            ByteArrayOutputStream wav = new ByteArrayOutputStream();
            wav.write("RIFF".getBytes());
            le(wav, 36 + data, 4);
            wav.write("WAVEfmt ".getBytes());
            le(wav, 16, 4);
            le(wav, 1, 2);
            le(wav, 1, 2);
            le(wav, 8000, 4);
            le(wav, 8000, 4);
            le(wav, 1, 2);
            le(wav, 8, 2);
            wav.write("data".getBytes());
            le(wav, data, 4);
            for (int i = 0; i < data; i++) {
                wav.write(128);
            }
            return new LocalServer.Reply(200, "audio/wav", wav.toByteArray());
        });
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(v >> (8 * i) & 0xff);
        }
    }
}
