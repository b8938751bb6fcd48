// Local stand-in for the app's servers: the courtyard (book club). Its first posts are the readers'
// comments on the Catalogue's books; users publish posts, comment on them, reply to comments and like them.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class CourtyardHandlers {

    /** A post, a comment on a post, or a reply to a comment (toUser: the reply it answers, or null). */
    static class Post {
        long id;
        int type, views;
        String user, nick, content, date, toUser;
        final List<Catalogue.Book> books = new ArrayList<>();
        final Set<String> likes = ConcurrentHashMap.newKeySet();
        final List<Post> comments = new CopyOnWriteArrayList<>();
    }

    static final int PAGE = 10, REPLIES = 3;

    static void register(LocalServer s, Catalogue c, ReminderHandlers h) {
        List<Post> posts = new CopyOnWriteArrayList<>();
        // A user's page settings: the books they recommend (ids), and whose read books are hidden.
        Map<String, String> recommend = new ConcurrentHashMap<>();
        Set<String> readClosed = ConcurrentHashMap.newKeySet();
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
                out.add(json(list.get(i), me, StoreHandlers.host(r)));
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
            JsonArray comments = new JsonArray();
            int page = Math.max(1, r.getInt("page", 1));
            for (int i = (page - 1) * PAGE; i < Math.min(p.comments.size(), page * PAGE); i++) {
                Post cm = p.comments.get(i);
                JsonObject o = said("comment_id", cm);
                o.addProperty("date", cm.date);
                o.addProperty("like_count", cm.likes.size());
                o.addProperty("liked", cm.likes.contains(me));
                o.addProperty("reply_count", cm.comments.size());
                o.add("replies", replies(c, cm, posts, 1));
                comments.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("post", json(p, me, StoreHandlers.host(r)));
            body.add("comments", comments);
            return ok(body);
        });
        // A page of a comment's replies; page 1 is the replies the detail shows under it.
        s.route("/courtyard/replies", r -> {
            Post p = find(posts, r.get("id", ""));
            Post cm = p == null ? null : find(p.comments, r.get("comment_id", ""));
            if (cm == null) {
                return fail(404, "no such comment");
            }
            JsonObject body = new JsonObject();
            body.add("list", replies(c, cm, posts, Math.max(1, r.getInt("page", 1))));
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
                    mine.add(json(p, me, StoreHandlers.host(r)));
                    p.books.forEach(b -> books.add(book(b, StoreHandlers.host(r))));
                }
            }
            user.addProperty("view_count", mine.size());
            JsonObject body = new JsonObject();
            body.add("user", user);
            body.add("read_books", books);
            body.addProperty("read_open", !readClosed.contains(who));
            JsonArray recommended = new JsonArray();
            books(c, recommend.get(who)).forEach(b -> recommended.add(book(b, StoreHandlers.host(r))));
            body.add("recommend_books", recommend.containsKey(who) ? recommended : books);
            body.add("posts", mine);
            return ok(body);
        });
        s.route("/courtyard/books", r -> {
            String who = r.get("user", h.user(r));
            JsonArray books = new JsonArray();
            for (Post p : posts) {
                if (p.user.equals(who)) {
                    p.books.forEach(b -> books.add(book(b, StoreHandlers.host(r))));
                }
            }
            JsonObject body = new JsonObject();
            body.add("list", r.getInt("page", 1) == 1 ? books : new JsonArray());
            body.addProperty("has_more", false);
            return ok(body);
        });
        // A new post by the user (an empty one is refused), about the books named in book_ids; with the
        // id of a post, a comment on it, and with a comment_id too, a reply to that comment (reply_id
        // names the reply it answers, -1 none).
        s.route("/courtyard/publish", r -> {
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return fail(1, "empty post");
            }
            Post on = find(posts, r.get("id", ""));
            Post to = on == null ? null : find(on.comments, r.get("comment_id", ""));
            if (on == null && !r.get("id", "").isEmpty()) {
                return fail(404, "no such post");
            }
            Post p = new Post();
            p.id = h.ids.incrementAndGet();
            p.user = h.user(r);
            p.nick = nick(c, p.user, posts);
            p.content = content;
            p.type = r.getInt("post_type", 0);
            p.date = ReminderHandlers.now(0);
            p.books.addAll(books(c, r.get("book_ids", "")));
            p.toUser = r.getInt("reply_id", -1) > 0 ? r.get("to_user_name", null) : null;
            (to != null ? to.comments : on != null ? on.comments : posts).add(p);
            JsonObject body = new JsonObject();
            body.addProperty("id", p.id);
            return ok(body);
        });
        // Likes a post, or with comment_id its comment; like=0 takes it back.
        s.route("/courtyard/like", r -> {
            Post p = find(posts, r.get("id", ""));
            p = p == null || r.get("comment_id", "").isEmpty() ? p : find(p.comments, r.get("comment_id", ""));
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
        // A report of a post, which the detail page sends and reads nothing of.
        s.route("/courtyard/report", r -> find(posts, r.get("id", "")) != null ? ok(new JsonObject()) : fail(404, "no such post"));
        // The user's page settings: recommend_books (book ids), read_open (1 shows the read books to others).
        s.route("/courtyard/setting", r -> {
            String me = h.user(r);
            if (r.params.containsKey("recommend_books")) {
                recommend.put(me, r.get("recommend_books", ""));
            }
            if (r.getInt("read_open", 1) == 0) {
                readClosed.add(me);
            } else if (r.params.containsKey("read_open")) {
                readClosed.remove(me);
            }
            return ok(new JsonObject());
        });
        // Deletes the user's own post, or with comment_id (and reply_id) their comment (or reply) on it.
        s.route("/courtyard/delete", r -> {
            Post p = find(posts, r.get("id", ""));
            List<Post> in = posts;
            for (String key : new String[]{"comment_id", "reply_id"}) {
                if (p != null && !r.get(key, "").isEmpty()) {
                    in = p.comments;
                    p = find(in, r.get(key, ""));
                }
            }
            return p != null && p.user.equals(h.user(r)) && in.remove(p) ? ok(new JsonObject()) : fail(403, "not yours");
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
        return "guest".equals(user) ? "Guest" : "Guest " + user.substring(Math.max(0, user.length() - 4));
    }

    /** The Catalogue's books of comma-joined ids, unknown ones left out. */
    static List<Catalogue.Book> books(Catalogue c, String ids) {
        List<Catalogue.Book> books = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (c.book(id) != null) {
                books.add(c.book(id));
            }
        }
        return books;
    }

    /** A page of a comment's replies, each with the user it answers. */
    static JsonArray replies(Catalogue c, Post cm, List<Post> posts, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * REPLIES; i < Math.min(cm.comments.size(), page * REPLIES); i++) {
            Post re = cm.comments.get(i);
            JsonObject o = said("reply_id", re);
            if (re.toUser != null) {
                o.addProperty("to_user_name", re.toUser);
                o.addProperty("to_nick_name", nick(c, re.toUser, posts));
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject book(Catalogue.Book b, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("book_id", b.id);
        o.addProperty("book_name", b.name);
        o.addProperty("author", b.author);
        o.addProperty("cover", host + "/store/book/cover_pic?book_id=" + b.id);
        return o;
    }

    /** What a post, comment or reply says and who says it, under its id of that key. */
    static JsonObject said(String idKey, Post p) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, p.id);
        o.addProperty("user_name", p.user);
        o.addProperty("nick_name", p.nick);
        o.addProperty("content", p.content);
        return o;
    }

    static JsonObject json(Post p, String me, String host) {
        JsonObject o = said("id", p);
        o.addProperty("date", p.date);
        o.addProperty("post_type", p.type);
        JsonArray books = new JsonArray();
        p.books.forEach(b -> books.add(book(b, host)));
        o.add("books", books);
        o.addProperty("view_count", p.views);
        o.addProperty("comment_count", p.comments.size());
        o.addProperty("like_count", p.likes.size());
        o.addProperty("liked", p.likes.contains(me));
        return o;
    }
}
