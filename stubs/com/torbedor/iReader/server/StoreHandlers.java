// Local stand-in for the app's servers: the book store, book detail, comment, search, chapter and
// book download endpoints of LocalServer, answered from the Catalogue in the shapes the app's
// parsers read (nb.StorePageParser, presenter.BookDetailPresenter, ib.CommentPresenter,
// app.search.SearchJsonParser, the mg.StoreApiService beans, ...).
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torbedor.iReader.server.Catalogue.Book;
import com.torbedor.iReader.server.Catalogue.Chapter;
import com.torbedor.iReader.server.Catalogue.Comment;
import com.torbedor.iReader.server.Catalogue.Order;
import com.torbedor.iReader.server.Catalogue.Section;
import com.torbedor.iReader.server.LocalServer.Reply;
import com.torbedor.iReader.server.LocalServer.Req;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class StoreHandlers {

    static void register(LocalServer s, Catalogue c) {
        // store tab: navigation, channel pages, section lists, categories, subjects
        s.route("/store/nav", r -> {
            JsonArray nav = new JsonArray();
            boolean first = true;
            for (String id : c.channels.keySet()) {
                JsonObject t = new JsonObject();
                t.addProperty("id", id);
                t.addProperty("key", id);
                t.addProperty("type", "channel");
                t.addProperty("name", c.channels.get(id));
                t.addProperty("is_top", first);
                nav.add(t);
                first = false;
            }
            // the chat stories' tab (HomePageView makes the story list for a tab of this type)
            JsonObject story = new JsonObject();
            story.addProperty("id", "chatstory");
            story.addProperty("key", "chatstory");
            story.addProperty("type", "chatstory");
            story.addProperty("name", "Chat stories");
            nav.add(story);
            JsonObject body = new JsonObject();
            body.add("nav", nav);
            return ok(body);
        });
        // app.channelnav.ChannelNav.parseNavResponse: the user's channels ("my", in store order), none
        // more; its times are now, so the app keeps the list and uploads nothing back.
        s.route("/channel_nav", r -> {
            JsonArray my = new JsonArray();
            JsonArray ids = new JsonArray();
            for (String id : c.channels.keySet()) {
                JsonObject ch = new JsonObject();
                ch.addProperty("id", id);
                ch.addProperty("name", c.channels.get(id));
                ch.addProperty("url", host(r) + "/store/channel?channel_id=" + id);
                ch.addProperty("isEdit", true);
                ch.addProperty("sortIndex", ids.size());
                my.add(ch);
                ids.add(id);
            }
            long now = System.currentTimeMillis() / 1000;
            JsonObject body = new JsonObject();
            body.add("my", my);
            body.add("more", new JsonArray());
            body.add("activity", new JsonArray());
            body.add("activityCommon", new JsonArray());
            body.add("navList", ids);
            body.addProperty("preferenceKey", "");
            body.addProperty("updateTime", now);
            body.addProperty("syncTime", now);
            return ok(body);
        });
        s.route("/store/channel", r -> {
            String channel = r.get("channel_id", "");
            if (!c.channels.containsKey(channel)) {
                return fail(404, "no channel " + channel);
            }
            JsonArray rows = new JsonArray();
            Set<String> tags = new LinkedHashSet<>();
            for (Section sec : c.sections) {
                if (!sec.channel.equals(channel)) {
                    continue;
                }
                JsonArray items = new JsonArray();
                for (Book b : c.sectionBooks(sec)) {
                    items.add(entity(r, b));
                    tags.add(b.tags.split(",")[0]);
                }
                JsonObject data = new JsonObject();
                data.addProperty("name", sec.name);
                data.addProperty("is_download", false);
                data.addProperty("is_display_name", 1);
                data.addProperty("popular_count_show", 1);
                data.add("items", items);
                rows.add(row(sec.id, "section", "SECTION_STYLE_SINGLE_ROW_VERTICAL", sec.name, data));
            }
            JsonObject tagData = new JsonObject();
            tagData.addProperty("name", "Popular searches");
            tagData.add("tag_list", strings(new ArrayList<>(tags)));
            rows.add(row(channel + "_tags", "tag", "tag", "Popular searches", tagData));
            JsonObject body = new JsonObject();
            body.add("data", rows);
            return ok(body);
        });
        s.route("/store/section/books", r -> {
            List<Book> list;
            String keyword = r.params.get("keyword");
            if (keyword != null) {
                list = c.search(keyword);
            } else {
                Section sec = c.section(r.get("section_id", ""));
                if (sec == null) {
                    return fail(404, "no section " + r.get("section_id", ""));
                }
                list = c.sectionBooks(sec);
            }
            JsonObject body = bookItems(list, r.getInt("current_page", 1), r.getInt("page_size", 10), b -> {
                JsonObject o = bookItem(r, b);
                o.addProperty("track", "section_" + b.id);
                return o;
            });
            if (keyword != null) {
                // A tag page offers the tags of the books it found, each once.
                java.util.Set<String> tags = new java.util.LinkedHashSet<>();
                for (Book b : list) {
                    for (String t : b.tags.split(",")) {
                        if (!t.trim().isEmpty()) {
                            tags.add(t.trim());
                        }
                    }
                }
                JsonArray tagArray = new JsonArray();
                tags.forEach(tagArray::add);
                body.add("tags", tagArray);
            }
            return ok(body);
        });
        s.route("/store/base_category/books", r -> {
            List<Book> list = new ArrayList<>();
            String ids = "," + r.get("category_ids", "") + ",";
            int status = r.getInt("filter_status", 0); // 1 free, 3 finished, 4 paid; else all
            for (Book b : c.books.values()) {
                if (ids.contains("," + b.categoryId + ",") && (status == 1 ? b.free : status == 3 ? b.complete : status != 4 || !b.free)) {
                    list.add(b);
                }
            }
            return ok(bookItems(list, r.getInt("current_page", 1), r.getInt("page_size", 10), b -> bookItem(r, b)));
        });
        s.route("/store/category/area", r -> {
            String key = r.get("key", "");
            JsonArray items = new JsonArray();
            for (String cat : c.categories) {
                boolean has = false;
                for (Book b : c.books.values()) {
                    has |= b.category.equals(cat) && (key.isEmpty() || key.equals(b.audience));
                }
                if (has) {
                    JsonObject o = new JsonObject();
                    o.addProperty("value", 101 + c.categories.indexOf(cat));
                    o.addProperty("name", cat);
                    o.addProperty("image", host(r) + "/store/book/cover_pic?book_id=" + firstOf(c, cat));
                    o.addProperty("value_type", "category");
                    // the catalogue's categories have one level: each one's list is itself, with its books
                    JsonArray books = new JsonArray();
                    for (Book b : c.books.values()) {
                        if (b.category.equals(cat)) {
                            books.add(bookItem(r, b));
                        }
                    }
                    JsonObject self = o.deepCopy();
                    self.add("books", new JsonArray());
                    self.getAsJsonArray("books").add(books);
                    JsonArray sub = new JsonArray();
                    sub.add(self);
                    o.add("items", sub);
                    items.add(o);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("id", key);
            body.addProperty("name", key.isEmpty() ? "All" : key);
            body.add("items", items);
            return ok(body);
        });
        s.route("/store/category/list", r -> {
            List<String> cats = new ArrayList<>(c.categories);
            // A placed row (position 1, the shelf's genres) holds the four most read categories, most read first.
            if (r.getInt("position", 0) > 0) {
                cats.sort(Comparator.comparingInt((String cat) -> -c.books.values().stream().filter(b -> b.category.equals(cat)).mapToInt(b -> b.popular).sum()));
                cats = cats.subList(0, Math.min(4, cats.size()));
            }
            JsonArray list = new JsonArray();
            for (String cat : cats) {
                JsonObject o = new JsonObject();
                int id = 101 + c.categories.indexOf(cat);
                o.addProperty("id", id);
                o.addProperty("name", cat);
                o.addProperty("category_ids", String.valueOf(id));
                o.addProperty("order_id", id - 100);
                o.addProperty("pic_url", host(r) + "/store/book/cover_pic?book_id=" + firstOf(c, cat));
                list.add(o);
            }
            return ok(list);
        });
        s.route("/store/subject/list", r -> {
            List<String> ids = new ArrayList<>(c.subjects.keySet());
            JsonObject p = page(ids.size(), r.getInt("current_page", 1), r.getInt("page_size", 10));
            JsonArray data = new JsonArray();
            for (int i = from(p); i < Math.min(ids.size(), from(p) + size(p)); i++) {
                String[] sub = c.subjects.get(ids.get(i));
                JsonObject o = new JsonObject();
                o.addProperty("id", ids.get(i));
                o.addProperty("title", sub[0]);
                o.addProperty("labels", sub[1]);
                o.addProperty("content", sub[2]);
                o.addProperty("banner_url", host(r) + "/store/book/cover_pic?book_id=" + sub[3].split(",")[0]);
                data.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            body.add("page", p);
            return ok(body);
        });
        // rankings (RankCategoryBody, RankBookListBody): one ranking per audience, its books by score
        s.route("/store/ranking", r -> {
            JsonArray list = new JsonArray();
            for (String audience : new LinkedHashSet<>(c.books.values().stream().map(b -> b.audience).toList())) {
                JsonObject rule = new JsonObject();
                rule.addProperty("rankingRuleId", audience);
                rule.addProperty("categoryId", audience);
                rule.addProperty("rankingName", "Top rated");
                rule.addProperty("rankingTypeName", "Top rated");
                rule.addProperty("rankingType", "score");
                rule.addProperty("rankingId", audience);
                JsonObject o = new JsonObject();
                o.addProperty("categoryId", audience);
                o.addProperty("rankingName", audience.substring(0, 1).toUpperCase() + audience.substring(1));
                o.add("list", new JsonArray());
                o.getAsJsonArray("list").add(rule);
                list.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("rankingInfoList", list);
            body.addProperty("ruleContent", "Ranked by readers' scores");
            return ok(body);
        });
        s.route("/store/ranking/books", r -> {
            List<Book> list = new ArrayList<>();
            for (Book b : c.books.values()) {
                if (b.audience.equals(r.get("rankingId", ""))) {
                    list.add(b);
                }
            }
            list.sort(Comparator.comparingDouble((Book b) -> -b.score));
            JsonObject p = page(list.size(), r.getInt("currentPage", 1), r.getInt("pageSize", 10));
            JsonArray data = new JsonArray();
            for (int i = from(p); i < Math.min(list.size(), from(p) + size(p)); i++) {
                Book b = list.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("bookId", String.valueOf(b.id));
                o.addProperty("bookName", b.name);
                o.addProperty("popularCount", String.valueOf(b.popular));
                o.addProperty("authorName", b.author);
                o.addProperty("picUrl", host(r) + "/store/book/cover_pic?book_id=" + b.id);
                o.addProperty("tag", b.category);
                data.add(o);
            }
            JsonObject page = new JsonObject();
            page.addProperty("currentPage", p.get("current_page").getAsInt());
            page.addProperty("totalRecord", list.size());
            page.addProperty("pageSize", size(p));
            page.addProperty("totalPage", p.get("page_count").getAsInt());
            JsonObject body = new JsonObject();
            body.add("page", page);
            body.add("data", data);
            return ok(body);
        });
        // The book-list channel's index: one class group whose lists are the subjects.
        s.route("/cmnt/booklist/client/client_indexpage_v1", r -> {
            JsonArray lists = new JsonArray();
            for (String id : c.subjects.keySet()) {
                String[] sub = c.subjects.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", sub[0]);
                o.addProperty("description", sub[2]);
                o.addProperty("count", sub[3].split(",").length);
                JsonArray tags = new JsonArray();
                for (String tag : sub[1].split(",")) {
                    tags.add(tag);
                }
                o.add("tags", tags);
                lists.add(o);
            }
            JsonObject info = new JsonObject();
            info.addProperty("total", lists.size());
            info.add("book_lists", lists);
            JsonObject group = new JsonObject();
            group.addProperty("id", "1");
            group.addProperty("class_name", "Subjects");
            group.addProperty("size", lists.size());
            group.addProperty("has_more", "false");
            group.add("booklist_info", info);
            JsonArray body = new JsonArray();
            body.add(group);
            return ok(body);
        });
        s.route("/common/initial_books", r -> {
            JsonObject body = new JsonObject();
            for (String audience : new String[]{"male", "female", "secret"}) {
                JsonArray groups = new JsonArray();
                for (String cat : c.categories) {
                    JsonArray list = new JsonArray();
                    for (Book b : c.books.values()) {
                        if (b.category.equals(cat) && b.audience.equals(audience)) {
                            list.add(initialBook(r, b));
                        }
                    }
                    if (list.size() > 0) {
                        JsonObject g = new JsonObject();
                        g.addProperty("category", cat);
                        g.add("books", list);
                        groups.add(g);
                    }
                }
                body.add(audience, groups);
            }
            return ok(body);
        });
        s.route("/common/initial_books/save_tags", r -> {
            JsonArray list = new JsonArray();
            for (Book b : c.books.values()) {
                for (String t : r.get("tags", "").split(",")) {
                    if (!t.trim().isEmpty() && ("," + b.tags + "," + b.category + ",").toLowerCase().contains("," + t.trim().toLowerCase() + ",")) {
                        list.add(initialBook(r, b));
                        break;
                    }
                }
            }
            return ok(list);
        });

        // book detail, chapters and their text, whole-book download, covers
        LocalServer.Handler detail = r -> {
            Book b = c.book(r.get("book_id", ""));
            return b == null ? fail(404, "no book " + r.get("book_id", "")) : ok(detail(r, c, b));
        };
        s.route("/store/book/detail", detail);
        s.route("/store/book/detail_concise", detail);
        // A detail's related books: the other books of its category, at most size of them.
        s.route("/store/book/related", r -> {
            Book b = c.book(r.get("book_id", ""));
            if (b == null) {
                return fail(404, "no book");
            }
            JsonArray list = new JsonArray();
            for (Book o : c.books.values()) {
                if (o != b && o.categoryId == b.categoryId && list.size() < r.getInt("size", 12)) {
                    list.add(bookItem(r, o));
                }
            }
            return ok(list);
        });
        s.route("/store/book/chapters", r -> {
            Book b = c.book(r.get("book_id", ""));
            if (b == null) {
                return fail(404, "no book");
            }
            return ok(chapters(c, b, r.user(), r.getInt("page", 1), r.getInt("size", 50)));
        });
        s.route("/store/book/chapter_content", r -> {
            Book b = c.book(r.get("book_id", ""));
            Chapter ch = b == null ? null : Catalogue.chapter(b, r.get("chapter_id", ""));
            if (ch == null) {
                return fail(404, "no chapter");
            }
            if (!c.canRead(r.user(), b, ch)) {
                return unpaid(c.order(r.user(), b, ch));
            }
            JsonObject o = ok(null);
            o.addProperty("body", ch.name + "\n\n" + ch.text);
            return o;
        });
        s.route("/chap_fee", r -> {
            if (String.valueOf(c.comic.id).equals(r.get("id", "").trim())) {
                return ServiceHandlers.comicFee(r, c);
            }
            Book b = c.book(r.get("id", ""));
            Chapter ch = b == null ? null : Catalogue.chapter(b, r.get("cp", ""));
            if (ch == null) {
                return Reply.text(404, "no chapter");
            }
            if (!c.canRead(r.user(), b, ch)) {
                return new Reply(402, "application/json", unpaid(c.order(r.user(), b, ch)).toString().getBytes(StandardCharsets.UTF_8));
            }
            return Reply.text(200, ch.name + "\n\n" + ch.text + "\n");
        });
        // online reading: a chapter of the detail's list names its read command (dk "book_chapter"); the
        // command reads a readable chapter now (its pack list, chapter files and keys follow) or orders it
        s.route("/book_detail_chapter", r -> {
            Book b = c.book(r.get("bid", ""));
            Chapter ch = b == null ? null : Catalogue.chapter(b, r.get("page", ""));
            if (ch == null) {
                return fail(404, "no chapter");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", ch.id);
            o.addProperty("name", ch.name);
            o.addProperty("encStr", b.id + "_" + ch.id);
            JsonArray list = new JsonArray();
            list.add(o);
            JsonObject body = new JsonObject();
            body.add("list", list);
            return ok(body);
        });
        s.route("/webintf/api/cmd", r -> {
            String[] dk = r.get("dk", "").split("_");
            Book b = c.book(dk[0]);
            Chapter ch = b == null || dk.length < 2 ? null : Catalogue.chapter(b, dk[1]);
            return ch == null ? fail(404, "no command") : ok(readCommand(r, c, b, ch));
        });
        // "read now" of a book not on the shelf: the read command of its first chapter
        s.route("/buttoninfo", r -> {
            Book b = c.book(r.get("bid", ""));
            if (b == null) {
                return fail(404, "no book");
            }
            JsonObject o = new JsonObject();
            o.addProperty("cmd", readCommand(r, c, b, b.chapters.get(0)).toString());
            JsonArray body = new JsonArray();
            body.add(o);
            return ok(body);
        });
        // the order page of a whole book (pk client_bkOrder) or of its chapters from cid on: the
        // chapters the user can't read yet, each with its unpaid order; its buy fetches /packorder/buy with
        // the page's own parameters and hands the answer's command to the app (TorbeDorJS), else shows its message
        s.route("/packorder", r -> {
            Book b = c.book(r.get("bid", ""));
            if (b == null) {
                return Reply.text(404, "no book");
            }
            StringBuilder page = new StringBuilder("<html><body><h3>").append(b.name).append("</h3><ul>");
            int total = 0;
            for (Chapter ch : packOrder(r, c, b)) {
                Order o = c.order(r.user(), b, ch);
                total += o.price;
                page.append("<li>").append(ch.name).append(": order ").append(o.id).append(", price ").append(o.price).append("</li>");
            }
            page.append("</ul><p>Total ").append(total).append(", unpaid</p><button onclick=\"buy()\">Buy</button><p id=\"msg\"></p>")
                    .append("<script>function buy() { fetch('/packorder/buy' + location.search).then(a => a.json()).then(a => a.code == 0")
                    .append(" ? window.TorbeDorJS.do_command(JSON.stringify(a.body)) : document.getElementById('msg').textContent = a.msg); }")
                    .append("</script></body></html>");
            return new Reply(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
        });
        // the order page's buy: its total taken from the coins of the user whose session zysid is and the book paid
        // (the catalogue sells a book whole); the body is the command that gets what the order was for, bought
        // (isBuy 1), nothing left to pay
        s.route("/packorder/buy", r -> {
            Catalogue.User u = c.users.values().stream().filter(x -> r.get("zysid", "").equals(x.session)).findFirst().orElse(null);
            Book b = c.book(r.get("bid", ""));
            if (u == null || b == null) {
                return fail(7, "sign in first");
            }
            if (c.paid(u.name, b.id)) {
                return fail(409, "book already bought");
            }
            int total = packOrder(r, c, b).stream().mapToInt(ch -> c.order(u.name, b, ch).price).sum();
            if (u.coins < total) {
                return fail(402, "not enough coins: " + u.coins + " of " + total);
            }
            u.coins -= total;
            Catalogue.setPaid(u.name, b.id, true);
            JsonObject command = "client_bkOrder".equals(r.get("pk", "")) ? boughtCommand(r, b, c)
                    : readCommand(r, c, b, Catalogue.chapter(b, r.get("cid", "1")));
            command.getAsJsonObject("Data").getAsJsonObject("Charging").addProperty("isBuy", 1);
            return ok(command);
        });
        s.route("/chap_pack", r -> {
            Book b = c.book(r.get("bid", ""));
            if (b == null) {
                return fail(404, "no book");
            }
            JsonArray list = new JsonArray();
            boolean end = true;
            for (Chapter ch : b.chapters) {
                if (ch.id >= r.getInt("startChapID", 1)) {
                    if (!c.canRead(r.user(), b, ch)) {
                        end = false;
                        break;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("chapterId", ch.id);
                    o.addProperty("url", host(r) + "/chap_file?bid=" + b.id + "&cp=" + ch.id);
                    list.add(o);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("bookId", b.id);
            body.addProperty("end", end);
            body.add("downInfo", list);
            return ok(body);
        });
        s.route("/chap_file", r -> {
            Book b = c.book(r.get("bid", ""));
            Chapter ch = b == null ? null : Catalogue.chapter(b, r.get("cp", ""));
            if (ch == null) {
                return Reply.text(404, "no chapter");
            }
            if (!c.canRead(r.user(), b, ch)) {
                return new Reply(402, "application/json", unpaid(c.order(r.user(), b, ch)).toString().getBytes(StandardCharsets.UTF_8));
            }
            return new Reply(200, "application/epub+zip", chapterEpub(ch));
        });
        s.route("/epub_header_download", r -> {
            Book b = c.book(r.get("id", ""));
            if (b == null) {
                return Reply.text(404, "no book");
            }
            return new Reply(200, "application/octet-stream", epubHeader(b).getBytes(StandardCharsets.UTF_8));
        });
        // chapter keys: the plain, market and free-mode routes (FreeModeHelper switches among them)
        // for one chapter (chapterId), a pack (chapterIds) or the whole book or comic chapter
        LocalServer.Handler token = r -> {
            Book b = String.valueOf(c.comic.id).equals(r.get("bookId", "")) ? c.comic : c.book(r.get("bookId", ""));
            if (b == null) {
                return fail(404, "no book");
            }
            JsonObject body = new JsonObject();
            String pack = r.params.get("chapterIds");
            for (Chapter ch : b.chapters) {
                boolean asked = pack != null ? ("," + pack.replace(" ", "") + ",").contains("," + ch.id + ",")
                        : ch.id == r.getInt("chapterId", 1);
                if (asked && (b == c.comic || c.canRead(r.user(), b, ch))) {
                    JsonObject key = new JsonObject();
                    key.addProperty("token", c.chapterKey(b, ch));
                    key.addProperty("type", 0);
                    key.addProperty("freeType", b.free ? "1" : "0");
                    body.add(pack != null ? b.id + "_" + ch.id : String.valueOf(ch.id), key);
                }
            }
            if (body.size() == 0) {
                return fail(402, "no key for this chapter");
            }
            if (pack != null || r.path.contains("chap_token")) {
                return ok(body);
            }
            // the whole book's or the comic chapter's key: token in the body, its kind beside it
            JsonObject one = body.entrySet().iterator().next().getValue().getAsJsonObject();
            JsonObject o = ok(null);
            JsonObject t = new JsonObject();
            t.add("token", one.get("token"));
            o.add("body", t);
            o.add("type", one.get("type"));
            o.add("freeType", one.get("freeType"));
            return o;
        };
        for (String mode : new String[]{"", "market_", "free_"}) {
            for (String kind : new String[]{"chap_token", "pack_token", "token", "token_cartoon"}) {
                s.route("/drm_" + mode + kind + "_download", token);
            }
        }
        s.route("/chap_order", r -> {
            Book b = c.book(r.get("bid", ""));
            Chapter ch = b == null ? null : Catalogue.chapter(b, r.get("cp", ""));
            if (ch == null) {
                return Reply.text(404, "no chapter");
            }
            Order o = c.order(r.user(), b, ch);
            String page = "<html><body><h3>" + b.name + ": " + ch.name + "</h3><p>Order " + o.id + ", price " + o.price
                    + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        // add to shelf: the command that downloads the book's file (type 1) onto the shelf
        s.route("/bookshelf_download_book", r -> bookDownload(r, c, r.get("id", "")));
        // a book's text: the chapters the user may read
        s.route("/book_file", r -> {
            Book b = c.book(r.get("id", ""));
            if (b == null) {
                return Reply.text(404, "no book");
            }
            StringBuilder sb = new StringBuilder(b.name).append("\n").append(b.author).append("\n\n");
            for (Chapter ch : b.chapters) {
                if (c.canRead(r.user(), b, ch)) {
                    sb.append(ch.name).append("\n\n").append(ch.text).append("\n\n");
                }
            }
            return Reply.text(200, sb.toString());
        });
        s.route("/store/book/cover_pic", r -> {
            Book b = c.book(r.get("book_id", ""));
            if (b == null) {
                return Reply.text(404, "no book");
            }
            BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((b.id * 0.17f) % 1f, 0.45f, 0.75f);
            for (int y = 0; y < 80; y++) {
                for (int x = 0; x < 60; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        });

        // comments: a posted comment is listed back under its topic (a book's topic is its id)
        s.route("/store/comment/list", r -> {
            List<Comment> list = c.comments(r.get("topic_id", ""));
            if ("hot".equals(r.params.get("order")) || "hot".equals(r.params.get("type"))) {
                list.sort((a, b2) -> b2.agree - a.agree);
            } else {
                list.sort((a, b2) -> b2.createTime.compareTo(a.createTime));
            }
            String names = r.params.get("user_names");
            if (names != null && !names.isEmpty()) {
                list.removeIf(cm -> !("," + names + ",").contains("," + cm.user + ","));
            }
            return ok(commentPage(list, r.getInt("page", 1), r.getInt("size", 10)));
        });
        s.route("/store/comment/add", r -> {
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return fail(1, "empty comment");
            }
            Catalogue.User u = AccountHandlers.user(c, r);
            Comment cm = c.addComment(r.get("topic_id", ""), r.user(), u == null ? r.user() : u.nick, content, r.getInt("vote", 0));
            JsonObject o = new JsonObject();
            o.addProperty("id", cm.id);
            o.addProperty("create_time", cm.createTime);
            o.addProperty("user_name", cm.user);
            o.addProperty("user_nick", cm.nick);
            o.addProperty("content", cm.content);
            return ok(o);
        });
        s.route("/store/comment/like", r -> {
            for (Comment cm : c.comments) {
                if (cm.id.equals(r.get("id", r.get("comment_id", "")))) {
                    cm.agree++;
                    return ok(null);
                }
            }
            return fail(404, "no comment");
        });
        s.route("/store/comment/delete", r -> {
            String id = r.get("id", r.get("comment_id", ""));
            boolean gone = c.comments.removeIf(cm -> cm.id.equals(id) && cm.user.equals(r.user()));
            return gone ? ok(null) : fail(404, "no comment of this user");
        });

        // online search (php-style api: the action is named in Act) and suggestions
        s.route("Act=searchMultiple", r -> {
            List<Book> found = c.search(r.get("keyWord", ""));
            // type bkList (the book-list channel's search) asks for the kept lists whose name or tags
            // hold the keyword, in the fields app.booklist.BookApi.parseBookListResponse reads
            boolean bkList = "bkList".equals(r.get("type", ""));
            String word = r.get("keyWord", "").toLowerCase(java.util.Locale.ROOT).trim();
            List<String> lists = new ArrayList<>();
            for (String id : c.subjects.keySet()) {
                if (bkList && !word.isEmpty() && (c.subjects.get(id)[0] + " " + c.subjects.get(id)[1]).toLowerCase(java.util.Locale.ROOT).contains(word)) {
                    lists.add(id);
                }
            }
            int count = bkList ? lists.size() : found.size();
            JsonObject book = page(count, r.getInt("currentPage", 1), r.getInt("pageSize", 10));
            JsonObject pg = new JsonObject();
            pg.addProperty("currentPage", book.get("current_page").getAsInt());
            pg.addProperty("totalPage", book.get("page_count").getAsInt());
            pg.addProperty("totalRecord", count);
            pg.addProperty("pageSize", size(book));
            JsonArray datas = new JsonArray();
            for (int i = from(book); i < Math.min(count, from(book) + size(book)); i++) {
                if (bkList) {
                    JsonObject o = BookListHandlers.list(c, lists.get(i));
                    o.addProperty("cover", host(r) + "/store/book/cover_pic?book_id=" + c.subjects.get(lists.get(i))[3].split(",")[0]);
                    datas.add(o);
                    continue;
                }
                Book b = found.get(i);
                JsonObject info = new JsonObject();
                info.addProperty("bookId", b.id);
                info.addProperty("bookAuthor", b.author);
                info.addProperty("displayBookName", b.name);
                info.addProperty("picUrl", host(r) + "/store/book/cover_pic?book_id=" + b.id);
                info.addProperty("bookDescription", b.description);
                info.addProperty("fileName", b.name + ".txt");
                info.addProperty("bookType", 0);
                info.addProperty("isVip", b.free ? 0 : 1);
                info.addProperty("bookUv", b.popular);
                info.addProperty("tag", b.tags);
                JsonObject item = new JsonObject();
                item.addProperty("data_type", 0);
                item.addProperty("fullUrl", host(r) + "/store/book/detail?book_id=" + b.id);
                item.add("data_info", info);
                datas.add(item);
            }
            // groups are shown by ascending order; the book list comes first (0, with the parser's own
            // empty-rank group, which it adds after it)
            JsonObject group = new JsonObject();
            group.addProperty("order", 0);
            group.add("page", pg);
            group.add("datas", datas);
            JsonObject body = new JsonObject();
            body.add(bkList ? "bkList" : "book", group);
            List<String> related = c.suggest(r.get("keyWord", ""));
            if (!related.isEmpty()) {
                JsonObject kw = new JsonObject();
                kw.addProperty("order", 1);
                kw.add("datas", strings(related));
                body.add("relatedSearch", kw);
            }
            return ok(body);
        });
        s.route("Act=getSuggestionWithType", r -> {
            JsonArray list = new JsonArray();
            for (String w : c.suggest(r.get("word", ""))) {
                JsonObject o = new JsonObject();
                o.addProperty("word", w);
                o.addProperty("type", 0);
                list.add(o);
            }
            // and the books the word finds, which the suggestion list names directly
            JsonArray direct = new JsonArray();
            for (Book b : c.search(r.get("word", ""))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", b.name);
                o.addProperty("imgUrl", host(r) + "/store/book/cover_pic?book_id=" + b.id);
                o.addProperty("bookDirectUrl", host(r) + "/store/book/detail?book_id=" + b.id);
                o.addProperty("bookDescribe", b.description);
                o.addProperty("bookType", 0);
                direct.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("suggestion", list);
            body.add("direct", direct);
            return ok(body);
        });
        // the search page: hot words (the most read books' names, style 0, searched as they are)
        // and the books recommended under them
        s.route("Act=getHotWords", r -> {
            JsonArray list = new JsonArray();
            for (Book b : popular(c, 9)) {
                JsonObject o = new JsonObject();
                o.addProperty("word", b.name);
                o.addProperty("style", 0);
                o.addProperty("url_type", "search");
                o.addProperty("url", b.name);
                list.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("word_list", list);
            return ok(body);
        });
        s.route("Act=getRecommendBooks", r -> {
            JsonArray list = new JsonArray();
            for (Book b : popular(c, 3)) {
                JsonObject o = new JsonObject();
                o.addProperty("book_name", b.name);
                o.addProperty("book_id", String.valueOf(b.id));
                o.addProperty("pic_url", host(r) + "/store/book/cover_pic?book_id=" + b.id);
                list.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("book_list", list);
            return ok(body);
        });
        s.route("/store/search/suggestion", r -> {
            JsonArray list = new JsonArray();
            List<String> words = c.suggest(r.get("keyword", ""));
            for (String w : words.subList(0, Math.min(words.size(), r.getInt("size", 10)))) {
                JsonObject o = new JsonObject();
                o.addProperty("type", "keyword");
                o.addProperty("value", w);
                list.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("suggestion", list);
            return ok(body);
        });
    }

    /** A chapter's read command: read it now when the user may, else the online reader's order (the cmd api's body); a readable comic chapter's opens it in the comic reader. */
    static JsonObject readCommand(Req r, Catalogue c, Book b, Chapter ch) {
        boolean readable = c.canRead(r.user(), b, ch);
        JsonObject charging = new JsonObject();
        charging.addProperty("FeeType", readable ? 0 : 1);
        charging.addProperty("Price", readable ? 0 : b.price);
        charging.addProperty("OrderUrl", host(r) + "/chap_order?bid=" + b.id + "&cp=" + ch.id);
        JsonObject download = new JsonObject();
        download.addProperty("FileId", b.id);
        download.addProperty("FileName", b.name);
        download.addProperty("ChapterId", ch.id);
        download.addProperty("ChapterName", ch.name);
        download.addProperty("Type", 2);
        download.addProperty("DownloadUrl", host(r) + "/chap_pack?bid=" + b.id + "&startChapID=" + ch.id);
        JsonObject catalog = new JsonObject();
        catalog.addProperty("bookId", b.id);
        JsonObject data = new JsonObject();
        data.add("Charging", charging);
        data.add("DownloadInfo", download);
        data.add("bookCatalog", catalog);
        JsonObject cmd = new JsonObject();
        cmd.addProperty("Action", readable ? "readNow" : "onlineReader");
        if (b == c.comic) {
            // a comic (catalogue type 2) is read in the comic reader: when the user may, the download command opens its chapter
            catalog.addProperty("type", 2);
            download.addProperty("DownloadUrl", host(r) + "/comic/head?bid=" + b.id + "&cp=" + ch.id);
            cmd.addProperty("Action", readable ? "download" : "onlineReader");
        }
        cmd.add("Data", data);
        return cmd;
    }

    /** The n most read books. */
    static List<Book> popular(Catalogue c, int n) {
        List<Book> all = new ArrayList<>(c.books.values());
        all.sort(Comparator.comparingInt((Book b) -> -b.popular));
        return all.subList(0, Math.min(n, all.size()));
    }

    interface ItemMaker {
        JsonObject make(Book b);
    }

    static String host(Req r) {
        String h = r.exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (h == null ? "127.0.0.1" : h);
    }

    /** The chapters of a pack order (/packorder): a whole book's (pk client_bkOrder) or from cid on, those the user can't read yet. */
    static List<Chapter> packOrder(Req r, Catalogue c, Book b) {
        List<Chapter> list = new ArrayList<>();
        for (Chapter ch : b.chapters) {
            if (("client_bkOrder".equals(r.get("pk", "")) || ch.id >= r.getInt("cid", 1)) && !c.canRead(r.user(), b, ch)) {
                list.add(ch);
            }
        }
        return list;
    }

    /** downloadCommand of a book the user bought: nothing is left to pay (price 0), so the app downloads the file with no order step. */
    static JsonObject boughtCommand(Req r, Book b, Catalogue c) {
        JsonObject command = downloadCommand(r, b, c);
        command.getAsJsonObject("Data").getAsJsonObject("Charging").addProperty("FeeType", 0);
        command.getAsJsonObject("Data").getAsJsonObject("Charging").addProperty("Price", 0);
        return command;
    }

    /** The answer that puts a book on the shelf: its download command, or for a book the catalogue lacks the status of a book taken off sale (937264), with no command. */
    static JsonObject bookDownload(Req r, Catalogue c, String id) {
        Book b = c.book(id);
        JsonObject o = new JsonObject();
        o.addProperty("status", b == null ? 937264 : 0);
        if (b != null) {
            o.add("command", downloadCommand(r, b, c));
        }
        return o;
    }

    /** The command that downloads the book's file (type 1) onto the shelf. */
    static JsonObject downloadCommand(Req r, Book b, Catalogue c) {
        JsonObject charging = new JsonObject();
        charging.addProperty("FeeType", b.free ? 0 : 1);
        charging.addProperty("Price", b.price);
        charging.addProperty("OrderUrl", host(r) + "/packorder?bid=" + b.id + "&pk=client_bkOrder");
        JsonObject download = new JsonObject();
        download.addProperty("FileId", b.id);
        download.addProperty("FileName", b.name + ".txt");
        download.addProperty("Type", 1);
        download.addProperty("DownloadUrl", host(r) + "/book_file?id=" + b.id);
        JsonObject data = new JsonObject();
        data.add("Charging", charging);
        data.add("DownloadInfo", download);
        if (b == c.comic) {
            // a comic goes on the shelf as a comic (catalogue type 2), not as its file
            JsonObject catalog = new JsonObject();
            catalog.addProperty("type", 2);
            data.add("bookCatalog", catalog);
        }
        JsonObject command = new JsonObject();
        command.addProperty("Action", "download");
        command.add("Data", data);
        return command;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }

    static int firstOf(Catalogue c, String category) {
        for (Book b : c.books.values()) {
            if (b.category.equals(category)) {
                return b.id;
            }
        }
        return 0;
    }

    static JsonObject row(String id, String type, String style, String name, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("style", style);
        o.addProperty("name", name);
        o.add("data", data);
        return o;
    }

    /** A book as a store entity (BaseEntity / BookEntity / BookExt read it). */
    static JsonObject entity(Req r, Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("text", b.name);
        o.addProperty("image", host(r) + "/store/book/cover_pic?book_id=" + b.id);
        o.addProperty("value", String.valueOf(b.id));
        o.addProperty("value_type", "book");
        o.addProperty("score", b.score);
        o.addProperty("chapter_count", b.chapters.size());
        JsonObject ext = new JsonObject();
        ext.addProperty("author", b.author);
        ext.addProperty("description", b.description);
        ext.addProperty("category", b.category);
        ext.addProperty("full_name", b.name);
        ext.addProperty("book_type", 0);
        ext.addProperty("popular_count", String.valueOf(b.popular));
        ext.addProperty("is_free", b.free);
        ext.addProperty("base_price", b.price * b.chapters.size());
        ext.addProperty("price_per_unit", b.price);
        ext.addProperty("fee_unit", b.free ? 0 : 10);
        ext.addProperty("lang", 0);
        o.add("ext", ext);
        return o;
    }

    /** A book as a list item (BookItemBean reads it). */
    static JsonObject bookItem(Req r, Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(b.id));
        o.addProperty("name", b.name);
        o.addProperty("author", b.author);
        o.addProperty("description", b.description);
        o.addProperty("cover", host(r) + "/store/book/cover_pic?book_id=" + b.id);
        o.addProperty("popular_count", String.valueOf(b.popular));
        o.addProperty("score", b.score);
        o.addProperty("type", 0);
        return o;
    }

    static JsonObject initialBook(Req r, Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("type", 0);
        o.addProperty("lang", 0);
        o.addProperty("tags", b.tags);
        o.addProperty("cover_url", host(r) + "/store/book/cover_pic?book_id=" + b.id);
        o.addProperty("download_url", host(r) + "/book_file?id=" + b.id);
        o.addProperty("file_name", b.name + ".txt");
        return o;
    }

    /** The page fields (current_page, current_size, page_count, record_count) of count records. */
    static JsonObject page(int count, int current, int size) {
        size = Math.max(1, size);
        int pages = Math.max(1, (count + size - 1) / size);
        current = Math.max(1, current);
        JsonObject p = new JsonObject();
        p.addProperty("current_page", current);
        p.addProperty("current_size", size);
        p.addProperty("page_count", pages);
        p.addProperty("record_count", count);
        return p;
    }

    static int size(JsonObject page) {
        return page.get("current_size").getAsInt();
    }

    static int from(JsonObject page) {
        return (page.get("current_page").getAsInt() - 1) * size(page);
    }

    /** {data: [...], page: {...}} of one page of books. */
    static JsonObject bookItems(List<Book> list, int current, int size, ItemMaker maker) {
        JsonObject p = page(list.size(), current, size);
        JsonArray data = new JsonArray();
        for (int i = from(p); i < Math.min(list.size(), from(p) + size(p)); i++) {
            data.add(maker.make(list.get(i)));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("page", p);
        return body;
    }

    static JsonObject chapters(Catalogue c, Book b, String user, int current, int size) {
        JsonObject p = page(b.chapters.size(), current, size);
        JsonArray data = new JsonArray();
        for (int i = from(p); i < Math.min(b.chapters.size(), from(p) + size(p)); i++) {
            Chapter ch = b.chapters.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", ch.id);
            o.addProperty("name", ch.name);
            o.addProperty("word_count", ch.text.length());
            o.addProperty("price", c.canRead(user, b, ch) ? 0 : b.price);
            data.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("page", p);
        return body;
    }

    static JsonObject commentPage(List<Comment> list, int current, int size) {
        JsonObject p = page(list.size(), current, size);
        JsonArray data = new JsonArray();
        for (int i = from(p); i < Math.min(list.size(), from(p) + size(p)); i++) {
            Comment cm = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", cm.id);
            o.addProperty("content", cm.content);
            o.addProperty("agree", cm.agree);
            o.addProperty("vote", cm.vote);
            o.addProperty("reply", 0);
            o.addProperty("reply_all", 0);
            o.addProperty("create_time", cm.createTime);
            o.addProperty("status", "1");
            JsonObject user = new JsonObject();
            user.addProperty("name", cm.user);
            user.addProperty("nick", cm.nick);
            user.addProperty("avatar", "");
            user.addProperty("is_vip", false);
            o.add("user", user);
            o.add("reply_list", new JsonArray());
            data.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("page", p);
        return body;
    }

    /** The detail body (BookDetailPresenter.parseDetail and the BookDetail bean read it). */
    static JsonObject detail(Req r, Catalogue c, Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("full_name", b.name);
        o.addProperty("cover", host(r) + "/store/book/cover_pic?book_id=" + b.id);
        o.addProperty("description", b.description);
        JsonArray authors = new JsonArray();
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(Math.abs(b.author.hashCode())));
        a.addProperty("name", b.author);
        authors.add(a);
        o.add("authors", authors);
        JsonArray tags = new JsonArray();
        for (String t : b.tags.split(",")) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", t);
            tags.add(tag);
        }
        o.add("tags", tags);
        JsonArray area = new JsonArray();
        area.add(b.category);
        o.add("area", area);
        o.addProperty("type", b == c.comic ? 2 : 0);
        o.addProperty("lang", 0);
        o.addProperty("score", b.score);
        o.addProperty("word_count", b.wordCount());
        o.addProperty("chapter_count", b.chapters.size());
        o.addProperty("chapter_begin", 1);
        o.addProperty("is_free", b.free);
        o.addProperty("is_complete", b.complete);
        o.addProperty("price", b.price * b.chapters.size());
        o.addProperty("base_price", b.price * b.chapters.size());
        o.addProperty("price_per_unit", b.price);
        o.addProperty("chapter_price_unit", b.price);
        o.addProperty("fee_unit", b.free ? 0 : 10);
        o.addProperty("publisher", "");
        o.addProperty("put_away_date", b.putAway);
        o.addProperty("last_chapter_time", b.putAway + " 00:00:00");
        o.addProperty("popular_count", String.valueOf(b.popular));
        o.addProperty("trial_content", b.chapters.get(0).text);
        int withComments = r.getInt("with_comments", 0);
        if (withComments > 0) {
            List<Comment> list = c.comments(String.valueOf(b.id));
            list.sort((x, y) -> y.createTime.compareTo(x.createTime));
            JsonObject comment = commentPage(list, 1, withComments);
            comment.addProperty("author_id", a.get("id").getAsString());
            comment.addProperty("has_comment", !list.isEmpty());
            o.add("comment", comment);
        }
        if (r.getInt("with_chapters", 0) > 0) {
            o.add("chapters", chapters(c, b, r.user(), 1, r.getInt("with_chapters", 0)).get("data"));
        }
        return o;
    }

    /**
     * The header of a serialized book (type 24, its .zyepub file). The native engine's own header
     * format is not held, so the stand-ins share a plain one, read by JNI/core.java: the line
     * "zyepub-header", then key=value lines (id, name, author) and one "chapter=<name>" line per
     * chapter, chapter 1 first. The chapters' text comes apart, each in its own file (/chap_file).
     */
    static String epubHeader(Book b) {
        StringBuilder sb = new StringBuilder("zyepub-header\nid=").append(b.id).append("\nname=").append(b.name)
                .append("\nauthor=").append(b.author).append('\n');
        for (Chapter ch : b.chapters) {
            sb.append("chapter=").append(ch.name).append('\n');
        }
        return sb.toString();
    }

    /** A chapter as the reader's chapter file: a one-page EPUB (container, package, the chapter's text). */
    static byte[] chapterEpub(Chapter ch) throws java.io.IOException {
        return epub(ch.name, null, java.util.Collections.singletonList(ch));
    }

    /** An EPUB: container, package (title, and the author when there is one) and one page a chapter. */
    static byte[] epub(String title, String author, List<Chapter> chapters) throws java.io.IOException {
        StringBuilder items = new StringBuilder(), spine = new StringBuilder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (Chapter ch : chapters) {
                items.append("<item id=\"c").append(ch.id).append("\" href=\"").append(ch.id).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(ch.id).append("\"/>");
                put(zip, "OEBPS/" + ch.id + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>" + ch.name
                        + "</h1><p>" + ch.text + "</p></body></html>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>" + title + "</dc:title>" + (author == null ? "" : "<dc:creator>" + author + "</dc:creator>")
                    + "</metadata><manifest>" + items + "</manifest><spine>" + spine + "</spine></package>");
        }
        return out.toByteArray();
    }

    private static void put(java.util.zip.ZipOutputStream zip, String name, String text) throws java.io.IOException {
        zip.putNextEntry(new java.util.zip.ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** The answer to a chapter the user hasn't paid for: its order, unpaid. */
    static JsonObject unpaid(Order order) {
        JsonObject o = fail(402, "unpaid");
        JsonObject body = new JsonObject();
        body.addProperty("order_id", order.id);
        body.addProperty("book_id", order.bookId);
        body.addProperty("chapter_id", order.chapterId);
        body.addProperty("price", order.price);
        body.addProperty("paid", false);
        o.add("body", body);
        return o;
    }
}
