/*
 * Drives the SDK's floating ball through the demo app. Each test logs a user in against the test
 * server, waits for the ball window, then feeds it touches, lifecycle changes or menu clicks. The
 * ball and its menu are located as windows by a view id through ball() and menu(), so null means
 * that window is not shown. Touches go straight to the ball's touch listener, and params() reads
 * the window position that listener writes. The demo field is set by login() and used by the
 * assertions that follow it.
 */
package com.zalrinex.sdk.app.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalrinex.run.Screen;
import com.zalrinex.sdk.DemoTestBase;
import com.zalrinex.sdk.core.api.ApiUrls;
import com.zalrinex.sdk.s.core.activity.SdkWebActivity;
import com.zalrinex.sdk.s.core.config.SdkSettings;
import com.zalrinex.sdk.sample.app.FMDemoActivity;
import com.zalrinex.sdk.ui.app.login.BindDialog;
import com.zalrinex.sdk.ui.app.login.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball and its menu, from the demo's login against the stand-in server. */
public class FloatBallTest extends DemoTestBase {

    private FMDemoActivity demo;

    @Test
    public void afterLoginTheBallShowsWhereTheIniPutsItAndCollapsesToThatEdge() {
        View ball = login();
        assertEquals(2, SdkSettings.getSdkFloatPosition(demo));       // mayaGame.ini: left bottom
        // Left-bottom puts the ball at x 0 and at y equal to the full display height.
        assertEquals(0, params(ball).x);
        assertEquals(demo.getWindowManager().getDefaultDisplay().getHeight(), params(ball).y);
        Screen.idle(3500);                                               // the hide timer collapses it
        // After collapsing, both full logos are gone and only the edge image shows, at alpha 100.
        // At the left edge that is the view named logoright.
        assertEquals(View.GONE, find(ball, "maya_floatbutton_logo").getVisibility());
        assertEquals(View.GONE, find(ball, "maya_floatbutton_logoleft").getVisibility());
        ImageView edge = find(ball, "maya_floatbutton_logoright");
        assertEquals(View.VISIBLE, edge.getVisibility());
        assertEquals(100, edge.getImageAlpha());
    }

    @Test
    public void draggingMovesTheBallSnapsItToTheNearEdgeAndTheNextShowKeepsIt() {
        server.newLogin = false;                                         // a new-login game is special
        View ball = login();
        int width = demo.getWindowManager().getDefaultDisplay().getWidth();
        // Moving from (5,5) to (205,105) shifts the window by the same 200 and 100, starting from
        // x 0.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_MOVE, 205, 105);
        assertEquals(200, params(ball).x);
        assertEquals(100, params(ball).y);
        // Releasing on the right half snaps x to the display width and leaves y as it was.
        touch(ball, MotionEvent.ACTION_UP, 205, 105);
        assertEquals(width, params(ball).x);                              // right half: right edge
        assertEquals(100, params(ball).y);
        // A drag is not taken as a tap, so no menu opens.
        assertNull(menu());
        // Pausing and resuming rebuilds the ball as a new view, which must come back at the
        // snapped position.
        demoController.pause().resume();
        View again = waitForBall();
        assertTrue(again != ball);
        assertEquals(width, params(again).x);
        assertEquals(100, params(again).y);
    }

    @Test
    public void aTapOpensTheMenuWithTheRowsTheLoginTurnedOnAndASecondTapClosesIt() {
        // These row keys are switched off in the login answer, so their rows do not appear in the
        // menu.
        server.floatRowsOff.add("msg_center");
        server.floatRowsOff.add("game_forum");
        View ball = login();
        View menu = tap(ball);
        // The menu's row texts in order, without the message and forum rows.
        assertEquals("用户中心\n礼包\n客服\n游戏\n切换帐号", Screen.texts(menu));
        ball.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));   // the menu has taken the drag listener
        ball.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        // The second tap closes the menu once the posted work has run.
        Screen.idle(300);
        assertNull(menu());
    }

    @Test
    public void eachRowOpensItsPageInTheWebActivityOrSaysTheAddressIsMissing() {
        View menu = tap(login());
        // Each row's view id, paired with the page name expected in the url of the started web
        // activity.
        String[][] rows = {{"maya_float_user", "userCenter"}, {"maya_float_msg", "msg"},
                {"maya_float_gift", "gameGift"}, {"maya_float_cs", "customerService"},
                {"maya_float_bbs", "extra"}, {"maya_float_game", "gameCenter"}};
        for (String[] row : rows) {
            find(menu, row[0]).performClick();
            Intent started = shadowOf(demo).getNextStartedActivity();
            assertEquals(row[0], SdkWebActivity.class.getName(), started.getComponent().getClassName());
            // The url must be the server's base followed by /page/, the row's page name and a
            // query.
            assertTrue(started.getStringExtra("url"),
                    started.getStringExtra("url").startsWith(server.base() + "/page/" + row[1] + "?"));
        }
        // With the game-center address emptied, the click starts nothing and shows the
        // address-missing toast.
        ApiUrls.gameCenterUrl = "";
        find(menu, "maya_float_game").performClick();
        assertNull(shadowOf(demo).getNextStartedActivity());
        assertEquals("地址不存在", Screen.lastToast());
    }

    @Test
    public void theUserCentresBindVisitorCallShowsTheBindDialogWhichBringsTheBallBack() {
        View menu = tap(login());
        find(menu, "maya_float_user").performClick();
        // The user-center intent is built into a real SdkWebActivity so that its page's fmWebUtils
        // bridge can be called directly.
        Robolectric.buildActivity(SdkWebActivity.class, shadowOf(demo).getNextStartedActivity()).setup();
        SdkWebActivity.SdkWebJavaScriptInterface page = (SdkWebActivity.SdkWebJavaScriptInterface)
                shadowOf(Screen.webView(Screen.dialog().getWindow().getDecorView())).getJavascriptInterface("fmWebUtils");
        demoController.pause();                                          // the ball is hidden
        // This call must bring up BindDialog while the ball stays hidden. Dismissing the dialog
        // must show the ball again.
        page.bindVistor();
        assertTrue(Screen.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.dialog() instanceof BindDialog;
            }
        }));
        assertNull(ball());
        Screen.dialog().dismiss();
        assertNotNull(waitForBall());
    }

    @Test
    public void theSwitchRowOpensTheLoginDialogAndTheBallHidesWhileItIsUp() {
        View menu = tap(login());
        find(menu, "maya_float_changeuser").performClick();
        // Both conditions are polled together because the dialog opens asynchronously and the ball
        // hides as it opens.
        assertTrue(Screen.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return Screen.dialog() instanceof LoginDialog && ball() == null;
            }
        }));
    }

    @Test
    public void onPauseHidesTheBallAndItsMenuAndOnResumeShowsTheBallAgain() {
        // The menu is opened first so that the pause has to hide both windows.
        tap(login());
        demoController.pause();
        Screen.idle(100);
        assertNull(ball());
        assertNull(menu());
        demoController.resume();
        assertNotNull(waitForBall());
    }

    @Test
    public void aSpecialGamesBallStaysWhereItIsWhenDragged() {
        View ball = login();
        assertTrue(SdkSettings.getSdkSpecial(demo));                     // the init answer's device "is"
        // For a special game the same drag as in the snapping test changes neither coordinate.
        int x = params(ball).x, y = params(ball).y;
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_MOVE, 205, 105);
        touch(ball, MotionEvent.ACTION_UP, 205, 105);
        assertEquals(x, params(ball).x);
        assertEquals(y, params(ball).y);
    }

    @Test
    public void onceTheFirstActivityIsDestroyedTheBallShowsOnTheNextOne() {
        // The ball was shown on the demo activity. Once that activity is destroyed, showIfEnabled
        // on a new activity must show the ball with that activity as its context.
        login();
        demoController.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        FloatManager.getInstance(next).showIfEnabled();
        assertSame(next, waitForBall().getContext());
    }

    /** Logs a server user in through the demo's login button and the dialog's account page. */
    private View login() {
        // The account must exist on the server before the dialog's account page submits it.
        server.addUser("player1", "secret1", "13800000001");
        demo = startDemo();
        // The demo's combined login/register button opens the login dialog.
        Screen.button(demo.getWindow().getDecorView(), "登录|注册").performClick();
        Screen.logIn("player1", "secret1");
        assertTrue(Screen.waitForToast(20000, "登录或者注册成功"));
        return waitForBall();
    }

    /**
     * Polls for up to 5 s because the ball window is added asynchronously after login or resume.
     * It fails the test instead of returning null.
     */
    private View waitForBall() {
        assertTrue("ball shown", Screen.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return ball() != null;
            }
        }));
        return ball();
    }

    private static View ball() {
        return Screen.window("maya_floatbutton_logo");
    }

    private static View menu() {
        return Screen.window("maya_float_user");
    }

    /**
     * A down and an up at the same point with no move count as a tap. The 300 ms idle lets the
     * menu window be added before it is looked up.
     */
    private View tap(View ball) {
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        Screen.idle(300);
        View menu = menu();
        assertNotNull("menu shown", menu);
        return menu;
    }

    /** Hands an event straight to the ball's touch listener, as the window would. */
    private static void touch(View ball, int action, float x, float y) {
        // Calling the listener directly skips dispatch, so the raw coordinates reach it unchanged.
        // The ball must already have a listener set.
        shadowOf(ball).getOnTouchListener().onTouch(ball, event(action, x, y));
    }

    private static MotionEvent event(int action, float x, float y) {
        // The down time and event time are both now, with no meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static WindowManager.LayoutParams params(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, String id) {
        // The id is resolved by name in the root's context. The unchecked cast fails only where
        // the caller assigns the view to a wrong type.
        return (T) root.findViewById(Screen.id(root.getContext(), id));
    }
}
