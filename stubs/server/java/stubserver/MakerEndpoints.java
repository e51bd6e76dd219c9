// Stand-in for the app's server (ApiEndpoints.apiBase): the brand zone and a maker's (brand's) page: its info items, goods and introduction.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * /information/zonesIndex, /information/zones, /maker, /maker/information, /maker/goods,
 * /maker/info. A maker is a brand (the seller id sid is the brand id); following it is
 * /follow/toggleSeller, its info items are the brand's articles.
 */
final class MakerEndpoints {

    static final int PAGE_SIZE = 10;

    private MakerEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/information/zonesIndex", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return zonesIndex(s);
            }
        });
        server.route("/information/zones", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return zones(req, s);
            }
        });
        server.route("/maker", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return maker(req, s);
            }
        });
        server.route("/maker/information", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return infos(req, s);
            }
        });
        server.route("/maker/goods", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return goods(req, s);
            }
        });
        server.route("/maker/info", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return info(req, s);
            }
        });
    }

    static int fans(ShopState s, String bid) {
        int n = 0;
        for (Set<String> ids : s.followedSellers.values()) {
            if (ids.contains(bid)) n++;
        }
        return n;
    }

    /** BrandZoneBannerBean {recommend [{logo, title, fans}] the brands most followed first, industry [{id, title}]}. */
    static Reply zonesIndex(final ShopState s) {
        List<ShopState.Brand> brands = new ArrayList<>(s.brands);
        Collections.sort(brands, new Comparator<ShopState.Brand>() {
            @Override
            public int compare(ShopState.Brand a, ShopState.Brand b) {
                return fans(s, b.id) - fans(s, a.id);
            }
        });
        JsonArray recommend = new JsonArray();
        for (ShopState.Brand b : brands) {
            JsonObject o = new JsonObject();
            o.addProperty("logo", b.logo);
            o.addProperty("title", b.name);
            o.addProperty("fans", String.valueOf(fans(s, b.id)));
            recommend.add(o);
        }
        JsonArray industry = new JsonArray();
        for (ShopState.ZoneIndustry z : s.zoneIndustries) {
            JsonObject o = new JsonObject();
            o.addProperty("id", z.id);
            o.addProperty("title", z.title);
            industry.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.add("recommend", recommend);
        bean.add("industry", industry);
        return Reply.ok(bean);
    }

    /** industry, page → the industry's brands, PAGE_SIZE a page (BrandZoneContentBean {logo, seller_id, goods [{img}] two at most}). */
    static Reply zones(Request req, ShopState s) {
        String industry = req.param("industry").trim();
        List<ShopState.Brand> found = new ArrayList<>();
        for (ShopState.Brand b : s.brands) {
            if (industry.equals(b.industry)) found.add(b);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Brand b = found.get(i);
            JsonArray goods = new JsonArray();
            for (ShopState.Goods g : s.goods) {
                if (goods.size() < 2 && b.id.equals(g.bid)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("img", g.img);
                    goods.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("logo", b.logo);
            o.addProperty("seller_id", b.id);
            o.add("goods", goods);
            list.add(o);
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    private static List<ShopState.Article> articlesOf(ShopState s, String bid) {
        List<ShopState.Article> found = new ArrayList<>();
        for (ShopState.Article a : s.articles) {
            if (a.bid.equals(bid)) found.add(a);
        }
        Collections.sort(found, new Comparator<ShopState.Article>() {
            @Override
            public int compare(ShopState.Article a, ShopState.Article b) {
                return Long.compare(b.created, a.created);
            }
        });
        return found;
    }

    /** sid → InformationBrandDetailsBean: the maker's head (counts of goods, info items and their comments), follow state, call, web mall, introduction. */
    static Reply maker(Request req, ShopState s) {
        ShopState.Brand b = s.brand(req.param("sid").trim());
        if (b == null) {
            return Reply.error("商家不存在");
        }
        int goods = 0;
        for (ShopState.Goods g : s.goods) {
            if (b.id.equals(g.bid)) goods++;
        }
        List<ShopState.Article> infos = articlesOf(s, b.id);
        int comments = 0;
        for (ShopState.Article a : infos) comments += s.commentsOfArticle(a.id).size();
        JsonObject bean = new JsonObject();
        bean.addProperty("wap", b.wap);
        bean.addProperty("name", b.name);
        bean.addProperty("sid", b.id);
        bean.addProperty("logo", b.logo);
        bean.addProperty("region", b.region);
        bean.addProperty("stime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(b.created * 1000)) + "入驻");
        bean.addProperty("gtotal", String.valueOf(goods));
        bean.addProperty("ntotal", String.valueOf(infos.size()));
        bean.addProperty("ctotal", String.valueOf(comments));
        bean.addProperty("isfav", req.user() != null && s.followedSellers(req.user()).contains(b.id) ? 1 : 0);
        bean.addProperty("telephone", b.telephone);
        bean.addProperty("about", b.desc);
        JsonArray imgs = new JsonArray();
        for (String img : b.aboutImgs) imgs.add(img);
        bean.add("about_imgs", imgs);
        return Reply.ok(bean);
    }

    /** sid, page → the maker's info items (its articles, newest first) as InfoBean, PAGE_SIZE a page. */
    static Reply infos(Request req, ShopState s) {
        List<ShopState.Article> found = articlesOf(s, req.param("sid").trim());
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(InformationEndpoints.newsItem(found.get(i), req, s));
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** sid, page → the maker's goods (InformationBrandGoodsBean {img, name, price}), PAGE_SIZE a page. */
    static Reply goods(Request req, ShopState s) {
        String sid = req.param("sid").trim();
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : s.goods) {
            if (sid.equals(g.bid)) found.add(g);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Goods g = found.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("img", g.img);
            o.addProperty("name", g.name);
            o.addProperty("price", g.price());
            list.add(o);
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** id, sid → one info item of the maker (MakerInfoDetailsBean {title, type "2" video / "1", video, content}); counts a read. */
    static Reply info(Request req, ShopState s) {
        ShopState.Article a = s.article(req.param("id"));
        if (a == null || !a.bid.equals(req.param("sid").trim())) {
            return Reply.error("资讯不存在");
        }
        a.views++;
        JsonObject bean = new JsonObject();
        bean.addProperty("title", a.title);
        bean.addProperty("type", a.type == 4 ? "2" : "1");
        bean.addProperty("video", a.video);
        bean.addProperty("content", a.content);
        return Reply.ok(bean);
    }
}
