// Stand-in for the app's server: the chat's relations (a chat opened with a shop or user) and the contact list built from them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * /im/addRelation (the chat library's GET, its fields sent as request headers; see
 * {@link #headerFields}), /im/contacts.
 */
final class ImEndpoints {
    private static final String[] HEADER_FIELDS = {"client", "token", "version", "uqid"};

    private ImEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/im/addRelation", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                String uqid = req.param("uqid").trim();
                if (uqid.isEmpty()) {
                    return Reply.error("缺少联系人");
                }
                relations(s, req.user()).add(uqid);
                return Reply.done("ok");
            }
        });
        server.route("/im/contacts", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(contacts(s, req.user()));
            }
        });
    }

    /** The chat library's GET sends its fields as headers; they are read as a query instead (null when none came). */
    static String headerFields(Headers headers) {
        StringBuilder query = new StringBuilder();
        for (String name : HEADER_FIELDS) {
            String value = headers.getFirst(name);
            if (value == null) {
                continue;
            }
            try {
                query.append(query.length() == 0 ? "" : "&").append(name).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.length() == 0 ? null : query.toString();
    }

    static Set<String> relations(ShopState s, ShopState.User u) {
        Set<String> set = s.imRelations.get(u.id);
        if (set == null) {
            set = new LinkedHashSet<>();
            s.imRelations.put(u.id, set);
        }
        return set;
    }

    /** {"seller":[…], "user":[…]}: shops (brands by their IM id) and other users the user has chatted with. */
    private static JsonObject contacts(ShopState s, ShopState.User u) {
        JsonArray sellers = new JsonArray();
        JsonArray users = new JsonArray();
        for (String uqid : relations(s, u)) {
            ShopState.Brand brand = null;
            for (ShopState.Brand b : s.brands) {
                if (uqid.equals(b.im)) {
                    brand = b;
                }
            }
            ShopState.User other = null;
            for (ShopState.User x : s.users) {
                if (uqid.equals(x.imId)) {
                    other = x;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("uqid", uqid);
            o.addProperty("appkey", uqid);
            if (brand != null) {
                o.addProperty("id", brand.id);
                o.addProperty("name", brand.name);
                o.addProperty("img", brand.logo);
                sellers.add(o);
            } else {
                o.addProperty("id", other != null ? other.id : "");
                o.addProperty("name", other != null && !other.nickname.isEmpty() ? other.nickname : uqid);
                o.addProperty("img", other != null ? other.portrait : "");
                users.add(o);
            }
        }
        JsonObject result = new JsonObject();
        result.add("seller", sellers);
        result.add("user", users);
        return result;
    }
}
