// Stand-in for the app's server (ApiEndpoints.apiBase): the cart (view, add, change quantity, delete, move to favourites).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /cart, /cart/add, /cart/update, /cart/del, /favorites/addFavoriteSku; all need a login.
 *
 * A user's cart is a list of lines, one per sku ({@link ShopState.CartLine}); it is shown
 * grouped by brand (the shop) as ShopcartBean: {brand, bid, im, blackCard {state, icon, id,
 * title}, goods [{id (the line), sku, title, spec, img, price (unit), number, max (stock), has,
 * invalid, bid, im, sale_type, sale_discount}]}. Prices are the skus' prices at the time asked.
 */
final class CartEndpoints {

    private CartEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/cart", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(cart(req.user(), s));
            }
        });
        server.route("/cart/add", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return add(req, s);
            }
        });
        server.route("/cart/update", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return update(req, s);
            }
        });
        server.route("/cart/del", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return delete(req, s);
            }
        });
        server.route("/favorites/addFavoriteSku", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addFavoriteSkus(req, s);
            }
        });
    }

    /** The user's cart lines grouped by brand, brands in the order their first line was added. */
    static JsonArray cart(ShopState.User u, ShopState s) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        for (ShopState.CartLine line : s.cart(u)) {
            ShopState.Goods g = s.goodsOfSku(line.sku);
            if (g == null) continue;
            ShopState.Sku sku = s.sku(line.sku);
            JsonObject shop = shops.get(g.bid);
            if (shop == null) {
                ShopState.Brand b = s.brand(g.bid);
                shop = new JsonObject();
                shop.addProperty("brand", b == null ? "" : b.name);
                shop.addProperty("bid", g.bid);
                shop.addProperty("im", imOf(g.bid));
                shop.add("blackCard", blackCard(b));
                shop.add("goods", new JsonArray());
                shops.put(g.bid, shop);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", line.id);
            o.addProperty("sku", sku.id);
            o.addProperty("title", g.name);
            o.addProperty("spec", sku.spec);
            o.addProperty("img", g.img);
            o.addProperty("price", price(sku));
            o.addProperty("number", String.valueOf(line.number));
            o.addProperty("max", String.valueOf(sku.stock));
            o.addProperty("has", sku.stock > 0);
            o.addProperty("invalid", 0);
            o.addProperty("bid", g.bid);
            o.addProperty("im", imOf(g.bid));
            o.addProperty("sale_type", 0);
            o.addProperty("sale_discount", "0");
            shop.getAsJsonArray("goods").add(o);
        }
        JsonArray list = new JsonArray();
        for (JsonObject shop : shops.values()) {
            list.add(shop);
        }
        return list;
    }

    /** The shop's chat account. */
    static String imOf(String bid) {
        return "brand_" + bid;
    }

    /** The card group of the brand's goods: "1" black-card goods, "0" the ordinary ones. */
    static JsonObject blackCard(ShopState.Brand b) {
        boolean bc = b != null && b.blackCard;
        JsonObject card = new JsonObject();
        card.addProperty("state", bc);
        card.addProperty("icon", b == null ? "" : b.logo);
        card.addProperty("id", bc ? "1" : "0");
        card.addProperty("title", bc ? "黑卡" : "普通商品");
        return card;
    }

    static String price(ShopState.Sku sku) {
        return new BigDecimal(sku.price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * send[i][id], send[i][num] → each sku added to the cart. An id may also name goods (from a
     * goods list), which adds their first sku. Nothing is added unless every row is right.
     */
    static Reply add(Request req, ShopState s) {
        List<Map<String, String>> rows = req.rows("send");
        if (rows.isEmpty()) {
            return Reply.error("请选择商品");
        }
        ShopState.User u = req.user();
        List<ShopState.Sku> skus = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (Map<String, String> row : rows) {
            String id = row.get("id") == null ? "" : row.get("id").trim();
            ShopState.Sku sku = s.sku(id);
            if (sku == null) {
                ShopState.Goods g = s.goods(id);
                if (g != null && !g.skus.isEmpty()) sku = g.skus.get(0);
            }
            if (sku == null) {
                return Reply.error("商品不存在");
            }
            int num;
            try {
                num = Integer.parseInt(row.get("num") == null ? "" : row.get("num").trim());
            } catch (NumberFormatException e) {
                num = 0;
            }
            if (num < 1) {
                return Reply.error("请选择购买数量");
            }
            ShopState.CartLine line = s.cartLine(u, sku.id);
            int already = (line == null ? 0 : line.number) + sumOf(skus, numbers, sku);
            if (already + num > sku.stock) {
                return Reply.error("库存不足");
            }
            skus.add(sku);
            numbers.add(num);
        }
        for (int i = 0; i < skus.size(); i++) {
            s.addToCart(u, skus.get(i).id, numbers.get(i));
        }
        return Reply.done("加入购物车成功");
    }

    private static int sumOf(List<ShopState.Sku> skus, List<Integer> numbers, ShopState.Sku sku) {
        int n = 0;
        for (int i = 0; i < skus.size(); i++) {
            if (skus.get(i) == sku) n += numbers.get(i);
        }
        return n;
    }

    /** id (the sku), num → the line's new quantity; answers the unit price now (ShopcarUpdateBean). */
    static Reply update(Request req, ShopState s) {
        ShopState.CartLine line = s.cartLine(req.user(), req.param("id").trim());
        ShopState.Sku sku = line == null ? null : s.sku(line.sku);
        if (sku == null) {
            return Reply.error("购物车中没有该商品");
        }
        int num = req.intParam("num", 0);
        if (num < 1) {
            return Reply.error("商品数量不能小于1");
        }
        if (num > sku.stock) {
            return Reply.error("库存不足");
        }
        line.number = num;
        JsonObject bean = new JsonObject();
        bean.addProperty("price", price(sku));
        bean.addProperty("sale_discount", "0");
        return Reply.ok(bean, "修改成功");
    }

    /** ids: line ids joined by commas → those lines removed. */
    static Reply delete(Request req, ShopState s) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : req.param("ids").split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        if (ids.isEmpty()) {
            return Reply.error("请选择要删除的商品");
        }
        int removed = 0;
        for (Iterator<ShopState.CartLine> it = s.cart(req.user()).iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().id)) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            return Reply.error("购物车中没有该商品");
        }
        return Reply.done("删除成功");
    }

    /** skuids[i] → the goods of each sku added to the user's favourites (the cart screen then deletes the lines). */
    static Reply addFavoriteSkus(Request req, ShopState s) {
        Map<String, String> skuIds = req.keyed("skuids");
        List<String> goodsIds = new ArrayList<>();
        for (String skuId : skuIds.values()) {
            ShopState.Goods g = s.goodsOfSku(skuId.trim());
            if (g == null) {
                return Reply.error("商品不存在");
            }
            goodsIds.add(g.id);
        }
        if (goodsIds.isEmpty()) {
            return Reply.error("请选择要收藏的商品");
        }
        s.favoriteGoods(req.user()).addAll(goodsIds);
        return Reply.done("收藏成功");
    }
}
