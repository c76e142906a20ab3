package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game platform server the game SDK calls: GET http://api.playhub.example/sdk/v1/index.php,
 * the action named by the query's m and a. Every call carries a sign, the lowercase hex MD5 of some of its query
 * values concatenated in a fixed order (then the host's key, when {@link #signKey} set one); a call whose sign does
 * not match is refused with {"code":403,"msg":...}.
 * Answers are {"code":200,"data":...} or {"code":...,"msg":...}. The games run on the platform ({@link #addGame},
 * what their operator sets up) and their players (game, openid -> uid) live in memory.
 * Here: User/inituser. Each action is registered with {@link #on}: host, "m/a", the signed fields, the answer.
 */
public final class GamePlatformServer {
    public static final String HOST = "api.playhub.example";
    public static final String PATH = "/sdk/v1/index.php";

    /** One action: the reply to a call whose sign has been checked, from its query fields. */
    public interface Action {
        JSONObject answer(Map<String, String> query);
    }

    private static final class Route {
        final String[] signed;
        final Action action;

        Route(String[] signed, Action action) {
            this.signed = signed;
            this.action = action;
        }
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final Map<String, String> signKeys = new ConcurrentHashMap<>();
    private static final Set<String> games = new HashSet<>();
    private static final Map<String, String> uids = new HashMap<>();
    private static int ids = 500000;

    private GamePlatformServer() {}

    public static void start() {
        on(HOST, "User/inituser", GamePlatformServer::initUser, "channel_id", "oacg_id", "game_id", "apitime");
        StandIns.serve(HOST, 80, GamePlatformServer::handle);
    }

    /** The game's operator has set {@code gameId} up on the platform. */
    public static synchronized void addGame(String gameId) {
        games.add(gameId);
    }

    /** Serves action "m/a" on {@code host}; its sign covers the values of {@code signed}, in that order. */
    public static void on(String host, String action, Action answer, String... signed) {
        routes.put(host + " " + action, new Route(signed, answer));
    }

    /** The signs of the calls to {@code host} end with {@code key}, after the signed fields. */
    public static void signKey(String host, String key) {
        signKeys.put(host, key);
    }

    /** The handler for every host whose actions are registered with {@link #on}. */
    public static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> query = StandIns.form(exchange.getRequestURI().getRawQuery());
        Route route = routes.get(host + " " + query.get("m") + "/" + query.get("a"));
        if (!exchange.getRequestURI().getPath().equals(PATH) || route == null) {
            StandIns.reply(exchange, 404, "");
            return;
        }
        StringBuilder plain = new StringBuilder();
        for (String field : route.signed) {
            plain.append(query.getOrDefault(field, ""));
        }
        plain.append(signKeys.getOrDefault(host, ""));
        JSONObject answer;
        if (!FenteNixServer.md5(plain.toString()).equals(query.get("sign"))) {
            answer = failure(403, "签名错误");
        } else {
            synchronized (GamePlatformServer.class) {
                answer = route.action.answer(query);
            }
        }
        StandIns.reply(exchange, 200, answer.toJSONString());
    }

    public static JSONObject failure(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    public static JSONObject success(Object data) {
        return new JSONObject().fluentPut("code", 200).fluentPut("data", data);
    }

    /** The player's uid in the game, given on the first call for a game and openid. */
    private static JSONObject initUser(Map<String, String> query) {
        String openid = query.get("oacg_id");
        String game = query.get("game_id");
        if (!games.contains(game)) {
            return failure(404, "游戏不存在");
        }
        if (openid == null || openid.isEmpty()) {
            return failure(400, "参数错误");
        }
        String uid = uids.computeIfAbsent(game + "/" + openid, key -> String.valueOf(++ids));
        return success(new JSONObject().fluentPut("uid", uid));
    }
}
