// Stand-in for the app's server (ApiEndpoints.apiBase): purchase requests (求购), the offers on them, the order of an accepted offer, and the category tree their form picks from.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * /category/common, /qiugou (the requests, all or the user's), /qiugou/add (publish), /qiugou/find,
 * /qiugou/getOffers (a request and who offered), /qiugou/offer, /qiugou/offerInfo (the offers, for
 * the requester), /qiugou/close, /qiugou/confirm (accept an offer: the request is concluded, "3"),
 * /cart/qiugouSettlement, /cart/addQiugouOrder (the accepted offer's order to pay, with a pay serial
 * that CheckoutEndpoints' /payment bills). Offers come from sellers (brands), not through the app.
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
        server.route("/qiugou/find", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return find(req, s);
            }
        });
        server.route("/qiugou/getOffers", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return offerers(req, s);
            }
        });
        server.route("/qiugou/offer", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return offers(req, s);
            }
        });
        server.route("/qiugou/offerInfo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.Offer o = ownOffer(req, s);
                return o == null ? Reply.error("报价不存在") : Reply.ok(offer(o, s));
            }
        });
        server.route("/qiugou/close", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return close(req, s);
            }
        });
        server.route("/qiugou/confirm", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return accept(req, s);
            }
        });
        server.route("/cart/qiugouSettlement", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return settlement(req, s);
            }
        });
        server.route("/cart/addQiugouOrder", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addOrder(req, s);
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
        data.addProperty("total", String.valueOf(s.offersOf(q.id).size()));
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

    /** The user's own request with this id, or null. */
    static ShopState.Qiugou own(Request req, ShopState s, String id) {
        ShopState.Qiugou q = s.qiugou(id);
        return q != null && req.user() != null && req.user().id.equals(q.userId) ? q : null;
    }

    /** offerId → an offer on one of the user's requests, or null. */
    static ShopState.Offer ownOffer(Request req, ShopState s) {
        ShopState.Offer o = s.offer(req.param("offerId").trim());
        return o != null && own(req, s, o.qiugouId) != null ? o : null;
    }

    static String categoryName(String id, ShopState s) {
        ShopState.Category c = s.category(id);
        return c == null ? "" : c.name;
    }

    /**
     * id → QiugouDetailsBean {id, title, img, nicename, portrait, num, price, close_date, created,
     * state, total, desc, look, located, cat1, cat2 (names), self 1 for the requester}; a view is counted.
     */
    static Reply find(Request req, ShopState s) {
        ShopState.Qiugou q = s.qiugou(req.param("id").trim());
        if (q == null) {
            return Reply.error("求购不存在");
        }
        q.views++;
        JsonObject d = data(q, s);
        d.add("img", d.remove("imgs"));
        d.addProperty("cat1", categoryName(q.cat1, s));
        d.addProperty("cat2", categoryName(q.cat2, s));
        d.addProperty("self", own(req, s, q.id) == null ? 0 : 1);
        return Reply.ok(d);
    }

    /** id → who offered, oldest first: [QiugouDetailsBaojiaBean {nickname, time}]. */
    static Reply offerers(Request req, ShopState s) {
        JsonArray list = new JsonArray();
        for (ShopState.Offer o : s.offersOf(req.param("id").trim())) {
            JsonObject r = new JsonObject();
            r.addProperty("nickname", brandName(o, s));
            r.addProperty("time", String.valueOf(o.created));
            list.add(r);
        }
        return Reply.ok(list);
    }

    static String brandName(ShopState.Offer o, ShopState s) {
        ShopState.Brand b = s.brand(o.bid);
        return b == null ? "" : b.name;
    }

    /** OfferBean / OfferDetailsBean {id, affirm, im (the seller's service), nickname, time, price, desc, img}. */
    static JsonObject offer(ShopState.Offer o, ShopState s) {
        JsonObject r = new JsonObject();
        r.addProperty("id", o.id);
        r.addProperty("affirm", o.affirm);
        r.addProperty("im", CartEndpoints.imOf(o.bid));
        r.addProperty("nickname", brandName(o, s));
        r.addProperty("time", String.valueOf(o.created));
        r.addProperty("price", o.price);
        r.addProperty("desc", o.desc);
        JsonArray imgs = new JsonArray();
        for (String img : o.imgs) imgs.add(s.urlOf(img));
        r.add("img", imgs);
        return r;
    }

    /** id, page → the offers on the user's request, the accepted one first, then newest first; PAGE_SIZE a page. */
    static Reply offers(Request req, ShopState s) {
        ShopState.Qiugou q = own(req, s, req.param("id").trim());
        if (q == null) {
            return Reply.error("只能查看自己求购的报价");
        }
        List<ShopState.Offer> found = new ArrayList<>();
        for (ShopState.Offer o : s.offersOf(q.id)) {
            if (!"1".equals(o.affirm)) found.add(0, o);
        }
        for (ShopState.Offer o : s.offersOf(q.id)) {
            if ("1".equals(o.affirm)) found.add(0, o);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(offer(found.get(i), s));
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** id → the user's open request is closed ("2"). */
    static Reply close(Request req, ShopState s) {
        ShopState.Qiugou q = own(req, s, req.param("id").trim());
        if (q == null) {
            return Reply.error("求购不存在");
        }
        if (!"1".equals(q.state)) {
            return Reply.error("该求购已结束");
        }
        q.state = "2";
        return Reply.done("求购已关闭");
    }

    /** id, offerId → the offer is accepted and the request concluded ("3"); the other offers lapse. */
    static Reply accept(Request req, ShopState s) {
        ShopState.Qiugou q = own(req, s, req.param("id").trim());
        ShopState.Offer o = s.offer(req.param("offerId").trim());
        if (q == null || o == null || !o.qiugouId.equals(q.id)) {
            return Reply.error("报价不存在");
        }
        if (!"1".equals(q.state)) {
            return Reply.error("该求购已结束");
        }
        o.affirm = "1";
        q.state = "3";
        return Reply.done("已确认报价");
    }

    /** offerId of an accepted offer → QiugouConfirmBean {address [the user's addresses], goods {title, spec, img, brand, price, number}}. */
    static Reply settlement(Request req, ShopState s) {
        ShopState.Offer o = ownOffer(req, s);
        if (o == null || !"1".equals(o.affirm)) {
            return Reply.error("请先确认报价");
        }
        ShopState.Qiugou q = s.qiugou(o.qiugouId);
        JsonArray address = new JsonArray();
        for (ShopState.Address a : s.addresses(req.user())) {
            address.add(AddressEndpoints.row(a, s));
        }
        JsonObject goods = new JsonObject();
        goods.addProperty("title", q.title);
        goods.addProperty("spec", o.spec);
        goods.addProperty("img", s.urlOf(o.imgs.isEmpty() ? (q.imgs.isEmpty() ? "" : q.imgs.get(0)) : o.imgs.get(0)));
        goods.addProperty("brand", brandName(o, s));
        goods.addProperty("price", o.price);
        goods.addProperty("number", q.num);
        JsonObject r = new JsonObject();
        r.add("address", address);
        r.add("goods", goods);
        return Reply.ok(r);
    }

    /** offerId, num, addr → an order to pay from the offer's seller at the offer's price; [{paysn, orderSn}]. */
    static Reply addOrder(Request req, ShopState s) {
        ShopState.Offer o = ownOffer(req, s);
        if (o == null || !"1".equals(o.affirm)) {
            return Reply.error("请先确认报价");
        }
        ShopState.Address a = s.address(req.user(), req.param("addr").trim());
        if (a == null) {
            return Reply.error("请选择收货地址");
        }
        int num = req.intParam("num", 0);
        if (num < 1) {
            return Reply.error("请填写购买数量");
        }
        ShopState.Qiugou q = s.qiugou(o.qiugouId);
        ShopState.OrderLine l = new ShopState.OrderLine();
        l.sku = "";
        l.goodsId = "";
        l.name = q.title;
        l.spec = o.spec;
        l.img = s.urlOf(o.imgs.isEmpty() ? (q.imgs.isEmpty() ? "" : q.imgs.get(0)) : o.imgs.get(0));
        l.price = o.price;
        l.num = num;
        ShopState.Order order = new ShopState.Order();
        order.bid = o.bid;
        order.state = "1";
        order.goods.add(l);
        order.address.consignee = a.consignee;
        order.address.mobile = a.mobile;
        order.address.region = AddressEndpoints.region(a, s);
        s.addOrder(req.user(), order);
        String paysn = "PS" + s.randomHex(8);
        List<String> sns = new ArrayList<>();
        sns.add(order.sn);
        s.payments.put(paysn, sns);
        JsonArray result = new JsonArray();
        JsonObject r = new JsonObject();
        r.addProperty("paysn", paysn);
        r.addProperty("orderSn", order.sn);
        result.add(r);
        return Reply.ok(result, "下单成功");
    }
}
