// Stand-in for the app's server (ApiEndpoints.apiBase): common endpoints (update check, device report, file upload).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * /comm/checkUpgrade, /Comm/addDevice, /upload.
 */
final class CommEndpoints {

    private CommEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/comm/checkUpgrade", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return checkUpgrade(req, s);
            }
        });
        server.route("/Comm/addDevice", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addDevice(req, s);
            }
        });
        server.route("/upload", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return upload(req, s);
            }
        });
    }

    /** version (the app's version name) → the newest release, with update "1" when it is newer than the app's. */
    static Reply checkUpgrade(Request req, ShopState s) {
        ShopState.Release r = s.release;
        boolean newer = compareVersions(r.version, req.param("version")) > 0;
        JsonObject bean = new JsonObject();
        bean.addProperty("version", r.version);
        bean.addProperty("url", r.url);
        bean.addProperty("content", r.content);
        bean.addProperty("size", r.size);
        bean.addProperty("force", newer ? r.force : "0");
        bean.addProperty("update", newer ? "1" : "0");
        return Reply.ok(bean, newer ? "发现新版本" : "已是最新版本");
    }

    /** "1.10" > "1.9"; missing parts count as 0, other characters are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** device, meid, screenHeight, screenWidth [, token] → remembered (the account too, when logged in). */
    static Reply addDevice(Request req, ShopState s) {
        ShopState.Device d = new ShopState.Device();
        d.device = req.param("device");
        d.meid = req.param("meid");
        d.screenHeight = req.param("screenHeight");
        d.screenWidth = req.param("screenWidth");
        d.userId = req.user() == null ? null : req.user().id;
        d.reportedAt = System.currentTimeMillis();
        String key = !d.device.isEmpty() ? d.device : !d.meid.isEmpty() ? d.meid : "device" + (s.devices.size() + 1);
        s.devices.put(key, d);
        return Reply.done("设备上报成功");
    }

    /**
     * The multipart file "upload" → stored; answers PictureUploadBean {path, url}: path is what
     * later calls send back (e.g. the certification pictures), url serves the stored bytes. A
     * login is needed: the app's token, or the IM info (JSON with the IM id) the chat sends as
     * its token.
     */
    static Reply upload(Request req, ShopState s) {
        ShopState.User owner = req.user();
        if (owner == null && req.token().startsWith("{")) {
            try {
                JsonObject im = new JsonParser().parse(req.token()).getAsJsonObject();
                owner = im.has("id") ? s.userByImId(im.get("id").getAsString()) : null;
            } catch (RuntimeException e) {
                owner = null;
            }
        }
        if (owner == null) {
            return Reply.notLoggedIn();
        }
        Request.Part part = req.file("upload");
        if (part == null || part.bytes.length == 0) {
            return Reply.error("请选择要上传的文件");
        }
        ShopState.Upload up = s.store(part, owner);
        JsonObject bean = new JsonObject();
        bean.addProperty("path", up.path);
        bean.addProperty("url", s.urlOf(up.path));
        return Reply.ok(bean, "上传成功");
    }
}
