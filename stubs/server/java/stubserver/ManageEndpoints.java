// Stand-in for the app's server (ApiEndpoints.apiBase): the dealer's store management (its mall's orders, distributors, shopping guides, members).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The dealer as a seller, all with a login and only over its own records:
 * /manage/ordersTab, /manage/ordersList, /manage/ordersDetail, the order actions (audit, price,
 * close, delete, refund, reminder, receipt, delay, address) on the orders placed in its own mall
 * ({@link ShopState.MallOrder}); /users/distributor*, /users/waiter* (distributors, shopping guides);
 * /manage/users* (its mall's members).
 *
 * An order moves only the way the app's buttons allow: to pay (1) is closed (6) or gets a new
 * price and freight; paid (2) is audited with a carrier and a receiving address of the dealer's
 * (300) or refunded (7); to ship (300-302) may be reminded once, refunded, or its delay request
 * answered; to receive (303) is received (901); closed or refunded ones may be deleted.
 */
final class ManageEndpoints {

    static final int PAGE_SIZE = 10;

    private ManageEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/manage/ordersTab", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return tabs(req, s);
            }
        });
        server.route("/manage/ordersList", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return list(req, s);
            }
        });
        server.route("/manage/ordersAdjust", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return adjust(req, s);
            }
        });
        server.route("/manage/ordersAdjustPrice", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return adjustPrice(req, s);
            }
        });
        server.route("/manage/ordersDetail", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return detail(req, s);
            }
        });
        server.route("/manage/approvedInfo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return approvedInfo(req, s);
            }
        });
        server.route("/manage/ordersApproved", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return approve(req, s);
            }
        });
        server.route("/manage/ordersClose", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return close(req, s);
            }
        });
        server.route("/manage/ordersDelete", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return delete(req, s);
            }
        });
        server.route("/manage/ordersRefund", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return refund(req, s);
            }
        });
        server.route("/manage/ordersReminder", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return reminder(req, s);
            }
        });
        server.route("/manage/ordersReceipted", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return receipted(req, s);
            }
        });
        server.route("/manage/agreeDelay", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return agreeDelay(req, s);
            }
        });
        server.route("/manage/editAddress", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return editAddress(req, s);
            }
        });
        server.route("/manage/saveAddress", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return saveAddress(req, s);
            }
        });
        server.route("/users/distributor", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return distributors(req, s);
            }
        });
        server.route("/users/distributorEdit", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return distributorEdit(req, s);
            }
        });
        server.route("/users/distributorSave", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return distributorSave(req, s);
            }
        });
        server.route("/users/distributorInfo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return distributorInfo(req, s);
            }
        });
        server.route("/users/waiter", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return waiters(req, s);
            }
        });
        server.route("/users/waiterEdit", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return waiterEdit(req, s);
            }
        });
        server.route("/users/waiterSave", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return waiterSave(req, s);
            }
        });
        server.route("/users/waiterInfo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return waiterInfo(req, s);
            }
        });
        server.route("/manage/users", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return members(req, s);
            }
        });
        server.route("/manage/usersDetail", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return memberDetail(req, s);
            }
        });
        server.route("/manage/usersSave", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return memberSave(req, s);
            }
        });
    }

    // ---- mall orders ----

    static String stateText(String state) {
        switch (state) {
            case "1":
                return "待付款";
            case "2":
                return "待审核";
            case "300":
            case "301":
            case "302":
                return "待发货";
            case "303":
                return "待收货";
            case "901":
                return "交易成功";
            case "6":
                return "交易关闭";
            case "7":
                return "已退款";
            default:
                return "";
        }
    }

    /** Whether an order of this state shows under the tab (auditing, paying, shipping, receipt, all). */
    static boolean inTab(String tab, String state) {
        switch (tab) {
            case "auditing":
                return state.equals("2");
            case "paying":
                return state.equals("1");
            case "shipping":
                return shipping(state);
            case "receipt":
                return state.equals("303");
            case "all":
                return true;
            default:
                return false;
        }
    }

    static boolean shipping(String state) {
        return state.equals("300") || state.equals("301") || state.equals("302");
    }

    /** The seller's mall orders, newest first. */
    static List<ShopState.MallOrder> orders(Request req, ShopState s) {
        List<ShopState.MallOrder> list = new ArrayList<>();
        for (ShopState.MallOrder o : s.mallOrders) {
            if (o.sellerId.equals(req.user().id)) list.add(o);
        }
        java.util.Collections.sort(list, new java.util.Comparator<ShopState.MallOrder>() {
            @Override
            public int compare(ShopState.MallOrder a, ShopState.MallOrder b) {
                return Long.compare(b.created, a.created);
            }
        });
        return list;
    }

    static ShopState.MallOrder orderOf(Request req, ShopState s) {
        String sn = req.param("order_sn").trim();
        for (ShopState.MallOrder o : s.mallOrders) {
            if (o.sn.equals(sn) && o.sellerId.equals(req.user().id)) return o;
        }
        return null;
    }

    static JsonObject state(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("state", code);
        o.addProperty("txt", stateText(code));
        return o;
    }

    static JsonObject txt(String txt) {
        JsonObject o = new JsonObject();
        o.addProperty("txt", txt);
        return o;
    }

    /** Where the order came from: a distributor's shop, a shopping guide, or the mall itself. */
    static String source(ShopState.MallOrder o) {
        if (!o.distributorId.isEmpty()) return "分销订单";
        if (!o.waiterId.isEmpty()) return "导购订单";
        return "商城订单";
    }

    static String region(ShopState.MallAddress a, ShopState s) {
        return s.regionName(a.province) + s.regionName(a.city) + s.regionName(a.area) + a.desc;
    }

    static JsonObject address(ShopState.MallAddress a, ShopState s) {
        JsonObject o = new JsonObject();
        o.addProperty("consignee", a == null ? "" : a.consignee);
        o.addProperty("mobile", a == null ? "" : a.mobile);
        o.addProperty("region", a == null ? "" : region(a, s));
        return o;
    }

    /** The address the goods go to now: the changed one if the dealer changed it. */
    static ShopState.MallAddress shipTo(ShopState.MallOrder o) {
        return o.change != null ? o.change : o.address;
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** → OrderManagerTabCountBean {auditing, paying, shipping, receipt}. */
    static Reply tabs(Request req, ShopState s) {
        int auditing = 0, paying = 0, ship = 0, receipt = 0;
        for (ShopState.MallOrder o : orders(req, s)) {
            if (inTab("auditing", o.state)) auditing++;
            if (inTab("paying", o.state)) paying++;
            if (inTab("shipping", o.state)) ship++;
            if (inTab("receipt", o.state)) receipt++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("auditing", auditing);
        r.addProperty("paying", paying);
        r.addProperty("shipping", ship);
        r.addProperty("receipt", receipt);
        return Reply.ok(r);
    }

    /** tab, kw (order number, consignee, mobile or goods name), page → OrderManagerListBean {list}, PAGE_SIZE a page. */
    static Reply list(Request req, ShopState s) {
        String tab = req.param("tab");
        String kw = req.param("kw").trim();
        List<ShopState.MallOrder> found = new ArrayList<>();
        for (ShopState.MallOrder o : orders(req, s)) {
            if (inTab(tab, o.state) && matches(o, kw)) found.add(o);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.MallOrder o = found.get(i);
            JsonObject b = new JsonObject();
            b.addProperty("order_sn", o.sn);
            b.add("identity", txt(source(o)));
            JsonArray goods = new JsonArray();
            for (ShopState.OrderLine l : o.goods) {
                JsonObject g = new JsonObject();
                g.addProperty("img", l.img);
                goods.add(g);
            }
            b.add("goods", goods);
            b.addProperty("consignee", shipTo(o).consignee);
            b.addProperty("total", o.total());
            b.addProperty("goodsNum", String.valueOf(o.pieces()));
            // the list formats it as milliseconds
            b.addProperty("created", String.valueOf(o.created * 1000));
            b.add("state", state(o.state));
            b.addProperty("reminder", o.reminder == 1 ? "1" : "");
            list.add(b);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return Reply.ok(r, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    static boolean matches(ShopState.MallOrder o, String kw) {
        if (kw.isEmpty() || o.sn.contains(kw) || shipTo(o).consignee.contains(kw) || shipTo(o).mobile.contains(kw)) return true;
        for (ShopState.OrderLine l : o.goods) {
            if (l.name.contains(kw)) return true;
        }
        return false;
    }

    /** order_sn → OrderManagerDetailsBean. */
    static Reply detail(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        ShopState.Member m = member(s, req.user(), o.memberId);
        JsonObject d = new JsonObject();
        d.addProperty("order_sn", o.sn);
        d.addProperty("telephone", m == null ? o.address.mobile : m.account);
        d.addProperty("im", m == null ? "" : "member_" + m.id);
        d.add("address", address(o.address, s));
        d.add("change", address(o.change, s));
        d.addProperty("goodsTotal", o.goodsTotal());
        d.addProperty("freight", o.freight);
        d.addProperty("benefit", o.benefit);
        d.addProperty("postscript", o.postscript);
        d.addProperty("delay", OrderEndpoints.delay(o.delay));
        d.add("identity", txt(source(o)));
        d.add("state", state(o.state));
        d.addProperty("reminder", o.reminder);
        d.addProperty("settlement", o.state.equals("901") ? o.total() : "0.00");
        JsonArray goods = new JsonArray();
        for (ShopState.OrderLine l : o.goods) {
            goods.add(OrderEndpoints.line(l));
        }
        d.add("goods", goods);
        JsonArray log = new JsonArray();
        log.add(OrderEndpoints.logRow("订单编号", o.sn));
        log.add(OrderEndpoints.logRow("下单时间", OrderEndpoints.time(o.created)));
        if (o.paid > 0) log.add(OrderEndpoints.logRow("付款时间", OrderEndpoints.time(o.paid)));
        if (o.audited > 0) log.add(OrderEndpoints.logRow("审核时间", OrderEndpoints.time(o.audited)));
        if (o.shipped > 0) log.add(OrderEndpoints.logRow("发货时间", OrderEndpoints.time(o.shipped)));
        if (o.finished > 0) log.add(OrderEndpoints.logRow("成交时间", OrderEndpoints.time(o.finished)));
        d.add("log", log);
        return Reply.ok(d);
    }

    /** The lines' own total: the most a price may be set to; half of it the least. */
    static BigDecimal listed(ShopState.MallOrder o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ShopState.OrderLine l : o.goods) {
            sum = sum.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.num)));
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal least(ShopState.MallOrder o) {
        return listed(o).divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP);
    }

    /** order_sn → ChangePriceBean {price, freight, min} of an order to pay. */
    static Reply adjust(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("1")) {
            return Reply.error("该订单不能修改价格");
        }
        JsonObject r = new JsonObject();
        r.addProperty("price", o.goodsTotal());
        r.addProperty("freight", o.freight);
        r.addProperty("min", least(o).toPlainString());
        return Reply.ok(r);
    }

    /** order_sn, price (the goods total), freight → the order's new price and freight; its total follows. */
    static Reply adjustPrice(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("1")) {
            return Reply.error("该订单不能修改价格");
        }
        BigDecimal price = money(req.param("price"));
        BigDecimal freight = money(req.param("freight"));
        if (price == null || freight == null || freight.signum() < 0) {
            return Reply.error("请输入正确的金额");
        }
        if (price.compareTo(least(o)) < 0 || price.compareTo(listed(o)) > 0) {
            return Reply.error("当前商品价格应在：" + least(o).toPlainString() + "~" + listed(o).toPlainString() + "之间");
        }
        o.price = price.toPlainString();
        o.freight = freight.toPlainString();
        return Reply.done("修改成功");
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** order_sn → OrderAuditBean {flow: the dealer's carriers, list: its receiving addresses, address: the buyer's}. */
    static Reply approvedInfo(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (s.carriers(req.user()).isEmpty()) {
            return Reply.error("请先添加物流公司");
        }
        JsonArray flow = new JsonArray();
        for (ShopState.Carrier c : s.carriers(req.user())) {
            JsonObject f = new JsonObject();
            f.addProperty("tid", c.id);
            f.addProperty("name", c.company);
            f.addProperty("is_default", "1".equals(c.isDefault) ? 1 : 0);
            flow.add(f);
        }
        JsonArray list = new JsonArray();
        for (ShopState.Address a : s.addresses(req.user())) {
            JsonObject l = new JsonObject();
            l.addProperty("id", a.id);
            l.addProperty("consignee", a.consignee);
            l.addProperty("mobile", a.mobile);
            l.addProperty("region", AddressEndpoints.region(a, s));
            l.addProperty("is_default", "1".equals(a.isDefault) ? 1 : 0);
            list.add(l);
        }
        JsonObject r = new JsonObject();
        r.add("flow", flow);
        r.add("list", list);
        r.add("address", address(shipTo(o), s));
        return Reply.ok(r);
    }

    /** order_sn, tid (a carrier), address (a receiving address) → a paid order is audited and waits to be shipped. */
    static Reply approve(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("2")) {
            return Reply.error("该订单不需要审核");
        }
        if (s.carrier(req.user(), req.param("tid").trim()) == null) {
            return Reply.error("请选择物流公司");
        }
        if (s.address(req.user(), req.param("address").trim()) == null) {
            return Reply.error("请选择收货信息");
        }
        o.carrierId = req.param("tid").trim();
        o.receiverId = req.param("address").trim();
        o.state = "300";
        o.audited = now();
        return Reply.done("审核成功");
    }

    /** order_sn → an order to pay is closed. */
    static Reply close(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("1")) {
            return Reply.error("该订单不能关闭");
        }
        o.state = "6";
        return Reply.done("交易已关闭");
    }

    /** order_sn → a closed or refunded order is deleted. */
    static Reply delete(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("6") && !o.state.equals("7")) {
            return Reply.error("该订单不能删除");
        }
        s.mallOrders.remove(o);
        return Reply.done("删除成功");
    }

    /** order_sn → a paid order not shipped yet is refunded. */
    static Reply refund(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("2") && !shipping(o.state)) {
            return Reply.error("该订单不能退款");
        }
        o.state = "7";
        return Reply.done("退款成功");
    }

    /** order_sn → the shipment of an order to ship is reminded, once. */
    static Reply reminder(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!shipping(o.state)) {
            return Reply.error("该订单不能催单");
        }
        if (o.reminder == 1) {
            return Reply.error("已催单，请耐心等待");
        }
        o.reminder = 1;
        return Reply.done("催单成功");
    }

    /** order_sn → an order to receive is received and done. */
    static Reply receipted(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("303")) {
            return Reply.error("该订单不能确认收货");
        }
        o.state = "901";
        o.finished = now();
        return Reply.done("确认收货成功");
    }

    /** order_sn, state ("1" agree, "2" refuse) → the answer to the delay request, once. */
    static Reply agreeDelay(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        return OrderEndpoints.answerDelay(o.delay, req);
    }

    /** order_sn → AddressBean {province, city, area, consignee, mobile, address} the goods go to now. */
    static Reply editAddress(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        ShopState.MallAddress a = shipTo(o);
        JsonObject r = new JsonObject();
        r.addProperty("province", a.province);
        r.addProperty("city", a.city);
        r.addProperty("area", a.area);
        r.addProperty("consignee", a.consignee);
        r.addProperty("mobile", a.mobile);
        r.addProperty("address", a.desc);
        return Reply.ok(r);
    }

    /** order_sn, consignee, area (in the same city), desc, mobile → the order's changed address, before it is shipped. */
    static Reply saveAddress(Request req, ShopState s) {
        ShopState.MallOrder o = orderOf(req, s);
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!o.state.equals("1") && !o.state.equals("2") && !shipping(o.state)) {
            return Reply.error("该订单不能修改地址");
        }
        String consignee = req.param("consignee").trim();
        String mobile = req.param("mobile").trim();
        String area = req.param("area").trim();
        String desc = req.param("desc").trim();
        if (consignee.isEmpty()) {
            return Reply.error("请输入收货人");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error("请输入正确的手机号码");
        }
        ShopState.MallAddress now = shipTo(o);
        if (!s.regionIn(now.city, area)) {
            return Reply.error("请选择区域");
        }
        if (desc.isEmpty()) {
            return Reply.error("请输入详细地址");
        }
        ShopState.MallAddress a = new ShopState.MallAddress();
        a.consignee = consignee;
        a.mobile = mobile;
        a.province = now.province;
        a.city = now.city;
        a.area = area;
        a.desc = desc;
        o.change = a;
        return Reply.done("修改成功");
    }

    // ---- sales through a distributor, a shopping guide or by a member ----

    /** Paid orders (not to pay, closed or refunded) of the seller's whose field (via) is this id. */
    static List<ShopState.MallOrder> sales(Request req, ShopState s, String via, String id) {
        List<ShopState.MallOrder> list = new ArrayList<>();
        for (ShopState.MallOrder o : orders(req, s)) {
            String of = via.equals("distributor") ? o.distributorId : via.equals("waiter") ? o.waiterId : o.memberId;
            if (of.equals(id) && !o.state.equals("1") && !o.state.equals("6") && !o.state.equals("7")) list.add(o);
        }
        return list;
    }

    /** daynum, dayamount, totalnum, totalamount of these sales. */
    static void addSales(JsonObject r, List<ShopState.MallOrder> sales) {
        int day = 0;
        BigDecimal dayAmount = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        for (ShopState.MallOrder o : sales) {
            total = total.add(new BigDecimal(o.total()));
            if (o.created >= CampaignEndpoints.today()) {
                day++;
                dayAmount = dayAmount.add(new BigDecimal(o.total()));
            }
        }
        r.addProperty("daynum", String.valueOf(day));
        r.addProperty("dayamount", dayAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("totalnum", String.valueOf(sales.size()));
        r.addProperty("totalamount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** The region a region id belongs to ("1" for a province), or "". */
    static String parentOf(ShopState s, String id) {
        for (Map.Entry<String, Map<String, String>> e : s.regions.entrySet()) {
            if (e.getValue().containsKey(id)) return e.getKey();
        }
        return "";
    }

    // ---- distributors ----

    static ShopState.Distributor distributor(Request req, ShopState s, String id) {
        for (ShopState.Distributor d : s.distributors) {
            if (d.id.equals(id) && d.sellerId.equals(req.user().id)) return d;
        }
        return null;
    }

    /** → [DistriBean {id, username, account, ratio}], the seller's distributors. */
    static Reply distributors(Request req, ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.Distributor d : s.distributors) {
            if (!d.sellerId.equals(req.user().id)) continue;
            JsonObject b = new JsonObject();
            b.addProperty("id", d.id);
            b.addProperty("username", d.username);
            b.addProperty("account", d.account);
            b.addProperty("ratio", d.ratio);
            list.add(b);
        }
        return Reply.ok(list);
    }

    /** id → DistriInfoBean for the edit form. */
    static Reply distributorEdit(Request req, ShopState s) {
        ShopState.Distributor d = distributor(req, s, req.param("id").trim());
        if (d == null) {
            return Reply.error("分销商不存在");
        }
        JsonObject banner = new JsonObject();
        banner.addProperty("path", d.banner);
        banner.addProperty("url", s.urlOf(d.banner));
        JsonObject r = new JsonObject();
        r.add("banner", banner);
        r.addProperty("account", d.account);
        r.addProperty("username", d.username);
        r.addProperty("title", d.title);
        r.addProperty("ratio", d.ratio);
        r.addProperty("flag", d.flag);
        r.addProperty("address", d.address);
        r.addProperty("province", d.province);
        r.addProperty("city", d.city);
        r.addProperty("area", d.area);
        return Reply.ok(r);
    }

    /**
     * id ("" a new one), account, username, password (required for a new one; "" keeps it), flag
     * ("0" normal, "1" frozen), ratio (mark-up, percent), area, address, phone, banner (a stored
     * path), title → the distributor saved.
     */
    static Reply distributorSave(Request req, ShopState s) {
        String id = req.param("id").trim();
        ShopState.Distributor d = null;
        if (!id.isEmpty()) {
            d = distributor(req, s, id);
            if (d == null) {
                return Reply.error("分销商不存在");
            }
        }
        String account = req.param("account").trim();
        String password = req.param("password").trim();
        String flag = req.param("flag").trim();
        String area = req.param("area").trim();
        BigDecimal ratio = money(req.param("ratio"));
        if (!account.matches("1\\d{10}")) {
            return Reply.error("请输入正确的手机号码");
        }
        for (ShopState.Distributor other : s.distributors) {
            if (other != d && other.sellerId.equals(req.user().id) && other.account.equals(account)) {
                return Reply.error("该手机号已是分销商");
            }
        }
        if (d == null ? password.length() < 6 : !password.isEmpty() && password.length() < 6) {
            return Reply.error("请输入6-18位密码");
        }
        if (req.param("username").trim().isEmpty() || req.param("title").trim().isEmpty()) {
            return Reply.error("请输入分销员姓名和店铺名称");
        }
        if (req.param("banner").trim().isEmpty()) {
            return Reply.error("请上传店铺图片");
        }
        String city = parentOf(s, area);
        if (area.isEmpty() || city.isEmpty() || req.param("address").trim().isEmpty()) {
            return Reply.error("请选择区域并输入详细地址");
        }
        if (ratio == null || ratio.signum() < 0 || ratio.compareTo(BigDecimal.valueOf(100)) > 0) {
            return Reply.error("请输入0-100之间的加价比率");
        }
        if (!flag.equals("0") && !flag.equals("1")) {
            return Reply.error("请选择账号状态");
        }
        if (d == null) {
            d = new ShopState.Distributor();
            d.id = String.valueOf(s.nextDistributor++);
            d.sellerId = req.user().id;
            s.distributors.add(d);
        }
        d.account = account;
        d.username = req.param("username").trim();
        if (!password.isEmpty()) d.password = password;
        d.flag = flag;
        d.ratio = ratio.stripTrailingZeros().toPlainString();
        d.province = parentOf(s, city);
        d.city = city;
        d.area = area;
        d.address = req.param("address").trim();
        d.phone = req.param("phone").trim();
        d.banner = req.param("banner").trim();
        d.title = req.param("title").trim();
        return Reply.done(id.isEmpty() ? "添加成功" : "保存成功");
    }

    /**
     * id → DistriDetailsBean: the sales through it today and in all, its commission (sales times
     * its mark-up) settled on done orders (balance) and waiting on the others (frozenMoney).
     */
    static Reply distributorInfo(Request req, ShopState s) {
        ShopState.Distributor d = distributor(req, s, req.param("id").trim());
        if (d == null) {
            return Reply.error("分销商不存在");
        }
        List<ShopState.MallOrder> sales = sales(req, s, "distributor", d.id);
        BigDecimal settled = BigDecimal.ZERO;
        BigDecimal waiting = BigDecimal.ZERO;
        BigDecimal rate = new BigDecimal(d.ratio).divide(BigDecimal.valueOf(100));
        for (ShopState.MallOrder o : sales) {
            BigDecimal commission = new BigDecimal(o.total()).multiply(rate);
            if (o.state.equals("901")) settled = settled.add(commission);
            else waiting = waiting.add(commission);
        }
        JsonObject r = new JsonObject();
        r.addProperty("username", d.username);
        r.addProperty("account", d.account);
        addSales(r, sales);
        r.addProperty("historyMoney", "0.00");
        r.addProperty("balance", settled.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("frozenMoney", waiting.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return Reply.ok(r);
    }

    // ---- shopping guides ----

    static ShopState.Waiter waiter(Request req, ShopState s, String id) {
        for (ShopState.Waiter w : s.waiters) {
            if (w.id.equals(id) && w.sellerId.equals(req.user().id)) return w;
        }
        return null;
    }

    static JsonObject waiterBean(ShopState.Waiter w) {
        JsonObject b = new JsonObject();
        b.addProperty("id", w.id);
        b.addProperty("username", w.username);
        b.addProperty("account", w.account);
        b.addProperty("flag", w.flag);
        return b;
    }

    /** → [ShoppersBean {id, username, account, flag}], the seller's shopping guides. */
    static Reply waiters(Request req, ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.Waiter w : s.waiters) {
            if (w.sellerId.equals(req.user().id)) list.add(waiterBean(w));
        }
        return Reply.ok(list);
    }

    /** id → ShoppersBean for the edit form. */
    static Reply waiterEdit(Request req, ShopState s) {
        ShopState.Waiter w = waiter(req, s, req.param("id").trim());
        if (w == null) {
            return Reply.error("导购员不存在");
        }
        return Reply.ok(waiterBean(w));
    }

    /** id ("" a new one), account, username, password (required for a new one; "" keeps it), flag ("0" normal, "1" frozen). */
    static Reply waiterSave(Request req, ShopState s) {
        String id = req.param("id").trim();
        ShopState.Waiter w = null;
        if (!id.isEmpty()) {
            w = waiter(req, s, id);
            if (w == null) {
                return Reply.error("导购员不存在");
            }
        }
        String account = req.param("account").trim();
        String password = req.param("password").trim();
        String flag = req.param("flag").trim();
        if (!account.matches("1\\d{10}")) {
            return Reply.error("请输入正确的手机号码");
        }
        for (ShopState.Waiter other : s.waiters) {
            if (other != w && other.sellerId.equals(req.user().id) && other.account.equals(account)) {
                return Reply.error("该手机号已是导购员");
            }
        }
        if (w == null ? password.length() < 6 : !password.isEmpty() && password.length() < 6) {
            return Reply.error("请输入正确的密码");
        }
        if (req.param("username").trim().isEmpty()) {
            return Reply.error("请输入导购员名字");
        }
        if (!flag.equals("0") && !flag.equals("1")) {
            return Reply.error("请选择账号状态");
        }
        if (w == null) {
            w = new ShopState.Waiter();
            w.id = String.valueOf(s.nextWaiter++);
            w.sellerId = req.user().id;
            s.waiters.add(w);
        }
        w.account = account;
        w.username = req.param("username").trim();
        if (!password.isEmpty()) w.password = password;
        w.flag = flag;
        return Reply.done(id.isEmpty() ? "添加成功" : "保存成功");
    }

    /** id → ShoppersDetailsBean: the sales through the guide today and in all. */
    static Reply waiterInfo(Request req, ShopState s) {
        ShopState.Waiter w = waiter(req, s, req.param("id").trim());
        if (w == null) {
            return Reply.error("导购员不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("username", w.username);
        r.addProperty("account", w.account);
        addSales(r, sales(req, s, "waiter", w.id));
        return Reply.ok(r);
    }

    // ---- members ----

    static ShopState.Member member(ShopState s, ShopState.User seller, String id) {
        for (ShopState.Member m : s.members) {
            if (m.id.equals(id) && m.sellerId.equals(seller.id)) return m;
        }
        return null;
    }

    static JsonObject memberBean(Request req, ShopState s, ShopState.Member m) {
        JsonObject identity = new JsonObject();
        identity.addProperty("state", m.identity);
        identity.addProperty("txt", m.identity.equals("2") ? "导购" : "会员");
        List<ShopState.MallOrder> bought = sales(req, s, "member", m.id);
        BigDecimal amount = BigDecimal.ZERO;
        for (ShopState.MallOrder o : bought) {
            amount = amount.add(new BigDecimal(o.total()));
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", m.id);
        b.addProperty("nicename", m.nicename);
        b.addProperty("account", m.account);
        b.addProperty("img", m.img);
        b.add("identity", identity);
        b.addProperty("number", String.valueOf(bought.size()));
        b.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        b.addProperty("created", day(m.created));
        return b;
    }

    /** kw (nickname or account), page → GuideBean {list}, the newest members first, PAGE_SIZE a page. */
    static Reply members(Request req, ShopState s) {
        String kw = req.param("kw").trim();
        List<ShopState.Member> found = new ArrayList<>();
        for (ShopState.Member m : s.members) {
            if (m.sellerId.equals(req.user().id) && (kw.isEmpty() || m.nicename.contains(kw) || m.account.contains(kw))) {
                found.add(m);
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<ShopState.Member>() {
            @Override
            public int compare(ShopState.Member a, ShopState.Member b) {
                return Long.compare(b.created, a.created);
            }
        });
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(memberBean(req, s, found.get(i)));
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return Reply.ok(r, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** id → GuideDetailsBean {info, orders: [{orderSn, created, state {txt}, total}]} (the member's paid orders). */
    static Reply memberDetail(Request req, ShopState s) {
        ShopState.Member m = member(s, req.user(), req.param("id").trim());
        if (m == null) {
            return Reply.error("会员不存在");
        }
        JsonArray orders = new JsonArray();
        for (ShopState.MallOrder o : sales(req, s, "member", m.id)) {
            JsonObject b = new JsonObject();
            b.addProperty("orderSn", o.sn);
            b.addProperty("created", OrderEndpoints.time(o.created));
            b.add("state", txt(stateText(o.state)));
            b.addProperty("total", o.total());
            orders.add(b);
        }
        JsonObject r = new JsonObject();
        r.add("info", memberBean(req, s, m));
        r.add("orders", orders);
        return Reply.ok(r);
    }

    /** id, identity ("1" make a guide, "0" not), password ("" keeps it) → the member saved. */
    static Reply memberSave(Request req, ShopState s) {
        ShopState.Member m = member(s, req.user(), req.param("id").trim());
        if (m == null) {
            return Reply.error("会员不存在");
        }
        String identity = req.param("identity").trim();
        String password = req.param("password").trim();
        if (!identity.equals("1") && !identity.equals("0")) {
            return Reply.error("请选择身份");
        }
        if (!password.isEmpty() && (password.length() < 6 || password.length() > 18)) {
            return Reply.error("请输入6-18位密码");
        }
        m.identity = identity.equals("1") ? "2" : "1";
        if (!password.isEmpty()) m.password = password;
        return Reply.done("保存成功");
    }
}
