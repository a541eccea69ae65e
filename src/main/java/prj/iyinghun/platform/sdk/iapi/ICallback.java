package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * Answer of an SDK call: a result code and its data.
 */
public interface ICallback {
    /**
     * The code says what happened; the JSON holds the details, such as a message, or a login's
     * extra and sid.
     */
    void onFinished(int responseCode, JSONObject jsonObject);
}
