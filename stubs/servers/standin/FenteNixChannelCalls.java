package standin;

import static standin.FenteNixServer.newOrder;
import static standin.FenteNixServer.reply;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stands in for the FenteNix payment server's orders of the outside pay channels (on {@link FenteNixServer}'s
 * endpoint) and for those channels' pay pages ({@link #PAGES}, served as localhost):
 * WeChat H5 (403) and QQ wallet H5 (116): the order's page redirects to the wallet app's link (weixin://, mqqapi://);
 * the app pays, which a test's own {@link FenteNixServer#markPaid} stands for.
 * Tenpay WAP (402): the order's page takes the payment when the payer submits its form (POST), then redirects to the
 * order's callback_url with pay_result=0.
 * UnionPay (4): the order's PayParam is the plug-in's transaction number; the plug-in pays (a test's markPaid).
 * Phone card (1) and game card (2): the order carries the card (PayInfo {"CardType","CardNo","CardPwd","Deno"}); a
 * card that was issued ({@link #issueCard}, as a card seller would) and covers the price pays the order at once and
 * is used up. The card types, denominations and lengths are the ClientCfg's mobiCfg / gameCfg.
 */
public final class FenteNixChannelCalls {
    public static final String PAGES = "http://localhost";
    public static final String MOBI_CFG = "SZX:神州行:10-20-30-50-100:17:18";
    public static final String GAME_CFG = "JUNNET:骏网一卡通:5-10-15-30-50-100:16:16";
    static final int CARD_REFUSED = 6601;

    /** Issued cards not used yet: card number → {type, password, value (fen)}. */
    private static final Map<String, String[]> cards = new ConcurrentHashMap<>();
    /** Tenpay orders → the callback_url of their PayInfo. */
    private static final Map<String, String> callbacks = new ConcurrentHashMap<>();

    private FenteNixChannelCalls() {}

    static void register() {
        FenteNixServer.onOrder(403, "微信支付", request -> pageOrder(request, "wxpay"));
        FenteNixServer.onOrder(116, "QQ钱包", request -> pageOrder(request, "qqpay"));
        FenteNixServer.onOrder(402, "财付通", request -> pageOrder(request, "tenpay"));
        FenteNixServer.onOrder(4, "银联支付", FenteNixChannelCalls::unionPayOrder);
        FenteNixServer.onOrder(1, "手机充值卡", FenteNixChannelCalls::cardOrder);
        FenteNixServer.onOrder(2, "游戏点卡", FenteNixChannelCalls::cardOrder);
        StandIns.serve("localhost", 80, FenteNixChannelCalls::page);
    }

    /** A card seller issues a card of the type (a MOBI_CFG / GAME_CFG id) worth valueFen. */
    public static void issueCard(String type, String cardNo, String cardPwd, int valueFen) {
        cards.put(cardNo, new String[] {type, cardPwd, String.valueOf(valueFen)});
    }

    private static JSONObject pageOrder(JSONObject request, String channel) throws Exception {
        FenteNixServer.Order order = newOrder(request);
        if (channel.equals("tenpay")) {
            String payInfo = request.getJSONObject("Body").optString("PayInfo", "{}");
            callbacks.put(order.orderId, new JSONObject(payInfo).optString("callback_url"));
        }
        String url = PAGES + "/" + channel + "?order=" + order.orderId;
        return reply(0, "", new JSONObject().put("OrderID", order.orderId)
                .put("PayParam", new JSONObject().put("url", url).toString()));
    }

    private static JSONObject unionPayOrder(JSONObject request) throws Exception {
        FenteNixServer.Order order = newOrder(request);
        return reply(0, "", new JSONObject().put("OrderID", order.orderId).put("PayParam", FenteNixServer.newId("TN")));
    }

    private static JSONObject cardOrder(JSONObject request) throws Exception {
        JSONObject body = request.getJSONObject("Body");
        JSONObject card = new JSONObject(body.optString("PayInfo"));
        String[] issued = cards.get(card.optString("CardNo"));
        if (issued == null || !issued[0].equals(card.optString("CardType")) || !issued[1].equals(card.optString("CardPwd"))
                || !issued[2].equals(card.optString("Deno")) || Integer.parseInt(issued[2]) < body.optInt("Price")) {
            return reply(CARD_REFUSED, "充值卡无效或面额不足", null);
        }
        cards.remove(card.optString("CardNo"));
        FenteNixServer.Order order = newOrder(request);
        FenteNixServer.markPaid(order.orderId);
        return reply(0, "", new JSONObject().put("OrderID", order.orderId));
    }

    /** The channels' pay pages, by path, for the order named in the query. */
    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String orderId = StandIns.form(exchange.getRequestURI().getRawQuery()).get("order");
        FenteNixServer.Order order = orderId == null ? null : FenteNixServer.orders.get(orderId);
        if (order == null) {
            StandIns.reply(exchange, 404, "no order");
        } else if (path.equals("/wxpay")) {
            redirect(exchange, "weixin://wap/pay?prepayid=" + orderId);
        } else if (path.equals("/qqpay")) {
            redirect(exchange, "mqqapi://forward/url?order=" + orderId);
        } else if (path.equals("/tenpay") && exchange.getRequestMethod().equals("POST")) {
            FenteNixServer.markPaid(orderId);
            redirect(exchange, callbacks.remove(orderId) + "?pay_result=0");
        } else if (path.equals("/tenpay")) {
            byte[] html = ("<html><body><p>财付通支付 " + order.price / 100.0 + "元</p><form method=\"post\">"
                    + "<input type=\"submit\" value=\"确认支付\"></form></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
        } else {
            StandIns.reply(exchange, 404, "no page " + path);
        }
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }
}
