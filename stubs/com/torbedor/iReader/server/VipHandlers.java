// Local stand-in for the app's servers: the VIP page (account.vip.HomeVipFragment, v7.VipChargeManager)
// and the subscription state, answered from VIP_PACKS and the Catalogue's paid books. No purchase is
// ever recorded here (the billing stand-in ends each one unpaid), so no user is a VIP.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
            JsonObject vip = new JsonObject();
            vip.addProperty("level", 0);
            vip.addProperty("remaining_days", 0);
            vip.addProperty("is_renew_enabled", false);
            body.add("user_vip_info", vip);
            return ok(body);
        });
        // VipRepository.getVipSubscribeMine: not subscribed (status 0), with the packs to subscribe to.
        s.route("/account/vip_info/package/mine", r -> {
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
            body.addProperty("vip_status", 0);
            body.addProperty("expireDays", 0);
            body.addProperty("rule_content", "A VIP reads the " + paidCount(c) + " paid books of the store free while the subscription lasts.");
            body.add("cashier_list", cashier);
            return ok(body);
        });
        s.route("/account/vip_info/package/vip_subscribe", r -> {
            JsonObject body = new JsonObject();
            body.addProperty("vipStatus", 0);
            body.addProperty("userId", r.user());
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
