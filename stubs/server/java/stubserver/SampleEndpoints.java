// Stand-in for the app's server (ApiEndpoints.apiBase): samples and the subsidy vouchers (补贴金) their display photos earn.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * /sample (my vouchers and the subsidy still to come), /sample/detail (a voucher's records),
 * /sample/list (my samples by state), /sample/save (a sample's display photo); all need a login.
 * A photo sent or replaced waits for review (status 1); the review itself is the real server's.
 */
final class SampleEndpoints {

    static final int PAGE_SIZE = 10;

    private SampleEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/sample", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return vouchers(req, s);
            }
        });
        server.route("/sample/detail", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return voucher(req, s);
            }
        });
        server.route("/sample/list", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return samples(req, s);
            }
        });
        server.route("/sample/save", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return savePhoto(req, s);
            }
        });
    }

    /**
     * page → MineCouponListBean {sampletotal (the subsidy of samples not yet approved), list
     * [{id (the brand), logo, name, discount, money}]}, PAGE_SIZE a page.
     */
    static Reply vouchers(Request req, ShopState s) {
        ShopState.User u = req.user();
        BigDecimal pending = BigDecimal.ZERO.setScale(2);
        for (ShopState.Sample x : s.samples) {
            if (x.userId.equals(u.id) && x.status.matches("[012]")) pending = pending.add(new BigDecimal(x.money));
        }
        List<ShopState.Voucher> all = s.vouchers(u);
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Voucher v = all.get(i);
            ShopState.Brand b = s.brand(v.bid);
            JsonObject o = new JsonObject();
            o.addProperty("id", v.bid);
            o.addProperty("logo", b == null ? "" : b.logo);
            o.addProperty("name", b == null ? "" : b.name);
            o.addProperty("discount", v.discount);
            o.addProperty("money", v.money);
            list.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("sampletotal", pending.toPlainString());
        bean.add("list", list);
        return Reply.ok(bean);
    }

    /** id (the brand), type (1 spent, 2 got) → CouponDetailBean {info {id, name, money, discount}, list [{money, order_sn, type}]}. */
    static Reply voucher(Request req, ShopState s) {
        String bid = req.param("id").trim();
        int type = req.intParam("type", 1);
        for (ShopState.Voucher v : s.vouchers(req.user())) {
            if (!v.bid.equals(bid)) continue;
            ShopState.Brand b = s.brand(bid);
            JsonObject info = new JsonObject();
            info.addProperty("id", bid);
            info.addProperty("name", b == null ? "" : b.name);
            info.addProperty("money", v.money);
            info.addProperty("discount", v.discount);
            JsonArray list = new JsonArray();
            for (ShopState.VoucherRecord r : v.records) {
                if (r.type != type) continue;
                JsonObject o = new JsonObject();
                o.addProperty("money", r.money);
                o.addProperty("order_sn", r.order_sn);
                o.addProperty("type", r.type);
                list.add(o);
            }
            JsonObject bean = new JsonObject();
            bean.add("info", info);
            bean.add("list", list);
            return Reply.ok(bean);
        }
        return Reply.error("补贴金不存在");
    }

    /** The tab a status is listed under: "1" to send (0), "2" in review (1, 2), "3" done (9, 8). */
    static String tabOf(String status) {
        return status.equals("0") ? "1" : status.equals("1") || status.equals("2") ? "2" : "3";
    }

    /**
     * state (the tab), page → SampleListBean {list [{id, money, order_sn, status, img, message,
     * goods {id, img, name, spec, price, number}]}, newest first, PAGE_SIZE a page.
     */
    static Reply samples(Request req, ShopState s) {
        ShopState.User u = req.user();
        String tab = req.param("state").trim();
        List<ShopState.Sample> found = new ArrayList<>();
        for (ShopState.Sample x : s.samples) {
            if (x.userId.equals(u.id) && tabOf(x.status).equals(tab)) found.add(0, x);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Sample x = found.get(i);
            ShopState.Goods g = s.goods(x.goodsId);
            ShopState.Sku k = s.sku(x.skuId);
            JsonObject goods = new JsonObject();
            goods.addProperty("id", x.goodsId);
            goods.addProperty("img", g == null ? "" : g.img);
            goods.addProperty("name", g == null ? "" : g.name);
            goods.addProperty("spec", k == null ? "" : k.spec);
            goods.addProperty("price", x.price);
            goods.addProperty("number", String.valueOf(x.number));
            JsonObject o = new JsonObject();
            o.addProperty("id", x.id);
            o.addProperty("money", x.money);
            o.addProperty("order_sn", x.orderSn);
            o.addProperty("status", x.status);
            o.addProperty("img", s.urlOf(x.img));
            o.addProperty("message", x.message);
            o.add("goods", goods);
            list.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        return Reply.ok(bean);
    }

    /** id (a sample), img (a path the upload answered) → the display photo is stored and waits for review. */
    static Reply savePhoto(Request req, ShopState s) {
        ShopState.Sample x = s.sample(req.user(), req.param("id").trim());
        if (x == null) {
            return Reply.error("样品不存在");
        }
        if (!x.status.matches("[012]")) {
            return Reply.error("该样品无需上传图片");
        }
        String img = req.param("img").trim();
        if (!s.uploads.containsKey(img)) {
            return Reply.error("请先上传图片");
        }
        x.img = img;
        x.status = "1";
        x.message = "";
        return Reply.done("上传成功");
    }
}
