/*
 * Carries the game's account, payment and lifecycle calls to an AccountServer, mirrors each step
 * to a static BnAdvertSDK, and answers through ICallback codes. Login saves the callback and asks
 * the server; loggedIn then reports the sign-up, uid and login finish and builds the {extra, sid}
 * JSON. The float window's menu reuses that saved callback and loggedIn for a switch of account.
 * Payment, logout and exit report to the ads around the server call or the dialog choice.
 * Subclasses pass their own server through the protected constructor.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaltano.bn.advert.AdvertSDK;
import com.jaltano.bn.bnfloat.FloatWindow;
import com.jaltano.sdk.advert.BnAdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.server.AccountServer;

/**
 * The platform's SDK, for the Fx and Bn channels: account and payment through the platform's
 * server, runtime permissions through PermissionManager, the float window, and the ad reports.
 * Codes: init 64; login 0 (JSON extra = uid, sid = session), 5 after a switch of account and 6
 * after a logout in the float window's menu, 1 when the session check fails; logout 21, 22 when
 * nobody was signed in; buy 32 when paid, else 33; exit 27 to quit, 28 to go on playing.
 */
public class YH_Platform {

    /**
     * The platform's own instance, using the PLATFORM server; BnChannelSDK builds another with the
     * STORE server.
     */
    private static final YH_Platform instance = new YH_Platform(AccountServer.PLATFORM);

    /**
     * Static, so this instance and every subclass instance report to the same AdvertSDK.
     */
    private static final BnAdvertSDK advertSDK = new AdvertSDK();

    private final AccountServer server;

    // The game's login callback, which also hears the float window's switch account and logout.
    private ICallback loginCallback;

    public static YH_Platform getInstance() {
        return instance;
    }

    protected YH_Platform(AccountServer server) {
        this.server = server;
    }

    /**
     * Tagged with the runtime class's simple name, so subclass logs stand apart from the
     * platform's.
     */
    protected void log(String msg) {
        BnLog.easyLog(getClass().getSimpleName(), msg);
    }

    public void init(Activity activity, int orientation, boolean isOpenServer, String serverId, ICallback callback) {
        log("init, orientation = " + orientation + ", version = " + serverId);
        activity.setRequestedOrientation(orientation);
        advertSDK.init(activity);
        advertSDK.startGame(activity);
        // Answers 64 at once, in the same call, after the ads have heard init and startGame.
        callback.onFinished(64, PermissionManager.jsonMsg("初始化成功"));
    }

    public void login(Activity activity, ICallback callback) {
        log("login");
        // Saved so the float window's menu can answer through it later with codes 5 and 6.
        loginCallback = callback;
        advertSDK.loginStart(activity);
        // The server answers whether the account is new; only a new one is reported as a sign-up.
        boolean isNew = server.login(activity);
        callback.onFinished(0, loggedIn(activity, isNew));
    }

    /**
     * Reports the signed-in account to the ads and gives its login JSON.
     */
    private JSONObject loggedIn(Activity activity, boolean isNew) {
        AdvertEntity entity = new AdvertEntity();
        if (isNew) {
            entity.register.type = "device";
            entity.register.isSuccess = true;
            advertSDK.signUp(entity);
        }
        // Read after server.login or switchAccount, so it is the account just signed in.
        entity.login.uid = server.uid;
        advertSDK.setUid(entity);
        advertSDK.loginFinish(activity);
        JSONObject json = new JSONObject();
        try {
            // On a JSONException the exception is only printed, and the partly filled JSON is
            // still returned.
            json.put("extra", server.uid).put("sid", server.sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Checks the sid that ends the "3.0#gameId#channelId#appId#sid" session string.
     */
    public void onLoginRsp(String data, ICallback callback) {
        // Takes the text after the last '#': "3.0#g#c#a#abc" gives "abc". With no '#', lastIndexOf
        // is -1 and the whole string is the sid.
        String sid = data.substring(data.lastIndexOf('#') + 1);
        boolean valid = server.checkSession(sid);
        log("onLoginRsp, session valid = " + valid);
        callback.onFinished(valid ? 0 : 1, PermissionManager.jsonMsg(valid ? "登录验证成功" : "登录验证失败"));
    }

    public void logout(Activity activity, ICallback callback) {
        log("logout");
        // The server answers whether anyone was signed in; the ads hear a logout only then.
        if (server.logout()) {
            advertSDK.logout();
            callback.onFinished(21, PermissionManager.jsonMsg("注销成功"));
        } else {
            callback.onFinished(22, PermissionManager.jsonMsg("未登录"));
        }
    }

    public void buy(Activity activity, HashMap<String, Object> params, ICallback callback) {
        log("buy " + params);
        advertSDK.buyStart(activity);
        // The ad purchase is reported whether or not the payment succeeded, with isSuccess set to
        // the server's answer.
        boolean paid = server.pay(params);
        AdvertEntity entity = new AdvertEntity();
        entity.buy.productName = (String) params.get("product_name");
        entity.buy.productID = (String) params.get("product_id");
        entity.buy.buyPlatform = "other";
        entity.buy.isSuccess = paid;
        // amount must be an Integer: a missing value throws on unboxing, and another type throws
        // ClassCastException.
        entity.buy.amount = (Integer) params.get("amount");
        advertSDK.buy(entity);
        advertSDK.buyFinish(activity);
        callback.onFinished(paid ? 32 : 33, PermissionManager.jsonMsg(paid ? "支付成功" : "支付失败"));
    }

    /**
     * Shows the float window; its menu switches the account (5) or logs out (6) through the
     * login callback.
     */
    public void showGameSpirit(final Activity activity) {
        log("showGameSpirit");
        new FloatWindow(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons end the current account for the ads first.
                advertSDK.logout();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    advertSDK.loginStart(activity);
                    server.switchAccount(activity);
                    // Always passes isNew = true, so the switched-in account is reported as a
                    // sign-up, and answers code 5.
                    loginCallback.onFinished(5, loggedIn(activity, true));
                } else {
                    server.logout();
                    loginCallback.onFinished(6, PermissionManager.jsonMsg("注销成功"));
                }
            }
        }).show();
    }

    public void exit(final Activity activity, final ICallback callback) {
        log("exit");
        // Not cancelable, so back cannot dismiss it; only one of the two buttons closes it and
        // answers.
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("退出游戏").setMessage("确定要退出游戏吗?")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        advertSDK.exitGame(activity);
                        callback.onFinished(27, PermissionManager.jsonMsg("退出游戏"));
                    }
                }).setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onFinished(28, PermissionManager.jsonMsg("继续游戏"));
            }
        }).create().show();
    }

    public String getGameID() {
        // Null when the manifest has no such meta-data.
        return ManifestUtils.get("BN_GAME_ID");
    }

    public String getChannelID() {
        return ManifestUtils.get("BN_CHANNEL_ID");
    }

    public String getAppID() {
        return ManifestUtils.get("BN_APP_ID");
    }

    public void onCreate(Activity activity) {
        log("onCreate");
        advertSDK.onCreate(activity);
    }

    public void onStart(Activity activity) {
        log("onStart");
        advertSDK.onStart(activity);
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onPause(Activity activity) {
        log("onPause");
        advertSDK.onPause(activity);
    }

    public void onResume(Activity activity) {
        log("onResume");
        advertSDK.onResume(activity);
        // PermissionManager exceptions are printed and swallowed; the ads have already heard
        // onResume.
        try {
            PermissionManager.getInstance().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop(Activity activity) {
        log("onStop");
        // The ads hear enterHome before onStop.
        advertSDK.enterHome(activity);
        advertSDK.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
        advertSDK.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        log("onWindowFocusChanged " + hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        // Role creates and updates go to both the server and the ads; login-role, task and item
        // reports go to the server only.
        server.report("create_role", roleInfo);
        advertSDK.createRole(roleInfo);
    }

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        server.report("login_role", roleInfo);
    }

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        server.report("update_role", roleInfo);
        advertSDK.updateRole(roleInfo);
    }

    public void onReportTaskEvent(Activity activity, String eventCode, HashMap<String, Object> params) {
        server.report("task " + eventCode, params);
    }

    public void onBuyItem(Activity activity, HashMap<String, Object> params, HashMap<String, Object> roleInfo) {
        // params and roleInfo are sent joined into one string.
        server.report("item", params + " " + roleInfo);
    }

    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        PermissionManager.getInstance().onRequestRunPermission(activity, permissions, callback);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
