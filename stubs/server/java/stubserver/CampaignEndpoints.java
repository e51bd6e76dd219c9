// Stand-in for the app's server (ApiEndpoints.apiBase): campaigns (flash sales by session, special zones).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;

/**
 * /lists/xianshi, /lists/xianshiGoods, /lists/xsLong.
 *
 * Today's flash-sale sessions ({@link ShopState#flashSales}) as FlashSaleBean {time (server now,
 * seconds), lists [{id, start, end}]}, and one session's goods as FlashSaleGoodsBean {time, goods
 * [{id, name, img, price (flash price), sale (former price), number (limited), sellout (sold),
 * startTime, endTime}]}. A special zone's venues are sessions too, named by id.
 */
final class CampaignEndpoints {

    private CampaignEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/lists/xianshi", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                long day = today();
                JsonArray lists = new JsonArray();
                for (ShopState.FlashSale f : s.flashSales) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", f.id);
                    o.addProperty("title", f.title);
                    o.addProperty("start", String.valueOf(day + f.startHour * 3600L));
                    o.addProperty("end", String.valueOf(day + f.endHour * 3600L));
                    lists.add(o);
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("time", System.currentTimeMillis() / 1000);
                bean.add("lists", lists);
                return Reply.ok(bean);
            }
        });
        server.route("/lists/xsLong", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return zones(req, s);
            }
        });
        server.route("/lists/xianshiGoods", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.FlashSale sale = null;
                for (ShopState.FlashSale f : s.flashSales) {
                    if (f.id.equals(req.param("id"))) sale = f;
                }
                if (sale == null) {
                    return Reply.error("活动不存在");
                }
                long day = today();
                JsonArray goods = new JsonArray();
                for (ShopState.FlashGoods fg : sale.goods) {
                    ShopState.Goods g = s.goods(fg.id);
                    if (g == null) continue;
                    JsonObject o = flashGoods(g, fg);
                    o.addProperty("number", String.valueOf(fg.stock + fg.sold));
                    o.addProperty("sellout", String.valueOf(fg.sold));
                    o.addProperty("startTime", String.valueOf(day + sale.startHour * 3600L));
                    o.addProperty("endTime", String.valueOf(day + sale.endHour * 3600L));
                    goods.add(o);
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                bean.add("goods", goods);
                return Reply.ok(bean);
            }
        });
    }

    /** ids "1,3" (comma-separated session ids) → SpecialZoneBean {time, list [{venue_id, title, venue_start, venue_end}]}. */
    static Reply zones(Request req, ShopState s) {
        long day = today();
        JsonArray list = new JsonArray();
        for (String id : req.param("ids").split(",")) {
            for (ShopState.FlashSale f : s.flashSales) {
                if (!f.id.equals(id.trim())) continue;
                JsonObject o = new JsonObject();
                o.addProperty("venue_id", f.id);
                o.addProperty("title", f.title);
                o.addProperty("venue_start", String.valueOf(day + f.startHour * 3600L));
                o.addProperty("venue_end", String.valueOf(day + f.endHour * 3600L));
                list.add(o);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        bean.add("list", list);
        return Reply.ok(bean);
    }

    /** A flash sale's goods: {id, name, img, price (flash price), sale (former price)}. */
    static JsonObject flashGoods(ShopState.Goods g, ShopState.FlashGoods fg) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("img", g.img);
        o.addProperty("price", fg.price);
        o.addProperty("sale", g.price());
        return o;
    }

    /** Local midnight today, seconds since 1970. */
    static long today() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight.getTimeInMillis() / 1000;
    }
}
