package standin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's pay-order server the game SDK calls: GET http://pay.example/sdk/v1/index.php, served
 * through {@link GamePlatformServer#handle} (same query form and MD5 sign, each sign ending with the key
 * YOUR_API_SIGN_KEY). Pay/get_fentenix_appid gives the FenteNix app id of a game set up here ({@link #addGame});
 * Pay/buildiapppayorder creates the game's order and asks the FenteNix payment stand-in for a transaction on it,
 * whose pay_info it returns, naming the player's game account (openid) as the one that transaction pays for
 * ({@link FenteNixAccountCalls#players}); the payment server tells it when that transaction is paid. An amount not
 * above 0 or an order number the game used before is refused ({"success":"0","message":...}). Orders live in memory.
 */
public final class GamePayServer {
    public static final String HOST = "pay.example";

    /** A game's order: the player's openid, amount (yuan, as sent), subject and body. */
    public static final class Order {
        public final String gameId;
        public final String openid;
        public final String totalFee;
        public final String subject;
        public final String body;
        /** When the payment server said it was paid (ms), 0 while unpaid. */
        public volatile long payTime;

        Order(Map<String, String> query) {
            gameId = query.get("game_id");
            openid = query.get("oacg_user_id");
            totalFee = query.get("total_fee");
            subject = query.get("subject");
            body = query.get("body");
        }
    }

    private static final Map<String, String> appIds = new ConcurrentHashMap<>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();

    private GamePayServer() {}

    public static void start() {
        GamePlatformServer.signKey(HOST, "YOUR_API_SIGN_KEY");
        GamePlatformServer.on(HOST, "Pay/get_fentenix_appid", GamePayServer::appId,
                "channel_id", "game_id", "apitime");
        GamePlatformServer.on(HOST, "Pay/buildiapppayorder", GamePayServer::buildOrder,
                "channel_id", "game_id", "oacg_user_id", "cp_trade_no", "total_fee", "apitime");
        StandIns.serve(HOST, 80, GamePlatformServer::handle);
    }

    /** The game's operator has opened pay for {@code gameId} with its FenteNix app. */
    public static void addGame(String gameId, String appId) {
        appIds.put(gameId, appId);
    }

    /** The game's order by its order number, or null. */
    public static Order order(String gameId, String cpTradeNo) {
        return orders.get(gameId + "/" + cpTradeNo);
    }

    private static JSONObject appId(Map<String, String> query) {
        String appId = appIds.get(query.get("game_id"));
        if (appId == null) {
            return new JSONObject().fluentPut("code", 404).fluentPut("message", "游戏未开通支付");
        }
        return new JSONObject().fluentPut("code", 200).fluentPut("message", "ok")
                .fluentPut("data", new JSONObject().fluentPut("app_id", appId));
    }

    private static JSONObject buildOrder(Map<String, String> query) {
        String appId = appIds.get(query.get("game_id"));
        BigDecimal fee;
        try {
            fee = new BigDecimal(query.get("total_fee"));
        } catch (RuntimeException e) {
            fee = BigDecimal.ZERO;
        }
        String key = query.get("game_id") + "/" + query.get("cp_trade_no");
        if (appId == null) {
            return refused("游戏未开通支付");
        }
        if (fee.signum() <= 0) {
            return refused("订单金额错误");
        }
        if (orders.containsKey(key)) {
            return refused("订单号已存在");
        }
        Order order = new Order(query);
        orders.put(key, order);
        String payInfo = FenteNixServer.newTransaction(appId, order.subject, fee.movePointRight(2).intValue(),
                () -> paid(order));
        FenteNixAccountCalls.players.put(payInfo, order.openid);
        return GamePlatformServer.success(new JSONObject().fluentPut("success", "1").fluentPut("pay_info", payInfo)
                .fluentPut("message", ""));
    }

    private static JSONObject refused(String message) {
        return GamePlatformServer.success(new JSONObject().fluentPut("success", "0").fluentPut("message", message));
    }

    /** The payment server's notify: the order's transaction is paid. */
    private static void paid(Order order) {
        order.payTime = System.currentTimeMillis();
        GamePlatformServer.recordPayment(order.gameId, order.openid, order.body, order.totalFee,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(order.payTime)));
    }
}
