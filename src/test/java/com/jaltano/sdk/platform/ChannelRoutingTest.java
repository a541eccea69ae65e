/*
 * Checks which backend the plug-in sends init, login, buy and restart to, depending on the
 * "BN_SDK_CHANNEL" value in the app's metadata. Each test builds a GameActivity, sets the channel
 * with useChannel after setup, then calls the api directly. The results are two things: the
 * answers collected by cb and the "BN_DEBUG" log lines that backendLogs filters. The expected
 * routing is that "fx" and "bn" reach "[YH_Platform]" and log in with the PLATFORM account, while
 * "store" reaches "[BnChannelSDK]" and the STORE account.
 */
package com.jaltano.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import example.GameActivity;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.iyinghun.platform.server.AccountServer;

/**
 * The channel named in the manifest picks the backend of every call.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRoutingTest {

    private GameActivity game;
    private final List<String> answers = new ArrayList<>();
    private final IDispatcherCb cb = new IDispatcherCb() {
        @Override
        public void onFinished(int retCode, JSONObject data) {
            // Each answer is the return code, a space and the data's "uid", so an answer without
            // data reads "0 " with a trailing space, as the expected lists spell it.
            answers.add(retCode + " " + (data == null ? "" : data.optString("uid")));
        }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Init asks for this permission, so granting it first lets init answer at once; otherwise
        // the answers list would stay empty until a permission reply.
        shadowOf(game.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // Drops the lines logged while the activity was set up, so backendLogs sees only calls
        // made by the test body.
        ShadowLog.clear();
    }

    private void useChannel(String channel) {
        // Overwrites the channel key in the application metadata that the package manager reports
        // for this app; a second call replaces the first value.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("BN_SDK_CHANNEL", channel);
    }

    private List<String> backendLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BN_DEBUG")) {
            if (item.msg.startsWith("[YH_Platform]") || item.msg.startsWith("[BnChannelSDK]")) {
                // Cuts each message at its first comma, so "[YH_Platform] login, x" is kept as
                // "[YH_Platform] login" and the arguments don't affect the comparison.
                logs.add(item.msg.replaceAll(",.*", ""));
            }
        }
        return logs;
    }

    /**
     * Both calls share cb, so the init answer is always added before the login answer.
     */
    private void initAndLogin() {
        game.api.init(game, false, cb);
        game.api.login(game, cb, null);
    }

    @Test
    public void fxAndBnGoToThePlatformAndOtherChannelsToTheStore() {
        for (String channel : List.of("fx", "bn")) {
            useChannel(channel);
            initAndLogin();
            // Init answers without a uid ("0 "), and login then answers with the PLATFORM
            // account's uid. The list is cleared so the next channel starts empty.
            assertEquals(List.of("0 ", "0 " + AccountServer.PLATFORM.uid), answers);
            answers.clear();
        }
        useChannel("store");
        initAndLogin();
        assertEquals(List.of("0 ", "0 " + AccountServer.STORE.uid), answers);
        // The log is not cleared between rounds, so it holds both platform rounds (fx, then bn)
        // followed by the store round, in call order.
        assertEquals(List.of("[YH_Platform] init", "[YH_Platform] login", "[YH_Platform] init", "[YH_Platform] login",
                "[BnChannelSDK] init", "[BnChannelSDK] login"), backendLogs());
    }

    @Test
    public void orientationIsLandscapeOnThePlatformAndWhatInitWasHandedElsewhere() throws Exception {
        // Replaces the config from GameActivity.onCreate, so initCfg now reads landscape as false.
        game.api.setConfig("bingniao", new JSONObject("{\"landscape\": false}"));
        game.api.initCfg();
        useChannel("fx");
        // On "fx" the orientation is expected to be landscape even though the config says false
        // and init has not run.
        assertEquals(BN_Platform.LANDSCAPE, BN_Platform.getInstance().getOrientation());
        useChannel("store");
        initAndLogin();
        // On "store", after init, the orientation is expected to follow the config's false.
        assertEquals(BN_Platform.PORTRAIT, BN_Platform.getInstance().getOrientation());
    }

    @Test
    public void theStorePaysAndRestartsThroughItsOwnBackend() {
        useChannel("store");
        // Only the store account is marked paid, so a success answer from buy shows that the store
        // backend handled the payment.
        AccountServer.STORE.setPaid(true);
        AccountServer.PLATFORM.setPaid(false);
        game.api.buy(game, new PayParam(), cb);
        AccountServer.STORE.setPaid(false);
        game.api.onRestart(game);
        // Only the buy answers; onRestart is given no callback.
        assertEquals(List.of("0 "), answers);
        // onRestart is called on the api directly, not through the activity lifecycle.
        assertTrue(backendLogs().contains("[BnChannelSDK] onRestart"));
    }
}
