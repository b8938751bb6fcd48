// Local stand-in for the app's servers: the courtyard (book club). Its first posts are the readers'
// comments on the Catalogue's books; users publish posts and like them.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class CourtyardHandlers {

    static class Post {
        long id;
        int type, views;
        String user, nick, content, date;
        final List<Catalogue.Book> books = new ArrayList<>();
        final Set<String> likes = ConcurrentHashMap.newKeySet();
    }

    static final int PAGE = 10;

    static void register(LocalServer s, Catalogue c, ReminderHandlers h) {
        List<Post> posts = new CopyOnWriteArrayList<>();
        for (Catalogue.Comment cm : c.comments) {
            Post p = new Post();
            p.id = h.ids.incrementAndGet();
            p.user = cm.user;
            p.nick = cm.nick;
            p.content = cm.content;
            p.date = cm.createTime;
            Catalogue.Book b = c.book(cm.topic);
            if (b != null) {
                p.books.add(b);
            }
            posts.add(p);
        }
        // Newest first (tab 0), or most liked (tab 1, or the hot feed); only one user's with user.
        s.route("/courtyard/list", r -> {
            String me = h.user(r);
            String only = r.get("user", "");
            List<Post> list = new ArrayList<>();
            for (Post p : posts) {
                if (only.isEmpty() || only.equals(p.user)) {
                    list.add(p);
                }
            }
            list.sort(r.getInt("tab", 0) == 1 || r.getInt("post_type", 0) == 1
                    ? Comparator.comparingInt((Post p) -> -p.likes.size()) : Comparator.comparing((Post p) -> p.date).reversed());
            int page = Math.max(1, r.getInt("page", 1));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
                out.add(json(list.get(i), me));
            }
            JsonObject body = new JsonObject();
            body.add("list", out);
            return ok(body);
        });
        s.route("/courtyard/detail", r -> {
            String me = h.user(r);
            Post p = find(posts, r.get("id", ""));
            if (p == null) {
                return fail(404, "no such post");
            }
            p.views++;
            JsonObject body = new JsonObject();
            body.add("post", json(p, me));
            body.add("comments", new JsonArray()); // the app sends no comments to the courtyard
            return ok(body);
        });
        // A user's page: name, the books of their posts, and their posts.
        s.route("/courtyard/personal", r -> {
            String me = h.user(r);
            String who = r.get("user", me);
            JsonObject user = new JsonObject();
            user.addProperty("nick_name", nick(c, who, posts));
            JsonArray mine = new JsonArray();
            JsonArray books = new JsonArray();
            for (Post p : posts) {
                if (p.user.equals(who)) {
                    mine.add(json(p, me));
                    p.books.forEach(b -> books.add(book(b)));
                }
            }
            user.addProperty("view_count", mine.size());
            JsonObject body = new JsonObject();
            body.add("user", user);
            body.add("read_books", books);
            body.add("recommend_books", books);
            body.add("posts", mine);
            return ok(body);
        });
        s.route("/courtyard/books", r -> {
            String who = r.get("user", h.user(r));
            JsonArray books = new JsonArray();
            for (Post p : posts) {
                if (p.user.equals(who)) {
                    p.books.forEach(b -> books.add(book(b)));
                }
            }
            JsonObject body = new JsonObject();
            body.add("list", r.getInt("page", 1) == 1 ? books : new JsonArray());
            body.addProperty("has_more", false);
            return ok(body);
        });
        // A new post by the user (an empty one is refused), about the books named in book_ids.
        s.route("/courtyard/publish", r -> {
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return fail(1, "empty post");
            }
            Post p = new Post();
            p.id = h.ids.incrementAndGet();
            p.user = h.user(r);
            p.nick = nick(c, p.user, posts);
            p.content = content;
            p.type = r.getInt("post_type", 0);
            p.date = ReminderHandlers.now(0);
            for (String id : r.get("book_ids", "").split(",")) {
                Catalogue.Book b = c.book(id);
                if (b != null) {
                    p.books.add(b);
                }
            }
            posts.add(p);
            JsonObject body = new JsonObject();
            body.addProperty("id", p.id);
            return ok(body);
        });
        // Likes a post; like=0 takes it back.
        s.route("/courtyard/like", r -> {
            Post p = find(posts, r.get("id", ""));
            if (p == null) {
                return fail(404, "no such post");
            }
            Set<String> likes = p.likes;
            if (r.getInt("like", 1) == 1) {
                likes.add(h.user(r));
            } else {
                likes.remove(h.user(r));
            }
            JsonObject body = new JsonObject();
            body.addProperty("like_count", likes.size());
            return ok(body);
        });
        // Deletes the user's own post.
        s.route("/courtyard/delete", r -> {
            Post p = find(posts, r.get("id", ""));
            return p != null && p.user.equals(h.user(r)) && posts.remove(p) ? ok(new JsonObject()) : fail(403, "not yours");
        });
    }

    static Post find(List<Post> posts, String id) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    static String nick(Catalogue c, String user, List<Post> posts) {
        for (Catalogue.User u : c.users.values()) {
            if (u.name.equals(user)) {
                return u.nick;
            }
        }
        for (Post p : posts) {
            if (p.user.equals(user)) {
                return p.nick;
            }
        }
        return "Guest " + user.substring(Math.max(0, user.length() - 4));
    }

    static JsonObject book(Catalogue.Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("book_id", b.id);
        o.addProperty("book_name", b.name);
        o.addProperty("author", b.author);
        o.addProperty("cover", "/store/book/cover_pic?book_id=" + b.id);
        return o;
    }

    static JsonObject json(Post p, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("user_name", p.user);
        o.addProperty("nick_name", p.nick);
        o.addProperty("date", p.date);
        o.addProperty("content", p.content);
        o.addProperty("post_type", p.type);
        JsonArray books = new JsonArray();
        p.books.forEach(b -> books.add(book(b)));
        o.add("books", books);
        o.addProperty("view_count", p.views);
        o.addProperty("comment_count", 0);
        o.addProperty("like_count", p.likes.size());
        o.addProperty("liked", p.likes.contains(me));
        return o;
    }
}
