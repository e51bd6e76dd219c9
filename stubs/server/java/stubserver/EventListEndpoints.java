// Stand-in for the app's server (ApiEndpoints.apiBase): the event lists of the home tab (presale, reserve, sample, clearance) and their style filter.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * /lists/presale, /lists/sample, /lists/clear, /comm/style.
 *
 * Each list holds the goods flagged for it ({@link ShopState.Goods#presale}, subsidy, clearance),
 * filtered by kw (as the goods list) and attrs (style ids, comma-joined: any of them), sorted by
 * by/sort as the goods list, CategoryEndpoints.PAGE_SIZE a page; items are the goods list's
 * GoodsBean plus the list's own fields. A page past the end has an empty list.
 */
final class EventListEndpoints {

    private EventListEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/lists/presale", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return presale(req, s);
            }
        });
        server.route("/lists/sample", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return sample(req, s);
            }
        });
        server.route("/lists/clear", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return clear(req, s);
            }
        });
        server.route("/comm/style", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return styles(s);
            }
        });
    }

    /** type "1" presale, "2" reserve, else both → EventProductBean {list: [GoodsBean + deposit, day]}. */
    static Reply presale(Request req, ShopState s) {
        String type = req.param("type").trim();
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : filtered(req, s)) {
            if (type.isEmpty() ? !g.presale.isEmpty() : type.equals(g.presale)) found.add(g);
        }
        JsonArray list = new JsonArray();
        for (ShopState.Goods g : page(req, found)) {
            JsonObject o = CategoryEndpoints.item(g, req.user());
            o.addProperty("deposit", g.deposit);
            o.addProperty("day", String.valueOf(g.shipDays));
            list.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        return Reply.ok(bean);
    }

    /** The sample zone → HomeSampleBean {list: [GoodsBean + money (the subsidy a piece)]}. */
    static Reply sample(Request req, ShopState s) {
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : filtered(req, s)) {
            if (!g.subsidy.isEmpty()) found.add(g);
        }
        JsonArray list = new JsonArray();
        for (ShopState.Goods g : page(req, found)) {
            JsonObject o = CategoryEndpoints.item(g, req.user());
            o.addProperty("money", g.subsidy);
            list.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        return Reply.ok(bean);
    }

    /**
     * id (the clearance sale) → ClearGoodsBean {info {title, banner, subtitle, url}, list: [GoodsBean
     * + discount (price to market price, in tenths: "4.8" = 48%), number (pieces left)]}.
     */
    static Reply clear(Request req, ShopState s) {
        ShopState.Clearance sale = s.clearance(req.param("id").trim());
        if (sale == null) {
            return Reply.error("活动不存在");
        }
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : filtered(req, s)) {
            if (sale.id.equals(g.clearance)) found.add(g);
        }
        JsonArray list = new JsonArray();
        for (ShopState.Goods g : page(req, found)) {
            JsonObject o = CategoryEndpoints.item(g, req.user());
            BigDecimal market = new BigDecimal(g.marketPrice);
            String discount = market.signum() == 0 ? "10" : new BigDecimal(g.price()).multiply(BigDecimal.TEN)
                    .divide(market, 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            o.addProperty("discount", discount);
            o.addProperty("number", String.valueOf(g.stock()));
            list.add(o);
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", sale.title);
        info.addProperty("banner", sale.banner);
        info.addProperty("subtitle", sale.subtitle);
        info.addProperty("url", sale.url);
        JsonObject bean = new JsonObject();
        bean.add("info", info);
        bean.add("list", list);
        return Reply.ok(bean);
    }

    /** The values of the attribute 风格 → [StyleBean {id, name, select}]. */
    static Reply styles(ShopState s) {
        JsonArray out = new JsonArray();
        for (ShopState.Attribute a : s.attributes) {
            if (!"风格".equals(a.name)) continue;
            for (ShopState.AttrValue v : a.values) {
                JsonObject o = new JsonObject();
                o.addProperty("id", v.id);
                o.addProperty("name", v.name);
                o.addProperty("select", false);
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    /** The catalogue by kw and attrs, sorted by by/sort. */
    private static List<ShopState.Goods> filtered(Request req, ShopState s) {
        String kw = req.param("kw").trim();
        List<String> styles = new ArrayList<>();
        for (String id : Arrays.asList(req.param("attrs").split(","))) {
            if (!id.trim().isEmpty()) styles.add(id.trim());
        }
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : s.goods) {
            if (!kw.isEmpty() && !CategoryEndpoints.matches(g, kw, s)) continue;
            boolean styled = styles.isEmpty();
            for (String id : styles) {
                if (g.attrs.contains(id)) styled = true;
            }
            if (styled) found.add(g);
        }
        CategoryEndpoints.sort(found, req.param("by"), req.param("sort"));
        return found;
    }

    private static List<ShopState.Goods> page(Request req, List<ShopState.Goods> found) {
        int page = Math.max(1, req.intParam("page", 1));
        int from = Math.min(found.size(), (page - 1) * CategoryEndpoints.PAGE_SIZE);
        return found.subList(from, Math.min(found.size(), page * CategoryEndpoints.PAGE_SIZE));
    }
}
