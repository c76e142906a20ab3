package com.fentenix.account.channel.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AccountSteps.typePin;
import static testsupport.Views.next;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.fentenix.account.channel.ipay.ui.LoginActivity;
import com.fentenix.account.channel.ipay.ui.RegSetPwdActivity;
import com.fentenix.account.channel.ipay.ui.RegistActivity;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.FenteNixAccountCalls;
import standin.FenteNixServer;
import testsupport.AccountSteps;
import testsupport.Await;
import testsupport.PayFlow;

/** The pay account from the cashier's menu: log in (password, then the cached voucher) and register a phone. */
@RunWith(RobolectricTestRunner.class)
public class IpayAccountTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private PayFlow flow;
    private PayHubActivity hub;
    private String phone;

    @Before
    public void setUp() {
        flow = new PayFlow();
        hub = flow.openCashier(flow.transaction("60 钻石", 600));
    }

    @After
    public void tearDown() {
        if (phone != null) {
            FenteNixServer.users.remove(phone);
        }
        flow.cleanUp();
    }

    /** The login reaches the cashier; the account (voucher, token) is kept, and the voucher alone logs in later. */
    @Test
    public void logInKeepsTheAccountAndItsVoucherLogsInAgain() {
        String user = flow.user("", 0);
        assertEquals(Arrays.asList(AccountSteps.LOG_IN, "服务中心"), AccountSteps.openMenu(hub));

        AccountSteps.logIn(hub, user);
        assertEquals("R", SDKMain.getInstance().getUserStatus());
        assertTrue(AccountSteps.openMenu(hub).contains("设置支付密码"));

        AccountCacheHelper.getInstance().destroy(); // as at the end of the payment: read back from the file
        AccountBean cached = (AccountBean) AccountCacheHelper.getInstance().getAcccountList(app).get(0);
        assertEquals(user, cached.getLoginName());
        assertFalse(TextUtils.isEmpty(cached.getVoucher()));
        assertFalse(TextUtils.isEmpty(cached.getLoginToken()));

        AccountSteps.menu(hub, AccountSteps.LOG_IN);
        LoginActivity login = next(hub, LoginActivity.class);
        assertEquals(user, text(login, "et_login_name"));
        view(login, "btn_login").performClick(); // no password: the voucher
        Await.until("the voucher login", login::isFinishing);
        assertEquals("R", SDKMain.getInstance().getUserStatus());

        new IpayAccountApi().clearUserDC(login);
        assertTrue(TextUtils.isEmpty(AccountCacheHelper.getInstance().getUserDcByUserName(app, user)));
    }

    /** Phone → SMS code (a wrong one is refused) → 6-digit password twice (differing ones are asked again). */
    @Test
    public void registerWithTheSmsCodeAndAPasswordTypedTwice() {
        phone = "139" + String.format("%08d", Integer.parseInt(FenteNixServer.newId("")));
        AccountSteps.menu(hub, AccountSteps.LOG_IN);
        LoginActivity login = next(hub, LoginActivity.class);
        view(login, "tv_goto_regist").performClick();
        RegistActivity regist = next(login, RegistActivity.class);

        ((EditText) view(regist, "et_regist_phone")).setText(phone);
        view(regist, "btn_get_sms_code").performClick();
        Await.until("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String smsCode = FenteNixAccountCalls.smsCode(phone);

        ((EditText) view(regist, "et_regist_sms_code")).setText(smsCode.equals("000000") ? "111111" : "000000");
        view(regist, "btn_regist_next").performClick();
        Await.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(regist).getNextStartedActivity());

        ((EditText) view(regist, "et_regist_sms_code")).setText(smsCode);
        view(regist, "btn_regist_next").performClick();
        Await.until("the password screen", () -> shadowOf(regist).peekNextStartedActivity() != null);
        RegSetPwdActivity setPwd = next(regist, RegSetPwdActivity.class);

        typePin(setPwd, "135790");
        typePin(setPwd, "135791");
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("设置登录支付密码，保证账号安全", text(setPwd, "tv_tip"));

        typePin(setPwd, "135790");
        assertEquals("请再次填写支付密码以确认", text(setPwd, "tv_tip"));
        typePin(setPwd, "135790");
        view(setPwd, "btn_submit").performClick();
        Await.until("the registration", setPwd::isFinishing);

        assertEquals("135790", FenteNixServer.users.get(phone).password);
        assertEquals("T", SDKMain.getInstance().getUserStatus());
        assertTrue(login.isFinishing());
        assertTrue(regist.isFinishing());
        assertEquals(phone, AccountCacheHelper.getInstance().getCurAccount().getLoginName());
    }
}
