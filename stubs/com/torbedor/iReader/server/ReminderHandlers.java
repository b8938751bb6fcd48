// Local stand-in for the app's servers: local push reminders (strategy, recommended books, unread
// messages), the launch's service notices, the message centre (system notices from the Catalogue's
// books, the user's own messages), the notification switches kept by kind, feedback, the older update check
// and the share card's QR code.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.concurrent.atomic.AtomicInteger;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class ReminderHandlers {

    /** A message of the message centre: type 0 a system notice (user null, never marked read), 1 the user's own. */
    static class Msg {
        int id, type;
        String user, title, content, time;
        boolean read;
    }

    /** One feedback of a user, with the user's follow-ups (reply_list rows). */
    static class Feedback {
        int id;
        String user, content, contact, time;
        final List<String> pics = new ArrayList<>();
        final List<JsonObject> replies = new CopyOnWriteArrayList<>();
    }

    final Catalogue c;
    final List<Msg> messages = new CopyOnWriteArrayList<>();
    final List<Feedback> feedback = new CopyOnWriteArrayList<>();
    /** Pictures uploaded for feedback, by id. */
    final Map<Integer, byte[]> images = new ConcurrentHashMap<>();
    final AtomicInteger ids = new AtomicInteger(500);
    /** Each user's notification switches ("open" or "closed"), by the key the kind code names. */
    final Map<String, Map<String, String>> privacy = new ConcurrentHashMap<>();
    static final Map<Integer, String> PRIVACY_KINDS = Map.of(6, "vivo_asset", 7, "vivo_bk_update", 10, "shelf_bk_update");

    ReminderHandlers(Catalogue c) {
        this.c = c;
        // The store's books as system notices, newest put away first.
        List<Catalogue.Book> books = new ArrayList<>(c.books.values());
        books.sort(Comparator.comparing((Catalogue.Book b) -> b.putAway));
        for (Catalogue.Book b : books) {
            add(null, 0, "New in the store: " + b.name, b.name + " by " + b.author + ". " + b.description, b.putAway + " 09:00:00");
        }
    }

    static String now(long offsetMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + offsetMs));
    }

    static long seconds(String time) throws java.text.ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime() / 1000;
    }

    Msg add(String user, int type, String title, String content, String time) {
        Msg m = new Msg();
        m.id = ids.incrementAndGet();
        m.user = user;
        m.type = type;
        m.title = title;
        m.content = content;
        m.time = time;
        messages.add(0, m);
        return m;
    }

    /** The user a request speaks for (its usr, else the one its device signed in as). */
    String user(LocalServer.Req r) {
        String u = r.user();
        // A signed-in user seen for the first time is welcomed.
        for (Catalogue.User cu : c.users.values()) {
            if (cu.name.equals(u) && messages.stream().noneMatch(m -> u.equals(m.user))) {
                add(u, 1, "Welcome, " + cu.nick, "Your shelf, notes and messages now follow your account.", now(0));
            }
        }
        return u;
    }

    /** The messages of type (-1: all) the user sees: system notices and the user's own. */
    List<Msg> mine(String user, int type) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : messages) {
            if ((type < 0 || m.type == type) && (m.user == null || m.user.equals(user))) {
                out.add(m);
            }
        }
        return out;
    }

    static JsonObject page(int current, int count) {
        JsonObject p = new JsonObject();
        p.addProperty("current_page", current);
        p.addProperty("page_count", Math.max(count, 1));
        return p;
    }

    static void register(LocalServer s, Catalogue c) {
        ReminderHandlers h = new ReminderHandlers(c);
        CourtyardHandlers.register(s, c, h);
        // Local push: the kinds shown (by priority) and the reminders of each kind.
        s.route("/local_push_strategy", r -> {
            JsonArray data = new JsonArray();
            String[][] kinds = {{"recommend_book", "book_detail_page"}, {"unread_message", ""}};
            for (int i = 0; i < kinds.length; i++) {
                JsonObject k = new JsonObject();
                k.addProperty("type", kinds[i][0]);
                k.addProperty("jumpType", kinds[i][1]);
                k.addProperty("priority", i + 1);
                data.add(k);
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            return ok(body);
        });
        // The most read books, one reminder each, valid for three days from now.
        s.route("/local_push_list", r -> {
            h.user(r);
            List<Catalogue.Book> books = new ArrayList<>(c.books.values());
            books.sort(Comparator.comparingInt((Catalogue.Book b) -> -b.popular));
            JsonArray data = new JsonArray();
            for (Catalogue.Book b : books.subList(0, Math.min(3, books.size()))) {
                data.add(push(String.valueOf(b.id), "Recommended: " + b.name, b.description, "recommend_book", String.valueOf(b.id),
                        StoreHandlers.host(r) + "/store/book/cover_pic?book_id=" + b.id));
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            return ok(body);
        });
        // The user's unread messages, one reminder each.
        s.route("/local_push_unread", r -> {
            JsonArray data = new JsonArray();
            for (Msg m : h.mine(h.user(r), 1)) {
                if (!m.read) {
                    data.add(push(String.valueOf(m.id), m.title, m.content, "unread_message", "", ""));
                }
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            return ok(body);
        });
        // The launch's notices: the system notices, and when to ask again.
        s.route("/service_notice", r -> {
            JsonArray advice = new JsonArray();
            for (Msg m : h.mine(h.user(r), 0)) {
                JsonObject a = new JsonObject();
                a.addProperty("id", String.valueOf(m.id));
                a.addProperty("title", m.title);
                a.addProperty("msg", m.content);
                a.addProperty("action", 0);
                a.addProperty("actionUrl", "");
                a.addProperty("readFlg", m.read ? "1" : "0");
                advice.add(a);
            }
            JsonObject data = new JsonObject();
            data.addProperty("NextLoginTime", 24);
            data.add("SysAdvice", advice);
            JsonObject o = new JsonObject();
            o.addProperty("status", "ok");
            o.add("data", data);
            return o;
        });
        // The message centre's two tabs (type 0 system, 1 the user's), a page at a time; reading marks them read.
        s.route("/user/notice/get", r -> {
            List<Msg> list = h.mine(h.user(r), r.getInt("type", 0));
            int size = Math.max(1, r.getInt("page_size", 10));
            int current = r.getInt("current_page", 1);
            JsonArray datas = new JsonArray();
            for (int i = (current - 1) * size; i >= 0 && i < Math.min(list.size(), current * size); i++) {
                Msg m = list.get(i);
                m.read = m.read || m.user != null;
                JsonObject o = new JsonObject();
                o.addProperty("noticeId", m.id);
                o.addProperty("type", String.valueOf(m.type));
                o.addProperty("title", m.title);
                o.addProperty("content", m.content);
                o.addProperty("startTime", m.time);
                o.addProperty("receiveUser", m.user == null ? "" : m.user);
                o.addProperty("sendUserNick", m.type == 0 ? "iReader" : "Service");
                datas.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("page", page(current, (list.size() + size - 1) / size));
            body.add("datas", datas);
            return ok(body);
        });
        s.route("/user/notice/empty", r -> {
            String u = h.user(r);
            int type = r.getInt("type", 1);
            h.messages.removeIf(m -> m.type == type && u.equals(m.user));
            return ok(new JsonObject());
        });
        s.route("/user/notice/single/empty", r -> {
            String u = h.user(r);
            int id = r.getInt("notice_id", -1);
            return h.messages.removeIf(m -> m.id == id && u.equals(m.user)) ? ok(new JsonObject()) : fail(404, "no such notice");
        });
        // The message page's groups: each kind with its newest message; a group with nothing unread has timestamp 0.
        s.route("/zybk/api/message/groups", r -> {
            String u = h.user(r);
            JsonArray groups = new JsonArray();
            String[][] kinds = {{"0", "System notices"}, {"1", "My messages"}};
            for (String[] k : kinds) {
                List<Msg> list = h.mine(u, Integer.parseInt(k[0]));
                JsonObject g = new JsonObject();
                g.addProperty("group_type", k[0]);
                g.addProperty("group_name", k[1]);
                g.addProperty("icon", "");
                g.addProperty("title", list.isEmpty() ? "" : list.get(0).title);
                g.addProperty("timestamp", list.stream().anyMatch(m -> !m.read) ? String.valueOf(seconds(list.get(0).time)) : "0");
                groups.add(g);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "ok");
            o.add("body", groups);
            return o;
        });
        // A group's messages (no group: all) after lastId (ids fall from newest to oldest), size at a time.
        s.route("/zybk/api/message/listByGroup", r -> {
            int last = r.getInt("lastId", Integer.MAX_VALUE);
            int size = Math.max(1, r.getInt("size", 20));
            JsonArray data = new JsonArray();
            String lastId = "";
            for (Msg m : h.mine(h.user(r), r.get("groupType", "").isEmpty() ? -1 : r.getInt("groupType", 0))) {
                if (m.id < last && data.size() < size) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(m.id));
                    o.addProperty("title", m.title);
                    o.addProperty("content", m.content);
                    o.addProperty("publishTime", m.time);
                    o.addProperty("isRead", m.read ? 1 : 0);
                    o.addProperty("type", String.valueOf(m.type));
                    data.add(o);
                    m.read = m.read || m.user != null;
                    lastId = String.valueOf(m.id);
                }
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            body.addProperty("lastId", lastId);
            return ok(body);
        });
        // The notification screen's switches (PrivacyConfigLoader): the user's kept ones, and one kind set to a status.
        s.route("/web/zyuc/api/homepage/home/privacy", r -> ok(privacyJson(h, r.user())));
        s.route("/zyuc/api/homepage/home/setprivacy", r -> {
            String key = PRIVACY_KINDS.get(r.getInt("kinds", -1));
            String status = r.get("status", "");
            if (key == null || !status.equals("open") && !status.equals("closed")) {
                return fail(1, "unknown kind or status");
            }
            h.privacy.computeIfAbsent(r.user(), u -> new ConcurrentHashMap<>()).put(key, status);
            return ok(privacyJson(h, r.user()));
        });
        // Feedback: a text (an empty one is refused) kept under the user, who gets a message that it arrived.
        s.route("/feedback/post", r -> {
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return fail(1, "empty feedback");
            }
            Feedback f = new Feedback();
            f.id = h.ids.incrementAndGet();
            f.user = h.user(r);
            f.content = content;
            f.contact = r.get("contact", "");
            f.time = now(0);
            for (String pic : r.get("pic_list", "").split(",")) {
                if (!pic.isEmpty()) {
                    f.pics.add(pic);
                }
            }
            h.feedback.add(0, f);
            h.add(f.user, 1, "Feedback received", "Thank you, we read every message: " + content, f.time);
            return ok(new JsonObject());
        });
        s.route("/feedback/list", r -> {
            String u = h.user(r);
            int size = 10;
            int current = r.getInt("page", 1);
            List<Feedback> list = new ArrayList<>();
            for (Feedback f : h.feedback) {
                if (f.user.equals(u)) {
                    list.add(f);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = (current - 1) * size; i >= 0 && i < Math.min(list.size(), current * size); i++) {
                data.add(feedbackJson(list.get(i)));
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            body.add("page", page(current, (list.size() + size - 1) / size));
            return ok(body);
        });
        s.route("/feedback/detail", r -> {
            String u = h.user(r);
            int id = r.getInt("fb_id", -1);
            for (Feedback f : h.feedback) {
                if (f.id == id && f.user.equals(u)) {
                    return ok(feedbackJson(f));
                }
            }
            return fail(404, "no such feedback");
        });
        // A follow-up of the user's feedback: a text (an empty one is refused) and the uploaded pictures.
        s.route("/feedback/reply", r -> {
            String content = r.get("content", "").trim();
            for (Feedback f : h.feedback) {
                if (f.id == r.getInt("fb_id", -1) && f.user.equals(h.user(r)) && !content.isEmpty()) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("reply_id", h.ids.incrementAndGet());
                    reply.addProperty("type", 0);
                    reply.addProperty("create_time", now(0));
                    reply.addProperty("content", content);
                    JsonArray pics = new JsonArray();
                    Arrays.stream(r.get("pic_list", "").split(",")).filter(pic -> !pic.isEmpty()).forEach(pics::add);
                    reply.add("pic_list", pics);
                    f.replies.add(reply);
                    return ok(new JsonObject());
                }
            }
            return fail(404, "no such feedback");
        });
        // A picture for a feedback (the multipart form's "pic" part): kept, and its address answered.
        s.route("/feedback/upload_image", r -> {
            String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
            String form = new String(r.raw, StandardCharsets.ISO_8859_1);
            for (String part : form.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head > 0 && part.substring(0, head).contains("name=\"pic\"")) {
                    int id = h.ids.incrementAndGet();
                    h.images.put(id, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                    JsonObject body = new JsonObject();
                    body.addProperty("image_url", StoreHandlers.host(r) + "/feedback/image?id=" + id);
                    body.addProperty("user", h.user(r));
                    return ok(body);
                }
            }
            return fail(1, "no picture");
        });
        s.route("/feedback/image", r -> {
            byte[] image = h.images.get(r.getInt("id", -1));
            return image == null ? LocalServer.Reply.text(404, "no image") : new LocalServer.Reply(200, "image/jpeg", image);
        });
        // The older update check: the newest build's details as they are when newer than the asking one (p3), else "ok".
        s.route("/app/update/plugin", r -> {
            if (c.appVersion <= r.getInt("p3", 0)) {
                return LocalServer.Reply.text(200, "ok");
            }
            JsonObject o = new JsonObject();
            o.addProperty("version_id", c.appVersionName);
            o.addProperty("update_url", StoreHandlers.host(r) + "/download/ireader_" + c.appVersion + ".apk");
            o.addProperty("max_pop_limit", 1); // the tip may show once a day
            JsonArray changes = new JsonArray();
            c.appChanges.forEach(changes::add);
            o.add("update_info", changes);
            return o;
        });
        // A book's share card QR code (URL_SHARE_BASE/share/<id>): the book to put on the shelf, downloaded whole.
        for (Catalogue.Book b : c.books.values()) {
            s.route("/share/share/" + b.id, r -> {
                JsonObject book = new JsonObject();
                book.addProperty("BookId", b.id);
                book.addProperty("BookName", b.name);
                book.addProperty("FileName", b.name + ".txt");
                book.addProperty("DownloadURL", StoreHandlers.host(r) + "/book_file?id=" + b.id);
                book.addProperty("BookType", 1);
                JsonArray books = new JsonArray();
                books.add(book);
                JsonObject data = new JsonObject();
                data.add("Books", books);
                JsonObject o = new JsonObject();
                o.addProperty("Action", "QRDownload");
                o.add("Data", data);
                return o;
            });
        }
    }

    static JsonObject push(String id, String title, String content, String type, String bookId, String icon) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("type", type);
        o.addProperty("bookId", bookId);
        o.addProperty("icon", icon);
        o.addProperty("startTime", now(0));
        o.addProperty("endTime", now(3L * 24 * 3600 * 1000));
        return o;
    }

    static JsonObject privacyJson(ReminderHandlers h, String user) {
        JsonObject body = new JsonObject();
        h.privacy.getOrDefault(user, Map.of()).forEach(body::addProperty);
        return body;
    }

    static JsonObject feedbackJson(Feedback f) {
        JsonObject o = new JsonObject();
        o.addProperty("fb_id", f.id);
        o.addProperty("status", 0);
        o.addProperty("create_date", f.time);
        o.addProperty("content", f.content);
        JsonArray pics = new JsonArray();
        f.pics.forEach(pics::add);
        o.add("pic_list", pics);
        JsonArray replies = new JsonArray();
        f.replies.forEach(replies::add);
        o.add("reply_list", replies);
        return o;
    }
}
