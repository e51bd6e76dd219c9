// Stand-in for the app's server (ApiEndpoints.apiBase): my orders (list, details, cancel, confirm receipt, buy again, delay, waybill, pay again) and their reviews.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * /orders, /orders/detail, /orders/cancel, /orders/confirm, /orders/againBuy, /orders/agreeDelay,
 * /orders/waybill, /manage/ordersWaybill, /payment/again, /comment, /comment/save, /orders/comment;
 * all need a login and see only the user's own orders ({@link ShopState.Order}).
 *
 * A state changes only the way the app's buttons allow: cancel from to pay (1) to cancelled (6),
 * confirm receipt from to receive (303) to review (900), a review from 900 to done (901); its
 * comments join the goods' comments.
 */
final class OrderEndpoints {

    static final int PAGE_SIZE = 10;

    private OrderEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/orders", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return list(req, s);
            }
        });
        server.route("/orders/detail", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return detail(req, s);
            }
        });
        server.route("/orders/cancel", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return cancel(req, s);
            }
        });
        server.route("/orders/confirm", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return confirm(req, s);
            }
        });
        server.route("/orders/againBuy", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return againBuy(req, s);
            }
        });
        server.route("/orders/agreeDelay", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return agreeDelay(req, s);
            }
        });
        server.route("/orders/waybill", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return waybill(orderOf(req, s));
            }
        });
        server.route("/manage/ordersWaybill", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return waybill(managedOrder(req, s));
            }
        });
        server.route("/payment/again", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return payAgain(req, s);
            }
        });
        server.route("/comment", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return toComment(req, s);
            }
        });
        server.route("/comment/save", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return saveComment(req, s);
            }
        });
        server.route("/orders/comment", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return comments(req, s);
            }
        });
    }

    /** Whether an order of this state shows under the list's tab ("" all, pay, shipping, receipt, comment). */
    static boolean inTab(String tab, String state) {
        switch (tab) {
            case "":
                return true;
            case "pay":
                return state.equals("1") || state.equals("101") || state.equals("304") || state.equals("305");
            case "shipping":
                return state.equals("2") || state.equals("300") || state.equals("301") || state.equals("302");
            case "receipt":
                return state.equals("303");
            case "comment":
                return state.equals("900");
            default:
                return false;
        }
    }

    static JsonObject state(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("state", code);
        return o;
    }

    static String brandName(ShopState.Order o, ShopState s) {
        ShopState.Brand b = s.brand(o.bid);
        return b == null ? "" : b.name;
    }

    /** A delay request as the app parses it (OrderDelayBean, DelayBean; sent as a JSON text), or "". */
    static String delay(ShopState.Delay delay) {
        if (delay == null) return "";
        JsonObject d = new JsonObject();
        d.addProperty("id", delay.id);
        d.addProperty("audit_status", delay.audit);
        d.addProperty("cause", delay.cause);
        d.addProperty("delay_day", String.valueOf(delay.days));
        d.addProperty("created", String.valueOf(delay.created));
        return d.toString();
    }

    /**
     * A presale order's OrderExtBean as a JSON text: its deposit and, while the deposit is due, the
     * time to pay it, afterwards the time to pay the balance (start, end in seconds); "" for others.
     */
    static String ext(ShopState.Order o) {
        if (o.deposit == null) return "";
        boolean depositDue = o.state.equals("101");
        JsonObject e = new JsonObject();
        e.addProperty("deposit", o.deposit);
        e.addProperty("start", String.valueOf(depositDue ? o.created : o.finalStart));
        e.addProperty("end", String.valueOf(depositDue ? o.depositEnd : o.finalEnd));
        return e.toString();
    }

    /** What was paid: nothing, a presale's deposit while its balance is due, else the total. */
    static String paidTotal(ShopState.Order o) {
        if (o.paid == 0) return "0.00";
        return o.deposit != null && (o.state.equals("304") || o.state.equals("305")) ? o.deposit : o.total();
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** A line as the lists read it: {img, name, spec, price, num}. */
    static JsonObject line(ShopState.OrderLine l) {
        JsonObject g = new JsonObject();
        g.addProperty("img", l.img);
        g.addProperty("name", l.name);
        g.addProperty("spec", l.spec);
        g.addProperty("price", l.price);
        g.addProperty("num", String.valueOf(l.num));
        return g;
    }

    /** tab, page → OrderBean list, newest first, PAGE_SIZE a page. */
    static Reply list(Request req, ShopState s) {
        String tab = req.param("tab");
        List<ShopState.Order> found = new ArrayList<>();
        for (ShopState.Order o : s.orders(req.user())) {
            if (inTab(tab, o.state)) found.add(o);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Order o = found.get(i);
            JsonObject b = new JsonObject();
            b.addProperty("order_sn", o.sn);
            b.add("state", state(o.state));
            b.addProperty("total", o.total());
            b.addProperty("invalid", String.valueOf(o.created + ShopState.PAY_WITHIN_S));
            b.addProperty("bid", o.bid);
            b.addProperty("bname", brandName(o, s));
            b.addProperty("delay", delay(o.delay));
            b.addProperty("extType", o.deposit == null ? 1 : 2);
            b.addProperty("ext", ext(o));
            JsonArray goods = new JsonArray();
            for (ShopState.OrderLine l : o.goods) {
                goods.add(line(l));
            }
            b.add("goods", goods);
            b.addProperty("goodsNum", String.valueOf(o.pieces()));
            list.add(b);
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    static ShopState.Order orderOf(Request req, ShopState s) {
        return s.order(req.user(), req.param("order_sn").trim());
    }

    /** order_sn → OrderDetailsBean. */
    static Reply detail(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("order_sn", o.sn);
        d.addProperty("goodsTotal", o.goodsTotal());
        d.addProperty("freight", o.freight);
        d.addProperty("benefit", o.benefit);
        d.addProperty("shipping_name", o.shippingName);
        d.addProperty("total", o.total());
        d.addProperty("paidTotal", paidTotal(o));
        d.addProperty("delay", delay(o.delay));
        d.add("state", state(o.state));
        d.addProperty("extType", o.deposit == null ? 1 : 2);
        d.addProperty("ext", ext(o));
        d.addProperty("postscript", o.postscript);
        d.addProperty("invalid", String.valueOf(o.created + ShopState.PAY_WITHIN_S));
        JsonObject a = new JsonObject();
        a.addProperty("consignee", o.address.consignee);
        a.addProperty("mobile", o.address.mobile);
        a.addProperty("region", o.address.region);
        d.add("address", a);
        d.addProperty("brand", brandName(o, s));
        d.addProperty("bid", o.bid);
        d.addProperty("telephone", s.brand(o.bid) == null ? "" : s.brand(o.bid).telephone);
        d.addProperty("im", CartEndpoints.imOf(o.bid));
        JsonArray goods = new JsonArray();
        for (ShopState.OrderLine l : o.goods) {
            JsonObject g = line(l);
            g.addProperty("id", l.sku);
            g.addProperty("rid", l.id);
            // after-sale state of the line: "0" none asked yet, "1" one open
            g.add("state", state(s.lineServiceState(req.user(), l.id)));
            goods.add(g);
        }
        d.add("goods", goods);
        JsonArray log = new JsonArray();
        log.add(logRow("订单编号", o.sn));
        log.add(logRow("下单时间", time(o.created)));
        if (o.paid > 0) log.add(logRow("付款时间", time(o.paid)));
        if (o.shipped > 0) log.add(logRow("发货时间", time(o.shipped)));
        if (o.finished > 0) log.add(logRow("成交时间", time(o.finished)));
        d.add("log", log);
        return Reply.ok(d);
    }

    static JsonObject logRow(String title, String txt) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("txt", txt);
        return r;
    }

    /** order_sn → an order to pay is cancelled. */
    static Reply cancel(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("1") && !o.state.equals("101")) {
            return Reply.error("该订单不能取消");
        }
        o.state = "6";
        return Reply.done("订单已取消");
    }

    /** order_sn → an order to receive is received and waits for its review; answers GotoCommentBean {order_sn}. */
    static Reply confirm(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("303")) {
            return Reply.error("该订单不能确认收货");
        }
        o.state = "900";
        o.finished = System.currentTimeMillis() / 1000;
        JsonObject r = new JsonObject();
        r.addProperty("order_sn", o.sn);
        return Reply.ok(r, "收货成功");
    }

    /** order_sn → AgainBuyBean {buy: the skus still sold, invalid: [{img, name, spec}] the others}; the app then adds buy to the cart. */
    static Reply againBuy(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        JsonArray buy = new JsonArray();
        JsonArray invalid = new JsonArray();
        for (ShopState.OrderLine l : o.goods) {
            ShopState.Sku sku = s.sku(l.sku);
            if (sku != null && sku.stock > 0) {
                buy.add(sku.id);
            } else {
                JsonObject g = new JsonObject();
                g.addProperty("img", l.img);
                g.addProperty("name", l.name);
                g.addProperty("spec", l.spec);
                invalid.add(g);
            }
        }
        JsonObject r = new JsonObject();
        r.add("buy", buy);
        r.add("invalid", invalid);
        return Reply.ok(r);
    }

    /** order_sn, state ("1" agree, "2" refuse) → the answer to the shop's delay request, once. */
    static Reply agreeDelay(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        return answerDelay(o.delay, req);
    }

    /** state ("1" agree, "2" refuse) → the answer to a delay request, once. */
    static Reply answerDelay(ShopState.Delay delay, Request req) {
        String answer = req.param("state").trim();
        if (delay == null || !delay.audit.equals("0")) {
            return Reply.error("没有待处理的延迟发货申请");
        }
        if (!answer.equals("1") && !answer.equals("2")) {
            return Reply.error("请选择同意或拒绝");
        }
        delay.audit = answer;
        return Reply.done(answer.equals("1") ? "已同意延迟发货" : "已拒绝延迟发货");
    }

    /**
     * The order whose packages /manage/ordersWaybill tracks (order_sn): one of the user's own orders,
     * or one placed in the user's own mall (its goods and packages, as waybill reads them).
     */
    static ShopState.Order managedOrder(Request req, ShopState s) {
        ShopState.Order own = orderOf(req, s);
        ShopState.MallOrder sold = ManageEndpoints.orderOf(req, s);
        if (own != null || sold == null) return own;
        ShopState.Order packages = new ShopState.Order();
        packages.goods = sold.goods;
        packages.waybills = sold.waybills;
        return packages;
    }

    /** The order's packages, LogisticsBean each: {express: [company, number, contact], log: [{context, time}], goods: [{img, number}]}. */
    static Reply waybill(ShopState.Order o) {
        if (o == null) {
            return Reply.error("订单不存在");
        }
        JsonArray list = new JsonArray();
        for (ShopState.Waybill w : o.waybills) {
            JsonObject b = tracking(w);
            JsonArray goods = new JsonArray();
            for (String id : w.lines) {
                ShopState.OrderLine l = o.line(id);
                if (l == null) continue;
                JsonObject g = new JsonObject();
                g.addProperty("img", l.img);
                g.addProperty("number", String.valueOf(l.num));
                goods.add(g);
            }
            b.add("goods", goods);
            list.add(b);
        }
        return Reply.ok(list);
    }

    /** A package as the app reads it: {express: [company, number, contact], log: [{context, time}]}. */
    static JsonObject tracking(ShopState.Waybill w) {
        JsonObject b = new JsonObject();
        JsonArray express = new JsonArray();
        express.add(w.company);
        express.add(w.number);
        express.add(w.contact);
        b.add("express", express);
        JsonArray log = new JsonArray();
        for (ShopState.Track t : w.log) {
            JsonObject r = new JsonObject();
            r.addProperty("context", t.context);
            r.addProperty("time", t.time);
            log.add(r);
        }
        b.add("log", log);
        return b;
    }

    /** order_sn → AgainPayBean {paysn}: the order to pay gets a pay serial for the cashier (/payment). */
    static Reply payAgain(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("1") && !o.state.equals("101")) {
            return Reply.error("该订单无需支付");
        }
        JsonObject r = new JsonObject();
        r.addProperty("paysn", "P" + o.sn);
        return Reply.ok(r);
    }

    /** order_sn → CommentCommodityBean {list: [{id (the line), img}]} of an order to review. */
    static Reply toComment(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("900")) {
            return Reply.error("该订单不能评价");
        }
        JsonArray list = new JsonArray();
        for (ShopState.OrderLine l : o.goods) {
            JsonObject g = new JsonObject();
            g.addProperty("id", l.id);
            g.addProperty("img", l.img);
            list.add(g);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return Reply.ok(r);
    }

    /**
     * order_sn, comment_rank, comment_service, comment_invoice (1..5), comments[line][content|star|img|hide]
     * (img: stored paths joined by commas; hide "1" anonymous) → a comment on each line's goods,
     * the order done.
     */
    static Reply saveComment(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("900")) {
            return Reply.error("该订单不能评价");
        }
        int rank = req.intParam("comment_rank", 0);
        int service = req.intParam("comment_service", 0);
        int invoice = req.intParam("comment_invoice", 0);
        if (!stars(rank) || !stars(service) || !stars(invoice)) {
            return Reply.error("请给店铺评分!");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (ShopState.OrderLine l : o.goods) {
            Map<String, String> row = new java.util.LinkedHashMap<>();
            for (String key : new String[]{"content", "star", "img", "hide"}) {
                row.put(key, req.param("comments[" + l.id + "][" + key + "]"));
            }
            int star;
            try {
                star = Integer.parseInt(row.get("star").trim());
            } catch (NumberFormatException e) {
                star = 0;
            }
            if (!stars(star)) {
                return Reply.error("请给商品评分");
            }
            rows.add(row);
        }
        int next = 1;
        for (ShopState.GoodsComment c : s.goodsComments) {
            try {
                next = Math.max(next, Integer.parseInt(c.id) + 1);
            } catch (NumberFormatException ignored) {
                // ids that aren't numbers don't take part
            }
        }
        ShopState.User u = req.user();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < o.goods.size(); i++) {
            ShopState.OrderLine l = o.goods.get(i);
            Map<String, String> row = rows.get(i);
            ShopState.GoodsComment c = new ShopState.GoodsComment();
            c.id = String.valueOf(next++);
            c.goodsId = l.goodsId;
            c.skuId = l.sku;
            boolean hide = "1".equals(row.get("hide").trim());
            c.name = hide ? "匿名用户" : (u.nickname == null || u.nickname.isEmpty() ? u.username : u.nickname);
            c.portrait = hide ? "" : u.portrait;
            c.score = Integer.parseInt(row.get("star").trim());
            c.content = row.get("content").trim();
            for (String path : row.get("img").split(",")) {
                if (!path.trim().isEmpty()) c.imgs.add(path.trim());
            }
            c.created = now;
            s.goodsComments.add(c);
            l.comment = c.id;
        }
        o.rank = rank;
        o.service = service;
        o.invoice = invoice;
        o.state = "901";
        return Reply.done("评价成功");
    }

    static boolean stars(int n) {
        return n >= 1 && n <= 5;
    }

    /** order_sn → CommentDetailsBean per line: {goods_img, score, content, img [urls], rank, service, invoice}. */
    static Reply comments(Request req, ShopState s) {
        ShopState.Order o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        JsonArray list = new JsonArray();
        for (ShopState.OrderLine l : o.goods) {
            ShopState.GoodsComment c = null;
            for (ShopState.GoodsComment x : s.goodsComments) {
                if (x.id.equals(l.comment)) c = x;
            }
            if (c == null) continue;
            JsonObject d = new JsonObject();
            d.addProperty("goods_img", l.img);
            d.addProperty("score", String.valueOf(c.score));
            d.addProperty("content", c.content);
            JsonArray imgs = new JsonArray();
            for (String img : c.imgs) {
                imgs.add(s.urlOf(img));
            }
            d.add("img", imgs);
            d.addProperty("rank", String.valueOf(o.rank));
            d.addProperty("service", String.valueOf(o.service));
            d.addProperty("invoice", String.valueOf(o.invoice));
            list.add(d);
        }
        return Reply.ok(list);
    }
}
