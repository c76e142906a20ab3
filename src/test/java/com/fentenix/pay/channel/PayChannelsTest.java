package com.fentenix.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.click;
import static testsupport.Views.text;
import static testsupport.Views.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fentenix.pay.channel.gamepay.GamepayActivity;
import com.fentenix.pay.channel.qqpay.QQWapPayActivity;
import com.fentenix.pay.channel.tenpay.TenPayHandler;
import com.fentenix.pay.channel.tenpay.wap.TenpayWapPayActivity;
import com.fentenix.pay.channel.tenpay.wap.WebActivity;
import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.pay.channel.weixinpay.WeixinWapPayActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.widget.CommonDialog;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.FenteNixChannelCalls;
import standin.FenteNixServer;
import testsupport.Await;
import testsupport.CardPay;
import testsupport.PayFlow;

/**
 * The outside pay channels from the cashier through to the game's result: WeChat and QQ wallet H5 (page → wallet
 * app → query), Tenpay WAP (page → callback), the UnionPay plug-in, phone / game card. Only the intents that the
 * package manager resolves can be started: a wallet app is installed by the test that needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    private PayFlow flow;
    private PayFlow.Result result;
    private String payInfo;
    private PayHubActivity hub;
    /** The SDK screen that started the Tenpay page or the UnionPay plug-in. */
    private Activity bridge;

    @Before
    public void setUp() {
        flow = new PayFlow();
        result = flow.result;
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        payInfo = flow.transaction("60 钻石", 600);
        hub = flow.openCashier(payInfo);
    }

    @After
    public void tearDown() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        flow.cleanUp();
    }

    @Test
    public void weixinPaidInTheAppEndsWithTheServersSign() throws Exception {
        WeixinWapPayActivity weixin = paidInApp("com.tencent.mm", "weixin", 403, WeixinWapPayActivity.class);

        assertPaid();
        assertTrue(weixin.isFinishing());
    }

    /** The order stays unpaid: the query retries, then asks whether to go on; the payer stops: no result. */
    @Test
    public void weixinUnpaidInTheAppEndsInTheQuerysDialog() throws Exception {
        install("com.tencent.mm", "weixin");
        ActivityController<WeixinWapPayActivity> weixin = tap(403, WeixinWapPayActivity.class);

        back(weixin, openApp(weixin.get()));
        Await.until("the query to give up", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return ShadowDialog.getLatestDialog() instanceof CommonDialog;
        });
        assertEquals("未查到支付结果，是否继续查询", text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_negative"));

        assertNull(result.code);
        assertFalse(hub.isFinishing());
    }

    @Test
    public void weixinNotInstalledShowsItsDialogAndFails() throws Exception {
        ActivityController<WeixinWapPayActivity> weixin = tap(403, WeixinWapPayActivity.class);

        followPage(weixin.get());
        assertNull(shadowOf(weixin.get()).getNextStartedActivity());
        assertEquals("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.",
                text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_positive"));

        assertTrue(weixin.get().isFinishing());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(result.code);
    }

    /** The page loads but never sends the payer on to the app: after 15 s the order fails with 600. */
    @Test
    public void weixinPageWithoutTheAppLinkFailsAfter15Seconds() {
        ActivityController<WeixinWapPayActivity> weixin = tap(403, WeixinWapPayActivity.class);
        loadedPage(weixin.get(), "webView");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(weixin.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(weixin.get().isFinishing());
        assertEquals("支付通道维护中，请使用其他方式支付", ShadowToast.getTextOfLatestToast());
        assertNull(result.code);
    }

    @Test
    public void qqWalletPaidInTheAppEndsWithTheServersSign() throws Exception {
        QQWapPayActivity qq = paidInApp("com.tencent.mobileqq", "mqqapi", 116, QQWapPayActivity.class);

        assertPaid();
        assertTrue(qq.isFinishing());
    }

    /** The payer goes on to a next page and submits the Tenpay page; it pays and ends at the callback with pay_result=0. */
    @Test
    public void tenpayPageEndingAtTheCallbackEndsWithTheServersSign() throws Exception {
        ActivityController<WebActivity> web = tenpayPage();
        WebView page = loadedPage(web.get(), "about_contents");
        assertFalse("loaded in the page", shadowOf(page).getWebViewClient()
                .shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl()));
        assertFalse(web.get().isFinishing());

        String callback = redirect(shadowOf(page).getLastLoadedUrl(), "POST");
        assertTrue(callback.startsWith(TenPayHandler.callback_url));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
        assertTrue(web.get().isFinishing());
        backToBridge(web.get(), shadowOf(web.get()).getResultIntent());

        assertPaid();
    }

    /** Another pay_result fails with the page's message; back + confirm cancels quietly; the cashier stays. */
    @Test
    public void tenpayFailureAndCancel() {
        ActivityController<WebActivity> web = tenpayPage();
        WebView page = loadedPage(web.get(), "about_contents");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TenPayHandler.callback_url + "?pay_result=1");
        backToBridge(web.get(), shadowOf(web.get()).getResultIntent());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(bridge.isFinishing());

        ShadowToast.reset();
        web = tenpayPage();
        web.get().onBackPressed();
        assertEquals("是否放弃支付?", text(ShadowDialog.getLatestDialog(), "tv_dialog_message"));
        click(view(ShadowDialog.getLatestDialog(), "btn_dialog_negative"));
        assertTrue(web.get().isFinishing());
        backToBridge(web.get(), shadowOf(web.get()).getResultIntent());

        assertTrue(bridge.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(result.code);
        assertFalse(hub.isFinishing());
    }

    @Test
    public void unionPayPluginPaidEndsWithTheServersSign() {
        ActivityController<PayActivity> plugin = unionPayPlugin();
        clickText(plugin.get(), "确认付款");
        assertFalse(FenteNixServer.orders.get(order()).paid);
        FenteNixServer.markPaid(order());
        backToBridge(plugin.get(), shadowOf(plugin.get()).getResultIntent());

        assertPaid();
    }

    /** The plug-in's "fail" shows it; its cancel closes quietly; the cashier stays. */
    @Test
    public void unionPayPluginFailAndCancel() {
        ActivityController<PayActivity> plugin = unionPayPlugin();
        backToBridge(plugin.get(), new Intent().putExtra("pay_result", "fail"));
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
        assertTrue(bridge.isFinishing());

        ShadowToast.reset();
        plugin = unionPayPlugin();
        clickText(plugin.get(), "取消");
        backToBridge(plugin.get(), shadowOf(plugin.get()).getResultIntent());

        assertTrue(bridge.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(result.code);
        assertFalse(hub.isFinishing());
    }

    /** The phone card form offers the card types and values of the ClientCfg; an issued card pays the order. */
    @Test
    public void phoneCardPaysTheOrder() {
        FenteNixChannelCalls.issueCard("SZX", "12345678901234567", "123456789012345678", 1000);
        GamepayActivity card = tap(1, GamepayActivity.class).get();
        RadioGroup types = (RadioGroup) view(card, "rg_card_type");
        RadioGroup values = (RadioGroup) view(card, "rg_card_deno");
        assertEquals("神州行", ((RadioButton) types.getChildAt(0)).getText().toString());
        assertEquals(5, values.getChildCount());
        assertTrue(((RadioButton) values.getChildAt(0)).isChecked());
        assertEquals("10.00元", ((RadioButton) values.getChildAt(0)).getText().toString());

        CardPay.payByCard(card, "12345678901234567", "123456789012345678");

        assertPaid();
        assertTrue(card.isFinishing());
    }

    @Test
    public void cardNumberOfTheWrongLengthIsRefused() {
        GamepayActivity card = tap(1, GamepayActivity.class).get();
        CardPay.payByCard(card, "1234567890123456", "123456789012345678");

        assertEquals("请输入17位卡号", ShadowToast.getTextOfLatestToast());
        assertNull(PayFlow.orderOf(payInfo));
        assertFalse(card.isFinishing());
    }

    /** A wallet app that answers its scheme's links. */
    private static void install(String packageName, String scheme) throws Exception {
        ComponentName app = new ComponentName(packageName, packageName + ".PayActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(app, filter);
    }

    /** The H5 page opens the installed wallet app, the app pays the order, the payer comes back to the SDK. */
    private <T extends Activity> T paidInApp(String packageName, String scheme, int payType, Class<T> screen)
            throws Exception {
        install(packageName, scheme);
        ActivityController<T> controller = tap(payType, screen);
        Intent app = openApp(controller.get());
        assertEquals(scheme, app.getData().getScheme());
        FenteNixServer.markPaid(order());
        back(controller, app);
        return controller.get();
    }

    /** Taps the pay type in the cashier and opens the screen the channel started. */
    private <T extends Activity> ActivityController<T> tap(int payType, Class<T> screen) {
        PayFlow.clickPayType(hub, payType);
        return started(hub, screen);
    }

    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Await.until(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The web view once the order answered with its page. */
    private static WebView loadedPage(Activity screen, String name) {
        WebView page = (WebView) view(screen, name);
        Await.until("the pay page", () -> shadowOf(page).getLastLoadedUrl() != null);
        return page;
    }

    /** The H5 page sends the payer on to the wallet app's link. */
    private static void followPage(Activity screen) throws IOException {
        WebView page = loadedPage(screen, "webView");
        String link = redirect(shadowOf(page).getLastLoadedUrl(), "GET");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
    }

    /** Follows the page to the app: the link opened in the app. */
    private static Intent openApp(Activity screen) throws IOException {
        followPage(screen);
        Intent app = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        return app;
    }

    /** The payer comes back from the app to the SDK's screen. */
    private static void back(ActivityController<?> screen, Intent app) {
        screen.pause();
        shadowOf(screen.get()).receiveResult(app, Activity.RESULT_OK, null);
        screen.resume();
    }

    /** Where the stand-in page, requested as the payer's browser would, sends the payer. */
    private static String redirect(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private ActivityController<WebActivity> tenpayPage() {
        bridge = tap(402, TenpayWapPayActivity.class).get();
        return started(bridge, WebActivity.class);
    }

    private ActivityController<PayActivity> unionPayPlugin() {
        bridge = tap(4, UpPayResultActivity.class).get();
        return started(bridge, PayActivity.class);
    }

    /** The outside page's / plug-in's result goes back to the SDK screen that started it. */
    private void backToBridge(Activity outside, Intent data) {
        shadowOf(bridge).receiveResult(outside.getIntent(), Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private String order() {
        return PayFlow.orderOf(payInfo).orderId;
    }

    private void assertPaid() {
        Await.until("the pay result", () -> result.code != null);
        assertEquals(Integer.valueOf(0), result.code);
        assertEquals(FenteNixServer.sign(PayFlow.orderOf(payInfo)), result.sign);
        assertTrue(FenteNixServer.transactions.get(payInfo).paid);
    }
}
