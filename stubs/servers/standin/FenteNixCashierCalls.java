package standin;

import static standin.FenteNixServer.reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stands in for the FenteNix payment server's cashier calls (on {@link FenteNixServer}'s endpoint):
 * 101 begin session on the transaction pay_info names (answered with the cashier: the order, the pay types on offer,
 * the session's user), 303 pay-password check; and, served through {@link FenteNixAccountCalls}, the login with the
 * password (201; the session's user from then on) and the order of PayType 5, paid at once from the user's coin
 * balance (fen). A user's balance starts at 0: only a test's own call adds to it.
 */
final class FenteNixCashierCalls {
    static final int NO_TRANSACTION = 1101;
    static final int TRANSACTION_PAID = 1102;
    static final int NO_SESSION = 1103;
    static final int LOGIN_REFUSED = 3001;
    static final int NOT_LOGGED_IN = 3101;
    static final int PAY_PWD_NEEDED = 6410;
    static final int PAY_PWD_WRONG = 6411;
    static final int OVER_LIMIT = 6260;
    static final int BALANCE_TOO_LOW = 9876;
    /** The most one coin payment may take (fen), offered as the coin pay type's Maxpayfee. */
    static final int COIN_LIMIT = 50000;

    private FenteNixCashierCalls() {}

    static void register() {
        FenteNixServer.on(101, FenteNixCashierCalls::beginSession);
        FenteNixServer.on(303, FenteNixCashierCalls::checkPayPwd);
    }

    private static JSONObject beginSession(JSONObject request) throws Exception {
        JSONObject body = request.getJSONObject("Body");
        FenteNixServer.Transaction transaction = FenteNixServer.transactions.get(body.optString("PayInfo"));
        if (transaction == null || !transaction.appId.equals(body.optString("AppID"))) {
            return reply(NO_TRANSACTION, "交易不存在", null);
        }
        if (transaction.paid) {
            return reply(TRANSACTION_PAID, "该交易已支付", null);
        }
        FenteNixServer.Session session = new FenteNixServer.Session(FenteNixServer.newId("T"));
        session.appId = transaction.appId;
        session.payInfo = transaction.payInfo;
        FenteNixServer.sessions.put(session.transId, session);
        return reply(0, "", cashier(session));
    }

    /** The AccountResponse-shaped Body: OrderInfo, AccountInfo, RechrTypeList, View, ClientCfg. */
    static JSONObject cashier(FenteNixServer.Session session) throws Exception {
        FenteNixServer.Transaction transaction = FenteNixServer.transactions.get(session.payInfo);
        JSONArray payTypes = new JSONArray();
        JSONArray chargeTypes = new JSONArray();
        for (Map.Entry<Integer, String> entry : FenteNixServer.payTypes().entrySet()) {
            JSONObject type = new JSONObject().put("PayType", entry.getKey()).put("PayTypeDesc", entry.getValue());
            if (entry.getKey() == 6) {
                type.put("Minpayfee", FenteNixCardCalls.MIN_PAY);
            }
            if (entry.getKey() == 5) {
                type.put("Maxpayfee", COIN_LIMIT);
            } else {
                chargeTypes.put(type);
            }
            payTypes.put(type);
        }
        FenteNixServer.User user = session.user;
        JSONObject account = new JSONObject().put("UserType", "Q").put("Balance", 0);
        if (user != null) {
            account.put("UserType", user.payPwd.isEmpty() ? "R" : "T").put("Balance", user.balance)
                    .put("CardList", new JSONArray(user.cards));
        }
        return new JSONObject()
                .put("OrderInfo", new JSONObject().put("TransID", session.transId).put("FeeID", transaction.payInfo)
                        .put("WaresName", transaction.waresName).put("Price", transaction.price)
                        .put("PayTypeList", payTypes))
                .put("AccountInfo", account)
                .put("RechrTypeList", chargeTypes)
                .put("View", new JSONObject())
                .put("ClientCfg", new JSONObject().put("rech", "10-30-50-100")
                        .put("mobiCfg", FenteNixChannelCalls.MOBI_CFG).put("gameCfg", FenteNixChannelCalls.GAME_CFG)
                        .put("serviceUrl", "http://" + FenteNixServer.HOST + "/faq"));
    }

    static JSONObject logIn(JSONObject request) throws Exception {
        FenteNixServer.Session session = FenteNixServer.session(request);
        if (session == null) {
            return reply(NO_SESSION, "会话已失效", null);
        }
        JSONObject body = request.getJSONObject("Body");
        FenteNixServer.User user = FenteNixServer.users.get(body.optString("LoginName"));
        if (body.optInt("LoginType") != 1 || user == null
                || !user.password.equals(FenteNixServer.decodePwd(body.optString("PassWord")))) {
            return reply(LOGIN_REFUSED, "账号或密码错误", null);
        }
        session.user = user;
        return reply(0, "", cashier(session).put("User", new JSONObject().put("LoginName", user.loginName)
                .put("UserID", user.loginName).put("Token", FenteNixServer.newId("TK"))));
    }

    private static JSONObject checkPayPwd(JSONObject request) throws Exception {
        FenteNixServer.Session session = FenteNixServer.session(request);
        if (session == null || session.user == null) {
            return reply(NOT_LOGGED_IN, "请先登录爱贝账号", null);
        }
        String payPwd = request.getJSONObject("Body").optString("PayPwd");
        if (!session.user.payPwd.equals(FenteNixServer.decodePwd(payPwd))) {
            return reply(PAY_PWD_WRONG, "支付密码错误", null);
        }
        return reply(0, "", null);
    }

    /**
     * The refusal of an order without the user's pay password (when one is set and the price is above the user's
     * no-password limit) or with a wrong one, or null.
     */
    static JSONObject payPwdRefusal(FenteNixServer.User user, String payPwd, int price) throws Exception {
        if (!user.payPwd.isEmpty() && payPwd.isEmpty() && price > FenteNixAccountCalls.noPwdLimit(user)) {
            return reply(PAY_PWD_NEEDED, "请输入支付密码", null);
        }
        if (!user.payPwd.isEmpty() && !payPwd.isEmpty() && !user.payPwd.equals(FenteNixServer.decodePwd(payPwd))) {
            return reply(PAY_PWD_WRONG, "支付密码错误", null);
        }
        return null;
    }

    /**
     * PayType 5: the transaction's price from the user's coins, paid at once; the pay password when one is set and the
     * price is above the user's no-password limit.
     */
    static JSONObject coinOrder(JSONObject request) throws Exception {
        FenteNixServer.Session session = FenteNixServer.session(request);
        if (session == null || session.user == null) {
            return reply(NOT_LOGGED_IN, "请先登录爱贝账号", null);
        }
        FenteNixServer.User user = session.user;
        FenteNixServer.Transaction transaction = FenteNixServer.transactions.get(session.payInfo);
        JSONObject refusal = payPwdRefusal(user, request.getJSONObject("Body").optString("PayPwd"), transaction.price);
        if (refusal != null) {
            return refusal;
        }
        if (transaction.paid) {
            return reply(TRANSACTION_PAID, "该交易已支付", null);
        }
        if (transaction.price > COIN_LIMIT) {
            return reply(OVER_LIMIT, "超过爱贝币单笔支付限额", null);
        }
        if (user.balance < transaction.price) {
            return reply(BALANCE_TOO_LOW, "爱贝币余额不足，请先充值", null);
        }
        user.balance -= transaction.price;
        FenteNixServer.Order order = FenteNixServer.newOrder(session.transId, 5, transaction.price);
        FenteNixServer.markPaid(order.orderId);
        return reply(0, "", new JSONObject().put("OrderID", order.orderId));
    }
}
