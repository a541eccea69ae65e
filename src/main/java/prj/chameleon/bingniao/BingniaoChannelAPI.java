/*
 * Adapts the BN_Platform SDK to the SingleSDK channel interface: most overrides forward the call
 * to the BN_Platform singleton and translate its numeric response codes into the codes passed to
 * IDispatcherCb. On API 23 and above, init waits for a BN_Platform permission request before
 * initSDK runs. Login builds a '#'-joined session ID and Base64-encodes it into the login
 * response, and onLoginRsp decodes the session ID again for BN_Platform. Role data from
 * uploadUserData is cached in fields that later fill the buy parameters, and the isSwitch flag
 * links an account-switch callback to the next login call.
 */
package prj.chameleon.bingniao;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.jaltano.sdk.platform.BN_Platform;
import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class BingniaoChannelAPI extends SingleSDK {
    /**
     * These three strings are set only by uploadUserData and read only by buy, so a purchase made
     * before any upload sends empty strings for role level, VIP level and server name.
     */
    private String roleLevel = "";    //角色等级
    private String vipLevel = "";    //vip等级
    private String serverName = "";    //服务器名称

    // 切换账号后跳过下一次 login 调用
    private boolean isSwitch = false;

    /**
     * Reads the RATE key from the channel config JSON into config.rate, which buy later sends as
     * 'rate'; if the key is missing, the JSONException is printed and config.rate keeps its
     * previous value.
     */
    @Override
    public void initCfg() {
        super.initCfg();
        JSONObject ext = getConfigJson();
        try {
            config.rate = ext.getString("RATE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and above, BN_Platform first requests runtime permissions; only response code 66
     * continues to initSDK, and any other code reports 4 to cb without initialising. Older devices
     * go straight to initSDK.
     */
    @Override
    public void init(final Activity activity, boolean debugLogEnable, final IDispatcherCb cb) {
        if (Build.VERSION.SDK_INT >= 23) {
            BN_Platform.getInstance().onRequestRunPermission(
                activity,
                null,
                new ICallback() {
                    @Override
                    public void onFinished(int responseCode, JSONObject jsonObject) {
                        Log.d("bingniao onRequestRunPermission");
                        if (66 == responseCode) {
                            Log.d("bingniao RequestRunPermission success");
                            initSDK(activity, cb);
                        } else {
                            Log.d("bingniao RequestRunPermission fail");
                            cb.onFinished(4, null);
                        }
                    }
                }
            );
        } else {
            initSDK(activity, cb);
        }
    }

    /**
     * Passes the results on to BN_Platform after the base class has seen them, since the
     * permission request in init was issued through BN_Platform.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int reqCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(activity, reqCode, permissions, results);
        Log.d("bingniao onRequestPermissionsResult");
        BN_Platform.getInstance().onRequestPermissionsResult(activity, reqCode, permissions, results);
    }

    /**
     * Initialises BN_Platform with the orientation taken from config.landscape and the APK
     * version; only response code 64 is reported to cb as 0, and every other code as 4.
     */
    private void initSDK(final Activity activity, final IDispatcherCb cb) {
        Log.d("bingniao init");
        // Sensor landscape is passed when config.landscape is set, otherwise sensor portrait.
        BN_Platform.getInstance().init(
            activity,
            config.landscape ? BN_Platform.LANDSCAPE : BN_Platform.PORTRAIT,
            false,
            ApkInfo.getApkVersion(activity),
            new ICallback() {
                @Override
                public void onFinished(int responseCode, JSONObject jsonObject) {
                    Log.d("bingniao init onFinished, code = " + responseCode);
                    if (64 == responseCode) {
                        cb.onFinished(0, null);
                    } else {
                        cb.onFinished(4, null);
                    }
                }
            }
        );
    }


    /**
     * Calls super.login first. It then either clears a pending isSwitch flag, skipping
     * BN_Platform.login for this one call, or opens the BN_Platform login. The callback handles
     * code 0 as a login, 6 as a logout and 5 as an account switch, following its own logs, and
     * reports any other code as 4.
     */
    @Override
    public void login(final Activity activity, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        super.login(activity, cb, accountActionListener);
        Log.d("bingniao login");
        if (isSwitch) {
            isSwitch = false;
        } else {
            BN_Platform.getInstance().login(activity, new ICallback() {
                @Override
                public void onFinished(int responseCode, JSONObject jsonObject) {
                    if (responseCode == 0) {
                        //登录成功对当前账号的处理
                        UserInfo userInfo = new UserInfo();
                        // optString returns an empty string when 'extra' is absent, so a response
                        // without it still produces a login response with an empty uid.
                        userInfo.uid = jsonObject.optString("extra");
                        // Joins a fixed '3.0' prefix, the game, channel and app IDs and the
                        // returned 'sid' with '#'; for example, IDs 10, 20 and 30 with sid 'abc'
                        // give '3.0#10#20#30#abc'.
                        userInfo.sessionID = "3.0#" + BN_Platform.getInstance().getGameID() + "#" + BN_Platform.getInstance().getChannelID() + "#" + BN_Platform.getInstance().getAppID() + "#" + jsonObject.optString("sid");
                        Log.d("sessionId = " + userInfo.sessionID);
                        userInfo.name = "name";

                        // Encoding with URL_SAFE and NO_WRAP turns the '#'-joined string into one
                        // unwrapped token; onLoginRsp decodes with the same flags to get the raw
                        // string back.
                        JSONObject loginRspJson = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, Base64.encodeToString(userInfo.sessionID.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), mChannelId, false, "");
                        cb.onFinished(0, loginRspJson);
                        Log.d("userInfo = " + userInfo);
                    } else if (6 == responseCode) {
                        Log.d("bingniao logout success");
                        // Code 6 only notifies the account listener; cb is not called on this
                        // path.
                        accountActionListener.onAccountLogout();
                    } else if (5 == responseCode) {
                        Log.d("bingniao switch account success");

                        // On a switch the listener first hears a logout; cb then receives a login
                        // response for the new account, built exactly as in the code 0 branch.
                        accountActionListener.onAccountLogout();

                        UserInfo userInfo = new UserInfo();
                        userInfo.uid = jsonObject.optString("extra");
                        userInfo.sessionID = "3.0#" + BN_Platform.getInstance().getGameID() + "#" + BN_Platform.getInstance().getChannelID() + "#" + BN_Platform.getInstance().getAppID() + "#" + jsonObject.optString("sid");
                        Log.d("sessionId = " + userInfo.sessionID);
                        userInfo.name = "name";

                        JSONObject loginRspJson = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, Base64.encodeToString(userInfo.sessionID.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), mChannelId, false, "");
                        cb.onFinished(0, loginRspJson);

                        // Set after the new account is reported, so that the next login call only
                        // runs super.login and clears the flag instead of opening another
                        // BN_Platform login.
                        isSwitch = true;
                    } else {
                        Log.d("bingniao login fail, code = " + responseCode);
                        cb.onFinished(4, null);
                    }
                }
            });
        }
    }

    /**
     * Runs the base handling first and contacts BN_Platform only when it returns true; the base
     * result is returned unchanged, and BN_Platform's callback response is ignored.
     */
    @Override
    public boolean onLoginRsp(String loginRsp) {
        Log.d("bingniao loginRsp >>>>>>" + loginRsp);
        boolean ret = super.onLoginRsp(loginRsp);
        if (ret) {
            //发送rsp到bingniao用于登录效验
            String sessionIdEncoded = userInfo.sessionID;
            String sessionId = new String(Base64.decode(sessionIdEncoded, Base64.URL_SAFE | Base64.NO_WRAP));
            BN_Platform.getInstance().onLoginRsp(sessionId, new ICallback() {
                @Override
                public void onFinished(int responseCode, JSONObject jsonObject) {
                }
            });
        }

        return ret;
    }

    /**
     * Maps BN_Platform code 21 to 22 for cb and any other code to 23.
     */
    @Override
    public void logout(final Activity activity, final IDispatcherCb cb) {
        Log.d("bingniao logout");
        BN_Platform.getInstance().logout(activity, new ICallback() {
            @Override
            public void onFinished(int responseCode, JSONObject jsonObject) {
                if (21 == responseCode) {
                    cb.onFinished(22, null);
                } else {
                    cb.onFinished(23, null);
                }
            }
        });
    }

    /**
     * Builds the parameter map from the PayParam, the role fields cached by uploadUserData and
     * config.rate from initCfg. BN_Platform code 32 is reported to cb as 0 and any other code as
     * 4.
     */
    @Override
    public void buy(final Activity activity, final PayParam payParam, final IDispatcherCb cb) {
        super.buy(activity, payParam, cb);
        Log.d("bingniao buy + " + payParam);

        //解析必要信息
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("cp_order_id", payParam.getOrderId());
        parameters.put("role_id", payParam.getRoleId());
        parameters.put("role_name", payParam.getRoleName());
        parameters.put("role_level", roleLevel);
        parameters.put("vip_level", vipLevel);
        parameters.put("server_id", payParam.getServerId());
        parameters.put("server_name", serverName);
        parameters.put("amount", payParam.getRealPayMoney());
        parameters.put("product_count", payParam.getProductCount());
        parameters.put("product_name", payParam.getProductName());
        parameters.put("product_type", payParam.getProductName());
        parameters.put("product_id", payParam.getProductID());
        parameters.put("desc", payParam.getPayInfo());
        parameters.put("rate", config.rate);
        parameters.put("notify_url", payParam.getNotifyUrl());

        BN_Platform.getInstance().buy(activity, parameters, new ICallback() {
            @Override
            public void onFinished(int responseCode, JSONObject jsonObject) {
                Log.d("bingniao buy onFinished, code = " + responseCode);
                if (32 == responseCode) {
                    cb.onFinished(0, null);
                } else {
                    cb.onFinished(4, null);
                }
            }
        });
    }

    /**
     * Caches the VIP level, server name and role level for later buy calls. It then sends the role
     * map to one of three BN_Platform methods chosen by action type: 1 for login role info, 2 for
     * role creation, 3 for a role update. Any other type only updates the cached fields.
     */
    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);
        Log.d("bingniao uploadUserData + " + jhUserParam);
        super.uploadUserData(activity, jhUserParam);
        int type = jhUserParam.getActionType();

        // Concatenating with an empty string stores the string form of whatever getVipLevel
        // returns; for example, 5 becomes "5", the text that buy later sends.
        vipLevel = "" + jhUserParam.getVipLevel();

        serverName = jhUserParam.getServerName();
        roleLevel = "" + jhUserParam.getRoleLevel();
        HashMap<String,Object> parameters = new HashMap<>();
        parameters.put("uid",userInfo.uid);
        parameters.put("rid",jhUserParam.getRoleId());
        parameters.put("rn",jhUserParam.getRoleName());
        parameters.put("rl",jhUserParam.getRoleLevel());
        parameters.put("vl",jhUserParam.getVipLevel());
        parameters.put("sid",jhUserParam.getServerId());
        parameters.put("sn",jhUserParam.getServerName());
        parameters.put("rcoin",jhUserParam.getBalance());
        parameters.put("party",jhUserParam.getPartyName());
        //设置角色创建时间
        parameters.put("rctime",jhUserParam.getRoleCreateTime());
        if (type == 1) {
            BN_Platform.getInstance().onLoginRoleInfo(activity, parameters);
        } else if (type == 2) {
            BN_Platform.getInstance().onUploadCreateRole(activity, parameters);
        } else if (type == 3) {
            BN_Platform.getInstance().onUpdateRoleInfo(activity, parameters);
        }
    }

    /**
     * Both outcomes call cb with 25, and the JSON 'content' tells them apart: 32 with the message
     * 退出游戏 ('quit game') when BN_Platform returns 27, and 33 with 继续游戏 ('continue game') for any
     * other code.
     */
    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        Log.d("bingniao exit");
        //调用SDK退出游戏接口
        BN_Platform.getInstance().exit(activity, new ICallback() {
            @Override
            public void onFinished(int responseCode, JSONObject jsonObject) {
                try {
                    if (27 == responseCode) {


                        JSONObject json = new JSONObject();
                        json.put("msg", "退出游戏");
                        json.put("content", 32);
                        json.put("extra", "");
                        cb.onFinished(25, json);
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("msg", "继续游戏");
                        json.put("content", 33);

                        json.put("extra", "");
                        cb.onFinished(25, json);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        BN_Platform.getInstance().onCreate(activity);
    }

    /**
     * This override and the lifecycle overrides below it run the base class handler first, then
     * the matching BN_Platform method with the same arguments.
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        BN_Platform.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        BN_Platform.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        BN_Platform.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        BN_Platform.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        BN_Platform.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        BN_Platform.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        BN_Platform.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        BN_Platform.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(activity, requestCode, resultCode, intent);
        BN_Platform.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }
}
