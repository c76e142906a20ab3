package com.fentenix.fastpay.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.CardPay.PHONE;
import static testsupport.CardPay.payment;
import static testsupport.CardPay.typeCode;
import static testsupport.Views.click;
import static testsupport.Views.next;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.ui.activity.minipay.BankCardActivity;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FenteNixCardCalls;
import standin.FenteNixServer;
import testsupport.Await;
import testsupport.CardPay;
import testsupport.PayFlow;

/** One-click pay with a new card: card number, holder details, SMS code, each sent to the server; the poll; the result. */
@RunWith(RobolectricTestRunner.class)
public class OneClickPayTest {
    private static final String DEBIT_CARD = "6222020200112233";
    private static final String CREDIT_CARD = "4367420011223344";

    private PayFlow flow;
    private String payInfo;
    private String user;
    private BankCardActivity cardList;

    @Before
    public void setUp() {
        flow = new PayFlow();
        payInfo = flow.transaction("60 钻石", 600);
        user = flow.user("", 0);
    }

    @After
    public void tearDown() {
        FenteNixCardCalls.smsWait = 60;
        flow.cleanUp();
    }

    @Test
    public void newCardPaysThroughTheCardPagesAndIsBound() {
        InputBankCarNoActivity cardNo = cardNumberPage();
        InputBankCarMoreInfoActivity details = typeCardNumber(cardNo, DEBIT_CARD);
        ViewGroup shown = (ViewGroup) view(details, "show_layout");
        assertEquals("银行卡号：**** **** **** 2233", rowText(shown.getChildAt(0)));
        assertEquals("银行卡类型：工商银行 储蓄卡", rowText(shown.getChildAt(1)));

        fillDebitDetails(details);
        view(details, "nextStepButton").performClick();
        VerificationCodeActivity verify = next(details, VerificationCodeActivity.class);
        assertEquals("验证码已发送至尾号1111的手机", text(verify, "tv_tips"));

        typeCode(verify, FenteNixCardCalls.sms.get(PHONE));
        FenteNixCardCalls.Payment payment = payment();
        Await.until("the poll, 5 s later again", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            return payment.polls > 1;
        });
        assertNull("pending until the bank has debited the card", flow.result.code);
        assertFalse(verify.isFinishing());

        CardPay.bankPays(flow.result);
        assertEquals(Integer.valueOf(0), flow.result.code);
        assertEquals(FenteNixServer.sign(payment.order), flow.result.sign);
        assertTrue(cardNo.isFinishing() && details.isFinishing() && verify.isFinishing());
        JSONObject bound = FenteNixServer.users.get(user).cards.get(0);
        assertEquals("工商银行 2233 " + PHONE,
                bound.optString("bankname") + " " + bound.optString("lastno") + " " + bound.optString("msisdn"));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheRightOnePays() {
        InputBankCarMoreInfoActivity details = typeCardNumber(cardNumberPage(), DEBIT_CARD);
        fillDebitDetails(details);
        view(details, "nextStepButton").performClick();
        VerificationCodeActivity verify = next(details, VerificationCodeActivity.class);
        String code = FenteNixCardCalls.sms.get(PHONE);

        typeCode(verify, code.equals("000000") ? "111111" : "000000");
        Await.until("the refusal", () -> "短信验证码错误，请重新输入".equals(dialogMessage()));
        View ok = view(ShadowDialog.getLatestDialog(), "btn_dialog_neutral");
        assertEquals(RuntimeEnvironment.getApplication().getResources().getIdentifier("ipay_ui_confirm_disable",
                "drawable", RuntimeEnvironment.getApplication().getPackageName()),
                shadowOf(ok.getBackground()).getCreatedFromResId());
        assertFalse(verify.isFinishing());
        assertEquals("verify code", 0, payment().polls);

        typeCode(verify, code);
        CardPay.bankPays(flow.result);
        assertEquals(Integer.valueOf(0), flow.result.code);
    }

    @Test
    public void resendAfterTheCountdownSendsANewCode() {
        FenteNixCardCalls.smsWait = 1;
        InputBankCarMoreInfoActivity details = typeCardNumber(cardNumberPage(), DEBIT_CARD);
        fillDebitDetails(details);
        view(details, "nextStepButton").performClick();
        VerificationCodeActivity verify = next(details, VerificationCodeActivity.class);
        View resend = view(verify, "btn_verification_code");
        Await.until("the countdown", resend::isEnabled);
        assertEquals("重新获取", text(verify, "btn_verification_code"));

        FenteNixCardCalls.sms.remove(PHONE);
        resend.performClick();
        Await.until("the new code", () -> "短信验证码已经下发".equals(ShadowToast.getTextOfLatestToast()));
        typeCode(verify, FenteNixCardCalls.sms.get(PHONE));
        CardPay.bankPays(flow.result);
        assertEquals(Integer.valueOf(0), flow.result.code);
    }

    /** Next stays off until every detail the card's kind needs is filled; nothing is sent before. */
    @Test
    public void aRequiredDetailLeftEmptyKeepsNextOff() {
        InputBankCarMoreInfoActivity details = typeCardNumber(cardNumberPage(), DEBIT_CARD);
        fillDebitDetails(details);
        EditText bankPassword = detail(details, 2);
        bankPassword.setText("");

        assertFalse(view(details, "nextStepButton").isEnabled());
        bankPassword.setText("123456");
        assertTrue(view(details, "nextStepButton").isEnabled());
    }

    /** The bank card password is typed on a number pad and shown masked. */
    @Test
    public void bankCardPasswordIsMasked() {
        EditText bankPassword = detail(typeCardNumber(cardNumberPage(), DEBIT_CARD), 2);

        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, bankPassword.getInputType());
        assertTrue(bankPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void agreementLinkOpensTheUserAgreement() {
        TextView agreement = (TextView) view(typeCardNumber(cardNumberPage(), DEBIT_CARD), "tv_User_agreement");
        Spanned text = (Spanned) agreement.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);

        CommonWebActivity web = next((Activity) agreement.getContext(), CommonWebActivity.class);
        assertEquals("用户协议", text(web, "tv_left_title_master"));
        assertEquals(PayConfigHelper.getInstance().getAgreeUrl(), web.getIntent().getStringExtra("key"));
    }

    /** An expired credit card (expiry from the date picker): the server sends the card number page again. */
    @Test
    public void expiredCreditCardGoesBackToTheCardNumberPage() throws Exception {
        InputBankCarNoActivity cardNo = cardNumberPage();
        InputBankCarMoreInfoActivity details = typeCardNumber(cardNo, CREDIT_CARD);
        detail(details, 0).setText("张三");
        detail(details, 1).setText("110101199001011234");
        detail(details, 2).setText("123");
        detail(details, 3).performClick();
        click(view(ShadowDialog.getLatestDialog(), "btn_submit"));
        assertEquals("01/2014", detail(details, 3).getText().toString());
        ((EditText) view(view(details, "phone_layout"), "et_collect_input")).setText(PHONE);

        view(details, "nextStepButton").performClick();
        Await.until("the card number page", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent again = shadowOf(details).getNextStartedActivity();
        assertEquals(InputBankCarNoActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(again.getComponent(), 0);
        assertEquals("the page open already takes it", ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        assertEquals("该信用卡已过期，请更换银行卡", ShadowToast.getTextOfLatestToast());
        assertNull(flow.result.code);
    }

    @Test
    public void backOnTheFirstPageCancels() {
        InputBankCarNoActivity cardNo = cardNumberPage();

        cardNo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();

        assertTrue(cardNo.isFinishing());
        assertFalse("back in the cashier", cardList.isFinishing());
        assertNull(flow.result.code);
        assertFalse(payment().order.paid);
    }

    /** A logged-in user without a card: bank-card cashier → card list → add a card → the card number page. */
    private InputBankCarNoActivity cardNumberPage() {
        MiniPayHubActivity mini = CardPay.openMini(flow, payInfo, user);
        assertEquals("银行卡支付", text(mini, "button_submit"));
        view(mini, "button_submit").performClick();
        cardList = next(mini, BankCardActivity.class);
        view(cardList, "btn_add_bankCard").performClick();
        return next(cardList, InputBankCarNoActivity.class);
    }

    private static InputBankCarMoreInfoActivity typeCardNumber(InputBankCarNoActivity cardNo, String number) {
        ((EditText) view(cardNo, "et_collect_input")).setText(number);
        view(cardNo, "nextStepButton").performClick();
        return next(cardNo, InputBankCarMoreInfoActivity.class);
    }

    private static void fillDebitDetails(InputBankCarMoreInfoActivity details) {
        detail(details, 0).setText("张三");
        detail(details, 1).setText("110101199001011234");
        detail(details, 2).setText("123456");
        ((EditText) view(view(details, "phone_layout"), "et_collect_input")).setText(PHONE);
    }

    /** The input of the n-th detail row (UserName, CDTNum, then the card kind's own). */
    private static EditText detail(InputBankCarMoreInfoActivity details, int n) {
        return (EditText) view(((ViewGroup) view(details, "collect_layout")).getChildAt(n), "et_collect_input");
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : view(dialog, "tv_dialog_message");
        return message == null ? null : ((TextView) message).getText().toString();
    }

    private static String rowText(View row) {
        ViewGroup group = (ViewGroup) row;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            text.append(((TextView) group.getChildAt(i)).getText());
        }
        return text.toString();
    }
}
