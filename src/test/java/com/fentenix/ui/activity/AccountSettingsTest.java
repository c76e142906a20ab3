package com.fentenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AccountSteps.typePin;
import static testsupport.Views.click;
import static testsupport.Views.next;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FenteNixAccountCalls;
import standin.FenteNixServer;
import testsupport.AccountSteps;
import testsupport.Await;
import testsupport.PayFlow;

/** The account menu's settings: bound game accounts, the pay password, the no-password limit, service pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private PayFlow flow;
    private String payInfo;
    private String player;

    @Before
    public void setUp() {
        flow = new PayFlow();
        payInfo = flow.transaction("60 钻石", 6000);
        player = "player-" + payInfo;
    }

    @After
    public void tearDown() {
        FenteNixAccountCalls.players.remove(payInfo);
        FenteNixAccountCalls.bindings.remove(player);
        PayConfigHelper.getInstance().put(PayConfigHelper.KEY_NOPWD, "");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        flow.cleanUp();
    }

    /** The transaction's game account: bound to the user, listed, then unbound. */
    @Test
    public void bindTheGameAccountThenUnbindIt() {
        String user = flow.user("", 0);
        AccountBindActivity bind = openBind(user);
        assertEquals(View.GONE, view(bind, "ll_account_binded_list").getVisibility());

        view(bind, "btn_bind_account").performClick();
        assertEquals("现在绑定游戏账号，即可享受便捷安全的支付体验", text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));
        Await.until("the binding", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user, FenteNixAccountCalls.bindings.get(player).loginName);
        assertEquals(View.GONE, view(bind, "ll_account_binding").getVisibility());
        ListView list = (ListView) view(bind, "listview_account_bind");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(player, text(row, "tv_account_bind_username"));

        view(row, "tv_account_bind_operate").performClick();
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));
        Await.until("the unbinding", () -> "绑定关系已解除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(FenteNixAccountCalls.bindings.containsKey(player));
        assertEquals(View.VISIBLE, view(bind, "ll_account_binding").getVisibility());
        assertEquals(View.GONE, view(bind, "ll_account_binded_list").getVisibility());
    }

    /** Bound to another pay account elsewhere: the user is warned, and binding takes it over. */
    @Test
    public void bindingAGameAccountBoundElsewhereTakesItOver() {
        String user = flow.user("", 0);
        FenteNixAccountCalls.bind(player, PayFlow.APP_ID, "someone-else");
        AccountBindActivity bind = openBind(user);

        view(bind, "btn_bind_account").performClick();
        assertEquals("当前账号已绑定了其他支付账号，继续绑定当前账号，将解除与其他支付账号的绑定关系",
                text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));
        Await.until("the binding", () -> "已解除与其他支付账号的绑定，绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user, FenteNixAccountCalls.bindings.get(player).loginName);
        assertEquals(View.VISIBLE, view(bind, "ll_account_binded_list").getVisibility());
    }

    @Test
    public void setThePayPassword() {
        String user = flow.user("", 0);
        PayHubActivity hub = loggedIn(user);
        AccountModifyPasswordActivity setPwd = AccountSteps.open(hub, "设置支付密码", AccountModifyPasswordActivity.class);
        assertEquals("请设置6位数字支付密码", text(setPwd, "tv_tip"));

        AccountSteps.newPayPwd(setPwd, "246810");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", FenteNixServer.users.get(user).payPwd);
        assertTrue(AccountSteps.openMenu(hub).contains("修改支付密码"));
    }

    /** The old pay password is checked first (a wrong one, 6411, is asked again), then the new one is set. */
    @Test
    public void changeThePayPasswordAfterCheckingTheOldOne() {
        String user = flow.user("246810", 0);
        AccountCheckPasswordActivity check = AccountSteps.open(loggedIn(user), "修改支付密码",
                AccountCheckPasswordActivity.class);

        typePin(check, "135790");
        Await.until("the refusal", () -> view(ShadowDialog.getLatestDialog(), "tv_tip") != null);
        assertEquals("支付密码错误", text(ShadowDialog.getLatestDialog(), "tv_tip"));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));
        assertEquals("", text(check, "passwordEditText"));

        typePin(check, "246810");
        Await.until("the check", check::isFinishing);
        AccountModifyPasswordActivity modify = next(check, AccountModifyPasswordActivity.class);
        assertEquals("请输入新的支付密码", text(modify, "tv_tip"));
        AccountSteps.newPayPwd(modify, "112233");
        assertEquals("112233", FenteNixServer.users.get(user).payPwd);
    }

    /** With a 100 元 limit a 60 元 coin payment needs no password. */
    @Test
    public void setTheNoPasswordLimitAndPayWithoutThePassword() {
        String user = flow.user("246810", 10000);
        PayHubActivity hub = loggedIn(user);
        AccountCheckPasswordActivity check = AccountSteps.open(hub, "小额免密", AccountCheckPasswordActivity.class);
        typePin(check, "246810");
        Await.until("the check", check::isFinishing);
        AccountSmallAmountValueActivty limit = next(check, AccountSmallAmountValueActivty.class);
        assertEquals(View.GONE, view(limit, "ll_listview").getVisibility());

        view(limit, "btn_account_amount_set").performClick();
        ListView amounts = (ListView) ((ViewGroup) view(limit, "ll_listview")).getChildAt(0);
        assertEquals(4, amounts.getCount());
        amounts.performItemClick(amounts.getAdapter().getView(1, null, amounts), 1, 1);
        assertEquals("使用云付快付和云付币日累计消费金额小于100元，无需输入支付密码", text(limit, "tv_amount_tips"));
        view(limit, "btn_submit").performClick();
        Await.until("the limit", limit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(10000), FenteNixAccountCalls.noPwdLimits.get(user));
        assertEquals(10000, Cashier.instance().getNoPwdLimit());

        FenteNixHubActivity coinHub = payWithCoins(hub);
        assertEquals(View.GONE, view(coinHub, "myEditText").getVisibility());
        view(coinHub, "button_submit").performClick();
        Await.until("the pay result", () -> flow.result.code != null);
        assertEquals(Integer.valueOf(0), flow.result.code);
        FenteNixAccountCalls.noPwdLimits.remove(user);
    }

    /** A user without a pay password pays more than a small amount: led to set one (flag 3), then the payment ends. */
    @Test
    public void afterAPaymentTheUserIsLedToSetThePayPassword() {
        String user = flow.user("", 10000);
        FenteNixHubActivity coinHub = payWithCoins(loggedIn(user));
        view(coinHub, "button_submit").performClick();
        Await.until("the lead", () -> shadowOf(coinHub).peekNextStartedActivity() != null);
        AccountSmallAmountPasswordActivity setPwd = next(coinHub, AccountSmallAmountPasswordActivity.class);
        assertEquals("支付成功！请设置6位数字支付密码，保障账户安全", text(setPwd, "tv_tip"));

        AccountSteps.newPayPwd(setPwd, "246810");
        assertEquals("246810", FenteNixServer.users.get(user).payPwd);
        assertNull(flow.result.code);

        shadowOf(coinHub).receiveResult(setPwd.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Integer.valueOf(0), flow.result.code);
        assertEquals(FenteNixServer.sign(PayFlow.orderOf(payInfo)), flow.result.sign);
    }

    /** The service centre shows the configured help page and dials its phone links; the after-pay page opens its url. */
    @Test
    public void serviceCentreShowsItsPageAndDials() {
        PayHubActivity hub = flow.openCashier(payInfo);
        ServiceCenterActivity service = AccountSteps.open(hub, "服务中心", ServiceCenterActivity.class);
        WebView page = (WebView) view(service, "aipay_service_view");
        assertEquals("http://" + FenteNixServer.HOST + "/faq", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4008000000");
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008000000"), dial.getData());
    }

    /** On a device without a dialer (a tablet) a phone link leaves the service centre open. */
    @Test
    public void serviceCentreWithoutADialerStaysOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ServiceCenterActivity service = AccountSteps.open(flow.openCashier(payInfo), "服务中心", ServiceCenterActivity.class);
        WebView page = (WebView) view(service, "aipay_service_view");

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4008000000");
        assertNull(shadowOf(service).getNextStartedActivity());
        assertFalse(service.isFinishing());
    }

    private PayHubActivity loggedIn(String user) {
        PayHubActivity hub = flow.openCashier(payInfo);
        AccountSteps.logIn(hub, user);
        return hub;
    }

    private AccountBindActivity openBind(String user) {
        FenteNixAccountCalls.players.put(payInfo, player);
        return AccountSteps.open(loggedIn(user), "账号绑定", AccountBindActivity.class);
    }

    private static FenteNixHubActivity payWithCoins(PayHubActivity hub) {
        PayFlow.clickPayType(hub, 5);
        return next(hub, FenteNixHubActivity.class);
    }
}
