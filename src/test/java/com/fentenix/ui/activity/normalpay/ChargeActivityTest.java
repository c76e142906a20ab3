package com.fentenix.ui.activity.normalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Views.next;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.view.View;
import android.widget.ListView;

import com.fentenix.pay.channel.gamepay.GamepayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import standin.FenteNixChannelCalls;
import standin.FenteNixServer;
import testsupport.AccountSteps;
import testsupport.Await;
import testsupport.CardPay;
import testsupport.PayFlow;

/** Recharge of the coin balance from the cashier's coin row: a pay channel, the amount, the channel's screen. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    private static final String CARD_NO = "12345678901234567";
    private static final String CARD_PWD = "123456789012345678";
    private PayFlow flow;
    private String payInfo;
    private PayHubActivity hub;

    @Before
    public void setUp() {
        flow = new PayFlow();
        payInfo = flow.transaction("60 钻石", 6000);
        hub = flow.openCashier(payInfo);
    }

    @After
    public void tearDown() {
        flow.cleanUp();
    }

    /** A phone card of 10 元, issued by a card seller, pays the recharge at once. */
    @Test
    public void rechargeTopsUpTheBalanceAndReturnsToTheCashier() {
        String user = flow.user("", 1000);
        FenteNixChannelCalls.issueCard("SZX", CARD_NO, CARD_PWD, 1000);
        ChargeActivity charge = recharge(user, "10元");

        Await.until("the recharge", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(charge.isFinishing());
        assertEquals(2000, FenteNixServer.users.get(user).balance);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(hub); // back on top
        assertTrue(text(coinRow(), "tv_pay_type_msg").endsWith("（20.00元）"));
        assertNull(flow.result.code);
    }

    /** Over the balance limit: refused, nothing ordered, the recharge screen stays. */
    @Test
    public void rechargeOverTheBalanceLimitIsRefused() {
        String user = flow.user("", 99500);
        ChargeActivity charge = recharge(user, "10元");
        Await.until("the refusal", () -> "爱贝币余额不能超过1000元".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(PayFlow.orderOf(payInfo));
        assertEquals(99500, FenteNixServer.users.get(user).balance);
        assertFalse(charge.isFinishing());
    }

    /** Logs in, taps the coin row's 去充值, picks the phone card and the amount, pays with the card on its form. */
    private ChargeActivity recharge(String user, String amount) {
        AccountSteps.logIn(hub, user);
        view(coinRow(), "btn_charge").performClick();
        ChargeActivity charge = next(hub, ChargeActivity.class);
        pick((ListView) view(charge, "lv_charge"), FenteNixServer.payTypes().get(1));
        pick((ListView) view(charge, "lv_charge"), amount);
        CardPay.payByCard(next(charge, GamepayActivity.class), CARD_NO, CARD_PWD);
        return charge;
    }

    private static void pick(ListView list, String item) {
        int position = 0;
        while (!item.equals(list.getAdapter().getItem(position))) {
            position++;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private View coinRow() {
        ListView list = PayFlow.payTypeList(hub);
        return list.getAdapter().getView(PayFlow.payTypeNames(hub).indexOf(FenteNixServer.payTypes().get(5)), null, list);
    }
}
