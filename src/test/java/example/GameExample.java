/*
 * Plays one scripted session and prints each step instead of asserting. The steps are: init with a
 * permission grant, login, handing the login response back, two role uploads and a purchase. The
 * floating ball is then shown, dragged and tapped to switch account and log out, followed by exit
 * and teardown. The run ends with the events recorded by the two analytics classes. print builds
 * callbacks that also keep the last login data in lastLogin, which is later passed to onLoginRsp,
 * so login must answer first. idle advances the main looper after UI steps, and click presses a
 * button of the newest dialog.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.jaltano.sdk.platform.BN_Platform;
import com.xiaomi.analytics.Analytics;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.iyinghun.platform.server.AccountServer;

/**
 * The example: the game and the channel framework play one session through the plug-in, under
 * Robolectric, and print each callback. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private String lastLogin;

    private IDispatcherCb print(final String name) {
        return new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // Prints for example "init -> 0", followed by the data when there is some.
                System.out.println(name + " -> " + retCode + (data == null ? "" : " " + data));
                if (name.equals("login") && data != null) {
                    // Keeps the whole login JSON so it can be handed back as the server response.
                    // It stays null if login never answered with data.
                    lastLogin = data.toString();
                }
            }
        };
    }

    private static void idle() {
        // Runs every task on the main looper that falls due within the next two simulated seconds,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        // Idles after each press so work posted by the button's handler runs before the next step.
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void play() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();

        game.api.init(game, false, print("init"));
        // Shows which permissions init asked for before they are answered.
        System.out.println("permissions asked: " + Arrays.toString(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        game.answerPermissions(true);

        game.api.login(game, print("login"), new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                System.out.println("account logout");
            }
        });
        System.out.println("login response accepted: " + game.api.onLoginRsp(lastLogin));
        // The check report holds the session id and whether it was valid, separated by a space.
        System.out.println("session check (sid, valid): " + AccountServer.PLATFORM.reports.get("check"));

        UserUploadParam role = new UserUploadParam();
        role.roleId = "r1";
        role.roleName = "hero";
        role.roleLevel = 5;
        role.vipLevel = 1;
        role.serverId = "1";
        role.serverName = "s1";
        // Sent as type 2 and then type 1 with the same role. Type 2 is the one
        // BingniaoChannelAPITest expects to be reported as "create_role".
        role.actionType = 2;
        game.api.uploadUserData(game, role);
        role.actionType = 1;
        game.api.uploadUserData(game, role);

        PayParam payParam = new PayParam();
        payParam.orderId = "o1";
        payParam.productName = "60 gems";
        payParam.productID = "gems60";
        payParam.productCount = 1;
        payParam.realPayMoney = 6;
        // Whether buy succeeds depends on the PLATFORM account's paid flag, which this session
        // never sets.
        game.api.buy(game, payParam, print("buy"));

        BN_Platform.getInstance().showGameSpirit(game);
        idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        // Takes the last view added to the window manager after showGameSpirit. params is the same
        // object read again later, so the second print shows where the drag left it.
        View ball = views.get(views.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        System.out.println("float ball shown at x = " + params.x);
        // Drags 200 pixels to the right: down at x 10, then move and up at x 210.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 210, 10);
        touch(ball, MotionEvent.ACTION_UP, 210, 10);
        idle();
        // Printed after idling, so any repositioning posted after the release has already run.
        System.out.println("float ball dragged to the right, rests at x = " + params.x + " of " + game.getWindowManager().getDefaultDisplay().getWidth());
        ball.performClick();
        System.out.println("float menu: switch account");
        click(DialogInterface.BUTTON_POSITIVE);
        System.out.println("login() after the switch is skipped once:");
        // The printed line before this call describes how the plug-in treats the first login after
        // a switch; the "login" output shows what actually happens.
        game.api.login(game, print("login"), null);
        ball.performClick();
        System.out.println("float menu: logout");
        click(DialogInterface.BUTTON_NEGATIVE);

        game.api.exit(game, print("exit"));
        System.out.println("exit dialog: quit");
        // In BingniaoChannelAPITest the positive exit button answers with content 32.
        click(DialogInterface.BUTTON_POSITIVE);
        // Pausing, stopping and destroying pass through GameActivity, so the plug-in also sees
        // onPause, onStop and onDestroy.
        controller.pause().stop().destroy();

        System.out.println("Xiaomi analytics recorded:");
        // Each entry is the action's params plus "config_key" and "pack_name".
        for (Object event : Analytics.TRACKED) {
            System.out.println("  " + event);
        }
        System.out.println("Toutiao AppLog recorded:");
        for (String event : AppLog.EVENTS) {
            System.out.println("  " + event);
        }
    }
}
