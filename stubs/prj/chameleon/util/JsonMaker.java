package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel framework (see prj.chameleon.channelapi.SingleSDK): the login result
 * that the framework sends to the game server, which hands it back to onLoginRsp.
 */
public class JsonMaker {

    public static JSONObject makeLoginResponse(String uid, String name, String session, String channel, boolean isGuest, String others) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid).put("name", name).put("session", session).put("channel", channel)
                    .put("guest", isGuest).put("others", others);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
