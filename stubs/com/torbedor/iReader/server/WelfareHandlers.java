// Local stand-in for the app's servers: the welfare page (ActivityWelfare's HomeNewWelfareFragment): this
// week's sign-in cards of the asking user, from the Catalogue's sign days, and signing today from a card.
// The server keeps no tasks or reading tasks, so the page has none.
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
            JsonObject body = new JsonObject();
            body.add("sign_info", sign);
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
    }
}
