package com.beltetec.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.Views.click;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.app.Dialog;

import com.beltetec.event.EventListener;
import com.beltetec.gamesdk.pay.PayRequestData;
import com.beltetec.service.ServiceManager;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.GamePlayer;
import testsupport.PayFlow;

/**
 * The confirm-pay dialog: shows the order over the game with the floating icon hidden, confirm opens the cashier,
 * back closes; the payment's end still reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class OacgGamePayDialogTest {
    private PayFlow flow;
    private final GamePlayer.Payments results = new GamePlayer.Payments();
    private final List<Object> floatShown = new ArrayList<>();
    private final EventListener floatListener = e -> floatShown.add(e.getData());

    @Before
    public void setUp() {
        GamePlayer.initGame(false);
        GamePlayer.openPay();
        flow = new PayFlow();
        ServiceManager.getInstance().register("service_float_dismiss", floatListener);
    }

    @After
    public void tearDown() {
        ServiceManager.getInstance().unregister("service_float_dismiss", floatListener);
        flow.cleanUp();
        GamePlayer.reset();
    }

    @Test
    public void showsTheOrderWithTheFloatIconHiddenConfirmOpensTheCashierAndBackClosesWithoutLosingThePaymentsEnd() {
        String phone = GamePlayer.register(GamePlayer.openLogin(flow.game, null), "secret1");
        PayRequestData order = new PayRequestData(6.00f, "CP" + System.nanoTime(), "60 钻石", "60 钻石", "钻石");
        new OacgGamePayDialog(flow.game, results).show(order);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("钻石", text(dialog, "tv_pay_type"));
        assertEquals(phone, text(dialog, "tv_user_id"));
        assertEquals("60 钻石", text(dialog, "tv_record_name"));
        assertEquals("6.0 元", text(dialog, "tv_record_amount"));
        assertEquals(List.of(Boolean.TRUE), floatShown);

        click(view(dialog, "btn_commit"));
        PayHubActivity hub = flow.cashier();
        assertEquals("6.00元", text(hub, "tv_wares_price_aipay"));

        click(view(dialog, "iv_back"));
        assertFalse(dialog.isShowing());
        assertEquals(List.of(Boolean.TRUE, Boolean.FALSE), floatShown);
        assertEquals(List.of(), results);

        hub.onBackPressed();
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));
        assertEquals(List.of("cancel"), results);
    }
}
