package standin;

import static standin.FenteNixServer.reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the FenteNix payment server's bank-card calls (on {@link FenteNixServer}'s endpoint) and the card
 * checks behind them. The order of PayType 6 opens a one-click payment told by its TokenID: with a card the user bound
 * (PayByBind 1, FastPayIndex, the pay password when one is set) it sends an SMS code to the card's phone and names the
 * code page; a new card (PayByBind 0) starts at the card-number page. 801 takes a page: the card number (its bank and
 * kind from the first six digits), the holder details the kind needs (an expired credit card goes back to the card
 * number; else an SMS code goes to the phone), the code (the right one binds a new card to the session's user and
 * hands the debit to the bank). 802 sends a new code. 803 tells the payment: paid once the bank has debited the card
 * ({@link FenteNixServer#markPaid}, the bank's part, which only a test's call does), pending (106) while it waits for
 * the code or the bank, else the page it still needs. {@link #sms} holds the codes sent, by phone: what a person reads.
 */
public final class FenteNixCardCalls {
    static final int MIN_PAY = 100;
    static final int PENDING = 106;
    static final int NO_CARD = 6100;
    static final int UNKNOWN_CARD = 6101;
    static final int DETAILS_MISSING = 6201;
    static final int CARD_EXPIRED = 6202;
    static final int NO_PAYMENT = 6300;
    static final int WRONG_PAGE = 6301;
    static final int WRONG_CODE = 6302;

    /** The banks' card numbers by their first six digits: bank, kind. */
    private static final Map<String, String[]> BINS = Map.of(
            "622202", new String[] {"工商银行", "储蓄卡"},
            "621483", new String[] {"招商银行", "储蓄卡"},
            "436742", new String[] {"建设银行", "信用卡"});
    private static final List<String> DEBIT_DETAILS = Arrays.asList("UserName", "CDTNum", "YBCardPwd", "PhoneNum");
    private static final List<String> CREDIT_DETAILS =
            Arrays.asList("UserName", "CDTNum", "CVN2", "TimeAvailable", "PhoneNum");

    /** A one-click payment: its order, the card, the page it waits on (null once the code was right). */
    public static final class Payment {
        public final String token;
        public final FenteNixServer.Order order;
        final FenteNixServer.Session session;
        JSONObject card;
        String page;
        List<String> details;
        String smsCode;
        public volatile int polls;

        Payment(String token, FenteNixServer.Order order, FenteNixServer.Session session) {
            this.token = token;
            this.order = order;
            this.session = session;
        }
    }

    public static final Map<String, Payment> payments = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public static final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Seconds before the code page may ask for a new code (GetSmsTime). */
    public static volatile int smsWait = 60;
    private static final SecureRandom random = new SecureRandom();

    private FenteNixCardCalls() {}

    static void register() {
        FenteNixServer.onOrder(6, "银行卡", FenteNixCardCalls::cardOrder);
        FenteNixServer.on(801, FenteNixCardCalls::page);
        FenteNixServer.on(802, FenteNixCardCalls::resendSms);
        FenteNixServer.on(803, FenteNixCardCalls::poll);
    }

    /** A card as the bank issued it (PaySchemaBean keys), or null for a number no bank here issued. */
    public static JSONObject card(String number, String phone) throws Exception {
        String[] bank = number == null || number.length() < 12 ? null : BINS.get(number.substring(0, 6));
        if (bank == null) {
            return null;
        }
        return new JSONObject().put("bankname", bank[0]).put("cardtype", bank[1]).put("bindid", FenteNixServer.newId("B"))
                .put("lastno", number.substring(number.length() - 4)).put("msisdn", phone).put("ifentrustpay", 1);
    }

    private static JSONObject cardOrder(JSONObject request) throws Exception {
        FenteNixServer.Session session = FenteNixServer.session(request);
        if (session == null) {
            return reply(FenteNixCashierCalls.NO_SESSION, "会话已失效", null);
        }
        JSONObject body = request.getJSONObject("Body");
        Payment payment = new Payment(FenteNixServer.newId("TK"), FenteNixServer.newOrder(request), session);
        JSONObject param = new JSONObject().put("TokenID", payment.token);
        if (body.optInt("PayByBind") == 0) {
            payment.page = "cardno";
            param.put("PageID", payment.page);
        } else {
            FenteNixServer.User user = session.user;
            if (user == null) {
                return reply(FenteNixCashierCalls.NOT_LOGGED_IN, "请先登录爱贝账号", null);
            }
            JSONObject refusal = FenteNixCashierCalls.payPwdRefusal(user, body.optString("PayPwd"),
                    body.optInt("Price"));
            if (refusal != null) {
                return refusal;
            }
            int index = body.optInt("FastPayIndex");
            if (index < 0 || index >= user.cards.size()) {
                return reply(NO_CARD, "银行卡不存在", null);
            }
            payment.card = user.cards.get(index);
            sendSms(payment, param);
        }
        payments.put(payment.token, payment);
        return reply(0, "", new JSONObject().put("OrderID", payment.order.orderId).put("PayParam", param.toString()));
    }

    private static JSONObject page(JSONObject request) throws Exception {
        Payment payment = payments.get(request.optString("TokenID"));
        if (payment == null) {
            return reply(NO_PAYMENT, "支付已失效", new JSONObject().put("PageID", "exit"));
        }
        JSONObject body = request.getJSONObject("Body");
        String pageId = body.optString("PageID");
        if (!pageId.equals(payment.page)) {
            return reply(WRONG_PAGE, "请按页面提示完成支付", new JSONObject().put("PageID", payment.page));
        }
        JSONArray elements = body.optJSONArray("ElementList");
        JSONObject values = new JSONObject();
        for (int i = 0; elements != null && i < elements.length(); i++) {
            values.put(elements.getJSONObject(i).getString("Name"), elements.getJSONObject(i).optString("Value"));
        }
        if (pageId.equals("cardno")) {
            return cardNumber(payment, values.optString("CardNum"));
        }
        if (pageId.equals("cardinfo")) {
            return holderDetails(payment, values);
        }
        if (!values.optString("VerifyCode").equals(payment.smsCode)) {
            return reply(WRONG_CODE, "短信验证码错误，请重新输入", null);
        }
        payment.page = null;
        FenteNixServer.User user = payment.session.user;
        if (user != null && !user.cards.contains(payment.card)) {
            user.cards.add(payment.card);
        }
        return reply(0, "", new JSONObject().put("PageID", ""));
    }

    private static JSONObject cardNumber(Payment payment, String number) throws Exception {
        JSONObject card = card(number, "");
        if (card == null) {
            return reply(UNKNOWN_CARD, "暂不支持该银行卡，请更换银行卡", null);
        }
        payment.card = card;
        payment.details = card.getString("cardtype").equals("信用卡") ? CREDIT_DETAILS : DEBIT_DETAILS;
        payment.page = "cardinfo";
        JSONArray shown = new JSONArray()
                .put(element("CardNum", "**** **** **** " + card.getString("lastno")))
                .put(element("CardType", card.getString("bankname") + " " + card.getString("cardtype")));
        return reply(0, "", new JSONObject().put("PageID", payment.page).put("ElementList", shown)
                .put("ElementNameList", new JSONArray(payment.details)));
    }

    private static JSONObject holderDetails(Payment payment, JSONObject values) throws Exception {
        for (String name : payment.details) {
            if (values.optString(name).isEmpty()) {
                return reply(DETAILS_MISSING, "请填写完整的银行卡信息", null);
            }
        }
        String expiry = values.optString("TimeAvailable");
        if (!expiry.isEmpty() && expiry.compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0) {
            payment.page = "cardno";
            return reply(CARD_EXPIRED, "该信用卡已过期，请更换银行卡", new JSONObject().put("PageID", payment.page));
        }
        payment.card.put("msisdn", values.getString("PhoneNum"));
        return reply(0, "", sendSms(payment, new JSONObject()));
    }

    /** Sends a new code to the card's phone; the code page, with the tip and the wait, into body. */
    private static JSONObject sendSms(Payment payment, JSONObject body) throws Exception {
        String phone = payment.card.getString("msisdn");
        payment.smsCode = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, payment.smsCode);
        payment.page = "verifycode";
        return body.put("PageID", payment.page).put("ElementList", new JSONArray()
                .put(element("SmsCheckTip", "验证码已发送至尾号" + phone.substring(phone.length() - 4) + "的手机"))
                .put(element("GetSmsTime", String.valueOf(smsWait))));
    }

    private static JSONObject resendSms(JSONObject request) throws Exception {
        Payment payment = payments.get(request.optString("TokenID"));
        if (payment == null || !"verifycode".equals(payment.page)) {
            return reply(NO_PAYMENT, "当前无需短信验证码", null);
        }
        sendSms(payment, new JSONObject());
        return reply(0, "", null);
    }

    private static JSONObject poll(JSONObject request) throws Exception {
        Payment payment = payments.get(request.optString("TokenID"));
        if (payment == null) {
            return reply(NO_PAYMENT, "支付已失效", new JSONObject().put("PageID", "exit"));
        }
        payment.polls++;
        if (payment.order.paid) {
            return reply(0, "", new JSONObject().put("PageID", ""));
        }
        if (payment.page == null || payment.page.equals("verifycode")) {
            return reply(PENDING, "交易处理中", new JSONObject().put("PageID", ""));
        }
        return reply(WRONG_PAGE, "请完成银行卡信息", new JSONObject().put("PageID", payment.page));
    }

    private static JSONObject element(String name, String value) throws Exception {
        return new JSONObject().put("Name", name).put("Value", value);
    }
}
