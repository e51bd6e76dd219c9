// Stand-in for the app's server (ApiEndpoints.apiBase): the home tab (modules, special pages, the recommended feed).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * /index/mall, /index/setView, /lists/infinite.
 *
 * A module is a MallBean: type carousel|icon|grid12|grids|line|goods|img|seckill|classify|title|
 * headline|infinite, style fields, and lists of entries {id,name,img,price,sale,fodder,type,url,…}
 * where type+url say what a tap opens. In the data file a module may name its goods instead of
 * listing them: goods modules {"goods": [ids]} or {"cid": id, "limit": n}, classify modules
 * {"tabs": [{"title", "cid"}]}, headline modules {"source": "articles"}, seckill modules with term
 * "0" take today's flash-sale sessions. Those are filled from the catalogue when asked.
 */
final class MallEndpoints {

    static final int PAGE_SIZE = 10;

    /** MallBean's text fields; a module lacking one gets "" (padding flags "0"), as the holders read them unchecked. */
    private static final String[] MODULE_TEXT = {"title", "term", "color", "bcolor", "bimg", "timg", "tbcolor", "tbimg",
            "scolor", "hcolor", "sbcolor", "hbcolor", "stcolor", "htcolor", "dbcolor", "dcolor", "dtcolor",
            "tab_style", "tab_type", "tab_txt", "tab_color", "tab_bcolor", "bold", "size", "align"};

    private MallEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/index/mall", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(modules(s.mall, s));
            }
        });
        server.route("/index/setView", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.Special special = s.special(req.param("id"));
                if (special == null) {
                    return Reply.error("专题不存在");
                }
                return Reply.ok(modules(special.modules, s), special.title);
            }
        });
        server.route("/lists/infinite", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return infinite(req, s);
            }
        });
    }

    static JsonArray modules(JsonArray source, ShopState s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : source) {
            out.add(module(e.getAsJsonObject(), s));
        }
        return out;
    }

    static JsonObject module(JsonObject given, ShopState s) {
        JsonObject m = new JsonObject();
        for (Map.Entry<String, JsonElement> e : given.entrySet()) {
            m.add(e.getKey(), e.getValue());
        }
        String type = text(m, "type");
        for (String field : MODULE_TEXT) {
            if (!m.has(field)) m.addProperty(field, "");
        }
        if (!m.has("padding")) m.addProperty("padding", "0");
        if (!m.has("nopadding")) m.addProperty("nopadding", "0");
        if (!m.has("col")) m.addProperty("col", 2);
        if ("goods".equals(type) && (m.has("goods") || m.has("cid"))) {
            m.add("lists", goodsEntries(pickGoods(m, s), s));
        } else if ("classify".equals(type) && m.has("tabs")) {
            JsonArray lists = new JsonArray();
            for (JsonElement t : m.getAsJsonArray("tabs")) {
                JsonObject tab = t.getAsJsonObject();
                String cid = text(tab, "cid");
                JsonObject entry = new JsonObject();
                entry.addProperty("id", cid);
                entry.addProperty("title", text(tab, "title"));
                entry.addProperty("type", "category");
                entry.addProperty("url", cid);
                List<ShopState.Goods> goods = new ArrayList<>();
                for (ShopState.Goods g : s.goods) {
                    if (s.inCategory(g, cid) && goods.size() < 8) goods.add(g);
                }
                entry.add("list", goodsEntries(goods, s));
                lists.add(entry);
            }
            m.add("lists", lists);
        } else if ("headline".equals(type) && "articles".equals(text(m, "source"))) {
            List<ShopState.Article> articles = new ArrayList<>(s.articles);
            Collections.sort(articles, new Comparator<ShopState.Article>() {
                @Override
                public int compare(ShopState.Article a, ShopState.Article b) {
                    return Long.compare(b.created, a.created);
                }
            });
            JsonArray lists = new JsonArray();
            for (int i = 0; i < articles.size() && i < 6; i++) {
                ShopState.Article a = articles.get(i);
                JsonObject entry = new JsonObject();
                entry.addProperty("id", a.id);
                entry.addProperty("tabTitle", i < 2 ? "头条" : "资讯");
                entry.addProperty("title", a.title);
                entry.addProperty("img", a.img);
                entry.addProperty("type", "topic");
                entry.addProperty("url", a.id);
                lists.add(entry);
            }
            m.add("lists", lists);
        } else if ("seckill".equals(type) && "0".equals(text(m, "term"))) {
            m.add("lists", flashSessions(s));
        }
        m.remove("goods");
        m.remove("tabs");
        m.remove("source");
        m.remove("cid");
        m.remove("limit");
        if (!m.has("lists")) m.add("lists", new JsonArray());
        return m;
    }

    private static List<ShopState.Goods> pickGoods(JsonObject m, ShopState s) {
        List<ShopState.Goods> picked = new ArrayList<>();
        if (m.has("goods")) {
            for (JsonElement id : m.getAsJsonArray("goods")) {
                ShopState.Goods g = s.goods(id.getAsString());
                if (g != null) picked.add(g);
            }
        } else {
            String cid = text(m, "cid");
            int limit = m.has("limit") ? m.get("limit").getAsInt() : 4;
            for (ShopState.Goods g : s.goods) {
                if (s.inCategory(g, cid) && picked.size() < limit) picked.add(g);
            }
        }
        return picked;
    }

    /** Goods as module entries: a tap opens the goods (type "goods", url = id); sale is the number sold. */
    static JsonArray goodsEntries(List<ShopState.Goods> goods, ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.Goods g : goods) {
            JsonObject o = goodsItem(g);
            o.addProperty("type", "goods");
            o.addProperty("url", g.id);
            list.add(o);
        }
        return list;
    }

    /** InfiniteBean.ListBean: id, name, img, fodder (the cover), price, sale (number sold). */
    static JsonObject goodsItem(ShopState.Goods g) {
        JsonObject o = CategoryEndpoints.row(g);
        o.addProperty("fodder", g.img);
        return o;
    }

    /**
     * Today's flash-sale sessions as seckill entries: {id, title, time (server now, seconds),
     * dlist {id, start, end, goods [{id, name, img, price (flash price), sale (former price)}]}}.
     */
    static JsonArray flashSessions(ShopState s) {
        long now = System.currentTimeMillis() / 1000;
        long day = CampaignEndpoints.today();
        JsonArray lists = new JsonArray();
        for (ShopState.FlashSale f : s.flashSales) {
            JsonObject dlist = new JsonObject();
            dlist.addProperty("id", f.id);
            dlist.addProperty("start", String.valueOf(day + f.startHour * 3600L));
            dlist.addProperty("end", String.valueOf(day + f.endHour * 3600L));
            JsonArray goods = new JsonArray();
            for (ShopState.FlashGoods fg : f.goods) {
                ShopState.Goods g = s.goods(fg.id);
                if (g == null) continue;
                goods.add(CampaignEndpoints.flashGoods(g, fg));
            }
            dlist.add("goods", goods);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", f.id);
            entry.addProperty("title", f.title);
            entry.addProperty("time", String.valueOf(now));
            entry.add("dlist", dlist);
            lists.add(entry);
        }
        return lists;
    }

    /**
     * page and the infinite module's filters (recommend=1, cid, bid, keyword, sort=sale|price|new)
     * → InfiniteBean {total, page, list}: PAGE_SIZE goods per page; a page past the end has an
     * empty list.
     */
    static Reply infinite(Request req, ShopState s) {
        final String cid = req.param("cid");
        String bid = req.param("bid");
        String keyword = req.param("keyword").trim();
        boolean recommend = "1".equals(req.param("recommend"));
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : s.goods) {
            if (recommend && !g.recommend) continue;
            if (!cid.isEmpty() && !s.inCategory(g, cid)) continue;
            if (!bid.isEmpty() && !bid.equals(g.bid)) continue;
            if (!keyword.isEmpty() && !g.name.contains(keyword)) continue;
            found.add(g);
        }
        String sort = req.param("sort");
        if ("sale".equals(sort)) {
            Collections.sort(found, new Comparator<ShopState.Goods>() {
                @Override
                public int compare(ShopState.Goods a, ShopState.Goods b) {
                    return Integer.compare(b.sales, a.sales);
                }
            });
        } else if ("price".equals(sort)) {
            Collections.sort(found, new Comparator<ShopState.Goods>() {
                @Override
                public int compare(ShopState.Goods a, ShopState.Goods b) {
                    return new java.math.BigDecimal(a.price()).compareTo(new java.math.BigDecimal(b.price()));
                }
            });
        } else if ("new".equals(sort)) {
            Collections.reverse(found);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(goodsItem(found.get(i)));
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("total", found.size());
        bean.addProperty("page", page);
        bean.add("list", list);
        return Reply.ok(bean, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
