// Stand-in for the app's server (ApiEndpoints.apiBase): the category tab and the goods list (by category or keyword, sorted, filtered, paged).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * /category, /category/brand, /category/attribute, /lists, /lists/isearch.
 *
 * The category tab shows the top categories on the left and, for the chosen one, rows of a title
 * over a grid of entries that open the goods list; the catalogue has two levels, so each top
 * category answers one row (its own name) holding its sub-categories.
 */
final class CategoryEndpoints {

    static final int PAGE_SIZE = 10;
    /** The keyword of the home tab's "现货专区": goods in stock. */
    static final String IN_STOCK_KEYWORD = "xianhuo";
    /** How far (RGB distance) a goods picture's colour may be from the photo's to match it. */
    static final double COLOUR_MATCH = 24;
    private static final Pattern PICTURE_COLOUR = Pattern.compile("/\\d+x\\d+/([0-9a-fA-F]{6})/");

    private CategoryEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/category", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(tree(s));
            }
        });
        server.route("/category/brand", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return brands(req.param("id"), s);
            }
        });
        server.route("/category/attribute", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return attributes(req.param("id"), s);
            }
        });
        server.route("/lists/isearch", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return pictureSearch(req, s);
            }
        });
        server.route("/lists", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return lists(req, s);
            }
        });
    }

    /**
     * CategoryBean [{id, name, childs: [row]}], row = ChildsBean {id, name, type, icon, childs:
     * [{id, name, type "category", icon, childs []}]}.
     */
    static JsonArray tree(ShopState s) {
        JsonArray out = new JsonArray();
        for (ShopState.Category top : s.categories) {
            if (!"0".equals(top.pid)) continue;
            JsonArray subs = new JsonArray();
            for (ShopState.Category c : s.categories) {
                if (top.id.equals(c.pid)) subs.add(entry(c, new JsonArray()));
            }
            JsonArray rows = new JsonArray();
            rows.add(entry(top, subs));
            JsonObject o = new JsonObject();
            o.addProperty("id", top.id);
            o.addProperty("name", top.name);
            o.add("childs", rows);
            out.add(o);
        }
        return out;
    }

    private static JsonObject entry(ShopState.Category c, JsonArray childs) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("type", "category");
        o.addProperty("icon", c.img);
        o.add("childs", childs);
        return o;
    }

    /** The brands that have goods in the category (every brand with goods when no id): {list: [{id, name, logo}]}. */
    static Reply brands(String cid, ShopState s) {
        Set<String> ids = new LinkedHashSet<>();
        for (ShopState.Goods g : s.goods) {
            if (cid.isEmpty() || s.inCategory(g, cid)) ids.add(g.bid);
        }
        JsonArray list = new JsonArray();
        for (ShopState.Brand b : s.brands) {
            if (!ids.contains(b.id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", b.name);
            o.addProperty("logo", b.logo);
            list.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        return Reply.ok(bean);
    }

    /** The attribute values that goods of the category have, by group: [{id, name, childs: [{id, name}]}]. */
    static Reply attributes(String cid, ShopState s) {
        Set<String> had = new LinkedHashSet<>();
        for (ShopState.Goods g : s.goods) {
            if (cid.isEmpty() || s.inCategory(g, cid)) had.addAll(g.attrs);
        }
        JsonArray out = new JsonArray();
        for (ShopState.Attribute a : s.attributes) {
            JsonArray childs = new JsonArray();
            for (ShopState.AttrValue v : a.values) {
                if (!had.contains(v.id)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", v.id);
                o.addProperty("name", v.name);
                childs.add(o);
            }
            if (childs.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("name", a.name);
            o.add("childs", childs);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /**
     * cid, kw (every word must be in the name, the brand or the goods' own category; "xianhuo" = in stock), bid
     * (brand ids, comma-joined), attrs (attribute value ids, comma-joined: any of a group's, all
     * groups), by hot|time|sale|price with sort asc|desc for price, page → CommoditySearchBean
     * {total, page, lists}: PAGE_SIZE goods per page; a page past the end has an empty list.
     */
    static Reply lists(Request req, ShopState s) {
        String cid = req.param("cid").trim();
        String kw = req.param("kw").trim();
        Set<String> bids = ids(req.param("bid"));
        Map<String, Set<String>> wanted = new LinkedHashMap<>();
        for (String v : ids(req.param("attrs"))) {
            String group = groupOf(v, s);
            if (group == null) continue;
            if (!wanted.containsKey(group)) wanted.put(group, new LinkedHashSet<String>());
            wanted.get(group).add(v);
        }
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : s.goods) {
            if (!cid.isEmpty() && !s.inCategory(g, cid)) continue;
            if (!kw.isEmpty() && !matches(g, kw, s)) continue;
            if (!bids.isEmpty() && !bids.contains(g.bid)) continue;
            boolean all = true;
            for (Set<String> values : wanted.values()) {
                if (Collections.disjoint(values, g.attrs)) all = false;
            }
            if (all) found.add(g);
        }
        sort(found, req.param("by"), req.param("sort"));

        ShopState.User user = req.user();
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(item(found.get(i), user));
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("total", found.size());
        bean.addProperty("page", page);
        bean.add("lists", list);
        return Reply.ok(bean, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /**
     * Search by photo: the multipart picture "img" → [CaeraSearchBean {id, img, name, price, sale}].
     * The rule: the average colour of the photo's middle (its centre half each way) against the
     * colour each goods' placeholder picture is drawn in (the rrggbb of its picture URL); the goods
     * within COLOUR_MATCH of it, nearest first. A picture that can't be read is refused.
     */
    static Reply pictureSearch(Request req, ShopState s) {
        Request.Part part = req.file("img");
        BufferedImage photo = null;
        try {
            if (part != null) photo = ImageIO.read(new ByteArrayInputStream(part.bytes));
        } catch (IOException e) {
            photo = null;
        }
        if (photo == null) {
            return Reply.error("图片无法识别，请重新拍照");
        }
        long r = 0, gr = 0, b = 0, n = 0;
        int w = photo.getWidth(), h = photo.getHeight();
        for (int y = h / 4; y < h - h / 4; y++) {
            for (int x = w / 4; x < w - w / 4; x++) {
                int rgb = photo.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                gr += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
                n++;
            }
        }
        final int average = n == 0 ? 0 : (int) (r / n) << 16 | (int) (gr / n) << 8 | (int) (b / n);
        final Map<ShopState.Goods, Double> distance = new LinkedHashMap<>();
        for (ShopState.Goods g : s.goods) {
            Matcher m = PICTURE_COLOUR.matcher(g.img);
            if (!m.find()) continue;
            double d = colourDistance(average, Integer.parseInt(m.group(1), 16));
            if (d <= COLOUR_MATCH) distance.put(g, d);
        }
        List<ShopState.Goods> found = new ArrayList<>(distance.keySet());
        Collections.sort(found, new Comparator<ShopState.Goods>() {
            @Override
            public int compare(ShopState.Goods a, ShopState.Goods b) {
                return Double.compare(distance.get(a), distance.get(b));
            }
        });
        JsonArray out = new JsonArray();
        for (ShopState.Goods g : found) {
            out.add(row(g));
        }
        return Reply.ok(out);
    }

    private static double colourDistance(int a, int b) {
        int dr = ((a >> 16) & 0xff) - ((b >> 16) & 0xff);
        int dg = ((a >> 8) & 0xff) - ((b >> 8) & 0xff);
        int db = (a & 0xff) - (b & 0xff);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    static boolean matches(ShopState.Goods g, String kw, ShopState s) {
        if (IN_STOCK_KEYWORD.equals(kw)) return g.stock() > 0;
        StringBuilder text = new StringBuilder(g.name);
        ShopState.Brand b = s.brand(g.bid);
        if (b != null) text.append(' ').append(b.name);
        ShopState.Category c = s.category(g.cid);
        if (c != null) text.append(' ').append(c.name);
        String hay = text.toString().toLowerCase();
        for (String word : kw.toLowerCase().split("\\s+")) {
            if (!hay.contains(word)) return false;
        }
        return true;
    }

    /** hot: recommended first, then the most sold; time: newest (last in the catalogue) first; sale: most sold first; price: asc or desc. */
    static void sort(List<ShopState.Goods> goods, String by, final String order) {
        Comparator<ShopState.Goods> bySales = new Comparator<ShopState.Goods>() {
            @Override
            public int compare(ShopState.Goods a, ShopState.Goods b) {
                return Integer.compare(b.sales, a.sales);
            }
        };
        if ("hot".equals(by)) {
            Collections.sort(goods, bySales);
            Collections.sort(goods, new Comparator<ShopState.Goods>() {
                @Override
                public int compare(ShopState.Goods a, ShopState.Goods b) {
                    return Boolean.compare(b.recommend, a.recommend);
                }
            });
        } else if ("time".equals(by)) {
            Collections.reverse(goods);
        } else if ("sale".equals(by)) {
            Collections.sort(goods, bySales);
        } else if ("price".equals(by)) {
            Collections.sort(goods, new Comparator<ShopState.Goods>() {
                @Override
                public int compare(ShopState.Goods a, ShopState.Goods b) {
                    int c = new BigDecimal(a.price()).compareTo(new BigDecimal(b.price()));
                    return "asc".equals(order) ? c : -c;
                }
            });
        }
    }

    /** A goods row of the lists: {id, img, name, price (lowest sku), sale (number sold)}. */
    static JsonObject row(ShopState.Goods g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("img", g.img);
        o.addProperty("name", g.name);
        o.addProperty("price", g.price());
        o.addProperty("sale", String.valueOf(g.sales));
        return o;
    }

    /**
     * GoodsBean: id, name, img, price (lowest sku), oldPrice (market price), sale (number sold),
     * spec (the lowest-priced sku's), skutotal, blackCard {state (the viewer is a black-card
     * member), price, oldPrice, icon, cash}.
     */
    static JsonObject item(ShopState.Goods g, ShopState.User viewer) {
        JsonObject o = row(g);
        o.addProperty("oldPrice", g.marketPrice);
        String spec = "";
        for (ShopState.Sku k : g.skus) {
            if (new BigDecimal(k.price).compareTo(new BigDecimal(g.price())) == 0) {
                spec = k.spec;
                break;
            }
        }
        o.addProperty("spec", spec);
        o.addProperty("skutotal", String.valueOf(g.skus.size()));
        JsonObject card = new JsonObject();
        card.addProperty("state", viewer != null && viewer.isBc == 1);
        card.addProperty("price", g.price());
        card.addProperty("oldPrice", g.marketPrice);
        card.addProperty("icon", "");
        card.addProperty("cash", 0);
        o.add("blackCard", card);
        return o;
    }

    private static String groupOf(String valueId, ShopState s) {
        for (ShopState.Attribute a : s.attributes) {
            for (ShopState.AttrValue v : a.values) {
                if (v.id.equals(valueId)) return a.id;
            }
        }
        return null;
    }

    private static Set<String> ids(String joined) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : Arrays.asList(joined.split(","))) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }
}
