package com.beltetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.GamePlayer.GAME;
import static testsupport.GamePlayer.awaitToast;
import static testsupport.GamePlayer.idle;
import static testsupport.GamePlayer.login;
import static testsupport.GamePlayer.newPhone;
import static testsupport.GamePlayer.register;
import static testsupport.GamePlayer.typeSmsCode;
import static testsupport.Views.click;
import static testsupport.Views.type;
import static testsupport.Views.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltetec.gamesdk.login.OnLoginListener;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.ui.OacgGameUserLoginUi;
import com.beltetec.gamesdk.ui.TitleWvUi;
import com.beltetec.gamesdk.util.PrefsHelper;
import com.beltetec.gamesdk.windowview.FloatService;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;
import testsupport.Await;
import testsupport.GamePlayer;
import testsupport.SlowNetwork;

/** The login side of the game SDK as a game calls it and a player uses its screens. */
@RunWith(RobolectricTestRunner.class)
public class OACGGameSDKLoginTest {
    private Application app;
    private Activity game;
    private final List<String> results = new ArrayList<>();
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void onLoginComplete(CbUserInfoData data) {
            results.add("complete " + data.getName());
        }

        @Override
        public void onLoginError(String msg) {
            results.add("error " + msg);
        }

        @Override
        public void onLoginCancel() {
            results.add("cancel");
        }
    };

    @Before
    public void setUp() {
        GamePlayer.initGame(false);
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        GamePlayer.reset();
    }

    private static OACGGameSDK sdk() {
        return OACGGameSDK.getInstance();
    }

    private OacgGameUserLoginUi openLogin(boolean withListener) {
        return GamePlayer.openLogin(game, withListener ? listener : null);
    }

    @Test
    public void initChecksItsArgumentsAndSetsTheScreenSide() {
        assertThrows(IllegalArgumentException.class, () -> sdk().init(null, GAME, false));
        assertThrows(IllegalArgumentException.class, () -> sdk().init(app, null, false));

        try {
            sdk().init(app, GAME, true);
            assertEquals("1001", SessionManager.getChannelId());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, openLogin(true).getRequestedOrientation());
        } finally {
            sdk().init(app, GAME, false);
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, openLogin(true).getRequestedOrientation());
    }

    @Test
    public void registersWithTheSmsCodeAndIsLoggedIn() {
        OacgGameUserLoginUi ui = openLogin(true);
        click(view(ui, "btn_user_reg"));
        CheckBox agreement = (CheckBox) view(ui, "cb_user_agreement");
        assertTrue(agreement.isChecked());
        agreement.setChecked(false);
        assertFalse(view(ui, "btn_into_game").isEnabled());
        agreement.setChecked(true);
        assertTrue(view(ui, "btn_into_game").isEnabled());

        click(view(ui, "tv_user_agreement"));
        Intent page = shadowOf(ui).getNextStartedActivity();
        assertEquals(TitleWvUi.class.getName(), page.getComponent().getClassName());
        TitleWvUi web = Robolectric.buildActivity(TitleWvUi.class, page).setup().get();
        assertEquals("http://portal.example/gamecenter.php?m=User&a=agreement",
                shadowOf((WebView) view(web, "wv_content")).getLastLoadedUrl());

        String phone = newPhone();
        typeSmsCode(ui, phone);
        TextView sendCode = (TextView) view(ui, "tv_send_code");
        assertFalse(sendCode.isEnabled());
        assertEquals("60秒", sendCode.getText().toString());
        awaitToast("验证码发送成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(sendCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(sendCode.isEnabled());
        assertEquals("获取验证码", sendCode.getText().toString());
        type(view(ui, "et_user_pwd"), "secret1");
        click(view(ui, "btn_into_game"));

        Await.until("the login result", () -> !results.isEmpty());
        assertEquals(List.of("complete " + phone), results);
        assertTrue(ui.isFinishing());
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void logsInWithThePasswordSetAtRegistration() {
        String phone = register(openLogin(false), "secret1");
        sdk().logout();
        assertFalse(SessionManager.getInstance().isLoggedIn());

        OacgGameUserLoginUi ui = openLogin(true);
        login(ui, phone, "secret1");

        Await.until("the login result", () -> !results.isEmpty());
        assertEquals(List.of("complete " + phone), results);
        assertTrue(ui.isFinishing());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutAListenerTheResultGoesThroughOnLoginActivityResult() {
        OacgGameUserLoginUi ui = openLogin(false);
        String phone = register(ui, "secret1");
        ShadowActivity screen = shadowOf(ui);
        assertEquals(124, screen.getResultCode());
        assertTrue(results.isEmpty());

        sdk().onLoginActivityResult(122, 124, screen.getResultIntent(), listener);
        sdk().onLoginActivityResult(123, 124, new Intent(), listener);
        assertTrue(results.isEmpty());
        sdk().onLoginActivityResult(123, screen.getResultCode(), screen.getResultIntent(), listener);
        assertEquals(List.of("complete " + phone), results);
    }

    @Test
    public void storedSessionLogsInAutomatically() {
        String phone = register(openLogin(false), "secret1");

        OacgGameUserLoginUi ui = openLogin(true);
        Await.until("the automatic login", () -> !results.isEmpty());
        assertEquals(List.of("complete " + phone), results);
        assertTrue(ui.isFinishing());
        View welcome = ShadowToast.getLatestToast().getView();
        assertEquals("欢迎回来！" + phone + "!", ((TextView) view(welcome, "tv_result")).getText().toString());
    }

    @Test
    public void autoLoginNeedsTheSettingAndALiveSession() {
        String phone = register(openLogin(false), "secret1");
        PrefsHelper prefs = new PrefsHelper(app, "user_sp_config");
        prefs.putBoolean("auto_login", false);
        try {
            OacgGameUserLoginUi ui = openLogin(true);
            assertFalse(SessionManager.getInstance().isLoggedIn());
            assertFalse(ui.isFinishing());
            assertTrue(view(ui, "et_user_account").isShown());
        } finally {
            prefs.putBoolean("auto_login", true);
        }

        login(openLogin(true), phone, "secret1");
        Await.until("the login", () -> !results.isEmpty());
        results.clear();
        AccountServer.expireTokens(phone, true);

        OacgGameUserLoginUi ui = openLogin(true);
        awaitToast("登录状态过期，请重新登录！");
        assertTrue(view(ui, "et_user_account").isShown());
        assertFalse(ui.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void platformRefusingTheAutoLoginLeavesTheLoginPage() {
        register(openLogin(false), "secret1");
        try {
            sdk().init(app, "20000", false);
            OacgGameUserLoginUi ui = openLogin(true);
            awaitToast("游戏不存在");
            assertTrue(view(ui, "et_user_account").isShown());
            assertFalse(ui.isFinishing());
        } finally {
            sdk().init(app, GAME, false);
        }
    }

    @Test
    public void resetsThePasswordThenLogsInWithTheNewOne() {
        String phone = register(openLogin(false), "secret1");
        sdk().logout();

        OacgGameUserLoginUi ui = openLogin(true);
        click(view(ui, "tv_find_pwd"));
        typeSmsCode(ui, phone);
        type(view(ui, "et_user_pwd"), "secret2");
        click(view(ui, "btn_into_game"));
        awaitToast("重置成功");
        assertTrue(view(ui, "tv_find_pwd").isShown());

        login(ui, phone, "secret1");
        awaitToast("登录失败:密码错误");
        login(ui, phone, "secret2");
        Await.until("the login result", () -> !results.isEmpty());
        assertEquals(List.of("complete " + phone), results);
    }

    /** The player leaves the login or reset page before the account server answered: the late answer is dropped. */
    @Test
    public void answersComingAfterThePlayerLeftAreDropped() {
        String phone = register(openLogin(false), "secret1");
        sdk().logout();
        OacgGameUserLoginUi ui = openLogin(true);
        SlowNetwork.answerAfter(1, () -> {
            login(ui, phone, "secret9");
            ShadowDialog.getLatestDialog().cancel();
            click(view(ui, "btn_user_reg"));
        });

        ui.onBackPressed();
        idle();
        click(view(ui, "tv_find_pwd"));
        typeSmsCode(ui, phone);
        awaitToast("验证码发送成功");
        type(view(ui, "et_user_pwd"), "secret2");
        SlowNetwork.answerAfter(1, () -> {
            click(view(ui, "btn_into_game"));
            click(view(ui, "btn_user_reg"));
        });
        assertTrue(view(ui, "tv_find_pwd").isShown());
        assertTrue(results.isEmpty());
    }

    @Test
    public void backOnASubPageReturnsToLoginAndBackThereCancels() {
        OacgGameUserLoginUi ui = openLogin(true);
        click(view(ui, "btn_user_reg"));
        ui.onBackPressed();
        idle();
        assertTrue(view(ui, "tv_find_pwd").isShown());
        assertFalse(ui.isFinishing());

        ui.onBackPressed();
        idle();
        assertTrue(ui.isFinishing());
        assertEquals(List.of("cancel"), results);
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPasswordOrUnknownAccountShowTheReasonAndStay() {
        String phone = register(openLogin(false), "secret1");
        sdk().logout();
        OacgGameUserLoginUi ui = openLogin(true);

        login(ui, phone, "secret9");
        awaitToast("登录失败:密码错误");
        login(ui, newPhone(), "secret1");
        awaitToast("登录失败:账号未注册");

        assertFalse(ui.isFinishing());
        assertTrue(results.isEmpty());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void emptyOrInvalidPhoneAndShortPasswordAreRefusedBeforeAnyRequest() {
        OacgGameUserLoginUi ui = openLogin(true);
        login(ui, "", "secret1");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        login(ui, "1380013800", "secret1");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        login(ui, newPhone(), "12345");
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        click(view(ui, "btn_user_reg"));
        type(view(ui, "et_user_account"), "23800138000");
        click(view(ui, "tv_send_code"));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(view(ui, "tv_send_code").isEnabled());
        assertNull(AccountServer.verifyCode("23800138000"));
    }
}
