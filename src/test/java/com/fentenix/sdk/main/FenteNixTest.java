package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.account.channel.ipay.ui.LoginActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.FenteNixServer;
import testsupport.Await;

/** The payment SDK's entry: FenteNix.startPay → cashier → pay with the coin balance → result. */
@RunWith(RobolectricTestRunner.class)
public class FenteNixTest {
    private static final String APP_ID = "300010";

    private Activity game;
    private final Result result = new Result();
    private final List<String> users = new ArrayList<>();
    private final List<String> transactions = new ArrayList<>();

    @Before
    public void setUp() {
        FenteNixServer.start();
        FenteNixServer.writeKeys(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FenteNix.init(game, 1, APP_ID);
    }

    @After
    public void tearDown() {
        users.forEach(FenteNixServer.users::remove);
        transactions.forEach(FenteNixServer.transactions::remove);
        Cashier.destroy();
        ViewInfoCache.destroy();
        AccountCacheHelper.getInstance().destroy();
    }

    @Test
    public void startPayOpensTheCashierWithTheOrderAndTheServersPayTypes() {
        PayHubActivity hub = openCashier(transaction("60 钻石", 600));

        assertEquals("60 钻石", text(hub, "tv_wares_name_aipay"));
        assertEquals("6.00元", text(hub, "tv_wares_price_aipay"));
        assertEquals(new ArrayList<>(FenteNixServer.payTypes().values()), payTypeNames(hub));
        assertNull(result.code);
    }

    @Test
    public void coinPayEndsWithTheServersSign() {
        String payInfo = transaction("60 钻石", 600);
        String user = user("", 1000);
        FenteNixHubActivity coinHub = payWithCoins(openCashier(payInfo), user);
        assertEquals(View.GONE, view(coinHub, "myEditText").getVisibility());

        view(coinHub, "button_submit").performClick();
        Await.until("the pay result", () -> result.code != null);

        assertEquals(Integer.valueOf(0), result.code);
        assertEquals(FenteNixServer.sign(orderOf(payInfo)), result.sign);
        assertEquals(400, FenteNixServer.users.get(user).balance);
        assertTrue(coinHub.isFinishing());
    }

    /** A user with a pay password types it; a wrong one is refused and the coin cashier asks again. */
    @Test
    public void payPasswordIsAskedAndAWrongOneIsRefused() {
        String payInfo = transaction("60 钻石", 600);
        String user = user("246810", 1000);
        FenteNixHubActivity coinHub = payWithCoins(openCashier(payInfo), user);
        EditText password = (EditText) view(coinHub, "myEditText");
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(View.GONE, view(coinHub, "button_submit").getVisibility());

        password.setText("135790");
        Await.until("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(result.code);
        assertEquals("", password.getText().toString());
        assertEquals(1000, FenteNixServer.users.get(user).balance);
        assertFalse(coinHub.isFinishing());

        password.setText("246810");
        Await.until("the pay result", () -> result.code != null);
        assertEquals(Integer.valueOf(0), result.code);
        assertEquals(FenteNixServer.sign(orderOf(payInfo)), result.sign);
    }

    @Test
    public void backFromTheCashierCancels() {
        PayHubActivity hub = openCashier(transaction("60 钻石", 600));

        hub.onBackPressed();
        click(ShadowDialog.getLatestDialog(), "btn_dialog_negative");
        assertNull(result.code);
        assertFalse(hub.isFinishing());

        hub.onBackPressed();
        assertEquals("确认放弃购买商品？", text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(ShadowDialog.getLatestDialog(), "btn_dialog_positive");

        assertEquals(Integer.valueOf(2), result.code);
        assertEquals("", result.sign);
        assertEquals("用户取消", result.info);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void refusedBeginSessionEndsWithAnError() {
        FenteNix.startPay(game, "PI-unknown", result);
        Await.until("the pay result", () -> result.code != null);

        assertEquals(Integer.valueOf(3), result.code);
        assertEquals("交易不存在", result.info);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** The coins were spent elsewhere after the cashier opened: the server's 9876 opens the recharge. */
    @Test
    public void tooLittleBalanceOpensTheRecharge() {
        String user = user("", 1000);
        FenteNixHubActivity coinHub = payWithCoins(openCashier(transaction("60 钻石", 600)), user);
        FenteNixServer.users.get(user).balance = 100;

        view(coinHub, "button_submit").performClick();
        Await.until("the recharge", () -> shadowOf(coinHub).peekNextStartedActivity() != null);

        assertEquals(ChargeActivity.class.getName(),
                shadowOf(coinHub).getNextStartedActivity().getComponent().getClassName());
        assertNull(result.code);
        assertFalse(coinHub.isFinishing());
        assertEquals(100, FenteNixServer.users.get(user).balance);
    }

    @Test
    public void refusedOrderShowsTheErrorAndTheCashierStays() {
        String user = user("", 60000);
        FenteNixHubActivity coinHub = payWithCoins(openCashier(transaction("6000 钻石", 60000)), user);

        view(coinHub, "button_submit").performClick();
        Await.until("the refusal", () -> "超过爱贝币单笔支付限额".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(result.code);
        assertFalse(coinHub.isFinishing());
        assertEquals(60000, FenteNixServer.users.get(user).balance);
    }

    /** FenteNix.startPay until the cashier the SDK opened is on screen. */
    private PayHubActivity openCashier(String payInfo) {
        FenteNix.startPay(game, payInfo, result);
        Await.until("the cashier", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayHubActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayHubActivity.class, intent).setup().get();
    }

    /** A guest taps the coin pay type, logs in from its prompt, then taps it again: the coin cashier opens. */
    private FenteNixHubActivity payWithCoins(PayHubActivity hub, String user) {
        clickPayType(hub, 5);
        assertEquals("您尚未登录，无法使用爱贝币支付", text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(ShadowDialog.getLatestDialog(), "btn_dialog_positive");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(hub).getNextStartedActivity())
                .setup().get();
        ((EditText) view(login, "et_login_name")).setText(user);
        ((EditText) view(login, "et_login_password")).setText("pw-" + user);
        view(login, "btn_login").performClick();
        Await.until("the login", login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();

        clickPayType(hub, 5);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(FenteNixHubActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(hub.isFinishing());
        return Robolectric.buildActivity(FenteNixHubActivity.class, intent).setup().get();
    }

    private String transaction(String waresName, int priceFen) {
        String payInfo = FenteNixServer.newTransaction(APP_ID, waresName, priceFen);
        transactions.add(payInfo);
        return payInfo;
    }

    /** A FenteNix account (password "pw-" + name) holding the coins the test grants. */
    private String user(String payPwd, long coins) {
        FenteNixServer.User user = new FenteNixServer.User(FenteNixServer.newId("u"));
        user.password = "pw-" + user.loginName;
        user.payPwd = payPwd;
        user.balance = coins;
        FenteNixServer.users.put(user.loginName, user);
        users.add(user.loginName);
        return user.loginName;
    }

    private static FenteNixServer.Order orderOf(String payInfo) {
        for (FenteNixServer.Session session : FenteNixServer.sessions.values()) {
            for (FenteNixServer.Order order : FenteNixServer.orders.values()) {
                if (payInfo.equals(session.payInfo) && session.transId.equals(order.transId)) {
                    return order;
                }
            }
        }
        return null;
    }

    private static ListView payTypeList(PayHubActivity hub) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) view(hub, "ll_pay_type_list")).getChildAt(0);
        return (ListView) layout.getChildAt(0);
    }

    private static List<String> payTypeNames(PayHubActivity hub) {
        ListView list = payTypeList(hub);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), "tv_pay_type_name"));
        }
        return names;
    }

    private static void clickPayType(PayHubActivity hub, int payType) {
        int position = payTypeNames(hub).indexOf(FenteNixServer.payTypes().get(payType));
        ListView list = payTypeList(hub);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, String name) {
        assertNotNull(dialog);
        view(dialog.getWindow().getDecorView(), name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    private static View view(View root, String name) {
        return root.findViewById(id(name));
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    private static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    private static String text(Dialog dialog, String name) {
        return text(dialog.getWindow().getDecorView(), name);
    }

    private static final class Result implements IPayResultCallback {
        Integer code;
        String sign;
        String info;

        public void onPayResult(int resultCode, String signValue, String resultInfo) {
            assertNull("one result", code);
            code = resultCode;
            sign = signValue;
            info = resultInfo;
        }
    }
}
