// Stand-in for the app's server (ApiEndpoints.apiBase): my scenes and the lamp designer (/pdb/*).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My scenes: /pdb/myScene, /pdb/storeScene, /pdb/editScene, /pdb/delScene (a login needed); a
 * scene's picture is one of the user's uploads (/upload); seeded scenes have a URL.
 *
 * The lamp designer: /pdb/getScat, /pdb/getScene (the scene library by category),
 * /pdb/getGoodsCategory, /pdb/getGoodsList (the goods that have a designer picture, by category
 * and name), /pdb/getGoodsInfo, /pdb/getInit (the picture of the goods it opens with, on a scene).
 * Lists are PAGE_SIZE a page; a page past the end is empty. The designer then uses the served
 * /cart/add and /favorites/toggle.
 */
final class SceneEndpoints {

    static final int PAGE_SIZE = 10;

    private SceneEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/pdb/myScene", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return myScenes(req, s);
            }
        });
        server.route("/pdb/storeScene", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return store(req, s);
            }
        });
        server.route("/pdb/editScene", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return edit(req, s);
            }
        });
        server.route("/pdb/delScene", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return delete(req, s);
            }
        });
        server.route("/pdb/getScat", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(tree(s.sceneCategories, null));
            }
        });
        server.route("/pdb/getScene", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return scenes(req, s);
            }
        });
        server.route("/pdb/getGoodsCategory", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(tree(s.categories, s));
            }
        });
        server.route("/pdb/getGoodsList", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return goodsList(req, s);
            }
        });
        server.route("/pdb/getGoodsInfo", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return goodsInfo(req, s);
            }
        });
        server.route("/pdb/getInit", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return init(req, s);
            }
        });
    }

    // ---- my scenes ----

    private static ShopState.MyScene myScene(Request req, ShopState s) {
        for (ShopState.MyScene m : s.myScenes) {
            if (m.id.equals(req.param("id").trim()) && m.userId.equals(req.user().id)) return m;
        }
        return null;
    }

    /** A picture the user may name: one of its uploads. */
    private static boolean pictureOk(String path, ShopState.User u, ShopState s) {
        ShopState.Upload up = s.uploads.get(path);
        return up != null && u.id.equals(up.userId);
    }

    /** → SceneBean {id, title, img (URL), path} of the user's scenes, the latest first. */
    static Reply myScenes(Request req, ShopState s) {
        JsonArray list = new JsonArray();
        for (int i = s.myScenes.size() - 1; i >= 0; i--) {
            ShopState.MyScene m = s.myScenes.get(i);
            if (!m.userId.equals(req.user().id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("title", m.title);
            o.addProperty("img", s.urlOf(m.path));
            o.addProperty("path", m.path);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** img (an uploaded path), title → a new scene of the user. */
    static Reply store(Request req, ShopState s) {
        String img = req.param("img").trim();
        String title = req.param("title").trim();
        if (!pictureOk(img, req.user(), s)) {
            return Reply.error("请上传场景图片");
        }
        if (title.isEmpty()) {
            return Reply.error("请输入场景名称");
        }
        ShopState.MyScene m = new ShopState.MyScene();
        m.id = String.valueOf(s.nextMyScene++);
        m.userId = req.user().id;
        m.title = title;
        m.path = img;
        s.myScenes.add(m);
        return Reply.done("添加成功");
    }

    /** id, img, title → the scene renamed, its picture replaced when another is sent. */
    static Reply edit(Request req, ShopState s) {
        ShopState.MyScene m = myScene(req, s);
        if (m == null) {
            return Reply.error("场景不存在");
        }
        String img = req.param("img").trim();
        String title = req.param("title").trim();
        if (title.isEmpty()) {
            return Reply.error("请输入场景名称");
        }
        if (!img.isEmpty() && !img.equals(m.path)) {
            if (!pictureOk(img, req.user(), s)) {
                return Reply.error("请上传场景图片");
            }
            m.path = img;
        }
        m.title = title;
        return Reply.done("修改成功");
    }

    /** id → the user's scene deleted. */
    static Reply delete(Request req, ShopState s) {
        ShopState.MyScene m = myScene(req, s);
        if (m == null) {
            return Reply.error("场景不存在");
        }
        s.myScenes.remove(m);
        return Reply.done("删除成功");
    }

    // ---- the designer ----

    /** Whether a designer goods is in this category (or under it). */
    private static boolean hasPdbGoods(ShopState.Category c, ShopState s) {
        for (ShopState.Goods g : s.goods) {
            if (s.pdbGoods.containsKey(g.id) && s.inCategory(g, c.id)) return true;
        }
        return false;
    }

    /**
     * ScatBean [{id, name, child [{id, name}]}] of the top categories and their children; with s
     * given (the goods categories) only those holding designer goods.
     */
    static JsonArray tree(List<ShopState.Category> categories, ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.Category top : categories) {
            if (!"0".equals(top.pid) || (s != null && !hasPdbGoods(top, s))) continue;
            JsonArray child = new JsonArray();
            for (ShopState.Category c : categories) {
                if (!top.id.equals(c.pid) || (s != null && !hasPdbGoods(c, s))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("name", c.name);
                child.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", top.id);
            o.addProperty("name", top.name);
            o.add("child", child);
            list.add(o);
        }
        return list;
    }

    private static <T> List<T> page(Request req, List<T> all) {
        int page = Math.max(1, req.intParam("page", 1));
        List<T> found = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
            found.add(all.get(i));
        }
        return found;
    }

    /** cats (a scene category; empty for all), page → SceneBean [{id, thumb, img}]. */
    static Reply scenes(Request req, ShopState s) {
        String cat = req.param("cats").trim();
        List<ShopState.Scene> found = new ArrayList<>();
        for (ShopState.Scene scene : s.scenes) {
            boolean in = cat.isEmpty() || scene.cats.contains(cat);
            for (ShopState.Category c : s.sceneCategories) {
                if (scene.cats.contains(c.id) && cat.equals(c.pid)) in = true;
            }
            if (in) found.add(scene);
        }
        JsonArray list = new JsonArray();
        for (ShopState.Scene scene : page(req, found)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", scene.id);
            o.addProperty("thumb", scene.thumb);
            o.addProperty("img", scene.img);
            o.addProperty("goods_common_id", "");
            list.add(o);
        }
        return Reply.ok(list);
    }

    /**
     * cats (a goods category; empty for all), page, search (part of the name) → the designer goods
     * as SceneBean [{id (the first sku), goods_common_id (the goods), thumb, img (the designer
     * picture)}].
     */
    static Reply goodsList(Request req, ShopState s) {
        String cat = req.param("cats").trim();
        String search = req.param("search").trim();
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : s.goods) {
            if (!s.pdbGoods.containsKey(g.id) || g.skus.isEmpty()) continue;
            if (!cat.isEmpty() && !s.inCategory(g, cat)) continue;
            if (!search.isEmpty() && !g.name.contains(search)) continue;
            found.add(g);
        }
        JsonArray list = new JsonArray();
        for (ShopState.Goods g : page(req, found)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.skus.get(0).id);
            o.addProperty("goods_common_id", g.id);
            o.addProperty("thumb", s.pdbGoods.get(g.id));
            o.addProperty("img", s.pdbGoods.get(g.id));
            list.add(o);
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /**
     * id (goods) → CommodityInfoBean {id, isFav, name, brand, spec [{label, value [{id, name}]}],
     * map [{id (sku), idx (the chosen value ids joined by "-"), sale}]}: one spec, a value a sku.
     */
    static Reply goodsInfo(Request req, ShopState s) {
        ShopState.Goods g = GoodsEndpoints.goodsOf(req.param("id").trim(), s);
        if (g == null) {
            return Reply.error("商品不存在");
        }
        ShopState.User u = s.userByToken(req.token());
        ShopState.Brand b = s.brand(g.bid);
        JsonArray values = new JsonArray();
        JsonArray map = new JsonArray();
        for (ShopState.Sku sku : g.skus) {
            JsonObject v = new JsonObject();
            v.addProperty("id", sku.id);
            v.addProperty("name", sku.spec);
            values.add(v);
            JsonObject m = new JsonObject();
            m.addProperty("id", sku.id);
            m.addProperty("idx", sku.id);
            m.addProperty("sale", CartEndpoints.price(sku));
            map.add(m);
        }
        JsonObject spec = new JsonObject();
        spec.addProperty("label", "规格");
        spec.add("value", values);
        JsonArray specs = new JsonArray();
        specs.add(spec);
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(g.id));
        o.addProperty("isFav", u != null && s.favoriteGoods(u).contains(g.id) ? "1" : "0");
        o.addProperty("name", g.name);
        o.addProperty("brand", b == null ? "" : b.name);
        o.add("spec", specs);
        o.add("map", map);
        return Reply.ok(o);
    }

    /**
     * id (a sku or goods) → WhitLampSkuidBean {scene {img}, goods [{img}]}: the library's first
     * scene and the goods' designer picture (none when it has none).
     */
    static Reply init(Request req, ShopState s) {
        ShopState.Goods g = GoodsEndpoints.goodsOf(req.param("id").trim(), s);
        if (g == null) {
            return Reply.error("商品不存在");
        }
        JsonObject scene = new JsonObject();
        scene.addProperty("img", s.scenes.isEmpty() ? "" : s.scenes.get(0).img);
        JsonArray goods = new JsonArray();
        if (s.pdbGoods.containsKey(g.id)) {
            JsonObject o = new JsonObject();
            o.addProperty("img", s.pdbGoods.get(g.id));
            goods.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("scene", scene);
        o.add("goods", goods);
        return Reply.ok(o);
    }
}
