package com.example.game;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.view;

import android.os.Looper;

import com.beltetec.gamesdk.ui.OacgGameUserMenuUi;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountServer;
import standin.GamePlatformServer;
import testsupport.Await;
import testsupport.GamePlayer;
import testsupport.PayFlow;

/**
 * Runs the example game under Robolectric against the stand-ins, as a new player plays it, and prints each result
 * the game shows: {@code mvn -B test -Dtest=RunExample} (not part of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private GameActivity game;
    private int printed;

    @Test
    public void run() {
        AccountServer.start();
        GamePlatformServer.start();
        GamePlatformServer.addGame(GameActivity.GAME_ID);
        GamePlayer.openPay();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        PayFlow flow = new PayFlow(game);

        game.login.performClick();
        GamePlayer.register(GamePlayer.loginScreen(game), "secret1");
        printNext();

        game.pay.performClick();
        String coins = flow.user("", 600);
        view(flow.payWithCoins(flow.cashier(), coins), "button_submit").performClick();
        PayFlow.acceptBindOffer();
        printNext();

        game.menu.performClick();
        OacgGameUserMenuUi menu = Robolectric.buildActivity(OacgGameUserMenuUi.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(menu, "iv_close").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("[example] 用户中心：" + (menu.isFinishing() ? "打开后已关闭" : "未关闭"));

        game.logout.performClick();
        printNext();
    }

    private String[] results() {
        return game.results.getText().toString().lines().toArray(String[]::new);
    }

    private void printNext() {
        Await.until("the game's next result", () -> results().length > printed);
        System.out.println("[example] " + results()[printed++]);
    }
}
