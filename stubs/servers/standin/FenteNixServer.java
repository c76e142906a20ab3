package standin;

import android.content.Context;

import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stands in for the FenteNix payment server: POST http://api.vendor.example:3100/abs.
 * It has its own RSA key pair ({@link #writeKeys} puts the public key where the app's RSAConfig reads it).
 * A request is {"data": Base64(AES(K, md5(J) + "#" + J)), "encryptkey": "001" + KeySeq + Base64(RSA(K))};
 * the server opens it, checks the digest and answers the call named by J's CmdID with J' = {"RetCode", "ErrMsg",
 * "Body"}, sealed the same way with the same K. An envelope it cannot open is refused in clear
 * ({"RetCode", "ErrMsg"}). Users, balances, sessions, orders and bound cards live in memory below; each part
 * registers its calls with {@link #on}, its pay types with {@link #onOrder}. Here: 102 order (dispatched by PayType;
 * a pay type nobody registered gets a plain unpaid order), 103 query. A recharge order (Body Charge) of any pay type
 * tops up the coins of the session's user once paid ({@link #markPaid}), any other order pays the merchant's
 * transaction of its session; a recharge that would take the balance over {@link #BALANCE_LIMIT} is refused before the
 * pay type's call. A merchant's server creates the transactions that pay_info names with {@link #newTransaction}.
 */
public final class FenteNixServer {
    public static final String HOST = "api.vendor.example";
    public static final int PORT = 3100;
    public static final String KEY_SEQ = "00001";
    public static final int UNPAID = 6900;
    public static final int NO_ORDER = 6910;
    static final int BALANCE_OVER_LIMIT = 6270;
    /** The most coins (fen) an account may hold. */
    static final int BALANCE_LIMIT = 100000;

    /** One call: the answer J' to the opened request J (header fields and Body). */
    public interface Call {
        JSONObject answer(JSONObject request) throws Exception;
    }

    /** A FenteNix account: login, passwords (plain), coin balance (fen) and bound cards (PaySchemaBean keys). */
    public static final class User {
        public final String loginName;
        public String password = "";
        public String payPwd = "";
        public long balance;
        public final List<JSONObject> cards = new ArrayList<>();

        public User(String loginName) {
            this.loginName = loginName;
        }
    }

    /** A cashier session (begin session), told by its TransID, the TokenID of the later calls. */
    public static final class Session {
        public final String transId;
        public String appId;
        public String payInfo;
        public User user;

        public Session(String transId) {
            this.transId = transId;
        }
    }

    /** A merchant's transaction, named by the opaque pay_info the merchant hands to the game. */
    public static final class Transaction {
        public final String payInfo;
        public final String appId;
        public final String waresName;
        public final int price;
        public boolean paid;
        /** How the payment server tells the merchant's server that the transaction was paid, or null. */
        Runnable notify;

        Transaction(String payInfo, String appId, String waresName, int price) {
            this.payInfo = payInfo;
            this.appId = appId;
            this.waresName = waresName;
            this.price = price;
        }

        /** Paid: the merchant's server is told. */
        public void pay() {
            paid = true;
            if (notify != null) {
                notify.run();
            }
        }
    }

    /** An order; stays unpaid until a payment through this server or {@link #markPaid}. */
    public static final class Order {
        public final String orderId;
        public String transId;
        public int payType;
        public int price;
        public boolean paid;
        /** The user whose coins this recharge order tops up, or null. */
        User recharge;

        public Order(String orderId) {
            this.orderId = orderId;
        }
    }

    public static final Map<String, User> users = new ConcurrentHashMap<>();
    public static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    public static final Map<String, Transaction> transactions = new ConcurrentHashMap<>();

    private static final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    /** PayType → its name (PayTypeDesc) and its order call; the cashier offers these pay types. */
    private static final Map<Integer, String> payTypeNames = new ConcurrentSkipListMap<>();
    private static final Map<Integer, Call> orderCalls = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static KeyPair keys;

    private FenteNixServer() {}

    /** Serves the host; the key pair and this part's calls are made once per JVM. */
    public static synchronized void start() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            on(102, FenteNixServer::order);
            on(103, FenteNixServer::query);
            FenteNixCashierCalls.register();
            FenteNixChannelCalls.register();
            FenteNixCardCalls.register();
            FenteNixAccountCalls.register();
        }
        StandIns.serve(HOST, PORT, FenteNixServer::handle);
    }

    /** Registers the call for cmdId; returns the call it replaces (a test puts it back), or null. */
    public static Call on(int cmdId, Call call) {
        return calls.put(cmdId, call);
    }

    /** Registers a pay type the cashier offers and the order call (102) that pays with it. */
    public static void onOrder(int payType, String name, Call call) {
        payTypeNames.put(payType, name);
        orderCalls.put(payType, call);
    }

    /** The pay types on offer, by PayType, with their names. */
    public static Map<Integer, String> payTypes() {
        return payTypeNames;
    }

    /** The merchant's server creates a transaction for its app; the pay_info returned goes to FenteNix.startPay. */
    public static String newTransaction(String appId, String waresName, int priceFen) {
        return newTransaction(appId, waresName, priceFen, null);
    }

    /** The same, and {@code notify} runs when the transaction is paid (the merchant's notify address). */
    public static String newTransaction(String appId, String waresName, int priceFen, Runnable notify) {
        Transaction transaction = new Transaction(newId("PI"), appId, waresName, priceFen);
        transaction.notify = notify;
        transactions.put(transaction.payInfo, transaction);
        return transaction.payInfo;
    }

    /** The cashier session a request belongs to (its TokenID), or null. */
    public static Session session(JSONObject request) {
        return sessions.get(request.optString("TokenID"));
    }

    /** Records a new unpaid order. */
    public static Order newOrder(String transId, int payType, int price) {
        Order order = new Order(newId("FN"));
        order.transId = transId;
        order.payType = payType;
        order.price = price;
        orders.put(order.orderId, order);
        return order;
    }

    /** Records the unpaid order a 102 request asks for (its TransID, PayType, Price; a recharge when Charge). */
    public static Order newOrder(JSONObject request) {
        JSONObject body = request.optJSONObject("Body");
        Order order = newOrder(body.optString("TransID"), body.optInt("PayType"), body.optInt("Price"));
        if (body.optBoolean("Charge")) {
            order.recharge = session(request).user;
        }
        return order;
    }

    /** The sign of a paid order that the query gives to the app. */
    public static String sign(Order order) {
        return md5(order.orderId + "#" + order.price);
    }

    /** Writes the server's public key into the app's PUBLIC_KEY_FILE prefs (for requests and pay passwords). */
    public static void writeKeys(Context context) {
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        context.getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE, Context.MODE_PRIVATE).edit()
                .putString(RSAConfig.PUBLIC_KEY_abs, key)
                .putString(RSAConfig.PUBLIC_KEY_pwd, key)
                .putString(RSAConfig.PUBLIC_KEY_NUM, KEY_SEQ)
                .commit();
    }

    /** The password inside AesKeyCryptor.encodePwd's "!!0001" + RSA text. */
    public static String decodePwd(String encoded) throws GeneralSecurityException {
        return new String(rsaDecrypt(encoded.substring(6)), StandardCharsets.UTF_8);
    }

    /**
     * An outside channel (bank, wallet, card) tells the server that it was paid: a recharge is credited, any other
     * order pays its session's transaction (the merchant's server is told), once.
     */
    public static void markPaid(String orderId) {
        Order order = orders.get(orderId);
        order.paid = true;
        if (order.recharge != null) {
            order.recharge.balance += order.price;
            return;
        }
        Session session = sessions.get(order.transId);
        Transaction transaction = session == null ? null : transactions.get(session.payInfo);
        if (transaction != null && !transaction.paid) {
            transaction.pay();
        }
    }

    public static String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    /** J' with Body when body is not null. */
    public static JSONObject reply(int retCode, String errMsg, JSONObject body) throws Exception {
        JSONObject reply = new JSONObject().put("RetCode", retCode).put("ErrMsg", errMsg);
        return body == null ? reply : reply.put("Body", body);
    }

    private static JSONObject order(JSONObject request) throws Exception {
        JSONObject body = request.getJSONObject("Body");
        if (body.optBoolean("Charge")) {
            Session session = session(request);
            if (session == null || session.user == null) {
                return reply(FenteNixCashierCalls.NOT_LOGGED_IN, "请先登录爱贝账号", null);
            }
            if (session.user.balance + body.optInt("Price") > BALANCE_LIMIT) {
                return reply(BALANCE_OVER_LIMIT, "爱贝币余额不能超过1000元", null);
            }
        }
        Call call = orderCalls.get(body.optInt("PayType"));
        if (call != null) {
            return call.answer(request);
        }
        Order order = newOrder(request);
        return reply(0, "", new JSONObject().put("OrderID", order.orderId));
    }

    private static JSONObject query(JSONObject request) throws Exception {
        Order order = orders.get(request.getJSONObject("Body").optString("OrderID"));
        if (order == null) {
            return reply(NO_ORDER, "订单不存在", null);
        }
        if (!order.paid) {
            return reply(UNPAID, "订单处理中", null);
        }
        return reply(0, "", new JSONObject().put("AppRespSign", sign(order)));
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] key;
        String plain;
        try {
            JSONObject envelope = new JSONObject(StandIns.body(exchange));
            key = openKey(envelope);
            plain = new String(aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(envelope.getString("data"))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            StandIns.reply(exchange, 200, "{\"RetCode\":101,\"ErrMsg\":\"消息解密失败\"}");
            return;
        }
        int split = plain.indexOf('#');
        String json = plain.substring(split + 1);
        if (split < 0 || !md5(json).equalsIgnoreCase(plain.substring(0, split))) {
            StandIns.reply(exchange, 200, "{\"RetCode\":102,\"ErrMsg\":\"消息签名验证错误\"}");
            return;
        }
        try {
            JSONObject request = new JSONObject(json);
            Call call = calls.get(request.optInt("CmdID"));
            String answer = (call == null ? reply(104, "不支持的请求", null) : call.answer(request)).toString();
            StandIns.reply(exchange, 200, seal(md5(answer) + "#" + answer, key));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The AES key K of a request envelope. */
    public static byte[] openKey(JSONObject envelope) throws Exception {
        String encryptKey = envelope.getString("encryptkey");
        if (!encryptKey.startsWith("001" + KEY_SEQ)) {
            throw new GeneralSecurityException("unknown key " + encryptKey.substring(0, 8));
        }
        return rsaDecrypt(encryptKey.substring(8));
    }

    /** A reply envelope: {"data": Base64(AES(key, plain))}, plain being digest#json. */
    public static String seal(String plain, byte[] key) throws Exception {
        byte[] data = aes(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("data", Base64.getEncoder().encodeToString(data)).toString();
    }

    private static byte[] rsaDecrypt(String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return cipher.doFinal(Base64.getDecoder().decode(base64));
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** Lowercase hex MD5 of the text's UTF-8 bytes (also the game platform's sign). */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
