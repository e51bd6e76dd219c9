// Stand-in for the app's server (ApiEndpoints.apiBase): the wallet (balance, records, monthly bills, withdrawals and their accounts, payment password).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * /wallet, /wallet/unSettlement, /wallet/income, /wallet/bill, /wallet/billDetail, /wallet/apply,
 * /wallet/expApply, /wallet/expmodes, /wallet/addExpmode, /wallet/expmodeDel, /wallet/checkPaypwd,
 * /wallet/savePaypwd, /wallet/checkSendPay. SMS codes are those /send issued to the account's mobile.
 */
final class WalletEndpoints {

    static final int PAGE_SIZE = 10;

    private WalletEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/wallet", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(wallet(req.user(), s));
            }
        });
        server.route("/wallet/unSettlement", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(records(s.wallet(req.user()).unsettled, req.intParam("page", 1)));
            }
        });
        server.route("/wallet/income", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(records(s.wallet(req.user()).withdrawn, req.intParam("page", 1)));
            }
        });
        server.route("/wallet/bill", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return bills(req, s);
            }
        });
        server.route("/wallet/billDetail", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return billDetail(req, s);
            }
        });
        server.route("/wallet/apply", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                ShopState.Wallet w = s.wallet(req.user());
                JsonObject bean = new JsonObject();
                bean.addProperty("balance", w.balance);
                bean.add("accounts", accounts(w));
                return Reply.ok(bean);
            }
        });
        server.route("/wallet/expApply", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return withdraw(req, s);
            }
        });
        server.route("/wallet/expmodes", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return Reply.ok(accounts(s.wallet(req.user())));
            }
        });
        server.route("/wallet/addExpmode", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addAccount(req, s);
            }
        });
        server.route("/wallet/expmodeDel", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return deleteAccount(req, s);
            }
        });
        server.route("/wallet/checkPaypwd", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return checkPayPassword(req, s);
            }
        });
        server.route("/wallet/savePaypwd", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return savePayPassword(req, s);
            }
        });
        server.route("/wallet/checkSendPay", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return checkSmsForPayPassword(req, s);
            }
        });
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static String masked(String name) {
        return name.isEmpty() ? "" : name.substring(0, 1) + "**";
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** WalletBean: balance, isPayPwd "1"/"0", the mobile the SMS codes go to. */
    static JsonObject wallet(ShopState.User u, ShopState s) {
        ShopState.Wallet w = s.wallet(u);
        JsonObject bean = new JsonObject();
        bean.addProperty("balance", w.balance);
        bean.addProperty("isPayPwd", w.payPwd.isEmpty() ? "0" : "1");
        bean.addProperty("mobile", u.mobile);
        return bean;
    }

    /** UnSettleBean: {total, list: [{title, amount, total, created}]}, PAGE_SIZE a page. */
    static JsonObject records(List<ShopState.WalletRecord> all, int page) {
        page = Math.max(1, page);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
            ShopState.WalletRecord r = all.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("title", r.title);
            row.addProperty("amount", r.amount);
            row.addProperty("total", r.total);
            row.addProperty("created", time(r.created));
            list.add(row);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("total", all.size());
        bean.add("list", list);
        return bean;
    }

    /**
     * page, date (a month's first second), type (0 all, else a bill kind) → PayMentBean: that month's
     * bills of the type, PAGE_SIZE a page, with the month's income and expenditure.
     */
    static Reply bills(Request req, ShopState s) {
        ShopState.Wallet w = s.wallet(req.user());
        long from;
        try {
            from = Long.parseLong(req.param("date").trim());
        } catch (NumberFormatException e) {
            return Reply.error("请选择月份");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from * 1000);
        c.add(Calendar.MONTH, 1);
        long to = c.getTimeInMillis() / 1000;
        String type = req.param("type").trim();
        List<ShopState.Bill> found = new ArrayList<>();
        BigDecimal income = BigDecimal.ZERO.setScale(2);
        BigDecimal expend = BigDecimal.ZERO.setScale(2);
        for (ShopState.Bill b : w.bills) {
            if (b.created < from || b.created >= to) continue;
            if ("in".equals(b.type)) {
                income = income.add(new BigDecimal(b.amount));
            } else {
                expend = expend.add(new BigDecimal(b.amount));
            }
            if (type.isEmpty() || "0".equals(type) || type.equals(b.kind)) found.add(b);
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Bill b = found.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", b.id);
            row.addProperty("type", b.type);
            row.addProperty("amount", b.amount);
            row.addProperty("title", b.title);
            row.addProperty("note", b.note);
            row.addProperty("created", time(b.created));
            list.add(row);
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        bean.addProperty("income", income.toPlainString());
        bean.addProperty("expend", expend.toPlainString());
        bean.addProperty("total", found.size());
        return Reply.ok(bean);
    }

    static final String[] KINDS = {"", "结算", "退款", "赔付", "佣金", "购买", "提现"};

    /** id → BillDetailBean: {title (the bill's state), list: [{title, txt}]}. */
    static Reply billDetail(Request req, ShopState s) {
        String id = req.param("id").trim();
        for (ShopState.Bill b : s.wallet(req.user()).bills) {
            if (!b.id.equals(id)) continue;
            JsonArray list = new JsonArray();
            int kind = b.kind == null || !b.kind.matches("[1-6]") ? 0 : Integer.parseInt(b.kind);
            line(list, "交易类型", KINDS[kind]);
            line(list, "交易说明", b.title);
            line(list, "交易金额", ("in".equals(b.type) ? "+" : "-") + b.amount);
            line(list, "交易时间", time(b.created));
            line(list, "交易单号", String.format("W%08d%s", b.created % 100000000, b.id));
            line(list, "备注", b.note);
            JsonObject bean = new JsonObject();
            bean.addProperty("title", b.state);
            bean.add("list", list);
            return Reply.ok(bean);
        }
        return Reply.error("账单不存在");
    }

    private static void line(JsonArray list, String title, String txt) {
        JsonObject row = new JsonObject();
        row.addProperty("title", title);
        row.addProperty("txt", txt);
        list.add(row);
    }

    /** [{id, name (masked), card}]. */
    static JsonArray accounts(ShopState.Wallet w) {
        JsonArray list = new JsonArray();
        for (ShopState.WithdrawAccount a : w.accounts) {
            JsonObject row = new JsonObject();
            row.addProperty("id", a.id);
            row.addProperty("name", masked(a.name));
            row.addProperty("card", a.card);
            list.add(row);
        }
        return list;
    }

    static ShopState.WithdrawAccount account(ShopState.Wallet w, String id) {
        for (ShopState.WithdrawAccount a : w.accounts) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** money, id (an account), code (SMS to the account's mobile) → the balance drops, a bill and a withdrawal record are added. */
    static Reply withdraw(Request req, ShopState s) {
        ShopState.User u = req.user();
        ShopState.Wallet w = s.wallet(u);
        ShopState.WithdrawAccount a = account(w, req.param("id").trim());
        if (a == null) {
            return Reply.error("请选择提现账户");
        }
        BigDecimal amount = money(req.param("money"));
        if (amount == null || amount.signum() <= 0) {
            return Reply.error("请输入提现金额");
        }
        BigDecimal balance = new BigDecimal(w.balance);
        if (amount.compareTo(balance) > 0) {
            return Reply.error("提现金额不能大于可提现余额");
        }
        if (!s.useSms(u.mobile, req.param("type"), req.param("code"))) {
            return Reply.error("短信验证码错误或已过期");
        }
        w.balance = balance.subtract(amount).setScale(2, RoundingMode.DOWN).toPlainString();
        long now = System.currentTimeMillis() / 1000;
        ShopState.Bill b = new ShopState.Bill();
        b.id = String.valueOf(s.nextBill++);
        b.type = "out";
        b.kind = "6";
        b.amount = amount.toPlainString();
        b.title = "提现至支付宝";
        b.note = "提现处理中";
        b.state = "处理中";
        b.created = now;
        w.bills.add(0, b);
        ShopState.WalletRecord r = new ShopState.WalletRecord();
        r.title = "提现至支付宝 " + a.card;
        r.amount = b.amount;
        r.created = now;
        w.withdrawn.add(0, r);
        return Reply.done("提现申请已提交");
    }

    /** nickname, account, code (SMS to the account's mobile) → a new withdrawal account; answers its id. */
    static Reply addAccount(Request req, ShopState s) {
        ShopState.User u = req.user();
        String name = req.param("nickname").trim();
        String card = req.param("account").trim();
        if (card.isEmpty()) {
            return Reply.error("请输入支付宝账号");
        }
        if (name.isEmpty()) {
            return Reply.error("请输入真实姓名");
        }
        if (!s.useSms(u.mobile, req.param("type"), req.param("code"))) {
            return Reply.error("短信验证码错误或已过期");
        }
        ShopState.WithdrawAccount a = new ShopState.WithdrawAccount();
        a.id = String.valueOf(s.nextWithdrawAccount++);
        a.name = name;
        a.card = card;
        s.wallet(u).accounts.add(a);
        JsonObject bean = new JsonObject();
        bean.addProperty("id", a.id);
        return Reply.ok(bean, "添加成功");
    }

    /** id → that withdrawal account is removed. */
    static Reply deleteAccount(Request req, ShopState s) {
        Iterator<ShopState.WithdrawAccount> it = s.wallet(req.user()).accounts.iterator();
        String id = req.param("id").trim();
        while (it.hasNext()) {
            if (it.next().id.equals(id)) {
                it.remove();
                return Reply.done("删除成功");
            }
        }
        return Reply.error("账户不存在");
    }

    /** pwd → the old payment password is right: a new one may be saved for a while. */
    static Reply checkPayPassword(Request req, ShopState s) {
        ShopState.Wallet w = s.wallet(req.user());
        if (w.payPwd.isEmpty()) {
            return Reply.error("尚未设置支付密码");
        }
        if (!w.payPwd.equals(req.param("pwd"))) {
            return Reply.error("支付密码错误");
        }
        w.pwdCheckedAt = System.currentTimeMillis();
        return Reply.ok(JsonNull.INSTANCE, "验证成功");
    }

    /** pwd (6 digits) → stored, when none is set yet or the old one / an SMS code was just checked; the count of wrong ones starts anew. */
    static Reply savePayPassword(Request req, ShopState s) {
        ShopState.Wallet w = s.wallet(req.user());
        String pwd = req.param("pwd");
        if (!pwd.matches("\\d{6}")) {
            return Reply.error("支付密码为6位数字");
        }
        if (!w.payPwd.isEmpty() && System.currentTimeMillis() - w.pwdCheckedAt > ShopState.RESET_VALID_MS) {
            return Reply.error("请先验证原支付密码");
        }
        w.payPwd = pwd;
        w.pwdCheckedAt = 0;
        w.pwdErrors = 0;
        return Reply.ok(JsonNull.INSTANCE, "设置成功");
    }

    /** code (SMS to the account's mobile) → a new payment password may be saved for a while. */
    static Reply checkSmsForPayPassword(Request req, ShopState s) {
        ShopState.User u = req.user();
        if (!s.useSms(u.mobile, req.param("type"), req.param("code"))) {
            return Reply.error("短信验证码错误或已过期");
        }
        s.wallet(u).pwdCheckedAt = System.currentTimeMillis();
        return Reply.ok(JsonNull.INSTANCE, "验证成功");
    }
}
