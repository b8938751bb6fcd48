// Local stand-in for the app's servers: the chat-story routes (the store's story list, a story's
// detail, its chapters and their messages, likes, the user's published and read stories, the chapters
// a writer publishes, the book a story comes from), answered from ChatStories and, for comment counts, the Catalogue's comments
// (the comment pages use the store's comment routes with the story's id as topic).
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbedor.iReader.server.ChatStories.Story;
import com.torbedor.iReader.server.LocalServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

public class ChatStoryHandlers {

    public static void register(LocalServer s, Catalogue c) {
        ChatStories cs = new ChatStories();

        // the store's story list (ChatStoryController): paged, ordered by default, hot or new
        s.route("/chatstory/list", r -> {
            List<Story> list = new ArrayList<>(cs.stories.values());
            String order = r.get("order_by", "default");
            if ("hot".equals(order)) {
                list.sort(Comparator.comparingInt((Story st) -> st.readUv + st.readers.size()).reversed());
            } else if ("new".equals(order)) {
                list.sort(Comparator.comparing((Story st) -> st.putAway).reversed());
            }
            int size = Math.max(1, r.getInt("page_size", 20));
            int page = Math.max(1, r.getInt("current_page", 1));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                data.add(story(r, c, list.get(i)));
            }
            JsonObject body = new JsonObject();
            body.add("body", data);
            body.add("page", StoreHandlers.page(list.size(), page, size));
            return ok(body);
        });
        s.route("/chatstory/detail", r -> {
            Story st = cs.story(r.get("id", ""));
            return st == null ? fail(404, "no story") : ok(story(r, c, st));
        });
        // one chapter's messages (1-based); past the last chapter the state says the story is read to its end
        s.route("/chatstory/chapter", r -> {
            Story st = cs.story(r.get("id", ""));
            if (st == null) {
                return fail(404, "no story");
            }
            int index = Math.max(1, r.getInt("chapter", 1));
            JsonObject o = new JsonObject();
            o.addProperty("comment_count", c.comments(String.valueOf(st.id)).size());
            o.addProperty("vote_count", st.voters.size());
            o.addProperty("is_vote", st.voters.contains(r.user()));
            o.addProperty("chapter_id", String.valueOf(index));
            if (index > st.chapters.size()) {
                o.addProperty("state", 2);
                return ok(o);
            }
            st.readers.add(r.user());
            ChatStories.Chapter ch = st.chapters.get(index - 1);
            o.addProperty("state", 0);
            o.addProperty("chapter_name", ch.name);
            JsonArray messages = new JsonArray();
            for (String[] m : ch.messages) {
                JsonObject msg = new JsonObject();
                msg.addProperty("role", m[0]);
                msg.addProperty("side", Integer.parseInt(m[1]));
                msg.addProperty("content", m[2]);
                messages.add(msg);
            }
            o.add("messages", messages);
            return ok(o);
        });
        s.route("/chatstory/chapters", r -> {
            Story st = cs.story(r.get("id", ""));
            if (st == null) {
                return fail(404, "no story");
            }
            int size = Math.max(1, r.getInt("size", 20));
            int page = Math.max(1, r.getInt("page", 1));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(st.chapters.size(), page * size); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("index", i + 1);
                o.addProperty("name", st.chapters.get(i).name);
                data.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            body.add("page", StoreHandlers.page(st.chapters.size(), page, size));
            return ok(body);
        });
        s.route("/chatstory/like", r -> {
            Story st = cs.story(r.get("id", ""));
            if (st == null) {
                return fail(404, "no story");
            }
            st.voters.add(r.user());
            JsonObject o = new JsonObject();
            o.addProperty("vote_count", st.voters.size());
            return ok(o);
        });
        // the writer's page: the stories the user wrote and those they read
        s.route("/chatstory/user/stories", r -> {
            JsonArray published = new JsonArray();
            JsonArray read = new JsonArray();
            for (Story st : cs.stories.values()) {
                if (st.authorUser.equals(r.user())) {
                    published.add(story(r, c, st));
                }
                if (st.readers.contains(r.user())) {
                    read.add(story(r, c, st));
                }
            }
            JsonObject o = new JsonObject();
            o.add("published", published);
            o.add("read", read);
            return ok(o);
        });
        // a chapter the writer publishes (ChatChapterPublisher): story_id 0 starts a story of the user's,
        // named after its first chapter; chapter_id names a chapter of theirs that it replaces
        s.route("/chatstory/publish", r -> {
            if ("guest".equals(r.user())) {
                return fail(401, "not signed in");
            }
            Story st = cs.story(r.get("story_id", "0"));
            if (st == null) {
                st = new Story();
                st.id = cs.stories.keySet().stream().max(Integer::compare).orElse(100) + 1;
                st.name = r.get("chapter_name", "");
                st.author = st.authorUser = r.user();
                st.des = "";
                st.putAway = java.time.LocalDate.now().toString();
                cs.stories.put(st.id, st);
            } else if (!st.authorUser.equals(r.user())) {
                return fail(403, "not the author");
            }
            ChatStories.Chapter ch = new ChatStories.Chapter();
            ch.name = r.get("chapter_name", "");
            for (JsonElement m : JsonParser.parseString(r.get("messages", "[]")).getAsJsonArray()) {
                JsonObject msg = m.getAsJsonObject();
                ch.messages.add(new String[]{msg.get("role").getAsString(), msg.get("side").getAsString(), msg.get("content").getAsString()});
            }
            int chapterId = r.getInt("chapter_id", 0);
            if (chapterId >= 1 && chapterId <= st.chapters.size()) {
                st.chapters.set(chapterId - 1, ch);
            } else {
                st.chapters.add(ch);
                chapterId = st.chapters.size();
            }
            JsonObject o = new JsonObject();
            o.addProperty("story_id", st.id);
            o.addProperty("chapter_id", chapterId);
            o.add("story", story(r, c, st));
            return ok(o);
        });
        // after the last chapter: the store book the story comes from
        s.route("/chatstory/finish", r -> {
            Story st = cs.story(r.get("id", ""));
            Catalogue.Book b = st == null ? null : c.book(String.valueOf(st.bookId));
            if (st == null) {
                return fail(404, "no story");
            }
            JsonObject o = new JsonObject();
            o.addProperty("book_id", b == null ? 0 : b.id);
            o.addProperty("book_name", b == null ? "" : b.name);
            o.addProperty("image", b == null ? "" : StoreHandlers.host(r) + "/store/book/cover_pic?book_id=" + b.id);
            return ok(o);
        });
    }

    static JsonObject story(Req r, Catalogue c, Story st) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(st.id));
        o.addProperty("name", st.name);
        o.addProperty("author", st.author);
        o.addProperty("des", st.des);
        o.addProperty("chapter_count", st.chapters.size());
        o.addProperty("read_uv", st.readUv + st.readers.size());
        o.addProperty("comment_count", c.comments(String.valueOf(st.id)).size());
        o.addProperty("vote_count", st.voters.size());
        o.addProperty("is_vote", st.voters.contains(r.user()));
        String cover = StoreHandlers.host(r) + "/store/book/cover_pic?book_id=" + st.bookId;
        o.addProperty("small_image", cover);
        o.addProperty("normal_image", cover);
        return o;
    }
}
