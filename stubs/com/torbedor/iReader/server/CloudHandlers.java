// Local stand-in for the app's servers: the cloud shelf's routes beside its book list (AccountHandlers'
// /cloudbooklist_all), each for the user the request speaks for: a paid book's detail and its file, which
// aldaRel.BookDetailListener downloads onto the shelf, a page of the paid books (the add-books screen), and
// the lists of the audio and reserve tabs (app.cloud.book.AlreBexLoader). The server keeps no reserves, so that list is always empty.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class CloudHandlers {

    static void register(LocalServer s, Catalogue c) {
        // A book of the user's cloud: bookInfo, a json text, as AlreBexUtil.parseBookInfo reads it. The
        // file is a plain EPUB (not serialized, no DRM), named as the cloud list names it.
        s.route("/alrebex_detail", r -> {
            Catalogue.Book b = c.book(r.get("bookId", ""));
            if (b == null || !c.paid(r.user(), b.id)) {
                return fail(404, "not in the user's cloud");
            }
            JsonObject res = new JsonObject();
            res.addProperty("bookInfo", info(r, b).toString());
            JsonObject out = new JsonObject();
            out.addProperty("status", 0);
            out.add("res", res);
            return out;
        });
        // aldaRel.BookListLoader (the add-books screen's bought books): page pageIndex (from 1) of the
        // books the user paid for, each as parseBookInfo reads it, with the page count and total; gzipped.
        s.route("/cloudbooklist", r -> {
            java.util.List<Catalogue.Book> paid = c.paidBooks(r.user());
            JsonObject items = StoreHandlers.bookItems(paid, r.getInt("pageIndex", 1), 20, b -> info(r, b));
            JsonObject res = new JsonObject();
            res.add("bookList", items.get("data"));
            res.addProperty("total", paid.size());
            res.addProperty("totalPages", items.getAsJsonObject("page").get("page_count").getAsInt());
            JsonObject out = new JsonObject();
            out.add("res", res);
            return NoteHandlers.zip(out);
        });
        // The book's file: an EPUB with a page for each chapter.
        s.route("/alrebex_file", r -> {
            Catalogue.Book b = c.book(r.get("bookId", ""));
            if (b == null || !c.paid(r.user(), b.id)) {
                return LocalServer.Reply.text(404, "not in the user's cloud");
            }
            return new LocalServer.Reply(200, "application/epub+zip", StoreHandlers.epub(b.name, b.author, b.chapters));
        });
        // The audio tab: the audio book (type 26, an album) when the user paid for it.
        s.route("/voice_asset_list", r -> {
            JsonArray list = new JsonArray();
            if (c.paid(r.user(), c.audio.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.audio.id);
                o.addProperty("name", c.audio.name);
                o.addProperty("author", c.audio.author);
                o.addProperty("type", 26);
                o.addProperty("assetsTime", ReminderHandlers.seconds(c.audio.putAway + " 09:00:00"));
                list.add(o);
            }
            return ok(list);
        });
        // The reserve tab: the books the user reserved; none is kept here.
        s.route("/cloud_reserve", r -> {
            JsonObject body = new JsonObject();
            body.addProperty("tipMessage", "");
            body.add("bookList", new JsonArray());
            return ok(body);
        });
    }

    /** A book of the user's cloud, in the fields AlreBexUtil.parseBookInfo reads. */
    static JsonObject info(LocalServer.Req r, Catalogue.Book b) {
        JsonObject info = new JsonObject();
        info.addProperty("bookid", String.valueOf(b.id));
        info.addProperty("name", b.name);
        info.addProperty("author", b.author);
        info.addProperty("type", 0);
        info.addProperty("suffix", "epub");
        info.addProperty("downloadUrl", StoreHandlers.host(r) + "/alrebex_file?bookId=" + b.id);
        info.addProperty("updatetime", b.putAway + " 09:00:00");
        info.addProperty("getDrmAuth", false);
        return info;
    }
}
