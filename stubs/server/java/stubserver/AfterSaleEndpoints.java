// Stand-in for the app's server (ApiEndpoints.apiBase): after-sale on received order lines (what may be asked for, applying, my applications, their progress) and refunds before shipping.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /service/list, /service/applyList, /service/addService, /service/saveService, /service/detail,
 * /service/editService, /service/cancel, /comm/transport, /service/transport, /service/outExpress,
 * /service/inExpress, /service/confirm, /service/assist, /service/addReturn, /service/saveReturn;
 * all need a login and see only the user's own orders and applications ({@link ShopState.Service}).
 *
 * Lines of received orders (900 to review, 901 done) may be asked for; a line has at most one open
 * application, for 1 up to its number of pieces. The dealer cancels while it waits for the audit
 * (300 → 304), sends the goods back once approved (911/921 → 912/922, the waybill kept) and confirms
 * the goods sent in exchange (924/925 → 929); the shop's steps are its own (tests set them).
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
        server.route("/service/detail", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return detail(req, s);
            }
        });
        server.route("/service/editService", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return edit(req, s);
            }
        });
        server.route("/service/cancel", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return cancel(req, s);
            }
        });
        server.route("/comm/transport", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return companies(s);
            }
        });
        server.route("/service/transport", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return sendBack(req, s);
            }
        });
        server.route("/service/outExpress", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.Service sv = s.service(req.user(), req.param("id").trim());
                return waybill(sv == null ? null : sv.out, "暂无退货单");
            }
        });
        server.route("/service/inExpress", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.Service sv = s.service(req.user(), req.param("id").trim());
                return waybill(sv == null ? null : sv.in, "商家尚未发货");
            }
        });
        server.route("/service/confirm", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return confirm(req, s);
            }
        });
        server.route("/service/assist", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return assist(req, s);
            }
        });
        server.route("/service/addReturn", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return refundForm(req, s);
            }
        });
        server.route("/service/saveReturn", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return refund(req, s);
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
            case "911":
            case "921":
                return "审核通过，请退货";
            case "912":
            case "922":
                return "已退货，待商家收货";
            case "913":
            case "923":
                return "商家已收货";
            case "919":
                return "退款完成";
            case "924":
            case "925":
                return "商家已发货";
            case "929":
                return "换货完成";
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
        b.add("cause", causes(s.serviceCauses));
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

    static JsonArray causes(List<ShopState.Cause> list) {
        JsonArray causes = new JsonArray();
        for (ShopState.Cause c : list) {
            JsonObject r = new JsonObject();
            r.addProperty("id", c.id);
            r.addProperty("name", c.name);
            causes.add(r);
        }
        return causes;
    }

    static String causeName(String id, ShopState s) {
        for (ShopState.Cause c : s.serviceCauses) {
            if (c.id.equals(id)) return c.name;
        }
        return "";
    }

    /** id → AfterSaleDetailsBean {id, state {state, txt}, type, cause_name, cause, remark, return_sn, created, assist, img, consignee, mobile}. */
    static Reply detail(Request req, ShopState s) {
        ShopState.Service sv = s.service(req.user(), req.param("id").trim());
        ShopState.Order o = sv == null ? null : s.order(req.user(), sv.orderSn);
        if (o == null) {
            return Reply.error("售后申请不存在");
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", sv.id);
        b.add("state", state(sv.state, stateText(sv.state)));
        b.addProperty("type", sv.type);
        b.addProperty("cause_name", causeName(sv.causeId, s));
        b.addProperty("cause", sv.cause);
        b.addProperty("remark", sv.remark);
        b.addProperty("return_sn", sv.returnSn);
        b.addProperty("created", String.valueOf(sv.created));
        b.addProperty("assist", sv.assist);
        JsonArray imgs = new JsonArray();
        for (String path : sv.imgs) imgs.add(s.urlOf(path));
        b.add("img", imgs);
        b.addProperty("consignee", o.address.consignee);
        b.addProperty("mobile", o.address.mobile);
        return Reply.ok(b);
    }

    /**
     * id (the application) → AgainAfterSaleDetailsBean: the line (id) and the form as last sent, for
     * changing it (rid) or applying again; allow_number is the line's number of pieces.
     */
    static Reply edit(Request req, ShopState s) {
        ShopState.Service sv = s.service(req.user(), req.param("id").trim());
        ShopState.Order o = sv == null ? null : s.order(req.user(), sv.orderSn);
        if (o == null) {
            return Reply.error("售后申请不存在");
        }
        ShopState.OrderLine l = o.line(sv.lineId);
        ShopState.Brand brand = s.brand(o.bid);
        JsonObject b = new JsonObject();
        b.addProperty("id", l.id);
        b.addProperty("rid", sv.id);
        b.addProperty("type", sv.type);
        b.addProperty("brand", brand == null ? "" : brand.name);
        b.addProperty("telephone", brand == null ? "" : brand.telephone);
        b.addProperty("im", CartEndpoints.imOf(o.bid));
        b.addProperty("goods_img", l.img);
        b.addProperty("goods_name", l.name);
        b.addProperty("goods_spec", l.spec);
        b.addProperty("goods_price", l.price);
        b.addProperty("allow_number", String.valueOf(l.num));
        b.addProperty("goods_number", String.valueOf(sv.num));
        b.addProperty("cause_id", sv.causeId);
        b.addProperty("cause", sv.cause);
        b.add("causes", causes(s.serviceCauses));
        JsonArray imgs = new JsonArray();
        for (String path : sv.imgs) {
            JsonObject p = new JsonObject();
            p.addProperty("path", path);
            p.addProperty("url", s.urlOf(path));
            imgs.add(p);
        }
        b.add("img", imgs);
        return Reply.ok(b);
    }

    /** id → an application waiting for the audit is cancelled by the dealer (304). */
    static Reply cancel(Request req, ShopState s) {
        ShopState.Service sv = s.service(req.user(), req.param("id").trim());
        if (sv == null) {
            return Reply.error("售后申请不存在");
        }
        if (!sv.state.equals("300")) {
            return Reply.error("该申请已审核，不能取消");
        }
        sv.state = "304";
        return Reply.done("取消成功");
    }

    static JsonArray companyRows(List<ShopState.Company> list) {
        JsonArray rows = new JsonArray();
        for (ShopState.Company c : list) {
            JsonObject r = new JsonObject();
            r.addProperty("name", c.name);
            r.addProperty("com", c.com);
            rows.add(r);
        }
        return rows;
    }

    /** → LogisticsExpressBean {logistics [{name, com}], express [{name, com}]}. */
    static Reply companies(ShopState s) {
        JsonObject b = new JsonObject();
        b.add("logistics", companyRows(s.logisticsCompanies));
        b.add("express", companyRows(s.expressCompanies));
        return Reply.ok(b);
    }

    /**
     * id, type ("1" express: company is its com; "2" logistics: company is its name), number,
     * mobile (the logistics contact) → the return waybill of an approved application; it is then sent back.
     */
    static Reply sendBack(Request req, ShopState s) {
        ShopState.Service sv = s.service(req.user(), req.param("id").trim());
        if (sv == null) {
            return Reply.error("售后申请不存在");
        }
        if (!sv.state.equals("911") && !sv.state.equals("921")) {
            return Reply.error("当前状态不能填写退货单");
        }
        String type = req.param("type").trim();
        String company = req.param("company").trim();
        String name = null;
        for (ShopState.Company c : type.equals("1") ? s.expressCompanies : s.logisticsCompanies) {
            if ((type.equals("1") ? c.com : c.name).equals(company)) name = c.name;
        }
        if (name == null || (!type.equals("1") && !type.equals("2"))) {
            return Reply.error("请选择收货物流或快递");
        }
        String number = req.param("number").trim();
        if (number.length() < 6) {
            return Reply.error("请填写正确的物流或快递单号");
        }
        String contact = req.param("mobile").trim();
        if (type.equals("2") && contact.isEmpty()) {
            return Reply.error("请填写联系方式");
        }
        ShopState.Waybill w = new ShopState.Waybill();
        w.company = name;
        w.number = number;
        w.contact = contact;
        sv.out = w;
        sv.state = sv.state.equals("911") ? "912" : "922";
        return Reply.done("提交成功");
    }

    /** → [CheckLogiBean {express [company, number, contact], log [{context, time}]}]. */
    static Reply waybill(ShopState.Waybill w, String none) {
        if (w == null) {
            return Reply.error(none);
        }
        JsonArray list = new JsonArray();
        list.add(OrderEndpoints.tracking(w));
        return Reply.ok(list);
    }

    /** id → the goods sent in exchange arrived (929). */
    static Reply confirm(Request req, ShopState s) {
        ShopState.Service sv = s.service(req.user(), req.param("id").trim());
        if (sv == null) {
            return Reply.error("售后申请不存在");
        }
        if (!sv.state.equals("924") && !sv.state.equals("925")) {
            return Reply.error("商家尚未发货");
        }
        sv.state = "929";
        return Reply.done("确认收货成功");
    }

    /** id, content, imgs (stored paths joined by commas) → the platform is asked to intervene, once. */
    static Reply assist(Request req, ShopState s) {
        ShopState.Service sv = s.service(req.user(), req.param("id").trim());
        if (sv == null) {
            return Reply.error("售后申请不存在");
        }
        if (sv.assist.equals("1")) {
            return Reply.error("已申请平台介入，请耐心等待");
        }
        String content = req.param("content").trim();
        if (content.isEmpty()) {
            return Reply.error("请输入申请理由");
        }
        List<String> imgs = new ArrayList<>();
        for (String path : req.param("imgs").split(",")) {
            if (path.trim().isEmpty()) continue;
            if (!s.uploads.containsKey(path.trim())) return Reply.error("图片上传失败,请重新上传");
            imgs.add(path.trim());
        }
        sv.assist = "1";
        sv.assistContent = content;
        sv.assistImgs = imgs;
        return Reply.done("提交成功，请等待平台处理");
    }

    /** The user's order that is paid but not shipped yet, or null. */
    static ShopState.Order unshipped(Request req, ShopState s) {
        ShopState.Order o = s.order(req.user(), req.param("order_sn").trim());
        return o != null && OrderEndpoints.inTab("shipping", o.state) ? o : null;
    }

    /** order_sn → RefundBean {brand, telephone, im, cause [{id, name}]}. */
    static Reply refundForm(Request req, ShopState s) {
        ShopState.Order o = unshipped(req, s);
        if (o == null) {
            return Reply.error("该订单不能申请退款");
        }
        ShopState.Brand brand = s.brand(o.bid);
        JsonObject b = new JsonObject();
        b.addProperty("brand", brand == null ? "" : brand.name);
        b.addProperty("telephone", brand == null ? "" : brand.telephone);
        b.addProperty("im", CartEndpoints.imOf(o.bid));
        b.add("cause", causes(s.refundCauses));
        return Reply.ok(b);
    }

    /** order_sn, cause_id, username, mobile → the order's refund request, once. */
    static Reply refund(Request req, ShopState s) {
        ShopState.Order o = unshipped(req, s);
        if (o == null) {
            return Reply.error("该订单不能申请退款");
        }
        if (o.refund != null) {
            return Reply.error("该订单已申请退款，请等待商家处理");
        }
        String causeId = req.param("cause_id").trim();
        boolean known = false;
        for (ShopState.Cause c : s.refundCauses) {
            if (c.id.equals(causeId)) known = true;
        }
        if (!known) {
            return Reply.error("请选择退款原因");
        }
        String username = req.param("username").trim();
        String mobile = req.param("mobile").trim();
        if (username.isEmpty()) {
            return Reply.error("请输入联系人名称");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error("请输入正确的联系方式");
        }
        ShopState.Refund r = new ShopState.Refund();
        r.causeId = causeId;
        r.username = username;
        r.mobile = mobile;
        r.created = System.currentTimeMillis() / 1000;
        o.refund = r;
        return Reply.done("退款申请已提交，请等待商家处理");
    }
}
