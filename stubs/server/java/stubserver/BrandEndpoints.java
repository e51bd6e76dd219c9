// Stand-in for the app's server (ApiEndpoints.apiBase): the brand pages (storefront, shop info, company introduction, dealers, brand directory).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * /lists/brand, /brand/shopInfo, /account/introduce, /lists/dealer, /lists/brands.
 * Favouriting a brand is /favorites/toggle with type brand (see {@link GoodsEndpoints}).
 */
final class BrandEndpoints {

    static final int PAGE_SIZE = 10;
    /** Goods pictures shown under a brand in the directory. */
    static final int DIRECTORY_GOODS = 4;

    private BrandEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/lists/brand", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return storefront(req, s);
            }
        });
        server.route("/brand/shopInfo", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return shopInfo(req, s);
            }
        });
        server.route("/account/introduce", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return introduce(req, s);
            }
        });
        server.route("/lists/dealer", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return dealers(req, s);
            }
        });
        server.route("/lists/brands", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return directory(req, s);
            }
        });
    }

    private static boolean favorite(ShopState.Brand b, Request req, ShopState s) {
        ShopState.User u = s.userByToken(req.token());
        return u != null && s.favoriteBrands(u).contains(b.id);
    }

    private static List<ShopState.Goods> goodsOf(ShopState.Brand b, ShopState s) {
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : s.goods) {
            if (b.id.equals(g.bid)) found.add(g);
        }
        return found;
    }

    /**
     * id (brand), kw, page, tab (hot|time|sale|price), sort (asc|desc, for price) → BrandBean
     * {info: {id, logo, img, sale, telephone, favorites, im}, list: [{id, img, name, price, sale}]},
     * PAGE_SIZE goods a page; a page past the end has an empty list.
     */
    static Reply storefront(Request req, ShopState s) {
        ShopState.Brand b = s.brand(req.param("id"));
        if (b == null) {
            return Reply.error("品牌不存在");
        }
        String kw = req.param("kw").trim();
        List<ShopState.Goods> all = goodsOf(b, s);
        int sold = 0;
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : all) {
            sold += g.sales;
            if (kw.isEmpty() || g.name.contains(kw)) found.add(g);
        }
        String tab = req.param("tab");
        final boolean asc = "asc".equals(req.param("sort"));
        if ("time".equals(tab)) {
            Collections.reverse(found);
        } else if ("sale".equals(tab)) {
            Collections.sort(found, new Comparator<ShopState.Goods>() {
                @Override
                public int compare(ShopState.Goods x, ShopState.Goods y) {
                    return Integer.compare(y.sales, x.sales);
                }
            });
        } else if ("price".equals(tab)) {
            Collections.sort(found, new Comparator<ShopState.Goods>() {
                @Override
                public int compare(ShopState.Goods x, ShopState.Goods y) {
                    int c = new BigDecimal(x.price()).compareTo(new BigDecimal(y.price()));
                    return asc ? c : -c;
                }
            });
        } else {
            // hot: the recommended goods first, in the catalogue's order
            Collections.sort(found, new Comparator<ShopState.Goods>() {
                @Override
                public int compare(ShopState.Goods x, ShopState.Goods y) {
                    return Boolean.compare(y.recommend, x.recommend);
                }
            });
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Goods g = found.get(i);
            list.add(CategoryEndpoints.row(g));
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", b.id);
        info.addProperty("logo", b.logo);
        info.addProperty("img", b.img);
        info.addProperty("sale", String.valueOf(sold));
        info.addProperty("telephone", b.telephone);
        info.addProperty("favorites", favorite(b, req, s) ? 1 : 0);
        info.addProperty("im", b.im);
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("list", list);
        return Reply.ok(o, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** id (brand) → BrandInfoBean {name, logo, street, rank, service, invoice, score, again, created, fav, im}. */
    static Reply shopInfo(Request req, ShopState s) {
        ShopState.Brand b = s.brand(req.param("id"));
        if (b == null) {
            return Reply.error("品牌不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", b.name);
        o.addProperty("logo", b.logo);
        o.addProperty("street", b.region);
        o.addProperty("rank", b.rank);
        o.addProperty("service", b.service);
        o.addProperty("invoice", b.invoice);
        o.addProperty("score", b.score);
        o.addProperty("again", b.again);
        o.addProperty("created", String.valueOf(b.created));
        o.addProperty("fav", favorite(b, req, s) ? 1 : 0);
        o.addProperty("im", b.im);
        return Reply.ok(o);
    }

    /** id (brand) → CompanyIntroduceBean {img, company, main, total (goods on sale), content, contacts, region}. */
    static Reply introduce(Request req, ShopState s) {
        ShopState.Brand b = s.brand(req.param("id"));
        if (b == null) {
            return Reply.error("品牌不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("img", b.img);
        o.addProperty("company", b.company);
        o.addProperty("main", b.main);
        o.addProperty("total", String.valueOf(goodsOf(b, s).size()));
        o.addProperty("content", b.notice);
        o.addProperty("contacts", b.contacts);
        o.addProperty("region", b.region);
        return Reply.ok(o);
    }

    /** id (brand) → AgentBean {img (the brand's banner), list: [{img, name, region, sale}]}, most sold first. */
    static Reply dealers(Request req, ShopState s) {
        ShopState.Brand b = s.brand(req.param("id"));
        if (b == null) {
            return Reply.error("品牌不存在");
        }
        List<ShopState.Dealer> sorted = new ArrayList<>(b.dealers);
        Collections.sort(sorted, new Comparator<ShopState.Dealer>() {
            @Override
            public int compare(ShopState.Dealer x, ShopState.Dealer y) {
                return Integer.compare(y.sale, x.sale);
            }
        });
        JsonArray list = new JsonArray();
        for (ShopState.Dealer d : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("img", d.img);
            o.addProperty("name", d.name);
            o.addProperty("region", d.region);
            o.addProperty("sale", String.valueOf(d.sale));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("img", b.img);
        o.add("list", list);
        return Reply.ok(o);
    }

    /**
     * cid (a top-level category, "" all), first (an initial letter, "" all), page → BrandsBean
     * {lists: [{id, name, logo, desc, goods: [{id, img}]}], filter: {first: [letters], cats:
     * [{id, name, selected}]}}; a brand is in a category when it has goods there. PAGE_SIZE brands
     * a page; a page past the end has an empty list.
     */
    static Reply directory(Request req, ShopState s) {
        String cid = req.param("cid");
        String first = req.param("first");
        List<ShopState.Brand> found = new ArrayList<>();
        TreeSet<String> letters = new TreeSet<>();
        for (ShopState.Brand b : s.brands) {
            if (!b.first.isEmpty()) letters.add(b.first.toUpperCase());
            if (!first.isEmpty() && !first.equalsIgnoreCase(b.first)) continue;
            if (!cid.isEmpty() && goodsIn(b, cid, s).isEmpty()) continue;
            found.add(b);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Brand b = found.get(i);
            JsonArray goods = new JsonArray();
            for (ShopState.Goods g : cid.isEmpty() ? goodsOf(b, s) : goodsIn(b, cid, s)) {
                if (goods.size() == DIRECTORY_GOODS) break;
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("img", g.img);
                goods.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", b.name);
            o.addProperty("logo", b.logo);
            o.addProperty("desc", b.desc);
            o.add("goods", goods);
            lists.add(o);
        }
        JsonArray firsts = new JsonArray();
        for (String l : letters) {
            firsts.add(l);
        }
        JsonArray cats = new JsonArray();
        for (ShopState.Category c : s.categories) {
            if (!"0".equals(c.pid)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("selected", c.id.equals(cid));
            cats.add(o);
        }
        JsonObject filter = new JsonObject();
        filter.add("first", firsts);
        filter.add("cats", cats);
        JsonObject o = new JsonObject();
        o.add("lists", lists);
        o.add("filter", filter);
        return Reply.ok(o, lists.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    private static List<ShopState.Goods> goodsIn(ShopState.Brand b, String cid, ShopState s) {
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : goodsOf(b, s)) {
            if (s.inCategory(g, cid)) found.add(g);
        }
        return found;
    }
}
