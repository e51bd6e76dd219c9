// Stand-in for the app's server (ApiEndpoints.apiBase): after-sale on received order lines (what may be asked for, applying, my applications).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /service/list, /service/applyList, /service/addService, /service/saveService; all need a login
 * and see only the user's own orders and applications ({@link ShopState.Service}).
 *
 * Lines of received orders (900 to review, 901 done) may be asked for; a line has at most one open
 * application, for 1 up to its number of pieces.
 */
final class AfterSaleEndpoints {

    static final int PAGE_SIZE = 10;

    private AfterSaleEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/service/list", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return lines(req, s);
            }
        });
        server.route("/service/applyList", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return applications(req, s);
            }
        });
        server.route("/service/addService", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return form(req, s);
            }
        });
        server.route("/service/saveService", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return save(req, s);
            }
        });
    }

    static boolean received(ShopState.Order o) {
        return o.state.equals("900") || o.state.equals("901");
    }

    /** The user's received order holding this line, or null. */
    static ShopState.Order orderOfLine(ShopState.User u, String lineId, ShopState s) {
        for (ShopState.Order o : s.orders(u)) {
            if (received(o) && o.line(lineId) != null) return o;
        }
        return null;
    }

    static JsonObject state(String code, String txt) {
        JsonObject o = new JsonObject();
        o.addProperty("state", Integer.parseInt(code));
        o.addProperty("txt", txt);
        return o;
    }

    static String stateText(String code) {
        switch (code) {
            case "300":
                return "待审核";
            case "304":
            case "305":
                return "已取消";
            case "400":
                return "已关闭";
            default:
                return "";
        }
    }

    static JsonObject lineBean(ShopState.Order o, ShopState.OrderLine l) {
        JsonObject b = new JsonObject();
        b.addProperty("order_sn", o.sn);
        b.addProperty("created", String.valueOf(o.created));
        b.addProperty("goods_id", l.goodsId);
        b.addProperty("goods_img", l.img);
        b.addProperty("goods_name", l.name);
        b.addProperty("goods_spec", l.spec);
        b.addProperty("goods_price", l.price);
        b.addProperty("goods_number", String.valueOf(l.num));
        return b;
    }

    static JsonArray page(List<JsonObject> all, Request req) {
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    /** page → ApplySaleBean per line of a received order: {id (the line), …, state {state, txt}}. */
    static Reply lines(Request req, ShopState s) {
        ShopState.User u = req.user();
        List<JsonObject> all = new ArrayList<>();
        for (ShopState.Order o : s.orders(u)) {
            if (!received(o)) continue;
            for (ShopState.OrderLine l : o.goods) {
                JsonObject b = lineBean(o, l);
                b.addProperty("id", l.id);
                String code = s.lineServiceState(u, l.id);
                b.add("state", state(code, code.equals("0") ? "申请售后" : "售后中"));
                all.add(b);
            }
        }
        JsonArray list = page(all, req);
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** page → ApplySaleBean per application, newest first: {id, return_sn, type, return_number, …, state {state, txt}}. */
    static Reply applications(Request req, ShopState s) {
        ShopState.User u = req.user();
        List<JsonObject> all = new ArrayList<>();
        for (ShopState.Service sv : s.services(u)) {
            ShopState.Order o = s.order(u, sv.orderSn);
            ShopState.OrderLine l = o == null ? null : o.line(sv.lineId);
            if (l == null) continue;
            JsonObject b = lineBean(o, l);
            b.addProperty("id", sv.id);
            b.addProperty("return_sn", sv.returnSn);
            b.addProperty("type", sv.type);
            b.addProperty("return_number", String.valueOf(sv.num));
            b.add("state", state(sv.state, stateText(sv.state)));
            all.add(b);
        }
        JsonArray list = page(all, req);
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** id (the line) → AfterSaleBean {goods_*, goods_number, brand, cause [{id, name}], telephone, im}. */
    static Reply form(Request req, ShopState s) {
        ShopState.User u = req.user();
        String lineId = req.param("id").trim();
        ShopState.Order o = orderOfLine(u, lineId, s);
        if (o == null) {
            return Reply.error("该商品不能申请售后");
        }
        ShopState.OrderLine l = o.line(lineId);
        JsonObject b = lineBean(o, l);
        ShopState.Brand brand = s.brand(o.bid);
        b.addProperty("brand", brand == null ? "" : brand.name);
        b.addProperty("telephone", brand == null ? "" : brand.telephone);
        b.addProperty("im", CartEndpoints.imOf(o.bid));
        JsonArray causes = new JsonArray();
        for (ShopState.Cause c : s.serviceCauses) {
            JsonObject r = new JsonObject();
            r.addProperty("id", c.id);
            r.addProperty("name", c.name);
            causes.add(r);
        }
        b.add("cause", causes);
        return Reply.ok(b);
    }

    /**
     * type ("1" return, "2" exchange), id (the line), num, cause_id, cause, imgs (stored paths joined by
     * commas), rid (the application to change, "" for a new one) → IdBean {id} of the application.
     */
    static Reply save(Request req, ShopState s) {
        ShopState.User u = req.user();
        String type = req.param("type").trim();
        String lineId = req.param("id").trim();
        String rid = req.param("rid").trim();
        String causeId = req.param("cause_id").trim();
        String cause = req.param("cause").trim();
        int num = req.intParam("num", 0);
        ShopState.Service sv = null;
        if (!rid.isEmpty()) {
            for (ShopState.Service x : s.services(u)) {
                if (x.id.equals(rid)) sv = x;
            }
            if (sv == null || !sv.state.equals("300")) {
                return Reply.error("该申请不能修改");
            }
            lineId = sv.lineId;
        }
        ShopState.Order o = orderOfLine(u, lineId, s);
        if (o == null) {
            return Reply.error("该商品不能申请售后");
        }
        if (sv == null && s.openService(u, lineId) != null) {
            return Reply.error("该商品已在售后中");
        }
        if (!type.equals("1") && !type.equals("2")) {
            return Reply.error("请选择退货或换货");
        }
        if (num < 1 || num > o.line(lineId).num) {
            return Reply.error("申请数量不正确");
        }
        boolean known = false;
        for (ShopState.Cause c : s.serviceCauses) {
            if (c.id.equals(causeId)) known = true;
        }
        if (!known) {
            return Reply.error("请选择退换货原因!");
        }
        if (cause.isEmpty()) {
            return Reply.error("请填写问题描述!");
        }
        long now = System.currentTimeMillis() / 1000;
        if (sv == null) {
            sv = new ShopState.Service();
            sv.id = String.valueOf(s.nextService++);
            sv.returnSn = "S" + o.sn + sv.id;
            sv.orderSn = o.sn;
            sv.lineId = lineId;
            sv.created = now;
            s.services(u).add(0, sv);
        }
        sv.type = type;
        sv.num = num;
        sv.causeId = causeId;
        sv.cause = cause;
        sv.imgs.clear();
        for (String path : req.param("imgs").split(",")) {
            if (!path.trim().isEmpty()) sv.imgs.add(path.trim());
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", sv.id);
        return Reply.ok(r, "提交成功");
    }
}
