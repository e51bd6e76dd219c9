// Stand-in for the app's server (ApiEndpoints.apiBase): delivery addresses and freight carriers (list, find, save, delete, set default).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * /address, /address/find, /address/save, /address/del, /address/setMain; /logistics,
 * /logistics/save, /logistics/del, /logistics/setMain; all need a login and touch only the
 * caller's own entries.
 *
 * An address row (AddressBean) is {id, consignee, mobile, region (province, city and area names
 * and the street, as one text), is_default}; the details (AddressDetailsBean) carry the region
 * ids instead. A carrier (LogisticsBean) is {id, company, contacts, phone, is_default}. The
 * user's first address or carrier becomes the default one.
 */
final class AddressEndpoints {

    private AddressEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/address", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                JsonArray list = new JsonArray();
                for (ShopState.Address a : s.addresses(req.user())) {
                    list.add(row(a, s));
                }
                return Reply.ok(list);
            }
        });
        server.route("/address/find", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.Address a = s.address(req.user(), req.param("id").trim());
                if (a == null) {
                    return Reply.error("收货地址不存在");
                }
                return Reply.ok(details(a));
            }
        });
        server.route("/address/save", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return saveAddress(req, s);
            }
        });
        server.route("/address/del", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                String id = req.param("id").trim();
                for (Iterator<ShopState.Address> it = s.addresses(req.user()).iterator(); it.hasNext(); ) {
                    if (it.next().id.equals(id)) {
                        it.remove();
                        return Reply.done("删除成功");
                    }
                }
                return Reply.error("收货地址不存在");
            }
        });
        server.route("/address/setMain", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.Address a = s.address(req.user(), req.param("id").trim());
                if (a == null) {
                    return Reply.error("收货地址不存在");
                }
                s.setDefaultAddress(req.user(), a);
                return Reply.done("设置成功");
            }
        });
        server.route("/logistics", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                JsonArray list = new JsonArray();
                for (ShopState.Carrier c : s.carriers(req.user())) {
                    list.add(carrier(c));
                }
                return Reply.ok(list);
            }
        });
        server.route("/logistics/save", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return saveCarrier(req, s);
            }
        });
        server.route("/logistics/del", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                String id = req.param("id").trim();
                for (Iterator<ShopState.Carrier> it = s.carriers(req.user()).iterator(); it.hasNext(); ) {
                    if (it.next().id.equals(id)) {
                        it.remove();
                        return Reply.done("删除成功");
                    }
                }
                return Reply.error("物流公司不存在");
            }
        });
        server.route("/logistics/setMain", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.Carrier c = s.carrier(req.user(), req.param("id").trim());
                if (c == null) {
                    return Reply.error("物流公司不存在");
                }
                s.setDefaultCarrier(req.user(), c);
                return Reply.done("设置成功");
            }
        });
    }

    /** The row of an address list (AddressBean), also for other answers that carry addresses. */
    static JsonObject row(ShopState.Address a, ShopState s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("consignee", a.consignee);
        o.addProperty("mobile", a.mobile);
        o.addProperty("region", region(a, s));
        o.addProperty("is_default", a.isDefault);
        return o;
    }

    /** e.g. "广东省佛山市南海区灯饰大道88号". */
    static String region(ShopState.Address a, ShopState s) {
        return s.regionName(a.province) + s.regionName(a.city) + s.regionName(a.area) + a.desc;
    }

    static JsonObject details(ShopState.Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("consignee", a.consignee);
        o.addProperty("mobile", a.mobile);
        o.addProperty("province", a.province);
        o.addProperty("city", a.city);
        o.addProperty("area", a.area);
        o.addProperty("tel", a.tel);
        o.addProperty("zipcode", a.zipcode);
        o.addProperty("desc", a.desc);
        o.addProperty("is_default", a.isDefault);
        return o;
    }

    static JsonObject carrier(ShopState.Carrier c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("company", c.company);
        o.addProperty("contacts", c.contacts);
        o.addProperty("phone", c.phone);
        o.addProperty("is_default", c.isDefault);
        return o;
    }

    /**
     * consignee, mobile, province, city, area, desc, tel, zipcode, is_default; id empty (or
     * "null") for a new address, else the one to change. Answers {id}.
     */
    static Reply saveAddress(Request req, ShopState s) {
        ShopState.User u = req.user();
        String id = value(req, "id");
        ShopState.Address a = null;
        if (!id.isEmpty()) {
            a = s.address(u, id);
            if (a == null) {
                return Reply.error("收货地址不存在");
            }
        }
        String consignee = value(req, "consignee");
        String mobile = value(req, "mobile");
        String province = value(req, "province");
        String city = value(req, "city");
        String area = value(req, "area");
        if (consignee.isEmpty()) {
            return Reply.error("请输入收件人名称");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error("请输入正确的手机号码");
        }
        if (!s.regionIn("1", province) || !s.regionIn(province, city) || !s.regionIn(city, area)) {
            return Reply.error("请选择收货地址");
        }
        boolean added = a == null;
        if (added) {
            a = s.addAddress(u);
        }
        a.consignee = consignee;
        a.mobile = mobile;
        a.province = province;
        a.city = city;
        a.area = area;
        a.desc = value(req, "desc");
        a.tel = value(req, "tel");
        a.zipcode = value(req, "zipcode");
        if ("1".equals(value(req, "is_default")) || s.addresses(u).size() == 1) {
            s.setDefaultAddress(u, a);
        } else {
            a.isDefault = "0";
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", a.id);
        return Reply.ok(result, added ? "添加成功" : "修改成功");
    }

    /** company, contacts, phone, is_default; id empty for a new carrier. Answers {id} (IdBean). */
    static Reply saveCarrier(Request req, ShopState s) {
        ShopState.User u = req.user();
        String id = value(req, "id");
        ShopState.Carrier c = null;
        if (!id.isEmpty()) {
            c = s.carrier(u, id);
            if (c == null) {
                return Reply.error("物流公司不存在");
            }
        }
        String company = value(req, "company");
        String contacts = value(req, "contacts");
        String phone = value(req, "phone");
        if (company.isEmpty()) {
            return Reply.error("请输入物流公司名称");
        }
        if (contacts.isEmpty()) {
            return Reply.error("请输入联系人名称");
        }
        if (phone.isEmpty()) {
            return Reply.error("请输入联系方式");
        }
        boolean added = c == null;
        if (added) {
            c = s.addCarrier(u);
        }
        c.company = company;
        c.contacts = contacts;
        c.phone = phone;
        if ("1".equals(value(req, "is_default")) || s.carriers(u).size() == 1) {
            s.setDefaultCarrier(u, c);
        } else {
            c.isDefault = "0";
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", c.id);
        return Reply.ok(result, added ? "添加成功" : "修改成功");
    }

    /** The field trimmed; the text "null" (a null sent through String.valueOf) counts as empty. */
    private static String value(Request req, String name) {
        String v = req.param(name).trim();
        return "null".equals(v) ? "" : v;
    }
}
