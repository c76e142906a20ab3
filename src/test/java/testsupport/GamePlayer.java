package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.click;
import static testsupport.Views.type;
import static testsupport.Views.view;

import android.app.Activity;
import android.os.Looper;

import com.beltetec.gamesdk.OACGGameSDK;
import com.beltetec.gamesdk.login.OnLoginListener;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.pay.OnPayListener;
import com.beltetec.gamesdk.ui.OacgGameUserLoginUi;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;
import standin.GamePayServer;
import standin.GamePlatformServer;

/** A game on the platform and its player, as the player uses the game SDK's login screen. */
public final class GamePlayer {
    public static final String GAME = "10086";

    private GamePlayer() {}

    /** The stand-ins up, the game set up on the platform, OACGGameSDK.init as a game calls it. */
    public static void initGame(boolean landscape) {
        AccountServer.start();
        GamePlatformServer.start();
        GamePlatformServer.addGame(GAME);
        OACGGameSDK.getInstance().init(RuntimeEnvironment.getApplication(), GAME, landscape);
    }

    /** The game's pay-order server up, pay opened for the game with {@link PayFlow}'s FenteNix app. */
    public static void openPay() {
        GamePayServer.start();
        GamePayServer.addGame(GAME, PayFlow.APP_ID);
    }

    /** What a test leaves: no login listener, nobody logged in. */
    public static void reset() {
        SessionManager.getInstance().getLoginHelper().setListener(null);
        OACGGameSDK.getInstance().logout();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        return String.valueOf(13000000000L + System.nanoTime() / 1000 % 1000000000L);
    }

    /** The game starts the login (with the listener when not null); the screen it asked for, shown. */
    public static OacgGameUserLoginUi openLogin(Activity game, OnLoginListener listener) {
        if (listener != null) {
            OACGGameSDK.getInstance().login(game, listener);
        } else {
            OACGGameSDK.getInstance().login(game);
        }
        return loginScreen(game);
    }

    /** The login screen the game asked for, shown. */
    public static OacgGameUserLoginUi loginScreen(Activity game) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(123, started.requestCode);
        shadowOf(game).getNextStartedActivity();
        OacgGameUserLoginUi ui = Robolectric.buildActivity(OacgGameUserLoginUi.class, started.intent).setup().get();
        idle();
        return ui;
    }

    public static void awaitToast(String text) {
        Await.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void login(OacgGameUserLoginUi ui, String phone, String password) {
        type(view(ui, "et_user_account"), phone);
        type(view(ui, "et_user_pwd"), password);
        click(view(ui, "btn_into_game"));
    }

    /** Sends the SMS code from the page shown for {@code phone} and types the code the player receives. */
    public static void typeSmsCode(Activity ui, String phone) {
        type(view(ui, "et_user_account"), phone);
        click(view(ui, "tv_send_code"));
        Await.until("the SMS code", () -> AccountServer.verifyCode(phone) != null);
        type(view(ui, "et_user_code"), AccountServer.verifyCode(phone));
    }

    /** Registers a new phone account on the register page; the screen closes with the player logged in. */
    public static String register(OacgGameUserLoginUi ui, String password) {
        String phone = newPhone();
        click(view(ui, "btn_user_reg"));
        typeSmsCode(ui, phone);
        type(view(ui, "et_user_pwd"), password);
        click(view(ui, "btn_into_game"));
        Await.until("the login screen to close", ui::isFinishing);
        return phone;
    }

    /** The game's OnPayListener: each result, on the main thread, as "complete <orderId>", "cancel", "error <msg>". */
    public static final class Payments extends ArrayList<String> implements OnPayListener {
        private void result(String result) {
            add(Looper.myLooper() == Looper.getMainLooper() ? result : result + " (not on the main thread)");
        }

        @Override
        public void onPayComplete(String orderId) {
            result("complete " + orderId);
        }

        @Override
        public void onPayCancel() {
            result("cancel");
        }

        @Override
        public void onPayErr(String msg) {
            result("error " + msg);
        }
    }
}
