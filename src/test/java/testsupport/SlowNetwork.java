package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowLooper;

import standin.StandIns;

/** Answers that come late: the stand-ins hold them back while the user goes on, then let them come. */
public final class SlowNetwork {
    private SlowNetwork() {}

    /**
     * Runs {@code steps} while the stand-ins answer nothing, then lets the {@code answers} requests they made be
     * answered: each answer is handed to the main thread and run there; a crash of any thread on it fails.
     */
    public static void answerAfter(int answers, Runnable steps) {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        try {
            StandIns.slowNetwork.lock();
            try {
                steps.run();
                main.idle();
            } finally {
                StandIns.slowNetwork.unlock();
            }
            long deadline = System.currentTimeMillis() + 10_000;
            for (int handled = 0; handled < answers && crashes.isEmpty(); ) {
                if (!main.isIdle()) {
                    main.runOneTask();
                    handled++;
                } else {
                    assertTrue("timed out waiting for the answers", System.currentTimeMillis() < deadline);
                    Thread.sleep(10);
                }
            }
            if (!crashes.isEmpty()) {
                throw new AssertionError("crashed on a late answer", crashes.get(0));
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
