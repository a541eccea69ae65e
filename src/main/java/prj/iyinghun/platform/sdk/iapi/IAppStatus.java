/*
 * Declares the calls a game makes into the SDK: setup, account, payment, the float window, exit
 * and the Activity lifecycle. Nested interfaces cover runtime permissions and role, task and item
 * reports. Results come back through ICallback as a code and JSON.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's entry points: account, payment, exit and the activity lifecycle.
 */
public interface IAppStatus {

    /**
     * In YH_Platform's method of this signature, orientation goes to setRequestedOrientation and
     * serverId is only logged.
     */
    void init(Activity activity, int orientation, boolean isOpenServer, String serverId, ICallback callback);

    void login(Activity activity, ICallback callback);

    void onLoginRsp(String data, ICallback callback);

    void logout(Activity activity, ICallback callback);

    void buy(Activity activity, HashMap<String, Object> params, ICallback callback);

    /**
     * Takes no callback; in YH_Platform the menu answers through the callback given to login.
     */
    void showGameSpirit(Activity activity);

    void exit(Activity activity, ICallback callback);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Runtime permissions.
     */
    interface Permission {

        void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback);

        /**
         * Takes the arguments of Activity.onRequestPermissionsResult.
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Role, task and item reports.
     */
    interface Update {

        void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo);

        void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

        void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

        void onReportTaskEvent(Activity activity, String eventCode, HashMap<String, Object> params);

        void onBuyItem(Activity activity, HashMap<String, Object> params, HashMap<String, Object> roleInfo);
    }
}
