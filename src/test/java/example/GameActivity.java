/*
 * Hosts the plug-in in a test activity. onCreate hands BingniaoChannelAPI a config with "RATE"
 * "10" and "landscape" true, calls initCfg, then calls the plug-in's onCreate. Every lifecycle
 * callback, permission result, new intent, focus change and activity result is then passed on to
 * api, after the superclass call wherever one is made. Tests reach the plug-in through the public
 * api field and use answerPermissions to reply to the plug-in's last permission request.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import prj.chameleon.bingniao.BingniaoChannelAPI;

/**
 * The example game, and the channel framework's part: it creates the plug-in, hands it its config
 * and its activity's lifecycle and permission results.
 */
public class GameActivity extends Activity {

    public final BingniaoChannelAPI api = new BingniaoChannelAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // initCfg reads what setConfig stored, so setConfig must come first, and both must run
            // before api.onCreate.
            api.setConfig("bingniao", new JSONObject("{\"RATE\": \"10\", \"landscape\": true}"));
        } catch (JSONException e) {
            // onCreate cannot declare JSONException, so it is rethrown unchecked; with this fixed
            // literal it could only happen if the literal became invalid JSON.
            throw new IllegalStateException(e);
        }
        api.initCfg();
        api.onCreate(this);
    }

    /**
     * Answers the pending permission request as the device does when the player allows or
     * refuses it all.
     */
    public void answerPermissions(boolean allow) {
        // Only the most recent request is answered; a request must have been made before this is
        // called.
        ShadowActivity.PermissionsRequest request = shadowOf(this).getLastRequestedPermission();
        // A new int array is all 0, which equals PERMISSION_GRANTED, so the allow branch needs no
        // fill.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            // Also grants the permissions at the application level, so later permission checks see
            // them as granted, as on a device.
            shadowOf(getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            // Refusing sets every result to PERMISSION_DENIED (-1).
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Goes through the activity's own handler, so the reply reaches the plug-in by the same
        // path as a real device reply.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        api.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        api.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        api.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        api.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        api.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        api.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        api.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.onActivityResult(this, requestCode, resultCode, data);
    }
}
