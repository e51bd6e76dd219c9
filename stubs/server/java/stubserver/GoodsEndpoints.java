// Stand-in for the app's server (ApiEndpoints.apiBase): the goods details screen (details, description, comments, recommendations, favourites, coupons).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * /goods, /goods/describe, /goods/comment, /goods/recommend, /favorites/toggle, /coupon/receive,
 * /Comm/sharebg.
 *
 * The details screen opens with a sku id or, from the goods lists, a goods id; both name the
 * goods here (a goods id stands for its first sku). The answer's id is the chosen sku, cid the goods.
 */
final class GoodsEndpoints {

    static final int PAGE_SIZE = 10;
    /** The web store (微商城) in the app store, offered to a user who has none yet. */
    static final String WAP_APP_ID = "1";

    private GoodsEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/goods", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return details(req, s);
            }
        });
        server.route("/goods/describe", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return describe(req, s);
            }
        });
        server.route("/goods/comment", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return comments(req, s);
            }
        });
        server.route("/goods/recommend", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return recommend(req, s);
            }
        });
        server.route("/favorites/toggle", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return toggleFavorite(req, s);
            }
        });
        server.route("/Comm/sharebg", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return shareBg(req, s);
            }
        });
        server.route("/coupon/receive", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return receiveCoupon(req, s);
            }
        });
    }

    /** The goods named by a sku id or a goods id, or null. */
    static ShopState.Goods goodsOf(String id, ShopState s) {
        ShopState.Goods g = s.goodsOfSku(id);
        return g != null ? g : s.goods(id);
    }

    /** id (sku or goods), cid (goods) → CommodityDetailsBean; a logged-in viewer gets the goods in its footprints. */
    static Reply details(Request req, ShopState s) {
        String id = req.param("id");
        ShopState.Goods g = goodsOf(id, s);
        if (g == null) {
            g = s.goods(req.param("cid"));
        }
        if (g == null || g.skus.isEmpty()) {
            return Reply.error("商品不存在");
        }
        ShopState.Sku sku = s.sku(id);
        if (sku == null || s.goodsOfSku(id) != g) {
            sku = g.skus.get(0);
        }
        ShopState.User u = s.userByToken(req.token());
        if (u != null) {
            s.addFootprint(u, g.id);
        }
        ShopState.Brand brand = s.brand(g.bid);

        JsonObject o = new JsonObject();
        o.addProperty("id", sku.id);
        o.addProperty("cid", g.id);
        o.addProperty("bid", g.bid);
        o.addProperty("name", g.name);
        o.addProperty("sale", String.valueOf(g.sales));
        o.addProperty("img", g.img);
        o.add("imgs", images(g));
        o.addProperty("spec", specOf(g).toString());
        o.addProperty("sub", g.desc);
        o.addProperty("onsale", g.stock() > 0);
        o.addProperty("shield", "0");
        o.addProperty("telephone", brand == null ? "" : brand.telephone);
        o.addProperty("im", CartEndpoints.imOf(g.bid));
        o.addProperty("isFavorites", u != null && s.favoriteGoods(u).contains(g.id) ? 1 : 0);
        int cartTotal = 0;
        if (u != null) {
            for (ShopState.CartLine line : s.cart(u)) {
                cartTotal += line.number;
            }
        }
        o.addProperty("cartTotal", cartTotal);
        if (brand != null) {
            JsonObject b = new JsonObject();
            b.addProperty("id", brand.id);
            b.addProperty("logo", brand.logo);
            b.addProperty("name", brand.name);
            b.addProperty("desc", brand.desc);
            o.add("brand", b);
        }
        JsonObject card = new JsonObject();
        card.addProperty("state", u != null && u.isBc == 1);
        card.addProperty("icon", s.base + "/files/img/60x30/222222/blackcard.png");
        card.addProperty("id", "");
        card.addProperty("title", "黑卡");
        o.add("blackCard", card);
        List<ShopState.GoodsComment> comments = s.commentsOf(g.id);
        JsonArray first = new JsonArray();
        for (int i = 0; i < comments.size() && i < 2; i++) {
            first.add(comment(comments.get(i), s));
        }
        o.add("comments", first);
        o.addProperty("commentTotal", String.valueOf(comments.size()));
        o.add("coupon", couponsFor(g, u, s));
        return Reply.ok(o);
    }

    /**
     * id (sku or goods) → ShareBean for the poster: url (the goods in the user's own web store, for
     * the QR code), img, shop, address (from the certification), ext {action null}; a user without a
     * web store gets ext {action "openWap", id: the web store in the app store} instead.
     */
    static Reply shareBg(Request req, ShopState s) {
        ShopState.Goods g = goodsOf(req.param("id"), s);
        if (g == null) {
            return Reply.error("商品不存在");
        }
        ShopState.User u = req.user();
        JsonObject ext = new JsonObject();
        ext.addProperty("action", u.wap.isEmpty() ? "openWap" : null);
        ext.addProperty("id", u.wap.isEmpty() ? WAP_APP_ID : "");
        String address = "";
        if (u.cert != null) {
            address = s.regionName(text(u.cert.get("province"))) + s.regionName(text(u.cert.get("city")))
                    + s.regionName(text(u.cert.get("area"))) + text(u.cert.get("address"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", u.wap.isEmpty() ? "" : u.wap + "/goods?id=" + g.id);
        o.addProperty("img", g.img);
        o.addProperty("shop", u.nickname);
        o.addProperty("address", address);
        o.add("ext", ext);
        return Reply.ok(o);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static JsonArray images(ShopState.Goods g) {
        JsonArray imgs = new JsonArray();
        for (String img : g.imgs) {
            imgs.add(img);
        }
        if (imgs.size() == 0) {
            imgs.add(g.img);
        }
        return imgs;
    }

    /**
     * The skus as the screen parses them: {"map": {skuKey: MSkuBean}, "spec": [{label, value: [{id, name}]}]};
     * one spec group, each value standing for one sku, so a sku's key is its value id.
     */
    static JsonObject specOf(ShopState.Goods g) {
        JsonObject map = new JsonObject();
        JsonArray values = new JsonArray();
        for (ShopState.Sku k : g.skus) {
            JsonObject price = new JsonObject();
            price.addProperty("min", 1);
            price.addProperty("price", k.price);
            price.addProperty("bcPrice", k.price);
            JsonArray prices = new JsonArray();
            prices.add(price);
            JsonObject m = new JsonObject();
            m.addProperty("type", k.type);
            m.addProperty("number", 0);
            m.add("price", prices);
            m.addProperty("id", k.id);
            m.addProperty("sale", g.marketPrice);
            m.addProperty("ext", ext(k));
            m.addProperty("spec", k.spec);
            m.addProperty("stock", String.valueOf(k.stock));
            m.addProperty("sku", "1");
            m.addProperty("pdb", g.img);
            m.addProperty("img", g.img);
            map.add(k.id, m);
            JsonObject v = new JsonObject();
            v.addProperty("id", k.id);
            v.addProperty("name", k.spec);
            values.add(v);
        }
        JsonObject group = new JsonObject();
        group.addProperty("label", "规格");
        group.add("value", values);
        JsonArray spec = new JsonArray();
        spec.add(group);
        JsonObject o = new JsonObject();
        o.add("map", map);
        o.add("spec", spec);
        return o;
    }

    /**
     * A sku's ext as the details screen parses it (a JSON text): for a presale (type 3) PresellBean
     * {deposit, finalPrice (a piece), endTime, time (now), finalTime, lastTime (seconds), sendTime},
     * for a reserve (type 5) ReserveBean {sendTime, from its shipDays}; else "".
     */
    static String ext(ShopState.Sku k) {
        JsonObject e = new JsonObject();
        if (k.type == 3) {
            e.addProperty("deposit", k.deposit);
            e.addProperty("finalPrice", PresaleEndpoints.finalPrice(k));
            e.addProperty("endTime", String.valueOf(k.presellEnd));
            e.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            e.addProperty("finalTime", String.valueOf(k.finalStart));
            e.addProperty("lastTime", String.valueOf(k.finalEnd));
            e.addProperty("sendTime", k.sendTime);
        } else if (k.type == 5) {
            e.addProperty("sendTime", "下单后" + k.shipDays + "天内发货");
        } else {
            return "";
        }
        return e.toString();
    }

    /** The brand's coupons that fit the goods: {receive: not claimed yet, use: claimed}. */
    static JsonObject couponsFor(ShopState.Goods g, ShopState.User u, ShopState s) {
        Set<String> claimed = u == null ? null : s.claimedCoupons(u);
        ShopState.Brand brand = s.brand(g.bid);
        JsonArray receive = new JsonArray();
        JsonArray use = new JsonArray();
        for (ShopState.Coupon c : s.coupons) {
            if (!c.bid.equals(g.bid) || ("1".equals(c.range) && !c.goods.contains(g.id))) {
                continue;
            }
            boolean got = claimed != null && claimed.contains(c.id);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("value", c.value);
            o.addProperty("total", c.total);
            o.addProperty("type", c.type);
            o.addProperty("name", brand == null ? "" : brand.name);
            o.addProperty("get", got);
            o.addProperty("region", c.region);
            o.addProperty("range", c.range);
            o.addProperty("time", c.start + "-" + c.end);
            (got ? use : receive).add(o);
        }
        JsonObject o = new JsonObject();
        o.add("receive", receive);
        o.add("use", use);
        return o;
    }

    /** CommentListBean / CommodityDetailsBean.CommentBean. */
    static JsonObject comment(ShopState.GoodsComment c, ShopState s) {
        JsonObject o = new JsonObject();
        o.addProperty("content", c.content);
        o.addProperty("name", c.name);
        o.addProperty("portrait", s.urlOf(c.portrait));
        o.addProperty("score", String.valueOf(c.score));
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(c.created * 1000)));
        ShopState.Sku sku = s.sku(c.skuId);
        o.addProperty("spec", sku == null ? "" : sku.spec);
        JsonArray imgs = new JsonArray();
        for (String img : c.imgs) {
            imgs.add(s.urlOf(img));
        }
        o.add("img", imgs);
        return o;
    }

    /** id (sku or goods) → {body: the description as entity-escaped HTML, attrs: [{name, val}]}. */
    static Reply describe(Request req, ShopState s) {
        ShopState.Goods g = goodsOf(req.param("id"), s);
        if (g == null) {
            g = s.goods(req.param("cid"));
        }
        if (g == null) {
            return Reply.error("商品不存在");
        }
        StringBuilder html = new StringBuilder("<p>").append(g.desc).append("</p>");
        for (String img : g.imgs) {
            html.append("<p><img src=\"").append(img).append("\"/></p>");
        }
        JsonArray attrs = new JsonArray();
        ShopState.Brand brand = s.brand(g.bid);
        if (brand != null) {
            attrs.add(attr("品牌", brand.name));
        }
        ShopState.Category category = s.category(g.cid);
        if (category != null) {
            attrs.add(attr("分类", category.name));
        }
        StringBuilder specs = new StringBuilder();
        for (ShopState.Sku k : g.skus) {
            specs.append(specs.length() == 0 ? "" : " / ").append(k.spec);
        }
        attrs.add(attr("规格", specs.toString()));
        for (ShopState.Attribute a : s.attributes) {
            StringBuilder names = new StringBuilder();
            for (ShopState.AttrValue v : a.values) {
                if (g.attrs.contains(v.id)) names.append(names.length() == 0 ? "" : " / ").append(v.name);
            }
            if (names.length() > 0) {
                attrs.add(attr(a.name, names.toString()));
            }
        }
        for (ShopState.Param p : g.params) {
            attrs.add(attr(p.name, p.val));
        }
        JsonObject o = new JsonObject();
        o.addProperty("body", escape(html.toString()));
        o.add("attrs", attrs);
        return Reply.ok(o);
    }

    private static JsonObject attr(String name, String val) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("val", val);
        return o;
    }

    private static String escape(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * id (goods), type (0 all, 1 good 4-5 stars, 2 middle 3, 3 bad 1-2, 4 with pictures), page →
     * PAGE_SIZE comments, newest first; a page past the end is empty.
     */
    static Reply comments(Request req, ShopState s) {
        ShopState.Goods g = goodsOf(req.param("id"), s);
        if (g == null) {
            return Reply.error("商品不存在");
        }
        int type = req.intParam("type", 0);
        List<ShopState.GoodsComment> found = new ArrayList<>();
        for (ShopState.GoodsComment c : s.commentsOf(g.id)) {
            if (type == 1 && c.score < 4 || type == 2 && c.score != 3 || type == 3 && c.score > 2
                    || type == 4 && c.imgs.isEmpty()) {
                continue;
            }
            found.add(c);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(comment(found.get(i), s));
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** page → the recommended goods as RecommendBean {id, img, name, price}, PAGE_SIZE a page. */
    static Reply recommend(Request req, ShopState s) {
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : s.goods) {
            if (g.recommend) found.add(g);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Goods g = found.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("img", g.img);
            o.addProperty("name", g.name);
            o.addProperty("price", g.price());
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** id, type goods (a sku or goods id; also when no type is sent, as the lamp designer does) or brand → adds the goods or brand to the user's favourites or takes them out. */
    static Reply toggleFavorite(Request req, ShopState s) {
        String type = req.param("type");
        if ("brand".equals(type)) {
            ShopState.Brand b = s.brand(req.param("id"));
            if (b == null) {
                return Reply.error("品牌不存在");
            }
            Set<String> brands = s.favoriteBrands(req.user());
            if (brands.remove(b.id)) {
                return Reply.done("已取消收藏");
            }
            brands.add(b.id);
            return Reply.done("收藏成功");
        }
        if (!type.isEmpty() && !"goods".equals(type)) {
            return Reply.error("不支持的收藏类型");
        }
        ShopState.Goods g = goodsOf(req.param("id"), s);
        if (g == null) {
            return Reply.error("商品不存在");
        }
        Set<String> favorites = s.favoriteGoods(req.user());
        if (favorites.remove(g.id)) {
            return Reply.done("已取消收藏");
        }
        favorites.add(g.id);
        return Reply.done("收藏成功");
    }

    /** id (coupon) → the user claims it, once. */
    static Reply receiveCoupon(Request req, ShopState s) {
        ShopState.Coupon c = s.coupon(req.param("id"));
        if (c == null) {
            return Reply.error("优惠券不存在");
        }
        ShopState.User u = req.user();
        if ("1".equals(c.region) && u.isBc != 1) {
            return Reply.error("此优惠券仅限黑卡会员领取");
        }
        if (c.stock > 0 && !s.claimedCoupons(u).contains(c.id) && s.couponClaims(c) >= c.stock) {
            return Reply.error("优惠券已抢光");
        }
        if (!s.claimedCoupons(u).add(c.id)) {
            return Reply.error("您已领取过该优惠券");
        }
        return Reply.done("领取成功");
    }
}
