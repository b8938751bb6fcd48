// Local stand-in for the app's servers: the cloud shelf's routes beside its book list (AccountHandlers'
// /cloudbooklist_all), each for the user the request speaks for: a paid book's detail and its file, which
// aldaRel.BookDetailListener downloads onto the shelf, and the lists of the audio and reserve tabs
// (app.cloud.book.AlreBexLoader). The server keeps no reserves, so that list is always empty.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
            JsonObject info = new JsonObject();
            info.addProperty("bookid", String.valueOf(b.id));
            info.addProperty("name", b.name);
            info.addProperty("author", b.author);
            info.addProperty("type", 0);
            info.addProperty("suffix", "epub");
            info.addProperty("downloadUrl", StoreHandlers.host(r) + "/alrebex_file?bookId=" + b.id);
            info.addProperty("updatetime", "2026-01-02 03:04:05");
            info.addProperty("getDrmAuth", false);
            JsonObject res = new JsonObject();
            res.addProperty("bookInfo", info.toString());
            JsonObject out = new JsonObject();
            out.addProperty("status", 0);
            out.add("res", res);
            return out;
        });
        // The book's file: an EPUB with a page for each chapter.
        s.route("/alrebex_file", r -> {
            Catalogue.Book b = c.book(r.get("bookId", ""));
            if (b == null || !c.paid(r.user(), b.id)) {
                return LocalServer.Reply.text(404, "not in the user's cloud");
            }
            return new LocalServer.Reply(200, "application/epub+zip", epub(b));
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
                o.addProperty("assetsTime", 1767322800);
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

    /** The book as an EPUB: container, package (title, author) and one page a chapter. */
    static byte[] epub(Catalogue.Book b) throws java.io.IOException {
        StringBuilder items = new StringBuilder(), spine = new StringBuilder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (Catalogue.Chapter ch : b.chapters) {
                items.append("<item id=\"c").append(ch.id).append("\" href=\"").append(ch.id).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(ch.id).append("\"/>");
                put(zip, "OEBPS/" + ch.id + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>" + ch.name
                        + "</h1><p>" + ch.text + "</p></body></html>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>" + b.name + "</dc:title><dc:creator>" + b.author + "</dc:creator></metadata><manifest>" + items + "</manifest><spine>" + spine + "</spine></package>");
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws java.io.IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
