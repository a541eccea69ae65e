/*
 * Shows the ball through BN_Platform and drives it with synthetic touches, direct animations and
 * menu clicks. Each test checks window positions, translation values or the callbacks recorded in
 * heard.
 */
package com.jaltano.bn.bnfloat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jaltano.sdk.platform.BN_Platform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import example.GameActivity;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.iyinghun.platform.server.AccountServer;

/**
 * The float window: dragging, the snap to an edge, the bounce, and its account menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private GameActivity game;
    private View ball;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        BN_Platform.getInstance().showGameSpirit(game);
        // The ball is the last view added to the shadow window manager.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        ball = views.get(views.size() - 1);
    }

    private static void idle() {
        // Two seconds of main-looper time lets the snap and the 200 ms bounce finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Down at (10,10), a move by dx, then up, all at one timestamp. Any dx past the slop makes the
     * release snap. Returns the window x once everything has settled.
     */
    private int dragBy(float dx) {
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        idle();
        return ((WindowManager.LayoutParams) ball.getLayoutParams()).x;
    }

    @Test
    public void aBallLetGoSnapsToTheNearerEdge() {
        int screenWidth = game.getWindowManager().getDefaultDisplay().getWidth();
        // From x 0, a half-screen drag puts the centre past the middle, so the ball snaps right to
        // screenWidth minus its width.
        assertEquals(screenWidth - ball.getLayoutParams().width, dragBy(screenWidth / 2f));
        // From the right edge, moving back 0.6 of the screen leaves x at 0.4 width minus the ball
        // width. The centre is left of the middle, so x snaps to 0.
        assertEquals(0, dragBy(-screenWidth * 0.6f));
        // After the bounce, the translation is back at 0.
        assertEquals(0f, ball.getTranslationX(), 0f);
    }

    private FloatAnimManager.OnFloatAnimListener listener(final boolean goBack) {
        return new FloatAnimManager.OnFloatAnimListener() {
            @Override
            public void start(Animator animation) {
                heard.add("start");
            }

            @Override
            public void end(Animator animation) {
                heard.add("end " + ball.getTranslationX());
            }

            @Override
            public boolean middle(Animator animation) {
                heard.add("middle " + ball.getTranslationX());
                return goBack;
            }

            @Override
            public void cancel(Animator animation) {
                heard.add("cancel");
            }

            @Override
            public void error(String errorMsg) {
                heard.add("error");
            }
        };
    }

    @Test
    public void theAnimationGoesBackWhenMiddleAnswersTrueAndStaysWhenFalse() {
        // To 30 and back: start, middle at 30, end at 0. The way back's start is not heard again.
        FloatAnimManager.animateTranslationX(ball, 0, 30, 0, 0, 0, 0, listener(true));
        idle();
        // With middle answering false, the ball stays at 20 and end reports 20.
        FloatAnimManager.animateTranslationX(ball, 0, 20, 0, 0, 0, 0, listener(false));
        idle();
        assertEquals(List.of("start", "middle 30.0", "end 0.0", "start", "middle 20.0", "end 20.0"), heard);
    }

    private void useMenu(int which) {
        ball.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void switchAccountLogsOutThenLogsTheNewAccountInAndSkipsTheNextLogin() {
        IDispatcherCb cb = new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                heard.add("login " + retCode + " " + data.optString("uid"));
            }
        };
        IAccountActionListener listener = new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                heard.add("logout");
            }
        };
        game.api.login(game, cb, listener);
        String first = AccountServer.PLATFORM.uid;
        // The switch reaches the game as a logout and then a code-0 login with the new uid.
        useMenu(DialogInterface.BUTTON_POSITIVE);
        String second = AccountServer.PLATFORM.uid;
        // The expected list holds one more login for these two calls, so the first login after a
        // switch adds nothing.
        game.api.login(game, cb, listener);
        game.api.login(game, cb, listener);
        assertEquals(List.of("login 0 " + first, "logout", "login 0 " + second, "login 0 " + second), heard);

        heard.clear();
        // Logging out from the menu is heard only as a logout, with no login.
        useMenu(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("logout"), heard);
    }
}
