// Stand-in for the app's server (ApiEndpoints.apiBase): the coupon centre and the user's coupons.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * /coupon (the centre), /coupon/list (the user's coupons by state).
 * Claiming one is /coupon/receive (see {@link GoodsEndpoints}).
 */
final class CouponEndpoints {

    static final int PAGE_SIZE = 10;

    private CouponEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/coupon", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return centre(req, s);
            }
        });
        server.route("/coupon/list", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return mine(req, s);
            }
        });
    }

    /** "yyyy.MM.dd" of today, comparable as text with a coupon's start and end. */
    static String today() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
    }

    static JsonObject common(ShopState.Coupon c, ShopState s) {
        ShopState.Brand brand = s.brand(c.bid);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", brand == null ? "" : brand.name);
        o.addProperty("type", c.type);
        o.addProperty("value", c.value);
        o.addProperty("total", c.total);
        o.addProperty("region", c.region);
        o.addProperty("range", c.range);
        o.addProperty("time", c.start + "-" + c.end);
        o.addProperty("to", c.bid);
        return o;
    }

    /**
     * page → [CouponCenterBean {id, name, logo, type, value, total, region, range, time, to, ratio
     * (% of the stock claimed), selected (0 claimable, 1 claimed by this user, 2 none left)}]: the
     * coupons not yet expired, PAGE_SIZE a page; a page past the end is empty.
     */
    static Reply centre(Request req, ShopState s) {
        ShopState.User u = s.userByToken(req.token());
        Set<String> claimed = u == null ? null : s.claimedCoupons(u);
        String today = today();
        List<ShopState.Coupon> found = new ArrayList<>();
        for (ShopState.Coupon c : s.coupons) {
            if (c.end.isEmpty() || c.end.compareTo(today) >= 0) found.add(c);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Coupon c = found.get(i);
            int taken = s.couponClaims(c);
            JsonObject o = common(c, s);
            ShopState.Brand brand = s.brand(c.bid);
            o.addProperty("logo", brand == null ? "" : brand.logo);
            o.addProperty("ratio", c.stock <= 0 ? 0 : Math.min(100, taken * 100 / c.stock));
            o.addProperty("selected", claimed != null && claimed.contains(c.id) ? 1 : c.stock > 0 && taken >= c.stock ? 2 : 0);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /**
     * state (1 unused, 2 used, 3 expired), page → MineCouponBean {list: [{id, name, type, value,
     * total, region, range, time, to, status}]}: the coupons the user claimed, newest claim first,
     * PAGE_SIZE a page; a page past the end has an empty list.
     */
    static Reply mine(Request req, ShopState s) {
        ShopState.User u = req.user();
        Set<String> used = s.usedCoupons(u);
        String state = req.param("state");
        String today = today();
        List<ShopState.Coupon> found = new ArrayList<>();
        for (String id : s.claimedCoupons(u)) {
            ShopState.Coupon c = s.coupon(id);
            if (c == null) continue;
            String status = used.contains(id) ? "2" : !c.end.isEmpty() && c.end.compareTo(today) < 0 ? "3" : "1";
            if (status.equals(state)) found.add(0, c);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            JsonObject o = common(found.get(i), s);
            o.addProperty("status", state);
            list.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return Reply.ok(result);
    }
}
