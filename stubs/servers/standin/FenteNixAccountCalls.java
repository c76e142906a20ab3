package standin;

import static standin.FenteNixServer.reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the FenteNix payment server's pay-account calls (on {@link FenteNixServer}'s endpoint):
 * 201 log in (the cashier's password login, or with the voucher the server gave the device), 202 register a phone with
 * the SMS code it was sent (its 6-digit password is the login and the pay password), 203 send an SMS code, 204 verify
 * it, 301 bind the game account of the session's transaction to the user (taking it from another pay account it was
 * bound to), 302 unbind, 304 the no-password limit, 305 set or change the pay password (the old one when there is one),
 * and the coin order's lead to set a pay password.
 * A signed-in answer carries the user's voucher and the game account's binding (Open: -1 none, 0 free, 1 bound to
 * this user, 2 bound to another). The merchant names the game account a transaction pays for in {@link #players}.
 */
public final class FenteNixAccountCalls {
    static final int PHONE_TAKEN = 3002;
    static final int SMS_CODE_WRONG = 3003;
    static final int VOUCHER_REFUSED = 3004;
    static final int NO_GAME_ACCOUNT = 3105;
    static final int MOVED_BINDING = 3110;
    static final int NOT_BOUND = 3111;
    /** A user without a pay password who pays more than this (fen) is led to set one (LeadRegFlag 3). */
    static final int SMALL_AMOUNT = 5000;

    /** pay_info → the game account the transaction pays for. */
    public static final Map<String, String> players = new ConcurrentHashMap<>();
    /** game account → its binding. */
    public static final Map<String, Binding> bindings = new ConcurrentHashMap<>();
    /** login name → no-password limit (fen). */
    public static final Map<String, Integer> noPwdLimits = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> vouchers = new ConcurrentHashMap<>();

    /** A game account bound to a pay account. */
    public static final class Binding {
        final String id = FenteNixServer.newId("B");
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        final String player;
        final String appId;
        public final String loginName;

        Binding(String player, String appId, String loginName) {
            this.player = player;
            this.appId = appId;
            this.loginName = loginName;
        }
    }

    private FenteNixAccountCalls() {}

    static void register() {
        FenteNixServer.on(201, FenteNixAccountCalls::logIn);
        FenteNixServer.on(202, FenteNixAccountCalls::register);
        FenteNixServer.on(203, FenteNixAccountCalls::sendSmsCode);
        FenteNixServer.on(204, FenteNixAccountCalls::verifySmsCode);
        FenteNixServer.on(301, FenteNixAccountCalls::bind);
        FenteNixServer.on(302, FenteNixAccountCalls::unbind);
        FenteNixServer.on(304, FenteNixAccountCalls::setNoPwdLimit);
        FenteNixServer.on(305, FenteNixAccountCalls::setPayPwd);
        FenteNixServer.onOrder(5, "爱贝币", FenteNixAccountCalls::coinOrder);
    }

    /** The SMS code last sent to the phone, as its owner reads it. */
    public static String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Binds the game account (of an app) to the pay account, from whichever it was bound to. */
    public static Binding bind(String player, String appId, String loginName) {
        Binding binding = new Binding(player, appId, loginName);
        bindings.put(player, binding);
        return binding;
    }

    static int noPwdLimit(FenteNixServer.User user) {
        return noPwdLimits.getOrDefault(user.loginName, 0);
    }

    private static JSONObject logIn(JSONObject request) throws Exception {
        FenteNixServer.Session session = FenteNixServer.session(request);
        JSONObject body = request.getJSONObject("Body");
        if (body.optInt("LoginType") != 2) {
            return withAccount(FenteNixCashierCalls.logIn(request), session);
        }
        String loginName = body.optString("LoginName");
        FenteNixServer.User user = FenteNixServer.users.get(loginName);
        if (session == null || user == null || !body.optString("PassWord").equals(vouchers.get(loginName))) {
            return reply(VOUCHER_REFUSED, "登录凭证已失效，请输入密码", null);
        }
        session.user = user;
        return signedIn(session);
    }

    private static JSONObject register(JSONObject request) throws Exception {
        FenteNixServer.Session session = FenteNixServer.session(request);
        JSONObject body = request.getJSONObject("Body");
        String phone = body.optString("LoginName");
        if (session == null || smsCodes.get(phone) == null || !smsCodes.get(phone).equals(body.optString("SmsCode"))) {
            return reply(SMS_CODE_WRONG, "验证码错误", null);
        }
        smsCodes.remove(phone);
        FenteNixServer.User user = new FenteNixServer.User(phone);
        user.password = FenteNixServer.decodePwd(body.optString("PassWord"));
        user.payPwd = user.password;
        FenteNixServer.users.put(phone, user);
        session.user = user;
        return signedIn(session);
    }

    private static JSONObject sendSmsCode(JSONObject request) throws Exception {
        String phone = request.getJSONObject("Body").optString("Phone");
        if (FenteNixServer.users.containsKey(phone)) {
            return reply(PHONE_TAKEN, "该手机号已注册，请直接登录", null);
        }
        smsCodes.put(phone, String.format("%06d", (int) (Math.random() * 1000000)));
        return reply(0, "", new JSONObject().put("Wait", "60"));
    }

    private static JSONObject verifySmsCode(JSONObject request) throws Exception {
        JSONObject body = request.getJSONObject("Body");
        if (!body.optString("SmsCode").equals(smsCodes.get(body.optString("Phone")))) {
            return reply(SMS_CODE_WRONG, "验证码错误", null);
        }
        return reply(0, "", null);
    }

    /** The session's user with a token and its voucher, the cashier for that user and the binding state. */
    private static JSONObject signedIn(FenteNixServer.Session session) throws Exception {
        FenteNixServer.User user = session.user;
        return withAccount(reply(0, "", FenteNixCashierCalls.cashier(session).put("User", new JSONObject()
                .put("LoginName", user.loginName).put("UserID", user.loginName)
                .put("Token", FenteNixServer.newId("TK")))), session);
    }

    /** A signed-in answer gets the user's voucher and the binding state. */
    private static JSONObject withAccount(JSONObject answer, FenteNixServer.Session session) throws Exception {
        JSONObject body = answer.optJSONObject("Body");
        if (body != null) {
            String loginName = session.user.loginName;
            body.getJSONObject("User").put("Voucher", vouchers.computeIfAbsent(loginName, name -> FenteNixServer.newId("V")));
            body.put("Open", new JSONObject().put("Bind", bindState(session)));
        }
        return answer;
    }

    private static int bindState(FenteNixServer.Session session) {
        String player = players.get(session.payInfo);
        if (player == null) {
            return -1;
        }
        Binding binding = bindings.get(player);
        return binding == null ? 0 : binding.loginName.equals(session.user.loginName) ? 1 : 2;
    }

    /** The session of a request from a signed-in user, or null. */
    private static FenteNixServer.Session userSession(JSONObject request) {
        FenteNixServer.Session session = FenteNixServer.session(request);
        return session == null || session.user == null ? null : session;
    }

    private static JSONObject notLoggedIn() throws Exception {
        return reply(FenteNixCashierCalls.NOT_LOGGED_IN, "请先登录爱贝账号", null);
    }

    /** Body{Open, OInfs} of a bind or unbind: the binding state and the user's bound game accounts. */
    private static JSONObject bound(int retCode, String errMsg, FenteNixServer.Session session) throws Exception {
        JSONArray infos = new JSONArray();
        for (Binding binding : bindings.values()) {
            if (binding.loginName.equals(session.user.loginName)) {
                infos.put(new JSONObject().put("ID", binding.id).put("LName", binding.player)
                        .put("BTime", binding.time).put("AName", binding.appId));
            }
        }
        return reply(retCode, errMsg, new JSONObject().put("Open", new JSONObject().put("Bind", bindState(session)))
                .put("OInfs", infos));
    }

    private static JSONObject bind(JSONObject request) throws Exception {
        FenteNixServer.Session session = userSession(request);
        if (session == null) {
            return notLoggedIn();
        }
        String player = players.get(session.payInfo);
        if (player == null) {
            return reply(NO_GAME_ACCOUNT, "没有可绑定的游戏账号", null);
        }
        boolean elsewhere = bindState(session) == 2;
        bind(player, session.appId, session.user.loginName);
        return elsewhere ? bound(MOVED_BINDING, "已解除与其他支付账号的绑定，绑定成功", session) : bound(0, "", session);
    }

    private static JSONObject unbind(JSONObject request) throws Exception {
        FenteNixServer.Session session = userSession(request);
        if (session == null) {
            return notLoggedIn();
        }
        String id = request.getJSONObject("Body").optString("ID");
        for (Binding binding : bindings.values()) {
            if (binding.id.equals(id) && binding.loginName.equals(session.user.loginName)) {
                bindings.remove(binding.player);
                return bound(0, "", session);
            }
        }
        return bound(NOT_BOUND, "该绑定关系已解除", session);
    }

    /** The user's pay password (encoded) is right; an empty one only when none is set. */
    private static boolean payPwdRight(FenteNixServer.User user, String payPwd) throws Exception {
        return payPwd.isEmpty() ? user.payPwd.isEmpty() : user.payPwd.equals(FenteNixServer.decodePwd(payPwd));
    }

    private static JSONObject setNoPwdLimit(JSONObject request) throws Exception {
        FenteNixServer.Session session = userSession(request);
        JSONObject body = request.getJSONObject("Body");
        if (session == null) {
            return notLoggedIn();
        }
        if (session.user.payPwd.isEmpty() || !payPwdRight(session.user, body.optString("PayPwd"))) {
            return reply(FenteNixCashierCalls.PAY_PWD_WRONG, "支付密码错误", null);
        }
        noPwdLimits.put(session.user.loginName, body.optInt("NoPwdLimit"));
        return reply(0, "", null);
    }

    private static JSONObject setPayPwd(JSONObject request) throws Exception {
        FenteNixServer.Session session = userSession(request);
        JSONObject body = request.getJSONObject("Body");
        if (session == null) {
            return notLoggedIn();
        }
        if (!payPwdRight(session.user, body.optString("OldPayPwd"))) {
            return reply(FenteNixCashierCalls.PAY_PWD_WRONG, "支付密码错误", null);
        }
        session.user.payPwd = FenteNixServer.decodePwd(body.optString("PayPwd"));
        return reply(0, "", null);
    }

    /**
     * PayType 5: the cashier's coin order; a user without a pay password who paid more than a small amount is led to set
     * one.
     */
    private static JSONObject coinOrder(JSONObject request) throws Exception {
        FenteNixServer.Session session = userSession(request);
        if (session == null) {
            return notLoggedIn();
        }
        JSONObject answer = FenteNixCashierCalls.coinOrder(request);
        if (answer.optInt("RetCode") == 0 && session.user.payPwd.isEmpty()
                && request.getJSONObject("Body").optInt("Price") > SMALL_AMOUNT) {
            answer.getJSONObject("Body").put("View", new JSONObject().put("LeadRegFlag", 3));
        }
        return answer;
    }
}
