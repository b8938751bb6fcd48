// Local stand-in for the app's servers: the book-list endpoints of LocalServer (a list's detail, a
// new list, books added to one, the user's own and favourite lists, the channel's tags and a tag's lists, a list's book put on the shelf), answered from the Catalogue's subjects, which are the book lists
// the book-list channel shows, in the shapes yb.CommentParser, app.booklist.BooklistApi and
// ActivityMyBookList read.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbedor.iReader.server.Catalogue.Book;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class BookListHandlers {

    /** A kept list (Catalogue.subjects) as the app's book-list records read it: id, name, description, count, tags. */
    static JsonObject list(Catalogue c, String id) {
        String[] sub = c.subjects.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", sub[0]);
        o.addProperty("description", sub[2]);
        o.addProperty("count", sub[3].isEmpty() ? 0 : sub[3].split(",").length);
        o.add("tags", StoreHandlers.strings(java.util.Arrays.asList(sub[1].split(","))));
        return o;
    }

    static void register(LocalServer s, Catalogue c) {
        // list id -> the user who made it (the seeded lists have none)
        Map<String, String> owners = new ConcurrentHashMap<>();
        // user -> the lists the user keeps as favourites
        Map<String, java.util.Set<String>> favourites = new ConcurrentHashMap<>();
        s.route("/cmnt/booklist/client/client_booklist_info_v2", r -> {
            String id = r.get("booklist_id", "");
            String[] sub = c.subjects.get(id);
            if (sub == null) {
                return fail(404, "no book list " + id);
            }
            JsonArray books = new JsonArray();
            for (String bookId : sub[3].split(",")) {
                Book b = c.book(bookId);
                if (b != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(b.id));
                    o.addProperty("name", b.name);
                    o.addProperty("author", b.author);
                    o.addProperty("cover", StoreHandlers.host(r) + "/store/book/cover_pic?book_id=" + b.id);
                    o.addProperty("description", b.description);
                    o.addProperty("can_add_bookshelf", "yes");
                    books.add(o);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("id", id);
            body.addProperty("name", sub[0]);
            body.addProperty("description", sub[2]);
            body.addProperty("user_name", owners.getOrDefault(id, ""));
            body.addProperty("user_nick", owners.getOrDefault(id, ""));
            body.addProperty("count", books.size());
            body.addProperty("total", books.size());
            body.addProperty("is_public", "yes");
            body.addProperty("can_add", "yes");
            body.addProperty("status", "1");
            body.addProperty("favorite_able", String.valueOf(!favourites.getOrDefault(r.user(), java.util.Set.of()).contains(id)));
            body.addProperty("fav_num", (int) favourites.values().stream().filter(f -> f.contains(id)).count());
            body.add("tags", StoreHandlers.strings(java.util.Arrays.asList(sub[1].split(","))));
            body.add("books", books);
            JsonObject addition = new JsonObject();
            addition.addProperty("total", 0);
            addition.add("addition_books", new JsonArray());
            body.add("addition_books", addition);
            return ok(body);
        });
        // a new list of the user, with the store books it names; a name is needed (asked at the
        // list host and at the account host's /uc)
        LocalServer.Handler add = r -> {
            String name = r.get("name", "").trim();
            if (name.isEmpty()) {
                return fail(31203, "a book list needs a name");
            }
            StringBuilder ids = new StringBuilder();
            for (com.google.gson.JsonElement e : JsonParser.parseString(r.get("books", "[]")).getAsJsonArray()) {
                if (c.book(e.getAsJsonObject().get("id").getAsString()) != null) {
                    ids.append(ids.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("id").getAsString());
                }
            }
            String id;
            synchronized (c.subjects) {
                int next = 1;
                for (String k : c.subjects.keySet()) {
                    next = Math.max(next, Integer.parseInt(k) + 1);
                }
                id = String.valueOf(next);
                c.subjects.put(id, new String[]{name, "", r.get("description", ""), ids.toString()});
            }
            owners.put(id, r.user());
            JsonObject body = new JsonObject();
            body.addProperty("id", Integer.parseInt(id));
            // the lists this create made (one; Add2BookListDialogHelper reads more as a list divided into parts)
            body.addProperty("times", 1);
            return ok(body);
        };
        s.route("/cmnt/booklist/client/client_add_booklist", add);
        s.route("/uc/cmnt/booklist/client/client_add_booklist", add);
        // the channel's tag groups (one: every label of the lists) and the lists of one tag
        s.route("/cmnt/booklist/client/client_all_tags_v1", r -> {
            java.util.Set<String> tags = new java.util.LinkedHashSet<>();
            for (String[] sub : c.subjects.values()) {
                for (String t : sub[1].split(",")) {
                    if (!t.isEmpty()) {
                        tags.add(t);
                    }
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", "Tags");
            group.add("values", StoreHandlers.strings(new java.util.ArrayList<>(tags)));
            JsonArray body = new JsonArray();
            body.add(group);
            return ok(body);
        });
        s.route("/cmnt/booklist/client/client_list_by_tag_v1", r -> {
            JsonArray lists = new JsonArray();
            for (String id : c.subjects.keySet()) {
                String[] sub = c.subjects.get(id);
                if (("," + sub[1] + ",").contains("," + r.get("tag", "") + ",")) {
                    lists.add(list(c, id));
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("total", lists.size());
            body.add("book_lists", lists);
            return ok(body);
        });
        // a list kept as a favourite of the user, or let go
        LocalServer.Handler favourite = r -> {
            String id = r.get("booklist_id", "");
            if (!c.subjects.containsKey(id)) {
                return fail(404, "no book list " + id);
            }
            java.util.Set<String> mine = favourites.computeIfAbsent(r.user(), u -> ConcurrentHashMap.newKeySet());
            boolean changed = r.path.endsWith("client_add_favorite_v1") ? mine.add(id) : mine.remove(id);
            return changed ? ok(null) : fail(31201, "unchanged");
        };
        s.route("/cmnt/booklist/client/client_add_favorite_v1", favourite);
        s.route("/cmnt/booklist/client/client_del_favorite_v1", favourite);
        // the lists the user made (or, collected, keeps as favourites), newest first, size of them from
        // the start-th (1 first); total counts them all
        LocalServer.Handler userLists = r -> {
            java.util.List<String> ids = new java.util.ArrayList<>(c.subjects.keySet());
            java.util.Collections.reverse(ids);
            boolean collected = r.path.endsWith("booklist_collect_list");
            JsonArray lists = new JsonArray();
            int n = 0, start = r.getInt("start", 1), size = r.getInt("size", ids.size());
            for (String id : ids) {
                if ((collected ? favourites.getOrDefault(r.user(), java.util.Set.of()).contains(id) : r.user().equals(owners.get(id)))
                        && ++n >= start && n < start + size) {
                    String[] sub = c.subjects.get(id);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id);
                    o.addProperty("name", sub[0]);
                    o.addProperty("description", sub[2]);
                    o.addProperty("count", sub[3].isEmpty() ? 0 : sub[3].split(",").length);
                    o.addProperty("create_by", owners.getOrDefault(id, ""));
                    o.addProperty("is_public", "yes");
                    lists.add(o);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("total", n);
            body.add("book_lists", lists);
            return ok(body);
        };
        s.route("/booklist_my_list", userLists);
        s.route("/booklist_collect_list", userLists);
        // the user's lists that books can be added to (the add-to-list dialog's; at the list host and at /uc)
        s.route("/cmnt/booklist/client/client_my_showbk_list_v1", userLists);
        s.route("/uc/cmnt/booklist/client/client_my_showbk_list_v1", userLists);
        // store books (by id) added to one of the user's lists; 31206 when it holds them all already
        LocalServer.Handler addBooks = r -> {
            String id = r.get("booklist_id", "");
            String[] sub = c.subjects.get(id);
            if (sub == null || !r.user().equals(owners.get(id))) {
                return fail(404, "no book list " + id + " of " + r.user());
            }
            java.util.Set<String> ids = new java.util.LinkedHashSet<>(java.util.Arrays.asList(sub[3].split(",")));
            ids.remove("");
            int before = ids.size();
            for (com.google.gson.JsonElement e : JsonParser.parseString(r.get("books", "[]")).getAsJsonArray()) {
                if (c.book(e.getAsJsonObject().get("id").getAsString()) != null) {
                    ids.add(e.getAsJsonObject().get("id").getAsString());
                }
            }
            if (ids.size() == before) {
                return fail(31206, "the list holds these books already");
            }
            sub[3] = String.join(",", ids);
            JsonObject body = new JsonObject();
            body.addProperty("id", Integer.parseInt(id));
            return ok(body);
        };
        s.route("/cmnt/booklist/client/client_add_books_v1", addBooks);
        s.route("/uc/cmnt/booklist/client/client_add_books_v1", addBooks);
        // a list's book put on the shelf (yb.BooklistApi.getOneKeyDown): its download command, as /bookshelf_download_book's
        s.route("Act=getOneKeyDown", r -> StoreHandlers.bookDownload(r, c, r.get("bid", "")));
    }
}
