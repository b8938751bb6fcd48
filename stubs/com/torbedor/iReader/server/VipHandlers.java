// Local stand-in for the app's servers: the VIP page (account.vip.HomeVipFragment, v7.VipChargeManager)
// and the subscription state, answered from VIP_PACKS, the Catalogue's paid books and the VIP time each
// user bought (Catalogue.User.vipUntil; the billing stand-in ends a purchase unpaid unless a test paid it,
// and only a token it handed out paid is credited, once).
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class VipHandlers {

    /** The VIP subscriptions sold: days, price in US cents. */
    static final int[][] VIP_PACKS = {{30, 499}, {90, 1299}, {365, 3999}};

    static void register(LocalServer s, Catalogue c) {
        // VipChargeManager.loadVipPage: the products, the privileges and the asking user's VIP state.
        s.route("/account/charge/vip", r -> {
            JsonArray items = new JsonArray();
            for (int[] p : VIP_PACKS) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p[0]);
                o.addProperty("fee_id", "vip_" + p[0]);
                o.addProperty("days", p[0]);
                o.addProperty("price", p[1] / 100.0);
                o.addProperty("price_show", price(p[1]));
                o.addProperty("is_subsciption", 0);
                items.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("items", items);
            body.add("privileges", privileges(c));
            Catalogue.User u = AccountHandlers.user(c, r);
            JsonObject vip = new JsonObject();
            // VipUserInfo: a level of 0 or more is a live subscription.
            vip.addProperty("level", vip(u) ? 1 : -1);
            vip.addProperty("remaining_days", vip(u) ? (u.vipUntil - System.currentTimeMillis() + DAY - 1) / DAY : 0);
            vip.addProperty("expire_at", vip(u) ? date(u.vipUntil) : "");
            vip.addProperty("is_renew_enabled", false);
            body.add("user_vip_info", vip);
            return ok(body);
        });
        // VipRepository.getVipSubscribeMine: the asking user's state (status 1 subscribed, else 0) and, to
        // one subscribed, until when; with the packs to subscribe to.
        s.route("/account/vip_info/package/mine", r -> {
            Catalogue.User u = AccountHandlers.user(c, r);
            JsonArray list = new JsonArray();
            for (int[] p : VIP_PACKS) {
                JsonObject o = new JsonObject();
                o.addProperty("productId", String.valueOf(p[0]));
                o.addProperty("externalProductId", "vip_" + p[0]);
                o.addProperty("pkUpperShow", p[0] + " days");
                o.addProperty("pkAmountShow", price(p[1]));
                o.addProperty("pkButtonShow", "Subscribe for " + price(p[1]));
                o.addProperty("pkMineButtonShow", p[0] + " days");
                JsonArray rights = new JsonArray();
                for (com.google.gson.JsonElement e : privileges(c)) {
                    JsonObject right = new JsonObject();
                    right.addProperty("content", e.getAsJsonObject().get("name").getAsString());
                    right.addProperty("imgUrl", "");
                    rights.add(right);
                }
                o.add("pkRightShow", rights);
                JsonArray titles = new JsonArray();
                JsonObject title = new JsonObject();
                title.addProperty("vipStatus", 0);
                title.addProperty("content", "Become a VIP");
                titles.add(title);
                o.add("pkMineTitleShow", titles);
                o.addProperty("selectItem", list.size() == 0);
                list.add(o);
            }
            JsonObject cashier = new JsonObject();
            cashier.add("list", list);
            JsonObject body = new JsonObject();
            body.addProperty("vip_status", vip(u) ? 1 : 0);
            body.addProperty("expireDays", 0);
            if (vip(u)) {
                JsonObject info = new JsonObject();
                info.addProperty("user", u.name);
                info.addProperty("vipStatus", 1);
                info.addProperty("expireTime", date(u.vipUntil));
                info.add("pkRightShow", list.get(0).getAsJsonObject().get("pkRightShow"));
                body.add("vip_info", info);
            }
            body.addProperty("rule_content", "A VIP reads the " + paidCount(c) + " paid books of the store free while the subscription lasts.");
            body.add("cashier_list", cashier);
            return ok(body);
        });
        s.route("/account/vip_info/package/vip_subscribe", r -> {
            JsonObject body = new JsonObject();
            body.addProperty("vipStatus", vip(AccountHandlers.user(c, r)) ? 1 : 0);
            body.addProperty("userId", r.user());
            return ok(body);
        });
        // RechargeTask.submitSubscription: a paid subscription (external_product_id, its purchase_token paid)
        // adds its days to the asking user's VIP time; one of no user, no pack or no paid token fails (code 2,
        // which the app takes as final).
        s.route("/account/charge/google/vip_subscribe", r -> {
            Catalogue.User u = AccountHandlers.user(c, r);
            int[] pack = AccountHandlers.pack(VIP_PACKS, "vip_", r.get("external_product_id", ""));
            if (u == null || pack == null || !AccountHandlers.paid(c, r.get("purchase_token", ""), r.get("external_product_id", ""))) {
                return fail(2, "no such user, pack or paid purchase");
            }
            u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + pack[0] * DAY;
            JsonObject body = new JsonObject();
            body.addProperty("price", pack[1] / 100.0);
            body.addProperty("desc", "You are a VIP until " + date(u.vipUntil) + ".");
            return ok(body);
        });
        // HomeVipFragment's list: a section of the books a VIP reads free (the paid books).
        s.route("/store/vip/channel", r -> {
            JsonArray items = new JsonArray();
            for (Catalogue.Book b : c.books.values()) {
                if (!b.free) {
                    items.add(StoreHandlers.entity(r, b));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", "Free with VIP");
            data.addProperty("is_download", false);
            data.addProperty("is_display_name", 1);
            data.addProperty("popular_count_show", 1);
            data.add("items", items);
            JsonArray rows = new JsonArray();
            rows.add(StoreHandlers.row("vip_books", "section", "SECTION_STYLE_SINGLE_ROW_VERTICAL", "Free with VIP", data));
            JsonObject body = new JsonObject();
            body.add("data", rows);
            return ok(body);
        });
    }

    static final long DAY = 24 * 3600 * 1000L;

    /** Whether the VIP time the user bought lasts yet. */
    static boolean vip(Catalogue.User u) {
        return u != null && u.vipUntil > System.currentTimeMillis();
    }

    static String date(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date(ms));
    }

    private static JsonArray privileges(Catalogue c) {
        long paid = paidCount(c);
        JsonArray out = new JsonArray();
        JsonObject free = new JsonObject();
        free.addProperty("name", paid + " paid books free");
        free.addProperty("desc", "Every chapter of the store's paid books, while the subscription lasts.");
        out.add(free);
        return out;
    }

    private static long paidCount(Catalogue c) {
        return c.books.values().stream().filter(b -> !b.free).count();
    }

    private static String price(int cents) {
        return String.format(java.util.Locale.ROOT, "US$%d.%02d", cents / 100, cents % 100);
    }
}
