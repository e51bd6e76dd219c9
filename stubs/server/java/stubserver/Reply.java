// Stand-in for the app's server (ApiEndpoints.apiBase): the answer envelope {"status","msg","result"}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Every answer is {"status": int, "msg": String, "result": …}. The statuses are the ones
 * BaseActivity / BaseFragment act on: 200 done, 202 a tip to show, 203 the session must be
 * renewed, 301 not logged in, 400 refused (the msg says why), 403 black-card members only.
 * When there is nothing to return, result is an empty array, as the callers that look at the
 * shape of result (login, goods detail…) expect.
 */
public final class Reply {
    public static final int OK = 200;
    public static final int TIP = 202;
    public static final int SESSION_INVALID = 203;
    public static final int NOT_LOGGED_IN = 301;
    public static final int ERROR = 400;
    public static final int BLACK_CARD_ONLY = 403;

    public final int status;
    public final String msg;
    public final JsonElement result;

    public Reply(int status, String msg, JsonElement result) {
        this.status = status;
        this.msg = msg;
        this.result = result;
    }

    public static Reply ok(JsonElement result, String msg) {
        return new Reply(OK, msg, result);
    }

    public static Reply ok(JsonElement result) {
        return ok(result, "操作成功");
    }

    public static Reply done(String msg) {
        return ok(new JsonArray(), msg);
    }

    public static Reply error(String msg) {
        return new Reply(ERROR, msg, new JsonArray());
    }

    public static Reply tip(String msg) {
        return new Reply(TIP, msg, new JsonArray());
    }

    public static Reply notLoggedIn() {
        return new Reply(NOT_LOGGED_IN, "请先登录", new JsonArray());
    }

    public static Reply sessionInvalid(String msg) {
        return new Reply(SESSION_INVALID, msg, new JsonArray());
    }

    public static Reply blackCardOnly() {
        return new Reply(BLACK_CARD_ONLY, "此功能仅限黑卡会员", new JsonArray());
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
