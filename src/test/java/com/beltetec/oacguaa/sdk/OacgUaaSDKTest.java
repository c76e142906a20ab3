package com.beltetec.oacguaa.sdk;

import static com.beltetec.oacguaa.sdk.ParamKey.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.beltetec.oacgclient.OacgClient;
import com.beltetec.oacguaa.cbdata.CbBinderData;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.beltetec.oacguaa.listener.OnResultListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountServer;
import testsupport.Await;

/** The account SDK's jobs, called as the game SDK calls them, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OacgUaaSDKTest {

    @Before
    public void setUp() {
        AccountServer.start();
        OacgUaaSDK.getInstance().init(RuntimeEnvironment.getApplication(), "", "", "game", null);
    }

    @After
    public void tearDown() {
        OacgUaaSDK.getInstance().logout();
    }

    private static OacgUaaSDK sdk() {
        return OacgUaaSDK.getInstance();
    }

    /** Runs doRequest and waits for its listener: the success object, or the error code as an Integer. */
    private static Object call(int type, Object... keysAndValues) {
        Map<Integer, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((Integer) keysAndValues[i], (String) keysAndValues[i + 1]);
        }
        AtomicReference<Object> answer = new AtomicReference<>();
        sdk().doRequest(type, params, new OnResultListener() {
            @Override
            public void onSucceed(Object obj) {
                answer.set(obj);
            }

            @Override
            public void onError(int errorCode) {
                answer.set(errorCode);
            }
        });
        Await.until("the answer to request " + type, () -> answer.get() != null);
        return answer.get();
    }

    private static String newPhone() {
        return String.valueOf(13000000000L + System.nanoTime() / 1000 % 1000000000L);
    }

    private static Object register(String account, String type, String password) {
        assertEquals(true, call(TYPE_VERIFY_CODE, ACCOUNT, account, ACCOUNT_CHANNEL, type));
        return call(TYPE_REGISTER, ACCOUNT, account, PASSWORD, password, ACCOUNT_CHANNEL, type,
                VERIFY_CODE, AccountServer.verifyCode(account));
    }

    private static String token() {
        return sdk().getUserBaseTokenData().getUser_access_token();
    }

    /** A new process: the SDK singleton built again from what was stored. */
    private static void restart() throws Exception {
        Field instance = OacgUaaSDK.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        sdk().init(RuntimeEnvironment.getApplication(), "", "", "game", null);
    }

    @Test
    public void registersWithTheCodeSentToTheAccount() {
        String phone = newPhone();
        assertEquals(true, call(TYPE_VERIFY_CODE, ACCOUNT, phone, ACCOUNT_CHANNEL, "phone"));
        assertEquals(23, call(TYPE_REGISTER, ACCOUNT, phone, PASSWORD, "secret1", ACCOUNT_CHANNEL, "phone",
                VERIFY_CODE, "wrong"));
        assertFalse(sdk().isLogin());

        Object userId = call(TYPE_REGISTER, ACCOUNT, phone, PASSWORD, "secret1", ACCOUNT_CHANNEL, "phone",
                VERIFY_CODE, AccountServer.verifyCode(phone));

        assertTrue(sdk().isLogin());
        assertEquals(sdk().getUserBaseTokenData().getUser_id(), userId);
        assertEquals(phone, sdk().getUserBaseTokenData().getUser_account());
        assertEquals("phone", sdk().getUserBaseTokenData().getUser_account_type());
    }

    @Test
    public void logsInWithAccountAndPassword() {
        String phone = newPhone();
        Object userId = register(phone, "phone", "secret1");
        sdk().logout();
        assertFalse(sdk().isLogin());

        assertEquals(userId, call(TYPE_LOGIN, ACCOUNT, phone, PASSWORD, "secret1", ACCOUNT_CHANNEL, "phone"));
        assertTrue(sdk().isLogin());
        assertEquals(phone, sdk().getUserBaseTokenData().getUser_account());
    }

    @Test
    public void loginRefusalsAreToldApart() {
        String phone = newPhone();
        register(phone, "phone", "secret1");
        sdk().logout();

        assertEquals(5, call(TYPE_LOGIN, ACCOUNT, phone, PASSWORD, "secret2", ACCOUNT_CHANNEL, "phone"));
        assertEquals(4, call(TYPE_LOGIN, ACCOUNT, newPhone(), PASSWORD, "secret1", ACCOUNT_CHANNEL, "phone"));
        assertFalse(sdk().isLogin());
    }

    @Test
    public void logsInWithAThirdPartyToken() {
        String openid = "qq" + System.nanoTime();
        AccountServer.thirdPartySignIn("qq", openid, "qq-token");

        assertEquals(5, call(TYPE_LOGIN_THIRD, ACCOUNT, openid, PASSWORD, "other-token", ACCOUNT_CHANNEL, "qq"));
        Object userId = call(TYPE_LOGIN_THIRD, ACCOUNT, openid, PASSWORD, "qq-token", ACCOUNT_CHANNEL, "qq");

        assertTrue(sdk().isLogin());
        assertEquals(sdk().getUserBaseTokenData().getUser_id(), userId);
        assertEquals(openid, sdk().getUserBaseTokenData().getUser_account());
        assertEquals("qq", sdk().getUserBaseTokenData().getUser_account_type());
    }

    @Test
    public void fetchesTheProfile() {
        String phone = newPhone();
        register(phone, "phone", "secret1");

        CbUserInfoData info = (CbUserInfoData) call(TYPE_USER_INFO);

        assertEquals(phone, info.getName());
        assertEquals(phone, info.getPhone());
        assertFalse(info.getOpenid().isEmpty());
        assertSame(info, sdk().getUserInfoData());
    }

    @Test
    public void editsTheProfileWithAnAvatar() throws Exception {
        String phone = newPhone();
        register(phone, "phone", "secret1");
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        Files.write(avatar.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});

        CbUserInfoData info = (CbUserInfoData) call(TYPE_EDIT_USER_INFO, USER_NAME, "小明",
                USER_AVATAR, avatar.getPath(), USER_GENDER, "1", USER_INTRO, "你好", USER_EMAINL, "xm@mail.example",
                USER_PHONE, phone);

        assertEquals("小明", info.getName());
        assertTrue(info.getAvatar(), info.getAvatar().endsWith("/avatar.png"));
        assertEquals("1", info.getGender());
        assertEquals("xm@mail.example", info.getEmail());
        assertEquals("小明", ((CbUserInfoData) call(TYPE_USER_INFO)).getName());
    }

    @Test
    public void changesThePassword() {
        String phone = newPhone();
        register(phone, "phone", "secret1");

        assertEquals(5, call(TYPE_CHANGE_PASSWORD, PASSWORD, "wrong", NEW_PASSWORD, "secret2"));
        assertEquals(true, call(TYPE_CHANGE_PASSWORD, PASSWORD, "secret1", NEW_PASSWORD, "secret2"));
        assertTrue(sdk().isLogin());
        sdk().logout();

        assertEquals(5, call(TYPE_LOGIN, ACCOUNT, phone, PASSWORD, "secret1", ACCOUNT_CHANNEL, "phone"));
        assertTrue(call(TYPE_LOGIN, ACCOUNT, phone, PASSWORD, "secret2", ACCOUNT_CHANNEL, "phone") instanceof String);
    }

    @Test
    public void resetsThePasswordWithACode() {
        String phone = newPhone();
        register(phone, "phone", "secret1");
        sdk().logout();

        assertEquals(true, call(TYPE_VERIFY_CODE, ACCOUNT, phone, ACCOUNT_CHANNEL, "phone"));
        assertEquals(23, call(TYPE_RESET_PASSWORD, ACCOUNT, phone, NEW_PASSWORD, "secret2", VERIFY_CODE, "wrong",
                ACCOUNT_CHANNEL, "phone"));
        assertEquals(true, call(TYPE_RESET_PASSWORD, ACCOUNT, phone, NEW_PASSWORD, "secret2",
                VERIFY_CODE, AccountServer.verifyCode(phone), ACCOUNT_CHANNEL, "phone"));

        assertTrue(call(TYPE_LOGIN, ACCOUNT, phone, PASSWORD, "secret2", ACCOUNT_CHANNEL, "phone") instanceof String);
    }

    @Test
    public void bindsAPhoneAndListsTheBoundAccounts() {
        String email = "u" + System.nanoTime() + "@mail.example";
        register(email, "email", "secret1");
        CbBinderData before = (CbBinderData) call(TYPE_BOUND_LIST);
        assertTrue(before.isEmial());
        assertFalse(before.isPhone());

        String phone = newPhone();
        assertEquals(true, call(TYPE_VERIFY_CODE, ACCOUNT, phone, ACCOUNT_CHANNEL, "phone"));
        assertEquals(true, call(TYPE_BOUND_PHONE, ACCOUNT, phone, VERIFY_CODE, AccountServer.verifyCode(phone),
                ACCOUNT_CHANNEL, "phone"));

        CbBinderData after = (CbBinderData) call(TYPE_BOUND_LIST);
        assertTrue(after.isPhone());
        assertTrue(after.isEmial());
        assertSame(after, sdk().getUserBinderData());
    }

    @Test
    public void expiredUserTokenIsRefreshedAndTheCallRetried() {
        String phone = newPhone();
        register(phone, "phone", "secret1");
        String first = token();
        AccountServer.expireTokens(phone, false);

        assertEquals(phone, ((CbUserInfoData) call(TYPE_USER_INFO)).getName());
        String second = token();
        assertNotEquals(first, second);
        assertEquals(phone, sdk().getUserBaseTokenData().getUser_account());

        assertTrue(sdk().refreshUserToken());
        assertNotEquals(second, token());
        assertTrue(call(TYPE_USER_INFO) instanceof CbUserInfoData);
    }

    @Test
    public void refusedRefreshEndsTheSession() {
        String phone = newPhone();
        register(phone, "phone", "secret1");
        call(TYPE_USER_INFO);
        AccountServer.expireTokens(phone, true);

        assertEquals(33, call(TYPE_USER_INFO));
        assertFalse(sdk().isLogin());
        assertEquals("", sdk().getUserInfoData().getName());
        assertFalse(sdk().refreshUserToken());
    }

    @Test
    public void logoutClearsTokenAndProfileAcrossARestart() throws Exception {
        String phone = newPhone();
        register(phone, "phone", "secret1");
        call(TYPE_USER_INFO);

        restart();
        assertTrue(sdk().isLogin());
        assertEquals(phone, sdk().getUserInfoData().getName());

        sdk().logout();
        assertFalse(sdk().isLogin());
        assertEquals("", sdk().getUserInfoData().getName());
        restart();
        assertFalse(sdk().isLogin());
        assertEquals("", sdk().getUserBaseTokenData().getUser_id());
        assertEquals("", sdk().getUserInfoData().getName());
    }

    @Test
    public void clientTokenIsReusedAndFetchedAgainWhenRefused() {
        assertEquals(true, call(TYPE_VERIFY_CODE, ACCOUNT, newPhone(), ACCOUNT_CHANNEL, "phone"));
        String first = OacgClient.getInstance().getAccessToken();
        assertEquals(true, call(TYPE_VERIFY_CODE, ACCOUNT, newPhone(), ACCOUNT_CHANNEL, "phone"));
        assertEquals(first, OacgClient.getInstance().getAccessToken());

        AccountServer.expireClientTokens();
        assertEquals(true, call(TYPE_VERIFY_CODE, ACCOUNT, newPhone(), ACCOUNT_CHANNEL, "phone"));
        assertNotEquals(first, OacgClient.getInstance().getAccessToken());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(24, call(TYPE_LOGIN, ACCOUNT, newPhone(), PASSWORD, "secret1", ACCOUNT_CHANNEL, "phone"));
    }

    @Test
    public void badRequestsAreRefusedBeforeTheServer() {
        assertEquals(32, call(99));
        assertEquals(-1, call(TYPE_LOGIN, ACCOUNT, newPhone(), PASSWORD, "secret1"));
        assertEquals(34, call(TYPE_USER_INFO));
    }
}
