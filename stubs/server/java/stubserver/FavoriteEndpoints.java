// Stand-in for the app's server (ApiEndpoints.apiBase): the user's favourite goods and shops and the browsing history.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /favorites/goods, /favorites/brand, /favorites/history; the latest first, PAGE_SIZE a page, a
 * page past the end is empty. Favourites are added and taken out by /favorites/toggle
 * ({@link GoodsEndpoints}); a footprint is left by the goods details (/goods).
 */
final class FavoriteEndpoints {

    static final int PAGE_SIZE = 10;

    private FavoriteEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/favorites/goods", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return goods(req, s);
            }
        });
        server.route("/favorites/brand", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return brands(req, s);
            }
        });
        server.route("/favorites/history", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return history(req, s);
            }
        });
    }

    /** The ids of one page, the latest first (ids given oldest first). */
    private static List<String> page(Request req, List<String> oldestFirst) {
        List<String> ids = new ArrayList<>();
        for (int i = oldestFirst.size() - 1; i >= 0; i--) {
            ids.add(oldestFirst.get(i));
        }
        return slice(req, ids);
    }

    private static List<String> slice(Request req, List<String> ids) {
        int page = Math.max(1, req.intParam("page", 1));
        List<String> found = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < ids.size() && i < page * PAGE_SIZE; i++) {
            found.add(ids.get(i));
        }
        return found;
    }

    private static Reply list(JsonArray list) {
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** page → CollectCommodityBean {id (goods), sn, spec, img, name, price}. */
    static Reply goods(Request req, ShopState s) {
        JsonArray list = new JsonArray();
        for (String id : page(req, new ArrayList<>(s.favoriteGoods(req.user())))) {
            ShopState.Goods g = s.goods(id);
            if (g == null) {
                continue;
            }
            StringBuilder specs = new StringBuilder();
            for (ShopState.Sku k : g.skus) {
                specs.append(specs.length() == 0 ? "" : " / ").append(k.spec);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("sn", "");
            o.addProperty("spec", specs.toString());
            o.addProperty("img", g.img);
            o.addProperty("name", g.name);
            o.addProperty("price", g.price());
            list.add(o);
        }
        return list(list);
    }

    /** page → CollectBrandBean {id, img, name, main}. */
    static Reply brands(Request req, ShopState s) {
        JsonArray list = new JsonArray();
        for (String id : page(req, new ArrayList<>(s.favoriteBrands(req.user())))) {
            ShopState.Brand b = s.brand(id);
            if (b == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("img", b.logo);
            o.addProperty("name", b.name);
            o.addProperty("main", b.main);
            list.add(o);
        }
        return list(list);
    }

    /** page → FootprintBean {id (goods), img, name, price, sale}. */
    static Reply history(Request req, ShopState s) {
        JsonArray list = new JsonArray();
        for (String id : slice(req, s.footprints(req.user()))) {
            ShopState.Goods g = s.goods(id);
            if (g == null) {
                continue;
            }
            list.add(CategoryEndpoints.row(g));
        }
        return list(list);
    }
}
