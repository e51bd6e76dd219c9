// Stand-in for the app's server (ApiEndpoints.apiBase): checkout (review the cart's goods, place the orders), the cashier's pay bill and paying from a balance.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /cart/settlement, /cart/addOrder, /payment, /payment/password; all need a login.
 *
 * The review (OrderConfirmBean) shows the chosen cart lines grouped by brand (the shop), with the
 * user's addresses and per shop the ways to deliver: 物流配送 (no type of its own; its children are
 * the user's carriers, type "1", freight paid on arrival, so 0) or 快递 (type "2", {@link #EXPRESS}
 * per shop). Placing it makes one order to pay per shop, priced from the skus, and takes the lines
 * out of the cart; one pay serial covers them all. The cashier's bill (PayBean) is asked by that
 * serial, or by "P" + an order number (see OrderEndpoints' /payment/again). Only paying from the
 * wallet's or the black card's balance with the payment password marks orders paid here: Alipay
 * tells the real server by itself, not through the app.
 */
public final class CheckoutEndpoints {

    static final String LOGISTICS = "1";
    static final String EXPRESS_TYPE = "2";
    static final String EXPRESS = "15.00";

    private CheckoutEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/cart/settlement", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return settlement(req, s);
            }
        });
        server.route("/cart/addOrder", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addOrder(req, s);
            }
        });
        server.route("/payment", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return payment(req, s);
            }
        });
        server.route("/payment/password", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return payByPassword(req, s);
            }
        });
    }

    /** The user's cart lines of these skus (ids joined by commas), grouped by brand; null when one isn't in the cart. */
    static Map<String, List<ShopState.CartLine>> linesByBrand(ShopState.User u, ShopState s, List<String> skuIds) {
        Map<String, List<ShopState.CartLine>> shops = new LinkedHashMap<>();
        for (String id : skuIds) {
            ShopState.CartLine line = s.cartLine(u, id);
            ShopState.Goods g = s.goodsOfSku(id);
            if (line == null || g == null) return null;
            List<ShopState.CartLine> lines = shops.get(g.bid);
            if (lines == null) {
                lines = new ArrayList<>();
                shops.put(g.bid, lines);
            }
            if (!lines.contains(line)) lines.add(line);
        }
        return shops;
    }

    /** ids: the skus of the cart lines to buy, joined by commas → OrderConfirmBean. */
    static Reply settlement(Request req, ShopState s) {
        List<String> ids = new ArrayList<>();
        for (String id : req.param("ids").split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        if (ids.isEmpty()) {
            return Reply.error("请选择需要结算的商品");
        }
        ShopState.User u = req.user();
        Map<String, List<ShopState.CartLine>> shops = linesByBrand(u, s, ids);
        if (shops == null) {
            return Reply.error("购物车中没有该商品");
        }
        JsonArray lists = new JsonArray();
        for (Map.Entry<String, List<ShopState.CartLine>> e : shops.entrySet()) {
            ShopState.Brand b = s.brand(e.getKey());
            JsonObject shop = new JsonObject();
            shop.addProperty("brand", b == null ? "" : b.name);
            shop.addProperty("brand_id", e.getKey());
            shop.addProperty("im", CartEndpoints.imOf(e.getKey()));
            shop.add("blackCard", CartEndpoints.blackCard(b));
            shop.addProperty("bcCashCoupon", "0");
            JsonArray goods = new JsonArray();
            for (ShopState.CartLine line : e.getValue()) {
                ShopState.Goods g = s.goodsOfSku(line.sku);
                ShopState.Sku sku = s.sku(line.sku);
                JsonObject o = new JsonObject();
                o.addProperty("id", sku.id);
                o.addProperty("title", g.name);
                o.addProperty("spec", sku.spec);
                o.addProperty("img", g.img);
                o.addProperty("price", CartEndpoints.price(sku));
                o.addProperty("number", String.valueOf(line.number));
                o.add("blackCard", CartEndpoints.blackCard(b));
                goods.add(o);
            }
            shop.add("goods", goods);
            shop.add("flow", flows(u, s));
            JsonArray freight = new JsonArray();
            freight.add(freight(LOGISTICS, "0.00"));
            freight.add(freight(EXPRESS_TYPE, EXPRESS));
            shop.add("freight", freight);
            shop.add("sample", new JsonArray());
            shop.add("coupon", coupons(u, s, e.getKey(), e.getValue()));
            lists.add(shop);
        }
        JsonArray address = new JsonArray();
        for (ShopState.Address a : s.addresses(u)) {
            address.add(AddressEndpoints.row(a, s));
        }
        JsonObject r = new JsonObject();
        r.addProperty("bcGeneralDiscount", "0");
        r.add("address", address);
        r.add("lists", lists);
        return Reply.ok(r);
    }

    /**
     * The user's claimed, unused, unexpired coupons of the shop: {use, disable}, each CouponListBean
     * {id, name, type, value, total, range, region, time, discount (what it takes off these lines)};
     * one whose threshold the lines don't reach is disabled.
     */
    static JsonObject coupons(ShopState.User u, ShopState s, String bid, List<ShopState.CartLine> lines) {
        JsonArray use = new JsonArray();
        JsonArray disable = new JsonArray();
        for (ShopState.Coupon c : usableCoupons(u, s, bid)) {
            BigDecimal off = couponOff(c, lines, s);
            JsonObject o = CouponEndpoints.common(c, s);
            o.addProperty("discount", off == null ? "0" : off.toPlainString());
            o.addProperty("enable", true);
            (off == null ? disable : use).add(o);
        }
        JsonObject coupon = new JsonObject();
        coupon.add("use", use);
        coupon.add("disable", disable);
        return coupon;
    }

    static List<ShopState.Coupon> usableCoupons(ShopState.User u, ShopState s, String bid) {
        List<ShopState.Coupon> found = new ArrayList<>();
        String today = CouponEndpoints.today();
        for (String id : s.claimedCoupons(u)) {
            ShopState.Coupon c = s.coupon(id);
            if (c == null || !c.bid.equals(bid) || s.usedCoupons(u).contains(id)) continue;
            if (c.end.isEmpty() || c.end.compareTo(today) >= 0) found.add(c);
        }
        return found;
    }

    /** What the coupon takes off the lines (those of its goods when it is for some), or null below its threshold. */
    static BigDecimal couponOff(ShopState.Coupon c, List<ShopState.CartLine> lines, ShopState s) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ShopState.CartLine line : lines) {
            ShopState.Goods g = s.goodsOfSku(line.sku);
            if ("1".equals(c.range) && !c.goods.contains(g.id)) continue;
            sum = sum.add(new BigDecimal(CartEndpoints.price(s.sku(line.sku))).multiply(BigDecimal.valueOf(line.number)));
        }
        if (sum.signum() == 0 || sum.compareTo(new BigDecimal(c.total)) < 0) return null;
        if ("1".equals(c.type)) return new BigDecimal(c.value).setScale(2, RoundingMode.HALF_UP);
        return sum.subtract(sum.multiply(new BigDecimal(c.value)).divide(BigDecimal.TEN)).setScale(2, RoundingMode.HALF_UP);
    }

    /** 物流配送 with the user's carriers, the default one chosen; 快递. */
    static JsonArray flows(ShopState.User u, ShopState s) {
        JsonArray child = new JsonArray();
        for (ShopState.Carrier c : s.carriers(u)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", c.company);
            o.addProperty("ttype", LOGISTICS);
            o.addProperty("tid", c.id);
            o.addProperty("is_default", c.isDefault);
            child.add(o);
        }
        JsonObject logistics = new JsonObject();
        logistics.addProperty("name", "物流配送");
        logistics.addProperty("ttype", "");
        logistics.addProperty("tid", "0");
        logistics.addProperty("is_default", "1");
        logistics.add("child", child);
        JsonObject express = new JsonObject();
        express.addProperty("name", "快递");
        express.addProperty("ttype", EXPRESS_TYPE);
        express.addProperty("tid", "0");
        express.addProperty("is_default", "0");
        JsonArray flow = new JsonArray();
        flow.add(logistics);
        flow.add(express);
        return flow;
    }

    static JsonObject freight(String type, String price) {
        JsonObject o = new JsonObject();
        o.addProperty("ttype", type);
        o.addProperty("price", Double.parseDouble(price));
        return o;
    }

    /** An order's line of num pieces of the sku, at its price now. */
    public static ShopState.OrderLine orderLine(ShopState.Goods g, ShopState.Sku sku, int num) {
        ShopState.OrderLine l = new ShopState.OrderLine();
        l.sku = sku.id;
        l.goodsId = g.id;
        l.name = g.name;
        l.spec = sku.spec;
        l.img = g.img;
        l.price = CartEndpoints.price(sku);
        l.num = num;
        return l;
    }

    /**
     * addr, goods_id[i] (skus of cart lines), goods_tid[bid], goods_ttype[bid], message[bid],
     * sample[bid], coupon[bid] (taken off that shop's order, then used) → an order to pay per shop, the lines out of the cart; answers
     * [{paysn, orderSn}] (OrderSnBean), one pay serial for all.
     */
    static Reply addOrder(Request req, ShopState s) {
        ShopState.User u = req.user();
        ShopState.Address a = s.address(u, req.param("addr").trim());
        if (a == null) {
            return Reply.error("请选择收货地址");
        }
        List<String> ids = new ArrayList<>(req.keyed("goods_id").values());
        Map<String, List<ShopState.CartLine>> shops = ids.isEmpty() ? null : linesByBrand(u, s, ids);
        if (shops == null) {
            return Reply.error("购物车中没有该商品");
        }
        Map<String, String> tids = req.keyed("goods_tid");
        Map<String, String> types = req.keyed("goods_ttype");
        Map<String, String> messages = req.keyed("message");
        Map<String, String> coupons = req.keyed("coupon");
        List<String> usedCoupons = new ArrayList<>();
        List<ShopState.Order> orders = new ArrayList<>();
        for (Map.Entry<String, List<ShopState.CartLine>> e : shops.entrySet()) {
            String bid = e.getKey();
            String type = types.get(bid) == null ? "" : types.get(bid).trim();
            String tid = tids.get(bid) == null ? "" : tids.get(bid).trim();
            ShopState.Order o = new ShopState.Order();
            if (type.equals(LOGISTICS)) {
                ShopState.Carrier c = s.carrier(u, tid);
                if (c == null) {
                    return Reply.error("请选择物流公司");
                }
                o.shippingName = c.company;
            } else if (type.equals(EXPRESS_TYPE)) {
                o.shippingName = "快递";
                o.freight = EXPRESS;
            } else {
                return Reply.error("请选择物流公司");
            }
            for (ShopState.CartLine line : e.getValue()) {
                ShopState.Goods g = s.goodsOfSku(line.sku);
                ShopState.Sku sku = s.sku(line.sku);
                if (line.number > sku.stock) {
                    return Reply.error(g.name + " 库存不足");
                }
                o.goods.add(orderLine(g, sku, line.number));
                if (line.active) o.activates = true;
            }
            String coupon = coupons.get(bid) == null ? "" : coupons.get(bid).trim();
            if (!coupon.isEmpty()) {
                ShopState.Coupon c = s.coupon(coupon);
                BigDecimal off = c == null || !usableCoupons(u, s, bid).contains(c) ? null : couponOff(c, e.getValue(), s);
                if (off == null) {
                    return Reply.error("优惠券不可用");
                }
                o.benefit = off.toPlainString();
                usedCoupons.add(coupon);
            }
            o.bid = bid;
            o.state = "1";
            o.postscript = messages.get(bid) == null || "null".equals(messages.get(bid)) ? "" : messages.get(bid).trim();
            o.address.consignee = a.consignee;
            o.address.mobile = a.mobile;
            o.address.region = AddressEndpoints.region(a, s);
            orders.add(o);
        }
        String paysn = "PS" + s.randomHex(8);
        List<String> sns = new ArrayList<>();
        JsonArray result = new JsonArray();
        for (ShopState.Order o : orders) {
            s.addOrder(u, o);
            sns.add(o.sn);
            JsonObject r = new JsonObject();
            r.addProperty("paysn", paysn);
            r.addProperty("orderSn", o.sn);
            result.add(r);
        }
        s.payments.put(paysn, sns);
        s.usedCoupons(u).addAll(usedCoupons);
        for (Iterator<ShopState.CartLine> it = s.cart(u).iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().sku)) it.remove();
        }
        return Reply.ok(result, "下单成功");
    }

    /** The user's orders a pay serial covers, or null. */
    static List<ShopState.Order> ordersOf(ShopState.User u, ShopState s, String paysn) {
        List<ShopState.Order> found = new ArrayList<>();
        List<String> sns = s.payments.get(paysn);
        if (sns != null) {
            for (String sn : sns) {
                ShopState.Order o = s.order(u, sn);
                if (o != null) found.add(o);
            }
        } else if (paysn.startsWith("P") && s.order(u, paysn.substring(1)) != null) {
            found.add(s.order(u, paysn.substring(1)));
        }
        return found.isEmpty() ? null : found;
    }

    /** An order the cashier may take money for: to pay (1), its deposit (101) or its balance (305) due. */
    static boolean payable(ShopState.Order o) {
        return o.state.equals("1") || o.state.equals("101") || o.state.equals("305");
    }

    /** What the orders cost now, e.g. "2528.00". */
    static BigDecimal due(List<ShopState.Order> orders) {
        BigDecimal total = BigDecimal.ZERO;
        for (ShopState.Order o : orders) {
            total = total.add(new BigDecimal(o.due()));
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    static boolean member(ShopState.User u) {
        return u.isBc == 1 || u.blackCard;
    }

    /** paysn → PayBean. */
    static Reply payment(Request req, ShopState s) {
        String paysn = req.param("paysn").trim();
        List<ShopState.Order> orders = ordersOf(req.user(), s, paysn);
        if (orders == null) {
            return Reply.error("订单不存在");
        }
        for (ShopState.Order o : orders) {
            if (!payable(o)) {
                return Reply.error("该订单无需支付");
            }
        }
        return Reply.ok(payBean(req.user(), s, paysn, orders));
    }

    /**
     * PayBean {paysn, total, alipay (the order string for the Alipay SDK), wxpay (WeChat's prepaid order), balance and, for
     * black-card members, balanceOfBc: {state (enough to pay), pwd (a payment password is set), amount}}.
     */
    static JsonObject payBean(ShopState.User u, ShopState s, String paysn, List<ShopState.Order> orders) {
        BigDecimal total = due(orders);
        String amount = total.toPlainString();
        ShopState.Wallet w = s.wallet(u);
        JsonObject r = new JsonObject();
        r.addProperty("paysn", paysn);
        r.addProperty("total", amount);
        r.addProperty("alipay", "out_trade_no=" + paysn + "&total_amount=" + amount + "&subject=订单" + orders.get(0).sn);
        r.add("wxpay", wxpay(s, paysn));
        r.add("balance", balance(w.balance, total, w));
        r.add("balanceOfBc", member(u) ? balance(w.bcBalance, total, w) : JsonNull.INSTANCE);
        return r;
    }

    /** WxPayBean: the prepaid order, signed as the server would for the WeChat SDK. */
    static JsonObject wxpay(ShopState s, String paysn) {
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wx-stand-in");
        wx.addProperty("partnerid", "stand-in");
        wx.addProperty("prepayid", paysn);
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("noncestr", s.randomHex(8));
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("sign", s.randomHex(16));
        return wx;
    }

    /** The cashier's bill (PayBean) for a pay serial that is not an order (an app): the amount, the Alipay order string, no WeChat pay, no balance. */
    static JsonObject bill(String paysn, String amount, String subject) {
        JsonObject r = new JsonObject();
        r.addProperty("paysn", paysn);
        r.addProperty("total", amount);
        r.addProperty("alipay", "out_trade_no=" + paysn + "&total_amount=" + amount + "&subject=" + subject);
        r.add("wxpay", JsonNull.INSTANCE);
        JsonObject balance = new JsonObject();
        balance.addProperty("state", false);
        balance.addProperty("pwd", false);
        balance.addProperty("amount", "0.00");
        r.add("balance", balance);
        r.add("balanceOfBc", JsonNull.INSTANCE);
        return r;
    }

    static JsonObject balance(String amount, BigDecimal total, ShopState.Wallet w) {
        JsonObject b = new JsonObject();
        b.addProperty("state", new BigDecimal(amount).compareTo(total) >= 0);
        b.addProperty("pwd", !w.payPwd.isEmpty());
        b.addProperty("amount", amount);
        return b;
    }

    /**
     * paysn, type ("balance" the wallet, "balanceOfBc" the black card), pwd → with the right payment
     * password the amount leaves that balance and the orders are paid: a deposit makes a presale
     * order wait for its balance (304), anything else makes it ready to ship (2); an activation
     * order activates its account. A wrong password is refused and counted; after MAX_PWD_ERRORS
     * in a row the password must be set anew (/wallet/savePaypwd).
     */
    static Reply payByPassword(Request req, ShopState s) {
        ShopState.User u = req.user();
        String paysn = req.param("paysn").trim();
        List<ShopState.Order> orders = ordersOf(u, s, paysn);
        if (orders == null) {
            return Reply.error("订单不存在");
        }
        for (ShopState.Order o : orders) {
            if (!payable(o)) {
                return Reply.error("该订单无需支付");
            }
        }
        boolean card = "balanceOfBc".equals(req.param("type").trim());
        if (card && !member(u)) {
            return Reply.blackCardOnly();
        }
        ShopState.Wallet w = s.wallet(u);
        if (w.payPwd.isEmpty()) {
            return Reply.error("请先设置支付密码");
        }
        if (w.pwdErrors >= ShopState.MAX_PWD_ERRORS) {
            return Reply.error("支付密码错误次数过多，请重置支付密码");
        }
        if (!w.payPwd.equals(req.param("pwd"))) {
            w.pwdErrors++;
            return Reply.error("支付密码错误");
        }
        w.pwdErrors = 0;
        BigDecimal total = due(orders);
        BigDecimal balance = new BigDecimal(card ? w.bcBalance : w.balance);
        if (balance.compareTo(total) < 0) {
            return Reply.error(card ? "黑卡余额不足" : "余额不足");
        }
        String left = balance.subtract(total).setScale(2, RoundingMode.HALF_UP).toPlainString();
        long now = System.currentTimeMillis() / 1000;
        if (card) {
            w.bcBalance = left;
        } else {
            w.balance = left;
            ShopState.Bill b = new ShopState.Bill();
            b.id = String.valueOf(s.nextBill++);
            b.type = "out";
            b.kind = "5";
            b.amount = total.toPlainString();
            b.title = "订单支付 " + orders.get(0).sn;
            b.note = "余额支付";
            b.created = now;
            w.bills.add(0, b);
        }
        for (ShopState.Order o : orders) {
            o.state = o.state.equals("101") ? "304" : "2";
            o.paid = now;
            if (o.activates && "5".equals(u.audit)) u.audit = "1";
        }
        return Reply.ok(new JsonPrimitive(paysn), "支付成功");
    }
}
