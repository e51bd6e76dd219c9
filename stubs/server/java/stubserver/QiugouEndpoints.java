// Stand-in for the app's server (ApiEndpoints.apiBase): purchase requests (求购) and the category tree their form picks from.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * /category/common, /qiugou (the requests, all or the user's), /qiugou/add (publish).
 */
final class QiugouEndpoints {

    static final int PAGE_SIZE = 10;

    private QiugouEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/category/common", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return categories(req, s);
            }
        });
        server.route("/qiugou", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return list(req, s);
            }
        });
        server.route("/qiugou/add", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return add(req, s);
            }
        });
    }

    /** → the top-level categories, each with its children: CategoryBean {id, name, childs [{id, name}]}. */
    static Reply categories(Request req, ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.Category top : s.categories) {
            if (!"0".equals(top.pid)) continue;
            JsonArray childs = new JsonArray();
            for (ShopState.Category c : s.categories) {
                if (!top.id.equals(c.pid)) continue;
                JsonObject child = new JsonObject();
                child.addProperty("id", c.id);
                child.addProperty("name", c.name);
                childs.add(child);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", top.id);
            o.addProperty("name", top.name);
            o.add("childs", childs);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /**
     * postion, page, my ("1": the user's own requests, else every open one) → newest first,
     * PAGE_SIZE a page, as QiugouBean {type "qiugou", data {id, title, imgs, nicename, portrait,
     * xiongju_id, num, price, close_date, created, state, total, desc, look, located}}.
     */
    static Reply list(Request req, ShopState s) {
        boolean mine = "1".equals(req.param("my"));
        if (mine && req.user() == null) {
            return Reply.notLoggedIn();
        }
        List<ShopState.Qiugou> found = new ArrayList<>();
        for (ShopState.Qiugou q : s.qiugous) {
            if (mine ? req.user().id.equals(q.userId) : "1".equals(q.state)) found.add(0, q);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "qiugou");
            item.add("data", data(found.get(i), s));
            list.add(item);
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    static JsonObject data(ShopState.Qiugou q, ShopState s) {
        ShopState.User u = s.userById(q.userId);
        JsonObject data = new JsonObject();
        data.addProperty("id", q.id);
        data.addProperty("title", q.title);
        JsonArray imgs = new JsonArray();
        for (String img : q.imgs) imgs.add(s.urlOf(img));
        data.add("imgs", imgs);
        data.addProperty("nicename", u == null ? "" : u.nickname);
        data.addProperty("portrait", u == null ? "" : s.urlOf(u.portrait));
        data.addProperty("xiongju_id", q.userId);
        data.addProperty("num", q.num);
        data.addProperty("price", q.price);
        data.addProperty("close_date", String.valueOf(q.closeDate));
        data.addProperty("created", String.valueOf(q.created));
        data.addProperty("state", q.state);
        data.addProperty("total", "0");
        data.addProperty("desc", q.desc);
        data.addProperty("look", String.valueOf(q.views));
        data.addProperty("located", u == null || u.located.isEmpty() ? "" : s.regionName(u.located.split(",")[0]));
        return data;
    }

    /**
     * title, num, price, close_date (yyyy-MM-dd), desc, imgs (upload paths, comma-joined), cat1,
     * cat2 (a child of cat1) → a new open request of the user.
     */
    static Reply add(Request req, ShopState s) {
        String title = req.param("title").trim();
        int num = req.intParam("num", 0);
        String price = req.param("price").trim();
        if (title.isEmpty()) return Reply.error("请填写商品求购标题!");
        if (num <= 0 || num > 100000) return Reply.error("请填写求购数量!");
        if (!price.matches("\\d+(\\.\\d{1,2})?")) return Reply.error("请填写单价金额!");
        ShopState.Category cat2 = s.category(req.param("cat2"));
        if (cat2 == null || !cat2.pid.equals(req.param("cat1"))) return Reply.error("请选择商品类型!");
        long closeDate;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            df.setLenient(false);
            // open until the end of that day
            closeDate = df.parse(req.param("close_date")).getTime() / 1000 + 24 * 3600L - 1;
        } catch (ParseException e) {
            return Reply.error("请选择截止时间!");
        }
        if (closeDate * 1000 < System.currentTimeMillis()) return Reply.error("截止时间必须大于当前时间");
        String desc = req.param("desc").trim();
        if (desc.isEmpty()) return Reply.error("请输入求购商品详细信息!");
        List<String> imgs = new ArrayList<>();
        for (String path : req.param("imgs").split(",")) {
            if (path.trim().isEmpty()) continue;
            if (!s.uploads.containsKey(path.trim())) return Reply.error("图片上传失败,请重新上传");
            imgs.add(path.trim());
        }
        if (imgs.isEmpty()) return Reply.error("请选择需要上传的图片!");
        ShopState.Qiugou q = s.addQiugou(req.user());
        q.title = title;
        q.num = String.valueOf(num);
        q.price = price;
        q.closeDate = closeDate;
        q.desc = desc;
        q.imgs = imgs;
        q.cat1 = cat2.pid;
        q.cat2 = cat2.id;
        return Reply.done("发布成功");
    }
}
