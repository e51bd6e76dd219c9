// Stand-in for the app's server (ApiEndpoints.apiBase): the personal area (the Mine tab's summary, profile, nickname, portrait, follows and fans).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;

/**
 * /account/home, /account/getInfo, /account/nickname, /account/portrait, /follow/my,
 * /follow/fans, /follow/toggleDealer, /dynamic/home.
 */
final class PersonalEndpoints {

    private PersonalEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/account/home", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(mine(req.user(), s));
            }
        });
        server.route("/account/getInfo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(info(req.user(), s));
            }
        });
        server.route("/account/nickname", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return nickname(req, s);
            }
        });
        server.route("/account/portrait", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return portrait(req, s);
            }
        });
        server.route("/follow/my", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(followed(req.user(), s));
            }
        });
        server.route("/follow/fans", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(fans(req.user(), s));
            }
        });
        server.route("/follow/toggleDealer", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return toggleFollow(req, s);
            }
        });
        server.route("/dynamic/home", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return home(req, s);
            }
        });
    }

    /** The Mine tab's summary (MineBean): name, portrait, follows/fans, totals, black card, web store, order counts. */
    static JsonObject mine(ShopState.User u, ShopState s) {
        JsonObject bean = new JsonObject();
        bean.addProperty("nickname", u.nickname);
        bean.addProperty("portrait", s.urlOf(u.portrait));
        bean.addProperty("my", String.valueOf(s.follows(u).size()));
        bean.addProperty("fans", String.valueOf(s.fansOf(u).size()));
        bean.addProperty("dynamic", "0");
        bean.addProperty("couponTotal", String.valueOf(s.claimedCoupons(u).size()));
        bean.addProperty("balanceTotal", "0.00");
        bean.addProperty("cashTotal", "0.00");
        bean.addProperty("historyTotal", String.valueOf(s.footprints(u).size()));
        bean.addProperty("qiugou", "0");
        bean.addProperty("cardNo", u.cardNo);
        JsonObject card = new JsonObject();
        card.addProperty("state", u.blackCard);
        card.addProperty("cardNo", u.cardNo);
        card.addProperty("agency", 0);
        bean.add("blackCard", card);
        JsonObject mall = new JsonObject();
        mall.addProperty("mall_name", u.nickname);
        mall.addProperty("is_set_mall", 0);
        mall.addProperty("is_set_tv", 0);
        mall.addProperty("c_wap", "");
        mall.addProperty("can_mall_app", u.canMallApp);
        mall.addProperty("wap_about", "");
        bean.add("mall_set", mall);
        JsonObject order = new JsonObject();
        for (String tab : new String[]{"pay", "shipping", "receipt", "comment"}) {
            int n = 0;
            for (ShopState.Order o : s.orders(u)) {
                if (OrderEndpoints.inTab(tab, o.state)) n++;
            }
            order.addProperty(tab, n);
        }
        order.addProperty("saleAfter", 0);
        bean.add("order", order);
        return bean;
    }

    /** PersonalInfoBean: portrait, nickname, phone, email, the store's name and address from the certification. */
    static JsonObject info(ShopState.User u, ShopState s) {
        JsonObject bean = new JsonObject();
        bean.addProperty("portrait", s.urlOf(u.portrait));
        bean.addProperty("nickname", u.nickname);
        bean.addProperty("phone", u.mobile);
        bean.addProperty("email", u.email);
        bean.addProperty("entity", u.cert == null ? "" : u.cert.get("entityName"));
        bean.addProperty("address", u.cert == null ? "" : u.cert.get("address"));
        return bean;
    }

    /** nickname → stored; answers it (PersonalNameBean). */
    static Reply nickname(Request req, ShopState s) {
        String nickname = req.param("nickname").trim();
        if (nickname.isEmpty()) {
            return Reply.error("请输入昵称");
        }
        if (nickname.length() > 20) {
            return Reply.error("昵称不能超过20个字");
        }
        req.user().nickname = nickname;
        JsonObject bean = new JsonObject();
        bean.addProperty("nickname", nickname);
        return Reply.ok(bean, "修改成功");
    }

    /** portrait (a path the upload answered) → stored; answers its URL (PersonalPortraitBean). */
    static Reply portrait(Request req, ShopState s) {
        String path = req.param("portrait").trim();
        if (path.isEmpty() || (path.startsWith("upload/") && !s.uploads.containsKey(path))) {
            return Reply.error("图片上传失败,请重新上传");
        }
        req.user().portrait = path;
        JsonObject bean = new JsonObject();
        bean.addProperty("portrait", s.urlOf(path));
        return Reply.ok(bean, "修改成功");
    }

    /** The dealers the user follows (MineFollowBean list). */
    static JsonArray followed(ShopState.User u, ShopState s) {
        JsonArray list = new JsonArray();
        for (String id : s.follows(u)) {
            ShopState.User f = s.userById(id);
            if (f == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", f.id);
            row.addProperty("portrait", s.urlOf(f.portrait));
            row.addProperty("nicename", f.nickname);
            list.add(row);
        }
        return list;
    }

    /** The user's fans (MineFansBean list), follow 1 where the user follows them back. */
    static JsonArray fans(ShopState.User u, ShopState s) {
        Set<String> mine = s.follows(u);
        JsonArray list = new JsonArray();
        for (ShopState.User f : s.fansOf(u)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", f.id);
            row.addProperty("follow", mine.contains(f.id) ? 1 : 0);
            row.addProperty("portrait", s.urlOf(f.portrait));
            row.addProperty("nicename", f.nickname);
            list.add(row);
        }
        return list;
    }

    /** id (a dealer) → followed (type 1) or no longer followed (type 2); total is that dealer's fans. */
    static Reply toggleFollow(Request req, ShopState s) {
        ShopState.User u = req.user();
        ShopState.User dealer = s.userById(req.param("id").trim());
        if (dealer == null) {
            return Reply.error("该用户不存在");
        }
        if (dealer.id.equals(u.id)) {
            return Reply.error("不能关注自己");
        }
        Set<String> mine = s.follows(u);
        boolean followed = mine.add(dealer.id);
        if (!followed) {
            mine.remove(dealer.id);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("type", followed ? 1 : 2);
        bean.addProperty("total", String.valueOf(s.fansOf(dealer).size()));
        return Reply.ok(bean, followed ? "关注成功" : "取消关注成功");
    }

    /** id (a dealer, empty for oneself) → the home page's head (PersonageCenterBean). */
    static Reply home(Request req, ShopState s) {
        ShopState.User u = req.user();
        String id = req.param("id").trim();
        ShopState.User owner = id.isEmpty() ? u : s.userById(id);
        if (owner == null) {
            return Reply.error("该用户不存在");
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("portrait", s.urlOf(owner.portrait));
        bean.addProperty("self", owner == u ? 1 : 0);
        bean.addProperty("nicename", owner.nickname);
        bean.addProperty("isfollow", s.follows(u).contains(owner.id) ? 1 : 0);
        bean.addProperty("follow", String.valueOf(s.follows(owner).size()));
        bean.addProperty("fans", String.valueOf(s.fansOf(owner).size()));
        int posts = 0;
        for (ShopState.Post p : s.posts) {
            if (p.userId.equals(owner.id)) posts++;
        }
        bean.addProperty("dynamic", posts);
        return Reply.ok(bean);
    }
}
