/*
 * Tests the plug-in without setting a channel, calling it through GameActivity's api field and
 * checking its behaviour against the PLATFORM account server. Answers are collected as "name code
 * data" strings. What the plug-in sent to the server is read from AccountServer.PLATFORM.reports,
 * which setUp empties while also resetting the paid flag to false. The helpers cover common steps:
 * login turns the last answer into the login JSON, upload and buy build minimal parameters, and
 * clickOnDialog presses a dialog button and then drains the main looper.
 */
package prj.chameleon.bingniao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.jaltano.sdk.platform.BN_Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import example.GameActivity;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;
import prj.iyinghun.platform.server.AccountServer;

/**
 * The plug-in on the Bn channel, called as the framework calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class BingniaoChannelAPITest {

    /**
     * The same controller later drives pause, resume, stop and restart, so those lifecycle changes
     * reach game.
     */
    private final ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
    private GameActivity game;
    /**
     * An alias of the server's own map. It is cleared in setUp so entries from an earlier test
     * don't leak in.
     */
    private final Map<String, Object> reports = AccountServer.PLATFORM.reports;
    private final List<String> answers = new ArrayList<>();

    private IDispatcherCb record(final String name) {
        return new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // For example "buy 4" without data, or "login 0 {...}" with data.
                answers.add(name + " " + retCode + (data == null ? "" : " " + data));
            }
        };
    }

    @Before
    public void setUp() {
        game = controller.setup().get();
        reports.clear();
        // Every test starts unpaid, so buy fails until a test sets the flag.
        AccountServer.PLATFORM.setPaid(false);
    }

    private ShadowActivity.PermissionsRequest permissionRequest() {
        return shadowOf(game).getLastRequestedPermission();
    }

    private void clickOnDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        // Runs only the tasks that are due now, which is enough for the dialog handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject login() throws Exception {
        game.api.login(game, record("login"), null);
        // Removes the last answer and strips "login 0 ", so it assumes login answered at once with
        // code 0 and data. Any other code makes the parse fail. Removing the answer keeps later
        // checks on answers free of it.
        return new JSONObject(answers.remove(answers.size() - 1).substring("login 0 ".length()));
    }

    private void upload(int type, int roleLevel) {
        UserUploadParam param = new UserUploadParam();
        param.actionType = type;
        param.roleLevel = roleLevel;
        // vipLevel 3 and server "s1" are fixed here and checked in the buy test.
        param.vipLevel = 3;
        param.serverName = "s1";
        game.api.uploadUserData(game, param);
    }

    private Map<?, ?> buy() {
        PayParam payParam = new PayParam();
        payParam.productName = "gems";
        payParam.realPayMoney = 6;
        game.api.buy(game, payParam, record("buy"));
        // Null when the buy sent no pay report.
        return (Map<?, ?>) reports.get("pay");
    }

    @Test
    public void initAsksForTheConfiguredPermissionsThenInitializesLandscape() {
        game.api.init(game, false, record("init"));
        assertEquals("[android.permission.READ_PHONE_STATE]", List.of(permissionRequest().requestedPermissions).toString());
        // Init gives no answer while the permission request is pending.
        assertTrue(answers.isEmpty());

        game.answerPermissions(true);
        assertEquals(List.of("init 0"), answers);
        assertEquals(BN_Platform.LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void refusedPermissionsShowTheDialogAndRetryAsksAgain() {
        game.api.init(game, false, record("init"));
        ShadowActivity.PermissionsRequest first = permissionRequest();
        game.answerPermissions(false);
        // Refusing the permission shows a dialog, and init still has not answered.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(answers.isEmpty());

        clickOnDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button makes a new request, so a different request object is expected.
        assertNotSame(first, permissionRequest());
        game.answerPermissions(true);
        assertEquals(List.of("init 0"), answers);
    }

    @Test
    public void refusedPermissionsGrantedInSettingsAreCheckedOnResume() {
        game.api.init(game, false, record("init"));
        game.answerPermissions(false);
        // Clears earlier started activities so the next check sees only the intent started by the
        // negative button.
        shadowOf(game).clearNextStartedActivities();
        clickOnDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        ShadowActivity.PermissionsRequest beforeSettings = permissionRequest();
        // Pausing and resuming stands in for the return from the settings screen, and a new
        // request is expected on resume.
        controller.pause().resume();
        assertNotSame(beforeSettings, permissionRequest());
        game.answerPermissions(true);
        assertEquals(List.of("init 0"), answers);
    }

    @Test
    public void lifecycleReachesTheBackendWithOneStartPerRestart() {
        ShadowLog.clear();
        // restart runs onRestart and then onStart. Because setup's own onStart line was cleared,
        // the single onStart checked below shows that the restart does not start the backend
        // twice.
        controller.pause().stop().restart();
        // Called directly with request code 7 and result code -1, which is Activity.RESULT_OK.
        game.api.onActivityResult(game, 7, -1, null);
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BN_DEBUG")) {
            logs.add(item.msg);
        }
        assertTrue(logs.toString(), logs.containsAll(List.of("[YH_Platform] onRestart", "[YH_Platform] onActivityResult 7 -1")));
        assertEquals(1, logs.stream().filter("[YH_Platform] onStart"::equals).count());
    }

    @Test
    public void rateComesFromTheConfigAndStaysWhenTheConfigLacksIt() throws Exception {
        // "10" comes from the "RATE" that GameActivity configured.
        assertEquals("10", buy().get("rate"));
        game.api.setConfig("bingniao", new JSONObject());
        // The new config has no "RATE", and the rate is still expected to be "10".
        game.api.initCfg();
        assertEquals("10", buy().get("rate"));
    }

    @Test
    public void loginGivesTheBase64SessionOfTheIdsAndTheSid() throws Exception {
        JSONObject rsp = login();
        assertEquals(AccountServer.PLATFORM.uid, rsp.getString("uid"));
        // The session is base64 with the URL-safe, no-wrap flags, and it decodes to "#"-separated
        // fields ending with the server's sid.
        String session = new String(Base64.decode(rsp.getString("session"), Base64.URL_SAFE | Base64.NO_WRAP));
        assertEquals("3.0#12#34#56#" + AccountServer.PLATFORM.sid, session);
    }

    @Test
    public void loginResponseChecksTheSessionWithTheServer() throws Exception {
        JSONObject rsp = login();
        assertTrue(game.api.onLoginRsp(rsp.toString()));
        assertEquals(AccountServer.PLATFORM.sid + " true", reports.get("check"));

        // Keeps the same leading fields but uses the sid "other", which the server is expected to
        // report as invalid.
        String other = Base64.encodeToString("3.0#12#34#56#other".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        game.api.onLoginRsp(JsonMaker.makeLoginResponse(rsp.getString("uid"), "name", other, "bingniao", false, "").toString());
        assertEquals("other false", reports.get("check"));
    }

    @Test
    public void logoutAnswers22AndThen23WhenNobodyIsSignedIn() throws Exception {
        login();
        game.api.logout(game, record("logout"));
        game.api.logout(game, record("logout"));
        // The first logout, while signed in, answers 22; the second, with nobody signed in,
        // answers 23.
        assertEquals(List.of("logout 22", "logout 23"), answers);
    }

    @Test
    public void buyFailsUnpaidAndSucceedsPaidWithTheCachedRole() {
        // The first buy is unpaid and answers 4; it runs before any role is uploaded.
        buy();
        upload(2, 7);
        AccountServer.PLATFORM.setPaid(true);
        Map<?, ?> order = buy();
        assertEquals(List.of("buy 4", "buy 0"), answers);
        // The order carries the role from the earlier upload, with values as strings: level 7
        // becomes "7".
        assertEquals("7", order.get("role_level"));
        assertEquals("3", order.get("vip_level"));
        assertEquals("s1", order.get("server_name"));
    }

    @Test
    public void roleDataOfTypesOneToThreeIsReportedAndOthersAreNot() {
        upload(4, 9);
        // Type 4 sends no report at all.
        assertTrue(reports.isEmpty());
        upload(2, 7);
        // In the create_role report the level is an Integer under "rl", not a string.
        assertEquals(7, ((Map<?, ?>) reports.get("create_role")).get("rl"));
    }

    @Test
    public void exitAnswers25WithContent32ToQuitAnd33ToPlayOn() {
        game.api.exit(game, record("exit"));
        // Each exit dialog must be answered before the next exit call, because clickOnDialog
        // presses the newest dialog.
        clickOnDialog(DialogInterface.BUTTON_POSITIVE);
        game.api.exit(game, record("exit"));
        clickOnDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("exit 25 ") && answers.get(0).contains("\"content\":32"));
        assertTrue(answers.get(1), answers.get(1).startsWith("exit 25 ") && answers.get(1).contains("\"content\":33"));
    }

    @Test
    public void taskEventsAndItemPurchasesAreReported() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("item", "sword");
        BN_Platform.getInstance().onReportTaskEvent(game, "daily", params);
        BN_Platform.getInstance().onBuyItem(game, params, new HashMap<String, Object>());
        // The task report is stored under "task " plus the task name, and it equals the params
        // map.
        assertEquals(params, reports.get("task daily"));
        // The purchase report is the two maps' toString output, joined by a space.
        assertEquals("{item=sword} {}", reports.get("item"));
    }
}
