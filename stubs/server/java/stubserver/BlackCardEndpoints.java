// Stand-in for the app's server (ApiEndpoints.apiBase): the black card (黑卡): buying it, the member home, balance, recharges, cash coupons, exclusive brands and goods, agency brands.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * /combo/open, /combo/equity, /combo/buyCombo (anyone logged in); /bc, /bc/recharge,
 * /bc/saveRecharge, /bc/balanceBill, /bc/cashCoupon, /bc/caseBill, /bc/special,
 * /bc/specialBrand, /bc/list, /bc/listFilter, /lists/vipDiscount, /bc/brands, /bc/agency,
 * /bc/saveBrand (members only: others are answered 403, which opens the card's landing page).
 *
 * Buying the card or recharging it answers the pay bill and keeps the payment waiting: Alipay and
 * WeChat tell the real server when it is paid, not the app, so nothing here opens a card or adds
 * to a balance.
 */
final class BlackCardEndpoints {

    static final int PAGE_SIZE = 10;

    private BlackCardEndpoints() {
    }

    /** Answers 403 unless the caller is a member. */
    abstract static class MemberEndpoint implements ShopServer.Endpoint {
        @Override
        public Reply answer(Request req, ShopState s) {
            if (!req.user().blackCard) {
                return Reply.blackCardOnly();
            }
            return member(req, s, s.card(req.user()));
        }

        abstract Reply member(Request req, ShopState s, ShopState.CardAccount card);
    }

    static void register(ShopServer server) {
        server.route("/combo/open", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return open(req.user(), s);
            }
        });
        server.route("/combo/equity", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(equity(s));
            }
        });
        server.route("/combo/buyCombo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return buy(req, s);
            }
        });
        server.route("/bc", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return home(req.user(), s, card);
            }
        });
        server.route("/bc/recharge", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return recharges(s);
            }
        });
        server.route("/bc/saveRecharge", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return saveRecharge(req, s);
            }
        });
        server.route("/bc/balanceBill", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return balanceBill(req, card);
            }
        });
        server.route("/bc/cashCoupon", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return claimCashCoupon(s, card);
            }
        });
        server.route("/bc/caseBill", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return cashCoupons(req, s, card);
            }
        });
        server.route("/bc/special", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return specials(s);
            }
        });
        server.route("/bc/specialBrand", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return specialBrands(req, s);
            }
        });
        server.route("/bc/list", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return goodsList(req, s, goodsOfSpecial(req.param("special").trim(), req.param("brand"), s));
            }
        });
        server.route("/bc/listFilter", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return listFilter(req, s);
            }
        });
        server.route("/lists/vipDiscount", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                List<ShopState.Goods> goods = new ArrayList<>();
                for (String id : s.blackCard.discountGoods) {
                    if (s.goods(id) != null) goods.add(s.goods(id));
                }
                return goodsList(req, s, goods);
            }
        });
        server.route("/bc/brands", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return brands(req, s, card);
            }
        });
        server.route("/bc/agency", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return agency(s, card);
            }
        });
        server.route("/bc/saveBrand", true, new MemberEndpoint() {
            @Override
            Reply member(Request req, ShopState s, ShopState.CardAccount card) {
                return saveBrands(req, s, card);
            }
        });
    }

    static BigDecimal amount(String text) {
        return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** e.g. "2026-4": this quarter. */
    static String quarter() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) / 3 + 1);
    }

    static JsonArray equity(ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.Equity e : s.blackCard.equity) {
            JsonObject o = new JsonObject();
            o.addProperty("title", e.title);
            o.addProperty("icon", e.icon);
            o.addProperty("content", e.content);
            list.add(o);
        }
        return list;
    }

    /** The opening coupon's amount for this user: a first card only. */
    static BigDecimal couponFor(ShopState.User u, ShopState s) {
        return u.blackCard || s.blackCard.couponId.isEmpty() ? BigDecimal.ZERO.setScale(2) : amount(s.blackCard.couponAmount);
    }

    /** What a package costs this user: its price less the coupon, at least 0.01. */
    static BigDecimal payable(ShopState.Combo c, BigDecimal coupon) {
        return amount(c.price).subtract(coupon).max(new BigDecimal("0.01"));
    }

    /** AddBlackCardBean {equity, combo [{selected, id, payablee, title, content, price}], coupon {amount, id} or null, method {alipay, wechat}, agreement}. */
    static Reply open(ShopState.User u, ShopState s) {
        BigDecimal coupon = couponFor(u, s);
        JsonArray combos = new JsonArray();
        for (ShopState.Combo c : s.blackCard.combos) {
            JsonObject o = new JsonObject();
            o.addProperty("selected", false);
            o.addProperty("id", c.id);
            o.addProperty("payablee", payable(c, coupon).toPlainString());
            o.addProperty("title", c.title);
            o.addProperty("content", c.content);
            o.addProperty("price", c.price);
            combos.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.add("equity", equity(s));
        bean.add("combo", combos);
        if (coupon.signum() > 0) {
            JsonObject o = new JsonObject();
            o.addProperty("amount", coupon.toPlainString());
            o.addProperty("id", s.blackCard.couponId);
            bean.add("coupon", o);
        } else {
            bean.add("coupon", JsonNull.INSTANCE);
        }
        bean.add("method", methods());
        bean.addProperty("agreement", s.blackCard.agreement);
        return Reply.ok(bean);
    }

    static JsonObject methods() {
        JsonObject o = new JsonObject();
        o.addProperty("alipay", 1);
        o.addProperty("wechat", 1);
        return o;
    }

    /** A waiting payment and its bill: PayBean / ReChargeBean {paysn, total, alipay (for alipay), wxpay (for wechat)}. */
    static JsonObject bill(ShopState s, ShopState.User u, String kind, String itemId, BigDecimal total, String method) {
        ShopState.CardPayment p = new ShopState.CardPayment();
        p.paysn = "BC" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (s.nextCardPayment++);
        p.userId = u.id;
        p.kind = kind;
        p.itemId = itemId;
        p.amount = total.toPlainString();
        p.method = method;
        s.cardPayments.add(p);
        JsonObject r = new JsonObject();
        r.addProperty("paysn", p.paysn);
        r.addProperty("total", p.amount);
        if ("alipay".equals(method)) {
            r.addProperty("alipay", "out_trade_no=" + p.paysn + "&total_amount=" + p.amount + "&subject=" + (kind.equals("combo") ? "开通黑卡" : "黑卡充值"));
            r.add("wxpay", JsonNull.INSTANCE);
        } else {
            r.addProperty("alipay", "");
            r.add("wxpay", CheckoutEndpoints.wxpay(s, p.paysn));
        }
        return r;
    }

    /** id (a package), coupon (the opening coupon's id or ""), method alipay|wechat → the pay bill. */
    static Reply buy(Request req, ShopState s) {
        ShopState.Combo combo = null;
        for (ShopState.Combo c : s.blackCard.combos) {
            if (c.id.equals(req.param("id").trim())) combo = c;
        }
        if (combo == null) {
            return Reply.error("请选择需要购买的套餐");
        }
        String method = req.param("method").trim();
        if (!method.equals("alipay") && !method.equals("wechat")) {
            return Reply.error("请选择支付方式");
        }
        String coupon = req.param("coupon").trim();
        BigDecimal off = BigDecimal.ZERO;
        if (!coupon.isEmpty()) {
            if (!coupon.equals(s.blackCard.couponId) || couponFor(req.user(), s).signum() == 0) {
                return Reply.error("优惠券不可用");
            }
            off = couponFor(req.user(), s);
        }
        return Reply.ok(bill(s, req.user(), "combo", combo.id, payable(combo, off), method));
    }

    /** BlackVipBean: the member home. */
    static Reply home(ShopState.User u, ShopState s, ShopState.CardAccount card) {
        ShopState.BlackCardShop shop = s.blackCard;
        JsonObject bean = new JsonObject();
        JsonObject proxy = new JsonObject();
        proxy.addProperty("state", !shop.proxyMobile.isEmpty());
        proxy.addProperty("name", shop.proxyName);
        proxy.addProperty("mobile", shop.proxyMobile);
        proxy.addProperty("service", shop.service);
        bean.add("proxy", proxy);
        bean.addProperty("cardNo", u.cardNo);
        bean.addProperty("balance", card.balance);
        boolean recharged = false;
        for (ShopState.BcRecord r : card.records) {
            if (r.title.startsWith("充值")) recharged = true;
        }
        JsonObject recharge = new JsonObject();
        recharge.addProperty("state", !recharged && !shop.recharges.isEmpty());
        recharge.addProperty("txt", shop.recharges.isEmpty() ? "" : "首次充值" + shop.recharges.get(0).label);
        bean.add("recharge", recharge);
        bean.add("equity", equity(s));

        JsonObject brands = new JsonObject();
        JsonArray list = new JsonArray();
        List<String> ids = new ArrayList<>(card.agency);
        if (ids.isEmpty()) {
            for (ShopState.BcSpecial sp : shop.specials) {
                for (String id : sp.brands) if (!ids.contains(id)) ids.add(id);
            }
        }
        for (String id : ids) {
            ShopState.Brand b = s.brand(id);
            if (b == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("logo", b.logo);
            o.addProperty("name", b.name);
            list.add(o);
        }
        brands.addProperty("type", card.agency.isEmpty() ? 1 : 0);
        brands.add("list", list);
        bean.add("brands", brands);

        boolean claimable = !quarter().equals(card.claimedQuarter) && amount(shop.quarterCoupon).signum() > 0;
        JsonObject cash = new JsonObject();
        cash.addProperty("state", claimable);
        cash.addProperty("money", shop.quarterCoupon);
        cash.addProperty("cashCoupon", card.cashCoupon);
        bean.add("caseAccount", cash);

        JsonObject step = new JsonObject();
        step.addProperty("wap", "1".equals(u.canMallApp));
        step.addProperty("agency", !card.agency.isEmpty());
        step.addProperty("cashCoupon", !claimable);
        bean.add("step", step);

        JsonObject goods = new JsonObject();
        String special = shop.specials.isEmpty() ? "0" : shop.specials.get(0).id;
        JsonArray items = new JsonArray();
        if (!special.equals("0")) {
            List<ShopState.Goods> found = goodsOfSpecial(special, "", s);
            for (int i = 0; i < found.size() && i < 6; i++) items.add(CategoryEndpoints.item(found.get(i), u));
        }
        goods.add("list", items);
        goods.addProperty("special", special);
        bean.add("goods", goods);

        JsonObject share = new JsonObject();
        share.addProperty("state", shop.shareUrl.isEmpty() ? "0" : "1");
        share.addProperty("url", shop.shareUrl + (shop.shareUrl.contains("?") ? "&" : "?") + "from=" + u.id);
        share.addProperty("amount", shop.couponAmount);
        share.addProperty("image", shop.shareImage);
        share.addProperty("title", "邀请您开通黑卡会员");
        share.addProperty("subtitle", u.nickname + "邀请您开通黑卡，首次开通立减" + shop.couponAmount + "元");
        bean.add("share", share);
        return Reply.ok(bean);
    }

    /** CardChargeInfo {list [{selected, label, recharge, type, remark, id}], method, agreement}. */
    static Reply recharges(ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.RechargeOption r : s.blackCard.recharges) {
            JsonObject o = new JsonObject();
            o.addProperty("selected", false);
            o.addProperty("label", r.label);
            o.addProperty("recharge", r.recharge);
            o.addProperty("type", amount(r.give).signum() > 0 ? "1" : "0");
            o.addProperty("remark", r.remark);
            o.addProperty("id", r.id);
            list.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        bean.add("method", methods());
        bean.addProperty("agreement", s.blackCard.rechargeAgreement);
        return Reply.ok(bean);
    }

    /** id (a recharge amount), method alipay|wechat → ReChargeBean, the pay bill. */
    static Reply saveRecharge(Request req, ShopState s) {
        for (ShopState.RechargeOption r : s.blackCard.recharges) {
            if (!r.id.equals(req.param("id").trim())) continue;
            String method = req.param("method").trim();
            if (!method.equals("alipay") && !method.equals("wechat")) {
                return Reply.error("请选择支付方式");
            }
            return Reply.ok(bill(s, req.user(), "recharge", r.id, amount(r.recharge), method));
        }
        return Reply.error("请选择充值金额");
    }

    static JsonArray page(List<JsonObject> all, int page) {
        JsonArray list = new JsonArray();
        page = Math.max(1, page);
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) list.add(all.get(i));
        return list;
    }

    /** tab in|out, page → BlackBalanceBean {list [{title, created, amount, type}], account {day, total, balance}}. */
    static Reply balanceBill(Request req, ShopState.CardAccount card) {
        String tab = req.param("tab").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (ShopState.BcRecord r : card.records) {
            if (!r.type.equals(tab)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("title", r.title);
            o.addProperty("created", time(r.created));
            o.addProperty("amount", r.amount);
            o.addProperty("type", r.type);
            rows.add(o);
        }
        JsonObject account = new JsonObject();
        account.addProperty("day", 0);
        account.addProperty("total", "0.00");
        account.addProperty("balance", card.balance);
        JsonObject bean = new JsonObject();
        bean.add("list", page(rows, req.intParam("page", 1)));
        bean.add("account", account);
        return Reply.ok(bean);
    }

    /** This quarter's cash coupons go to the card, once a quarter. */
    static Reply claimCashCoupon(ShopState s, ShopState.CardAccount card) {
        BigDecimal give = amount(s.blackCard.quarterCoupon);
        if (quarter().equals(card.claimedQuarter) || give.signum() <= 0) {
            return Reply.error("本季度现金券已领取");
        }
        card.claimedQuarter = quarter();
        card.cashCoupon = amount(card.cashCoupon).add(give).toPlainString();
        ShopState.BcRecord r = new ShopState.BcRecord();
        r.title = "季度现金券";
        r.content = "黑卡会员" + quarter().replace("-", "年第") + "季度现金券";
        r.amount = give.toPlainString();
        r.type = "in";
        r.created = System.currentTimeMillis() / 1000;
        card.cashRecords.add(0, r);
        return Reply.done("领取成功");
    }

    /** page → CashCouponBean {list [{amount, created (seconds), title, content, type}], account {state, cashCoupon, nextReceive}}. */
    static Reply cashCoupons(Request req, ShopState s, ShopState.CardAccount card) {
        List<JsonObject> rows = new ArrayList<>();
        for (ShopState.BcRecord r : card.cashRecords) {
            JsonObject o = new JsonObject();
            o.addProperty("amount", r.amount);
            o.addProperty("created", String.valueOf(r.created));
            o.addProperty("title", r.title);
            o.addProperty("content", r.content);
            o.addProperty("type", r.type);
            rows.add(o);
        }
        Calendar next = Calendar.getInstance();
        next.set(Calendar.MONTH, next.get(Calendar.MONTH) / 3 * 3);
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 3);
        JsonObject account = new JsonObject();
        account.addProperty("state", !quarter().equals(card.claimedQuarter) && amount(s.blackCard.quarterCoupon).signum() > 0);
        account.addProperty("cashCoupon", card.cashCoupon);
        account.addProperty("nextReceive", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(next.getTime()));
        JsonObject bean = new JsonObject();
        bean.add("list", page(rows, req.intParam("page", 1)));
        bean.add("account", account);
        return Reply.ok(bean);
    }

    static ShopState.BcSpecial special(String id, ShopState s) {
        for (ShopState.BcSpecial sp : s.blackCard.specials) {
            if (sp.id.equals(id)) return sp;
        }
        return null;
    }

    /** [BrandsTitleBean {id, title, selected, img}]. */
    static Reply specials(ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.BcSpecial sp : s.blackCard.specials) {
            JsonObject o = new JsonObject();
            o.addProperty("id", sp.id);
            o.addProperty("title", sp.title);
            o.addProperty("selected", list.size() == 0);
            o.addProperty("img", sp.img);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** id (a section), page → [BrandsContentBean {id, logo, name, goods [{fodder}]}], PAGE_SIZE brands a page. */
    static Reply specialBrands(Request req, ShopState s) {
        ShopState.BcSpecial sp = special(req.param("id").trim(), s);
        if (sp == null) {
            return Reply.error("专区不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : sp.brands) {
            ShopState.Brand b = s.brand(id);
            if (b == null) continue;
            JsonArray goods = new JsonArray();
            for (ShopState.Goods g : s.goods) {
                if (g.bid.equals(id) && goods.size() < 3) {
                    JsonObject o = new JsonObject();
                    o.addProperty("fodder", g.img);
                    goods.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("logo", b.logo);
            o.addProperty("name", b.name);
            o.add("goods", goods);
            rows.add(o);
        }
        return Reply.ok(page(rows, req.intParam("page", 1)));
    }

    /** The goods of a section's brands (every section's when special is empty), of the given brands only when some are given. */
    static List<ShopState.Goods> goodsOfSpecial(String special, String brand, ShopState s) {
        Set<String> bids = new LinkedHashSet<>();
        for (ShopState.BcSpecial sp : s.blackCard.specials) {
            if (special.isEmpty() || sp.id.equals(special)) bids.addAll(sp.brands);
        }
        Set<String> wanted = ids(brand);
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : s.goods) {
            if (bids.contains(g.bid) && (wanted.isEmpty() || wanted.contains(g.bid))) found.add(g);
        }
        return found;
    }

    static Set<String> ids(String joined) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : Arrays.asList(joined.split(","))) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    /** kw (words in the name), attrs (attribute value ids: any of them), by, sort, page → EventProductBean {list}. */
    static Reply goodsList(Request req, ShopState s, List<ShopState.Goods> goods) {
        String kw = req.param("kw").trim().toLowerCase();
        Set<String> attrs = ids(req.param("attrs"));
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : goods) {
            if (!kw.isEmpty() && !g.name.toLowerCase().contains(kw)) continue;
            if (!attrs.isEmpty() && Collections.disjoint(attrs, g.attrs)) continue;
            found.add(g);
        }
        CategoryEndpoints.sort(found, req.param("by"), req.param("sort"));
        List<JsonObject> rows = new ArrayList<>();
        for (ShopState.Goods g : found) rows.add(CategoryEndpoints.item(g, req.user()));
        JsonObject bean = new JsonObject();
        bean.add("list", page(rows, req.intParam("page", 1)));
        return Reply.ok(bean);
    }

    /** special → BlackBrandsFilterBean {banner, brands [{id, name}], style [{id, name}] (the 风格 values)}. */
    static Reply listFilter(Request req, ShopState s) {
        ShopState.BcSpecial sp = special(req.param("special").trim(), s);
        if (sp == null) {
            return Reply.error("专区不存在");
        }
        JsonArray brands = new JsonArray();
        for (String id : sp.brands) {
            ShopState.Brand b = s.brand(id);
            if (b == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", b.name);
            brands.add(o);
        }
        JsonArray style = new JsonArray();
        for (ShopState.Attribute a : s.attributes) {
            if (!a.name.equals("风格")) continue;
            for (ShopState.AttrValue v : a.values) {
                JsonObject o = new JsonObject();
                o.addProperty("id", v.id);
                o.addProperty("name", v.name);
                style.add(o);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("banner", sp.img);
        bean.add("brands", brands);
        bean.add("style", style);
        return Reply.ok(bean);
    }

    static JsonObject brandRow(ShopState.Brand b, ShopState.CardAccount card, String specialId) {
        JsonObject o = new JsonObject();
        o.addProperty("select", 0);
        o.addProperty("main", card.main.contains(b.id) ? 1 : 0);
        o.addProperty("id", b.id);
        o.addProperty("isMain", 0);
        o.addProperty("selected", card.agency.contains(b.id) ? 1 : 0);
        o.addProperty("title", false);
        o.addProperty("logo", b.logo);
        o.addProperty("name", b.name);
        o.addProperty("specialTitle", "");
        o.addProperty("special_id", specialId);
        return o;
    }

    /**
     * by "new" (newest brands first) or "" (most sold first) → BrandsBean {list (a row per section
     * and brand; selected 1 for the member's agency brands, main 1 for the main ones), num (how many
     * may be picked), special [{id, title}]}.
     */
    static Reply brands(Request req, final ShopState s, ShopState.CardAccount card) {
        List<ShopState.Brand> order = new ArrayList<>(s.brands);
        if ("new".equals(req.param("by").trim())) {
            Collections.sort(order, new Comparator<ShopState.Brand>() {
                @Override
                public int compare(ShopState.Brand a, ShopState.Brand b) {
                    return Long.compare(b.created, a.created);
                }
            });
        } else {
            Collections.sort(order, new Comparator<ShopState.Brand>() {
                @Override
                public int compare(ShopState.Brand a, ShopState.Brand b) {
                    return Integer.compare(sales(b, s), sales(a, s));
                }
            });
        }
        JsonArray list = new JsonArray();
        JsonArray specials = new JsonArray();
        for (ShopState.BcSpecial sp : s.blackCard.specials) {
            JsonObject o = new JsonObject();
            o.addProperty("id", sp.id);
            o.addProperty("title", sp.title);
            specials.add(o);
            for (ShopState.Brand b : order) {
                if (sp.brands.contains(b.id)) list.add(brandRow(b, card, sp.id));
            }
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        bean.addProperty("num", s.blackCard.agencyMax);
        bean.add("special", specials);
        return Reply.ok(bean);
    }

    static int sales(ShopState.Brand b, ShopState s) {
        int n = 0;
        for (ShopState.Goods g : s.goods) {
            if (g.bid.equals(b.id)) n += g.sales;
        }
        return n;
    }

    /** BrandsBean of the member's agency brands (main 1 for the main ones), num, no sections. */
    static Reply agency(ShopState s, ShopState.CardAccount card) {
        JsonArray list = new JsonArray();
        for (String id : card.agency) {
            ShopState.Brand b = s.brand(id);
            if (b != null) list.add(brandRow(b, card, ""));
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        bean.addProperty("num", s.blackCard.agencyMax);
        bean.add("special", new JsonArray());
        return Reply.ok(bean);
    }

    /** main (the main brands' ids, comma-joined), ids (all agency brands' ids) → saved. */
    static Reply saveBrands(Request req, ShopState s, ShopState.CardAccount card) {
        Set<String> all = ids(req.param("ids"));
        Set<String> main = ids(req.param("main"));
        if (all.isEmpty()) {
            return Reply.error("请选择代理品牌");
        }
        if (all.size() > s.blackCard.agencyMax) {
            return Reply.error("代理品牌最多选" + s.blackCard.agencyMax + "个");
        }
        for (String id : all) {
            if (s.brand(id) == null) return Reply.error("品牌不存在");
        }
        if (main.isEmpty() || !all.containsAll(main)) {
            return Reply.error("请选择独家代理品牌");
        }
        if (main.size() > 5) {
            return Reply.error("独家代理品牌最多选5个");
        }
        card.agency = new ArrayList<>(all);
        card.main = new ArrayList<>(main);
        return Reply.done("保存成功");
    }
}
