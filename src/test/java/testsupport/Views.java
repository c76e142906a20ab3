package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Views found by their resource names, as the code finds them; clicked and typed into; the screens they start. */
public final class Views {
    private Views() {}

    public static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    public static View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    public static View view(View root, String name) {
        return root.findViewById(id(name));
    }

    public static View view(Dialog dialog, String name) {
        assertNotNull(dialog);
        return view(dialog.getWindow().getDecorView(), name);
    }

    public static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    public static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    public static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /** Clicks the view and runs what the click posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** Waits for the activity to start the screen, then shows that screen from the intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Await.until(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
