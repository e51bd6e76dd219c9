// Stand-in for the app's server (ApiEndpoints.apiBase): buy now (goods details, the activation zone) and the activation zone's list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * /cart/now, /lists/active, /comm/checkActive; all need a login.
 *
 * Buying now puts the sku into the cart with just that number and answers its id: the review
 * (/cart/settlement, or /cart/preSettlement for a presale) then asks by it, and placing the order
 * takes the line out of the cart again. Bought from the activation zone (active=1), the line's
 * order activates an account waiting for that (audit 5) once it is paid.
 */
final class BuyNowEndpoints {

    static final int ACTIVE_PAGE_SIZE = 12;

    private BuyNowEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/cart/now", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return buyNow(req, s);
            }
        });
        server.route("/lists/active", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return actives(req, s);
            }
        });
        server.route("/comm/checkActive", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                JsonObject r = new JsonObject();
                r.addProperty("active", "1".equals(req.user().audit) ? 1 : 0);
                return Reply.ok(r);
            }
        });
    }

    static ShopState.Active active(ShopState s, String goodsId) {
        for (ShopState.Active a : s.actives) {
            if (a.goods.equals(goodsId)) return a;
        }
        return null;
    }

    /** id (a sku, or goods whose first sku is meant), num, active ("1" from the activation zone) → BuyNowBean {id: the sku}. */
    static Reply buyNow(Request req, ShopState s) {
        String id = req.param("id").trim();
        ShopState.Sku sku = s.sku(id);
        if (sku == null) {
            ShopState.Goods g = s.goods(id);
            if (g != null && !g.skus.isEmpty()) sku = g.skus.get(0);
        }
        if (sku == null) {
            return Reply.error("商品不存在");
        }
        ShopState.Goods g = s.goodsOfSku(sku.id);
        boolean active = "1".equals(req.param("active").trim());
        if (active && active(s, g.id) == null) {
            return Reply.error("该商品不在激活专区");
        }
        int num = req.intParam("num", 0);
        if (num < 1) {
            return Reply.error("请选择购买数量");
        }
        if (num > sku.stock) {
            return Reply.error("库存不足");
        }
        if (sku.type == 3 && System.currentTimeMillis() / 1000 > sku.presellEnd) {
            return Reply.error("预售已结束");
        }
        ShopState.User u = req.user();
        ShopState.CartLine line = s.cartLine(u, sku.id);
        if (line == null) {
            line = s.addToCart(u, sku.id, num);
        }
        line.number = num;
        line.active = active;
        JsonObject r = new JsonObject();
        r.addProperty("id", sku.id);
        return Reply.ok(r);
    }

    /** page → [ActiveBean {id (goods), img, name, price, subsidy}], ACTIVE_PAGE_SIZE a page. */
    static Reply actives(Request req, ShopState s) {
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * ACTIVE_PAGE_SIZE; i < s.actives.size() && i < page * ACTIVE_PAGE_SIZE; i++) {
            ShopState.Active a = s.actives.get(i);
            ShopState.Goods g = s.goods(a.goods);
            if (g == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("img", g.img);
            o.addProperty("name", g.name);
            o.addProperty("price", g.price());
            o.addProperty("subsidy", a.subsidy);
            list.add(o);
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }
}
