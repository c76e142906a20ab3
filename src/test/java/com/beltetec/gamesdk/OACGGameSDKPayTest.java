package com.beltetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.GamePlayer.GAME;
import static testsupport.Views.click;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltetec.gamesdk.api.GameApiClient;
import com.beltetec.gamesdk.api.ResultCallback;
import com.beltetec.gamesdk.model.PayRecord;
import com.beltetec.gamesdk.pay.PayRequestData;
import com.beltetec.gamesdk.session.SessionFacade;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FenteNixAccountCalls;
import standin.FenteNixServer;
import standin.GamePayServer;
import testsupport.Await;
import testsupport.GamePlayer;
import testsupport.PayFlow;

/** OACGGameSDK.pay as a game calls it after the login: the game's order, the FenteNix cashier, the OnPayListener. */
@RunWith(RobolectricTestRunner.class)
public class OACGGameSDKPayTest {
    private PayFlow flow;
    private Activity game;
    private final GamePlayer.Payments results = new GamePlayer.Payments();

    @Before
    public void setUp() {
        GamePlayer.initGame(false);
        GamePlayer.openPay();
        flow = new PayFlow();
        game = flow.game;
        GamePlayer.register(GamePlayer.openLogin(game, null), "secret1");
    }

    @After
    public void tearDown() {
        flow.cleanUp();
        GamePlayer.reset();
    }

    private static String newOrderId() {
        return "CP" + System.nanoTime();
    }

    private void pay(float amount, String orderId) {
        PayRequestData data = orderId == null ? null : new PayRequestData(amount, orderId, "60 钻石", "60 钻石 礼包", "钻石");
        OACGGameSDK.getInstance().pay(game, data, results);
        GamePlayer.idle();
    }

    @Test
    public void paysWithTheCoinBalanceAndTheGamesOrderIsPaid() {
        String orderId = newOrderId();
        pay(6.00f, orderId);
        PayHubActivity hub = flow.cashier();
        assertEquals("60 钻石", text(hub, "tv_wares_name_aipay"));
        assertEquals("6.00元", text(hub, "tv_wares_price_aipay"));

        String user = flow.user("", 1000);
        FenteNixHubActivity coinHub = flow.payWithCoins(hub, user);
        view(coinHub, "button_submit").performClick();
        PayFlow.acceptBindOffer();
        Await.until("the pay result", () -> !results.isEmpty());

        assertEquals(List.of("complete " + orderId), results);
        assertEquals(400, FenteNixServer.users.get(user).balance);
        GamePayServer.Order order = GamePayServer.order(GAME, orderId);
        assertEquals(user, FenteNixAccountCalls.bindings.get(order.openid).loginName);
        assertTrue(order.payTime > 0);
        assertEquals(SessionFacade.getOpenid(), order.openid);
        assertEquals("6.0", order.totalFee);
        assertEquals("60 钻石 礼包", order.body);

        List<PayRecord> records = new ArrayList<>();
        GameApiClient.getInstance().getPayList(new ResultCallback<List<PayRecord>>() {
            public void onComplete(List<PayRecord> result) {
                records.addAll(result);
            }

            public void onFail(String error) {
            }
        });
        Await.until("the pay records", () -> !records.isEmpty());
        assertEquals("60 钻石 礼包 6.0", records.get(0).getBody() + " " + records.get(0).getTotalFee());
    }

    /** A cancelled order keeps its number: the game's server refuses to build it again (success "0"). */
    @Test
    public void cancelInTheCashierCancelsAndARefusedOrderEndsWithItsMessage() {
        String orderId = newOrderId();
        pay(6.00f, orderId);
        PayHubActivity hub = flow.cashier();
        hub.onBackPressed();
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));
        assertEquals(List.of("cancel"), results);
        assertEquals(0, GamePayServer.order(GAME, orderId).payTime);

        pay(6.00f, orderId);
        Await.until("the pay result", () -> results.size() == 2);
        assertEquals(List.of("cancel", "error 订单号已存在"), results);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void emptyOrderZeroAmountAndAGameWithoutPayEndInOnPayErr() {
        String orderId = newOrderId();
        pay(0f, orderId);
        pay(6.00f, null);
        assertEquals(List.of("error 订单金额需要大于0元", "error 订单信息为空"), results);
        assertNull(GamePayServer.order(GAME, orderId));

        try {
            OACGGameSDK.getInstance().init(game.getApplication(), "20000", false);
            pay(6.00f, orderId);
            Await.until("the pay result", () -> results.size() == 3);
        } finally {
            OACGGameSDK.getInstance().init(game.getApplication(), GAME, false);
        }
        assertEquals("error 游戏未开通支付", results.get(2));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Offline, the pay stops at the toast: no callback, and the order number is still free once back online. */
    @Test
    public void withoutNetworkOnlyTheToastIsShown() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        String orderId = newOrderId();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            pay(6.00f, orderId);
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        assertEquals("无网络连接，连接网络后重试！", ShadowToast.getTextOfLatestToast());

        pay(6.00f, orderId);
        assertEquals("6.00元", text(flow.cashier(), "tv_wares_price_aipay"));
        assertTrue(results.isEmpty());
    }
}
