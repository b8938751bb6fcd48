// Local stand-in for the app's servers: the welfare page (ActivityWelfare's HomeNewWelfareFragment): this
// week's sign-in cards of the asking user, from the Catalogue's sign days, signing today from a card, and the
// books the sheet shown after signing recommends. The server keeps no tasks and no reading time, so the page
// has no tasks and its one reading task is unfinished.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class WelfareHandlers {

    /** The one sign-in activity the cards belong to. */
    static final int SIGN_ACTIVITY = 1;

    static void register(LocalServer s, Catalogue c) {
        // The cards, Monday first: signed 2, today unsigned 3, a missed day 1, a day to come 4.
        s.route("/itask/utask/detail_list_new_v2", r -> {
            Set<String> days = c.signDays.getOrDefault(r.user(), Set.of());
            LocalDate today = LocalDate.now();
            LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            JsonArray cards = new JsonArray();
            int signed = 0;
            for (int i = 0; i < 7; i++) {
                LocalDate d = monday.plusDays(i);
                boolean done = days.contains(d.toString());
                signed += done ? 1 : 0;
                JsonObject card = new JsonObject();
                card.addProperty("signDate", d.toString());
                card.addProperty("isToday", d.equals(today) ? 1 : 0);
                card.addProperty("signStatus", done ? 2 : d.equals(today) ? 3 : d.isBefore(today) ? 1 : 4);
                card.addProperty("currentGift", String.valueOf(ServiceHandlers.GIFTS[0]));
                cards.add(card);
            }
            JsonObject rule = new JsonObject();
            rule.add("textList", new JsonArray());
            JsonObject activity = new JsonObject();
            activity.addProperty("id", SIGN_ACTIVITY);
            activity.addProperty("actName", "Daily sign-in");
            activity.addProperty("subtitle", signed + " of 7 days signed this week");
            activity.addProperty("coinNum", ServiceHandlers.GIFTS[0]);
            activity.addProperty("reSignNum", 0);
            activity.addProperty("reSignRule", "");
            activity.add("signRule", rule);
            JsonObject sign = new JsonObject();
            sign.add("signActivity", activity);
            sign.add("signDateList", cards);
            JsonObject step = new JsonObject();
            step.addProperty("step", 1);
            step.addProperty("readTimeConfig", 30);
            step.addProperty("amount", ServiceHandlers.GIFTS[0]);
            JsonArray steps = new JsonArray();
            steps.add(step);
            JsonObject reading = new JsonObject();
            reading.addProperty("actId", SIGN_ACTIVITY);
            reading.add("readList", steps);
            JsonObject body = new JsonObject();
            body.add("sign_info", sign);
            body.add("task_info", new JsonArray());
            body.add("read_task_info", reading);
            return ok(body);
        });
        // A card tapped on its day signs that day in, once.
        s.route("/activity/sign/new/signing", r -> {
            String today = LocalDate.now().toString();
            if (r.getInt("actId", 0) != SIGN_ACTIVITY || !today.equals(r.get("signDate", ""))) {
                return fail(1, "not a day to sign");
            }
            if (!c.signDays.computeIfAbsent(r.user(), u -> ConcurrentHashMap.newKeySet()).add(today)) {
                return fail(2, "signed already");
            }
            JsonObject body = new JsonObject();
            body.addProperty("prizeAmount", String.valueOf(ServiceHandlers.GIFTS[0]));
            body.addProperty("expireTime", 7);
            body.addProperty("expireDateUnit", 1);
            body.addProperty("multiple", 1);
            return ok(body);
        });
        // The sheet after signing: the three most read books of the catalogue.
        s.route("/activity/book/recommend/get", r -> {
            JsonArray books = new JsonArray();
            c.books.values().stream().sorted((a, b) -> b.popular - a.popular).limit(3).forEach(b -> {
                JsonObject o = new JsonObject();
                o.addProperty("bookId", b.id);
                o.addProperty("displayBookName", b.name);
                o.addProperty("bookDescription", b.description);
                o.addProperty("popularCountStr", String.valueOf(b.popular));
                o.addProperty("picUrl", StoreHandlers.host(r) + "/store/book/cover_pic?book_id=" + b.id);
                books.add(o);
            });
            JsonObject button = new JsonObject();
            button.addProperty("btnDesc", "Read now");
            JsonObject body = new JsonObject();
            body.add("book_recommend_get", books);
            body.add("btnDesc", button);
            return ok(body);
        });
    }
}
