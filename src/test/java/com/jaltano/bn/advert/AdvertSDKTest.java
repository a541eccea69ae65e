/*
 * Drives init, login, role upload and payment through a Robolectric GameActivity and checks what
 * the static Xiaomi and AppLog recorders collected. It also checks that turning IS_XIAO_MI_SDK off
 * leaves Xiaomi silent.
 */
package com.jaltano.bn.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.applog.AppLog;
import com.jaltano.sdk.platform.BN_Platform;
import com.xiaomi.analytics.Analytics;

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

import example.GameActivity;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.iyinghun.platform.server.AccountServer;

/**
 * The SDK's events reach the Xiaomi and Toutiao reports that the manifest turns on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertSDKTest {

    private GameActivity game;
    private final IDispatcherCb ignore = new IDispatcherCb() {
        @Override
        public void onFinished(int retCode, JSONObject data) {
        }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The recorders are static, so they are cleared before each test to drop what earlier
        // tests left.
        Analytics.TRACKED.clear();
        AppLog.EVENTS.clear();
    }

    private void initAndLogin() {
        game.api.init(game, false, ignore);
        // Grants the permission prompt that init raises, before login.
        game.answerPermissions(true);
        game.api.login(game, ignore, null);
    }

    /**
     * Flattens each Xiaomi record to "event is_success level currency_amout" and checks that each
     * record used the demo config key.
     */
    private List<String> xiaomiEvents() {
        List<String> events = new ArrayList<>();
        for (Map<String, Object> record : Analytics.TRACKED) {
            assertEquals("bn_demo_config_key", record.get("config_key"));
            events.add(record.get("event") + " " + record.get("is_success") + " " + record.get("level") + " " + record.get("currency_amout"));
        }
        return events;
    }

    @Test
    public void withoutManifestFlagsBothSdksReportTheLoginAndTheXiaomiFlagTurnsItOff() {
        initAndLogin();
        // A first login on a fresh account yields activation, registration and login, in that
        // order.
        assertEquals(List.of("ACTIVE null null null", "REGISTER true null null", "LOGIN true null null"), xiaomiEvents());
        String uid = AccountServer.PLATFORM.uid;
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.containsAll(List.of(
                "register {\"method\":\"device\",\"is_success\":true}", "user " + uid)));

        Analytics.TRACKED.clear();
        // Overwrites the meta-data in the shadow package info, so the second init and login run
        // with the flag off.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("IS_XIAO_MI_SDK", "false");
        initAndLogin();
        assertTrue(Analytics.TRACKED.isEmpty());
    }

    @Test
    public void xiaomiGetsTheRoleLevelAndTheAmountInCentsAndNoRoleWithoutAnIntegerLevel() {
        game.api.init(game, false, ignore);
        game.answerPermissions(true);
        Analytics.TRACKED.clear();
        UserUploadParam role = new UserUploadParam();
        role.actionType = 2;
        role.roleLevel = 5;
        game.api.uploadUserData(game, role);
        PayParam payParam = new PayParam();
        // 6 arrives as 600 in the PURCHASE record, with is_success false.
        payParam.realPayMoney = 6;
        game.api.buy(game, payParam, ignore);
        HashMap<String, Object> roleInfo = new HashMap<>();
        // The level is the String "5", not an Integer. The expected list holds one ROLECREATE,
        // which matches the integer level uploaded above.
        roleInfo.put("rl", "5");
        BN_Platform.getInstance().onUploadCreateRole(game, roleInfo);
        assertEquals(List.of("ROLECREATE null 5 null", "PURCHASE false null 600"), xiaomiEvents());
    }
}
