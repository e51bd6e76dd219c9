// Stand-in for the app's server (ApiEndpoints.apiBase): the account area (log in, register, SMS codes, password reset, certification, IM sign-in).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /login, /register, /send, /forgot, /forgot/reset, /register/authData, /register/findData,
 * /im/loginData, /logout.
 */
final class AccountEndpoints {

    /** The certification form's fields, as RegisterAuthData posts them. */
    static final String[] CERT_FIELDS = {"entityName", "contactName", "entitySale", "province", "city", "area", "address",
            "license", "storeImg", "legal_person_fileImg", "store_inside_img", "business_card_img", "qr_code_img"};
    /** The picture fields among them; the answer adds each one's URL as field + "_src". */
    static final String[] CERT_PICTURES = {"license", "storeImg", "legal_person_fileImg", "store_inside_img",
            "business_card_img", "qr_code_img"};

    private AccountEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/login", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return login(req, s);
            }
        });
        server.route("/send", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return sendCode(req, s);
            }
        });
        server.route("/register", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return registerAccount(req, s);
            }
        });
        server.route("/forgot", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return forgot(req, s);
            }
        });
        server.route("/forgot/reset", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return forgotReset(req, s);
            }
        });
        server.route("/register/authData", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return submitCertification(req, s);
            }
        });
        server.route("/register/findData", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return certification(req.user(), s);
            }
        });
        server.route("/im/loginData", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(imInfo(req.user(), s));
            }
        });
        server.route("/logout", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                s.closeSession(req.token());
                return Reply.done("退出成功");
            }
        });
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** username (a user name or a mobile), password → a new token and the LoginBean. */
    static Reply login(Request req, ShopState s) {
        String username = req.param("username").trim();
        String password = req.param("password");
        if (username.isEmpty() || password.isEmpty()) {
            return Reply.error("请输入账号和密码");
        }
        ShopState.User u = s.user(username);
        if (u == null || !u.password.equals(password)) {
            return Reply.error("账号或密码错误");
        }
        String token = s.openSession(u);
        JsonObject bean = new JsonObject();
        bean.addProperty("token", token);
        bean.addProperty("audit", u.audit);
        bean.addProperty("located", u.located);
        bean.addProperty("mobile", u.mobile);
        bean.addProperty("username", u.username);
        bean.addProperty("isBc", u.isBc);
        bean.add("imInfo", imInfo(u, s));
        return Reply.ok(bean, "登录成功");
    }

    /** The IM account of a user with a fresh signature. */
    static JsonObject imInfo(ShopState.User u, ShopState s) {
        JsonObject im = new JsonObject();
        im.addProperty("id", u.imId);
        im.addProperty("userSig", s.randomHex(24));
        im.addProperty("apk", u.imId);
        im.addProperty("name", u.nickname);
        im.addProperty("img", s.urlOf(u.portrait));
        return im;
    }

    /** mobile [, type] → a new 6-digit code for that mobile (read back with ShopServer.lastSmsCode). */
    static Reply sendCode(Request req, ShopState s) {
        String mobile = req.param("mobile").trim();
        if (!isMobile(mobile)) {
            return Reply.error("请输入正确的手机号码");
        }
        ShopState.Sms sms = s.issueSms(mobile, req.param("type"));
        // The code is only printed to standard output; unlike the app's real server, this stub
        // sends no text message to the mobile, although it still answers that the code was sent.
        System.out.println("stubserver: SMS code for " + mobile + ": " + sms.code);
        return Reply.done("验证码已发送");
    }

    /** code, mobile, password, repassword, username → a new account waiting for its certification (audit 4). */
    static Reply registerAccount(Request req, ShopState s) {
        String username = req.param("username").trim();
        String mobile = req.param("mobile").trim();
        String password = req.param("password");
        if (username.isEmpty()) {
            return Reply.error("请输入正确的账号");
        }
        if (!isMobile(mobile)) {
            return Reply.error("请输入正确的手机号码");
        }
        if (password.isEmpty()) {
            return Reply.error("请输入密码");
        }
        if (!password.equals(req.param("repassword"))) {
            return Reply.error("两次密码输入不一致");
        }
        if (s.user(mobile) != null) {
            return Reply.error("该手机号已注册");
        }
        if (s.user(username) != null) {
            return Reply.error("该账号已存在");
        }
        if (!s.useSms(mobile, req.param("type"), req.param("code"))) {
            return Reply.error("短信验证码错误或已过期");
        }
        s.addUser(username, mobile, password);
        return Reply.done("注册成功");
    }

    /** code, mobile → the mobile may set a new password (forgot/reset) for a while. */
    static Reply forgot(Request req, ShopState s) {
        String mobile = req.param("mobile").trim();
        if (!isMobile(mobile)) {
            return Reply.error("请输入正确的手机号码");
        }
        if (s.user(mobile) == null || !mobile.equals(s.user(mobile).mobile)) {
            return Reply.error("该手机号未注册");
        }
        if (!s.useSms(mobile, req.param("type"), req.param("code"))) {
            return Reply.error("短信验证码错误或已过期");
        }
        s.resetAllowed.put(mobile, System.currentTimeMillis());
        return Reply.done("验证成功");
    }

    /** mobile, password, repassword after a passed /forgot → the new password; the account's sessions end. */
    static Reply forgotReset(Request req, ShopState s) {
        String mobile = req.param("mobile").trim();
        String password = req.param("password");
        Long verified = s.resetAllowed.get(mobile);
        if (verified == null || System.currentTimeMillis() - verified > ShopState.RESET_VALID_MS) {
            return Reply.error("请先验证手机号");
        }
        if (password.isEmpty()) {
            return Reply.error("请输入密码");
        }
        if (!password.equals(req.param("repassword"))) {
            return Reply.error("两次密码输入不一致");
        }
        ShopState.User u = s.user(mobile);
        u.password = password;
        s.closeSessions(u);
        s.resetAllowed.remove(mobile);
        return Reply.done("密码修改成功");
    }

    /** The certification form → stored, the account waits for review (audit 0). */
    static Reply submitCertification(Request req, ShopState s) {
        ShopState.User u = req.user();
        if ("1".equals(u.audit) || "5".equals(u.audit)) {
            return Reply.error("资料已审核通过，无需重复提交");
        }
        if ("0".equals(u.audit)) {
            return Reply.tip("资料审核中，请耐心等待");
        }
        Map<String, String> cert = new LinkedHashMap<>();
        for (String field : CERT_FIELDS) {
            String value = req.param(field).trim();
            if (value.isEmpty()) {
                return Reply.error("请完善资料后再提交");
            }
            cert.put(field, value);
        }
        for (String field : CERT_PICTURES) {
            String path = cert.get(field);
            if (path.startsWith("upload/") && !s.uploads.containsKey(path)) {
                return Reply.error("图片上传失败,请重新上传");
            }
        }
        u.cert = cert;
        u.audit = "0";
        u.message = "";
        u.located = cert.get("province") + "," + cert.get("city") + "," + cert.get("area");
        return Reply.done("提交成功");
    }

    /** The certification data last sent (InformationBean), or an empty result before the first. */
    static Reply certification(ShopState.User u, ShopState s) {
        if (u.cert == null) {
            return Reply.ok(new JsonArray(), "暂无资料");
        }
        JsonObject bean = new JsonObject();
        for (String field : CERT_FIELDS) {
            bean.addProperty(field, u.cert.get(field));
        }
        for (String field : CERT_PICTURES) {
            bean.addProperty(field + "_src", s.urlOf(u.cert.get(field)));
        }
        bean.addProperty("audit", u.audit);
        bean.addProperty("message", u.message);
        return Reply.ok(bean);
    }
}
