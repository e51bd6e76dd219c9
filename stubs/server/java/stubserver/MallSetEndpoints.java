// Stand-in for the app's server (ApiEndpoints.apiBase): the dealer's own web store (its settings, its profile for the store TV and business card, its template).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * /mallset/getMallInfo, /mallset/saveMallSet, /mallset/getTvSetting, /mallset/setTvSetting,
 * /template/dealerMobile, /template/saveDealerMobile; all need a login. The store's pages live at
 * {@code ${base}/wap/<domain>} (the business card under {@code /about}); the stand-in serves no page.
 */
final class MallSetEndpoints {

    static final double MIN_INCREASE = 1.0;
    static final double MAX_INCREASE = 2.0;

    private MallSetEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/mallset/getMallInfo", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(mallInfo(req.user(), s));
            }
        });
        server.route("/mallset/saveMallSet", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return saveMallSet(req, s);
            }
        });
        server.route("/mallset/getTvSetting", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(profile(req.user(), s));
            }
        });
        server.route("/mallset/setTvSetting", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return saveProfile(req, s);
            }
        });
        server.route("/template/dealerMobile", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(templates(req.user(), s));
            }
        });
        server.route("/template/saveDealerMobile", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return saveTemplate(req, s);
            }
        });
    }

    /** The store's address, "" before it is set up. */
    static String wap(ShopState.Mall m, ShopState s) {
        return m.wapDomain.isEmpty() ? "" : s.base + "/wap/" + m.wapDomain;
    }

    /** The Mine answer's mall_set: the store's name, whether it and its profile are set, its pages. */
    static JsonObject mallSet(ShopState.User u, ShopState s) {
        ShopState.Mall m = s.mall(u);
        JsonObject mall = new JsonObject();
        mall.addProperty("mall_name", m.shopName);
        mall.addProperty("is_set_mall", m.wapDomain.isEmpty() ? 0 : 1);
        mall.addProperty("is_set_tv", m.profileSet ? 1 : 0);
        mall.addProperty("c_wap", wap(m, s));
        mall.addProperty("can_mall_app", u.canMallApp);
        mall.addProperty("wap_about", m.wapDomain.isEmpty() ? "" : wap(m, s) + "/about");
        return mall;
    }

    /** Domains the user may not take: the reserved ones and the other stores'. */
    static JsonArray unsetDomains(ShopState.User u, ShopState s) {
        JsonArray list = new JsonArray();
        for (String d : s.reservedDomains) list.add(d);
        for (Map.Entry<String, ShopState.Mall> e : s.malls.entrySet()) {
            if (!e.getKey().equals(u.id) && !e.getValue().wapDomain.isEmpty()) list.add(e.getValue().wapDomain);
        }
        return list;
    }

    /** MallInfoBean {info {shop_name, wap_domain, increase_price, install_fee, increase_range}, wapTopHost, unset_wap_domain}. */
    static JsonObject mallInfo(ShopState.User u, ShopState s) {
        ShopState.Mall m = s.mall(u);
        JsonObject fee = new JsonObject();
        fee.addProperty("type", m.feeType);
        fee.addProperty("percent", m.feePercent);
        fee.addProperty("limit_lowest", m.feeLowest);
        fee.addProperty("full_excuse", m.feeFull);
        JsonArray range = new JsonArray();
        range.add(MIN_INCREASE);
        range.add(MAX_INCREASE);
        JsonObject info = new JsonObject();
        info.addProperty("shop_name", m.shopName);
        info.addProperty("wap_domain", m.wapDomain);
        info.addProperty("increase_price", m.increasePrice);
        info.add("install_fee", fee);
        info.add("increase_range", range);
        JsonObject r = new JsonObject();
        r.add("info", info);
        r.addProperty("wapTopHost", s.base + "/wap/");
        r.add("unset_wap_domain", unsetDomains(u, s));
        return r;
    }

    static boolean number(String v) {
        try {
            return Double.parseDouble(v) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * shop_name, wap_domain (4–8 letters or digits, free, kept once set), increase_price (within
     * the range), install_fee[type|percent|limit_lowest|full_excuse] → stored.
     */
    static Reply saveMallSet(Request req, ShopState s) {
        ShopState.Mall m = s.mall(req.user());
        String name = req.param("shop_name").trim();
        String domain = req.param("wap_domain").trim();
        if (name.isEmpty()) return Reply.error("请输入实体店名称");
        if (!domain.matches("[A-Za-z0-9]{4,8}")) return Reply.error("域名须为4到8位字母或数字");
        if (!m.wapDomain.isEmpty() && !m.wapDomain.equals(domain)) return Reply.error("域名设置后不能修改");
        for (com.google.gson.JsonElement taken : unsetDomains(req.user(), s)) {
            if (taken.getAsString().equalsIgnoreCase(domain)) return Reply.error("当前域名不可用,请重新输入");
        }
        double increase;
        try {
            increase = Double.parseDouble(req.param("increase_price").trim());
        } catch (NumberFormatException e) {
            return Reply.error("请选择加价比例");
        }
        if (increase < MIN_INCREASE || increase > MAX_INCREASE) return Reply.error("加价比例超出范围");
        Map<String, String> fee = req.keyed("install_fee");
        String type = fee.get("type") == null ? "" : fee.get("type").trim();
        if (!type.equals("0") && !type.equals("1") && !type.equals("2")) return Reply.error("请选择安装费类型");
        String percent = fee.get("percent") == null ? "0" : fee.get("percent").trim();
        String lowest = fee.get("limit_lowest") == null ? "0" : fee.get("limit_lowest").trim();
        String full = fee.get("full_excuse") == null || fee.get("full_excuse").trim().isEmpty() ? "0" : fee.get("full_excuse").trim();
        if (type.equals("2") && (!number(percent) || !number(lowest) || !number(full))) return Reply.error("请输入正确的安装费");
        m.shopName = name;
        m.wapDomain = domain;
        m.increasePrice = req.param("increase_price").trim();
        m.feeType = type;
        m.feePercent = type.equals("2") ? percent : "0";
        m.feeLowest = type.equals("2") ? lowest : "0";
        m.feeFull = type.equals("2") ? full : "0";
        return Reply.done("保存成功");
    }

    static JsonObject picture(String path, ShopState s) {
        JsonObject o = new JsonObject();
        o.addProperty("path", path);
        o.addProperty("url", s.urlOf(path));
        return o;
    }

    /** MallIntroducedBean: the store's name and domain, its profile with logo and pictures as {path, url}. */
    static JsonObject profile(ShopState.User u, ShopState s) {
        ShopState.Mall m = s.mall(u);
        JsonObject r = new JsonObject();
        r.addProperty("mall_name", m.shopName);
        r.addProperty("wap_domain", wap(m, s));
        r.addProperty("coordinates", m.coordinates);
        r.addProperty("store_address", u.cert == null || u.cert.get("address") == null ? "" : u.cert.get("address"));
        r.addProperty("store_business", m.business);
        r.addProperty("store_business_start_time", m.startTime);
        r.addProperty("store_business_end_time", m.endTime);
        JsonArray logo = new JsonArray();
        if (!m.logo.isEmpty()) logo.add(picture(m.logo, s));
        r.add("store_logo", logo);
        r.addProperty("store_name", m.storeName.isEmpty() ? m.shopName : m.storeName);
        r.addProperty("store_synopsis", m.synopsis);
        r.addProperty("store_tel", m.tel);
        JsonArray imgs = new JsonArray();
        for (String p : m.imgs) imgs.add(picture(p, s));
        r.add("store_imgs", imgs);
        return r;
    }

    /** A stored upload's path or a URL the stand-in gave out. */
    static boolean known(String path, ShopState s) {
        return s.uploads.containsKey(path) || path.startsWith("http://") || path.startsWith("https://");
    }

    /**
     * store_logo[path], store_name, store_synopsis, store_business, store_business_start_time,
     * store_business_end_time, store_tel, store_imgs[][path], coordinates "[lng,lat]" → stored.
     */
    static Reply saveProfile(Request req, ShopState s) {
        ShopState.Mall m = s.mall(req.user());
        String logo = req.keyed("store_logo").get("path");
        logo = logo == null ? "" : logo.trim();
        List<Map<String, String>> rows = req.rows("store_imgs");
        String coordinates = req.param("coordinates").trim();
        if (logo.isEmpty() || !known(logo, s)) return Reply.error("请上传店铺logo");
        if (req.param("store_tel").trim().isEmpty()) return Reply.error("请填写商家电话");
        if (!req.param("store_business_start_time").matches("\\d{1,2}:\\d{2}")
                || !req.param("store_business_end_time").matches("\\d{1,2}:\\d{2}")) return Reply.error("请选择营业时间");
        if (req.param("store_business").trim().isEmpty()) return Reply.error("请填写营业范围");
        if (req.param("store_synopsis").trim().isEmpty()) return Reply.error("请填写店铺简介");
        if (rows.isEmpty()) return Reply.error("请上传图片");
        for (Map<String, String> row : rows) {
            if (row.get("path") == null || !known(row.get("path"), s)) return Reply.error("图片上传失败,请重新上传");
        }
        if (!coordinates.matches("\\[-?[0-9.]+,-?[0-9.]+\\]") || coordinates.equals("[0.0,0.0]")) return Reply.error("请先获取当前定位");
        m.logo = logo;
        if (!req.param("store_name").trim().isEmpty()) m.storeName = req.param("store_name").trim();
        m.tel = req.param("store_tel").trim();
        m.startTime = req.param("store_business_start_time");
        m.endTime = req.param("store_business_end_time");
        m.business = req.param("store_business").trim();
        m.synopsis = req.param("store_synopsis").trim();
        m.imgs.clear();
        for (Map<String, String> row : rows) m.imgs.add(row.get("path"));
        m.coordinates = coordinates;
        m.profileSet = true;
        return Reply.done("保存成功");
    }

    /** [TemplateBean {id, title, img, selected}], the store's one selected. */
    static JsonArray templates(ShopState.User u, ShopState s) {
        ShopState.Mall m = s.mall(u);
        JsonArray list = new JsonArray();
        for (ShopState.Template t : s.templates) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("title", t.title);
            o.addProperty("img", t.img);
            o.addProperty("selected", t.id.equals(m.template) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    /** id (a template) → the store's template. */
    static Reply saveTemplate(Request req, ShopState s) {
        String id = req.param("id").trim();
        for (ShopState.Template t : s.templates) {
            if (t.id.equals(id)) {
                s.mall(req.user()).template = id;
                return Reply.done("模板设置成功");
            }
        }
        return Reply.error("模板不存在");
    }
}
