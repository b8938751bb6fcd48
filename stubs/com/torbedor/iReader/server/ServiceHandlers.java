// Local stand-in for the app's servers: the daily sign-in (this week's days, signing today), the
// "ask for a book" form and the network check's probe pages, answered from the Catalogue.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.torbedor.iReader.server.LocalServer.ok;

class ServiceHandlers {

    /** The cards a sign-in draws from; the first is the day's gift. */
    static final int[] GIFTS = {10, 5, 20, 30, 50, 100};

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
        s.route("Act=findBook", r -> {
            c.bookRequests.add(new String[]{r.get("telphone", ""), r.get("message", "")});
            return ok(new JsonObject());
        });
        // The network check reads "ok" from the api host's probe page and the cdn's probe file.
        LocalServer.Handler probe = r -> LocalServer.Reply.text(200, "ok");
        s.route("/app/network.html", probe);
        s.route("/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt", probe);
    }
}
