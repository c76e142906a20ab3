package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.click;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.view.View;
import android.widget.EditText;

import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.FenteNixServer;
import testsupport.Await;
import testsupport.PayFlow;

/** The payment SDK's entry: FenteNix.startPay → cashier → pay with the coin balance → result. */
@RunWith(RobolectricTestRunner.class)
public class FenteNixTest {
    private PayFlow flow;
    private PayFlow.Result result;

    @Before
    public void setUp() {
        flow = new PayFlow();
        result = flow.result;
    }

    @After
    public void tearDown() {
        flow.cleanUp();
    }

    @Test
    public void startPayOpensTheCashierWithTheOrderAndTheServersPayTypes() {
        PayHubActivity hub = flow.openCashier(flow.transaction("60 钻石", 600));

        assertEquals("60 钻石", text(hub, "tv_wares_name_aipay"));
        assertEquals("6.00元", text(hub, "tv_wares_price_aipay"));
        assertEquals(new ArrayList<>(FenteNixServer.payTypes().values()), PayFlow.payTypeNames(hub));
        assertNull(result.code);
    }

    @Test
    public void coinPayEndsWithTheServersSign() {
        String payInfo = flow.transaction("60 钻石", 600);
        String user = flow.user("", 1000);
        FenteNixHubActivity coinHub = flow.payWithCoins(flow.openCashier(payInfo), user);
        assertEquals(View.GONE, view(coinHub, "myEditText").getVisibility());

        view(coinHub, "button_submit").performClick();
        Await.until("the pay result", () -> result.code != null);

        assertEquals(Integer.valueOf(0), result.code);
        assertEquals(FenteNixServer.sign(PayFlow.orderOf(payInfo)), result.sign);
        assertEquals(400, FenteNixServer.users.get(user).balance);
        assertTrue(coinHub.isFinishing());
    }

    /** A user with a pay password types it; a wrong one is refused and the coin cashier asks again. */
    @Test
    public void payPasswordIsAskedAndAWrongOneIsRefused() {
        String payInfo = flow.transaction("60 钻石", 600);
        String user = flow.user("246810", 1000);
        FenteNixHubActivity coinHub = flow.payWithCoins(flow.openCashier(payInfo), user);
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
        assertEquals(FenteNixServer.sign(PayFlow.orderOf(payInfo)), result.sign);
    }

    @Test
    public void backFromTheCashierCancels() {
        PayHubActivity hub = flow.openCashier(flow.transaction("60 钻石", 600));

        hub.onBackPressed();
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_negative"));
        assertNull(result.code);
        assertFalse(hub.isFinishing());

        hub.onBackPressed();
        assertEquals("确认放弃购买商品？", text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));

        assertEquals(Integer.valueOf(2), result.code);
        assertEquals("", result.sign);
        assertEquals("用户取消", result.info);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void refusedBeginSessionEndsWithAnError() {
        FenteNix.startPay(flow.game, "PI-unknown", result);
        Await.until("the pay result", () -> result.code != null);

        assertEquals(Integer.valueOf(3), result.code);
        assertEquals("交易不存在", result.info);
        assertNull(shadowOf(flow.game).getNextStartedActivity());
    }

    /** The coins were spent elsewhere after the cashier opened: the server's 9876 opens the recharge. */
    @Test
    public void tooLittleBalanceOpensTheRecharge() {
        String user = flow.user("", 1000);
        FenteNixHubActivity coinHub = flow.payWithCoins(flow.openCashier(flow.transaction("60 钻石", 600)), user);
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
        String user = flow.user("", 60000);
        FenteNixHubActivity coinHub = flow.payWithCoins(flow.openCashier(flow.transaction("6000 钻石", 60000)), user);

        view(coinHub, "button_submit").performClick();
        Await.until("the refusal", () -> "超过爱贝币单笔支付限额".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(result.code);
        assertFalse(coinHub.isFinishing());
        assertEquals(60000, FenteNixServer.users.get(user).balance);
    }
}
