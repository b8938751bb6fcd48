// Local stand-in for the app's servers: the daily sign-in (this week's days, signing today), the wait-to-read list, the
// "ask for a book" form, the reader's error reports and update notices, the network check's probe pages and the app's update checks and package, answered from the Catalogue.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.torbedor.iReader.server.LocalServer.ok;

class ServiceHandlers {

    /** The cards a sign-in draws from; the first is the day's gift. */
    static final int[] GIFTS = {10, 5, 20, 30, 50, 100};
    /** The wait-to-read settings: chapters a user may wait for a day, days an unlocked chapter stays readable. */
    static final int DELAY_COUNT_PER_DAY = 3, DELAY_EXPIRE_DAYS = 7;

    static void register(LocalServer s, Catalogue c) {
        // This week (Monday first): a signed day 4, today unsigned 5, a missed day 3, a day to come 0.
        s.route("/activity/sign/info", r -> {
            Set<String> days = c.signDays.getOrDefault(r.user(), Set.of());
            LocalDate today = LocalDate.now();
            LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            JsonArray week = new JsonArray();
            for (int i = 0; i < 7; i++) {
                LocalDate d = monday.plusDays(i);
                JsonObject day = new JsonObject();
                day.addProperty("date", d.toString());
                day.addProperty("state", days.contains(d.toString()) ? 4 : d.equals(today) ? 5 : d.isBefore(today) ? 3 : 0);
                week.add(day);
            }
            JsonObject body = new JsonObject();
            body.addProperty("is_signed", days.contains(today.toString()));
            body.addProperty("draw_times", 0);
            body.addProperty("resign_times", 0);
            body.addProperty("today", today.toString());
            body.add("week_records", week);
            return ok(body);
        });
        // Signs today in: successful once a day, with the gift and the cards of the draw.
        s.route("/activity/sign/gift", r -> {
            boolean first = c.signDays.computeIfAbsent(r.user(), u -> ConcurrentHashMap.newKeySet()).add(LocalDate.now().toString());
            JsonObject body = new JsonObject();
            body.addProperty("successful", first);
            JsonObject gift = new JsonObject();
            gift.addProperty("current_gift", GIFTS[0]);
            JsonArray cards = new JsonArray();
            for (int g : GIFTS) {
                cards.add(g);
            }
            gift.add("json_item_detail", cards);
            body.add("gift_info", gift);
            return ok(body);
        });
        // The card drawn after signing (ActivitySign.claimGift): one draw a signed day, for that user
        // alone; the gift adds to the user's vouchers.
        s.route("/activity/sign/get_gift", r -> {
            String today = LocalDate.now().toString();
            boolean signed = c.signDays.getOrDefault(r.user(), Set.of()).contains(today);
            boolean first = signed && c.giftDays.computeIfAbsent(r.user(), u -> ConcurrentHashMap.newKeySet()).add(today);
            for (Catalogue.User u : c.users.values()) {
                if (first && u.name.equals(r.user())) {
                    u.vouchers += GIFTS[0];
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("successful", first);
            body.addProperty("gift", first ? GIFTS[0] : 0);
            return ok(body);
        });
        // The asking user's wait-to-read list (delayunlock.DelayUnlockActivity), from the user's delay records: a chapter
        // unlocked already waits to be read, one still locked waits with its count down (seconds left).
        s.route("/activity/delay/list", r -> {
            JsonArray read = new JsonArray(), lock = new JsonArray();
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            long now = System.currentTimeMillis();
            for (Catalogue.Delay d : c.delays.getOrDefault(r.user(), List.of())) {
                Catalogue.Book b = c.book(String.valueOf(d.bookId));
                JsonObject o = new JsonObject();
                o.addProperty("userid", r.user());
                o.addProperty("book_name", b.name);
                o.addProperty("book_id", String.valueOf(b.id));
                o.addProperty("chapter_id", d.chapterId);
                o.addProperty("cover", StoreHandlers.host(r) + "/store/book/cover_pic?book_id=" + b.id);
                o.addProperty("chapter_name", Catalogue.chapter(b, String.valueOf(d.chapterId)).name);
                o.addProperty("count_down", String.valueOf(Math.max(0, (d.unlockTime - now) / 1000)));
                o.addProperty("unlock_time", time.format(new Date(d.unlockTime)));
                o.addProperty("expire_time", time.format(new Date(d.expireTime)));
                o.addProperty("create_time", time.format(new Date(d.created)));
                o.addProperty("book_type", 0);
                (d.unlockTime <= now ? read : lock).add(o);
            }
            JsonObject body = new JsonObject();
            body.add("wait_read_list", read);
            body.add("wait_lock_list", lock);
            body.addProperty("expire_time", DELAY_EXPIRE_DAYS);
            body.addProperty("count_per_day", DELAY_COUNT_PER_DAY);
            return ok(body);
        });
        s.route("Act=findBook", r -> {
            c.bookRequests.add(new String[]{r.get("telphone", ""), r.get("message", "")});
            return ok(new JsonObject());
        });
        // The reader's error report on a passage: answers "ok" once kept.
        s.route("/find_error", r -> {
            c.errorReports.add(new String[]{r.user(), r.get("bookid", ""), r.get("chap", ""), r.get("type", ""), r.get("message", "")});
            return ok(new JsonObject());
        });
        // The update notice of an online book, per user: set=1 turns it on, set=0 off; both answer its state.
        s.route("/change_update_notify", r -> {
            Set<String> on = c.updateNotices.computeIfAbsent(r.user(), u -> ConcurrentHashMap.newKeySet());
            if (r.getInt("set", 0) == 1) {
                on.add(r.get("bookId", ""));
            } else {
                on.remove(r.get("bookId", ""));
            }
            return updateNotice(c, r);
        });
        s.route("/get_update_notify", r -> updateNotice(c, r));
        // The comic's chapter list from chapter sid on, in the shape of the reader's stored list.
        LocalServer.Handler comicChapters = r -> {
            JsonObject attr = new JsonObject();
            attr.addProperty("bookId", String.valueOf(c.comic.id));
            attr.addProperty("bookName", c.comic.name);
            attr.addProperty("displayName", c.comic.name);
            attr.addProperty("author", c.comic.author);
            attr.addProperty("totalcp", c.comic.chapters.size());
            attr.addProperty("cs", "0");
            attr.addProperty("version", r.getInt("vs", 0));
            JsonArray free = new JsonArray();
            JsonArray chapters = new JsonArray();
            for (Catalogue.Chapter ch : c.comic.chapters) {
                if (ch.id >= r.getInt("sid", 1)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", ch.id);
                    o.addProperty("chapterName", ch.name);
                    o.addProperty("size", Integer.parseInt(ch.text));
                    chapters.add(o);
                    free.add(ch.id);
                }
            }
            JsonObject o = new JsonObject();
            o.add("attr", attr);
            o.add("freecp", free);
            o.add("chapters", chapters);
            return o;
        };
        s.route("Act=ComicChapter", comicChapters);
        s.route("/cartoon_chaplist_update", comicChapters);
        // A chapter's head: its pages, each an image at /comic/page.
        LocalServer.Handler comicHead = r -> {
            Catalogue.Chapter ch = Catalogue.chapter(c.comic, r.get("cp", ""));
            if (ch == null) {
                return LocalServer.Reply.text(404, "no chapter");
            }
            JsonArray pages = new JsonArray();
            for (int i = 1; i <= Integer.parseInt(ch.text); i++) {
                JsonObject p = new JsonObject();
                p.addProperty("index", i);
                p.addProperty("type", "png");
                p.addProperty("url", StoreHandlers.host(r) + "/comic/page?bid=" + c.comic.id + "&cp=" + ch.id + "&pg=" + i);
                p.addProperty("width", 360);
                p.addProperty("height", 500);
                p.addProperty("size", comicPage(ch.id, i).length);
                pages.add(p);
            }
            JsonObject o = new JsonObject();
            o.addProperty("bookID", String.valueOf(c.comic.id));
            o.addProperty("bookName", c.comic.name);
            o.addProperty("chapID", ch.id);
            o.addProperty("chapName", ch.name);
            o.addProperty("epubURL", StoreHandlers.host(r) + "/comic/chapter?bid=" + c.comic.id + "&cp=" + ch.id);
            o.add("pageList", pages);
            return o;
        };
        s.route("/comic/head", comicHead);
        // A page: a plain image of one colour per chapter and page.
        s.route("/comic/page", r -> new LocalServer.Reply(200, "image/png", comicPage(r.getInt("cp", 1), r.getInt("pg", 1))));
        // A chapter's file, as the chapter download saves it: a zip of its head ("header") and its pages.
        s.route("/comic/chapter", r -> {
            Catalogue.Chapter ch = Catalogue.chapter(c.comic, r.get("cp", ""));
            if (ch == null) {
                return LocalServer.Reply.text(404, "no chapter");
            }
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                out.putNextEntry(new java.util.zip.ZipEntry("header"));
                out.write(comicHead.handle(r).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                for (int i = 1; i <= Integer.parseInt(ch.text); i++) {
                    out.putNextEntry(new java.util.zip.ZipEntry(String.format("page%03d.png", i)));
                    out.write(comicPage(ch.id, i));
                }
            }
            return new LocalServer.Reply(200, "application/zip", zip.toByteArray());
        });
        // The app's update check: the newest build when it is newer than the asking one (p3), else no body.
        s.route("/app/update/plugin_v2", r -> {
            if (c.appVersion <= r.getInt("p3", 0)) {
                return LocalServer.fail(0, "latest");
            }
            JsonObject body = new JsonObject();
            body.addProperty("version_id", c.appVersionName);
            body.addProperty("update_url", StoreHandlers.host(r) + "/download/ireader_" + c.appVersion + ".apk");
            JsonArray changes = new JsonArray();
            c.appChanges.forEach(changes::add);
            body.add("update_info", changes);
            return ok(body);
        });
        // The upgrade SDK's check (in-house and open path): data of the newest build when newer than versionCode.
        LocalServer.Handler upgrade = r -> {
            JsonObject o = new JsonObject();
            o.addProperty("retcode", 0);
            o.addProperty("message", "ok");
            if (c.appVersion > r.getInt("versionCode", 0)) {
                JsonObject data = new JsonObject();
                data.addProperty("pkgName", r.get("pkgName", ""));
                data.addProperty("versionCode", c.appVersion);
                data.addProperty("versionName", c.appVersionName);
                data.addProperty("downloadUrl", StoreHandlers.host(r) + "/download/ireader_" + c.appVersion + ".apk");
                data.addProperty("notifyContent", String.join("\n", c.appChanges));
                o.add("data", data);
            }
            return o;
        };
        s.route("/appSelfUpgrade", upgrade);
        s.route("/openapi/checkUpgrade", upgrade);
        // The newest build's package, at the address the checks above give for it.
        s.route("/download/", r -> c.appPackage != null && r.path.equals("/download/ireader_" + c.appVersion + ".apk")
                ? new LocalServer.Reply(200, "application/vnd.android.package-archive", c.appPackage)
                : LocalServer.Reply.text(404, "no package " + r.path));
        // The network check reads "ok" from the api host's probe page and the cdn's probe file.
        LocalServer.Handler probe = r -> LocalServer.Reply.text(200, "ok");
        s.route("/app/network.html", probe);
        s.route("/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt", probe);
    }

    static JsonObject updateNotice(Catalogue c, LocalServer.Req r) {
        JsonObject body = new JsonObject();
        body.addProperty("state", c.updateNotices.getOrDefault(r.user(), Set.of()).contains(r.get("bookId", "")));
        return ok(body);
    }

    /** A plain PNG of one colour per chapter and page. */
    static byte[] comicPage(int chapter, int page) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(360, 500, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((chapter * 0.23f + page * 0.07f) % 1f, 0.35f, 0.85f));
        g.fillRect(0, 0, 360, 500);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** A comic chapter's fee answer: free (FeeType -1), with the head's download address. */
    static JsonObject comicFee(LocalServer.Req r, Catalogue c) {
        JsonObject charging = new JsonObject();
        charging.addProperty("FeeType", -1);
        charging.addProperty("OrderUrl", "");
        JsonObject download = new JsonObject();
        download.addProperty("FileId", c.comic.id);
        download.addProperty("DownloadUrl", StoreHandlers.host(r) + "/comic/head?bid=" + c.comic.id + "&cp=" + r.get("cp", ""));
        JsonObject data = new JsonObject();
        data.add("Charging", charging);
        data.add("DownloadInfo", download);
        JsonObject o = new JsonObject();
        o.add("Data", data);
        return o;
    }
}
