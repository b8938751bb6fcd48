// Local stand-in for the app's servers: the sign-in endpoints of LocalServer. No account service is
// behind them: any phone, e-mail or user name with a non-empty code or password signs in as a local
// user of the Catalogue (made on first sign-in) with a new session (SignInHandlers.session), which
// account.AccountLoginBase hands to Account as the token.
package com.torbedor.iReader.server;

import com.google.gson.JsonObject;
import com.torbedor.iReader.server.LocalServer.Req;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

class AccountHandlers {

    static void register(LocalServer s, Catalogue c) {
        // The user each device (its p1 parameter) last signed in as (Catalogue.devices): /user/info answers for it.
        java.util.Map<String, Catalogue.User> devices = c.devices;
        LocalServer.Handler login = r -> {
            String account = r.get("phone", r.get("email", r.get("user_name", "")));
            String secret = r.get("pcode", r.get("password", r.get("auth_code", "")));
            if (account.isEmpty() || secret.isEmpty()) {
                return fail(30001, "account and code needed");
            }
            Catalogue.User u = c.signIn(account);
            if (!r.device().isEmpty()) {
                devices.put(r.device(), u);
            }
            u.token = SignInHandlers.session(u, r.get("p4", ""), true);
            JsonObject body = new JsonObject();
            body.addProperty("name", u.name);
            body.addProperty("nick", u.nick);
            body.addProperty("token", u.token);
            body.addProperty("reg_type", r.params.containsKey("phone") ? "phone" : r.params.containsKey("email") ? "email" : "account");
            body.addProperty("avatar", "");
            body.addProperty("zyeid", "local-" + u.name);
            return ok(body);
        };
        for (String path : new String[]{"/user/slogin/phone", "/user/slogin", "/user/slogin/authcode", "/user/slogin/email", "/user/sbind/phone"}) {
            s.route(path, login);
        }
        // aldaRel.SimpleBookListLoader (the cloud shelf): the paid books of the user the device (p1)
        // signed in as, gzipped json as the loader reads it; a device with no sign-in gets code 7.
        s.route("/cloudbooklist_all", r -> {
            Catalogue.User u = devices.get(r.device());
            if (u == null) {
                return fail(7, "sign in first");
            }
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (Catalogue.Book b : c.paidBooks(u.name)) {
                JsonObject o = new JsonObject();
                o.addProperty("bookid", b.id);
                o.addProperty("name", b.name + ".epub");
                o.addProperty("author", b.author);
                o.addProperty("ctime", b.putAway + " 09:00:00");
                o.addProperty("type", 0);
                list.add(o);
            }
            JsonObject res = new JsonObject();
            res.add("bookList", list);
            res.addProperty("total", list.size());
            JsonObject out = new JsonObject();
            out.add("res", res);
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream z = new java.util.zip.GZIPOutputStream(buf)) {
                z.write(out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return new LocalServer.Reply(200, "application/octet-stream", buf.toByteArray());
        });
        // mg.UserRepository.getUserInfo (the account page): the device is named in the X-ZY-Client header
        // ("p1=..&p2=.."); a device with no sign-in gets code 7 (sign in first). Coins and vouchers are
        // the user's own balance; no coupon, gift or ad reward is kept, so the rest is 0.
        s.route("/user/info", r -> {
            Catalogue.User u = devices.get(r.device());
            if (u == null) {
                return fail(7, "not signed in");
            }
            JsonObject body = new JsonObject();
            body.addProperty("name", u.name);
            body.addProperty("nick", u.nick);
            body.addProperty("avatar", "");
            body.addProperty("phone", u.phone == null ? "" : u.phone);
            body.addProperty("reg_type", "1");
            body.addProperty("coin_amount", u.coins);
            body.addProperty("voucher_amount", u.vouchers);
            for (String zero : new String[]{"coupon_expire", "coupon_total",
                    "recharge_voucher", "free_coins", "ad_remain_count", "level", "cancelStatus", "cancelCountDown"}) {
                body.addProperty(zero, 0);
            }
            body.addProperty("has_bindings", false);
            return ok(body);
        });
        // mine.MineDataFetcher (the me tab): the user (usr) and their own coins, vouchers and VIP time, in
        // the form UserProfile reads. No reading or gift record is kept here, so those stay empty.
        s.route("/zyapi/bookstore/user/mytab", r -> {
            Catalogue.User u = user(c, r);
            if (u == null) {
                return fail(7, "not signed in");
            }
            JsonObject info = new JsonObject();
            info.addProperty("nick", u.nick);
            info.addProperty("avatar", "");
            info.addProperty("isVip", VipHandlers.vip(u));
            JsonObject account = new JsonObject();
            account.addProperty("balance", u.coins);
            account.addProperty("voucher", u.vouchers);
            JsonObject vip = new JsonObject();
            if (VipHandlers.vip(u)) {
                vip.addProperty("expireTime", VipHandlers.date(u.vipUntil));
            }
            JsonObject body = new JsonObject();
            body.add("userInfo", info);
            body.add("account", account);
            body.add("vip", vip);
            body.add("voucher", new JsonObject());
            return ok(body);
        });
        // account.SmsCodeSender: interval and remains in seconds (the get-code countdown): a phone may ask
        // again once the interval since its last code has passed; until then remains is what is left.
        java.util.Map<String, Long> codeSent = new java.util.concurrent.ConcurrentHashMap<>();
        s.route("/user/spcode/send", r -> {
            String phone = r.get("phone", "");
            if (phone.isEmpty()) {
                return fail(30002, "phone needed");
            }
            long now = System.currentTimeMillis();
            long last = codeSent.compute(phone, (k, t) -> t == null || now - t >= CODE_INTERVAL * 1000L ? now : t);
            JsonObject body = new JsonObject();
            body.addProperty("interval", CODE_INTERVAL);
            body.addProperty("remains", CODE_INTERVAL - (now - last) / 1000);
            return ok(body);
        });
        // push2.MessageCountRequest: per kind, how many arrived after the timestamp parameter (seconds) and
        // when the newest did. Community: others' comments on books the user commented on; the server
        // keeps no notices or letters, so those two are always none.
        registerCharge(s, c);
        registerRecords(s, c);
        s.route("/get_msg_num_new", r -> {
            long since = Long.parseLong(r.get("timestamp", "0").trim());
            java.util.Set<String> topics = new java.util.HashSet<>();
            for (Catalogue.Comment cm : c.comments) {
                if (cm.user.equals(r.user())) {
                    topics.add(cm.topic);
                }
            }
            int num = 0;
            long newest = 0;
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT);
            for (Catalogue.Comment cm : c.comments) {
                long t = format.parse(cm.createTime).getTime() / 1000;
                if (topics.contains(cm.topic) && !cm.user.equals(r.user()) && t > since) {
                    num++;
                    newest = Math.max(newest, t);
                }
            }
            JsonObject body = new JsonObject();
            body.add("notice", count(0, 0));
            body.add("message", count(0, 0));
            body.add("community", count(num, newest));
            body.addProperty("interval", 3600);
            return ok(body);
        });
        // a device's own account (account.AccountRegister), made on its first start: one per device id
        s.route("/account_regist", r -> {
            String device = r.get("imei", r.get("client_id", r.get("p1", "")));
            if (device.isEmpty()) {
                return fail(30001, "device id needed");
            }
            Catalogue.User u = c.signIn("device-" + device);
            JsonObject body = new JsonObject();
            body.addProperty("name", u.name);
            body.addProperty("reg_type", "0");
            body.addProperty("nick", u.nick);
            body.addProperty("zyeid", "local-" + u.name);
            return ok(body);
        });
    }

    /** Seconds between two codes sent to one phone. */
    static final int CODE_INTERVAL = 60;

    /** The coin packs sold on the top-up page (ActivityCharge): coins, price in US dollars, bonus coins. */
    static final int[][] COIN_PACKS = {{100, 99, 0}, {500, 499, 50}, {1000, 999, 150}};

    /** The user a request speaks for (LocalServer.Req.user), else null. */
    static Catalogue.User user(Catalogue c, Req r) {
        return c.users.values().stream().filter(x -> x.name.equals(r.user())).findFirst().orElse(null);
    }

    /** The pack of these whose product id (prefix and its first number) is sku, else null. */
    static int[] pack(int[][] packs, String prefix, String sku) {
        for (int[] p : packs) {
            if ((prefix + p[0]).equals(sku)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Whether billing (the store here) handed this token out paid for sku and it was not credited
     * before; from now on it counts as credited.
     */
    static boolean paid(Catalogue c, String token, String sku) {
        return sku.equals(com.android.vending.billing.BillingManager.paidSku(token)) && c.credited.add(token);
    }

    static void registerCharge(LocalServer s, Catalogue c) {
        // ActivityCharge's list; is_recharge: whether the asking user ever bought coins.
        s.route("/account/charge", r -> {
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (int[] p : COIN_PACKS) {
                JsonObject gift = new JsonObject();
                gift.addProperty("base_gift", p[2]);
                gift.addProperty("voucher", 0);
                gift.addProperty("coin", p[0]);
                gift.addProperty("name", "base");
                com.google.gson.JsonArray gifts = new com.google.gson.JsonArray();
                gifts.add(gift);
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(p[0]));
                o.addProperty("fee_id", "coins_" + p[0]);
                o.addProperty("coin", p[0]);
                o.addProperty("amount", p[1] / 100.0);
                o.addProperty("dolar", p[1] / 100.0);
                o.addProperty("currency", "USD");
                o.add("gifts", gifts);
                items.add(o);
            }
            JsonObject body = new JsonObject();
            Catalogue.User u = user(c, r);
            body.addProperty("is_recharge", u != null && u.recharged);
            body.add("items", items);
            return ok(body);
        });
        // RechargeTask.submitGooglePurchase: a paid coin pack (fee_id, its token paid) credits its coins and
        // bonus to the asking user; an order of no user, no pack or no paid token fails (code 2, which the
        // app takes as final).
        s.route("/account/charge/googleplay/notify", r -> {
            Catalogue.User u = user(c, r);
            int[] pack = pack(COIN_PACKS, "coins_", r.get("fee_id", ""));
            if (u == null || pack == null || !paid(c, r.get("token", ""), r.get("fee_id", ""))) {
                return fail(2, "no such user, pack or paid purchase");
            }
            u.coins += pack[0] + pack[2];
            u.recharged = true;
            u.recharges.add(new String[]{new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date()),
                    String.valueOf(pack[0] + pack[2])});
            JsonObject body = new JsonObject();
            body.addProperty("order_id", "GP." + r.get("token", ""));
            body.addProperty("amount", pack[1] / 100.0);
            return ok(body);
        });
    }

    /** Days a sign-in gift stays usable (as /activity/sign/new/signing tells the app). */
    static final int GIFT_DAYS = 7;

    static void registerRecords(LocalServer s, Catalogue c) {
        // ActivityChargeRecoder: the asking user's coin packs bought, newest first (recharging_type 36: a top-up).
        s.route("/account/recharge/list", r -> {
            Catalogue.User u = user(c, r);
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            java.util.List<String[]> paids = new java.util.ArrayList<>(u == null ? java.util.List.of() : u.recharges);
            java.util.Collections.reverse(paids);
            for (String[] paid : paids) {
                JsonObject o = new JsonObject();
                o.addProperty("receive_time", paid[0]);
                o.addProperty("recharging_type", 36);
                o.addProperty("gift_type", 0);
                o.addProperty("total_amount", paid[1]);
                o.addProperty("display", true);
                data.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            return ok(body);
        });
        // ActivityVoucherRecoder: the user's sign-in gifts (the cards drawn, Catalogue.giftDays), newest first, one
        // group a day; sort_type 1 those still usable (use_status 3), 2 those past GIFT_DAYS (4). No voucher is spent here.
        s.route("/account/coupon/info", r -> {
            java.util.List<String> days = new java.util.ArrayList<>(c.giftDays.getOrDefault(r.user(), java.util.Set.of()));
            days.sort(java.util.Comparator.reverseOrder());
            com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
            for (String day : days) {
                String expires = java.time.LocalDate.parse(day).plusDays(GIFT_DAYS).toString();
                boolean usable = expires.compareTo(java.time.LocalDate.now().toString()) >= 0;
                if (usable == (r.getInt("sort_type", 1) == 1)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("gift_date", day);
                    o.addProperty("expiration_time", expires);
                    o.addProperty("use_status", usable ? 3 : 4);
                    o.addProperty("gift_type", 1);
                    o.addProperty("coupon", ServiceHandlers.GIFTS[0]);
                    o.addProperty("use_amount", 0);
                    com.google.gson.JsonArray details = new com.google.gson.JsonArray();
                    details.add(o);
                    JsonObject group = new JsonObject();
                    group.addProperty("date", day);
                    group.add("coupon_details", details);
                    groups.add(group);
                }
            }
            return ok(page(r, groups));
        });
        // AssetDetailFragment's books: those the user paid for, at the price of the chapters a whole book's order
        // holds (all but the free first one), in yuan of 100 coins, sold whole (fee unit 10) as the store's detail says,
        // with when the user last got it from there (/account/download/info); its other coin records: the server keeps none.
        s.route("/account/books/list", r -> {
            Catalogue.User u = user(c, r);
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            for (Catalogue.Book b : c.paidBooks(r.user())) {
                JsonObject o = new JsonObject();
                o.addProperty("bookId", String.valueOf(b.id));
                o.addProperty("bookName", b.name);
                o.addProperty("bookAuthor", b.author);
                o.addProperty("picUrl", StoreHandlers.host(r) + "/store/book/cover_pic?book_id=" + b.id);
                o.addProperty("price", String.valueOf(b.price * (b.chapters.size() - 1) / 100.0));
                o.addProperty("couPrice", "0");
                o.addProperty("feeUnit", b.free ? 0 : 10);
                o.addProperty("lastDownTime", u == null ? "" : u.downTimes.getOrDefault(b.id, ""));
                data.add(o);
            }
            return ok(page(r, data));
        });
        // AssetDownloadPresenter (a book row of the purchase records): for a book the user paid for, the command that
        // downloads it onto the shelf (as /bookshelf_download_book's), the time kept as the row's lastDownTime.
        s.route("/account/download/info", r -> {
            Catalogue.User u = user(c, r);
            Catalogue.Book b = c.book(r.get("book_id", ""));
            if (u == null || b == null || !c.paid(u.name, b.id)) {
                return fail(403, "book not bought");
            }
            u.downTimes.put(b.id, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date()));
            return ok(StoreHandlers.boughtCommand(r, b, c));
        });
        // The other coin records, the coupons (ActivityCoupon) and top-up cards (ActivityTopUpCard): the server keeps none.
        for (String path : new String[]{"/account/consume/list", "/user/voucher/list", "/user/recharge_voucher/list"}) {
            s.route(path, r -> ok(page(r, new com.google.gson.JsonArray())));
        }
    }

    /** The current_page of all (page_size a page, 10 if not given), with its page info, as PageInfoBean reads it. */
    static JsonObject page(Req r, com.google.gson.JsonArray all) {
        int size = Math.max(1, r.getInt("page_size", 10));
        int current = Math.max(1, r.getInt("current_page", 1));
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            data.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("current_page", current);
        page.addProperty("current_size", data.size());
        page.addProperty("page_count", (all.size() + size - 1) / size);
        page.addProperty("record_count", all.size());
        JsonObject body = new JsonObject();
        body.add("page", page);
        body.add("data", data);
        return body;
    }

    private static JsonObject count(int num, long timestamp) {
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        o.addProperty("timestamp", timestamp);
        return o;
    }
}
