package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the account (sign-in) server the account SDK (OacgUaaSDK) talks to:
 * https://api.account.example/v1/user/... (verify codes, register, login, third-party login, profile,
 * password, bound accounts) and its token endpoint https://api.user.example/auth/token (client-credentials
 * and refresh-token grants). Accounts, verify codes, tokens and profiles live in memory, accounts keyed by
 * account name. Errors are {"error": ...}: invalid_token / unauthorized (401), account_not_found,
 * bad_credentials, and others the client reports as a failed request.
 */
public final class AccountServer {
    private static final class User {
        String account, password, userId;
        final Map<String, String> profile = new LinkedHashMap<>();
        final Set<String> bound = new HashSet<>();
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, User> accessTokens = new HashMap<>();
    private static final Map<String, User> refreshTokens = new HashMap<>();
    private static final Set<String> clientTokens = new HashSet<>();
    private static final Map<String, String> thirdParty = new HashMap<>();
    private static final Random random = new Random();
    private static int ids = 10000;

    private AccountServer() {}

    public static void start() {
        StandIns.serve("api.account.example", 443, AccountServer::account);
        StandIns.serve("api.user.example", 443, AccountServer::token);
    }

    /** The last verify code sent to {@code account} (what its owner reads from the SMS or mail). */
    public static synchronized String verifyCode(String account) {
        return codes.get(account);
    }

    /** Lets {@code account}'s access tokens run out; with {@code refreshToo} its refresh tokens as well. */
    public static synchronized void expireTokens(String account, boolean refreshToo) {
        accessTokens.values().removeIf(u -> u.account.equals(account));
        if (refreshToo) {
            refreshTokens.values().removeIf(u -> u.account.equals(account));
        }
    }

    /** Lets every client token run out. */
    public static synchronized void expireClientTokens() {
        clientTokens.clear();
    }

    /** The third-party platform (qq, wechat, sina) has signed in {@code openid} and handed the app {@code token}. */
    public static synchronized void thirdPartySignIn(String platform, String openid, String token) {
        thirdParty.put(platform + ":" + openid, token);
    }

    private static synchronized void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandIns.form(StandIns.body(exchange));
        String grant = String.valueOf(form.get("grant_type"));
        if (grant.equals("client_credentials")) {
            String token = newToken();
            clientTokens.add(token);
            StandIns.reply(exchange, 200, new JSONObject().fluentPut("access_token", token).fluentPut("token_type", "bearer")
                    .fluentPut("expires_in", 7200).toJSONString());
        } else if (grant.equals("refresh_token") && refreshTokens.containsKey(form.get("refresh_token"))) {
            issue(exchange, refreshTokens.remove(form.get("refresh_token")));
        } else {
            error(exchange, 400, grant.equals("refresh_token") ? "invalid_grant" : "unsupported_grant_type");
        }
    }

    private static synchronized void account(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v1/user/", "");
        String method = exchange.getRequestMethod();
        String body = StandIns.body(exchange);
        Map<String, String> form = StandIns.form(method.equals("GET") ? exchange.getRequestURI().getRawQuery() : body);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7) : null;
        boolean clientCall = path.equals("verify") || path.equals("register") || path.startsWith("login")
                || (path.equals("password") && method.equals("POST"));
        if (token == null) {
            error(exchange, 401, "unauthorized");
            return;
        }
        User user = accessTokens.get(token);
        if (clientCall ? !clientTokens.contains(token) : user == null) {
            error(exchange, 401, "invalid_token");
            return;
        }
        String account = form.get("account");
        switch (method + " " + path) {
            case "POST verify":
                codes.put(account, String.format("%06d", random.nextInt(1000000)));
                StandIns.reply(exchange, 200, "{}");
                break;
            case "POST register":
                if (users.containsKey(account)) {
                    error(exchange, 400, "account_exists");
                } else if (useCode(exchange, account, form.get("verify_code"))) {
                    issue(exchange, newUser(account, form.get("account_type"), form.get("password")));
                }
                break;
            case "POST login":
                user = users.get(account);
                if (user == null) {
                    error(exchange, 400, "account_not_found");
                } else if (!user.password.equals(form.get("password"))) {
                    error(exchange, 400, "bad_credentials");
                } else {
                    issue(exchange, user);
                }
                break;
            case "POST login3rd":
                String openid = form.get("openid");
                String platform = form.get("platform");
                if (!String.valueOf(form.get("token")).equals(thirdParty.get(platform + ":" + openid))) {
                    error(exchange, 400, "bad_credentials");
                } else {
                    issue(exchange, users.containsKey(openid) ? users.get(openid) : newUser(openid, platform, ""));
                }
                break;
            case "GET profile":
                profile(exchange, user);
                break;
            case "POST profile":
                updateProfile(user, body, exchange.getRequestHeaders().getFirst("Content-Type"));
                profile(exchange, user);
                break;
            case "PUT password":
                if (!user.password.equals(form.get("current"))) {
                    error(exchange, 400, "bad_credentials");
                } else {
                    user.password = form.get("new");
                    issue(exchange, user);
                }
                break;
            case "POST password":
                user = users.get(account);
                if (user == null) {
                    error(exchange, 400, "account_not_found");
                } else if (useCode(exchange, account, form.get("verify_code"))) {
                    user.password = form.get("password");
                    StandIns.reply(exchange, 200, "{}");
                }
                break;
            case "POST account/binder":
                if (useCode(exchange, account, form.get("verify_code"))) {
                    user.bound.add(form.get("account_type"));
                    user.profile.put(form.get("account_type"), account);
                    StandIns.reply(exchange, 200, "{}");
                }
                break;
            case "GET account/binder":
                if (form.get("app") == null) {
                    error(exchange, 400, "invalid_request");
                    break;
                }
                JSONObject binder = new JSONObject();
                for (String type : new String[] {"phone", "email", "qq", "wechat", "sina"}) {
                    binder.put(type.equals("email") ? "emial" : type, user.bound.contains(type));
                }
                StandIns.reply(exchange, 200, binder.toJSONString());
                break;
            default:
                error(exchange, 404, "not_found");
        }
    }

    private static boolean useCode(HttpExchange exchange, String account, String code) throws IOException {
        if (code == null || !code.equals(codes.get(account))) {
            error(exchange, 400, "invalid_verify_code");
            return false;
        }
        codes.remove(account);
        return true;
    }

    private static User newUser(String account, String type, String password) {
        User user = new User();
        user.account = account;
        user.password = password;
        user.userId = String.valueOf(++ids);
        user.bound.add(type);
        user.profile.put("openid", "oacg" + user.userId);
        user.profile.put("name", account);
        user.profile.put("avatar", "");
        user.profile.put("gender", "0");
        user.profile.put("intro", "");
        user.profile.put("phone", type.equals("phone") ? account : "");
        user.profile.put("email", type.equals("email") ? account : "");
        users.put(account, user);
        return user;
    }

    private static void issue(HttpExchange exchange, User user) throws IOException {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        StandIns.reply(exchange, 200, new JSONObject().fluentPut("access_token", access).fluentPut("token_type", "bearer")
                .fluentPut("refresh_token", refresh).fluentPut("expires_in", 7200).fluentPut("scope", "all")
                .fluentPut("user_id", user.userId).fluentPut("jti", newToken()).toJSONString());
    }

    private static void profile(HttpExchange exchange, User user) throws IOException {
        StandIns.reply(exchange, 200, new JSONObject().fluentPut("data", user.profile).toJSONString());
    }

    /** Takes the fields of a multipart/form-data body; a file part "avatar" is kept as an address on this server. */
    private static void updateProfile(User user, String body, String contentType) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=", "");
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find() || !user.profile.containsKey(name.group(1))) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            user.profile.put(name.group(1), name.group(3) == null ? value
                    : "https://api.account.example/avatar/" + user.userId + "/" + name.group(3));
        }
    }

    private static void error(HttpExchange exchange, int status, String error) throws IOException {
        StandIns.reply(exchange, status, new JSONObject().fluentPut("error", error).toJSONString());
    }

    private static String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }
}
