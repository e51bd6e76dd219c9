// Stand-in for the app's server (ApiEndpoints.apiBase): presale orders (the deposit, later the balance) and paying an order's balance.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * /cart/preSettlement, /cart/preAddOrder, /cart/preAfter, /cart/preAfterOrder, /payment/after;
 * all need a login.
 *
 * A presale sku (type 3) is bought now with a deposit a piece and paid off later: buying it
 * (/cart/now puts it into the cart) and placing the deposit order makes an order of state 101
 * whose due amount is the deposit; once the deposit is paid it waits for its balance (304), which
 * opens at the sku's finalStart. Confirming the balance with an address and a way to deliver makes
 * it 305 (balance to pay, freight added); paid, it is ready to ship.
 */
final class PresaleEndpoints {

    private PresaleEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/cart/preSettlement", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return settlement(req, s);
            }
        });
        server.route("/cart/preAddOrder", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addOrder(req, s);
            }
        });
        server.route("/cart/preAfter", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return balance(req, s);
            }
        });
        server.route("/cart/preAfterOrder", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return confirmBalance(req, s);
            }
        });
        server.route("/payment/after", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return payAfter(req, s);
            }
        });
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A presale's balance a piece: price - deposit. */
    static String finalPrice(ShopState.Sku k) {
        return money(new BigDecimal(k.price).subtract(new BigDecimal(k.deposit)));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonArray addresses(ShopState.User u, ShopState s) {
        JsonArray address = new JsonArray();
        for (ShopState.Address a : s.addresses(u)) {
            address.add(AddressEndpoints.row(a, s));
        }
        return address;
    }

    /** The cart's line of a presale sku still on sale, or null. */
    static ShopState.CartLine presaleLine(ShopState.User u, ShopState s, String skuId) {
        ShopState.CartLine line = s.cartLine(u, skuId);
        ShopState.Sku sku = s.sku(skuId);
        return line == null || sku == null || sku.type != 3 || now() > sku.presellEnd ? null : line;
    }

    /** id (the presale sku in the cart) → BuyNowPresellBean {goods {id, title, spec, img, price, number, deposit, finalPrice}, address, brand {name}}. */
    static Reply settlement(Request req, ShopState s) {
        ShopState.User u = req.user();
        String id = req.param("id").trim();
        ShopState.CartLine line = presaleLine(u, s, id);
        if (line == null) {
            return Reply.error("预售商品不存在或预售已结束");
        }
        ShopState.Sku sku = s.sku(id);
        ShopState.Goods g = s.goodsOfSku(id);
        ShopState.Brand b = s.brand(g.bid);
        JsonObject goods = new JsonObject();
        goods.addProperty("id", sku.id);
        goods.addProperty("title", g.name);
        goods.addProperty("spec", sku.spec);
        goods.addProperty("img", g.img);
        goods.addProperty("price", CartEndpoints.price(sku));
        goods.addProperty("number", String.valueOf(line.number));
        goods.addProperty("deposit", money(new BigDecimal(sku.deposit)));
        goods.addProperty("finalPrice", finalPrice(sku));
        JsonObject brand = new JsonObject();
        brand.addProperty("name", b == null ? "" : b.name);
        JsonObject r = new JsonObject();
        r.add("goods", goods);
        r.add("address", addresses(u, s));
        r.add("brand", brand);
        return Reply.ok(r);
    }

    /** addr, id (the presale sku in the cart) → a presale order whose deposit is due (101), the line out of the cart; [{paysn, orderSn}]. */
    static Reply addOrder(Request req, ShopState s) {
        ShopState.User u = req.user();
        ShopState.Address a = s.address(u, req.param("addr").trim());
        if (a == null) {
            return Reply.error("请选择收货地址");
        }
        String id = req.param("id").trim();
        ShopState.CartLine line = presaleLine(u, s, id);
        if (line == null) {
            return Reply.error("预售商品不存在或预售已结束");
        }
        ShopState.Sku sku = s.sku(id);
        ShopState.Goods g = s.goodsOfSku(id);
        if (line.number > sku.stock) {
            return Reply.error(g.name + " 库存不足");
        }
        ShopState.OrderLine l = CheckoutEndpoints.orderLine(g, sku, line.number);
        ShopState.Order o = new ShopState.Order();
        o.goods.add(l);
        o.bid = g.bid;
        o.state = "101";
        o.deposit = money(new BigDecimal(sku.deposit).multiply(BigDecimal.valueOf(line.number)));
        o.depositEnd = sku.presellEnd;
        o.finalStart = sku.finalStart;
        o.finalEnd = sku.finalEnd;
        o.activates = line.active;
        o.address.consignee = a.consignee;
        o.address.mobile = a.mobile;
        o.address.region = AddressEndpoints.region(a, s);
        s.addOrder(u, o);
        String paysn = "PS" + s.randomHex(8);
        s.payments.put(paysn, new ArrayList<>(Collections.singletonList(o.sn)));
        for (Iterator<ShopState.CartLine> it = s.cart(u).iterator(); it.hasNext(); ) {
            if (it.next() == line) it.remove();
        }
        JsonObject r = new JsonObject();
        r.addProperty("paysn", paysn);
        r.addProperty("orderSn", o.sn);
        JsonArray result = new JsonArray();
        result.add(r);
        return Reply.ok(result, "下单成功");
    }

    /** The user's presale order waiting for its balance (304) whose time to pay it has come, or null. */
    static ShopState.Order balanceDue(Request req, ShopState s) {
        ShopState.Order o = s.order(req.user(), req.param("order_sn").trim());
        long now = now();
        return o == null || o.deposit == null || !o.state.equals("304") || now < o.finalStart || now > o.finalEnd ? null : o;
    }

    /**
     * order_sn → FinalPriceBean of a presale order whose balance is due: {order_sn, brand {name, id, im},
     * goods {…, deposit and finalPrice for the whole order}, address, flow, freight, sample, coupon,
     * blackCard, bcGeneralDiscount}, as the cart's review offers them.
     */
    static Reply balance(Request req, ShopState s) {
        ShopState.Order o = balanceDue(req, s);
        if (o == null) {
            return Reply.error("该订单现在不能支付尾款");
        }
        ShopState.User u = req.user();
        ShopState.Brand b = s.brand(o.bid);
        ShopState.OrderLine l = o.goods.get(0);
        JsonObject goods = new JsonObject();
        goods.addProperty("id", l.sku);
        goods.addProperty("title", l.name);
        goods.addProperty("spec", l.spec);
        goods.addProperty("img", l.img);
        goods.addProperty("price", l.price);
        goods.addProperty("number", String.valueOf(l.num));
        goods.addProperty("deposit", o.deposit);
        goods.addProperty("finalPrice", money(new BigDecimal(o.goodsTotal()).subtract(new BigDecimal(o.deposit))));
        goods.add("blackCard", CartEndpoints.blackCard(b));
        JsonObject brand = new JsonObject();
        brand.addProperty("name", b == null ? "" : b.name);
        brand.addProperty("id", o.bid);
        brand.addProperty("im", CartEndpoints.imOf(o.bid));
        JsonArray freight = new JsonArray();
        freight.add(CheckoutEndpoints.freight(CheckoutEndpoints.LOGISTICS, "0.00"));
        freight.add(CheckoutEndpoints.freight(CheckoutEndpoints.EXPRESS_TYPE, CheckoutEndpoints.EXPRESS));
        JsonObject coupon = new JsonObject();
        coupon.add("use", new JsonArray());
        coupon.add("disable", new JsonArray());
        JsonObject r = new JsonObject();
        r.addProperty("order_sn", o.sn);
        r.add("blackCard", CartEndpoints.blackCard(b));
        r.addProperty("bcGeneralDiscount", "0");
        r.add("coupon", coupon);
        r.add("address", addresses(u, s));
        r.add("goods", goods);
        r.add("flow", CheckoutEndpoints.flows(u, s));
        r.add("sample", new JsonArray());
        r.add("freight", freight);
        r.add("brand", brand);
        return Reply.ok(r);
    }

    /**
     * order_sn, addr, tid, ttype (1 a carrier of the user's, 2 express), message → the balance is
     * confirmed: address, delivery and freight set, the balance to pay (305); [{paysn, orderSn}].
     */
    static Reply confirmBalance(Request req, ShopState s) {
        ShopState.Order o = balanceDue(req, s);
        if (o == null) {
            return Reply.error("该订单现在不能支付尾款");
        }
        ShopState.User u = req.user();
        ShopState.Address a = s.address(u, req.param("addr").trim());
        if (a == null) {
            return Reply.error("请选择收货地址");
        }
        String type = req.param("ttype").trim();
        if (type.equals(CheckoutEndpoints.LOGISTICS)) {
            ShopState.Carrier c = s.carrier(u, req.param("tid").trim());
            if (c == null) {
                return Reply.error("请选择物流公司");
            }
            o.shippingName = c.company;
            o.freight = "0.00";
        } else if (type.equals(CheckoutEndpoints.EXPRESS_TYPE)) {
            o.shippingName = "快递";
            o.freight = CheckoutEndpoints.EXPRESS;
        } else {
            return Reply.error("请选择物流公司");
        }
        String message = req.param("message").trim();
        o.postscript = "null".equals(message) ? "" : message;
        o.address.consignee = a.consignee;
        o.address.mobile = a.mobile;
        o.address.region = AddressEndpoints.region(a, s);
        o.state = "305";
        JsonObject r = new JsonObject();
        r.addProperty("paysn", "P" + o.sn);
        r.addProperty("orderSn", o.sn);
        JsonArray result = new JsonArray();
        result.add(r);
        return Reply.ok(result, "提交成功");
    }

    /** order_sn → the PayBean of what the order has to pay now (its pay serial "P" + the number). */
    static Reply payAfter(Request req, ShopState s) {
        ShopState.Order o = s.order(req.user(), req.param("order_sn").trim());
        if (o == null) {
            return Reply.error("订单不存在");
        }
        if (!CheckoutEndpoints.payable(o)) {
            return Reply.error("该订单无需支付");
        }
        List<ShopState.Order> orders = new ArrayList<>();
        orders.add(o);
        return Reply.ok(CheckoutEndpoints.payBean(req.user(), s, "P" + o.sn, orders));
    }
}
