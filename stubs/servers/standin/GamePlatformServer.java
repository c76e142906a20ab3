package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game platform server the game SDK calls: GET https://api.playhub.example/sdk/v1/index.php,
 * the action named by the query's m and a. Every call carries a sign, the lowercase hex MD5 of some of its query
 * values concatenated in a fixed order (then the host's key, when {@link #signKey} set one); a call whose sign does
 * not match is refused with {"code":403,"msg":...}.
 * Answers are {"code":200,"data":...} or {"code":...,"msg":...}. The games run on the platform ({@link #addGame},
 * what their operator sets up, with the gifts and the service QQ numbers it offers) and their players (game, openid ->
 * uid, the gift codes handed out, the paid orders the game's pay server reports with {@link #recordPayment}) live in
 * memory. Here: User/inituser, Pay/pay_list, Gift/giftlist, Gift/getgiftcode (one code per gift and player),
 * Gift/giftcodelist, Help/helpinfo. Each action is registered with {@link #on}: host, "m/a", the signed fields, the
 * answer.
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
    private static final Map<String, List<JSONObject>> payments = new HashMap<>();
    private static final Map<String, List<JSONObject>> gifts = new HashMap<>();
    private static final Map<String, String> giftCodes = new HashMap<>();
    private static final Map<String, JSONObject> helpInfo = new HashMap<>();
    private static int ids = 500000;

    private GamePlatformServer() {}

    public static void start() {
        String[] player = {"channel_id", "oacg_id", "game_id", "apitime"};
        on(HOST, "User/inituser", forPlayer(GamePlatformServer::initUser), player);
        on(HOST, "Pay/pay_list", forPlayer(GamePlatformServer::payList), player);
        on(HOST, "Gift/giftlist", forPlayer(GamePlatformServer::giftList), player);
        on(HOST, "Gift/giftcodelist", forPlayer(GamePlatformServer::giftCodeList), player);
        on(HOST, "Gift/getgiftcode", forPlayer(GamePlatformServer::getGiftCode),
                "channel_id", "oacg_id", "game_id", "gift_id", "apitime");
        on(HOST, "Help/helpinfo", forPlayer(GamePlatformServer::helpInfo), player);
        StandIns.serve(HOST, 443, GamePlatformServer::handle);
    }

    /** The game's operator has set {@code gameId} up on the platform. */
    public static synchronized void addGame(String gameId) {
        games.add(gameId);
    }

    /** The operator offers a gift in the game; returns its id. */
    public static synchronized String addGift(String gameId, String name, String desc) {
        String id = String.valueOf(++ids);
        gifts.computeIfAbsent(gameId, key -> new ArrayList<>()).add(new JSONObject().fluentPut("id", id)
                .fluentPut("game_id", gameId).fluentPut("gift_name", name).fluentPut("gift_desc", desc));
        return id;
    }

    /** The operator sets the game's customer service QQ number and players' QQ group. */
    public static synchronized void setHelp(String gameId, String qq, String group) {
        helpInfo.put(gameId, new JSONObject().fluentPut("qq_number", qq).fluentPut("qq_group_number", group));
    }

    /** The game's pay server reports the player's paid order. */
    public static synchronized void recordPayment(String gameId, String openid, String body, String totalFee,
            String payTime) {
        payments.computeIfAbsent(gameId + "/" + openid, key -> new ArrayList<>()).add(new JSONObject()
                .fluentPut("id", String.valueOf(++ids)).fluentPut("body", body).fluentPut("total_fee", totalFee)
                .fluentPut("pay_time", payTime));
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

    /** The action for a player of a game set up here; calls naming another game or no player are refused. */
    private static Action forPlayer(Action action) {
        return query -> {
            if (!games.contains(query.get("game_id"))) {
                return failure(404, "游戏不存在");
            }
            String openid = query.get("oacg_id");
            return openid == null || openid.isEmpty() ? failure(400, "参数错误") : action.answer(query);
        };
    }

    private static String player(Map<String, String> query) {
        return query.get("game_id") + "/" + query.get("oacg_id");
    }

    /** The player's uid in the game, given on the first call for a game and openid. */
    private static JSONObject initUser(Map<String, String> query) {
        String uid = uids.computeIfAbsent(player(query), key -> String.valueOf(++ids));
        return success(new JSONObject().fluentPut("uid", uid));
    }

    private static JSONObject payList(Map<String, String> query) {
        return success(new JSONArray(new ArrayList<>(payments.getOrDefault(player(query), List.of()))));
    }

    /** The game's gifts, is_get "1" for those the player holds a code of. */
    private static JSONObject giftList(Map<String, String> query) {
        JSONArray list = new JSONArray();
        for (JSONObject gift : gifts.getOrDefault(query.get("game_id"), List.of())) {
            String taken = giftCodes.containsKey(player(query) + "/" + gift.getString("id")) ? "1" : "0";
            list.add(((JSONObject) gift.clone()).fluentPut("is_get", taken));
        }
        return success(new JSONObject().fluentPut("gift_arr", list));
    }

    /** A new code of the gift for the player; a second one is refused. */
    private static JSONObject getGiftCode(Map<String, String> query) {
        String key = player(query) + "/" + query.get("gift_id");
        if (gifts.getOrDefault(query.get("game_id"), List.of()).stream()
                .noneMatch(gift -> gift.getString("id").equals(query.get("gift_id")))) {
            return failure(404, "礼包不存在");
        }
        if (giftCodes.containsKey(key)) {
            return failure(400, "您已领取过该礼包");
        }
        giftCodes.put(key, "LB" + query.get("gift_id") + "-" + (++ids));
        return success(new JSONObject().fluentPut("gift_code", giftCodes.get(key)));
    }

    /** The codes the player holds in the game. */
    private static JSONObject giftCodeList(Map<String, String> query) {
        JSONArray list = new JSONArray();
        for (JSONObject gift : gifts.getOrDefault(query.get("game_id"), List.of())) {
            String code = giftCodes.get(player(query) + "/" + gift.getString("id"));
            if (code != null) {
                list.add(new JSONObject().fluentPut("id", gift.getString("id"))
                        .fluentPut("gift_name", gift.getString("gift_name")).fluentPut("code", code));
            }
        }
        return success(list);
    }

    private static JSONObject helpInfo(Map<String, String> query) {
        JSONObject help = helpInfo.get(query.get("game_id"));
        return help == null ? failure(404, "暂无客服信息") : success(help);
    }
}
