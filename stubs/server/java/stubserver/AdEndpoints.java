// Stand-in for the app's server (ApiEndpoints.apiBase): an ad's page and the sign-ups sent from it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** /ad/info, /ad/submit. The ads are listed in the community feed (/dynamic). */
final class AdEndpoints {

    private AdEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/ad/info", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return info(req, s);
            }
        });
        server.route("/ad/submit", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return submit(req, s);
            }
        });
    }

    private static JsonArray array(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    /** id → InformationAdvertisingBean {fields, headImg, footImg, template, telText, tel}. */
    static Reply info(Request req, ShopState s) {
        ShopState.Ad ad = s.ad(req.param("id"));
        if (ad == null) {
            return Reply.error("活动不存在");
        }
        JsonObject bean = new JsonObject();
        bean.add("fields", array(ad.fields));
        bean.add("headImg", array(ad.headImg));
        bean.add("footImg", array(ad.footImg));
        bean.addProperty("template", ad.template);
        bean.addProperty("telText", ad.telText);
        bean.addProperty("tel", ad.tel);
        return Reply.ok(bean);
    }

    /** id, name, tel, exts[i][name|val] → a sign-up for the ad, every field of its form filled. */
    static Reply submit(Request req, ShopState s) {
        ShopState.Ad ad = s.ad(req.param("id"));
        if (ad == null || !"1".equals(ad.template)) {
            return Reply.error("活动不存在");
        }
        String name = req.param("name").trim();
        String tel = req.param("tel").trim();
        if (name.isEmpty() || !tel.matches("1\\d{10}")) {
            return Reply.error("请输入正确的姓名和手机号码");
        }
        ShopState.AdSignUp up = new ShopState.AdSignUp();
        for (Map<String, String> row : req.rows("exts")) {
            String field = row.get("name");
            if (field != null && ad.fields.contains(field)) up.exts.put(field, row.get("val") == null ? "" : row.get("val").trim());
        }
        for (String field : ad.fields) {
            String v = up.exts.get(field);
            if (v == null || v.isEmpty()) {
                return Reply.error("请填写" + field);
            }
        }
        up.adId = ad.id;
        up.userId = req.user() == null ? null : req.user().id;
        up.name = name;
        up.tel = tel;
        up.created = System.currentTimeMillis() / 1000;
        s.adSignUps.add(up);
        return Reply.done("提交成功,我们会尽快与您联系");
    }
}
