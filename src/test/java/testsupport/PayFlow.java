package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.click;
import static testsupport.Views.next;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fentenix.account.channel.ipay.ui.LoginActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FenteNixServer;

/**
 * A FenteNix payment as a game starts it: the merchant's transaction at the payment stand-in, FenteNix.init and
 * startPay from a game activity, the cashier, its pay types, a pay-account login; {@link #cleanUp} forgets it all.
 */
public final class PayFlow {
    public static final String APP_ID = "300010";

    public final Activity game;
    public final Result result = new Result();
    private final List<String> users = new ArrayList<>();
    private final List<String> transactions = new ArrayList<>();

    public PayFlow() {
        this(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The payment stand-in up and FenteNix initialised for {@code game}, the activity the payments start from. */
    public PayFlow(Activity game) {
        FenteNixServer.start();
        FenteNixServer.writeKeys(RuntimeEnvironment.getApplication());
        this.game = game;
        FenteNix.init(game, 1, APP_ID);
    }

    public void cleanUp() {
        users.forEach(FenteNixServer.users::remove);
        transactions.forEach(FenteNixServer.transactions::remove);
        Cashier.destroy();
        ViewInfoCache.destroy();
        AccountCacheHelper.getInstance().destroy();
    }

    public String transaction(String waresName, int priceFen) {
        String payInfo = FenteNixServer.newTransaction(APP_ID, waresName, priceFen);
        transactions.add(payInfo);
        return payInfo;
    }

    /** A FenteNix account (password "pw-" + name) holding the coins the test grants. */
    public String user(String payPwd, long coins) {
        FenteNixServer.User user = new FenteNixServer.User(FenteNixServer.newId("u"));
        user.password = "pw-" + user.loginName;
        user.payPwd = payPwd;
        user.balance = coins;
        FenteNixServer.users.put(user.loginName, user);
        users.add(user.loginName);
        return user.loginName;
    }

    /** FenteNix.startPay until the cashier the SDK opened is on screen. */
    public PayHubActivity openCashier(String payInfo) {
        FenteNix.startPay(game, payInfo, result);
        return cashier();
    }

    /** The cashier a payment started from the game opened, on screen. */
    public PayHubActivity cashier() {
        return next(game, PayHubActivity.class);
    }

    /** Answers the cashier's "log in first" prompt: logs in as the user on the pay-account login screen. */
    public void logInFromPrompt(Activity from, String user) {
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));
        logIn(from, user);
    }

    /** Logs in as the user on the pay-account login screen the activity opened. */
    public static void logIn(Activity from, String user) {
        LoginActivity login = next(from, LoginActivity.class);
        ((EditText) view(login, "et_login_name")).setText(user);
        ((EditText) view(login, "et_login_password")).setText("pw-" + user);
        view(login, "btn_login").performClick();
        Await.until("the login", login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A guest taps the coin pay type, logs in from its prompt, then taps it again: the coin cashier opens. */
    public FenteNixHubActivity payWithCoins(PayHubActivity hub, String user) {
        clickPayType(hub, Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
        assertEquals("您尚未登录，无法使用爱贝币支付", text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        logInFromPrompt(hub, user);

        clickPayType(hub, Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
        FenteNixHubActivity coins = next(hub, FenteNixHubActivity.class);
        assertTrue(hub.isFinishing());
        return coins;
    }

    /** Once paid, takes the cashier's offer to bind the game account the payment was for (立即绑定). */
    public static void acceptBindOffer() {
        Await.until("the offer to bind the game account", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && "现在绑定游戏账号，即可享受便捷安全的支付体验".equals(text(ShadowDialog.getLatestDialog(), "tv_dialog_message")));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));
    }

    public static FenteNixServer.Order orderOf(String payInfo) {
        for (FenteNixServer.Session session : FenteNixServer.sessions.values()) {
            for (FenteNixServer.Order order : FenteNixServer.orders.values()) {
                if (payInfo.equals(session.payInfo) && session.transId.equals(order.transId)) {
                    return order;
                }
            }
        }
        return null;
    }

    public static ListView payTypeList(PayHubActivity hub) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) view(hub, "ll_pay_type_list")).getChildAt(0);
        return (ListView) layout.getChildAt(0);
    }

    public static List<String> payTypeNames(PayHubActivity hub) {
        ListView list = payTypeList(hub);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), "tv_pay_type_name"));
        }
        return names;
    }

    /** Taps the cashier's row of the pay type and returns the activity that tap started. */
    public static Intent clickPayType(PayHubActivity hub, int payType) {
        int position = payTypeNames(hub).indexOf(FenteNixServer.payTypes().get(payType));
        assertTrue("pay type " + payType + " offered", position >= 0);
        ListView list = payTypeList(hub);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(hub).peekNextStartedActivity();
    }

    /** The game's IPayResultCallback: one result a payment. */
    public static final class Result implements IPayResultCallback {
        public Integer code;
        public String sign;
        public String info;

        public void onPayResult(int resultCode, String signValue, String resultInfo) {
            assertNull("one result", code);
            code = resultCode;
            sign = signValue;
            info = resultInfo;
        }
    }
}
