package com.beltetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.GamePlayer.GAME;
import static testsupport.GamePlayer.awaitToast;
import static testsupport.GamePlayer.idle;
import static testsupport.GamePlayer.register;
import static testsupport.Views.click;
import static testsupport.Views.text;
import static testsupport.Views.type;
import static testsupport.Views.view;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.beltetec.gamesdk.api.GameApiClient;
import com.beltetec.gamesdk.api.ResultCallback;
import com.beltetec.gamesdk.login.OnLoginListener;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.model.GameDataManager;
import com.beltetec.gamesdk.model.Gift;
import com.beltetec.gamesdk.ui.OacgGameUserLoginUi;
import com.beltetec.gamesdk.ui.OacgGameUserMenuUi;
import com.beltetec.gamesdk.ui.TitleWvUi;
import com.beltetec.gamesdk.util.PrefsHelper;
import com.beltetec.gamesdk.windowview.FloatService;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.GamePlatformServer;
import testsupport.Await;
import testsupport.GamePlayer;
import testsupport.SlowNetwork;

/** The user menu, its tabs, the floating icon, logout and exit, as a game calls them for a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class OACGGameSDKMenuTest {
    private static final String PASSWORD = "secret1";
    private static final String QQ = "800012345";
    private static final String GROUP = "123456789";

    private Application app;
    private Activity game;
    private OacgGameUserLoginUi loginScreen;
    private String phone;
    private final List<ActivityController<?>> menus = new ArrayList<>();
    private ServiceController<FloatService> floatService;

    /** What the platform's operator sets up for the game. */
    @BeforeClass
    public static void offerGiftsAndService() {
        GamePlatformServer.addGift(GAME, "新手礼包", "金币x1000");
        GamePlatformServer.addGift(GAME, "成长礼包", "钻石x50");
        GamePlatformServer.setHelp(GAME, QQ, GROUP);
    }

    @Before
    public void setUp() {
        GamePlayer.initGame(false);
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        loginScreen = GamePlayer.openLogin(game, null);
        phone = register(loginScreen, PASSWORD);
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> menu : menus) {
            if (!menu.get().isDestroyed()) {
                menu.pause().stop().destroy();
            }
        }
        if (floatService != null) {
            floatService.destroy();
        }
        ShadowSettings.setCanDrawOverlays(false);
        GamePlayer.reset();
    }

    private static OACGGameSDK sdk() {
        return OACGGameSDK.getInstance();
    }

    /** The menu the SDK has started, shown. */
    private OacgGameUserMenuUi shownMenu() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OacgGameUserMenuUi.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<OacgGameUserMenuUi> menu = Robolectric.buildActivity(OacgGameUserMenuUi.class, started);
        menus.add(menu);
        return menu.setup().get();
    }

    /** The menu opened from the game, once its gift list and service numbers have come from the platform. */
    private OacgGameUserMenuUi openMenu() {
        List<?> cached = GameDataManager.getInstance().getGifts();
        sdk().showUserMenu(game);
        OacgGameUserMenuUi menu = shownMenu();
        awaitRows(giftList(menu), cached);
        Await.until("the service numbers", () -> QQ.equals(text(menu, "tv_qq")));
        return menu;
    }

    /** Waits until the list shows rows loaded after {@code cached} was the cache. */
    private static void awaitRows(ListView list, List<?> cached) {
        Await.until("the list loaded", () -> list.getCount() > 0 && !cached.contains(list.getItemAtPosition(0)));
        idle();
    }

    /** The menu tab holding the view {@code name}. */
    private static View tab(Activity menu, String name) {
        View v = view(menu, name);
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View accountTab(Activity menu) {
        return tab(menu, "ll_user_id");
    }

    private static ListView giftList(Activity menu) {
        return (ListView) view(tab(menu, "tv_save"), "lv_list");
    }

    /** The sub-page shown in a tab's rl_fragment. */
    private static View subPage(View tab) {
        View page = view(tab, "rl_fragment");
        assertTrue(page.isShown());
        return page;
    }

    /** The account tab's sub-page that the row {@code name} opens, titled {@code title}. */
    private static View accountPage(View account, String name, String title) {
        click(view(account, name));
        View page = subPage(account);
        assertEquals(title, text(page, "tv_title"));
        return page;
    }

    /** The shown row of the list whose TextView {@code name} reads {@code value}. */
    private static View row(ListView list, String name, String value) {
        int position = texts(list, name).indexOf(value);
        assertTrue("no row " + value, position >= 0);
        return list.getChildAt(position);
    }

    private static List<String> texts(ListView list, String name) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), name));
        }
        return texts;
    }

    /** The floating icons the app has added over other apps. */
    private List<View> overlays() {
        List<View> icons = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            int type = ((WindowManager.LayoutParams) v.getLayoutParams()).type;
            if (type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                icons.add(v);
            }
        }
        return icons;
    }

    private void assertFloatStopped() {
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void userMenuShowsThreeTabsAndClosesByBackCloseOrTheSideArea() {
        OacgGameUserMenuUi menu = openMenu();
        ViewPager pager = (ViewPager) view(menu, "vp_tabs");
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(phone, text(accountTab(menu), "tv_user_name"));

        click(view(menu, "rb_gift"));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertTrue(((RadioButton) view(menu, "rb_feedback")).isChecked());

        menu.onBackPressed();
        idle();
        assertTrue(menu.isFinishing());
        OacgGameUserMenuUi second = openMenu();
        click(view(second, "iv_close"));
        assertTrue(second.isFinishing());
        OacgGameUserMenuUi third = openMenu();
        click(view(third, "tv_back"));
        assertTrue(third.isFinishing());
    }

    @Test
    public void accountTabShowsThePlayerTheAutoLoginSwitchAndItsPages() {
        OacgGameUserMenuUi menu = openMenu();
        View account = accountTab(menu);
        assertEquals("账号", text(account, "tv_title"));
        assertEquals(phone, text(account, "tv_user_id"));
        assertEquals("未实名", text(account, "tv_user_real"));

        CheckBox autoLogin = (CheckBox) view(account, "cb_auto_into_game");
        assertTrue(autoLogin.isChecked());
        autoLogin.performClick();
        assertFalse(SessionManager.getInstance().getConfig().loadAutoLogin());
        autoLogin.performClick();
        assertTrue(SessionManager.getInstance().getConfig().loadAutoLogin());

        View identity = accountPage(account, "ll_user_real", "实名制");
        assertFalse(view(account, "ll_root").isShown());
        click(view(identity, "iv_back"));
        assertTrue(view(account, "ll_root").isShown());
        assertFalse(view(account, "rl_fragment").isShown());

        click(view(account, "ll_haoduo"));
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(TitleWvUi.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.comic.example/channel/100001046/", page.getStringExtra("web_url"));
    }

    @Test
    public void changesTheNicknameOnTheAccountServer() {
        View account = accountTab(openMenu());
        View page = accountPage(account, "ll_name", "修改昵称");
        assertEquals(phone, text(page, "et_user_account"));

        click(view(page, "btn_commit"));
        assertEquals("昵称未改变", ShadowToast.getTextOfLatestToast());
        click(view(page, "iv_delete"));
        click(view(page, "btn_commit"));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        type(view(page, "et_user_account"), "小明");
        click(view(page, "btn_commit"));
        awaitToast("修改成功");
        assertTrue(view(account, "ll_root").isShown());
        assertEquals("小明", text(account, "tv_user_name"));
        assertEquals("小明", OacgUaaSDK.getInstance().getUserInfoData().getName());
    }

    @Test
    public void changesThePasswordThenLogsInWithTheNewOne() {
        View account = accountTab(openMenu());
        View page = accountPage(account, "ll_user_change_pwd", "修改密码");

        click(view(page, "btn_commit"));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(view(page, "et_user_old_pwd"), PASSWORD);
        type(view(page, "et_user_new_pwd"), "12345");
        click(view(page, "btn_commit"));
        assertEquals("密码长度为6-11", ShadowToast.getTextOfLatestToast());
        type(view(page, "et_user_new_pwd"), PASSWORD);
        click(view(page, "btn_commit"));
        assertEquals("新旧密码不能相同", ShadowToast.getTextOfLatestToast());

        type(view(page, "et_user_old_pwd"), "secret9");
        type(view(page, "et_user_new_pwd"), "secret2");
        click(view(page, "btn_commit"));
        awaitToast("密码错误");
        type(view(page, "et_user_old_pwd"), PASSWORD);
        click(view(page, "btn_commit"));
        awaitToast("密码修改成功");
        assertTrue(view(account, "ll_root").isShown());

        sdk().logout();
        GamePlayer.login(GamePlayer.openLogin(game, null), phone, "secret2");
        Await.until("the login", () -> SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void payRecordsShowThePlayersPaidOrdersOrThatThereAreNone() {
        String openid = OacgUaaSDK.getInstance().getUserInfoData().getOpenid();
        GamePlatformServer.recordPayment(GAME, openid, "60钻石", "6.00", "2024-05-01 12:00:00");
        List<?> cached = GameDataManager.getInstance().getPayRecords();
        View account = accountTab(openMenu());
        View page = accountPage(account, "ll_user_recharge_record", "充值记录");
        ListView records = (ListView) view(page, "lv_list");
        awaitRows(records, cached);
        assertEquals(List.of("60钻石 6.00"), texts(records, "tv_record_body"));
        assertEquals(List.of("2024-05-01 12:00:00"), texts(records, "tv_record_time"));
        click(view(page, "iv_back"));
        assertTrue(view(account, "ll_root").isShown());

        sdk().logout();
        register(GamePlayer.openLogin(game, null), PASSWORD);
        account = accountTab(openMenu());
        View tips = view(accountPage(account, "ll_user_recharge_record", "充值记录"), "tv_tips");
        Await.until("no records", () -> tips.isShown());
        assertEquals("未查询到您的充值记录", text(tips, "tv_tips"));
    }

    @Test
    public void takesAGiftAndCopiesItsCodeFromTheCodeBox() {
        OacgGameUserMenuUi menu = openMenu();
        View gifts = tab(menu, "tv_save");
        assertEquals("礼包", text(gifts, "tv_title"));
        View gift = row(giftList(menu), "tv_gift_name", "新手礼包");
        assertEquals("金币x1000", text(gift, "tv_gift_desc"));
        assertEquals("领取", text(gift, "btn_get_gift"));

        click(view(gift, "btn_get_gift"));
        awaitToast("礼包领取成功");
        gift = row(giftList(menu), "tv_gift_name", "新手礼包");
        assertEquals("已领取", text(gift, "btn_get_gift"));
        assertFalse(view(gift, "btn_get_gift").isEnabled());
        assertEquals("领取", text(row(giftList(menu), "tv_gift_name", "成长礼包"), "btn_get_gift"));

        List<?> cached = GameDataManager.getInstance().getGiftCodes();
        click(view(gifts, "tv_save"));
        View box = subPage(gifts);
        assertEquals("存号箱", text(box, "tv_title"));
        ListView codes = (ListView) view(box, "lv_list");
        awaitRows(codes, cached);
        View code = row(codes, "tv_gift_name", "新手礼包");
        assertEquals(1, codes.getChildCount());
        assertTrue(text(code, "tv_gift_code").startsWith("LB"));
        click(view(code, "tv_copy"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(text(code, "tv_gift_code"), clipboard(menu));

        click(view(box, "iv_back"));
        assertTrue(view(gifts, "ll_root").isShown());
    }

    @Test
    public void aGiftTakenElsewhereIsRefusedThenShownTaken() {
        OacgGameUserMenuUi menu = openMenu();
        ListView list = giftList(menu);
        Gift gift = null;
        for (int i = 0; i < list.getCount(); i++) {
            Gift item = (Gift) list.getItemAtPosition(i);
            gift = item.getName().equals("成长礼包") ? item : gift;
        }
        AtomicReference<Object> takenOnAnotherDevice = new AtomicReference<>();
        GameApiClient.getInstance().getGiftCode(gift, new ResultCallback<Object>() {
            @Override
            public void onComplete(Object code) {
                takenOnAnotherDevice.set(code);
            }

            @Override
            public void onFail(String error) {
            }
        });
        Await.until("the gift taken on another device", () -> takenOnAnotherDevice.get() != null);

        click(view(row(list, "tv_gift_name", "成长礼包"), "btn_get_gift"));
        awaitToast("您已领取过该礼包");
        assertEquals("领取", text(row(list, "tv_gift_name", "成长礼包"), "btn_get_gift"));
        menu.onBackPressed();
        idle();

        menu = openMenu();
        View taken = row(giftList(menu), "tv_gift_name", "成长礼包");
        assertEquals("已领取", text(taken, "btn_get_gift"));
        assertFalse(view(taken, "btn_get_gift").isEnabled());
    }

    @Test
    public void feedbackTabShowsSavesAndCopiesTheQqNumbers() {
        OacgGameUserMenuUi menu = openMenu();
        View feedback = tab(menu, "tv_qq");
        assertEquals("客服", text(feedback, "tv_title"));
        assertEquals(GROUP, text(feedback, "tv_qqs"));
        PrefsHelper prefs = new PrefsHelper(app, "user_sp_config");
        assertEquals(QQ, prefs.getString("kefu_qq", ""));
        assertEquals(GROUP, prefs.getString("user_qqs", ""));

        click(view(feedback, "tv_qq"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(QQ, clipboard(menu));
        click(view(feedback, "tv_qqs"));
        assertEquals(GROUP, clipboard(menu));
    }

    /** Pages left, or the menu closed, before the platform or account server answered: the late answer is dropped. */
    @Test
    public void answersComingAfterThePlayerLeftAreDropped() {
        OacgGameUserMenuUi menu = openMenu();
        View account = accountTab(menu);
        SlowNetwork.answerAfter(1, () -> {
            click(view(accountPage(account, "ll_user_recharge_record", "充值记录"), "iv_back"));
        });
        View page = accountPage(account, "ll_user_change_pwd", "修改密码");
        type(view(page, "et_user_old_pwd"), PASSWORD);
        type(view(page, "et_user_new_pwd"), "secret2");
        SlowNetwork.answerAfter(1, () -> {
            click(view(page, "btn_commit"));
            click(view(page, "iv_back"));
        });
        View gifts = tab(menu, "tv_save");
        SlowNetwork.answerAfter(1, () -> {
            click(view(gifts, "tv_save"));
            click(view(subPage(gifts), "iv_back"));
        });
        SlowNetwork.answerAfter(1, () -> {
            click(view(row(giftList(menu), "tv_gift_name", "新手礼包"), "btn_get_gift"));
            menus.get(0).pause().stop().destroy();
        });
        SlowNetwork.answerAfter(2, () -> {
            sdk().showUserMenu(game);
            shownMenu();
            menus.get(1).pause().stop().destroy();
        });
    }

    @Test
    public void platformRefusalsReachTheTabsFailPaths() {
        try {
            sdk().init(app, "20000", false);
            sdk().showUserMenu(game);
            OacgGameUserMenuUi menu = shownMenu();
            awaitToast("游戏不存在");
            assertEquals("", text(menu, "tv_qq"));
            View tips = view(tab(menu, "tv_save"), "tv_tips");
            String noGifts = "我们正在努力导入礼包\n敬请期待！";
            Await.until("the empty gift list", () -> noGifts.equals(text(tips, "tv_tips")));
        } finally {
            sdk().init(app, GAME, false);
        }
    }

    @Test
    public void floatingIconOpensTheMenuHidesWhileItIsOpenAndGoesAwayOnLogout() {
        List<String> results = new ArrayList<>();
        sdk().onLoginActivityResult(123, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent(),
                new OnLoginListener() {
                    @Override
                    public void onLoginComplete(CbUserInfoData data) {
                        results.add("complete");
                    }

                    @Override
                    public void onLoginError(String msg) {
                    }

                    @Override
                    public void onLoginCancel() {
                    }
                });
        assertEquals(List.of("complete"), results);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), started.getComponent().getClassName());

        ServiceController<FloatService> refused = Robolectric.buildService(FloatService.class, started).create();
        assertTrue(shadowOf(refused.get()).isStoppedBySelf());
        assertTrue(overlays().isEmpty());
        refused.destroy();

        ShadowSettings.setCanDrawOverlays(true);
        floatService = Robolectric.buildService(FloatService.class, started).create();
        assertEquals(1, overlays().size());
        View icon = overlays().get(0);
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        OacgGameUserMenuUi menu = shownMenu();
        idle();
        assertEquals(View.GONE, icon.getVisibility());
        menu.onBackPressed();
        idle();
        menus.get(0).pause().stop().destroy();
        idle();
        assertEquals(View.VISIBLE, icon.getVisibility());

        sdk().logout();
        assertFloatStopped();
        floatService.destroy();
        floatService = null;
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginShowsTheLoginPage() {
        sdk().logout();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertFloatStopped();

        sdk().showUserMenu(game);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", ShadowToast.getTextOfLatestToast());

        OacgGameUserLoginUi ui = GamePlayer.openLogin(game, null);
        assertTrue(view(ui, "et_user_account").isShown());
        assertFalse(ui.isFinishing());
    }

    @Test
    public void appExitLogsOutUnlessTheLandscapeFlagIsSet() {
        try {
            sdk().init(app, GAME, true);
            sdk().appExit();
            assertTrue(SessionManager.getInstance().isLoggedIn());
            assertFloatStopped();
        } finally {
            sdk().init(app, GAME, false);
        }
        sdk().appExit();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertFloatStopped();
    }
}
