package testsupport;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.next;
import static testsupport.Views.view;

import android.app.Activity;
import android.widget.EditText;

import com.fentenix.fastpay.ui.VerificationCodeActivity;
import com.fentenix.http.OneClickPayHelper;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import java.time.Duration;

import standin.FenteNixCardCalls;
import standin.FenteNixServer;

/**
 * Bank-card pay steps: the bank-card cashier of a user logged in from the coin prompt, the SMS code typed, the
 * bank's debit; and the phone / game card form filled in.
 */
public final class CardPay {
    public static final String PHONE = "13800001111";

    private CardPay() {}

    /** The cashier's bank-card row, tapped after logging in as the user: the mini cashier it opens. */
    public static MiniPayHubActivity openMini(PayFlow flow, String payInfo, String user) {
        PayHubActivity hub = flow.openCashier(payInfo);
        PayFlow.clickPayType(hub, Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
        flow.logInFromPrompt(hub, user);
        PayFlow.clickPayType(hub, Paytype_Schema.PAY_ACCOUNT_FASTPAY);
        return next(hub, MiniPayHubActivity.class);
    }

    /** Types the code on the SMS page and submits it. */
    public static void typeCode(VerificationCodeActivity verify, String code) {
        ((EditText) view(verify, "edit_verification_code")).setText(code);
        view(verify, "nextStepButton").performClick();
    }

    /** Types the card number and password on the phone / game card form and pays with its first value. */
    public static void payByCard(Activity form, String cardNo, String cardPwd) {
        ((EditText) view(form, "et_card_no")).setText(cardNo);
        ((EditText) view(form, "et_card_pwd")).setText(cardPwd);
        view(form, "btn_card_pay").performClick();
    }

    /** The one-click payment the app is on (its TokenID). */
    public static FenteNixCardCalls.Payment payment() {
        return FenteNixCardCalls.payments.get(OneClickPayHelper.tokenId);
    }

    /** Once the app polls, the bank debits the card; the poll (every 5 s) then ends in the pay result. */
    public static void bankPays(PayFlow.Result result) {
        FenteNixCardCalls.Payment payment = payment();
        Await.until("the poll", () -> payment.polls > 0);
        FenteNixServer.markPaid(payment.order.orderId);
        Await.until("the pay result", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            return result.code != null;
        });
    }
}
