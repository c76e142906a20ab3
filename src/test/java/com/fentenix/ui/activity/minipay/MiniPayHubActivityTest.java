package com.fentenix.ui.activity.minipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.CardPay.PHONE;
import static testsupport.Views.click;
import static testsupport.Views.next;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fentenix.fastpay.ui.VerificationCodeActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resources.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FenteNixCardCalls;
import standin.FenteNixServer;
import testsupport.Await;
import testsupport.CardPay;
import testsupport.PayFlow;

/** The bank-card cashier: the bound card, pay with the pay password, choose a card, other pay types, the minimum. */
@RunWith(RobolectricTestRunner.class)
public class MiniPayHubActivityTest {
    private static final String OTHER_PHONE = "13900002222";

    private PayFlow flow;

    @Before
    public void setUp() {
        flow = new PayFlow();
    }

    @After
    public void tearDown() {
        flow.cleanUp();
    }

    @Test
    public void boundCardPaysWithThePayPasswordAndTheSmsCode() {
        String payInfo = flow.transaction("60 钻石", 600);
        MiniPayHubActivity mini = CardPay.openMini(flow, payInfo, userWithCards("246810"));
        assertEquals("工商银行 储蓄卡", text(mini, "tv_bank_name"));
        assertEquals("(2233)", text(mini, "tv_bank_num"));
        ImageView logo = (ImageView) view(mini, "iv_bank_icon");
        assertEquals(ResourceIds.getDrawableRes(mini, "ipay_gs_bnak_logo"), shadowOf(logo.getDrawable()).getCreatedFromResId());

        ((EditText) view(mini, "myEditText")).setText("246810");
        VerificationCodeActivity verify = next(mini, VerificationCodeActivity.class);
        assertEquals("验证码已发送至尾号1111的手机", text(verify, "tv_tips"));
        CardPay.typeCode(verify, FenteNixCardCalls.sms.get(PHONE));
        CardPay.bankPays(flow.result);

        assertEquals(Integer.valueOf(0), flow.result.code);
        assertEquals(FenteNixServer.sign(CardPay.payment().order), flow.result.sign);
        assertTrue(mini.isFinishing() && verify.isFinishing());
    }

    /** A wrong pay password: the server refuses the order, the cashier says so and asks again. */
    @Test
    public void wrongPayPasswordIsRefused() {
        MiniPayHubActivity mini = CardPay.openMini(flow, flow.transaction("60 钻石", 600), userWithCards("246810"));
        EditText password = (EditText) view(mini, "myEditText");

        password.setText("135790");
        Await.until("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("", password.getText().toString());
        assertNull(shadowOf(mini).peekNextStartedActivity());
        assertNull(flow.result.code);
    }

    /** The card row opens the card list; the card tapped there is shown and paid with (its phone gets the code). */
    @Test
    public void cardChosenInTheListIsTheOneToPayWith() {
        MiniPayHubActivity mini = CardPay.openMini(flow, flow.transaction("60 钻石", 600), userWithCards(""));
        view(mini, "ll_bank_card").performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(mini).getNextStartedActivityForResult();
        assertEquals(110, chooser.requestCode);
        BankCardActivity cardList = Robolectric.buildActivity(BankCardActivity.class, chooser.intent).setup().get();
        shadowOf(mini).getNextStartedActivity();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) view(cardList, "ll_listView_bankCard")).getChildAt(0))
                .getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertTrue(cardList.isFinishing());
        assertEquals(110, shadowOf(cardList).getResultCode());
        shadowOf(mini).receiveResult(chooser.intent, 110, null);
        assertEquals("招商银行 储蓄卡", text(mini, "tv_bank_name"));

        FenteNixCardCalls.sms.remove(OTHER_PHONE);
        view(mini, "button_submit").performClick();
        next(mini, VerificationCodeActivity.class);
        assertTrue(FenteNixCardCalls.sms.containsKey(OTHER_PHONE));
    }

    /** Opened from the full cashier, the title bar's right button (a close icon there) goes back to it. */
    @Test
    public void otherPayTypesGoBackToTheFullCashier() {
        MiniPayHubActivity mini = CardPay.openMini(flow, flow.transaction("60 钻石", 600), userWithCards(""));
        assertEquals(View.VISIBLE, view(mini, "iv_right_button_aipay").getVisibility());

        view(mini, "ll_right_title_bar").performClick();

        assertEquals(PayHubActivity.class.getName(), shadowOf(mini).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mini.isFinishing());
        assertNull(flow.result.code);
    }

    @Test
    public void amountUnderTheCardMinimumEndsThePayment() {
        MiniPayHubActivity mini = CardPay.openMini(flow, flow.transaction("5 钻石", 50), userWithCards(""));

        view(mini, "button_submit").performClick();
        assertEquals("支付金额小于银行卡最低支付限额，无法支付", text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));

        assertEquals(Integer.valueOf(3), flow.result.code);
        assertTrue(mini.isFinishing());
        assertEquals(View.GONE, view(mini, "myEditText").getVisibility());
    }

    /** A pay-account user (pay password as given) with two bound cards: 工商银行 (PHONE), then 招商银行. */
    private String userWithCards(String payPwd) {
        String user = flow.user(payPwd, 0);
        try {
            FenteNixServer.users.get(user).cards.add(FenteNixCardCalls.card("6222020200112233", PHONE));
            FenteNixServer.users.get(user).cards.add(FenteNixCardCalls.card("6214830011225566", OTHER_PHONE));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return user;
    }
}
