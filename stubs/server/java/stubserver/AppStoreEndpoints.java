// Stand-in for the app's server (ApiEndpoints.apiBase): the app store (apps, their orders, my apps, purchase records, share for commission).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * /application/getAppList, /application/getAppInfo, /application/getBuyRecord,
 * /application/appConfirm, /application/createOrder, /application/pay, /application/myAppList,
 * /application/getMyBuyRecord, /application/shareInfo; all need a login.
 *
 * What the details screen offers (operate): 3 open free when the dealer's paid orders reach the
 * app's buyTotal, else 4 try once when it may be tried, else 2 buy. Opening free and trying start
 * the term at once; buying makes an order to pay whose bill goes to the cashier, and nothing here
 * marks it paid (Alipay tells the real server by itself, not through the app).
 */
final class AppStoreEndpoints {

    static final int PAGE_SIZE = 10;

    private AppStoreEndpoints() {
    }

    /** The area's endpoints, the web store's (MallSetEndpoints) too. */
    static void register(ShopServer server) {
        MallSetEndpoints.register(server);
        server.route("/application/getAppList", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return appList(req, s);
            }
        });
        server.route("/application/getAppInfo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.App a = s.app(req.param("id").trim());
                if (a == null) return Reply.error("应用不存在");
                JsonArray list = new JsonArray();
                list.add(app(req.user(), a, s));
                return Reply.ok(list);
            }
        });
        server.route("/application/getBuyRecord", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return buyRecord(req, s);
            }
        });
        server.route("/application/appConfirm", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return confirm(req, s);
            }
        });
        server.route("/application/createOrder", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return createOrder(req, s);
            }
        });
        server.route("/application/pay", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return pay(req, s);
            }
        });
        server.route("/application/myAppList", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return myApps(req, s);
            }
        });
        server.route("/application/getMyBuyRecord", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return myBuyRecord(req, s);
            }
        });
        server.route("/application/shareInfo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return shareInfo(req, s);
            }
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user's paid (or opened) orders of the app, oldest first. */
    static List<ShopState.AppBuy> paid(ShopState.User u, ShopState.App a, ShopState s) {
        List<ShopState.AppBuy> list = new ArrayList<>();
        for (ShopState.AppBuy b : s.appBuys) {
            if (b.userId.equals(u.id) && b.appId.equals(a.id) && b.payTime > 0) list.add(b);
        }
        return list;
    }

    /** When the user's term of the app ends (seconds), 0 when none was ever paid or it is hardware. */
    static long endTime(ShopState.User u, ShopState.App a, ShopState s) {
        long end = 0;
        for (ShopState.AppBuy b : paid(u, a, s)) end = Math.max(end, b.endTime);
        return end;
    }

    static boolean tried(ShopState.User u, ShopState.App a, ShopState s) {
        for (ShopState.AppBuy b : paid(u, a, s)) {
            if (b.buyType.equals("4")) return true;
        }
        return false;
    }

    static boolean freeBySpend(ShopState.User u, ShopState.App a, ShopState s) {
        return a.isBuyTotal.equals("1") && s.spend(u).compareTo(new BigDecimal(a.buyTotal)) >= 0;
    }

    /** 3 open free, 4 try, 2 buy. */
    static int operate(ShopState.User u, ShopState.App a, ShopState s) {
        if (!a.appType.equals("1") && freeBySpend(u, a, s)) return 3;
        if (!a.appType.equals("1") && a.canTryOut.equals("1") && !tried(u, a, s)) return 4;
        return 2;
    }

    /** An app as the list, the details and the confirmation read it, with the user's state of it. */
    static JsonObject app(ShopState.User u, ShopState.App a, ShopState s) {
        long end = endTime(u, a, s);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("icon", a.icon);
        o.addProperty("synopsis", a.synopsis);
        o.addProperty("content", a.content);
        o.addProperty("app_type", a.appType);
        o.addProperty("price", a.price);
        o.addProperty("buy_number", a.buyNumber);
        o.addProperty("buy_unit", a.buyUnit);
        o.addProperty("can_try_out", a.canTryOut);
        o.addProperty("is_try_out", tried(u, a, s) ? "1" : "0");
        o.addProperty("try_out_time", a.tryOutTime);
        o.addProperty("is_buy_total", a.isBuyTotal);
        o.addProperty("buy_total", a.buyTotal);
        o.addProperty("now_buy_total", s.spend(u).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        o.addProperty("can_continue_fee", a.canContinueFee);
        o.addProperty("is_need_address", a.appType.equals("1") ? "1" : "0");
        int sold = 0;
        for (ShopState.AppBuy b : s.appBuys) {
            if (b.appId.equals(a.id) && b.payTime > 0) sold++;
        }
        o.addProperty("sale_num", String.valueOf(sold));
        o.addProperty("buy_status", paid(u, a, s).isEmpty() ? "0" : "1");
        o.addProperty("end_time", String.valueOf(end));
        o.addProperty("countdown_time", String.valueOf(Math.max(0, end - now())));
        o.addProperty("operate", operate(u, a, s));
        JsonArray labels = new JsonArray();
        for (String l : a.labels) labels.add(l);
        o.add("app_label", labels);
        return o;
    }

    /** title (a keyword, may be empty), page → {total, list, adBanner}; the banners come with the first page. */
    static Reply appList(Request req, ShopState s) {
        String title = req.param("title").trim();
        int page = Math.max(1, req.intParam("page", 1));
        List<ShopState.App> found = new ArrayList<>();
        for (ShopState.App a : s.apps) {
            if (title.isEmpty() || a.title.contains(title) || a.synopsis.contains(title)) found.add(a);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject o = app(req.user(), found.get(i), s);
            o.addProperty("operate", String.valueOf(operate(req.user(), found.get(i), s)));
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", found.size());
        r.add("list", list);
        r.add("adBanner", page == 1 ? s.appBanners : new JsonArray());
        return Reply.ok(r);
    }

    /** "13800000000" → "138****0000". */
    static String masked(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** app_id → {list: [{mobile, pay_time}]}: who opened it, the latest first. */
    static Reply buyRecord(Request req, ShopState s) {
        ShopState.App a = s.app(req.param("app_id").trim());
        if (a == null) return Reply.error("应用不存在");
        JsonArray list = new JsonArray();
        for (int i = s.appBuys.size() - 1; i >= 0; i--) {
            ShopState.AppBuy b = s.appBuys.get(i);
            if (!b.appId.equals(a.id) || b.payTime == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("mobile", masked(s.userById(b.userId).mobile));
            o.addProperty("pay_time", String.valueOf(b.payTime));
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return Reply.ok(r);
    }

    /** id → {application: [the app], address: [the user's addresses]}. */
    static Reply confirm(Request req, ShopState s) {
        ShopState.App a = s.app(req.param("id").trim());
        if (a == null) return Reply.error("应用不存在");
        JsonObject app = app(req.user(), a, s);
        app.addProperty("can_price", 1);
        app.addProperty("can_buy_total", freeBySpend(req.user(), a, s) ? 1 : 0);
        app.addProperty("is_need_address", a.appType.equals("1") ? 1 : 0);
        app.addProperty("can_continue_fee", Integer.parseInt(a.canContinueFee));
        JsonArray apps = new JsonArray();
        apps.add(app);
        JsonArray address = new JsonArray();
        for (ShopState.Address ad : s.addresses(req.user())) address.add(AddressEndpoints.row(ad, s));
        JsonObject r = new JsonObject();
        r.add("application", apps);
        r.add("address", address);
        return Reply.ok(r);
    }

    /** The end of a term of the app started at from (seconds). */
    static long termEnd(ShopState.App a, long from, boolean trial) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from * 1000);
        if (trial) {
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(a.tryOutTime));
        } else {
            int n = Integer.parseInt(a.buyNumber);
            c.add(a.buyUnit.equals("年") ? Calendar.YEAR : a.buyUnit.equals("月") ? Calendar.MONTH : Calendar.DAY_OF_MONTH, n);
        }
        return c.getTimeInMillis() / 1000;
    }

    /**
     * app_id, buy_type (2 buy, 3 open free, 4 try), address_id (hardware), postscript →
     * {buy_sn, need_pay}. Opening free or trying follows operate's rule and starts the term now
     * (or where the running term ends); a purchase waits for its payment.
     */
    static Reply createOrder(Request req, ShopState s) {
        ShopState.User u = req.user();
        ShopState.App a = s.app(req.param("app_id").trim());
        if (a == null) return Reply.error("应用不存在");
        String type = req.param("buy_type").trim();
        ShopState.Address address = null;
        if (a.appType.equals("1")) {
            address = s.address(u, req.param("address_id").trim());
            if (address == null) return Reply.error("请选择收货地址");
            if (!type.equals("2")) return Reply.error("该应用只能购买");
        }
        if (type.equals("3") && !freeBySpend(u, a, s)) {
            return Reply.error(a.isBuyTotal.equals("1") ? "采购未满" + a.buyTotal + "元,不能免费开通" : "该应用不能免费开通");
        }
        if (type.equals("4") && (!a.canTryOut.equals("1") || tried(u, a, s))) {
            return Reply.error(a.canTryOut.equals("1") ? "您已试用过该应用" : "该应用不能试用");
        }
        if (!type.equals("2") && !type.equals("3") && !type.equals("4")) {
            return Reply.error("请选择开通方式");
        }
        ShopState.AppBuy b = s.addAppBuy(u, a, type);
        b.addressId = address == null ? "" : address.id;
        b.postscript = req.param("postscript").trim();
        b.price = type.equals("2") ? a.price : "0.00";
        if (!type.equals("2")) {
            b.payTime = now();
            b.endTime = termEnd(a, Math.max(now(), endTime(u, a, s)), type.equals("4"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("buy_sn", b.sn);
        r.addProperty("need_pay", type.equals("2") ? 1 : 0);
        return Reply.ok(r, type.equals("2") ? "下单成功" : type.equals("3") ? "开通成功" : "试用开通成功");
    }

    /** buy_sn (an app order to pay) → the cashier's bill (PayBean). */
    static Reply pay(Request req, ShopState s) {
        String sn = req.param("buy_sn").trim();
        for (ShopState.AppBuy b : s.appBuys(req.user())) {
            if (!b.sn.equals(sn)) continue;
            if (b.payTime > 0 || !b.buyType.equals("2")) return Reply.error("该订单无需支付");
            return Reply.ok(CheckoutEndpoints.bill(sn, b.price, s.app(b.appId).title));
        }
        return Reply.error("订单不存在");
    }

    /** title, page → {list}: the apps the user has now (hardware bought, a term running). */
    static Reply myApps(Request req, ShopState s) {
        ShopState.User u = req.user();
        String title = req.param("title").trim();
        int page = Math.max(1, req.intParam("page", 1));
        List<ShopState.App> mine = new ArrayList<>();
        for (ShopState.App a : s.apps) {
            if (paid(u, a, s).isEmpty() || (!a.appType.equals("1") && endTime(u, a, s) <= now())) continue;
            if (title.isEmpty() || a.title.contains(title)) mine.add(a);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            ShopState.App a = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("icon", a.icon);
            o.addProperty("title", a.title);
            o.addProperty("synopsis", a.synopsis);
            o.addProperty("app_type", a.appType);
            o.addProperty("end_time", String.valueOf(endTime(u, a, s)));
            o.addProperty("price", a.price);
            o.addProperty("buy_number", a.buyNumber);
            o.addProperty("buy_unit", a.buyUnit);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return Reply.ok(r);
    }

    /** page → {list}: the user's paid (or opened) app orders, the latest first. */
    static Reply myBuyRecord(Request req, ShopState s) {
        int page = Math.max(1, req.intParam("page", 1));
        List<ShopState.AppBuy> done = new ArrayList<>();
        for (ShopState.AppBuy b : s.appBuys(req.user())) {
            if (b.payTime > 0) done.add(b);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(done.size(), page * PAGE_SIZE); i++) {
            ShopState.AppBuy b = done.get(i);
            ShopState.App a = s.app(b.appId);
            JsonObject o = new JsonObject();
            o.addProperty("buy_type", b.buyType);
            o.addProperty("buy_number", a.buyNumber);
            o.addProperty("buy_unit", a.buyUnit);
            o.addProperty("icon", a.icon);
            o.addProperty("title", a.title);
            o.addProperty("synopsis", a.synopsis);
            o.addProperty("pay_time", String.valueOf(b.payTime));
            o.addProperty("price", b.price);
            o.addProperty("try_out_time", a.tryOutTime);
            o.addProperty("num", "1");
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return Reply.ok(r);
    }

    /** app_id → {info: [{title, synopsis, icon, share_url, share_style}]}; the link carries the sharer for the commission. */
    static Reply shareInfo(Request req, ShopState s) {
        ShopState.App a = s.app(req.param("app_id").trim());
        if (a == null) return Reply.error("应用不存在");
        JsonObject o = new JsonObject();
        o.addProperty("title", a.title);
        o.addProperty("synopsis", a.synopsis);
        o.addProperty("icon", a.icon);
        o.addProperty("share_url", s.base + "/wap/app?id=" + a.id + "&uid=" + req.user().id);
        JsonArray styles = new JsonArray();
        for (String img : a.shareStyles) styles.add(img);
        o.add("share_style", styles);
        JsonArray info = new JsonArray();
        info.add(o);
        JsonObject r = new JsonObject();
        r.add("info", info);
        return Reply.ok(r);
    }
}
