package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;

/**
 * Stand-in for the channel framework (the host program that loads a channel plug-in), which can't
 * be had here: the base class of a plug-in, with the config the framework hands it and the login
 * response it parses. The lifecycle and account methods do nothing here; the plug-in overrides them.
 */
public abstract class SingleSDK {

    public static class Config {
        public String rate;
        public boolean landscape;
    }

    public final Config config = new Config();
    public UserInfo userInfo = new UserInfo();
    public String mChannelId;
    private JSONObject configJson = new JSONObject();

    /**
     * The framework hands the channel's id and its config ("landscape" and the channel's own keys)
     * before it calls initCfg.
     */
    public void setConfig(String channelId, JSONObject configJson) {
        this.mChannelId = channelId;
        this.configJson = configJson;
    }

    public void initCfg() {
        config.landscape = configJson.optBoolean("landscape", true);
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public abstract void init(Activity activity, boolean debugLogEnable, IDispatcherCb cb);

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public abstract void exit(Activity activity, IDispatcherCb cb);

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
    }

    /**
     * Reads the login response that the game server handed back (what JsonMaker made) into
     * userInfo; false when it is not such a response.
     */
    public boolean onLoginRsp(String loginRsp) {
        try {
            JSONObject json = new JSONObject(loginRsp);
            UserInfo info = new UserInfo();
            info.uid = json.getString("uid");
            info.name = json.optString("name");
            info.sessionID = json.getString("session");
            userInfo = info;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
    }

    public void uploadUserData(Activity activity, UserUploadParam param) {
    }

    public void onRequestPermissionsResult(Activity activity, int reqCode, String[] permissions, int[] results) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }
}
