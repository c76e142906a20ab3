package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.next;
import static testsupport.Views.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fentenix.ui.activity.normalpay.PayHubActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** The pay account as its user reaches it: the cashier's account menu, the screens it opens, a 6-digit PIN. */
public final class AccountSteps {
    public static final String LOG_IN = "登录 / 切换账号";

    private AccountSteps() {}

    /** Opens the cashier's account menu; returns its entries. */
    public static List<String> openMenu(PayHubActivity hub) {
        view(hub, "tv_right_button_aipay").performClick();
        ListView menu = menu();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            entries.add((String) menu.getAdapter().getItem(i));
        }
        return entries;
    }

    /** Taps the entry of the account menu. */
    public static void menu(PayHubActivity hub, String entry) {
        int position = openMenu(hub).indexOf(entry);
        assertTrue(entry + " offered", position >= 0);
        ListView menu = menu();
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the account menu and shows the screen it started. */
    public static <T extends Activity> T open(PayHubActivity hub, String entry, Class<T> screen) {
        menu(hub, entry);
        return next(hub, screen);
    }

    /** Logs in as the user from the account menu. */
    public static void logIn(PayHubActivity hub, String user) {
        menu(hub, LOG_IN);
        PayFlow.logIn(hub, user);
    }

    /** Types a 6-digit PIN into the screen's password field. */
    public static void typePin(Activity screen, String pin) {
        ((EditText) view(screen, "passwordEditText")).setText(pin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a new pay password twice on the screen and submits it. */
    public static void newPayPwd(Activity screen, String pin) {
        typePin(screen, pin);
        typePin(screen, pin);
        view(screen, "btn_submit").performClick();
        Await.until("the pay password", screen::isFinishing);
    }

    private static ListView menu() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (ListView) ((ViewGroup) view(dialog, "ll_dialog_content")).getChildAt(0);
    }
}
